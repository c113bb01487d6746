/*
 * Writes info-level log lines under one fixed tag for the remote-config library.
 */
package com.quateren.libremoteconfig;

import android.util.Log;

/**
 * 远程配置库的日志
 */
public class Dlog {
    private static final String TAG = "remoteconfig";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
