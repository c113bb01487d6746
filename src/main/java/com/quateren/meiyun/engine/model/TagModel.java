/*
 * Holds one toolbar entry, built either locally through setters or by Gson from server data.
 */
package com.quateren.meiyun.engine.model;

/**
 * 首页工具栏的一项。index 大于 0 是本地固定工具(图标 iconID)；服务端下发的一项用 Gson 解析，
 * index 为 0，按 type 跳转：0 文章(article_id)，1 网页(go_url)，2 商品(article_id 为商品 id)。
 */
public class TagModel {
    /**
     * index and iconID have setters for building local entries. type, article_id and go_url have
     * only getters, so only parsing fills them.
     */
    private int index;
    private int iconID;
    private String model_name;
    private int type;
    private long article_id;
    /**
     * A locally built entry leaves type at 0, article_id at 0 and go_url null.
     */
    private String go_url;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public int getType() {
        return type;
    }

    public long getArticle_id() {
        return article_id;
    }

    public String getGo_url() {
        return go_url;
    }
}
