/*
 * Describes a shop product both as an xUtils table row and as an object parsed from a server JSON
 * product. The JSON constructor fills the core fields through the positional constructor, then
 * sets status, the isCut flag and banner, which the positional constructor leaves at their
 * defaults. The other members are accessors and a toString.
 */
package com.quateren.meiyun.engine.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONObject;

@Table(name = "GoodsData")
public class GoodsData {

    //商品ID
    @Id
    protected long id;

    //商标题
    protected String title;

    //副标题
    protected String subTitle;

    //原价
    protected double prePrice;

    //现价
    protected double cutPrice;

    //剩余时间
    protected long cutTime;

    //图片
    protected String goodsImg;

    //邮费
    protected float postPrice;

    //商品状态
    protected int pro_status;

    //是否卡位商品true:卡位商品，false：非卡位商品
    protected boolean isCut;

    //商品轮播图
    protected String banner;

    /**
     * Leaves every field at its default: 0, false or null.
     */
    public GoodsData(){

    }

    /**
     * Maps price to prePrice and vip_price to cutPrice, so {"price":99,"vip_price":59} gives 99.0
     * and 59.0; remain_time becomes cutTime, name the title, long_name the subtitle and pic the
     * image. Absent keys give 0 for longs and ints, NaN for doubles and an empty string for text,
     * per org.json's opt methods.
     */
    public GoodsData(JSONObject product){
        // postPrice is always 0 for objects built from JSON.
        this(product.optLong("id"), product.optDouble("price"), product.optDouble("vip_price"),
                0, product.optLong("remain_time"), product.optString("name"), product.optString("long_name"),
                product.optString("pic"));
        this.pro_status = product.optInt("pro_status");
        // Only type 1 sets isCut; any other value or a missing type gives false.
        this.isCut = product.optInt("type") == 1;
        this.banner = product.optString("banner");
    }

    /**
     * Arguments run prices first and text last, unlike the field order, so callers must match
     * these positions.
     */
    public GoodsData(long id, double prePrice, double cutPrice, float postPrice, long cutTime, String title,
                     String subTitle, String goodsImg) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.prePrice = prePrice;
        this.cutPrice = cutPrice;
        this.cutTime = cutTime;
        this.goodsImg = goodsImg;
        this.postPrice = postPrice;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(float prePrice) {
        this.prePrice = prePrice;
    }

    public double getCutPrice() {
        return cutPrice;
    }

    public void setCutPrice(float cutPrice) {
        this.cutPrice = cutPrice;
    }

    public long getCutTime() {
        return cutTime;
    }

    public void setCutTime(long cutTime) {
        this.cutTime = cutTime;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public float getPostPrice() {
        return postPrice;
    }

    public void setPostPrice(float postPrice) {
        this.postPrice = postPrice;
    }

    public String getBanner(){
        return banner;
    }

    public void setBanner(String banner){
        this.banner = banner;
    }

    public boolean isCut() {
        return isCut;
    }

    public int getPro_status() {
        return pro_status;
    }

    @Override
    public String toString() {
        return "GoodsData{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", prePrice=" + prePrice +
                ", cutPrice=" + cutPrice +
                ", cutTime=" + cutTime +
                ", goodsImg='" + goodsImg + '\'' +
                ", postPrice=" + postPrice +
                ", banner='" + banner + '\'' +
                ", isCut=" + isCut +
                '}';
    }
}
