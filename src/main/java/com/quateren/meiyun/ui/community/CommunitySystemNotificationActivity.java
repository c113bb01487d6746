/*
 * Shows the system notification list. onCreate shows the progress indicator, sets up the title bar
 * and attaches an empty adapter before initData starts the fetch through the user request client.
 * A successful reply either fills the adapter or prompts that there are no notifications; a
 * failure shows the error. Every outcome, including having no network, hides the progress
 * indicator. onResume and onPause bracket page statistics under one page name.
 */
package com.quateren.meiyun.ui.community;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.CommunitySystemNotificationAdapter;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Notification;
import com.umeng.comm.core.nets.responses.NotificationResponse;

import java.util.List;

public class CommunitySystemNotificationActivity extends BaseActivity {

    CommunitySystemNotificationAdapter notificationAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commmunity_system_notification);
        // Progress is shown before the fetch starts; each callback and the offline branch hide it
        // again.
        showProgerss();
        initTitleBar();
        ListView listView = (ListView)findViewById(R.id.listView_notification);
        notificationAdapter = new CommunitySystemNotificationAdapter(this);
        // The adapter starts empty and is filled only from the fetch callback.
        listView.setAdapter(notificationAdapter);
        initData();

    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.system_notification));
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(){
        if(NetworkUtil.isNetworkAvailable(this)){
            GlobalManager.getManager().getUserRequestClient().fetchNotifications(new IUserRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object data) {
                    MyLog.i("errorCode:"+data.toString());
                    hideProgress();
                    NotificationResponse response = (NotificationResponse) data;
                    // A null or empty result leaves the adapter as it was and only shows a prompt.
                    if(response.result  == null || response.result.size() == 0){
                        UIUtils.showPrompt("暂无通知",CommunitySystemNotificationActivity.this);
                    }else{
                        List<Notification> notificationList = response.result;
                        notificationAdapter.setData(notificationList);
                    }
                }

                @Override
                public void onRequestFailed(String errMsg) {
                    hideProgress();
                    UIUtils.showPrompt(errMsg, CommunitySystemNotificationActivity.this);
                }
            });
        }else{
            // When offline, the progress indicator is hidden without any message.
            hideProgress();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so the start and end events pair up.
        MobclickAgent.onPageStart("通知"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通知");
    }
}
