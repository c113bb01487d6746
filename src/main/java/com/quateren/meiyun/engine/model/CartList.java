/*
 * Groups the totals of a cart, checkout or order with its item lines, address and coupons. The
 * three totals given to the constructor have no setters and stay fixed for the object's life.
 * Product fee, discounts, coupon count, coupon id and the three references are filled later
 * through setters, so readers must expect 0, 0.0 or null for anything not yet set.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;

/**
 * 购物车 / 结算 / 订单的汇总：总件数、总价、邮费，以及商品行、地址和优惠券。
 * 商品行、地址和优惠券列表在设置之前都是 null。
 */
public class CartList {
    /**
     * Nothing in this class recomputes these totals from cartItemList, so they match the lines
     * only if the caller passed matching values.
     */
    private int totalCount;
    private double totalFee;
    private double postFee;
    /**
     * These stay 0.0 until their setters run. The class keeps no relation between them and
     * totalFee, so any sum or difference is worked out by the caller.
     */
    private double productFee;
    private double discount;
    private double defaultDiscount;
    /**
     * couponNum is separate from the size of couponInfos and is not updated when the list is set.
     */
    private int couponNum;
    private String couponId;
    private List<CouponInfo> couponInfos;
    private List<CartItem> cartItemList;
    private AddressData addressData;

    public CartList(int totalCount, double totalFee, double postFee) {
        this.totalCount = totalCount;
        this.totalFee = totalFee;
        this.postFee = postFee;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public double getPostFee() {
        return postFee;
    }

    public double getProductFee() {
        return productFee;
    }

    public void setProductFee(double productFee) {
        this.productFee = productFee;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDefaultDiscount() {
        return defaultDiscount;
    }

    public void setDefaultDiscount(double defaultDiscount) {
        this.defaultDiscount = defaultDiscount;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public List<CouponInfo> getCouponInfos() {
        return couponInfos;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes made by the caller show
     * through getCouponInfos.
     */
    public void setCouponInfos(List<CouponInfo> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public List<CartItem> getCartItemList() {
        return cartItemList;
    }

    public void setCartItemList(List<CartItem> cartItemList) {
        this.cartItemList = cartItemList;
    }

    public AddressData getAddressData() {
        return addressData;
    }

    public void setAddressData(AddressData addressData) {
        this.addressData = addressData;
    }

    /**
     * couponInfos is left out. cartItemList and addressData are printed through their own
     * toString.
     */
    @Override
    public String toString() {
        return "CartList{" +
                "totalCount=" + totalCount +
                ", totalFee=" + totalFee +
                ", postFee=" + postFee +
                ", productFee=" + productFee +
                ", discount=" + discount +
                ", defaultDiscount=" + defaultDiscount +
                ", couponNum=" + couponNum +
                ", couponId='" + couponId + '\'' +
                ", cartItemList=" + cartItemList +
                ", addressData=" + addressData +
                '}';
    }
}
