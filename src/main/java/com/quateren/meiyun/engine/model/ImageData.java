/*
 * Holds the address of one image, read from a JSONObject in which a missing url key gives an empty
 * string rather than null.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

/**
 * 商品详情长图中的一张，读取 "url"。
 */
public class ImageData {
    public String url;

    public ImageData(JSONObject json) {
        this.url = json.optString("url");
    }

    @Override
    public String toString() {
        return "ImageData{url='" + url + "'}";
    }
}
