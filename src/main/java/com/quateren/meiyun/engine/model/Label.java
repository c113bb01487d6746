/*
 * Pairs a status code with the list of selectable labels. They start at 0 and null until their
 * setters run.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;

/**
 * 可选关注标签列表和用户的选择状态。
 */
public class Label {
    private int status;
    private List<LabelItem> labelItemList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<LabelItem> getLabelItemList() {
        return labelItemList;
    }

    /**
     * Keeps the caller's list reference itself, so edits to its items show through
     * getLabelItemList.
     */
    public void setLabelItemList(List<LabelItem> labelItemList) {
        this.labelItemList = labelItemList;
    }
}
