/*
 * Plain holder filled through setters. id can be written but has no getter.
 */
package com.quateren.meiyun.engine.model;

/**
 * 轮播图的一张。type 0 来自首页 banner(jumpUrl 为跳转地址，tid 为文章 id)，
 * type 1 来自圈子 banner(jumpUrl 为圈子 id，tid 为圈子类型)。
 */
public class PromptImage {
    /**
     * Every field starts at 0 or null. If setType is never called, type reads 0, the home-banner
     * kind described above.
     */
    private int id;
    private String imageUrl;
    private String jumpUrl;
    private int tid;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * tid is an int for both kinds, so an article id or a circle type must fit in an int.
     */
    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
