/*
 * Shows a list of ImageData entries as images in a RecyclerView, inflating one item per entry and
 * loading each url with Picasso into the holder's ImageView. Each bind stores the position as the
 * item view's tag. It also installs a click listener that reads that tag back and passes it to the
 * listener set through setOnItemClickListener, when one is set. A null list shows no items.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.engine.model.ImageData;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewGoodsPicAdapter extends RecyclerView.Adapter<NewGoodsPicAdapter.ViewHolder> {
    private Context context;
    private List<ImageData> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public NewGoodsPicAdapter(Context context, List<ImageData> datats) {
        this.context = context;
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shopping_goods_detail_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The click handler reads this tag, so it must be set on every bind; otherwise a recycled
        // view keeps the tag of the row it showed before.
        viewHolder.itemView.setTag(position);
        ImageData imageData = mDatas.get(position);
        if (!TextUtils.isEmpty(imageData.url)) {
            // RGB_565 decodes with two bytes per pixel and no alpha channel, half the memory of
            // the default ARGB_8888.
            Picasso.with(context).load(imageData.url).config(Bitmap.Config.RGB_565).into(viewHolder.icDetail);
        } else {
            // Cancelling first stops an earlier load for a recycled holder from landing after the
            // image is cleared, which would show another row's picture.
            Picasso.with(context).cancelRequest(viewHolder.icDetail);
            viewHolder.icDetail.setImageDrawable(null);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int)v.getTag());
                }
            }
        });
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ic_detail)
        ImageView icDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills icDetail here through the generated binding, so the field is set
            // before any onBindViewHolder call.
            ButterKnife.bind(this, itemView);
        }
    }
}
