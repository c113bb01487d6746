/*
 * Holds one topic read from a JSONObject. Text fields and counters are copied as they are, and the
 * image addresses are gathered into a list of their own.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答话题列表里的一项。
 */
public class EveryDayTopic {
    /**
     * topicId is kept as a String, even though the counters are ints.
     */
    private String topicId;
    private String title;
    private String content;
    private String addTime;
    private int likeCount;
    private int commentCount;
    private List<String> iconUrl;

    /**
     * 键名与知识文章相同：topic_id, title, content, addtime, likes，评论数 comments，
     * 图片 icon 是地址数组（缺少时列表为空）。
     */
    public EveryDayTopic(JSONObject json) {
        // optString gives an empty string and optInt gives 0 for missing keys, so a sparse object
        // never leaves these fields null.
        this.topicId = json.optString("topic_id");
        this.title = json.optString("title");
        this.content = json.optString("content");
        this.addTime = json.optString("addtime");
        this.likeCount = json.optInt("likes");
        this.commentCount = json.optInt("comments");
        // Starting with an empty list means getIconUrl returns null only if setIconUrl was later
        // given null.
        this.iconUrl = new ArrayList<String>();
        // optJSONArray returns null both when icon is missing and when it is not an array; either
        // case leaves the list empty.
        JSONArray icons = json.optJSONArray("icon");
        if (icons != null) {
            for (int i = 0; i < icons.length(); i++) {
                // Elements are added in array order. optString turns any element that is not a
                // string into text instead of failing.
                iconUrl.add(icons.optString(i));
            }
        }
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<String> getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(List<String> iconUrl) {
        this.iconUrl = iconUrl;
    }
}
