/*
 * Writes info and error messages to android.util.Log under one tag. It also keeps a per-thread
 * stopwatch: startTiming stores the current time in a ThreadLocal, and stopTiming logs the
 * milliseconds elapsed since then.
 */
package com.quateren.meiyun.utils;

import android.util.Log;

/**
 * 应用日志。isDebuging() 为 false 时是正式版：服务器地址取正式地址，调试信息不显示给用户。
 */
public class MyLog {
    private static final String TAG = "yuejing";
    /**
     * A final constant, so isDebuging returns false as written.
     */
    private static final boolean DEBUG = false;

    /** startTiming 记下的开始时间，每个线程各自计时 */
    private static final ThreadLocal<Long> startTime = new ThreadLocal<Long>();

    public static boolean isDebuging() {
        return DEBUG;
    }

    public static void i(String msg) {
        // String.valueOf turns a null msg into "null", so Log always gets a non-null string.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void startTiming() {
        startTime.set(System.currentTimeMillis());
    }

    /**
     * 打印距本线程上次 startTiming 的毫秒数
     */
    public static void stopTiming() {
        Long start = startTime.get();
        // Calling stopTiming on a thread that never called startTiming logs nothing. The start is
        // not cleared, so repeated stops all measure from the same start.
        if (start == null) {
            return;
        }
        Log.i(TAG, "timing " + (System.currentTimeMillis() - start) + "ms");
    }
}
