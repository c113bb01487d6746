// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.WhereBuilder (not served by any registry):
// a WHERE clause whose values are bind parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * WHERE 条件：WhereBuilder.b("uid", "=", uid).and("time", "<", t)。
 * 值一律作为绑定参数（?）；值为 null 时 "=" 写成 IS NULL，"!=" / "<>" 写成 IS NOT NULL。
 */
public class WhereBuilder {

    private final StringBuilder where = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder result = new WhereBuilder();
        result.appendCondition(null, columnName, op, value);
        return result;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendCondition(where.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    /** 把另一组条件用 AND / OR 整体（加括号）接上 */
    void expr(String conj, WhereBuilder other) {
        if (other == null || other.where.length() == 0) {
            return;
        }
        if (where.length() > 0) {
            where.append(' ').append(conj).append(' ');
        }
        where.append('(').append(other.where).append(')');
        bindArgs.addAll(other.bindArgs);
    }

    String getSql() {
        return where.toString();
    }

    List<Object> getBindArgs() {
        return bindArgs;
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            where.append(' ').append(conj).append(' ');
        }
        where.append(columnName);
        if (value == null) {
            if ("=".equals(op)) {
                where.append(" IS NULL");
            } else if ("!=".equals(op) || "<>".equals(op)) {
                where.append(" IS NOT NULL");
            } else {
                where.append(' ').append(op).append(" NULL");
            }
            return;
        }
        where.append(' ').append(op).append(" ?");
        // Each value is sent as a single bound argument, whereas xUtils 2 writes the converted
        // value into the SQL text itself.
        bindArgs.add(value);
    }
}
