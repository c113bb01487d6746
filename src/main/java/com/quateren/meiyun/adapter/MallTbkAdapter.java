/*
 * Binds Taobao affiliate items to grid cells: the picture is loaded asynchronously by Universal
 * Image Loader, the title is set directly, and both prices are prefixed with the app's money_unit
 * string. The position is kept in the item view's tag at bind time and handed to the optional
 * click listener when a cell is tapped.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.engine.model.NTbkItemBean;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 淘宝客商品网格：图片、标题、折扣价和划线的原价，点击按位置回调。持有调用方的同一个 list。
 */
public class MallTbkAdapter extends RecyclerView.Adapter<MallTbkAdapter.ViewHolder> {

    private Context context;
    private List<NTbkItemBean> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MallTbkAdapter(Context context, List<NTbkItemBean> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_tbk, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Overwritten on every bind, so a recycled cell reports its current position when tapped.
        viewHolder.itemView.setTag(i);

        NTbkItemBean bean = mDatas.get(i);
        ImageLoader.getInstance().displayImage(bean.getPict_url(), viewHolder.ivPic);
        viewHolder.tvTitle.setText(bean.getTitle());
        // Read on every bind; for a final price of 39.9 the cell shows the unit string immediately
        // followed by 39.9, with no space.
        String unit = context.getString(R.string.money_unit);
        if (bean.getZk_final_price() != null) {
            viewHolder.tvPrice.setText(unit + bean.getZk_final_price());
        } else {
            // Cleared explicitly so a recycled cell does not keep the previous item's price.
            viewHolder.tvPrice.setText("");
        }
        // Null or empty reserve prices take the else branch and leave the field blank.
        if (!TextUtils.isEmpty(bean.getReserve_price())) {
            viewHolder.tvReservePrice.setText(unit + bean.getReserve_price());
            // setFlags replaces all paint flags with strike-through plus anti-aliasing; the flag
            // stays on the recycled view's paint, so the blank branch only needs to clear the
            // text.
            viewHolder.tvReservePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            viewHolder.tvReservePrice.setText("");
        }

        // A new listener is attached on each bind; it reads mOnItemClickListener at tap time, so a
        // listener set later still receives taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvReservePrice;

        public ViewHolder(View view) {
            super(view);
            ivPic = (ImageView) view.findViewById(R.id.iv_tbk_pic);
            tvTitle = (TextView) view.findViewById(R.id.tv_tbk_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_tbk_price);
            tvReservePrice = (TextView) view.findViewById(R.id.tv_tbk_reserve_price);
        }
    }
}
