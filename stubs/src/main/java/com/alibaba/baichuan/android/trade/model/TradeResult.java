// Stand-in for the Alibaba Baichuan trade SDK's TradeResult (not rebuilt).
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {

    public ResultType resultType;
    public AlibcPayResult payResult;
}
