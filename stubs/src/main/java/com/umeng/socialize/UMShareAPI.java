// Stand-in for the UMeng social SDK's UMShareAPI (com.umeng.socialize, not rebuilt): third-party
// sign-in without the WeChat/QQ/Weibo clients. getPlatformInfo answers with an identity for the
// chosen platform, made from the platform and an id kept once per install (SharedPreferences):
// the same install and platform always give the same uid. Callbacks on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    private static final String PREFS = "umeng_socialize";
    private static final String KEY_INSTALL_ID = "install_id";

    private static UMShareAPI instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        // 应用重建时(如测试中每次新建 Application)换成新的 context
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** 授权并取得用户资料: uid/openid, name, iconurl。 */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        String installId = getInstallId();
        String uid = UUID.nameUUIDFromBytes((platform.name() + ":" + installId).getBytes(Charset.forName("UTF-8")))
                .toString().replace("-", "");
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("name", platform.name().toLowerCase() + "_" + uid.substring(0, 8));
        // 没有平台头像服务器
        data.put("iconurl", "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }

    /** 取消授权: 本机没有保存平台令牌, 直接完成。 */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** 授权不启动其它页面, 这里没有要转交的结果。 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + "/" + resultCode);
    }

    private String getInstallId() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_INSTALL_ID, id).commit();
        }
        return id;
    }
}
