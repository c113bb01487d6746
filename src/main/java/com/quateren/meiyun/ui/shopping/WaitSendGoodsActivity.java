/*
 * Shows one order waiting to be shipped, identified by the "proId" intent extra, with a button to
 * call customer service. Unlike the unpaid-order screen, it loads the order once from onCreate and
 * has no cancel, pay or retry actions. initData checks the user and the network. load_Data then
 * fetches the order and fills every field, including the total and the payment method, before
 * revealing the scroll view. Both onResume and the back button store 1 under the
 * "viewpager_current_item" preference.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CartItem;
import com.quateren.meiyun.engine.model.CartList;
import com.quateren.meiyun.engine.model.OrderItem;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Extends BaseActivity, which supplies the activity field used by the call button.
 */
public class WaitSendGoodsActivity extends BaseActivity
{
    private TextView tv_people_name;
    /**
     * Shows the payment method, looked up in MyConstants.payTypes by the order's pay type.
     */
    private TextView payTypeView;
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
    private LinearLayout ll_order_detail;
    private LinearLayout ll_invoice;
    /**
     * Read once in onCreate. When it is null, initData returns before any request is made.
     */
    private UserInfoBean user;
    /**
     * Holds the whole order content; hidden until the load succeeds.
     */
    private ScrollView scrollView;

    private LinearLayout ll_no_net;
    /**
     * Shown in onCreate and dismissed by the load callbacks or the offline branch.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_send_goods);
        user = GlobalManager.getManager().getUserInfoBean();
        loadingDialog = UIUtils.createLoadingDialog(this);
        loadingDialog.show();
        initTitleBar();
        initView();
        // The order is loaded only here, so unlike the unpaid screen it is not refreshed when the
        // screen resumes.
        initData();
        findViewById(R.id.tv_call_service).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MobclickAgent.onEvent(WaitSendGoodsActivity.this, "Click_ContactCustomerService");
                // Dials the fixed service number through CommonUtils, using the activity field
                // from the base class.
                CommonUtils.startActionCall(activity, "4000000000");
            }
        });
    }

    private void initTitleBar()
    {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.wait_send_goods));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stores 1 before finishing, the same value onResume writes.
                App.getSharedPreferencesUtil().setValue("viewpager_current_item", 1);
                finish();
            }
        });
    }

    private void initView()
    {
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
        // Sets the label text of the total-amount row; the amount is added once the order loads.
        tv_total_fee.setText("实付总额 (含运费)");

        ll_order_detail = (LinearLayout) findViewById(R.id.ll_order_detail);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
        // Hides the address selector icon, because the order's address is only displayed here.
        findViewById(R.id.image_select_receive_goods_address).setVisibility(View.GONE);

        //显示支付方式 , 到付还是网付
        payTypeView = (TextView) findViewById(R.id.mode_of_payment);

    }

    /**
     * Checks the user and the network before loading. When offline it only makes ll_no_net visible
     * and attaches no retry action.
     */
    private void initData()
    {
        if (user == null || getIntent() == null)
            return;
        if (NetworkUtil.isNetworkAvailable(this))
        {
            // Both areas stay hidden during the request; the success callback reveals the scroll
            // view.
            ll_no_net.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.INVISIBLE);
            load_Data();

        } else
        {
            // Offline, no callback will arrive to close the dialog, so it is closed here.
            if (loadingDialog != null)
                loadingDialog.dismiss();
            Toast.makeText(this, getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT)
                 .show();
            scrollView.setVisibility(View.INVISIBLE);
            ll_no_net.setVisibility(View.VISIBLE);
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    /**
     * Fetches the order for the "proId" extra. It is only reached from initData after the user and
     * network checks.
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
                        OrderItem orderItem = (OrderItem) obj;

                        tv_order_no.setText("订单号: " + orderItem.getOrderId());
                        CartList cartList = orderItem.getCartList();

                        // A discount of 0 hides both coupon rows. Otherwise the amount follows a
                        // full-width minus sign.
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
                        // Shows the default-address tag only when the order's address is flagged
                        // as default.
                        if (cartList.getAddressData().isDefault())
                            findViewById(R.id.tv_default_address).setVisibility(View.VISIBLE);
                        else
                            findViewById(R.id.tv_default_address).setVisibility(View.GONE);


                        //商品列表
                        List<CartItem> cartItemList = cartList.getCartItemList();
                        // Clears the container before adding one row per cart item, so it holds
                        // exactly the current goods list.
                        ll_order_detail.removeAllViews();
                        for (int i = 0; i < cartItemList.size(); i++)
                        {
                            CartItem cartItem = cartItemList.get(i);
                            ll_order_detail.addView(UIUtils.initGoodsList(cartItem,
                                                                          WaitSendGoodsActivity.this,
                                                                          false));
                        }

                        //发票类型  0：不提供 1：普通发票
                        if (orderItem.getInvoiceType() == 0)
                            ll_invoice.setVisibility(View.GONE);
                        else if (orderItem.getInvoiceType() == 1)
                        {
                            // Type 1 shows the invoice header and details after their labels.
                            // Other types besides 0 leave the block unchanged.
                            ll_invoice.setVisibility(View.VISIBLE);
                            tv_fp_head.setText(getString(R.string.fp_head) +
                                               orderItem.getInvoiceHeader());
                            tv_fp_content.setText(getString(R.string.fp_content) +
                                                  orderItem.getInvoiceDetails());
                        }

                        // The goods total is shown as returned, without the two-decimal formatting
                        // of the unpaid screen. The same figure completes the total label set in
                        // initView.
                        tv_goods_fee.setText("¥" + cartList.getTotalFee());
                        tv_total_fee.setText("实付总额 (含运费)" + "¥" + cartList.getTotalFee());
                        tv_post_fee.setText("＋ ¥" + String.valueOf(cartList.getPostFee()));
                        tv_order_time.setText(
                                DateUtil.convertSecondsToDetailTime(String.valueOf(orderItem.getAddtime()),
                                                                    "yyyy-MM-dd  HH:mm:ss"));
                        // The pay type is used directly as a position in MyConstants.payTypes,
                        // counting from 0, to pick the label.
                        payTypeView.setText(MyConstants.payTypes[orderItem.getPayType()]);
                        // The dialog closes and the content appears only after all fields are
                        // filled.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        scrollView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg)
                    {
                        // On failure the dialog closes, the content stays hidden and the error
                        // code goes to UIUtils.kickOut.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        UIUtils.kickOut(WaitSendGoodsActivity.this, errorNo);
                    }
                });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only records 1 under "viewpager_current_item"; the order is not reloaded on resume.
        App.getSharedPreferencesUtil().setValue("viewpager_current_item", 1);
    }
}
