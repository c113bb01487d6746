/*
 * Date helpers that work in the device's default time zone. Most methods create a Calendar or
 * SimpleDateFormat per call and convert between Date and strings. Midnight normalisation
 * (startOfDay) underlies the day-difference, today and month-boundary methods. format and
 * formatDate convert record dates between the app and server forms.
 */
package com.quateren.meiyun.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。应用内的日期字符串（记录日期、日历键）都是 yyyy-MM-dd；
 * 与服务器交换记录日期时用 yyyyMMdd（format / formatDate 互相转换）。
 */
public class TimeUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String SERVER_DATE_PATTERN = "yyyyMMdd";
    /**
     * 86,400,000 ms, used to turn a millisecond difference into whole days.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /** 首页日期标题，如 "3月5日"，后面接 " 周" + weeks[date.getDay()] */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日");
    /** 按 Date.getDay() 取，0 是周日 */
    public static String[] weeks = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * yyyy-MM-dd 格式，每次新建，各线程可放心使用
     */
    public static SimpleDateFormat getFormat() {
        // A new instance on every call, so callers may change or keep it without affecting each
        // other.
        return new SimpleDateFormat(DATE_PATTERN);
    }

    /**
     * 今天零点
     */
    public static Date getToday() {
        return startOfDay(new Date());
    }

    public static String getTodayStr() {
        return getDateString(new Date());
    }

    public static String getDateString(Date date) {
        return getFormat().format(date);
    }

    /**
     * 解析 yyyy-MM-dd（也接受 2017-3-5 这样不补零的写法），解析失败返回 null
     */
    public static Date getDateFromString(String date) {
        // The default parser is lenient. Unpadded fields parse, and out-of-range values such as
        // month 13 roll over instead of failing. Text after a complete date is ignored.
        return convertToDate(DATE_PATTERN, date);
    }

    public static Date convertToDate(String pattern, String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            // A failed parse is logged and returns null; it does not throw.
            MyLog.i("convertToDate fail: " + date + " (" + pattern + ")");
            return null;
        }
    }

    public static String convertToTime(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 字符串是否是严格符合 pattern 的日期
     */
    public static boolean isDate(String date, String pattern) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Non-lenient, so values such as month 13 or day 32, which the lenient parsers accept, are
        // rejected here. Trailing text after a valid date still passes, because parse(String) need
        // not consume the whole string.
        sdf.setLenient(false);
        try {
            sdf.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 两个日期相隔的天数（只看日期，不看时刻）：end 在 start 之后为正，同一天为 0
     */
    public static int daysBetween(Date start, Date end) {
        // Both dates are moved to midnight first, so 23:00 on one day to 01:00 on the next gives
        // 1. Example: a 23-hour day gives 82,800,000 / 86,400,000 ≈ 0.958, which rounds to 1.
        long diff = startOfDay(end).getTime() - startOfDay(start).getTime();
        // 夏令时的日子不是整 24 小时，四舍五入到整天
        return (int) Math.round((double) diff / ONE_DAY);
    }

    public static boolean isToday(Date date) {
        // Only a difference of 0 matters, so the argument order is irrelevant here. null gives
        // false.
        return date != null && daysBetween(new Date(), date) == 0;
    }

    /**
     * 今天起第 day 天（负数为之前）的零点
     */
    public static Date getAnyDayFromToday(int day) {
        // getToday is midnight and getAnyDayFromDay keeps the time of day, so the result is
        // midnight too.
        return getAnyDayFromDay(day, getToday());
    }

    /**
     * date 起第 day 天（负数为之前），时刻不变
     */
    public static Date getAnyDayFromDay(int day, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add rolls over month and year ends. Across a daylight-saving change it keeps the
        // wall-clock time.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * 今天起第 day 天的 yyyy-MM-dd
     */
    public static String getOneDay(int day) {
        return getDateString(getAnyDayFromToday(day));
    }

    public static String getOneDay(int day, Date date) {
        return getDateString(getAnyDayFromDay(day, date));
    }

    /**
     * dateStr（yyyy-MM-dd）起第 day 天的 yyyy-MM-dd
     */
    public static String getOneDay(int day, String dateStr) {
        // An unparseable dateStr becomes null, and Calendar.setTime(null) then throws
        // NullPointerException.
        return getOneDay(day, getDateFromString(dateStr));
    }

    /**
     * 某年某月的天数，month 为 1-12；超出范围时顺延到相邻的年份（0 为上一年 12 月）
     */
    public static int getMonthTotalDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields. The lenient calendar then rolls the month: month 13
        // gives January of the next year (31), month 0 gives December of the previous year (31),
        // and month 2 gives 28 or 29.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某年某月（1-12）的 1 号是星期几：周一为 1 … 周六为 6，周日为 7
     */
    public static int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Sets year, zero-based month and the 1st; the other fields stay cleared.
        calendar.set(year, month - 1, 1);
        return dayForWeek(calendar.getTime());
    }

    /**
     * 星期几：周一为 1 … 周六为 6，周日为 7
     */
    public static int dayForWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers Sunday 1 to Saturday 7, and subtracting 1 gives 0-6. Sunday's 0 is then
        // mapped to 7. Example: Wednesday is 4, which becomes 3.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week == 0 ? 7 : week;
    }

    /**
     * date 所在月的 1 号零点
     */
    public static Date getFirstDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Moved to midnight first, so the time of day is dropped before the day is set.
        calendar.setTime(startOfDay(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * date 所在月最后一天的零点
     */
    public static Date getLastDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(date));
        // getActualMaximum is taken from this date's month, giving 28-31.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * 记录日期转成发给服务器的 yyyyMMdd；已经是 yyyyMMdd 的原样返回
     */
    public static String format(String date) {
        // null, strings without "-" (including strings already in yyyyMMdd form) and "" are
        // returned unchanged.
        if (date == null || date.indexOf('-') < 0) {
            return date;
        }
        Date d = getDateFromString(date);
        if (d == null) {
            // A string with "-" that cannot be parsed is returned unchanged.
            return date;
        }
        // Parsing is lenient, so an unpadded month such as "-3-" comes out padded as "03".
        return new SimpleDateFormat(SERVER_DATE_PATTERN).format(d);
    }

    /**
     * 服务器的 yyyyMMdd 转成 yyyy-MM-dd；已经带 "-" 的只取日期部分并补零
     */
    public static String formatDate(String date) {
        if (date == null) {
            return null;
        }
        // Strings without "-" are parsed as yyyyMMdd; all others as yyyy-MM-dd, where any trailing
        // time text is ignored.
        Date d = date.indexOf('-') < 0 ? convertToDate(SERVER_DATE_PATTERN, date) : getDateFromString(date);
        if (d == null) {
            // An unparseable string is returned exactly as given.
            return date;
        }
        return getDateString(d);
    }

    /**
     * Zeroes the time fields in the default time zone. getToday, daysBetween, getFirstDay and
     * getLastDay all build on it.
     */
    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
