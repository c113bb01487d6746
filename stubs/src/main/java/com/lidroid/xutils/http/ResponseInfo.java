// Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (not served by any registry).
package com.lidroid.xutils.http;

/**
 * 请求成功时交给回调的结果；result 为响应正文。
 */
public final class ResponseInfo<T> {

    public T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
