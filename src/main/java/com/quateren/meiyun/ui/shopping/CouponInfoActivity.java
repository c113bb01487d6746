/*
 * Shows the user's coupons in three tabs, a ViewPager of CouponFragments with a TabPageIndicator.
 * onCreate builds the fragments first, then loadData fetches all coupons in one request. On
 * success the response is split by key into three lists, each tab title gets its count, each
 * fragment receives its list, and only then are the pager adapter and indicator attached. A
 * progress indicator covers the request and is hidden on success, on failure or when there is no
 * network. With no user nothing is loaded, and the pager gets no adapter.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.adapter.CouponViewPagerAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;

import java.util.List;

public class CouponInfoActivity extends ShopBaseActivity {
    private ViewPager viewPager;
    private CouponViewPagerAdapter adapter;
    /**
     * One fragment per tab, indexed like the response keys 0, 1 and 2, so index i always gets list
     * i.
     */
    private CouponFragment[] couponFragments;
    private TabPageIndicator tabPageIndicator;
    private UserInfoBean user;
    private Dialog loadingDialog;
    /**
     * Tab titles, filled in only by a successful loadData; the pager adapter is built from them
     * after that.
     */
    private String[] strTitles;
    private LinearLayout ll_no_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_info);
        loadingDialog = UIUtils.createLoadingDialog(this);
        initTitleBar();
        initView();
        initListener();
        loadData();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的优惠券");
        findViewById(R.id.image_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
    }

    private void initView() {
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
        // The count 3 is shared by couponFragments, strTitles and the three response keys read in
        // loadData, and must stay in step with them.
        couponFragments = new CouponFragment[3];
        strTitles = new String[3];
        for (int i = 0; i < 3; i++) {
            // Index i becomes the fragment's position, which selects its adapter mode. After
            // recreation the restored fragments are taken back from the fragment manager.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.viewpager + ":" + i);
            // Taking the restored instance means setData in loadData reaches the fragment already
            // held by the fragment manager, not a new copy that is never attached.
            couponFragments[i] = restored instanceof CouponFragment
                    ? (CouponFragment) restored : CouponFragment.getInstance(i, true);
        }
    }

    private void initListener() {
        findViewById(R.id.tv_coupon_use_rule).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CouponInfoActivity.this,
                                CouponUseExplainActivity.class));
                    }
                });
    }

    private void loadData() {
        // A local user shadows the field, because onResume sets the field only after onCreate has
        // already called this method.
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user != null) {
            // Progress is shown before the network check, so the no-network branch below must hide
            // it again.
            showProgerss();
            if (NetworkUtil.isNetworkAvailable(this)) {
                GlobalManager
                        .getManager()
                        .getRequestClient()
                        .fetchMyCoupon(user.getUserId(), user.getToken(),
                                new IRequestClient.RequestListener() {
                                    @Override
                                    public void onRequestSucceed(Object obj) {
                                        // Keys: 0 = available, 1 = expired, 2 = used
                                        SparseArray<List<CouponInfo>> couponInfoLists = (SparseArray<List<CouponInfo>>) obj;
                                        List<CouponInfo> availableList = couponInfoLists
                                                .get(0);
                                        List<CouponInfo> outTimeList = couponInfoLists
                                                .get(1);
                                        List<CouponInfo> usedList = couponInfoLists
                                                .get(2);
                                        // Example: an available list of 3 items gives the base
                                        // title followed by "(3)", while a null or empty list
                                        // gives the base title alone. The other two tabs follow
                                        // the same rule.
                                        if (availableList != null
                                                && availableList.size() > 0) {
                                            strTitles[0] = "未使用"
                                                    + "("
                                                    + availableList.size()
                                                    + ")";
                                        } else {
                                            strTitles[0] = "未使用";
                                        }
                                        if (outTimeList != null
                                                && outTimeList.size() > 0) {
                                            strTitles[1] = "已过期"
                                                    + "("
                                                    + outTimeList.size()
                                                    + ")";
                                        } else {
                                            strTitles[1] = "已过期";
                                        }
                                        if (usedList != null
                                                && usedList.size() > 0) {
                                            strTitles[2] = "已使用"
                                                    + "("
                                                    + usedList.size()
                                                    + ")";
                                        } else {
                                            strTitles[2] = "已使用";
                                        }
                                        // Data goes to the fragments before the adapter is
                                        // created, so each fragment already holds its list when
                                        // the pager first shows it.
                                        couponFragments[0]
                                                .setData(availableList);
                                        couponFragments[1]
                                                .setData(outTimeList);
                                        couponFragments[2].setData(usedList);
                                        // Built only on success, after all three titles are set,
                                        // so the adapter never reads an unfilled title.
                                        adapter = new CouponViewPagerAdapter(
                                                getSupportFragmentManager(),
                                                strTitles, couponFragments);
                                        viewPager.setAdapter(adapter);
                                        // Bound after setAdapter, so the pager the indicator reads
                                        // already has its pages and titles.
                                        tabPageIndicator.setViewPager(viewPager);
                                        tabPageIndicator
                                                .setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
                                        hideProgress();
                                    }

                                    @Override
                                    public void onRequestFailed(int errorNo,
                                            String strMsg) {
                                        // On failure the pager keeps no adapter; only the prompt
                                        // is shown.
                                        hideProgress();
                                        UIUtils.showPrompt("网络错误",
                                                CouponInfoActivity.this);
                                    }
                                });
            } else {
                hideProgress();
                UIUtils.showPrompt("网络错误", CouponInfoActivity.this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume; loadData works from its own local copy, not from this field.
        user = GlobalManager.getManager().getUserInfoBean();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
