package com.quateren.meiyun.engine.model;

/**
 * 商城 / 首页轮播图，用 Gson 解析。type: "2" 文章(c_id 为文章 id)，"3" 商品(c_id 为商品 id)，
 * "4" 向服务端取跳转地址(用 id)；is_load 为 1 表示需要登录。
 */
public class MallBanner {
    private long id;
    private String pic;
    private String type;
    private String c_id;
    private int is_load;

    public long getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }

    public String getC_id() {
        return c_id;
    }

    public int getIs_load() {
        return is_load;
    }
}
