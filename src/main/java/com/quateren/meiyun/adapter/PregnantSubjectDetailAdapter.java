/*
 * Binds the articles of a subject to RecyclerView rows, loading each picture asynchronously and
 * setting its name and description. The adapter position is stored in the item view's tag at bind
 * time and read back when the row is tapped, then passed to an optional listener.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.engine.model.SubjectDetailList;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 备孕专题里的文章列表：图片、标题和简介，点击按位置回调。持有调用方的同一个 list。
 */
public class PregnantSubjectDetailAdapter extends RecyclerView.Adapter<PregnantSubjectDetailAdapter.ViewHolder> {

    private Context context;
    private List<SubjectDetailList> mDatas;
    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public PregnantSubjectDetailAdapter(Context context, List<SubjectDetailList> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pregnant_subject_detail, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Rewritten on each bind, so a recycled row always reports the position it currently
        // shows.
        viewHolder.itemView.setTag(i);

        SubjectDetailList detail = mDatas.get(i);
        // Universal Image Loader fetches the picture asynchronously into the row's ImageView.
        ImageLoader.getInstance().displayImage(detail.getSubListPic(), viewHolder.ivPic);
        viewHolder.tvName.setText(detail.getSubListName());
        viewHolder.tvDesc.setText(detail.getSubListDes());

        // The handler reads mOnItemClickListener when the tap happens, so setting the listener
        // after the rows are bound still works.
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
     * May be called at any time; a null argument turns tap reporting off again.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up the three child views once when the holder is created, so binding does no view
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvDesc;

        public ViewHolder(View view) {
            super(view);
            ivPic = (ImageView) view.findViewById(R.id.iv_subject_pic);
            tvName = (TextView) view.findViewById(R.id.tv_subject_name);
            tvDesc = (TextView) view.findViewById(R.id.tv_subject_desc);
        }
    }
}
