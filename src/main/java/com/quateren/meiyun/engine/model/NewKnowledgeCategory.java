/*
 * Lighter form of Article, carrying only id, title, icon, summary and the counters. It can be
 * built empty and filled through setters or public fields, or read from a JSONObject.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

/**
 * 知识文章条目（文章列表、收藏、搜索结果）。
 */
public class NewKnowledgeCategory {
    public int id;
    public String title;
    public String icon;
    public String summary;
    public int likes;
    public int views;
    /**
     * 推荐(热门)文章，由解析列表的一方设置。
     */
    public boolean isHot;

    public NewKnowledgeCategory() {
    }

    /**
     * 键名与 Article 相同：article_id, title, icon, summary, likes, views。
     */
    public NewKnowledgeCategory(JSONObject json) {
        // The id comes from article_id. optInt gives 0 and optString an empty string for missing
        // keys, so none of the text fields is null after this constructor. isHot is left false.
        this.id = json.optInt("article_id");
        this.title = json.optString("title");
        this.icon = json.optString("icon");
        this.summary = json.optString("summary");
        this.likes = json.optInt("likes");
        this.views = json.optInt("views");
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setViews(int views) {
        this.views = views;
    }

    /**
     * Prints only id, title, the counters and isHot; icon and summary are left out.
     */
    @Override
    public String toString() {
        return "NewKnowledgeCategory{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", likes=" + likes +
                ", views=" + views +
                ", isHot=" + isHot +
                '}';
    }
}
