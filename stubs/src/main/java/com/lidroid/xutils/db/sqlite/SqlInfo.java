// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.SqlInfo (not served by any registry):
// an SQL text with its bind values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一条 SQL 语句和它的绑定参数（? 占位）。Date 以毫秒数绑定，boolean 以 1/0 绑定。
 */
public class SqlInfo {

    private String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        if (bindArgs != null) {
            for (Object arg : bindArgs) {
                addBindArg(arg);
            }
        }
    }

    public String getSql() {
        return sql;
    }

    void setSql(String sql) {
        this.sql = sql;
    }

    void addBindArg(Object arg) {
        if (arg instanceof Date) {
            arg = ((Date) arg).getTime();
        } else if (arg instanceof Boolean) {
            arg = ((Boolean) arg) ? 1 : 0;
        }
        bindArgs.add(arg);
    }

    void addBindArgs(List<Object> args) {
        for (Object arg : args) {
            addBindArg(arg);
        }
    }

    public Object[] getBindArgsAsArray() {
        return bindArgs.toArray();
    }
}
