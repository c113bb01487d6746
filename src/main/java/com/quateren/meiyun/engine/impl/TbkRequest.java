/*
 * Builds signed calls to the Taobao Open Platform gateway. favorites and recommend each fill a
 * sorted map with the method name and their own arguments, then send adds the shared system
 * parameters, signs the map and POSTs every entry as a form body. The TreeMap iterates in key
 * order, which the signature needs. Results arrive asynchronously through the caller's xUtils
 * callback.
 */
package com.quateren.meiyun.engine.impl;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quateren.meiyun.utils.MD5;
import com.quateren.meiyun.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * 淘宝联盟(淘宝开放平台)商品接口: 选品库商品和关键词搜索。
 * 回调拿到的是开放平台答复的 JSON 正文, 由调用方解析为 TbkFavoritesResponse / TbkRecommendResponse。
 */
public class TbkRequest {

    /**
     * 开放平台网关; 设置了 yuejing.server 时请求该主机
     */
    public static final String TBK_URL = System.getProperty("yuejing.server", "http://gw.api.taobao.com") + "/router/rest";

    // 应用在淘宝开放平台的 app_key 和 app_secret
    private static final String APP_KEY = "";
    private static final String APP_SECRET = "";

    /**
     * Both calls ask for 20 items per page, so page 3 covers items 41 to 60.
     */
    private static final int PAGE_SIZE = 20;
    private static final String FIELDS = "num_iid,title,pict_url,small_images,reserve_price,zk_final_price,"
            + "user_type,provcity,item_url,nick,seller_id,volume";

    /**
     * 选品库的商品(taobao.tbk.uatm.favorites.item.get)
     *
     * @param adzoneId    推广位 id
     * @param favoritesId 选品库 id
     * @param page        页码, 从 1 开始
     */
    public static void favorites(long adzoneId, long favoritesId, int page, RequestCallBack<String> callBack) {
        // A TreeMap keeps the keys sorted for sign, which concatenates them in iteration order.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("method", "taobao.tbk.uatm.favorites.item.get");
        params.put("adzone_id", String.valueOf(adzoneId));
        params.put("favorites_id", String.valueOf(favoritesId));
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        params.put("platform", "2");
        params.put("fields", FIELDS);
        send(params, callBack);
    }

    /**
     * 按关键词搜索商品(taobao.tbk.item.get)
     *
     * @param keyword 关键词
     * @param sort    排序, 如 total_sales_des、zk_final_price_asc; 空为默认排序
     * @param page    页码, 从 1 开始
     */
    public static void recommend(String keyword, String sort, int page, RequestCallBack<String> callBack) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("method", "taobao.tbk.item.get");
        params.put("q", keyword);
        // A null or empty sort is left out of the map entirely, so it is neither sent nor signed.
        if (sort != null && sort.length() > 0) {
            params.put("sort", sort);
        }
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        params.put("platform", "2");
        params.put("fields", FIELDS);
        send(params, callBack);
    }

    private static void send(Map<String, String> params, RequestCallBack<String> callBack) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; with GMT+8
        // fixed, an instant at 01:30 UTC is sent as 09:30 whatever the device's zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // System parameters are added before signing so the signature covers them.
        params.put("app_key", APP_KEY);
        params.put("timestamp", format.format(new Date()));
        params.put("format", "json");
        params.put("v", "2.0");
        params.put("sign_method", "md5");
        // sign(params) is evaluated before the put, so the signature never includes a sign entry
        // of its own.
        params.put("sign", sign(params));

        RequestParams requestParams = new RequestParams();
        // Every entry, including sign, becomes a POST body field.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        MyLog.i("tbk " + params.get("method") + " page " + params.get("page_no"));
        // A fresh HttpUtils per request; the response body reaches callBack as a String.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, TBK_URL, requestParams, callBack);
    }

    /**
     * 签名: md5(secret + 按参数名排序的 名值 + secret), 大写十六进制
     */
    private static String sign(Map<String, String> sortedParams) {
        // Example: entries {a=1, b=, c=3} produce secret + "a1c3" + secret, because b's empty
        // value is skipped.
        StringBuilder sb = new StringBuilder(APP_SECRET);
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // Null or empty values are left out, so a null keyword from recommend adds nothing to
            // the signed string.
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        sb.append(APP_SECRET);
        // The fixed locale keeps the upper-casing independent of the device's locale.
        return MD5.md5(sb.toString()).toUpperCase(Locale.US);
    }
}
