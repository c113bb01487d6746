// Stand-in for the UMeng social SDK's ShareAction (com.umeng.socialize, not rebuilt). There is no
// WeChat/QQ/Weibo client here: a web page with a link is taken as shared and the listener hears
// onStart then onResult; a share without a link ends in onError. Callbacks on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMWeb w = web;
        final UMShareListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStart(p);
                }
                if (p == null || w == null || TextUtils.isEmpty(w.toUrl())) {
                    Log.i(TAG, "nothing to share to " + p + ": " + w);
                    if (l != null) {
                        l.onError(p, new IllegalArgumentException("share content is empty"));
                    }
                    return;
                }
                Log.i(TAG, "shared to " + p + ": " + w);
                if (l != null) {
                    l.onResult(p);
                }
            }
        });
    }
}
