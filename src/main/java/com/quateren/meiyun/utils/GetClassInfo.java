/*
 * Builds a single log line of the form "POST url Type{field=value, ...}" and writes it through
 * MyLog.i. When params is given, reflection reads every non-static field of its class and
 * superclasses. With null params only the URL is logged.
 */
package com.quateren.meiyun.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 调试时打印请求：地址和参数对象各字段的值（按反射读取）。
 */
public class GetClassInfo {

    public static void logHttpPost(String url, Object params) {
        StringBuilder sb = new StringBuilder("POST ").append(url);
        if (params != null) {
            sb.append(" ").append(params.getClass().getSimpleName()).append("{");
            Class<?> cls = params.getClass();
            boolean first = true;
            // Walks up the hierarchy so that inherited fields are printed too. Subclass fields
            // come first, and the walk stops before Object.
            while (cls != null && cls != Object.class) {
                for (Field field : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    // Makes private fields readable for the get call below.
                    field.setAccessible(true);
                    try {
                        Object value = field.get(params);
                        // Null fields are left out of the line entirely.
                        if (value == null) {
                            continue;
                        }
                        if (!first) {
                            sb.append(", ");
                        }
                        sb.append(field.getName()).append("=").append(value);
                        // first turns false only after a field has actually been written, so
                        // separators appear only between printed fields.
                        first = false;
                    } catch (IllegalAccessException e) {
                        // A field that still cannot be read is skipped, and the rest of the line
                        // is built.
                        e.printStackTrace();
                    }
                }
                cls = cls.getSuperclass();
            }
            sb.append("}");
        }
        MyLog.i(sb.toString());
    }
}
