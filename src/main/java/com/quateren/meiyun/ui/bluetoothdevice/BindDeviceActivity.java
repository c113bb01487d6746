/*
 * Screen offering two choices. One opens an external web page and falls back to the in-app
 * CrowdfundingActivity when no app can handle it. The other opens NewReadDeviceActivity. The
 * screen also listens for a finish broadcast so another screen can close it, registering the
 * receiver in setListener and releasing it in onDestroy.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.quateren.yuejing.R;

public class BindDeviceActivity extends BaseDeviceActivity{
    private View gotoView;
    private View bindView;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_bind_device);

    }

    @Override
    protected void initView() {
        // setListener uses these views, so initView must run before it.
        gotoView = findViewById(R.id.tv_goto_zhongchou);
        bindView = findViewById(R.id.tv_goto_bind_device);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gotoView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("bbs.vendor.example/index.php/api/vendor/crowdfunding");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(BindDeviceActivity.this, CrowdfundingActivity.class));
                    e.printStackTrace();
                }
            }
        });

        bindView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                startActivity(new Intent(BindDeviceActivity.this, NewReadDeviceActivity.class));
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quateren.smartmami.finsh.binddevice.activity");
        // The receiver field is initialised at construction, so it is non-null here; this
        // registration is balanced by the unregister in onDestroy.
        registerReceiver(receiver,intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action closes the screen; it is the same string added to the filter in
            // setListener.
            if (intent.getAction().equals("com.quateren.smartmami.finsh.binddevice.activity")){
                finish();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in setListener; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }
}
