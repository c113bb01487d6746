package com.quateren.meiyun.engine.model;

/**
 * 微信支付下单的返回数据，只作为整体交给 ThirdPartyHandler.weixinPay。
 */
public class WeixinJson {
}
