/*
 * Holds one order. Only orderId and status are set by the constructor, and neither has a setter;
 * status has no getter either, so it is visible outside this class only through toString. The
 * timestamp, delivery, invoice and payment fields start at 0 or null and are filled by setters.
 * The goods and amounts live in the attached CartList, which stays null until setCartList runs.
 */
package com.quateren.meiyun.engine.model;

/**
 * 一个订单：订单号、状态、时间、快递、发票和支付方式，商品与金额在 cartList 里。
 * 时间是服务端给的时间戳。
 */
public class OrderItem {
    private String orderId;
    private int status;
    /**
     * The timestamps read 0 until set. sendtime has a setter but no getter.
     */
    private long addtime;
    private long paytime;
    private long sendtime;
    private String express;
    private String expressNo;
    /**
     * invoiceType and payType are plain int codes; this class gives them no meaning and does not
     * check them.
     */
    private int invoiceType;
    private String invoiceHeader;
    private String invoiceDetails;
    private int payType;
    private CartList cartList;

    public OrderItem(String orderId, int status) {
        this.orderId = orderId;
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(String invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public String getInvoiceDetails() {
        return invoiceDetails;
    }

    public void setInvoiceDetails(String invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public CartList getCartList() {
        return cartList;
    }

    /**
     * Stores the reference, so later changes to that CartList are visible through this order.
     */
    public void setCartList(CartList cartList) {
        this.cartList = cartList;
    }

    /**
     * cartList is printed through CartList.toString, which includes its item lines and address.
     */
    @Override
    public String toString() {
        return "OrderItem{" +
                "orderId='" + orderId + '\'' +
                ", status=" + status +
                ", addtime=" + addtime +
                ", paytime=" + paytime +
                ", sendtime=" + sendtime +
                ", express='" + express + '\'' +
                ", expressNo='" + expressNo + '\'' +
                ", invoiceType=" + invoiceType +
                ", invoiceHeader='" + invoiceHeader + '\'' +
                ", invoiceDetails='" + invoiceDetails + '\'' +
                ", payType=" + payType +
                ", cartList=" + cartList +
                '}';
    }
}
