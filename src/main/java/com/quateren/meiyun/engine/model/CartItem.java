/*
 * Holds one product line. Goods, count and attribute text are fixed at construction, and only the
 * selection flag can change afterwards.
 */
package com.quateren.meiyun.engine.model;

/**
 * 购物车或订单里的一行商品：商品、数量、是否勾选。
 */
public class CartItem {
    private GoodsData goods;
    private int count;
    private boolean select;
    private String attr; // 商品规格说明

    public CartItem(GoodsData goods, int count, boolean select, String attr) {
        this.goods = goods;
        this.count = count;
        this.select = select;
        this.attr = attr;
    }

    public GoodsData getGoods() {
        return goods;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes this item in place, so every list that holds the same CartItem sees the new
     * selection state.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "CartItem{" +
                "goods=" + goods +
                ", count=" + count +
                ", select=" + select +
                ", attr='" + attr + '\'' +
                '}';
    }
}
