// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (not served by any registry):
// a SELECT over one bean's table.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件：Selector.from(X.class).where(...).and(...).or(...).orderBy(...)。
 * 各方法修改本对象并返回自身。
 */
public class Selector {

    private final Class<?> entityType;
    WhereBuilder whereBuilder;
    final List<String> orderByList = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        // With no WHERE yet, this starts one, while xUtils 2 calls the absent builder and throws a
        // NullPointerException.
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder where) {
        return expr("AND", where);
    }

    public Selector or(WhereBuilder where) {
        return expr("OR", where);
    }

    private Selector expr(String conj, WhereBuilder where) {
        if (whereBuilder == null) {
            whereBuilder = where;
        } else {
            whereBuilder.expr(conj, where);
        }
        return this;
    }

    public Selector orderBy(String columnName) {
        orderByList.add(columnName + " ASC");
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderByList.add(columnName + (desc ? " DESC" : " ASC"));
        return this;
    }
}
