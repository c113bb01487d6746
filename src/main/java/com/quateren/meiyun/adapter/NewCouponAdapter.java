/*
 * Lists coupons in an AdapterView, styling each row by the type fixed at construction and letting
 * the user pick one coupon. setCouponInfoList swaps in the data and redraws. getView reuses rows
 * through a ViewHolder kept in the view's tag and sets the name, scene, validity text, colors and
 * background, plus the visibility of the exchange row, state label and selection icon. The chosen
 * position is kept in shared preferences under select_coupon_info rather than in the adapter, with
 * -1 meaning none. Every row compares its own position against it, so only one coupon can be
 * selected at a time.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.yuejing.R;

import java.util.List;

public class NewCouponAdapter extends BaseAdapter{

    private Context context;
    private List<CouponInfo> couponInfoList;
    /**
     * Row style selector. Type 3 shows coupons for exchange with a point price, 0 and 4 show a
     * date range and an unused state, and 1 and 2 show gray rows with their own state labels. Type
     * 4 is the only one with a visible selection icon.
     */
    private int type;

    public NewCouponAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }


    /**
     * The list is kept by reference, and notifyDataSetChanged makes the view ask again for the
     * count and rows.
     */
    public void setCouponInfoList(List<CouponInfo> couponInfoList) {
        this.couponInfoList = couponInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0, so getView runs only after a non-empty list is set.
        return couponInfoList == null || couponInfoList.size() == 0 ? 0 : couponInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated without a parent and its views are looked up once; recycled rows
        // take the holder from their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.view_new_coupon_item, null);
            holder.ll_coupon_bg = (LinearLayout) view.findViewById(R.id.ll_coupon_bg);
            holder.tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
            holder.tv_coupon_use_condition = (TextView) view.findViewById(R.id.tv_coupon_use_condition);
            holder.tv_coupon_use_time = (TextView) view.findViewById(R.id.tv_coupon_use_time);
            holder.tv_coupon_credit = (TextView) view.findViewById(R.id.tv_coupon_credit);
            holder.tv_coupon_use_state = (TextView) view.findViewById(R.id.tv_use_state);
            holder.rl_convert_coupon = (LinearLayout) view.findViewById(R.id.ll_convert_coupon);
            holder.tv_convert = (TextView) view.findViewById(R.id.tv_convert);
            holder.image_select_coupon = (ImageView) view.findViewById(R.id.image_coupon_select);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        CouponInfo couponInfo = couponInfoList.get(i);
        holder.tv_coupon_name.setText(couponInfo.coupon_name);
        holder.tv_coupon_use_condition.setText(couponInfo.scene);
        if(type == 3){
            holder.tv_coupon_use_time.setText("有效期: 兑换90天内有效");
            holder.tv_coupon_name.setTextColor(Color.parseColor("#fe6ea4"));
            holder.tv_coupon_credit.setText(String.valueOf(couponInfo.exchange_point) + "精币");
            holder.rl_convert_coupon.setVisibility(View.VISIBLE);
            holder.tv_coupon_use_state.setVisibility(View.INVISIBLE);
            holder.ll_coupon_bg.setBackgroundResource(R.drawable.ic_new_coupon_red_bg);
            holder.image_select_coupon.setVisibility(View.GONE);
        }else {
            if (type == 0 || type == 4) {
                // Types 0 and 4 show the span from exchange_time to deadline, each formatted with
                // the yyyy.MM.dd pattern.
                String timeStart = DateUtil.convertSecondsToDetailTime(String.valueOf(couponInfo.exchange_time), "yyyy.MM.dd");
                String timeEnd = DateUtil.convertSecondsToDetailTime(String.valueOf(couponInfo.deadline), "yyyy.MM.dd");
                holder.tv_coupon_use_time.setText("有效期: " + timeStart + " — " + timeEnd);
            } else {
                holder.tv_coupon_use_time.setText("有效期: 兑换90天内有效");
            }
            holder.rl_convert_coupon.setVisibility(View.INVISIBLE);
            holder.tv_coupon_use_state.setVisibility(View.VISIBLE);
            // Each case sets the name color, background, state text and icon visibility. A type
            // other than 0, 1, 2 or 4 reaching this switch keeps whatever the recycled row had.
            switch (type) {
                case 0:
                    holder.tv_coupon_name.setTextColor(Color.parseColor("#fe6ea4"));
                    holder.ll_coupon_bg.setBackgroundResource(R.drawable.ic_new_coupon_red_bg);
                    holder.tv_coupon_use_state.setText("未使用");
                    holder.image_select_coupon.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.tv_coupon_name.setTextColor(Color.parseColor("#999999"));
                    holder.ll_coupon_bg.setBackgroundResource(R.drawable.ic_new_coupon_gray_bg);
                    holder.tv_coupon_use_state.setText("已过期");
                    holder.image_select_coupon.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_coupon_name.setTextColor(Color.parseColor("#999999"));
                    holder.ll_coupon_bg.setBackgroundResource(R.drawable.ic_new_coupon_gray_bg);
                    holder.tv_coupon_use_state.setText("已使用");
                    holder.image_select_coupon.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.tv_coupon_name.setTextColor(Color.parseColor("#fe6ea4"));
                    holder.ll_coupon_bg.setBackgroundResource(R.drawable.ic_new_coupon_red_bg);
                    holder.tv_coupon_use_state.setText("未使用");
                    holder.image_select_coupon.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Every bind recomputes the icon from the stored position, so recycled rows never keep a
        // stale check.
        if(App.getSharedPreferencesUtil().getValue("select_coupon_info", -1) == i){
            holder.image_select_coupon.setImageResource(R.drawable.pink_selected);
        }else{
            holder.image_select_coupon.setImageResource(R.drawable.order_payment_unselected);
        }


        // A final copy lets the anonymous listener reach this row's holder.
        final ViewHolder finalHolder2 = holder;
        holder.image_select_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping toggles the selection. For example, with 2 stored, tapping row 5 stores
                // 5, and tapping row 2 stores -1. notifyDataSetChanged then redraws all rows, so
                // the previously checked row goes back to unselected.
                if(App.getSharedPreferencesUtil().getValue("select_coupon_info", -1) != i){
                    finalHolder2.image_select_coupon.setImageResource(R.drawable.pink_selected);
                    App.getSharedPreferencesUtil().setValue("select_coupon_info", i);
                }else{
                    finalHolder2.image_select_coupon.setImageResource(R.drawable.order_payment_unselected);
                    App.getSharedPreferencesUtil().setValue("select_coupon_info", -1);
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class ViewHolder{
        private LinearLayout ll_coupon_bg;
        private TextView tv_coupon_name;
        private TextView tv_coupon_use_condition;
        private TextView tv_coupon_use_time;
        private TextView tv_coupon_credit;
        private TextView tv_coupon_use_state;
        private LinearLayout rl_convert_coupon;
        private TextView tv_convert;
        private ImageView image_select_coupon;
    }

}
