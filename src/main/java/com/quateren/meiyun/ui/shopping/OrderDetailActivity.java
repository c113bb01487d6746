/*
 * Shows the detail of one order. onCreate shows a loading dialog, binds the views and calls
 * initData. If a user is stored and the network is up, load_Data fetches the order and fills the
 * address, goods, invoice, fees, time and payment type. It then dismisses the dialog and reveals
 * the content. Without a network it shows a retry view that runs initData again. When no user is
 * stored, nothing is loaded.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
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
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.yuejing.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends ShopBaseActivity {
    private TextView tv_order_no;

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

    private TextView payTypeView;

    private RelativeLayout rl_order_content;

    private LinearLayout ll_no_net;

    private LinearLayout ll_order_detail;

    private LinearLayout ll_invoice;

    /**
     * Filled from the fetched order's id once the request succeeds.
     */
    private String OrdID;

    private UserInfoBean user;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        user = GlobalManager.getManager().getUserInfoBean();
        loadingDialog = UIUtils.createLoadingDialog(this);
        loadingDialog.show();
        initTitleBar();
        initView();
        initData();
        initListener();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.order_detail));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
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
        rl_order_content = (RelativeLayout) findViewById(R.id.rl_order_content);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
        ll_order_detail = (LinearLayout) findViewById(R.id.ll_order_detail);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        findViewById(R.id.image_select_receive_goods_address).setVisibility(View.GONE);
        payTypeView = (TextView) findViewById(R.id.mode_of_payment);
    }

    private void initListener() {
        findViewById(R.id.tv_call_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActionCall(activity, "55501234");
            }
        });
    }

    /**
     * With a network, both the no-network panel and the content are hidden; the content only
     * becomes visible in the success callback. Without a network, the dialog is dismissed and the
     * retry view is added. Retrying calls this method again without showing the dialog again.
     */
    private void initData() {
        if (user != null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                ll_no_net.setVisibility(View.INVISIBLE);
                rl_order_content.setVisibility(View.INVISIBLE);

                load_Data();

            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
                rl_order_content.setVisibility(View.INVISIBLE);
                ll_no_net.setVisibility(View.VISIBLE);
                addNetWorkDisbleView(ll_no_net, new NetDisableView.ConnectBtnClickListener() {
                    @Override
                    public void onConnectBtnClicked(View view) {
                        initData();
                    }
                });
            }
        }
    }

    /**
     * Clearing the goods container first keeps a repeated load from duplicating rows. The order
     * number is not taken from the intent; it is read from the order_no key of the JSON stored
     * under "orderJson" in shared preferences.
     */
    private void load_Data() {
        ll_order_detail.removeAllViews();
        String orderStr = App.getSharedPreferencesUtil().getValue("orderJson", null);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(orderStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String orderNo = jsonObject.optString("order_no");
        GlobalManager.getManager().getRequestClient().getOrderItem(user.getUserId(), user.getToken(), orderNo, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                final OrderItem orderItem = (OrderItem) obj;
                MyLog.i("Order Detail : " + orderItem.toString());
                tv_order_no.setText(getString(R.string.order_number) + orderItem.getOrderId());
                OrdID = String.valueOf(orderItem.getOrderId());

                CartList cartList = orderItem.getCartList();

                // A discount of zero hides both coupon views; any other value is shown as a
                // deduction.
                if (cartList.getDiscount() == 0) {
                    tv_coupon.setVisibility(View.GONE);
                    tv_coupon_fee.setVisibility(View.GONE);
                } else {
                    tv_coupon_fee.setText("－ ¥" + cartList.getDiscount());
                }
                MyLog.i("Order Detail : " + cartList);
                MyLog.i("Order Detail : " + cartList.getCartItemList());
                tv_people_name.setText(getString(R.string.receive_goods_people) + cartList.getAddressData().getName());
                tv_people_phone.setText(cartList.getAddressData().getPhone());
                tv_people_address.setText(cartList.getAddressData().getAddress());
                // The "default" badge is shown only when the delivery address is marked as the
                // default.
                if (cartList.getAddressData().isDefault()) {
                    findViewById(R.id.tv_default_address).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_default_address).setVisibility(View.GONE);
                }
                List<CartItem> cartItemList = cartList.getCartItemList();
                MyLog.i("Order Detail : " + cartItemList);
                // Adds one goods row per cart item, each built by UIUtils.initGoodsList with its
                // flag set to false.
                for (int i = 0; i < cartItemList.size(); i++) {
                    CartItem cartItem = cartItemList.get(i);
                    ll_order_detail.addView(UIUtils.initGoodsList(cartItem, OrderDetailActivity.this, false));
                }
                // Invoice type 0 hides the invoice section and 1 shows its header and details. Any
                // other value leaves the section as the layout sets it.
                if (orderItem.getInvoiceType() == 0) {
                    ll_invoice.setVisibility(View.GONE);
                } else if (orderItem.getInvoiceType() == 1) {
                    ll_invoice.setVisibility(View.VISIBLE);
                    tv_fp_head.setText(getString(R.string.fp_head) + orderItem.getInvoiceHeader());
                    tv_fp_content.setText(getString(R.string.fp_content_detail) + orderItem.getInvoiceDetails());
                }
                tv_goods_fee.setText("¥" + cartList.getTotalFee());
                tv_post_fee.setText("＋　¥" + String.valueOf(cartList.getPostFee()));
                // The pay time is passed as a count of seconds and formatted with date, two
                // spaces, then time.
                tv_order_time.setText(DateUtil.convertSecondsToDetailTime(String.valueOf(orderItem.getPaytime()), "yyyy-MM-dd  HH:mm:ss"));
                // The pay type is used directly as an index into MyConstants.payTypes, so it must
                // lie within that array.
                payTypeView.setText(MyConstants.payTypes[orderItem.getPayType()]);
                // The dialog is dismissed and the content revealed only after every field has been
                // filled.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                rl_order_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                UIUtils.kickOut(OrderDetailActivity.this, errorNo);
            }
        });
    }
}
