/*
 * Static help screen: it sets the title, makes the back arrow finish the activity and fills the
 * guide text from a string resource, with nothing loaded later.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

/**
 * 体温计使用指南: 怎样用蓝牙体温计测量基础体温。
 */
public class UserGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_guide);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.user_guide_text));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_content = (TextView) findViewById(R.id.tv_guide_content);
        // The text is set once here from resources, so changing the guide means editing that
        // string resource.
        tv_content.setText(R.string.thermometer_guide_content);
    }
}
