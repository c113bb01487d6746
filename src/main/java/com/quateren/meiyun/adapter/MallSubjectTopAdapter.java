/*
 * Binds each tag in the caller's list to one horizontal RecyclerView cell showing its model name,
 * and reports taps by adapter position to an optional listener. The position is written into the
 * item view's tag during binding and read back in the click handler, so a recycled view reports
 * the position it was most recently bound to.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.MallSubjectReturn;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 专题页顶部的横向标签：标签名，点击按位置回调。持有调用方的同一个 list。
 */
public class MallSubjectTopAdapter extends RecyclerView.Adapter<MallSubjectTopAdapter.ViewHolder> {

    private Context context;
    private List<MallSubjectReturn.TagListBean> mDatas;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing because the handler
     * checks it first.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MallSubjectTopAdapter(Context context, List<MallSubjectReturn.TagListBean> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells instead of a NullPointerException.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_subject_top, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Rebinding a recycled view overwrites this tag, which is what keeps the reported position
        // current.
        viewHolder.itemView.setTag(i);
        viewHolder.tvName.setText(mDatas.get(i).getModel_name());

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
     * Can be called before or after binding, since each click handler reads the field at the
     * moment of the tap.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_tag_name);
        }
    }
}
