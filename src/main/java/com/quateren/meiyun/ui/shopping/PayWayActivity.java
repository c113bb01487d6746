/*
 * Collects a pay method and asks the server to pay one order. A tap on the pay button runs pay,
 * which needs a logged-in user, maps the checked radio button to a pay type and calls payOrder.
 * The reply decides between paySucceed, which stores the order and moves on, and staying here with
 * a not-paid or error message. Back, from the header or the system key, always goes through leave,
 * so the isFinish rule lives in one place.
 */
package com.quateren.meiyun.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.engine.model.WeixinJson;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

import org.json.JSONObject;

/**
 * 选择支付方式并支付订单 "Order ID", 应付 "Total Fee"。
 * 支付方式 1 微信支付, 2 支付宝(MyConstants.payTypes)。下单接口(payOrder)答复订单已支付时
 * 保存 orderJson、发支付成功广播并进入支付成功页; 未支付时微信支付交给 ThirdPartyHandler,
 * 本页显示订单未支付。
 * "Is Finish" 为 true 表示上一页(确认订单)已关闭: 未支付离开本页时打开我的订单("Pay Fail")。
 */
public class PayWayActivity extends BaseActivity {

    private String orderId;
    private boolean isFinish;
    private RadioGroup rg_pay_way;
    private TextView tv_pay_status;
    private ThirdPartyHandler thirdPartyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_way);

        orderId = getIntent().getStringExtra("Order ID");
        String totalFee = getIntent().getStringExtra("Total Fee");
        // Defaults to false, so when the extra is absent, leaving simply closes this screen.
        isFinish = getIntent().getBooleanExtra("Is Finish", false);
        // Created once here and reused by every pay attempt on this screen.
        thirdPartyHandler = new ThirdPartyHandler(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.choose_pay_way));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });

        ((TextView) findViewById(R.id.tv_order_no)).setText(getString(R.string.order_number) + orderId);
        ((TextView) findViewById(R.id.tv_total_fee)).setText(getString(R.string.should_pay_total_fee) + totalFee);
        rg_pay_way = (RadioGroup) findViewById(R.id.rg_pay_way);
        ((RadioButton) findViewById(R.id.rb_weixin_pay)).setText(MyConstants.payTypes[1]);
        ((RadioButton) findViewById(R.id.rb_ali_pay)).setText(MyConstants.payTypes[2]);
        // WeChat pay is preselected, so tapping pay without touching the group uses type 1.
        rg_pay_way.check(R.id.rb_weixin_pay);
        tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);

        findViewById(R.id.tv_go_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user == null) {
            // Without a user there is no id or token for the request, so the login page opens and
            // nothing is sent.
            startLoginPage(0);
            return;
        }
        // Any checked button other than the Alipay one, including none at all, maps to 1.
        final int payType = rg_pay_way.getCheckedRadioButtonId() == R.id.rb_ali_pay ? 2 : 1;
        // Clears the last attempt's message so an old error does not linger while the request
        // runs.
        tv_pay_status.setText("");
        showProgerss();
        GlobalManager.getManager().getRequestClient().payOrder(user.getUserId(), user.getToken(), orderId, payType,
                new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object object) {
                        // The progress shown before the request is hidden first in both callbacks.
                        hideProgress();
                        MyLog.i("pay order : " + object);
                        // 订单状态 1 为待付款
                        if (object instanceof JSONObject && ((JSONObject) object).optInt("status", 1) != 1) {
                            // Example: a reply with status 2 counts as paid; status 1, a missing
                            // status (read as 1), or a reply that is not a JSONObject falls
                            // through to the unpaid path.
                            paySucceed((JSONObject) object);
                            return;
                        }
                        // Only type 1 goes on to ThirdPartyHandler; with Alipay chosen, the screen
                        // just shows the order as not paid.
                        if (payType == 1) {
                            thirdPartyHandler.weixinPay(new WeixinJson());
                        }
                        tv_pay_status.setText(getString(R.string.order_not_paid));
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        hideProgress();
                        MyLog.i("pay order fail " + errorNo + ":" + strMsg);
                        // The server's message is shown as it is, and kickOut then receives the
                        // error number along with this activity.
                        tv_pay_status.setText(strMsg);
                        UIUtils.kickOut(PayWayActivity.this, errorNo);
                    }
                });
    }

    private void paySucceed(JSONObject order) {
        // 支付成功页和订单详情页从 orderJson 读金额和订单号
        App.getSharedPreferencesUtil().setValue("orderJson", order.toString());
        UIUtils.sendBroadCast(this);
        startActivity(new Intent(this, PaymentSuccessActivity.class));
        // finish removes this screen, so going back from the success page does not return to the
        // pay screen of a paid order.
        finish();
    }

    private void leave() {
        // Only when the previous screen was closed does leaving open My Orders with "Pay Fail"
        // set; otherwise finishing returns to the screen below.
        if (isFinish) {
            Intent intent = new Intent(this, MyOrderActivity.class);
            intent.putExtra("Pay Fail", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        leave();
    }
}
