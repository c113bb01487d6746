/*
 * An uncaught-exception handler that logs the thread name, app version, device model, SDK level
 * and the stack trace. It then passes the exception on to whichever default handler existed when
 * this handler was constructed.
 */
package com.quateren.meiyun.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 未捕获异常：先把线程、机型、版本和堆栈记到日志，再交给之前的默认处理器（系统的崩溃处理）。
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "yuejing";

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public MyUncaughtExceptionHandler(Context context) {
        // Holding the application context means this long-lived handler does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
        // The previous handler is captured here. This object must therefore be constructed before
        // it is installed as the default handler; otherwise it would capture and call itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName()
                + ", version=" + DeviceCommon.getAppVersion(context)
                + ", model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT, ex);
        // With no previous handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
