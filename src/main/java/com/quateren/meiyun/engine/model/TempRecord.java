/*
 * Pairs a temperature reading with its date string. The constructor leaves id, betweenToday and
 * rate at 0 until the caller sets them.
 */
package com.quateren.meiyun.engine.model;

public class TempRecord {
    public float degree; // 温度
    public String date; // 日期
    public int id;
    public int betweenToday, rate; // 与今天的时间差, 评分

    public TempRecord(float degree, String date) {
        this.degree = degree;
        this.date = date;
    }
}
