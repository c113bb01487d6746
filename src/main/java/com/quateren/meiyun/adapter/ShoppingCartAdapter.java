/*
 * Shows the shopping cart as a list with one row per CartItem, giving its selection mark, price,
 * quantity, thumbnail and plus/minus buttons. getView binds a row and attaches click handlers that
 * change the item in the list directly, so the list passed in is shared, mutable state. Changes to
 * the selection are reported at once through OnCartItemSelectedListener. Quantity changes go
 * through selectGoodsNum, which asks the server and, on success, writes the returned count into
 * the row and reports the new totals. The listener is called without a null check, so
 * setCartItemSelectediListener must be called before any row is tapped.
 */
package com.quateren.meiyun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CartItem;
import com.quateren.meiyun.engine.model.PartChangeData;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.ui.shopping.ShoppingCartActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 购物车适配器
 */
public class ShoppingCartAdapter extends BaseAdapter {
    /**
     * Kept by reference and changed in place by the row handlers. getCount allows null, but
     * getItem and getView index it directly.
     */
    private List<CartItem> cartItem; // 要填充的data
    private ShoppingCartActivity context;
    private OnCartItemSelectedListener cartItemSelectedListener;

    /**
     * The listener starts as null and must be supplied separately.
     */
    public ShoppingCartAdapter(ShoppingCartActivity context, List<CartItem> cartItem) {
        this.cartItem = cartItem;
        this.context = context;
    }

    public void setCartItemSelectediListener(OnCartItemSelectedListener cartItemSelectediListener) {
        this.cartItemSelectedListener = cartItemSelectediListener;
    }

    /**
     * Callbacks receive the whole list so the caller can recompute totals or the "select all"
     * state from it.
     */
    public interface OnCartItemSelectedListener {
        void cartItemSelected(long itemID, boolean isSelected, List<CartItem> cartItem);

        /**
         * sum, postFee and num are taken straight from the server response to an add/reduce
         * request, not computed locally.
         */
        void addOrReduceGoodsListener(double sum, double postFee, int num, List<CartItem> cartItem);
    }

    /**
     * Must not be given null, because the size is logged before the redraw.
     */
    public void setCartItemList(List<CartItem> cartItem) {

        this.cartItem = cartItem;
        MyLog.i("cartItemList = " + cartItem.size());
        notifyDataSetChanged();

    }

    /**
     * A null list and an empty list both give 0 rows.
     */
    public int getCount() {
        if (cartItem == null || cartItem.size() == 0) {
            return 0;
        } else {
            return cartItem.size();
        }
    }

    public Object getItem(int position) {
        return cartItem.get(position);
    }

    /**
     * The id is only the row index, so it changes when items are reordered or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses recycled rows through a ViewHolder stored in the view tag. Every visible property and
     * every click listener is set again on each call, because a recycled row still carries the
     * previous item's state and handlers.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.shopping_cart_goods_item, null);

            convertView.setTag(holder = new ViewHolder());
            holder.iv_goods_select_status = (ImageView) convertView
                    .findViewById(R.id.image_select_goods);
            holder.iv_goods_small_icon = (ImageView) convertView
                    .findViewById(R.id.image_goods_small_icon);

            holder.tv_goods_cutPrice = (TextView) convertView.findViewById(R.id.tv_goods_cutPrice);
            holder.tv_goods_title = (TextView) convertView.findViewById(R.id.tv_goods_title);
            holder.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
            holder.tv_goods_prePrice = (TextView) convertView.findViewById(R.id.tv_goods_prePrice);
            holder.tv_goods_restTime = (TextView) convertView
                    .findViewById(R.id.tv_goods_rest_time);
            holder.image_prePrice_bg = (ImageView) convertView.findViewById(R.id.image_cut_price_bg);
            holder.image_add = (ImageView) convertView.findViewById(R.id.image_add);
            holder.image_reduce = (ImageView) convertView.findViewById(R.id.image_reduce);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This local shadows the list field, so the handlers below use
        // ShoppingCartAdapter.this.cartItem when they need the whole list.
        final CartItem cartItem = this.cartItem.get(position);
        if (cartItem.isSelect()) {
            holder.iv_goods_select_status.setImageResource(R.drawable.pink_selected);
        } else {
            holder.iv_goods_select_status.setImageResource(R.drawable.order_payment_unselected);
        }
        holder.tv_goods_title.setText(cartItem.getGoods().getSubTitle());
        // For a discounted item, the main price is the cut price and the original price is shown
        // with its background. Otherwise the original price becomes the main price and the extra
        // views are hidden with INVISIBLE, which keeps the row layout unchanged.
        if (cartItem.getGoods().isCut()) {
            holder.tv_goods_cutPrice.setText("¥ " + String.valueOf(cartItem.getGoods().getCutPrice()));
            holder.tv_goods_prePrice.setText(context.getString(R.string.origin_price) + String.valueOf(cartItem.getGoods().getPrePrice()));
            // 复用的item可能隐藏过原价
            holder.tv_goods_prePrice.setVisibility(View.VISIBLE);
            holder.image_prePrice_bg.setVisibility(View.VISIBLE);

        } else {
            holder.tv_goods_cutPrice.setText("¥ " + String.valueOf(cartItem.getGoods().getPrePrice()));
            holder.tv_goods_prePrice.setVisibility(View.INVISIBLE);
            holder.image_prePrice_bg.setVisibility(View.INVISIBLE);
        }

        // The remaining-time label is hidden for every row.
        holder.tv_goods_restTime.setVisibility(View.INVISIBLE);
        holder.tv_goods_number.setText(String.valueOf(cartItem.getCount()));
        ImageLoader.getInstance().displayImage(cartItem.getGoods().getBanner(), holder.iv_goods_small_icon);

        // Changes the model flag and the icon directly, without notifyDataSetChanged, and then
        // passes the goods id and the new state to the listener.
        holder.iv_goods_select_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartItem.isSelect()) {
                    cartItem.setSelect(false);
                    holder.iv_goods_select_status.setImageResource(R.drawable.order_payment_unselected);
                } else {
                    cartItem.setSelect(true);
                    holder.iv_goods_select_status.setImageResource(R.drawable.pink_selected);
                }
                cartItemSelectedListener.cartItemSelected(cartItem.getGoods().getId(), cartItem.isSelect(), ShoppingCartAdapter.this.cartItem);
            }
        });

        // The item is marked selected at once, whether or not the request later succeeds. The
        // quantity text changes only when the server responds.
        holder.image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGoodsNum(cartItem.getGoods().getId(), true, holder.tv_goods_number);
                cartItem.setSelect(true);
                holder.iv_goods_select_status.setImageResource(R.drawable.pink_selected);
            }
        });

        holder.image_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current count from the row's text, not from the model. At "1" nothing
                // happens, so this button cannot take the count below 1. At "3", for example, a
                // decrement request is sent.
                if ((Integer.valueOf(holder.tv_goods_number.getText().toString().trim()) == 1)) {
                    return;
                } else {
                    selectGoodsNum(cartItem.getGoods().getId(), false, holder.tv_goods_number);
                    cartItem.setSelect(true);
                    holder.iv_goods_select_status.setImageResource(R.drawable.pink_selected);
                }
            }
        });
        // A tap anywhere else on the row logs an analytics event and opens the goods detail page
        // for this item's id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "Click_ShoppingCart_Procuct_Page");
                long proID = cartItem.getGoods().getId();
                GoodsDetailActivity.jumptoGoodsDetailActivity(context, proID);
            }
        });
        return convertView;
    }

    /**
     * 商品数量加减
     */
    private void selectGoodsNum(long proID, boolean isIncrease, final TextView tv_num) {
        // Returns without any request or message when no user is logged in or the network is down.
        UserInfoBean userBean = GlobalManager.getManager().getUserInfoBean();
        if (userBean == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        // The request is made with the logged-in user's id and token. The callback closes over the
        // TextView passed in.
        GlobalManager.getManager().getRequestClient().addOrReduceGoods(proID, isIncrease, userBean.getUserId(), userBean.getToken(), new IRequestClient.RequestListener() {

            @Override
            public void onRequestSucceed(Object obj) {
                MyLog.i("obj = " + obj.toString());
                // Only the TextView gets the server's pro_num; the CartItem's count is not changed
                // here.
                PartChangeData data = (PartChangeData) obj;
                tv_num.setText(String.valueOf(data.pro_num));
                cartItemSelectedListener.addOrReduceGoodsListener(data.total_fee, data.post_fee, data.all_num, cartItem);
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                MyLog.i("errorNO = " + strMsg);
                UIUtils.kickOut(context, errorNo);
            }
        });
    }

    /**
     * Splits seconds into days and remaining hours, dropping minutes. For example, 90000 gives 1
     * day and 3600 s left over, which is 1 hour. 7200 gives 0 days, so only 2 hours is shown.
     */
    private String getRestTime(long restSeconds) {
        String restTime;
        int day = (int) restSeconds / (24 * 3600);
        if (day > 0) {
            restTime = day + context.getString(R.string.day) + (restSeconds % (24 * 3600)) / 3600 + context.getString(R.string.small_hour);
        } else {
            restTime = (restSeconds) / 3600 + context.getString(R.string.small_hour);
        }

        return restTime;
    }

    /**
     * Holds the views found when a row is inflated, so recycled rows skip the lookups.
     */
    class ViewHolder {

        ImageView iv_goods_select_status;
        ImageView iv_goods_small_icon;
        TextView tv_goods_title;
        TextView tv_goods_number;
        TextView tv_goods_cutPrice;
        TextView tv_goods_prePrice;
        TextView tv_goods_restTime;
        ImageView image_prePrice_bg;
        ImageView image_add;
        ImageView image_reduce;

    }

}
