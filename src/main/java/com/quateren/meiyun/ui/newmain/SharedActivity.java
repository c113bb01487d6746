/*
 * Opens straight into a share panel and, when the user picks a platform, hides the panel, logs an
 * analytics event for that platform and shares a fixed invitation text. The link is the "url"
 * extra of the launching intent plus a path segment chosen per platform. When the third-party
 * handler reports a successful share, the app-share credit task is completed.
 */
package com.quateren.meiyun.ui.newmain;

import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quateren.meiyun.engine.model.CreditTask;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.ShareView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享页面.
 *
 */
public class SharedActivity extends BaseActivity {

    private ShareView shareView;
    private ThirdPartyHandler thirdParty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shared);
        initView();
    }

    /**
     * 初始化控件以及数据.
     */
    private void initView() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.shared_layout);

        // 初始化三方登录句柄
        thirdParty = new ThirdPartyHandler(this);
        // The handler supplies isShowToast, so it decides whether completeCreditTask shows the
        // "分享成功" message.
        thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
            @Override
            public void onThirdShareSucceedListener(boolean isShowToast) {
                UIUtils.completeCreditTask(SharedActivity.this, CreditTask.APP_SHARE, isShowToast, "分享成功");
            }
        });
        shareView = new ShareView(this);
        shareView.startShowSharePanel();
        shareView.setFromInvite(true);
        layout.addView(shareView);
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int position, SHARE_MEDIA platform) {
                shareView.startHideSharePanel();
                // For a platform outside the five branches below, path stays null, and string
                // concatenation then appends the text "null" to the link.
                String path = null;
                if (platform == SHARE_MEDIA.SINA) {
                    MobclickAgent.onEvent(SharedActivity.this, "my_invite_friends_share_weibo");
                    path = "sina";
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    MobclickAgent.onEvent(SharedActivity.this, "my_invite_friends_share_weixin");
                    path = "weixin";
                } else if (platform == SHARE_MEDIA.QQ) {
                    MobclickAgent.onEvent(SharedActivity.this, "my_invite_friends_share_qq");
                    path = "qq";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    MobclickAgent.onEvent(SharedActivity.this, "my_invite_friends_share_Qzone");
                    path = "qqzone";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    MobclickAgent.onEvent(SharedActivity.this, "my_invite_friends_share_circle_friends");
                    path = "myfriend";
                }
                // The launching intent must carry a "url" string extra; for example, WEIXIN_CIRCLE
                // with url U gives the link U + "/myfriend".
                thirdParty.performShare(platform, "送您50元月精礼券", "专业、有趣的备孕健康服务平台", null, getIntent()
                        .getExtras().getString("url") + "/" + path);
            }
        });
    }
}
