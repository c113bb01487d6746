/*
 * Shows one tab of the user's orders as a scrolling list of order rows. The "position" argument
 * picks the mode: 0 is awaiting payment, 1 is outbound and 2 is sent. The host calls setData to
 * store the orders, and each onResume rebuilds every row from that list through upDateList. Each
 * row opens a detail or payment screen. In mode 2 a row can also delete its order through a
 * confirmation popup (delOrder) or re-add its goods to the cart. onCreateView must have run before
 * upDateList, because the container, the empty-state text and the user are only set there.
 */
package com.quateren.meiyun.ui.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CartItem;
import com.quateren.meiyun.engine.model.CartList;
import com.quateren.meiyun.engine.model.OrderItem;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyOrderFragment extends BaseFragment {

    /**
     * Inflated once and kept across calls to onCreateView, so the same view tree and child fields
     * are reused whenever the fragment's view is recreated.
     */
    private View view;

    private LinearLayout ll_my_order;

    private TextView tv_no_order;

    /**
     * Stored by setData and passed to upDateList on each onResume; it stays null until setData is
     * called, which shows the empty-state text.
     */
    private List<OrderItem> list;

    /**
     * Read once at first inflation. Buy-again requests and delete requests use its id and token.
     */
    private UserInfoBean user;

    private Dialog loadingDialog;

    /**
     * Created lazily by the first delOrder call and reused afterwards; only its content view is
     * rebuilt on each call.
     */
    private PopupWindow popupWindow;

    /**
     * The position goes into the arguments, so it survives fragment recreation. upDateList reads
     * it for every row, and any value other than 0, 1 or 2 leaves the status text and buttons as
     * the layout defines them, with no click handlers.
     */
    public static MyOrderFragment newInstance(int position) {
        MyOrderFragment newFragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can only have one parent, so a cached view is detached from its old container
        // before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_my_order, null);
            ll_my_order = (LinearLayout) view.findViewById(R.id.ll_my_order_list);
            tv_no_order = (TextView) view.findViewById(R.id.tv_no_order);
            user = GlobalManager.getManager().getUserInfoBean();
        }
        return view;
    }

    /**
     * Only stores the list; nothing is redrawn until the next onResume or a direct upDateList
     * call.
     */
    public void setData(List<OrderItem> list) {
        this.list = list;
        MyLog.i("MyOrderFragment　list: " + list);
    }

    /**
     * Clears the container and then builds one row per order, each holding one goods line per cart
     * item. A null list or missing arguments shows the no-order text. A non-empty-but-zero-size
     * list hides that text and adds no rows.
     */
    public void upDateList(List<OrderItem> list) {
        ll_my_order.removeAllViews();
        MyLog.i("upDateList = " + list);
        if (list != null && getArguments() != null) {
            tv_no_order.setVisibility(View.GONE);
            MyLog.i("upDateList = " + list);
            for (int i = 0; i < list.size(); i++) {
                View view = View.inflate(getActivity(), R.layout.my_order_goods_item, null);
                final LinearLayout ll_goods = (LinearLayout) view.findViewById(R.id.ll_my_order_ll);
                TextView tv_total_fee = (TextView) view.findViewById(R.id.tv_order_total_fee);

                TextView tv_buy_again = (TextView) view.findViewById(R.id.tv_buy_again);
                TextView tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
                final ImageView image_del = (ImageView) view.findViewById(R.id.image_del);
                CartList cartList = list.get(i).getCartList();

                final RelativeLayout rl_item_bottom = (RelativeLayout) view.findViewById(R.id.rl_my_order_item_bottom);
                // Click listeners keep this index and look the order up in the list passed to this
                // call when they fire.
                final int finalI = i;
                // Converted once so the same text is shown in the row and passed as the "Total
                // Fee" extra to the payment screens.
                final String total_Fee = String.valueOf(cartList.getTotalFee());
                tv_total_fee.setText(total_Fee);

                ll_goods.removeAllViews();
                // An order without goods still gets its row; only the goods lines are skipped.
                int goodsCount = cartList.getCartItemList() == null ? 0 : cartList.getCartItemList().size();
                for (int j = 0; j < goodsCount; j++) {
                    CartItem cartItem = cartList.getCartItemList().get(j);
                    View view_item = View.inflate(getActivity(), R.layout.my_order_goods_ll_item, null);
                    ImageView image_icon = (ImageView) view_item.findViewById(R.id.image_icon);
                    TextView tv_subTitle = (TextView) view_item.findViewById(R.id.tv_goods_title);
                    TextView tv_price = (TextView) view_item.findViewById(R.id.tv_goods_cutPrice);
                    TextView tv_num = (TextView) view_item.findViewById(R.id.tv_goods_num);
                    TextView tv_pro_status = (TextView) view_item.findViewById(R.id.tv_goods_status);
                    View view_line = view_item.findViewById(R.id.view_line);
                    // Return and exchange labels only appear in mode 2, and only for a non-zero
                    // status. Status 1 shows exchange, 2 shows return, 3 shows exchange complete
                    // and 4 shows return complete. Any other non-zero value leaves the label
                    // visible with the layout's own text.
                    if (getArguments().getInt("position") == 2 && cartItem.getGoods().getPro_status() != 0) {
                        tv_pro_status.setVisibility(View.VISIBLE);
                        switch (cartItem.getGoods().getPro_status()) {
                            case 1:
                                tv_pro_status.setText(getString(R.string.exchange_goods));
                                break;
                            case 2:
                                tv_pro_status.setText(getString(R.string.return_goods));
                                break;
                            case 3:
                                tv_pro_status.setText(getString(R.string.exchange_goods_complete));
                                break;
                            case 4:
                                tv_pro_status.setText(getString(R.string.return_goods_complete));
                                break;
                        }
                    } else {
                        tv_pro_status.setVisibility(View.GONE);
                    }
                    ImageLoader.getInstance().displayImage(cartItem.getGoods().getBanner(), image_icon);
                    tv_subTitle.setText(cartItem.getGoods().getSubTitle());
                    tv_price.setText("¥ " + cartItem.getGoods().getPrePrice());
                    tv_price.setTextColor(Color.parseColor("#666666"));
                    tv_num.setText("x" + cartItem.getCount());
                    // Hides the divider under the last goods line only. With three items, j = 2
                    // hides its line.
                    if (j == cartList.getCartItemList().size() - 1) {
                        view_line.setVisibility(View.GONE);
                    }
                    ll_goods.addView(view_item);
                }
                // In awaiting-payment mode, the pay button opens the payment screen with this
                // order's id and fee. Tapping the goods opens the awaiting-payment detail screen.
                if (getArguments().getInt("position") == 0) {
                    image_del.setVisibility(View.GONE);
                    rl_item_bottom.setVisibility(View.VISIBLE);
                    tv_order_status.setText(getString(R.string.wait_to_payment));
                    tv_buy_again.setText(getString(R.string.to_pay));
                    tv_buy_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PayWayActivity.class);
                            intent.putExtra("Order ID", list.get(finalI).getOrderId());
                            MyLog.i("Order ID : " + list.get(finalI).getOrderId());
                            intent.putExtra("Total Fee", total_Fee);
                            intent.putExtra("Is Finish", false);
                            startActivity(intent);
                            MobclickAgent.onEvent(getActivity(), "Click_Pay");
                        }
                    });
                    ll_goods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), WaitPaymentActivity.class);
                            intent.putExtra("proId", list.get(finalI).getOrderId());
                            intent.putExtra("Total Fee", total_Fee);
                            startActivity(intent);
                        }
                    });
                } else
                    if (getArguments().getInt("position") == 1) {
                        rl_item_bottom.setVisibility(View.GONE);
                        image_del.setVisibility(View.GONE);
                        tv_order_status.setText(getString(R.string.is_outbound));
                        ll_goods.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WaitSendGoodsActivity.class);
                                intent.putExtra("proId", list.get(finalI).getOrderId());
                                startActivity(intent);
                            }
                        });
                    } else
                        if (getArguments().getInt("position") == 2) {
                            image_del.setVisibility(View.VISIBLE);
                            tv_order_status.setText(getString(R.string.alredy_send_goods));
                            tv_buy_again.setText(getString(R.string.buy_again));
                            ll_goods.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), AlreadySendGoodsActivity.class);
                                    intent.putExtra("proId", list.get(finalI).getOrderId());
                                    startActivity(intent);
                                }
                            });

                            tv_order_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delOrder(list.get(finalI).getOrderId(), finalI);
                                }
                            });

                            image_del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delOrder(list.get(finalI).getOrderId(), finalI);
                                }
                            });


                            // Holds the same value as finalI; it is used by the buy-again
                            // listener.
                            final int finalI1 = i;
                            tv_buy_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tap does nothing when there is no user, no network or no
                                    // goods list.
                                    if (user != null && NetworkUtil.isNetworkAvailable(getActivity())
                                            && list.get(finalI1).getCartList().getCartItemList() != null) {

                                        // Each goods id in the order is added to the cart with its
                                        // own request. The cart screen opens once every request has
                                        // finished and at least one product was added. Any failure
                                        // goes to UIUtils.kickOut with its error number.
                                        final int total = list.get(finalI1).getCartList().getCartItemList().size();
                                        // Kept in one-element arrays so the anonymous callbacks
                                        // can update them. Example with 3 goods where 2 succeed
                                        // and 1 fails: finished reaches 3 on the last callback. If
                                        // that one is a success, it opens the cart. If it is the
                                        // failure, anyAdded is already true, so it also opens the
                                        // cart. If all 3 fail, the cart never opens.
                                        final int[] finished = {0};
                                        final boolean[] anyAdded = {false};
                                        for (int k = 0; k < list.get(finalI1).getCartList().getCartItemList().size(); k++) {
                                            long proID = list.get(finalI1).getCartList().getCartItemList().get(k).getGoods().getId();
                                            // One request is sent per goods line, using the goods
                                            // id, so an order with n lines sends n requests.
                                            GlobalManager.getManager().getRequestClient().addGoodsToCart(proID, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
                                                @Override
                                                public void onRequestSucceed(Object obj) {
                                                    finished[0]++;
                                                    anyAdded[0] = true;
                                                    if (finished[0] == total) {
                                                        startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                                                        // The hosting activity is closed after the cart
                                                        // opens, so Back does not return to this order list.
                                                        getActivity().finish();
                                                    }
                                                }

                                                @Override
                                                public void onRequestFailed(int errorNo, String strMsg) {
                                                    // Called for every failed request, before the finish
                                                    // count is checked.
                                                    UIUtils.kickOut(getActivity(), errorNo);
                                                    finished[0]++;
                                                    if (finished[0] == total && anyAdded[0]) {
                                                        startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                                                        getActivity().finish();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                    }
                MyLog.i("执行了" + i + "次");
                // The row's index becomes its tag, so the delete callback can find the row again
                // with findViewWithTag.
                view.setTag(i);
                ll_my_order.addView(view);
            }
        } else {
            tv_no_order.setVisibility(View.VISIBLE);
            tv_no_order.setText(getString(R.string.no_relatived_order));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds all rows from scratch using the stored list.
        upDateList(list);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        if (loadingDialog != null)
            loadingDialog.dismiss();

    }

    /**
     * Builds a fresh confirmation view on each call. Cancel only dismisses the popup. Confirm
     * dismisses it and, if the network is available, sends the delete request; without a network
     * nothing further happens.
     */
    private void delOrder(final String orderID, final int index){
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        View view = View.inflate(getActivity(), R.layout.view_delete_address_popupwindow, null);
        TextView tv_alert_content = (TextView) view.findViewById(R.id.tv_alert_content);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_alert_content.setText(getString(R.string.delete_order_prompt));
        tv_left.setText(getString(R.string.cancel));
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    GlobalManager.getManager().getRequestClient().delOrder(user.getUserId(), user.getToken(), orderID, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            // The row tagged with index is removed as soon as the request
                            // succeeds, even if the fragment is no longer attached.
                            ll_my_order.removeView(ll_my_order.findViewWithTag(index));
                            // getString and Toast need an attached activity, and the callback may
                            // arrive after the fragment has left it.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), getString(R.string.delete_succeed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Runs after both listeners are set, so the popup is handed to UIUtils already wired.
        UIUtils.initPopupWindow(popupWindow, view);
    }
}
