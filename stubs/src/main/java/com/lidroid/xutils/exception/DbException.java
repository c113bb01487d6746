// Stands in for xUtils 2's com.lidroid.xutils.exception.DbException (not served by any registry).
package com.lidroid.xutils.exception;

/**
 * 数据库操作失败（受检异常）。
 */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
