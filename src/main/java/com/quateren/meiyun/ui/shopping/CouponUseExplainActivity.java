/*
 * A static screen that shows the coupon-use explanation layout, sets its title from a string
 * resource and closes when the back image is tapped; CouponInfoActivity opens it from its rule
 * link.
 */
package com.quateren.meiyun.ui.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

public class CouponUseExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_use_explain);
        initTitleBar();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.crash_coupon_user_explain));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish returns to the activity that started this screen.
                finish();
            }
        });
    }

}
