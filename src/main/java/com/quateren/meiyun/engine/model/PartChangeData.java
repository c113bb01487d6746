/*
 * Holds an order's price breakdown and item counts in public fields, built directly or from JSON.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

public class PartChangeData {
    public double total_fee;//总价
    public double post_fee;//运费
    public double product_fee;//商品价钱
    public double discount;//优惠金额
    public int all_num;//订单商品总数量
    public int pro_num;//商品数量

    public PartChangeData(double total_fee, double post_fee, double product_fee, double discount, int all_num, int pro_num){
        this.total_fee = total_fee;
        this.post_fee = post_fee;
        this.product_fee = product_fee;
        this.discount = discount;
        this.all_num = all_num;
        this.pro_num = pro_num;
    }

    /**
     * Reads each field from the key of the same name; an absent fee gives NaN from optDouble and
     * an absent count gives 0.
     */
    public PartChangeData(JSONObject jsonObject){
        this(jsonObject.optDouble("total_fee"), jsonObject.optDouble("post_fee"),
                jsonObject.optDouble("product_fee"), jsonObject.optDouble("discount"),
                jsonObject.optInt("all_num"), jsonObject.optInt("pro_num"));
    }
}
