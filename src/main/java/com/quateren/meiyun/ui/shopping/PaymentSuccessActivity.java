/*
 * Shows the screen that follows a successful payment. It reads the order JSON stored under the key
 * orderJson in shared preferences, shows its total fee to two decimals, and shows its point value
 * between two string resources. It then offers a link to the order detail page and a button back
 * to the main screen. onCreate sets the layout, then the title bar, then initView, then
 * initListener; initListener must run after initView because it uses the fields that initView
 * assigns.
 */
package com.quateren.meiyun.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功页面
 */
public class PaymentSuccessActivity extends BaseActivity {
    private TextView tv_check_order;// 查看订单
    private TextView tv_back_home;// 返回首页

    private TextView tv_total_Fee;
    private TextView tv_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);

        initTitleBar();
        initView();
        initListener();

    }

    private void initListener() {
        tv_check_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到订单详情页面
                startActivity(new Intent(PaymentSuccessActivity.this, OrderDetailActivity.class));
            }
        });

        tv_back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // 返回首页
                Intent intent = new Intent(PaymentSuccessActivity.this, MainActivity.class);
                // The main screen gets the extra pay_Success with the value success; the cart's
                // go-shopping button sends the same extra.
                intent.putExtra("pay_Success", "success");
                startActivity(intent);
                // Finishing removes this page from the back stack, so pressing back on the main
                // screen does not return here.
                finish();

            }
        });
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.pay_succeed));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tv_check_order = (TextView) findViewById(R.id.tv_check_order);
        tv_back_home = (TextView) findViewById(R.id.tv_back_shopping_home);
        tv_total_Fee = (TextView) findViewById(R.id.order_total_fee);
        tv_point = (TextView) findViewById(R.id.tv_point);


        // A string that is not valid JSON ends in the catch below, and both views keep their
        // layout text.
        String orderStr = App.getSharedPreferencesUtil().getValue("orderJson", null);
        try {
            JSONObject jsonObject = new JSONObject(orderStr);
            // optDouble gives NaN when total_fee is absent; a stored 12.5 shows as ¥ 12.50.
            tv_total_Fee.setText(String.format("¥ %.2f", jsonObject.optDouble("total_fee")));
            tv_point.setText(getString(R.string.rebate) + jsonObject.optString("point") + getString(R.string.rebate_amount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
