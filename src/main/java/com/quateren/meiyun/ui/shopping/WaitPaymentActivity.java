/*
 * Shows one unpaid order, identified by the "proId" intent extra, and lets the user cancel it, pay
 * it or call customer service. onCreate shows a loading dialog, binds the views and click
 * listeners, and registers a receiver that closes the screen. onResume then calls initData, which
 * either fetches the order through the shared request client or shows a retry view when offline.
 * The success callback fills every order field and only then reveals the content area, so a
 * half-filled form is never visible. The logged-in user from GlobalManager is read once in
 * onCreate, and both the load and the cancel request need it.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CartItem;
import com.quateren.meiyun.engine.model.CartList;
import com.quateren.meiyun.engine.model.OrderItem;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Extends ShopBaseActivity, which supplies addNetWorkDisbleView and the activity field used by the
 * call button.
 */
public class WaitPaymentActivity extends ShopBaseActivity
{

    private TextView tv_people_name;
    private TextView tv_people_phone;
    private TextView tv_people_address;
    private TextView tv_fp_head;
    private TextView tv_fp_content;
    private TextView tv_goods_fee;
    private TextView tv_post_fee;
    private TextView tv_coupon;
    private TextView tv_coupon_fee;
    private TextView tv_order_time;
    private TextView tv_order_no;
    private TextView tv_total_fee;
    /**
     * Container for the goods rows, one view per cart item, rebuilt on every successful load.
     */
    private LinearLayout ll_order_detail;

    /**
     * ll_no_net and rl_content are toggled so that at most one is visible: the retry view when
     * offline, the order once it has loaded.
     */
    private LinearLayout ll_no_net;
    private RelativeLayout rl_content;
    private LinearLayout ll_invoice;
    private TextView mode_of_payment;

    /**
     * Read once in onCreate. When it is null, initData and the cancel button return before sending
     * any request.
     */
    private UserInfoBean user;
    /**
     * Created and shown in onCreate, then dismissed by the load success, the load failure, the
     * offline branch or onPause, whichever happens first.
     */
    private Dialog loadingDialog;
    /**
     * Closes this screen on any broadcast it receives. UIUtils.registerBroadCast in onCreate
     * decides which broadcasts reach it, and onDestroy unregisters it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_payment);
        user = GlobalManager.getManager().getUserInfoBean();
        loadingDialog = UIUtils.createLoadingDialog(this);
        // Shown before the views are bound, so there is visible progress until the first load
        // started by onResume completes.
        loadingDialog.show();
        initTitleBar();
        initView();
        initListener();
        UIUtils.registerBroadCast(WaitPaymentActivity.this, broadcastReceiver);
    }

    private void initTitleBar()
    {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.wait_payment));
        // The back button only finishes; unlike the waiting-to-ship screen, it does not write the
        // page-index preference here.
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initView()
    {
        mode_of_payment = (TextView) findViewById(R.id.mode_of_payment);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_people_name = (TextView) findViewById(R.id.tv_receive_people_name);
        tv_people_phone = (TextView) findViewById(R.id.tv_receive_people_iphone);
        tv_people_address = (TextView) findViewById(R.id.tv_receive_people_address);
        tv_fp_head = (TextView) findViewById(R.id.tv_invoice_head);
        tv_fp_content = (TextView) findViewById(R.id.tv_invoice_content);
        tv_goods_fee = (TextView) findViewById(R.id.tv_goods_fee);
        tv_post_fee = (TextView) findViewById(R.id.tv_post_fee);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_coupon_fee = (TextView) findViewById(R.id.tv_coupon_fee);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_total_fee = (TextView) findViewById(R.id.tv_total_money);
        // Sets the total-amount row: its label followed by the "Total Fee" extra.
        tv_total_fee.setText(getString(R.string.reality_total_fee) + "¥" +
                             getIntent().getStringExtra("Total Fee"));

        ll_order_detail = (LinearLayout) findViewById(R.id.ll_order_detail);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        rl_content = (RelativeLayout) findViewById(R.id.rl_wait_payment);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);

        // Hides the address selector icon, because this screen only displays the order's delivery
        // address.
        findViewById(R.id.image_select_receive_goods_address).setVisibility(View.GONE);

    }

    private void initListener()
    {
        // Cancels the order named by the "proId" extra using the user's id and token.
        findViewById(R.id.tv_delete_order).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a user or intent there is no id, token or order to send, so the click is
                // ignored.
                if (user == null || getIntent() == null)
                    return;
                MobclickAgent.onEvent(WaitPaymentActivity.this, "Click_CancelOrder_PendingPay");
                MyLog.i("cancle order");
                // When the network check fails, no request is sent and no message is shown.
                if (NetworkUtil.isNetworkAvailable(WaitPaymentActivity.this))
                    GlobalManager.getManager().getRequestClient().delOrder(user.getUserId(),
                                                                           user.getToken(),
                                                                           getIntent().getStringExtra("proId"),
                            new IRequestClient.RequestListener()
                            {
                                @Override
                                public void onRequestSucceed(Object obj)
                                {
                                    // On success the user sees a confirmation, and the screen
                                    // closes so the cancelled order is no longer displayed.
                                    Toast.makeText(WaitPaymentActivity.this,
                                            getString(R.string.delete_succeed), Toast.LENGTH_SHORT)
                                         .show();
                                    finish();
                                }

                                @Override
                                public void onRequestFailed(int errorNo, String strMsg)
                                {
                                    // The error code is handed to UIUtils.kickOut; strMsg is not
                                    // used here.
                                    UIUtils.kickOut(WaitPaymentActivity.this, errorNo);
                                }
                            });
            }
        });
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forwards the order to PayWayActivity: "proId" is passed on under the key "Order
                // ID" and the total as "Total Fee", with type 1 and Is Finish false. This screen
                // is not finished, so coming back from payment runs onResume and reloads the
                // order.
                Intent intent = new Intent(WaitPaymentActivity.this, PayWayActivity.class);
                intent.putExtra("Order ID", getIntent().getStringExtra("proId"));
                MyLog.i("Order ID : " + getIntent().getStringExtra("proId"));
                intent.putExtra("Total Fee",
                                getIntent().getStringExtra("Total Fee"));
                intent.putExtra("type", 1);
                intent.putExtra("Is Finish", false);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_call_service).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MobclickAgent.onEvent(WaitPaymentActivity.this, "Click_ContactCustomerService");
                // Dials the fixed service number through CommonUtils, using the activity field
                // inherited from the base class.
                CommonUtils.startActionCall(activity, "4000000000");
            }
        });
    }

    /**
     * Chooses between loading and the offline view. It is called from onResume and again from the
     * retry button, so it must cope with repeated calls.
     */
    private void initData()
    {
        if (user == null || getIntent() == null)
            return;
        if (NetworkUtil.isNetworkAvailable(this))
        {
            // Both areas stay hidden while the request runs; the success callback reveals
            // rl_content.
            ll_no_net.setVisibility(View.INVISIBLE);
            rl_content.setVisibility(View.INVISIBLE);
            load_Data();

        } else
        {
            // Offline, no request callback will arrive to close the dialog, so it is closed here.
            if (loadingDialog != null)
                loadingDialog.dismiss();
            Toast.makeText(this, getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT)
                 .show();
            rl_content.setVisibility(View.INVISIBLE);
            ll_no_net.setVisibility(View.VISIBLE);
            // The retry button calls initData again, which rechecks the network and then either
            // loads or stays on this view.
            addNetWorkDisbleView(ll_no_net, new NetDisableView.ConnectBtnClickListener()
            {
                @Override
                public void onConnectBtnClicked(View v)
                {
                    initData();
                }
            });
        }
    }

    /**
     * Fetches the order for the "proId" extra and fills the screen. It is only called from
     * initData after the user and network checks, so user is non-null here.
     */
    private void load_Data()
    {
        GlobalManager.getManager().getRequestClient().getOrderItem(user.getUserId(),
                                                                   user.getToken(),
                                                                   getIntent().getStringExtra("proId"),
                new IRequestClient.RequestListener()
                {
                    @Override
                    public void onRequestSucceed(Object obj)
                    {
                        // The listener receives a plain Object, so it is cast to OrderItem before
                        // any field is read.
                        OrderItem orderItem = (OrderItem) obj;
                        MyLog.i("cartItem obj : " + orderItem.toString());

                        tv_order_no.setText("订单号: " + orderItem.getOrderId());
                        CartList cartList = orderItem.getCartList();

                        // A discount of 0 hides both coupon rows. Otherwise the amount is shown
                        // after a full-width minus sign.
                        if (cartList.getDiscount() == 0)
                        {
                            tv_coupon.setVisibility(View.GONE);
                            tv_coupon_fee.setVisibility(View.GONE);
                        } else
                        {
                            tv_coupon_fee.setText("－ ¥" + cartList.getDiscount());
                        }
                        tv_people_name.setText(getString(R.string.receive_goods_people) +
                                               cartList.getAddressData().getName());
                        tv_people_phone.setText(cartList.getAddressData().getPhone());
                        tv_people_address.setText(cartList.getAddressData().getAddress());

                        MyLog.i(("address is default" + cartList.getAddressData().isDefault()));
                        // Visibility is set in both branches because the order reloads on each
                        // resume, and the flag must not keep the previous load's state.
                        if (cartList.getAddressData().isDefault())
                            findViewById(R.id.tv_default_address).setVisibility(View.VISIBLE);
                        else
                            findViewById(R.id.tv_default_address).setVisibility(View.GONE);


                        //商品列表
                        List<CartItem> cartItemList = cartList.getCartItemList();
                        // Cleared first so that a reload on resume replaces the goods rows instead
                        // of appending a second copy.
                        ll_order_detail.removeAllViews();
                        for (int i = 0; i < cartItemList.size(); i++)
                        {
                            CartItem cartItem = cartItemList.get(i);
                            MyLog.i("cartItem : " + cartItem);
                            // Each row is built by UIUtils.initGoodsList with the false flag, the
                            // same call the waiting-to-ship screen makes.
                            ll_order_detail.addView(UIUtils.initGoodsList(cartItem,
                                                                          WaitPaymentActivity.this,
                                                                          false));
                        }

                        //发票类型  0：不提供 1：普通发票
                        if (orderItem.getInvoiceType() == 0)
                            ll_invoice.setVisibility(View.GONE);
                        else if (orderItem.getInvoiceType() == 1)
                        {
                            // Type 1 shows the invoice header and details, each after its label.
                            // Any type other than 0 or 1 leaves the invoice block as it was.
                            ll_invoice.setVisibility(View.VISIBLE);
                            tv_fp_head.setText(getString(R.string.fp_head) +
                                               orderItem.getInvoiceHeader());
                            tv_fp_content.setText(getString(R.string.fp_content) +
                                                  orderItem.getInvoiceDetails());
                        }

                        // The goods total is passed through Double.valueOf and formatted to two
                        // decimals, so 12.5 becomes "¥12.50". The postage below is appended
                        // unformatted after a full-width plus sign.
                        tv_goods_fee.setText(
                                "¥" + String.format("%.2f", Double.valueOf(cartList.getTotalFee())));
                        tv_post_fee.setText(
                                "＋ ¥" + String.valueOf(cartList.getPostFee()));
                        // DateUtil turns the add time into text with a pattern that puts two
                        // spaces between the date and the time.
                        tv_order_time.setText(
                                DateUtil.convertSecondsToDetailTime(String.valueOf(orderItem.getAddtime()),
                                                                    "yyyy-MM-dd  HH:mm:ss"));


                        // The dialog closes and the content appears only after every field above
                        // is filled.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        rl_content.setVisibility(View.VISIBLE);


                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg)
                    {
                        // On failure the dialog closes, the content stays hidden and the error
                        // code goes to UIUtils.kickOut.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        UIUtils.kickOut(WaitPaymentActivity.this, errorNo);
                    }
                });
    }


    /**
     * Runs on the first start and on every return to this screen, for example back from
     * PayWayActivity, so the order is reloaded each time.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Stores 0 under "viewpager_current_item"; the waiting-to-ship screen stores 1 under the
        // same key.
        App.getSharedPreferencesUtil().setValue("viewpager_current_item", 0);
        initData();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // A dialog still showing when the screen pauses is closed here so it does not stay over
        // another activity.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(broadcastReceiver);
    }
}
