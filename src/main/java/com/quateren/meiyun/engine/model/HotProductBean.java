/*
 * Holds one hot-product entry as a mutable bean of ids, a type, text fields, an image, a link and
 * a price, with no behaviour beyond getters and setters.
 */
package com.quateren.meiyun.engine.model;

import java.io.Serializable;

/**
 * Serializable lets instances go through Java serialization; every field is a primitive or a
 * String, so no extra handling is needed for them.
 */
public class HotProductBean implements Serializable {

    private  long h_id;
    private long h_pid;
    private  int h_type;
    private String desc_limit;
    private String img;
    private String go_url;
    private String h_name;
    private String h_long_name;
    /**
     * The price is kept as a String, so its text is stored as given and never parsed into a
     * number.
     */
    private String price_hot;

    public long getH_id() {
        return h_id;
    }

    public void setH_id(long h_id) {
        this.h_id = h_id;
    }

    public long getH_pid() {
        return h_pid;
    }

    public void setH_pid(long h_pid) {
        this.h_pid = h_pid;
    }

    public int getH_type() {
        return h_type;
    }

    public void setH_type(int h_type) {
        this.h_type = h_type;
    }

    public String getDesc_limit() {
        return desc_limit;
    }

    public void setDesc_limit(String desc_limit) {
        this.desc_limit = desc_limit;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGo_url() {
        return go_url;
    }

    public void setGo_url(String go_url) {
        this.go_url = go_url;
    }

    public String getH_name() {
        return h_name;
    }

    public void setH_name(String h_name) {
        this.h_name = h_name;
    }

    public String getH_long_name() {
        return h_long_name;
    }

    public void setH_long_name(String h_long_name) {
        this.h_long_name = h_long_name;
    }

    public String getPrice_hot() {
        return price_hot;
    }

    public void setPrice_hot(String price_hot) {
        this.price_hot = price_hot;
    }
}
