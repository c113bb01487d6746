/*
 * Plain holder filled by Gson through reflection. It has no setters, so every value comes from
 * parsing, and any key absent from the JSON leaves its field null.
 */
package com.quateren.meiyun.engine.model;

/**
 * InMobi 原生广告的自定义内容（getCustomAdContent 的 JSON），用 Gson 解析：
 * title, description, icon{url}, landingURL。
 */
public class InmobiModel {
    private String title;
    private String description;
    private IconBean icon;
    private String landingURL;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public IconBean getIcon() {
        return icon;
    }

    public String getLandingURL() {
        return landingURL;
    }

    /**
     * icon may be absent from the JSON, so it is checked for null, and only its url is printed.
     */
    @Override
    public String toString() {
        return "InmobiModel{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", icon=" + (icon == null ? null : icon.url) +
                ", landingURL='" + landingURL + '\'' +
                '}';
    }

    /**
     * Being static, this class can be created without an outer InmobiModel. It maps the nested
     * icon object, which has a single url key.
     */
    public static class IconBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
