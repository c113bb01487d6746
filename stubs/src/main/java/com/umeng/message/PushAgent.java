// Stand-in for the UMeng push SDK's PushAgent (com.umeng.message, not rebuilt): no network, no
// messages; the registration id is a UUID made once per install and kept in SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static PushAgent instance;

    private final Context context;
    private boolean debugMode;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** 应用启动: 本机注册一次(没有推送服务器, 只生成本机的注册 id)。 */
    public void onAppStart() {
        String id = getRegistrationId();
        if (debugMode) {
            Log.i(TAG, "onAppStart, registration id = " + id);
        }
    }

    public String getRegistrationId() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
