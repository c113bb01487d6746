/*
 * Shows one shipped order, fetched with getOrderItem using the "proId" intent extra, and offers
 * delete, a call to customer service and buying the same goods again. onCreate shows the loading
 * dialog, binds views and wires listeners before it loads, so every view exists before a request
 * callback fills it. load_Data fills the screen and records each product id in proID_list; the
 * buy-again handler later walks that list to add every product to the cart. Without a logged-in
 * user, loading, delete and buy-again do nothing. The back arrow and onResume both write 2 to the
 * "viewpager_current_item" preference.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 已发货
 */
public class AlreadySendGoodsActivity extends ShopBaseActivity {

    /**
     * These labels are filled in load_Data; tv_total_fee shows only its prefix until the order
     * arrives.
     */
    private TextView tv_order_no, tv_people_name, tv_people_phone,
            tv_people_address, tv_fp_head, tv_fp_content, tv_goods_fee,
            tv_post_fee, tv_coupon_fee, tv_order_time, tv_total_fee;
    
    private TextView tv_coupon; //优惠券如果为0，就都不显示
    private TextView payTypeView;
    
    private TextView tv_express_info, tv_express_no;
    private LinearLayout ll_order_detail, ll_invoice;
    private RelativeLayout rl_bottom;
    private ScrollView scrollView;
    /**
     * Read once in onCreate; a null user turns off loading, deletion and re-buying.
     */
    private UserInfoBean user;
    /**
     * Shown in onCreate; dismissed when the load succeeds, when it fails, or when there is no
     * network.
     */
    private Dialog loadingDialog;
    /**
     * Goods ids of the order in display order. The list is empty until load_Data succeeds, so a
     * buy-again tap before then sends no requests.
     */
    private List<Long> proID_list;
    private LinearLayout ll_no_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_send_goods);
        user = GlobalManager.getManager().getUserInfoBean();
        loadingDialog = UIUtils.createLoadingDialog(this);
        loadingDialog.show();
        initTitleBar();
        initView();
        initListener();
        initData();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.alredy_send_goods));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击backKey回到我的
                App.getSharedPreferencesUtil().setValue("viewpager_current_item", 2);
                finish();
            }
        });
    }

    private void initView() {
        // Created here, before initData runs, so the load callback can clear and fill it.
        proID_list = new ArrayList<>();
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_people_name = (TextView) findViewById(R.id.tv_receive_people_name);
        tv_people_phone = (TextView) findViewById(R.id.tv_receive_people_iphone);
        tv_people_address = (TextView) findViewById(R.id.tv_receive_people_address);
        tv_fp_head = (TextView) findViewById(R.id.tv_invoice_head);
        tv_fp_content = (TextView) findViewById(R.id.tv_invoice_content);
        tv_goods_fee = (TextView) findViewById(R.id.tv_goods_fee);
        tv_post_fee = (TextView) findViewById(R.id.tv_post_fee);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_total_fee = (TextView) findViewById(R.id.tv_total_money);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_coupon_fee = (TextView) findViewById(R.id.tv_coupon_fee);
        tv_total_fee.setText(getString(R.string.reality_total_fee));
        tv_express_no = (TextView) findViewById(R.id.tv_express_no);
        tv_express_info = (TextView) findViewById(R.id.tv_express_info);
        ll_order_detail = (LinearLayout) findViewById(R.id.ll_order_detail);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
        findViewById(R.id.image_select_receive_goods_address)
                .setVisibility(View.GONE);
        payTypeView = (TextView) findViewById(R.id.mode_of_payment);
        
    }

    private void initListener() {
        findViewById(R.id.tv_delete_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs both the user and the launching intent, because the order id
                // comes from its "proId" extra. Without a network the tap does nothing.
                if (user != null && getIntent() != null) {
                    //如果有网，请求删除
                    if (NetworkUtil.isNetworkAvailable(AlreadySendGoodsActivity.this)) {
                        GlobalManager.getManager().getRequestClient().delOrder(user.getUserId(), 
                                user.getToken(), getIntent().getStringExtra("proId"), new IRequestClient.RequestListener() {
                            
                            @Override
                            public void onRequestSucceed(Object result) {
                                Toast.makeText(AlreadySendGoodsActivity.this, 
                                        getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            
                            @Override
                            public void onRequestFailed(int ErrorNo, String strMsg) {
                                 // Every failure, whatever its code, goes to UIUtils.kickOut, and
                                 // the screen stays open.
                                 UIUtils.kickOut(AlreadySendGoodsActivity.this, ErrorNo);
                            }
                        });
                    }
                }
                
            }
        });
        findViewById(R.id.tv_call_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AlreadySendGoodsActivity.this, "Click_ContactCustomerService");
                // Logs the analytics event first, then passes the service number to
                // CommonUtils.startActionCall.
                CommonUtils.startActionCall(activity,"4000000000");
            }
        });

        // 再次购买
        findViewById(R.id.tv_buy_again).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user != null) {
                    if (NetworkUtil.isNetworkAvailable(AlreadySendGoodsActivity.this)) {
                        // total is fixed before the loop. The counters sit in one-element arrays
                        // so the anonymous callbacks can change them, and each tap starts fresh
                        // counters.
                        final int total = proID_list.size();
                        final int[] finished = {0};
                        final boolean[] anyAdded = {false};
                        for (int i = 0; i < proID_list.size(); i++) {
                            final int finalI = i;
                            //一个一个的请求去增加
                            GlobalManager.getManager().getRequestClient().addGoodsToCart(proID_list.get(i),
                                            user.getUserId(), user.getToken(),new IRequestClient.RequestListener() {

                                        @Override
                                        public void onRequestSucceed(Object object) {
                                            // The cart opens once every request has finished and
                                            // at least one product was added.
                                            finished[0]++;
                                            anyAdded[0] = true;
                                            // Whichever callback brings the count to total opens
                                            // the cart. With three products, success, success then
                                            // failure still opens it from the failure branch,
                                            // because anyAdded is true. If all three fail,
                                            // anyAdded stays false and nothing opens.
                                            if (finished[0] == total) {
                                                startActivity(new Intent(AlreadySendGoodsActivity.this,
                                                        ShoppingCartActivity.class));
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onRequestFailed(int errorNo, String strMsg) {
                                            // Each failure is still counted, so the total can be
                                            // reached after the error code goes to kickOut.
                                            UIUtils.kickOut(AlreadySendGoodsActivity.this, errorNo);
                                            finished[0]++;
                                            if (finished[0] == total && anyAdded[0]) {
                                                startActivity(new Intent(AlreadySendGoodsActivity.this,
                                                        ShoppingCartActivity.class));
                                                finish();
                                            }
                                        }
                                    });
                        }

                    }
                }
            }
        });
    }

    private void initData() {
        if (user != null && getIntent() != null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // The content stays hidden until the load callback makes the scroll view visible.
                ll_no_net.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.INVISIBLE);
                load_Data();
            } else {//显示没网的View
                if (loadingDialog != null) {
                    loadingDialog.dismiss();                        
                }
                Toast.makeText(this, getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT)
                        .show();
                scrollView.setVisibility(View.INVISIBLE);
                rl_bottom.setVisibility(View.INVISIBLE);
                ll_no_net.setVisibility(View.VISIBLE);
                // The retry button runs initData again, and it loads only if the network has come
                // back.
                addNetWorkDisbleView(ll_no_net, new NetDisableView.ConnectBtnClickListener() {

                    @Override
                    public void onConnectBtnClicked(View view) {
                        initData();
                    }
                });
            }    
        }
        
        
    }

    private void load_Data() {
        GlobalManager.getManager().getRequestClient().getOrderItem(user.getUserId(), 
                user.getToken(), getIntent().getStringExtra("proId"),new IRequestClient.RequestListener() {
                    
                    @Override
                    public void onRequestSucceed(Object object) {
                        // The result is cast to OrderItem without a check, so the request client
                        // must deliver that type for this call.
                        OrderItem orderItem = (OrderItem) object;
                        tv_order_no.setText(getString(R.string.order_number) + orderItem.getOrderId());
                        CartList cartList = orderItem.getCartList();
                        // A discount of 0 hides both the coupon label and its amount; any other
                        // value is shown after the money_reduce_unit prefix.
                        if (cartList.getDiscount() ==0){
                            tv_coupon.setVisibility(View.GONE);
                            tv_coupon_fee.setVisibility(View.GONE);
                        } else{
                            tv_coupon_fee.setText(getString(R.string.money_reduce_unit) + cartList.getDiscount());
                        }
                        tv_people_name.setText(getString(R.string.receive_goods_people)+cartList.getAddressData().getName());
                        tv_people_phone.setText(cartList.getAddressData().getPhone());
                        tv_people_address.setText(cartList.getAddressData().getAddress());
                        if (cartList.getAddressData().isDefault()) {
                            findViewById(R.id.tv_default_address).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_default_address).setVisibility(View.GONE);
                        }
                        tv_express_no.setText(String.valueOf(orderItem.getExpressNo()));
                        tv_express_info.setText(orderItem.getExpress());
                        List<CartItem> cartItemList = cartList.getCartItemList();
                        // Clearing the rows and ids first means a repeated load does not duplicate
                        // products in the list or in a later buy-again.
                        ll_order_detail.removeAllViews();
                        proID_list.clear();
                        
                        // 动态添加商品列表
                        for (int i = 0; i < cartItemList.size(); i++) {
                            CartItem cartItem = cartItemList.get(i);
                            ll_order_detail.addView(UIUtils.initGoodsList(cartItem, 
                                    AlreadySendGoodsActivity.this, true));
                            proID_list.add(cartItem.getGoods().getId());
                        }
                        
                        
                        // Invoice type 0 hides the invoice block and type 1 shows its header and
                        // details; any other value leaves the block as the layout set it.
                        if (orderItem.getInvoiceType() == 0) {
                            ll_invoice.setVisibility(View.GONE);
                        } else if (orderItem.getInvoiceType() == 1) {
                            ll_invoice.setVisibility(View.VISIBLE);
                            tv_fp_head.setText(getString(R.string.fp_head) + orderItem.getInvoiceHeader());
                            tv_fp_content.setText(getString(R.string.fp_content) + orderItem.getInvoiceDetails());
                        }  
                        
                        // Rounds to two decimals in the default locale, so 12.5 becomes "12.50";
                        // the same string fills both the goods fee and the total line.
                        String  total_fee  = String.format("%.2f", cartList.getTotalFee());
                        tv_goods_fee.setText(getString(R.string.money_unit) + total_fee );
                        tv_total_fee.setText(getString(R.string.reality_total_fee) + getString(R.string.money_unit) + total_fee);
                        
        
                        // Postage uses String.valueOf, without the two-place formatting applied to
                        // the total.
                        tv_post_fee.setText(getString(R.string.money_add_unit) + String.valueOf(cartList.getPostFee()));
                        // addtime is passed as a string of seconds and shown as date and time,
                        // with two spaces between them.
                        tv_order_time.setText(DateUtil.convertSecondsToDetailTime(
                                String.valueOf(orderItem.getAddtime()),"yyyy-MM-dd  HH:mm:ss"));
                        
                        // getPayType is used directly as an index into MyConstants.payTypes, so it
                        // must fall inside that array.
                        payTypeView.setText(MyConstants.payTypes[orderItem.getPayType()]);
                        
                        // 取消进度条
                        scrollView.setVisibility(View.VISIBLE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();                        
                        }
                        
                        scrollView.setVisibility(View.VISIBLE);
                        
                    }
                    
                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        // On failure the content stays hidden; the dialog is dismissed and the
                        // error code goes to kickOut.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();                        
                        }
                        UIUtils.kickOut(AlreadySendGoodsActivity.this, errorNo);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes the same value as the back arrow, so the preference holds 2 whenever this screen
        // has been resumed.
        App.getSharedPreferencesUtil().setValue("viewpager_current_item", 2);
    }

}
