// Stand-in for the UMeng push SDK's UmLog (com.umeng.message.common, not rebuilt): logs to logcat.
package com.umeng.message.common;

import android.util.Log;

public class UmLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
