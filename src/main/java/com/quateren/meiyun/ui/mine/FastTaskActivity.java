/*
 * Lists credit tasks fetched from the request client and sends a tapped task to the screen where
 * it can be done. loadData runs on every onStart, so the list is fetched again when the user comes
 * back from a task screen, and the adapter's data is replaced on success. Taps come back through
 * the adapter's listener. It records analytics page starts for some task ids and calls
 * completeFastTask only for tasks that are not yet done.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.CreditTaskAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CreditTask;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.newmain.NewNumberBindingActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class FastTaskActivity extends BaseActivity {


    private ListView listView;

    private CreditTaskAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold_coins);
        initTitlebar();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart rather than onCreate so that finished tasks show their new state after
        // the user returns from the linked screen.
        loadData();
    }


    private void initTitlebar() {
        TextView titleView = ((TextView) findViewById(R.id.tv_title));
        titleView.setText("快速任务");
        View backView = findViewById(R.id.image_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FastTaskActivity.this.finish();
            }
        });
    }


    private void initView() {
        listView = (ListView) findViewById(android.R.id.list);
        // ListView padding values are pixels, not dp.
        listView.setPadding(0, 18, 0, 0);
        adapter = new CreditTaskAdapter(this, false);
        listView.setAdapter(adapter);
        initHeadView();
        adapter.setOnTaskIsClickListener(new CreditTaskAdapter.OnTaskIsClickListener() {
            @Override
            public void onTaskIsClickListener(int subId, boolean describe, int task_completion_times, CreditTask.KeyTask keyTask) {
                MyLog.i("FastTask:"+describe+"---"+task_completion_times);
                // Navigation happens only when describe is false, the completion count is zero and
                // subId is not 0. For example, subId 2 with describe false and 0 completions opens
                // the profile screen, while the same task with 1 completion is ignored.
                if (!describe && task_completion_times == 0) {
                    if (subId != 0){
                        completeFastTask(subId);
                    }
                }
                // These page starts run for ids 3 to 6 on every tap, whether or not a task screen
                // opens.
                if (subId == 3){
                    MobclickAgent.onPageStart("task_bindingphonenumb");
                }else if (subId == 4){
                    MobclickAgent.onPageStart("task_bindingwechat");
                }else if (subId == 5){
                    MobclickAgent.onPageStart("task_bindingqq");
                }else if (subId == 6){
                    MobclickAgent.onPageStart("task_bindingweibo");
                }
            }
        });
    }

    private void initHeadView() {
        TextView headView = new TextView(this);
        headView.setTextColor(Color.parseColor("#999999"));
        headView.setTextSize(13);
        headView.setPadding(35, 24, 0, 24);
        headView.setText("任务内容");
        headView.setBackgroundColor(Color.WHITE);
        // With isSelectable false the header row does not react to taps; it sits above the adapter
        // rows.
        listView.addHeaderView(headView, null, false);
    }

    private void loadData() {
        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
        if (userInfoBean == null ||
                !NetworkUtil.isNetworkAvailable(FastTaskActivity.this)) {
            // Without a logged-in user or a network, no request is sent and the list keeps its
            // current rows.
            return;
        }
        GlobalManager.getManager().getRequestClient().fetchCreditTask(userInfoBean.getUserId(),
                userInfoBean.getToken(), new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        MyLog.i("categoryData:"+result.toString());
                        // Results of any other type are ignored, as are failures, so the list
                        // keeps its current rows.
                        if (result instanceof CreditTask) {
                            CreditTask infos = (CreditTask) result;
                            adapter.setData(infos.taskMap);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorId, String message) {

                    }

                });
    }

    /**
     * 完成快速任务
     */

    private void completeFastTask(int subId) {
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        // A missing user is sent to the verification-code login instead of a task screen.
        if (user == null) {
            Intent intent = new Intent(this, NewVerificationCodeLoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = null;
            // Ids 1 and 2 open the nickname and profile editors. Every other id, including the
            // binding tasks 3 to 6, opens the number binding screen.
            switch (subId) {
                case 1:
                    MobclickAgent.onPageStart("task_changename");
                    intent = new Intent(this, NickNameEditActivty.class);
                    break;
                case 2:
                    MobclickAgent.onPageStart("task_changephoto");
                    intent = new Intent(this, UserInfoActivity.class);
                    break;
                default:
                    intent = new Intent(this, NewNumberBindingActivity.class);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

}
