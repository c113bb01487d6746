/*
 * Offers a quick phone-binding step: it shows the user's nickname and opens BindPhoneActivity,
 * passing on the "goods_id" extra. It listens for the "Bind Phone Success!" broadcast and closes
 * itself when one arrives, so the user is not returned to it after binding. The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.quateren.meiyun.ui.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.mine.BindPhoneActivity;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class BindPhoneFastActivity extends BaseActivity {

    private TextView tv_user_nickName;

    /**
     * Any intent that matches the filter closes this screen; the receiver does not look at what
     * the intent contains.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_fast);
        initTitleBar();
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Bind Phone Success!");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.bind_phone));
        ImageView image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setImageResource(R.drawable.icon_back);
        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tv_user_nickName = (TextView) findViewById(R.id.tv_user_nickname);
        // With no user, the nickname view keeps its layout text.
        if (GlobalManager.getManager().getUserInfoBean() != null) {
            tv_user_nickName.setText(GlobalManager.getManager().getUserInfoBean().getNickname());
        }

        findViewById(R.id.tv_bind_phone_fast).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BindPhoneFastActivity.this, "Click_FastBingding");
                Intent intent = new Intent(BindPhoneFastActivity.this,
                        BindPhoneActivity.class);
                // Forwards goods_id, or -1 when this screen was started without it.
                intent.putExtra("goods_id", getIntent().getIntExtra("goods_id", -1));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving the receiver registered after
        // destruction would leak this activity.
        unregisterReceiver(broadcastReceiver);
    }

}
