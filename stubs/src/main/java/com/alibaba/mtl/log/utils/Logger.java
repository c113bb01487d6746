// Stand-in for the Alibaba app-monitor SDK's Logger (com.alibaba.mtl.log.utils, not rebuilt): logs
// to logcat.
package com.alibaba.mtl.log.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
