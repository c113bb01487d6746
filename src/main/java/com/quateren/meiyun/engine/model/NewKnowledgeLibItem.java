/*
 * Represents a knowledge library entry that tracks whether its item count has grown since it was
 * last seen. The count seen is stored in the app's shared preferences under the subId as text: the
 * constructor compares it with the current count to set hasNew, and removeNew records the current
 * count so the flag stays cleared. Entries sharing a subId share one stored value.
 */
package com.quateren.meiyun.engine.model;

import com.quateren.meiyun.App;

import java.util.List;

public class NewKnowledgeLibItem {
    public int id;
    public String itemName;
    public boolean hasNew;
    public int subId;
    public String itemTitle;
    public String itemDesc;
    public String iconUrl;
    public int count;
    public List<KnowledgeLabel> knowledgeLabels;

    /**
     * Leaves hasNew false without reading preferences; setHasNew or hasNew is needed to reflect
     * stored state.
     */
    public NewKnowledgeLibItem(){

    }

    public NewKnowledgeLibItem(int id, String itemName, int subId, String itemTitle, String itemDesc, String iconUrl, int count) {
        this.id = id;
        this.itemName = itemName;
        this.subId = subId;
        this.itemTitle = itemTitle;
        this.itemDesc = itemDesc;
        this.iconUrl = iconUrl;
        this.count = count;
        // Runs after count is assigned because hasNew compares against this.count; called earlier
        // it would compare with 0, so any stored value of 0 or more would give false.
        this.hasNew = hasNew(subId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<KnowledgeLabel> getKnowledgeLabels() {
        return knowledgeLabels;
    }

    public void setKnowledgeLabels(List<KnowledgeLabel> knowledgeLabels) {
        this.knowledgeLabels = knowledgeLabels;
    }

    /**
     * With no stored value the default is 0, so any positive count reads as new: stored 3 with
     * count 5 gives true, stored 5 gives false. The argument picks the key, while the count
     * compared is this object's.
     */
    public boolean hasNew(int subId){
        int lastCount = App.getSharedPreferencesUtil().getValue("" + subId, 0);

        return lastCount < count;
    }

    /**
     * Stores the current count under the subId key, so later objects with the same count report
     * nothing new until the count rises.
     */
    public void removeNew(){
        App.getSharedPreferencesUtil().setValue("" + subId, count);

        hasNew = false;
    }

    @Override
    public String toString() {
        return "NewKnowledgeLibItem{" +
                "id=" + id +
                ", itemName='" + itemName + '\'' +
                ", hasNew=" + hasNew +
                ", subId=" + subId +
                ", itemTitle='" + itemTitle + '\'' +
                ", itemDesc='" + itemDesc + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", count=" + count +
                '}';
    }
}
