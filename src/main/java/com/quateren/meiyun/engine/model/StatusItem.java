/*
 * Mutable holder set through setters. index starts at 0 and statusName at null, and toString
 * prints both.
 */
package com.quateren.meiyun.engine.model;

/**
 * 日历“更多状态”里的一项：序号和名称。
 */
public class StatusItem {
    private int index;
    private String statusName;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    @Override
    public String toString() {
        return "StatusItem{index=" + index + ", statusName='" + statusName + "'}";
    }
}
