/*
 * Read-only holder filled by Gson. It implements Serializable because MallBean, which is written
 * into a Bundle, holds it in its spe field.
 */
package com.quateren.meiyun.engine.model;

import java.io.Serializable;

/**
 * 商城专题，用 Gson 解析。type 为 0 时打开专题详情(ac_id)，其他值打开 go_url。
 */
public class SubjectBean implements Serializable {
    private long ac_id;
    /**
     * type is an int, so a missing key gives 0 and selects the ac_id branch described above.
     */
    private int type;
    private String title;
    private String sum;
    private String small_img;
    private String icon;
    private String go_url;
    private String avatar;
    private String nickname;

    public long getAc_id() {
        return ac_id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSum() {
        return sum;
    }

    public String getSmall_img() {
        return small_img;
    }

    public String getIcon() {
        return icon;
    }

    public String getGo_url() {
        return go_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
