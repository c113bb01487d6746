/*
 * Turns a post's timestamp into display text. isToday compares calendar year and day-of-year in
 * the default time zone. getTodaysDateString buckets a millisecond gap into just-now, whole
 * minutes or whole hours. formatDate gives a year-month-day string.
 */
package com.quateren.meiyun.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 社区帖子的发布时间显示：今天的用 "刚刚 / N分钟前 / N小时前"，更早的显示日期。
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @param timegap 发布时间与现在相差的毫秒数（调用处传 发布时间 - 现在，取其绝对值）
     */
    public static String getTodaysDateString(long timegap) {
        // The sign is dropped, so gaps of -150000 and 150000 ms both give 2 minutes (150000 /
        // 60000 = 2, truncated).
        long gap = Math.abs(timegap);
        if (gap < MINUTE) {
            return "刚刚";
        } else if (gap < HOUR) {
            return gap / MINUTE + "分钟前";
        } else {
            // There is no upper bound: a 30-hour gap yields 30 followed by the hours suffix.
            return gap / HOUR + "小时前";
        }
    }

    public static String formatDate(Date date) {
        // A new formatter is built on each call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
