/*
 * Plain holder filled through setters. id has a setter but no getter, so it can be written from
 * outside but not read.
 */
package com.quateren.meiyun.engine.model;

/**
 * 备孕知识的一个专题分类：id(category_id)、名称和图标。
 */
public class NewKnowledgeLbel {
    private String id;
    private String name;
    private String icon;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
