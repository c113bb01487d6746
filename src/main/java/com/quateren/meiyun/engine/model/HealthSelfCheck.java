package com.quateren.meiyun.engine.model;

/**
 * 症状自查的一个入口，用 Gson 从 [{"tag":..., "url":...}] 解析。
 */
public class HealthSelfCheck {
    private String tag;
    private String url;

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
