/*
 * Mutable entry with a position, a display name and an icon id; all three keep their defaults
 * until their setters run, since there is no constructor that takes values.
 */
package com.quateren.meiyun.engine.model;

/**
 * 常用工具 / 首页分类管理里的一项：序号、名称和图标。
 */
public class UtilsItem {
    private int index;
    private String name;
    private int iconID;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }
}
