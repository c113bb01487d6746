/*
 * Binds custom record items to RecyclerView rows that show the name and a selected or unselected
 * icon, chosen from the sign of the item's index. A tap on a row reports its position to the
 * listener. The adapter holds the caller's list itself, so any flip of an index only shows after
 * the caller notifies.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.StatusItem;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 自定义记录项：名称和是否选中。index 小于 0 为选中（日历只显示这些项），大于 0 为未选中（调用方点击时取反）。
 */
public class CalendarSelectAdapter extends RecyclerView.Adapter<CalendarSelectAdapter.ViewHolder> {

    private Context context;
    private List<StatusItem> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public CalendarSelectAdapter(Context context, List<StatusItem> datas) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_select, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position is stored on the row and read back on click, so the listener gets the
        // position from the most recent bind.
        viewHolder.itemView.setTag(i);

        StatusItem statusItem = mDatas.get(i);
        viewHolder.tvName.setText(statusItem.getStatusName());
        // Only a strictly negative index shows as selected. An index of 0 shows as unselected, and
        // negating it does not change that.
        if (statusItem.getIndex() < 0) {
            viewHolder.ivSelect.setImageResource(R.drawable.ic_calendar_selected_more_item);
        } else {
            viewHolder.ivSelect.setImageResource(R.drawable.ic_calendar_unselected_more_item);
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
     * Looks up the name and icon views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivSelect;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_status_name);
            ivSelect = (ImageView) view.findViewById(R.id.iv_status_select);
        }
    }
}
