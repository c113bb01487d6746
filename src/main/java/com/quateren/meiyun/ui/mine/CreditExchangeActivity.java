/*
 * Lists coupons that can be bought with coins and carries out the exchange. onCreate shows
 * progress, builds the list and footer, then fetches the convertible coupons, and every outcome of
 * that fetch hides the progress. Item taps are wired only after the data arrives, using the same
 * list given to the adapter, and they open a confirm dialog. Confirming calls convertCoupon. A
 * shortage failure reuses the same dialog builder as a notice whose button only dismisses. Each
 * step records an analytics marker.
 */
package com.quateren.meiyun.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.NewCouponAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 精币换礼
 */
public class CreditExchangeActivity extends BaseActivity{
    private ListView listView;
    private NewCouponAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        // Progress is shown before the fetch starts; each branch of initData hides it again.
        showProgerss();
        initTitlebar();
        initView();
        initData();
    }

    private void initTitlebar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText("精币换礼");
        View backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(android.R.id.list);
        adapter = new NewCouponAdapter(CreditExchangeActivity.this, 3);
        listView.setAdapter(adapter);

        // The footer is a plain 30-pixel strip in the page background colour. It is added as not
        // selectable, so taps on it do not reach the item listener.
        TextView footView = new TextView(this);
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 30));
        footView.setBackgroundColor(Color.parseColor("#f3f4f8"));
        listView.addFooterView(footView, null, false);

        // The coin label opens MyGoldCoinsActivity.
        findViewById(R.id.tv_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CreditExchangeActivity.this,MyGoldCoinsActivity.class));
            }
        });
    }

    private void initData(){
        // With no network, no request is made; progress is hidden and the list stays empty with no
        // message.
        if (NetworkUtil.isNetworkAvailable(this)) {
            GlobalManager
                    .getManager()
                    .getRequestClient()
                    .fetchConvertableCoupon(
                            new IRequestClient.RequestListener() {
                                @Override
                                public void onRequestSucceed(Object obj) {
                                    hideProgress();
                                    final List<CouponInfo> couponInfoList = (List<CouponInfo>) obj;
                                    adapter.setCouponInfoList(couponInfoList);
                                    // The click listener is installed only here, after the adapter
                                    // holds the same list, so before data arrives taps on the list
                                    // do nothing.
                                    initListener(couponInfoList);
                                }

                                @Override
                                public void onRequestFailed(int errorNo,
                                                            String strMsg) {
                                    // A failed fetch only removes the progress; the list stays
                                    // empty and no error is shown.
                                    hideProgress();
                                }
                            });
        } else {
            hideProgress();
        }
    }

    private void initListener(final List<CouponInfo> couponInfoList){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MobclickAgent.onPageStart("coupon_exchange_click");
                // Position i indexes couponInfoList directly, because the list has no header and
                // its only footer cannot be clicked.
                CouponInfo couponInfo = couponInfoList.get(i);
                // With exchange_point 200 and coupon_id 15, the dialog reads "确定使用200精币兑换此优惠券" and
                // carries the id "15" into the confirm handler.
                initConvertCouponAlert("确定使用" + couponInfo.exchange_point + "精币兑换此优惠券","取消", "确定",String.valueOf(couponInfo.coupon_id));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name 我的金库, paired with onPause.
        MobclickAgent.onPageStart("我的金库");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的金库");
    }

    // 兑换优惠券
    private void convertCoupon(String couponId) {
        // Returns silently, with no prompt, when there is no signed-in user or no network.
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();

        if (user == null || !NetworkUtil.isNetworkAvailable(CreditExchangeActivity.this))
            return;

        GlobalManager.getManager().getRequestClient()
                .convertCoupon(user.getUserId(), user.getToken(), couponId,
                        new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                UIUtils.showPrompt("兑换成功",CreditExchangeActivity.this);
                                MobclickAgent.onPageStart("coupon_exchange_succeed");
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                // Error 1004 reopens the alert with no left text and a null id, so
                                // its right button only dismisses. Error 1001 shows a failure
                                // prompt. Any other code shows nothing.
                                if (errorNo == 1004) {
                                    MobclickAgent.onPageStart("coupon_exchange_short");
                                    initConvertCouponAlert("您的精币不足，快去赚精币吧",null, "确定",null);
                                } else if (errorNo == 1001) {
                                    UIUtils.showPrompt("兑换失败",CreditExchangeActivity.this);
                                }
                            }
                        });
    }

    // 兑换优惠券确认框
    private void initConvertCouponAlert(String content,String leftStr,String rightStr,final String couponId) {
        // Serves both as the exchange confirmation and as a plain notice. The left button records
        // a cancel marker and dismisses the dialog.
        UIUtils.createDialog(CreditExchangeActivity.this,
                null,content,  leftStr,rightStr,new UIUtils.OnGeneralAlertListener() {

                    @Override
                    public void onLeftButtonClickListener(Dialog dialog) {
                        MobclickAgent.onPageStart("coupon_exchange_cancel");
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClickListener(Dialog dialog) {
                        // The dialog is dismissed before the request starts, so any alert from
                        // convertCoupon opens as a new dialog.
                        dialog.dismiss();
                        // Only a non-empty coupon id starts an exchange; the notice variant passes
                        // null, so its confirm button just closes.
                        if (!TextUtils.isEmpty(couponId)) {
                            MobclickAgent.onPageStart("coupon_exchange_confirm");
                            convertCoupon(couponId);
                        }
                    }
                });
    }

}
