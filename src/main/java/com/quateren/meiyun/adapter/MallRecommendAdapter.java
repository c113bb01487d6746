/*
 * Binds hot products to RecyclerView rows, showing image, name, short description and price. A tap
 * on a row reports its position to the listener. The long name is used when present, and the price
 * appears only when non-empty. The adapter keeps the caller's list itself, so changes need a
 * notify.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.engine.model.HotProductBean;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 推荐(热卖)商品列表：图片、名称、简介和价格，点击按位置回调。持有调用方的同一个 list。
 */
public class MallRecommendAdapter extends RecyclerView.Adapter<MallRecommendAdapter.ViewHolder> {

    private Context context;
    private List<HotProductBean> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MallRecommendAdapter(Context context, List<HotProductBean> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params and
        // leaves the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_recommend, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position is stored on the row and read back on click, so the listener gets the
        // position from the most recent bind.
        viewHolder.itemView.setTag(i);

        HotProductBean bean = mDatas.get(i);
        // ImageLoader fills the recycled ImageView from the product image URL.
        ImageLoader.getInstance().displayImage(bean.getImg(), viewHolder.ivImg);
        // 有长名称时用长名称
        String name = TextUtils.isEmpty(bean.getH_long_name()) ? bean.getH_name() : bean.getH_long_name();
        viewHolder.tvName.setText(name);
        viewHolder.tvDesc.setText(bean.getDesc_limit());
        // An empty or null price clears the text so that a recycled row does not show the previous
        // product's price.
        if (TextUtils.isEmpty(bean.getPrice_hot())) {
            viewHolder.tvPrice.setText("");
        } else {
            // The currency text from the string resource goes before the price string.
            viewHolder.tvPrice.setText(context.getString(R.string.money_unit) + bean.getPrice_hot());
        }

        // Set again on every bind, replacing the listener from the row's earlier use.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns off tap reporting.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up the four child views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvDesc;
        TextView tvPrice;

        public ViewHolder(View view) {
            super(view);
            ivImg = (ImageView) view.findViewById(R.id.iv_goods_img);
            tvName = (TextView) view.findViewById(R.id.tv_goods_name);
            tvDesc = (TextView) view.findViewById(R.id.tv_goods_desc);
            tvPrice = (TextView) view.findViewById(R.id.tv_goods_price);
        }
    }
}
