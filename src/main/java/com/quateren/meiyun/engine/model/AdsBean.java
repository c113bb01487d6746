package com.quateren.meiyun.engine.model;

/**
 * 一个广告位的配置，字段名即服务端 JSON 的键名。
 * open_status: 0 不显示，2 显示自有图片 ad_img 并在点击时打开 ad_url，其他值加载三方广告；
 * ad_type_platform: 1 AdMob，2 InMobi；ad_key 是三方广告位 id。
 */
public class AdsBean {
    private int open_status;
    private int ad_type_platform;
    private String ad_key;
    private String ad_img;
    private String ad_url;

    public int getOpen_status() {
        return open_status;
    }

    public int getAd_type_platform() {
        return ad_type_platform;
    }

    public String getAd_key() {
        return ad_key;
    }

    public String getAd_img() {
        return ad_img;
    }

    public String getAd_url() {
        return ad_url;
    }
}
