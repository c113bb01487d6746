// Stand-in for the Alibaba Baichuan trade SDK's ResultType (not rebuilt).
package com.alibaba.baichuan.android.trade.model;

public enum ResultType {
    TYPECART,
    TYPEPAY
}
