// Stands in for xUtils 2's com.lidroid.xutils.db.table.Table (not served by any registry):
// the table a bean class maps to, its primary key and its columns, read from the annotations.
package com.lidroid.xutils.db.table;

import android.database.Cursor;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Unique;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 实体类与表的对应：
 * 表名取 @Table(name)，没有则为类全名（'.' 换成 '_'）；
 * 主键为带 @Id 的字段，没有则为名为 id 或 _id 的字段，列名取 @Id(column)，没有则为字段名；
 * int/long 主键自增，除非有 @NoAutoIncrement；
 * 其余非 static、非 transient 且类型受支持的字段都是列，列名取 @Column(column)，没有则为字段名。
 */
public class Table {

    private static final HashMap<Class<?>, Table> tableMap = new HashMap<Class<?>, Table>();

    public final Class<?> entityType;
    public final String tableName;
    /** 主键，类里没有主键字段时为 null */
    public final ColumnInfo id;
    /** 除主键外的列 */
    public final List<ColumnInfo> columns;

    private Table(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = getTableName(entityType);
        Field idField = findIdField(entityType);
        if (idField != null) {
            Id idAnnotation = idField.getAnnotation(Id.class);
            String idName = idAnnotation == null || TextUtils.isEmpty(idAnnotation.column())
                    ? idField.getName() : idAnnotation.column();
            Class<?> t = idField.getType();
            boolean auto = idField.getAnnotation(NoAutoIncrement.class) == null
                    && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
            this.id = new ColumnInfo(idField, idName, auto);
        } else {
            this.id = null;
        }
        List<ColumnInfo> list = new ArrayList<ColumnInfo>();
        Set<String> names = new HashSet<String>();
        if (id != null) {
            names.add(id.name);
        }
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.equals(idField)
                        || !isSupported(field.getType())) {
                    continue;
                }
                com.lidroid.xutils.db.annotation.Column column =
                        field.getAnnotation(com.lidroid.xutils.db.annotation.Column.class);
                String name = column == null || TextUtils.isEmpty(column.column())
                        ? field.getName() : column.column();
                if (names.add(name)) {
                    list.add(new ColumnInfo(field, name, false));
                }
            }
        }
        this.columns = Collections.unmodifiableList(list);
    }

    public static synchronized Table get(Class<?> entityType) {
        Table table = tableMap.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            tableMap.put(entityType, table);
        }
        return table;
    }

    public static String getTableName(Class<?> entityType) {
        com.lidroid.xutils.db.annotation.Table table =
                entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        if (table == null || TextUtils.isEmpty(table.name())) {
            return entityType.getName().replace('.', '_');
        }
        return table.name();
    }

    private static Field findIdField(Class<?> entityType) {
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (Field field : fields) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getAnnotation(Id.class) != null) {
                    return field;
                }
            }
            for (Field field : fields) {
                String name = field.getName();
                if (!Modifier.isStatic(field.getModifiers()) && ("id".equals(name) || "_id".equals(name))) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Only int, long, float, double, boolean, String and Date fields (with their boxed forms)
     * become columns here, while xUtils 2 also maps byte, short, char, byte[] and java.sql.Date
     * fields.
     */
    private static boolean isSupported(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == float.class || t == Float.class || t == double.class || t == Double.class
                || t == boolean.class || t == Boolean.class || t == String.class
                || t == Date.class;
    }

    /** 按列名找列（含主键），找不到为 null */
    public ColumnInfo findColumn(String columnName) {
        if (id != null && id.name.equals(columnName)) {
            return id;
        }
        for (ColumnInfo column : columns) {
            if (column.name.equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    /** 用游标当前行建一个实体：按列名给字段赋值，NULL 列保持字段原值 */
    public Object createEntity(Cursor cursor) throws Exception {
        Constructor<?> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            ColumnInfo column = findColumn(cursor.getColumnName(i));
            if (column != null) {
                column.setValue(entity, cursor, i);
            }
        }
        return entity;
    }

    /**
     * 一列：对应的字段、列名、是否自增主键、是否 UNIQUE。
     */
    public static class ColumnInfo {
        public final Field field;
        public final String name;
        public final boolean autoIncrement;
        public final boolean unique;

        ColumnInfo(Field field, String name, boolean autoIncrement) {
            this.field = field;
            this.name = name;
            this.autoIncrement = autoIncrement;
            this.unique = field.getAnnotation(Unique.class) != null;
        }

        /** 建表用的列类型 */
        public String getDbType() {
            Class<?> t = field.getType();
            if (t == String.class) {
                return "TEXT";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            return "INTEGER";
        }

        /** 字段的值；自增主键为 0 时当作还没有值，返回 null */
        public Object getValue(Object entity) {
            Object value;
            try {
                field.setAccessible(true);
                value = field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (autoIncrement && value != null && ((Number) value).longValue() == 0) {
                return null;
            }
            return value;
        }

        /** 保存后把数据库生成的主键写回实体 */
        public void setAutoIncrementId(Object entity, long rowId) {
            try {
                field.setAccessible(true);
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) {
                    field.set(entity, (int) rowId);
                } else {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setValue(Object entity, Cursor cursor, int index) throws IllegalAccessException {
            if (cursor.isNull(index)) {
                return;
            }
            Class<?> t = field.getType();
            Object value;
            if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) == 1;
            } else if (t == String.class) {
                value = cursor.getString(index);
            } else {
                value = new Date(cursor.getLong(index));
            }
            field.setAccessible(true);
            field.set(entity, value);
        }
    }
}
