// Stand-in for the UMeng push SDK's InAppMessageManager (com.umeng.message.inapp, not rebuilt).
// Card messages come only from the push server, which is not here: no card is ever delivered, so
// none is shown and the close callback (called when a shown card is closed) is not called.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InAppMessageManager {

    private static final String TAG = "InAppMessageManager";

    private static InAppMessageManager instance;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
        Log.i(TAG, "no card message for label " + label);
    }
}
