// Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException (not served by any registry).
package com.lidroid.xutils.exception;

/**
 * 网络请求失败。exceptionCode 为 HTTP 状态码（>= 300 时），连接/读写出错时为 0。
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
