/*
 * Shows the user's shopping cart as loaded from the server and keeps the totals bar in step with
 * it. onResume hides the cart, empty and no-network layouts and calls initData. initData either
 * loads the cart list or shows the no-network view with a retry button. The load callback fills
 * the adapter and chooses between the cart layout and the empty layout. Selecting one item,
 * selecting all, and swipe-deleting each send a request; its PartChangeData reply refreshes the
 * total, postage and count through upPaymentInfo, while upDateIsSelectAll keeps the select-all
 * icon and flag matched to the items.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.ShoppingCartAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CartItem;
import com.quateren.meiyun.engine.model.CartList;
import com.quateren.meiyun.engine.model.PartChangeData;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.meiyun.view.swipeview.SwipeMenu;
import com.quateren.meiyun.view.swipeview.SwipeMenuCreator;
import com.quateren.meiyun.view.swipeview.SwipeMenuItem;
import com.quateren.meiyun.view.swipeview.SwipeMenuListView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartActivity extends ShopBaseActivity {

    /**
     * Set by each successful load; the select-all click and the delete callback change it in place
     * and then call notifyDataSetChanged on the adapter.
     */
    private List<CartItem> cartItemList;

    private SwipeMenuListView listView;

    private MySwipeMenuCreator creator;
    private ShoppingCartAdapter adapter;

    private ImageView image_goods_all_selected;

    /**
     * Mirrors the select-all icon: it is true only when every item is selected. upDateIsSelectAll
     * and the select-all click set the two together.
     */
    private boolean all_goods_item_select = false;

    private TextView tv_to_payment;
    private TextView tv_total_money;
    private TextView tv_post_money;
    private RelativeLayout rl_cart;
    private RelativeLayout rl_no_goods;
    private LinearLayout ll_no_net;
    private TextView tv_guest;

    private Dialog loadingDialog;
    private UserInfoBean user;

    /**
     * The count from the last upPaymentInfo call; a value of zero blocks going to payment.
     */
    private int total_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        user = GlobalManager.getManager().getUserInfoBean();

        // Shown once before the first load; initData and load_Data dismiss it on each of their
        // exit paths.
        loadingDialog = UIUtils.createLoadingDialog(this);
        loadingDialog.show();

        initTitleBar();
        initView();
        initListener();

        // Any broadcast this receiver gets through UIUtils.registerBroadCast finishes the page;
        // onDestroy unregisters it.
        UIUtils.registerBroadCast(this, broadcastReceiver);
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.shopping_cart));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.shopping_cart_listview);
        image_goods_all_selected = (ImageView) findViewById(R.id.image_goods_all_selected);
        tv_to_payment = (TextView) findViewById(R.id.tv_to_payment);

        tv_total_money = (TextView) findViewById(R.id.tv_shopping_cart_total_money);
        tv_post_money = (TextView) findViewById(R.id.tv_post_money);
        rl_cart = (RelativeLayout) findViewById(R.id.rl_shopping_cart);
        tv_guest = (TextView) findViewById(R.id.tv_guest_btn);

        // rl_no_goods is the layout shown for an empty cart, looked up by the id rl_no_net;
        // ll_no_net holds the no-network view.
        rl_no_goods = (RelativeLayout) findViewById(R.id.rl_no_net);

        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);

        creator = new MySwipeMenuCreator();

        // The adapter starts with no list, and load_Data supplies one.
        adapter = new ShoppingCartAdapter(this, null);
        listView.setAdapter(adapter);
        adapter.setCartItemSelectediListener(new ShoppingCartAdapter.OnCartItemSelectedListener() {
            @Override
            public void cartItemSelected(long proId, boolean selected, List<CartItem> cartItemList) {
                upDateIsSelectAll(cartItemList);
                selectGoods(proId, selected ? 1 : 0);
            }

            @Override
            public void addOrReduceGoodsListener(double totalFee, double postFee, int allNum, List<CartItem> cartItemList) {
                upDateIsSelectAll(cartItemList);
                upPaymentInfo(totalFee, postFee, allNum);
            }
        });
    }

    // 获取购物车列表
    private void initData() {
        // With no user, the dialog is closed and nothing loads, so all three layouts stay hidden
        // after onResume.
        if (user == null && loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (user != null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // The cart layout stays hidden until the reply decides between showing the cart
                // and showing the empty layout.
                rl_cart.setVisibility(View.INVISIBLE);
                load_Data();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(ShoppingCartActivity.this, getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
                // 显示无网络连接，刷新按钮
                rl_cart.setVisibility(View.INVISIBLE);
                rl_no_goods.setVisibility(View.INVISIBLE);
                ll_no_net.setVisibility(View.VISIBLE);
                // Retry calls initData again, which checks the network again; the single
                // NetDisableView is moved into ll_no_net each time.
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
        GlobalManager.getManager().getRequestClient().getCartList(user.getUserId(), new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object object) {
                MyLog.i("cartList = " + object.toString());
                CartList cartList = (CartList) object;

                // Totals are shown before the items are checked, so an empty cart still shows the
                // totals from the reply.
                upPaymentInfo(cartList.getTotalFee(), cartList.getPostFee(), cartList.getTotalCount());
                cartItemList = cartList.getCartItemList();
                // A null list and an empty list both count as an empty cart.
                if (cartItemList != null && cartItemList.size() != 0) {
                    rl_cart.setVisibility(View.VISIBLE);
                    rl_no_goods.setVisibility(View.INVISIBLE);
                    upDateIsSelectAll(cartItemList);
                } else {
                    // 隐藏改变价格，提交支付布局
                    image_goods_all_selected.setImageResource(R.drawable.order_payment_unselected);
                    rl_cart.setVisibility(View.INVISIBLE);
                    rl_no_goods.setVisibility(View.VISIBLE);
                }
                MyLog.i("My Cart Size = " + (cartItemList == null ? 0 : cartItemList.size()));
                ll_no_net.setVisibility(View.INVISIBLE);
                // 设置适配器
                adapter.setCartItemList(cartItemList);
                // The swipe delete menu is attached after each successful load.
                listView.setMenuCreator(creator);

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                MyLog.i("error = " + strMsg + ":" + errorNo);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Error 1001 shows the empty layout; every other error code is passed to
                // UIUtils.kickOut.
                if (errorNo == 1001) {
                    rl_cart.setVisibility(View.INVISIBLE);
                    rl_no_goods.setVisibility(View.VISIBLE);
                    ll_no_net.setVisibility(View.INVISIBLE);
                } else {
                    UIUtils.kickOut(ShoppingCartActivity.this, errorNo);
                }
            }
        });
    }

    private void initListener() {
        // 全选或者全不选
        image_goods_all_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全选或全不选
                if (all_goods_item_select) {
                    // The local flags change first so the rows redraw at once, and selectAllGoods
                    // sends 0 or 1 so that the reply updates the totals.
                    for (int i = 0; i < cartItemList.size(); i++) {
                        cartItemList.get(i).setSelect(false);
                    }
                    MyLog.i("取消全选");
                    selectAllGoods(0);
                    all_goods_item_select = false;
                    image_goods_all_selected.setImageResource(R.drawable.order_payment_unselected);
                } else {
                    for (int i = 0; i < cartItemList.size(); i++) {
                        cartItemList.get(i).setSelect(true);
                    }
                    MyLog.i("全选");
                    selectAllGoods(1);
                    all_goods_item_select = true;
                    image_goods_all_selected.setImageResource(R.drawable.pink_selected);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // 去结算
        tv_to_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ShoppingCartActivity.this, "Click_Billing");
                Intent intent = new Intent(ShoppingCartActivity.this, OrderPaymentActivity.class);
                // total_count holds the all_num from the last reply; an all_num of 0 shows the
                // toast instead of opening OrderPaymentActivity.
                if (total_count == 0) {
                    Toast.makeText(ShoppingCartActivity.this, getString(R.string.selected_pay_goods), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                }
            }
        });

        // 去购物，跳转至主页
        tv_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ShoppingCartActivity.this, "Click_GoShopping");
                Intent intent = new Intent(ShoppingCartActivity.this, MainActivity.class);
                // Returns to the main screen with the same pay_Success extra that the payment
                // success page sends.
                intent.putExtra("pay_Success", "success");
                startActivity(intent);
                finish();
            }
        });

        // SwipMenu 的点击 删除事件
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                if (user != null) {
                    if (NetworkUtil.isNetworkAvailable(ShoppingCartActivity.this)) {
                        // The item leaves the local list only after the server confirms the
                        // delete. The item is captured from its row when the menu was clicked.
                        final CartItem removedItem = cartItemList.get(position);
                        // With no user or no network, nothing is sent and the row stays in place;
                        // with both, the server is asked to delete the clicked goods by their id.
                        GlobalManager.getManager().getRequestClient().removeGoodsFromCart(removedItem.getGoods().getId(), user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                // Removing the captured object instead of a position targets the
                                // clicked item even if the positions shifted before the reply.
                                cartItemList.remove(removedItem);
                                // upDateIsSelectAll also switches to the empty layout when this
                                // was the last item.
                                upDateIsSelectAll(cartItemList);
                                adapter.notifyDataSetChanged();
                                upPaymentInfo((PartChangeData) obj);
                                Toast.makeText(ShoppingCartActivity.this, getString(R.string.delete_succeed), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                UIUtils.kickOut(ShoppingCartActivity.this, errorNo);
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    // SwipeMenu 的删除菜单
    class MySwipeMenuCreator implements SwipeMenuCreator {
        @Override
        public void create(SwipeMenu menu) {
            createMenu2(menu);
        }

        private void createMenu2(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(
                    ShoppingCartActivity.this);
            // Delete is the only action in the menu: a pink background, 90dp wide, with white
            // 20-size text.
            openItem.setBackground(new ColorDrawable(Color.rgb(0xF1, 0x67, 0x9B)));
            openItem.setWidth(dp2px(90));
            openItem.setTitle(R.string.delete);
            openItem.setTitleSize(20);
            openItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem);
        }
    }

    private void upPaymentInfo(PartChangeData partChangeData) {
        upPaymentInfo(partChangeData.total_fee, partChangeData.post_fee, partChangeData.all_num);
    }

    private void upPaymentInfo(double total_fee, double post_fee, int all_num) {
        // Both amounts are formatted to two decimals, so 25.5 shows as 25.50 after its label, and
        // the count goes inside the settle button, as in settle(3).
        tv_total_money.setText(getString(R.string.total) + String.format("%.2f", total_fee));
        tv_post_money.setText(getString(R.string.include_post_fee) + String.format("%.2f", post_fee));
        tv_to_payment.setText(getString(R.string.settle) + "(" + all_num + ")");
        // Stored so the checkout click can refuse an empty selection.
        total_count = all_num;
    }

    /**
     * is_select is 1 to select and 0 to clear, taken from the adapter callback.
     */
    private void selectGoods(long proId, int is_select) {

        if (user != null) {
            if (NetworkUtil.isNetworkAvailable(ShoppingCartActivity.this)) {
                // With no user or no network, no request is sent and the totals bar keeps its
                // previous values while the item's local flag stays changed.
                GlobalManager.getManager().getRequestClient().selectGood(user.getUserId(), user.getToken(), proId, is_select, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object partChangeData) {
                        upPaymentInfo((PartChangeData) partChangeData);
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        UIUtils.kickOut(ShoppingCartActivity.this, errorNo);
                    }
                });
            }
        }
    }

    private void selectAllGoods(int select) {
        if (user != null) {
            if (NetworkUtil.isNetworkAvailable(ShoppingCartActivity.this)) {
                GlobalManager.getManager().getRequestClient().selectAll(user.getUserId(), user.getToken(), select, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object object) {
                        upPaymentInfo((PartChangeData) object);
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        UIUtils.kickOut(ShoppingCartActivity.this, errorNo);
                    }
                });
            }
        }
    }

    /**
     * Works on the list it is given, which may come from the adapter rather than the field. It
     * counts the selected items; 3 selected out of 3 sets the pink icon and the flag, while 2 out
     * of 3 clears both. An empty list also switches to the empty layout.
     */
    private void upDateIsSelectAll(List<CartItem> cartItemList) {
        int select_item = 0;// 勾选的商品数
        if (cartItemList.size() == 0) {
            image_goods_all_selected.setImageResource(R.drawable.order_payment_unselected);
            all_goods_item_select = false;
            rl_no_goods.setVisibility(View.VISIBLE);
            rl_cart.setVisibility(View.INVISIBLE);
        } else {
            for (int i = 0; i < cartItemList.size(); i++) {
                if (cartItemList.get(i).isSelect()) {
                    select_item++;
                }
            }
            if (select_item == cartItemList.size()) {
                image_goods_all_selected.setImageResource(R.drawable.pink_selected);
                all_goods_item_select = true;
            } else {
                image_goods_all_selected.setImageResource(R.drawable.order_payment_unselected);
                all_goods_item_select = false;
            }
        }
    }

    /**
     * Converts using the screen density, so 90dp at density 2.0 gives 180px; the cast drops any
     * fraction.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Unregistered in onDestroy to match the registration in onCreate.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // All three layouts start hidden on each resume, and initData reloads the cart, so changes
        // made on other pages appear on return.
        rl_cart.setVisibility(View.INVISIBLE);
        rl_no_goods.setVisibility(View.INVISIBLE);
        ll_no_net.setVisibility(View.INVISIBLE);
        initData();
        // Page tracking starts here and ends in onPause, so each onPageStart is paired with an
        // onPageEnd.
        MobclickAgent.onPageStart("购物车");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物车");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i("Shopping Cart is destory");
        unregisterReceiver(broadcastReceiver);
    }

}
