/*
 * Receives results from the Alibaba Baichuan trade SDK and only logs them: an add-to-cart success,
 * a payment success with its order numbers, or the error code and message on failure. Success
 * results of any other type are ignored.
 */
package com.quateren.meiyun.ui.mall;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.quateren.meiyun.utils.MyLog;

public class DemoTradeCallback implements AlibcTradeCallback {
    @Override
    public void onTradeSuccess(TradeResult tradeResult) {
        //交易成功
        if (tradeResult.resultType.equals(ResultType.TYPECART)) {
            MyLog.i("加购成功");
        } else if (tradeResult.resultType.equals(ResultType.TYPEPAY)) {
            MyLog.i("支付成功,成功订单号为" + tradeResult.payResult.paySuccessOrders);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        //失败
        MyLog.i("电商SDK出错,错误码=" + code + " / 错误消息=" + msg);
    }
}
