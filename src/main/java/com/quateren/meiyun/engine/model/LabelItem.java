/*
 * Plain holder for one label, with field names matching the JSON keys.
 */
package com.quateren.meiyun.engine.model;

/**
 * 一个标签；isLike 为 1 表示用户已选中。
 */
public class LabelItem {
    private String label_id;
    private String label_name;
    private int isLike;

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Selection is changed by writing 1 or another value here. label_id stays a String, unlike the
     * int id in KnowledgeLabel.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
