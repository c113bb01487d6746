/*
 * Binds a day's reminder list to RecyclerView rows that show the time and the content. A tap on a
 * row's delete icon is reported to the listener with that row's position. The adapter keeps the
 * caller's list itself, not a copy, so the caller must notify after every change. Taps made before
 * a listener is set do nothing.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.TaskAlarmTodo;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 日历某天的待办提醒列表：提醒时间和内容，点右边的关闭图标回调位置（调用方删除该提醒）。
 * 持有调用方的同一个 list，调用方改完 list 后 notifyDataSetChanged。
 */
public class CalendarRemindAdapter extends RecyclerView.Adapter<CalendarRemindAdapter.ViewHolder> {

    private Context context;
    private List<TaskAlarmTodo> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public CalendarRemindAdapter(Context context, List<TaskAlarmTodo> datas) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_remind, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        TaskAlarmTodo taskAlarmTodo = mDatas.get(i);
        viewHolder.tvTime.setText(taskAlarmTodo.getHourTime());
        viewHolder.tvContent.setText(taskAlarmTodo.getNotifyContent());

        // 位置放在 tag 里，点击时读回
        viewHolder.ivDelete.setTag(i);
        // A new click listener is set on every bind. The position is read from the tag at tap
        // time, so the listener gets the position the row was last bound to. If the list changes
        // without a notify, that position can be out of date.
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag holds a boxed Integer, and the cast unboxes it.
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
     * Looks up the child views once for each inflated row, so binding does not call findViewById
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvContent;
        ImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            tvTime = (TextView) view.findViewById(R.id.tv_remind_time);
            tvContent = (TextView) view.findViewById(R.id.tv_remind_content);
            ivDelete = (ImageView) view.findViewById(R.id.iv_remind_delete);
        }
    }
}
