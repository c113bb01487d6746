/*
 * Shows four message categories, each with an unread badge, and opens a separate activity for each
 * category. Badges are refreshed in onResume, so returning to this page fetches the counts again
 * through the user request client held by GlobalManager. onResume and onPause also bracket the
 * page for MobclickAgent analytics under one page name.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.nets.responses.MsgCountResponse;

import org.json.JSONObject;

/**
 * 我的消息: 评论、赞、系统通知、管理员私信四项, 各显示未读数, 点击进入对应页面。
 * 每次回到本页重新取未读数。
 */
public class NewCommunityMessageActivity extends BaseActivity {

    /**
     * Badge views for the four categories. Only showCount writes to them after a successful fetch,
     * so until then they keep the layout's initial state.
     */
    private TextView tv_comment_count;
    private TextView tv_like_count;
    private TextView tv_notification_count;
    private TextView tv_admin_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_community_message);

        initTitleBar();
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_like_count = (TextView) findViewById(R.id.tv_like_count);
        tv_notification_count = (TextView) findViewById(R.id.tv_notification_count);
        tv_admin_count = (TextView) findViewById(R.id.tv_admin_count);
        // Click handlers are bound once here. Counts are not fetched in onCreate, because onResume
        // always follows and fetches them.
        initListener();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.my_message));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListener() {
        findViewById(R.id.rl_message_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewCommunityMessageActivity.this, CommunityCommentActivity.class));
            }
        });
        findViewById(R.id.rl_message_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewCommunityMessageActivity.this, FetchUserLikesActivity.class));
            }
        });
        findViewById(R.id.rl_message_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewCommunityMessageActivity.this, CommunitySystemNotificationActivity.class));
            }
        });
        findViewById(R.id.rl_message_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewCommunityMessageActivity.this, AdministratorActivity.class));
            }
        });
    }

    /**
     * 取未读数: comment 评论, like 赞, notice 通知, private_msg 私信; 0 时不显示。
     */
    private void fetchUnReadCount() {
        // Without a network no request is sent and no prompt is shown, so the badges keep whatever
        // they last displayed.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        GlobalManager.getManager().getUserRequestClient().fetchUnReadMessageCount(this, new IUserRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object object) {
                // The success object is cast to MsgCountResponse, so the client must deliver that
                // type here.
                JSONObject counts = ((MsgCountResponse) object).mJsonObject;
                MyLog.i("unread =" + counts);
                // A null body is replaced by an empty JSONObject, so every optInt below returns 0
                // and all four badges hide.
                if (counts == null) {
                    counts = new JSONObject();
                }
                // optInt returns 0 for a missing or non-numeric key, and showCount treats 0 as
                // nothing unread.
                showCount(tv_comment_count, counts.optInt("comment"));
                showCount(tv_like_count, counts.optInt("like"));
                showCount(tv_notification_count, counts.optInt("notice"));
                showCount(tv_admin_count, counts.optInt("private_msg"));
            }

            @Override
            public void onRequestFailed(String msg) {
                // On failure the message is shown as a prompt and the badges are left unchanged.
                UIUtils.showPrompt(msg, NewCommunityMessageActivity.this);
            }
        });
    }

    /**
     * Any count of zero or below hides the badge. For example, 5 shows '5', while 0 and -1 both
     * hide it.
     */
    private void showCount(TextView view, int count) {
        if (count > 0) {
            view.setText(String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here refreshes the counts every time the page becomes visible again, including
        // after returning from a category page.
        fetchUnReadCount();
        MobclickAgent.onPageStart("消息");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart so the analytics start and end
        // pair up.
        MobclickAgent.onPageEnd("消息");
    }
}
