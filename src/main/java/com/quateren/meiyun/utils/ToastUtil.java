/*
 * Keeps the application context in a static field; storing getApplicationContext rather than the
 * passed context keeps no Activity alive.
 */
package com.quateren.meiyun.utils;

import android.content.Context;

/**
 * 保存 Application 的 Context，供不在界面里的代码弹提示用（App.onCreate 中初始化）。
 */
public class ToastUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
