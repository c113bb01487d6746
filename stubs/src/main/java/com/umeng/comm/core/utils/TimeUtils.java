// Stand-in for com.umeng.comm.core.utils.TimeUtils (umeng community SDK): reads the community's time strings and shows times relative to now.
package com.umeng.comm.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static final String JUST_NOW = "刚刚";
    public static final String MINUTE_AGO = "分钟前";
    public static final String HOUR_AGO = "小时前";

    // 社区返回的时间格式（评论、点赞、私信的 createTime）
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 一分钟内为“刚刚”，一小时内为“N分钟前”，一天内为“N小时前”，
     * 更早的今年内为 "MM-dd HH:mm"，往年为 "yyyy-MM-dd HH:mm"。
     */
    public static String format(Date date) {
        long gap = System.currentTimeMillis() - date.getTime();
        if (gap < 60 * 1000L) {
            return JUST_NOW;
        } else if (gap < 60 * 60 * 1000L) {
            return gap / (60 * 1000L) + MINUTE_AGO;
        } else if (gap < 24 * 60 * 60 * 1000L) {
            return gap / (60 * 60 * 1000L) + HOUR_AGO;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 时间字符串读不懂时原样返回。
     */
    public static String format(String time) {
        Date date = parse(time);
        return date == null ? time : format(date);
    }

    /**
     * 毫秒数；读不懂时为 0。
     */
    public static long getTime(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
