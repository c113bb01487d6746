/*
 * Holds one knowledge article. It can be built empty, with Gson filling the private fields by
 * name, or read from a JSONObject through the second constructor. Setters let callers build or
 * adjust an instance afterwards.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

/**
 * 知识文章。字段名即服务端 JSON 的键名（首页数据用 Gson 直接解析）。
 */
public class Article {
    /**
     * The article id is an int, while category_id and label_id are kept as Strings.
     */
    private int article_id;
    private String category_id;
    private String category_icon;
    private String label_id;
    private String label_name;
    private String title;
    private String icon;
    private String summary;
    private int likes;
    private int views;
    /**
     * 推荐(热门)文章，由解析列表的一方设置。
     */
    public boolean isHot;

    /**
     * Gson can create instances through this constructor and then write the fields by name, so
     * renaming a field breaks the mapping to its JSON key.
     */
    public Article() {
    }

    /**
     * 读取与字段同名的键：article_id, category_id, category_icon, label_id, label_name, title, icon,
     * summary, likes, views。
     */
    public Article(JSONObject json) {
        // Missing keys do not throw: optInt gives 0 and optString gives an empty string. A sparse
        // object therefore yields an article with id 0 and empty texts rather than nulls. isHot is
        // not read here and stays false.
        this.article_id = json.optInt("article_id");
        this.category_id = json.optString("category_id");
        this.label_id = json.optString("label_id");
        this.label_name = json.optString("label_name");
        this.title = json.optString("title");
        this.icon = json.optString("icon");
        this.category_icon = json.optString("category_icon");
        this.summary = json.optString("summary");
        this.likes = json.optInt("likes");
        this.views = json.optInt("views");
    }

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }
}
