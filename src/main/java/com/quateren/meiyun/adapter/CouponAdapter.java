/*
 * List adapter for coupons. Each row shows the price, the name, the usage scene, an exchange
 * description and a validity line. type decides the validity text. With type 1, is_Use_Coupon
 * controls whether the select icon appears, and is_Show_use_bg switches rows to a gray "used" or
 * "expired" look. The selected coupon is not kept in the adapter but in shared preferences under
 * "select_coupon_info", as a row index with -1 meaning none. As a result at most one row is
 * marked, and the choice outlives this adapter instance.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * Coupon的适配器
 */

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private List<CouponInfo> list;

    /**
     * When false and type is 1, the select icon is hidden and the content margins change.
     */
    private boolean is_Use_Coupon;
    private boolean is_Show_use_bg; // 是否在列表中显示 已用优惠券
    private String moneyUnit = "¥";
    /**
     * 0 shows a fixed validity prompt and any other value shows the deadline date; the value 1
     * also turns on the used-state and hidden-icon branches.
     */
    private int type;
    public CouponAdapter(Context context, int type,boolean is_Use_Coupon) {
        this.context = context;
        this.type = type;
        this.is_Use_Coupon = is_Use_Coupon;
        this.is_Show_use_bg = false;
    }

    public void setData(List<CouponInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not refresh, so call it before setData or follow it with
     * notifyDataSetChanged.
     */
    public void isShowAlredyUseBg(boolean is_Show_use_bg){
        this.is_Show_use_bg = is_Show_use_bg;
    }

    @Override
    public int getCount() {
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.view_coupon_adapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_coupon_info = (LinearLayout) view.findViewById(R.id.ll_coupon_content);
            viewHolder.tv_is_use = (TextView) view.findViewById(R.id.tv_is_use);
            viewHolder.image_select_coupon = (ImageView) view.findViewById(R.id.image_coupon_select);
            viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_coupon_fee);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_coupon_title);
            viewHolder.tv_scene = (TextView) view.findViewById(R.id.tv_coupon_user_fee);
            viewHolder.tv_use_yuejing_coin = (TextView) view.findViewById(R.id.tv_coupon_yuejing_coin);
            viewHolder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final CouponInfo couponInfo = list.get(i);
        // Formats the price with two decimals. The span runs from index 1 to length - 3, enlarging
        // only the whole-number part 1.5 times: 12.5 becomes "¥12.50" with length 6, so the span
        // covers indexes 1 and 2, the "12".
        String tips = moneyUnit + String.format("%.2f",couponInfo.price);
        SpannableString builder = new SpannableString(tips);
        builder.setSpan(new RelativeSizeSpan(1.5f), 1,tips.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.tv_price.setText(builder);
        viewHolder.tv_name.setText(couponInfo.coupon_name);
        viewHolder.tv_scene.setText("●" + couponInfo.scene);
        viewHolder.tv_use_yuejing_coin.setText("●" +couponInfo.exchange_des);
        MyLog.i("coupon adapter :"+type);
        if(type==0) {
            viewHolder.tv_end_time.setText(context.getString(R.string.validate_prompt));
        }else{
            // The deadline is turned into a string and passed to DateUtil with the pattern
            // yyyy-MM-dd.
            viewHolder.tv_end_time.setText(context.getString(R.string.validate_period)+ DateUtil.convertSecondsToDetailTime(String.valueOf(list.get(i).deadline),"yyyy-MM-dd"));
        }

        MyLog.i("is_Show_use_bg : " + is_Show_use_bg);
        if(!is_Show_use_bg){
            viewHolder.tv_is_use.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.tv_is_use.setVisibility(View.VISIBLE);
        }

        // In type 1 browsing mode the select icon is hidden and the content gets 40 px and 20 px
        // margins, in raw pixels.
        if(type==1 && !is_Use_Coupon){
            RelativeLayout.LayoutParams  params= (RelativeLayout.LayoutParams) viewHolder.ll_coupon_info.getLayoutParams();
            params.leftMargin = 40;
            params.rightMargin = 20 ;
            viewHolder.ll_coupon_info.setLayoutParams(params);
            viewHolder.image_select_coupon.setVisibility(View.GONE);
        }else{
            viewHolder.image_select_coupon.setVisibility(View.VISIBLE);
        }


        // Used-state display needs both the flag and type 1; in every other case the label is set
        // to GONE.
        if(is_Show_use_bg && type==1){
            viewHolder.tv_is_use.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_coupon_content).setBackgroundResource(R.drawable.coupon_top_gray);

            // Status 2 shows the overdue text and 3 shows the used text; any other status leaves
            // the label's current text unchanged.
            if(couponInfo.coupon_status == 2 ){
                viewHolder.tv_is_use.setText(context.getString(R.string.alredy_overdue));
            }else if( couponInfo.coupon_status ==3 ) {
                viewHolder.tv_is_use.setText(context.getString(R.string.alredy_use));
            }

        }else{
            viewHolder.tv_is_use.setVisibility(View.GONE);
        }


        // The stored index is compared with the row position, so it marks whatever coupon sits at
        // that position in the current list.
        if(App.getSharedPreferencesUtil().getValue("select_coupon_info",-1) == i){
            viewHolder.image_select_coupon.setImageResource(R.drawable.order_payment_selected);
        }else{
            viewHolder.image_select_coupon.setImageResource(R.drawable.order_payment_unselected);
        }

        // A final copy of the holder is needed so the click listener below can use it.
        final ViewHolder holder = viewHolder;
        viewHolder.image_select_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping toggles the stored index. With 3 stored, tapping row 3 resets it to -1,
                // and tapping row 1 replaces it with 1. notifyDataSetChanged then redraws every
                // row, so the previously marked row switches to unselected.
                if(App.getSharedPreferencesUtil().getValue("select_coupon_info",-1) != i){
                    holder.image_select_coupon.setImageResource(R.drawable.order_payment_selected);
                    App.getSharedPreferencesUtil().setValue("select_coupon_info",i);
                }else{
                    holder.image_select_coupon.setImageResource(R.drawable.order_payment_unselected);
                    App.getSharedPreferencesUtil().setValue("select_coupon_info",-1);
                }

                notifyDataSetChanged();
            }
        });

        return view;
    }

    class ViewHolder {
        private TextView tv_price;
        private TextView tv_name;
        private TextView tv_scene;
        private TextView tv_use_yuejing_coin;
        private TextView tv_end_time;
        private ImageView image_select_coupon;
        private LinearLayout ll_coupon_info;
        private TextView tv_is_use;
    }
}
