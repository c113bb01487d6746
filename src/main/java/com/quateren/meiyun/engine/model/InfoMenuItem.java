/*
 * Plain holder whose public fields are set by the constructor, with the name argument stored as
 * title.
 */
package com.quateren.meiyun.engine.model;

/**
 * 设置类列表的一行：id、标题和右侧显示的值。
 */
public class InfoMenuItem {
    public String title;
    public int id;
    public String value;

    public InfoMenuItem(int id, String name, String value) {
        this.id = id;
        this.title = name;
        this.value = value;
    }
}
