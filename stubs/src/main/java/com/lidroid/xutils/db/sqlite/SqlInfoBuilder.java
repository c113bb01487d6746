// Stands in for xUtils 2's com.lidroid.xutils.db.sqlite.SqlInfoBuilder (not served by any registry):
// builds the SQL that DbUtils runs, values always as bind parameters.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 由实体和查询条件生成 SQL（表名、列名加双引号，值用 ? 绑定）。
 */
public class SqlInfoBuilder {

    private SqlInfoBuilder() {
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static Table requireId(Class<?> entityType) throws DbException {
        Table table = Table.get(entityType);
        if (table.id == null) {
            throw new DbException("entity " + entityType.getName() + " has no id field (@Id, id or _id)");
        }
        return table;
    }

    public static SqlInfo buildCreateTableSqlInfo(Class<?> entityType) throws DbException {
        Table table = requireId(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(table.tableName)).append(" ( ").append(quote(table.id.name));
        if (table.id.autoIncrement) {
            sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sql.append(' ').append(table.id.getDbType()).append(" PRIMARY KEY");
        }
        for (Table.ColumnInfo column : table.columns) {
            sql.append(", ").append(quote(column.name)).append(' ').append(column.getDbType());
            if (column.unique) {
                sql.append(" UNIQUE");
            }
        }
        sql.append(" )");
        return new SqlInfo(sql.toString());
    }

    /** 要写入的列和值：非自增主键也写入，自增主键交给数据库生成 */
    private static List<Object[]> keyValues(Table table, Object entity) {
        List<Object[]> result = new ArrayList<Object[]>();
        if (table.id != null && !table.id.autoIncrement) {
            result.add(new Object[]{table.id.name, table.id.getValue(entity)});
        }
        for (Table.ColumnInfo column : table.columns) {
            result.add(new Object[]{column.name, column.getValue(entity)});
        }
        return result;
    }

    public static SqlInfo buildInsertSqlInfo(Object entity) {
        return buildInsertOrReplace("INSERT INTO ", entity);
    }

    public static SqlInfo buildReplaceSqlInfo(Object entity) {
        return buildInsertOrReplace("REPLACE INTO ", entity);
    }

    private static SqlInfo buildInsertOrReplace(String verb, Object entity) {
        Table table = Table.get(entity.getClass());
        List<Object[]> kvs = keyValues(table, entity);
        SqlInfo result = new SqlInfo(null);
        StringBuilder sql = new StringBuilder(verb).append(quote(table.tableName));
        if (kvs.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < kvs.size(); i++) {
                if (i > 0) {
                    sql.append(',');
                    marks.append(',');
                }
                sql.append(quote((String) kvs.get(i)[0]));
                marks.append('?');
                result.addBindArg(kvs.get(i)[1]);
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        result.setSql(sql.toString());
        return result;
    }

    /** 按主键更新；updateColumnNames 为空时更新全部列 */
    public static SqlInfo buildUpdateSqlInfo(Object entity, String... updateColumnNames) throws DbException {
        Table table = requireId(entity.getClass());
        Object idValue = table.id.getValue(entity);
        if (idValue == null) {
            throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        }
        SqlInfo result = buildUpdateSet(table, entity, updateColumnNames);
        result.setSql(result.getSql() + " WHERE " + quote(table.id.name) + " = ?");
        result.addBindArg(idValue);
        return result;
    }

    /** 按条件更新；updateColumnNames 为空时更新全部列 */
    public static SqlInfo buildUpdateSqlInfo(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) {
        Table table = Table.get(entity.getClass());
        SqlInfo result = buildUpdateSet(table, entity, updateColumnNames);
        appendWhere(result, whereBuilder);
        return result;
    }

    private static SqlInfo buildUpdateSet(Table table, Object entity, String... updateColumnNames) {
        Set<String> only = updateColumnNames == null || updateColumnNames.length == 0
                ? null : new HashSet<String>(Arrays.asList(updateColumnNames));
        SqlInfo result = new SqlInfo(null);
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.tableName)).append(" SET ");
        boolean first = true;
        for (Object[] kv : keyValues(table, entity)) {
            if (only == null || only.contains(kv[0])) {
                if (!first) {
                    sql.append(',');
                }
                first = false;
                sql.append(quote((String) kv[0])).append("=?");
                result.addBindArg(kv[1]);
            }
        }
        result.setSql(sql.toString());
        return result;
    }

    public static SqlInfo buildDeleteSqlInfo(Object entity) throws DbException {
        Table table = requireId(entity.getClass());
        Object idValue = table.id.getValue(entity);
        if (idValue == null) {
            throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        }
        return buildDeleteSqlInfo(entity.getClass(), idValue);
    }

    public static SqlInfo buildDeleteSqlInfo(Class<?> entityType, Object idValue) throws DbException {
        Table table = requireId(entityType);
        return new SqlInfo("DELETE FROM " + quote(table.tableName) + " WHERE " + quote(table.id.name) + " = ?",
                idValue);
    }

    public static SqlInfo buildDeleteSqlInfo(Class<?> entityType, WhereBuilder whereBuilder) {
        SqlInfo result = new SqlInfo("DELETE FROM " + quote(Table.getTableName(entityType)));
        appendWhere(result, whereBuilder);
        return result;
    }

    /** limit > 0 时加 LIMIT */
    public static SqlInfo buildSelectSqlInfo(Selector selector, int limit) {
        SqlInfo result = new SqlInfo("SELECT * FROM " + quote(Table.getTableName(selector.getEntityType())));
        appendWhere(result, selector.whereBuilder);
        StringBuilder sql = new StringBuilder(result.getSql());
        for (int i = 0; i < selector.orderByList.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(selector.orderByList.get(i));
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        result.setSql(sql.toString());
        return result;
    }

    private static void appendWhere(SqlInfo sqlInfo, WhereBuilder whereBuilder) {
        if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
            sqlInfo.setSql(sqlInfo.getSql() + " WHERE " + whereBuilder.getSql());
            sqlInfo.addBindArgs(whereBuilder.getBindArgs());
        }
    }
}
