// Stands in for xUtils 2's com.lidroid.xutils.util.LogUtils (not served by any registry).
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * 日志；标签为调用处的 "类名.方法名(L:行号)"。
 */
public class LogUtils {

    private LogUtils() {
    }

    private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    public static void e(String content) {
        Log.e(generateTag(), content);
    }

    public static void i(String content) {
        Log.i(generateTag(), content);
    }
}
