/*
 * Shows the logged-in user's orders in three tabs: awaiting payment, awaiting shipment and already
 * shipped. onCreate builds the tab titles and reads the user once. When launched with a true "Pay
 * Fail" extra, it also sends a broadcast through UIUtils. It then shows a loading dialog and
 * creates or restores the three fragments. Each onResume calls initData, which for a stored user
 * with network fetches the order list and hands each sublist to its fragment. The callback then
 * attaches the pager adapter and tab indicator and shows the content. When no user info was stored
 * at creation, initData does nothing.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.OrderList;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class MyOrderActivity extends ShopBaseActivity {

    private UserInfoBean user;
    /**
     * Tab titles by index, matching the fragment slots; they are filled in onCreate because
     * getString needs the activity's resources.
     */
    private String[] order_status = null;
    private ViewPager viewPager;
    private TabPageIndicator tabPageIndicator;
    private RelativeLayout rl_content;
    private LinearLayout ll_no_net;
    private Dialog loadingDialog;
    private MyOrderAdapter adapter;

    /**
     * Slot 0 holds orders awaiting payment, slot 1 orders awaiting shipment and slot 2 shipped
     * orders; the adapter's page count is this array's length.
     */
    private MyOrderFragment[] fragments = new MyOrderFragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        order_status = new String[]{
                 getString(R.string.wait_payment),getString(R.string.wait_send_goods),getString(R.string.alredy_send_goods)
        };

        // The user is read only here; onResume does not refresh it.
        user = GlobalManager.getManager().getUserInfoBean();
        if (getIntent() != null) {
            boolean payFail = getIntent().getBooleanExtra("Pay Fail", false);
            if (payFail) {
                UIUtils.sendBroadCast(this);
            }
        }
        // The dialog stays up until the load succeeds, the load fails, or initData finds no
        // network.
        loadingDialog = UIUtils.createLoadingDialog(this);
        loadingDialog.show();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.mine_item_buy_device));

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderActivity.this.finish();
            }
        });
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.my_order_viewpager);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        rl_content = (RelativeLayout) findViewById(R.id.rl_my_order_content);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);

        adapter = new MyOrderAdapter();

        for (int i = 0; i < fragments.length; i++) {
            // Fragments are created once, up front (or taken back from the fragment manager after
            // recreation), so load_Data can give them data before the adapter is attached.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.my_order_viewpager + ":" + i);
            fragments[i] = restored instanceof MyOrderFragment
                    ? (MyOrderFragment) restored : MyOrderFragment.newInstance(i);
        }
    }

    /**
     * The content is hidden while loading; offline, the no-net view is shown and its retry button
     * calls initData again.
     */
    private void initData() {
        if (user != null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                ll_no_net.setVisibility(View.INVISIBLE);
                rl_content.setVisibility(View.INVISIBLE);
                load_Data();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this,getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
                rl_content.setVisibility(View.INVISIBLE);
                ll_no_net.setVisibility(View.VISIBLE);
                addNetWorkDisbleView(ll_no_net, new com.quateren.meiyun.view.NetDisableView.ConnectBtnClickListener() {
                    @Override
                    public void onConnectBtnClicked(View v) {
                        initData();
                    }
                });
            }
        }
    }

    private void load_Data() {
        // Sends the user id and token; the success result is cast to OrderList.
        GlobalManager.getManager().getRequestClient().getOrderList(user.getUserId(),user.getToken(), new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                MyLog.i("My Order = " + obj.toString());
                OrderList orderList = (OrderList) obj;
                fragments[0].setData(orderList.needPayList);
                fragments[1].setData(orderList.needSendGoodsList);
                MyLog.i("fragment = " + fragments[2]);
                fragments[2].setData(orderList.alreadySentGoodsList);
                // Fragments restored after recreation are already resumed, so setData alone would
                // not draw the orders until the next resume.
                if (fragments[0].getView() != null) fragments[0].upDateList(orderList.needPayList);
                if (fragments[1].getView() != null) fragments[1].upDateList(orderList.needSendGoodsList);
                if (fragments[2].getView() != null) fragments[2].upDateList(orderList.alreadySentGoodsList);
                MyLog.i("needPayList=" + orderList.needPayList + ";needSendGoodsList="
                        + orderList.needSendGoodsList + ";alreadySentGoodsList=" + orderList.alreadySentGoodsList);

                // The adapter is attached only after the fragments have data, and again on every
                // successful load; the starting page comes from the "viewpager_current_item"
                // preference, 0 when it is unset.
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(App.getSharedPreferencesUtil().getValue("viewpager_current_item", 0));

                // The indicator is bound once the pager has its adapter.
                tabPageIndicator.setViewPager(viewPager);
                tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                rl_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                MyLog.i("errNo = " + errorNo + ":" + strMsg);
                // On failure the error number goes to UIUtils.kickOut, and the content stays
                // hidden.
                UIUtils.kickOut(MyOrderActivity.this,errorNo);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i("MyOrderActivity onResume()");
        initData();
        MobclickAgent.onPageStart("我的订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的订单");
    }

    /**
     * Serves the prebuilt fragments rather than creating them; FragmentPagerAdapter keeps them in
     * the fragment manager under the tags that initView looks up.
     */
    public class MyOrderAdapter extends FragmentPagerAdapter {

        public MyOrderAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position runs from 0 to 2, matching order_status and fragments.
            return order_status[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments[position];
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
