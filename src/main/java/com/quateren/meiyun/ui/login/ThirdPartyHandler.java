/*
 * Wraps UMShareAPI and ShareAction for one Activity: login fetches the user's platform info,
 * logout deletes the stored authorization, and performShare posts a web link. Results come back
 * through the two listener fields, which translate the raw SDK callbacks into the login and share
 * interfaces set by the caller. The owning activity must forward onActivityResult here so the SDK
 * sees results from the screens it opens. weixinPay only logs and shows a failure toast.
 */
package com.quateren.meiyun.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.WeixinJson;
import com.quateren.meiyun.utils.MD5;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * 第三方登录(微信, QQ, 微博)、分享和微信支付, 通过友盟社会化组件。
 * 登录成功回调 onLoginSuccessful(sign, platform, openid, avatarUrl), platform 为 wx, qq, sina。
 */
public class ThirdPartyHandler {

    /**
     * The activity that SDK calls run against and that toasts are shown on, held for the handler's
     * whole lifetime.
     */
    private Activity activity;
    private UMShareAPI umShareAPI;
    /**
     * Optional, and each login callback checks it for null. If no callback is set, a successful
     * login still saves the login type but its result goes nowhere.
     */
    private OnThirdPartyLoginFinish callback;
    private OnThirdShareSucceedListener onThirdShareSucceed;

    public ThirdPartyHandler(Activity activity) {
        this.activity = activity;
        umShareAPI = UMShareAPI.get(activity);
    }

    public void setCallback(OnThirdPartyLoginFinish callback) {
        this.callback = callback;
    }

    public void setOnThirdShareSucceed(OnThirdShareSucceedListener listener) {
        this.onThirdShareSucceed = listener;
    }

    /**
     * 第三方登录, 取得用户资料后回调 onLoginSuccessful; 失败或取消回调 onLoginFail。
     */
    public void login(SHARE_MEDIA platform) {
        // The result arrives later on authListener, not as a return value.
        umShareAPI.getPlatformInfo(activity, platform, authListener);
    }

    public void logout(SHARE_MEDIA platform) {
        // The logout outcome is only logged; no callback is told.
        umShareAPI.deleteOauth(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                MyLog.i("third logout " + platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                MyLog.i("third logout error " + platform + ":" + t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * 分享网页, imageUrl 为空时不带缩略图。
     */
    public void performShare(SHARE_MEDIA platform, String title, String content, String imageUrl, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        // TextUtils.isEmpty covers both null and empty, so either one leaves the link without a
        // thumbnail.
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        // The outcome is reported on shareListener, and only a success reaches
        // onThirdShareSucceed.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult so the SDK receives results
        // from the login and share screens it started.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信支付: 本机没有微信客户端, 支付不会完成, 只提示失败(不发支付成功广播)。
     */
    public void weixinPay(WeixinJson weixinJson) {
        MyLog.i("weixin pay not available: " + weixinJson);
        Toast.makeText(activity, "微信支付失败", Toast.LENGTH_SHORT).show();
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // uid is used as the openid and iconurl as the avatar. Either can be null if the
            // returned map lacks that key.
            String openid = data.get("uid");
            String avatarUrl = data.get("iconurl");
            MyLog.i("third login " + platform + " openid=" + openid + " name=" + data.get("name"));
            String platformName;
            // Any platform other than WEIXIN or QQ falls into the last branch, so any other
            // platform passed to login is reported as sina.
            int loginType;
            if (platform == SHARE_MEDIA.WEIXIN) {
                platformName = "wx";
                loginType = MyConstants.WEIXIN_LOGIN;
            } else if (platform == SHARE_MEDIA.QQ) {
                platformName = "qq";
                loginType = MyConstants.QQ_LOGIN;
            } else {
                platformName = "sina";
                loginType = MyConstants.SINA_LOGIN;
            }
            // 登录方式:3 微信, 4 QQ, 5 微博
            App.getSharedPreferencesUtil().setValue("app_login_type", loginType);
            // sign: last 16 chars of md5("yuejing" + openid), lower case
            String sign = MD5.md5("yuejing" + openid);
            // sign.length() - 16 keeps the last 16 characters of the digest, so a 32-character hex
            // digest keeps characters 16 to 31.
            sign = sign.substring(sign.length() - 16).toLowerCase();
            // The login type is already stored in shared preferences at this point, whether or not
            // a callback is set.
            if (callback != null) {
                callback.onLoginSuccessful(sign, platformName, openid, avatarUrl);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            MyLog.i("third login error " + platform + ":" + t);
            if (callback != null) {
                // A null Throwable is passed on as an empty message, not a null one.
                callback.onLoginFail(t == null ? "" : t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (callback != null) {
                // A cancel is reported through onLoginFail with a fixed message, so callers can
                // tell it from an error only by its text.
                callback.onLoginFail("取消登录");
            }
        }
    };

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share shows a toast and then notifies the listener, passing true.
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            if (onThirdShareSucceed != null) {
                onThirdShareSucceed.onThirdShareSucceedListener(true);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Share errors and cancels only show a toast; onThirdShareSucceed is not called for
            // them.
            MyLog.i("share error " + platform + ":" + t);
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    public interface OnThirdPartyLoginFinish {

        void onLoginSuccessful(String sign, String platform, String openid, String avatarUrl);

        void onLoginFail(String msg);
    }

    public interface OnThirdShareSucceedListener {

        /**
         * Called only when a share succeeds, and always with true.
         */
        void onThirdShareSucceedListener(boolean isShowToast);
    }
}
