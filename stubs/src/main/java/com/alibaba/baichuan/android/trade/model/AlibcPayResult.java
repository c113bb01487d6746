// Stand-in for the Alibaba Baichuan trade SDK's pay result (not rebuilt): the paid order ids.
package com.alibaba.baichuan.android.trade.model;

import java.util.List;

public class AlibcPayResult {

    public List<String> paySuccessOrders;
}
