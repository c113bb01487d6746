// Stand-in for the Alibaba Baichuan trade SDK's AlibcTrade (not rebuilt): there is no Taobao/Tmall
// client nor trade service here, so show() opens no page and reports onFailure (code and message)
// to the callback on the main looper; it returns that code.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {

    public static final int ERROR_PAGE_EMPTY = 1;
    public static final int ERROR_TRADE_UNAVAILABLE = 2;

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           final AlibcTradeCallback callback) {
        final int code;
        final String msg;
        if (page == null) {
            code = ERROR_PAGE_EMPTY;
            msg = "page is null";
        } else {
            code = ERROR_TRADE_UNAVAILABLE;
            msg = "trade page can't be opened here (" + page + ", " + showParams + ")";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
        return code;
    }
}
