package com.quateren.meiyun.view.foldcalendar;

/**
 * 折叠月历共用的状态。
 */
public class Constants {

    /**
     * 一行占整月高度的比例：5 行的月份为 0.25，6 行的为 0.2；由 CalendarAdapter 和日历页写入
     */
    public static float scale = 0.25f;

    /**
     * 选中日期的年、月、日文字，日历页离开时清空
     */
    public static String zYear = "";
    public static String zMonth = "";
    public static String zDay = "";
}
