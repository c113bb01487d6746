/*
 * Read-only holder filled by Gson for one affiliate product.
 */
package com.quateren.meiyun.engine.model;

/**
 * 淘宝客商品(n_tbk_item / uatm_tbk_item)，用 Gson 解析，字段名即淘宝客接口的键名。
 * user_type: 0 淘宝，1 天猫。
 */
public class NTbkItemBean {
    private long num_iid;
    private String title;
    private String pict_url;
    /**
     * reserve_price is kept as text, while zk_final_price is a boxed Double. The discounted price
     * is therefore null when absent and must be checked before unboxing.
     */
    private String reserve_price;
    private Double zk_final_price;
    private int user_type;

    public long getNum_iid() {
        return num_iid;
    }

    public String getTitle() {
        return title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getReserve_price() {
        return reserve_price;
    }

    public Double getZk_final_price() {
        return zk_final_price;
    }

    public int getUser_type() {
        return user_type;
    }
}
