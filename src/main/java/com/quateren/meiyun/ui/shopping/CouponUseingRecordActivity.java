/*
 * Lists the coupons the user has already used. onCreate sets up the title bar and a ListView
 * backed by a CouponAdapter, then requests the user's coupon list once, using the user read at
 * creation. On success the alreadyUsedList part of the response goes to the adapter. No request is
 * made without a user or a network, and a failed request leaves the list as it was.
 */
package com.quateren.meiyun.ui.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.CouponAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserCouponList;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;

public class CouponUseingRecordActivity extends ShopBaseActivity {
    private ListView listView;
    private CouponAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        initTitlebar();
        initView();
        initData(GlobalManager.getManager().getUserInfoBean());
    }

    private void initTitlebar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.history_record));
        findViewById(R.id.image_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void initView() {
        // The rule link and the bottom bar are not used on this screen. INVISIBLE keeps the link's
        // space in the layout, while GONE removes the bar's space as well.
        findViewById(R.id.tv_coupon_use_rule).setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listview_use_coupon);
        findViewById(R.id.rl_coupon_info_bottom).setVisibility(View.GONE);
        adapter = new CouponAdapter(this, 1, false);
        adapter.isShowAlredyUseBg(true);
        listView.setAdapter(adapter);
    }

    private void initData(UserInfoBean user) {
        if (user != null) {
            if ((NetworkUtil.isNetworkAvailable(this))) {
                GlobalManager
                        .getManager()
                        .getRequestClient()
                        .getMycouponList(user.getUserId(), user.getToken(),
                                new IRequestClient.RequestListener() {
                                    @Override
                                    public void onRequestSucceed(Object obj) {
                                        // Logs the whole response; obj must be non-null here or
                                        // toString throws.
                                        MyLog.i(" useableList :"
                                                + obj.toString());
                                        UserCouponList userCouponList = (UserCouponList) obj;
                                        // Only a null used list reveals the no-coupon text; an
                                        // empty but non-null list does not. In both cases the list
                                        // is still passed to setData.
                                        if (userCouponList.alreadyUsedList == null) {
                                            findViewById(R.id.tv_no_coupon)
                                                    .setVisibility(
                                                            View.VISIBLE);
                                        }
                                        adapter.setData(userCouponList.alreadyUsedList);
                                    }

                                    @Override
                                    public void onRequestFailed(int errorNo,
                                            String strMsg) {
                                    }
                                });
            }
        }
    }
}
