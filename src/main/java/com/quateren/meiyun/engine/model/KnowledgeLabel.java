/*
 * Simple holder whose public fields can be read directly or through the getters and setters; here
 * the label id is an int.
 */
package com.quateren.meiyun.engine.model;

/**
 * 知识分类下的一个标签（label_id / label_name）。
 */
public class KnowledgeLabel {
    public int labelId;
    public String labelName;

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
