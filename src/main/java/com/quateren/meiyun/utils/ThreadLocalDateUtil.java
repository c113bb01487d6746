/*
 * Computes day offsets as dates or yyyy-MM-dd strings, formatting with a yyyy-MM-dd
 * SimpleDateFormat cached per thread.
 */
package com.quateren.meiyun.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 每个线程一个 yyyy-MM-dd 的 SimpleDateFormat，供频繁生成日历键时复用。
 */
public class ThreadLocalDateUtil {
    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own through initialValue
     * on its first get.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 今天起第 day 天（负数为之前）的零点
     */
    public static Date getAnyDayFromToday(int day) {
        Calendar calendar = Calendar.getInstance();
        // The time fields are zeroed before days are added, so the result is local midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // add rolls over months and years: adding 1 to the last day of a month gives the 1st of
        // the next month.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * date 起第 day 天的 yyyy-MM-dd
     */
    public static String getOneDay(int day, Date date) {
        Calendar calendar = Calendar.getInstance();
        // The time of day is dropped by the output format. A null date throws
        // NullPointerException.
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return dateFormat.get().format(calendar.getTime());
    }
}
