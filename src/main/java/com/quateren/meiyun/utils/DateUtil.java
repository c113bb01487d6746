/*
 * Turns timestamps and Calendar values into date strings and maps a calendar's weekday to a string
 * resource. Every call builds its own SimpleDateFormat, so threads never share a formatter.
 */
package com.quateren.meiyun.utils;

import com.quateren.yuejing.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /** getCalendarStrBySimpleDateFormat 的格式，按 type 取 */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) is index 0 and Saturday (7) is index
     * 6.
     */
    private static final int[] WEEK_STRINGS = {
            R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};

    /**
     * 时间戳转成 pattern 格式。服务器给的是秒（10 位），本地 System.currentTimeMillis() 是毫秒（13 位），两种都接受。
     */
    public static String convertSecondsToDetailTime(String time, String pattern) {
        long value;
        try {
            // A null time throws NullPointerException from trim. Text that is not a whole number,
            // such as "" or "12a", is logged and gives "".
            value = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            MyLog.i("convertSecondsToDetailTime: not a number " + time);
            return "";
        }
        // 毫秒时间戳从 2001 年起就超过 10^12，秒时间戳要到 33658 年才会
        long millis = value >= 1000000000000L ? value : value * 1000L;
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * type: 0 日期，1 日期+时分，2 时分秒，3 日期+时分秒（社区评论的 createTime）
     */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int type) {
        // A type outside 0-3 throws ArrayIndexOutOfBoundsException.
        return new SimpleDateFormat(PATTERNS[type]).format(calendar.getTime());
    }

    /**
     * 今天的 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 星期几的字符串资源（与 view.ItemView 用的同一组）
     */
    public static int getShowWeekByCalendar(Calendar calendar) {
        return WEEK_STRINGS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
