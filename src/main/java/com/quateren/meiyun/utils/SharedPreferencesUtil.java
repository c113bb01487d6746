/*
 * Reads and writes typed values in one private preferences file. The getValue overload is chosen
 * by the type of defValue, and the value must have been stored with the matching setValue
 * overload. Reading a key stored as another type throws ClassCastException.
 */
package com.quateren.meiyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置，全部存放在同一个文件里，按默认值的类型存取。
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "yuejing_config";

    private SharedPreferences sp;

    public SharedPreferencesUtil(Context context) {
        // The application context is used, so an instance may outlive the component that created
        // it.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        // defValue is returned when the key is absent.
        return sp.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public float getValue(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background. A following getValue
        // already sees the new value, but disk write failures are not reported.
        sp.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    /**
     * After removal, every getter returns its default for this key.
     */
    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
