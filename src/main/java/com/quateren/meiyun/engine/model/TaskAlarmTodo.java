/*
 * Row of the TaskAlarmTodo table, mapped by xUtils annotations. Each new instance starts with date
 * set to the moment of construction, so a row saved without setDate stores its creation time. The
 * other fields start at 0 or null.
 */
package com.quateren.meiyun.engine.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 日历里某一天的待办提醒，存在表 TaskAlarmTodo 里，id 自增。recordDate 是所属日期 yyyy-MM-dd，
 * date + hourTime("H:mm") 是提醒时间。
 */
@Table(name = "TaskAlarmTodo")
public class TaskAlarmTodo {
    @Id
    private int id;
    /**
     * The initializer runs on every construction, including when the database layer builds an
     * instance before writing the stored value over it.
     */
    private Date date = new Date();
    private String hourTime;
    private String recordDate;
    /**
     * days has no setter, while recordDate and isOpen have no getters; only the database mapping
     * fills or reads them.
     */
    private int days;
    private int isOpen;
    private String notifyContent;

    public TaskAlarmTodo() {
    }

    public int getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getHourTime() {
        return hourTime;
    }

    public void setHourTime(String hourTime) {
        this.hourTime = hourTime;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public int getDays() {
        return days;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }
}
