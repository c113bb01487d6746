/*
 * Provides lookups over a parsed plist map that tolerate missing keys and null maps: a one-level
 * get, a string lookup through one nested dict, a list lookup, and a random pick from a string
 * array.
 */
package com.quateren.meiyun.utils;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 从 PlistHandler 解析出的 Map 中取值。
 */
public class PlistReader {
    /**
     * One Random object shared by every pick.
     */
    private static final Random random = new Random();

    /**
     * map 为 null 或没有该键时返回 null
     */
    public static Object get(Map<String, ?> map, String key) {
        return map == null ? null : map.get(key);
    }

    /**
     * 取 map[dictKey][key] 的字符串；任一层没有时返回 null
     */
    public static String getString(Map<String, ?> map, String dictKey, String key) {
        Object dict = get(map, dictKey);
        if (!(dict instanceof Map)) {
            return null;
        }
        Object value = ((Map<?, ?>) dict).get(key);
        // A value of any type is returned through toString, so a Long 5 gives "5".
        return value == null ? null : value.toString();
    }

    /**
     * 同 getString，取不到时返回 ""
     */
    public static String optString(Map<String, ?> map, String dictKey, String key) {
        String value = getString(map, dictKey, key);
        return value == null ? "" : value;
    }

    /**
     * 键对应的数组；没有或不是数组时返回 null
     */
    public static List<?> getList(Map<String, ?> map, String key) {
        Object value = get(map, key);
        // A key holding a dict or a scalar gives null, just as a missing key does.
        return value instanceof List ? (List<?>) value : null;
    }

    /**
     * 从键对应的字符串数组中随机取一条；键对应单个字符串时直接返回它，没有时返回 ""
     */
    public static String pickStringRandomly(Map<String, ?> map, String key) {
        Object value = get(map, key);
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (list.isEmpty()) {
                return "";
            }
            // Example: with 3 entries, nextInt(3) returns 0, 1 or 2 with equal chance. Non-string
            // entries are converted with String.valueOf.
            return String.valueOf(list.get(random.nextInt(list.size())));
        }
        // A null map, a missing key or a null value gives "". Any other single value gives its
        // toString.
        return value == null ? "" : value.toString();
    }
}
