/*
 * Groups orders into three public lists, for unpaid, unshipped and shipped orders; each stays null
 * until assigned.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;

public class OrderList {
    public List<OrderItem> needPayList;
    public List<OrderItem> needSendGoodsList;
    public List<OrderItem> alreadySentGoodsList;

    @Override
    public String toString() {
        return "OrderList{" +
                "needPayList=" + needPayList +
                ", needSendGoodsList=" + needSendGoodsList +
                ", alreadySentGoodsList=" + alreadySentGoodsList +
                '}';
    }
}
