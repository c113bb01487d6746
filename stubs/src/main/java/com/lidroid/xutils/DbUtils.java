// Stands in for xUtils 2's com.lidroid.xutils.DbUtils (not served by any registry):
// a small ORM of the annotated beans over android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库操作。表在第一次保存时按实体注解建立（CREATE TABLE IF NOT EXISTS）；
 * 表还不存在时，查询返回 null，更新、删除什么也不做。
 * 自增主键：保存后把生成的 id 写回实体；saveOrUpdate 时 id 为 0 则插入，否则按 id 更新。
 * 非自增主键：saveOrUpdate 用 REPLACE。
 */
public class DbUtils {

    private static final String TAG = "DbUtils";

    /** 同一个数据库文件只打开一次 */
    private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private boolean debug = false;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** 默认数据库 xUtils.db，版本 1 */
    public static DbUtils create(Context context) {
        return create(context, "xUtils.db", 1, null);
    }

    /**
     * 打开（或创建）数据库 dbName。已有数据库的版本与 dbVersion 不同时，
     * 先调用 upgradeListener.onUpgrade(db, 旧版本, 新版本)，再记下新版本。
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener upgradeListener) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = appContext.getDatabasePath(dbName).getAbsolutePath();
        DbUtils dao = daoMap.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            daoMap.put(path, dao);
        }
        int oldVersion = dao.database.getVersion();
        if (oldVersion != dbVersion) {
            // When the stored version differs and no listener is given, this stub only records the
            // new version and keeps every table, while xUtils 2 drops all of the database's tables
            // in that case before setting the new version.
            if (oldVersion != 0 && upgradeListener != null) {
                upgradeListener.onUpgrade(dao, oldVersion, dbVersion);
            }
            dao.database.setVersion(dbVersion);
        }
        return dao;
    }

    /** 打开后每条 SQL 都写到日志 */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    // ---------------------------------------------------------------- 保存

    public void save(Object entity) throws DbException {
        // This stub always wraps a write in a SQLite transaction, while xUtils 2 does so only
        // after configAllowTransaction(true) and otherwise takes a write lock without a
        // transaction.
        database.beginTransaction();
        try {
            createTableIfNotExist(entity.getClass());
            insert(entity, false);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                createTableIfNotExist(entity.getClass());
                insert(entity, false);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** 保存并把自增主键写回实体；拿不到生成的 id 时返回 false */
    public boolean saveBindingId(Object entity) throws DbException {
        database.beginTransaction();
        try {
            createTableIfNotExist(entity.getClass());
            boolean result = insert(entity, true);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        database.beginTransaction();
        try {
            createTableIfNotExist(entity.getClass());
            saveOrUpdateWithoutTransaction(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                createTableIfNotExist(entity.getClass());
                saveOrUpdateWithoutTransaction(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void saveOrUpdateWithoutTransaction(Object entity) throws DbException {
        Table.ColumnInfo id = Table.get(entity.getClass()).id;
        if (id.autoIncrement) {
            if (id.getValue(entity) != null) {
                execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(entity));
            } else {
                insert(entity, true);
            }
        } else {
            execNonQuery(SqlInfoBuilder.buildReplaceSqlInfo(entity));
        }
    }

    /** 插入一行；bindId 时自增主键把生成的 id 写回实体（同 xUtils：save 不写回，saveBindingId / saveOrUpdate 写回） */
    private boolean insert(Object entity, boolean bindId) throws DbException {
        SqlInfo sqlInfo = SqlInfoBuilder.buildInsertSqlInfo(entity);
        debugSql(sqlInfo.getSql());
        long rowId;
        try {
            SQLiteStatement statement = database.compileStatement(sqlInfo.getSql());
            try {
                Object[] args = sqlInfo.getBindArgsAsArray();
                for (int i = 0; i < args.length; i++) {
                    DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
                }
                rowId = statement.executeInsert();
            } finally {
                statement.close();
            }
        } catch (Throwable e) {
            throw new DbException(e);
        }
        if (rowId == -1) {
            return false;
        }
        Table.ColumnInfo id = Table.get(entity.getClass()).id;
        if (bindId && id.autoIncrement) {
            id.setAutoIncrementId(entity, rowId);
        }
        return true;
    }

    // ---------------------------------------------------------------- 更新

    /** 按主键更新；给出列名时只更新这些列 */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(entity, updateColumnNames));
    }

    /** 更新符合条件的行；给出列名时只更新这些列 */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(entity, whereBuilder, updateColumnNames));
    }

    // ---------------------------------------------------------------- 删除

    /** 按主键删除该实体对应的行 */
    public void delete(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entity));
    }

    /** 删除符合条件的行；whereBuilder 为 null 时删除全部 */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entityType, whereBuilder));
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty() || !tableIsExist(entities.get(0).getClass())) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entity));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entityType, idValue));
    }

    // ---------------------------------------------------------------- 查询

    @SuppressWarnings("unchecked")
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) {
            return null;
        }
        Table table = Table.get(entityType);
        if (table.id == null) {
            throw new DbException("entity " + entityType.getName() + " has no id field (@Id, id or _id)");
        }
        Selector selector = Selector.from(entityType).where(table.id.name, "=", idValue);
        List<Object> list = query(SqlInfoBuilder.buildSelectSqlInfo(selector, 1), table);
        return list.isEmpty() ? null : (T) list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        List<Object> list = query(SqlInfoBuilder.buildSelectSqlInfo(selector, 1), Table.get(selector.getEntityType()));
        return list.isEmpty() ? null : (T) list.get(0);
    }

    /**
     * 返回原始类型 List：调用方既直接赋给 List&lt;X&gt;，也有 (List&lt;X&gt;) 强转，泛型方法在强转时会推断成 List&lt;Object&gt; 而无法编译。
     */
    @SuppressWarnings("rawtypes")
    public List findAll(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        return query(SqlInfoBuilder.buildSelectSqlInfo(selector, 0), Table.get(selector.getEntityType()));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    private List<Object> query(SqlInfo sqlInfo, Table table) throws DbException {
        List<Object> result = new ArrayList<Object>();
        Cursor cursor = execQuery(sqlInfo);
        try {
            while (cursor.moveToNext()) {
                result.add(table.createEntity(cursor));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** 执行查询，参数按类型绑定；调用方负责关闭游标 */
    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        debugSql(sqlInfo.getSql());
        final Object[] args = sqlInfo.getBindArgsAsArray();
        try {
            return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,
                                        String editTable, SQLiteQuery query) {
                    for (int i = 0; i < args.length; i++) {
                        DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                    }
                    return new SQLiteCursor(masterQuery, editTable, query);
                }
            }, sqlInfo.getSql(), null, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- 表

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = execQuery(new SqlInfo(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                Table.getTableName(entityType)));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        execNonQuery(SqlInfoBuilder.buildCreateTableSqlInfo(entityType));
    }

    private void execNonQuery(SqlInfo sqlInfo) throws DbException {
        debugSql(sqlInfo.getSql());
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}
