/*
 * List adapter for community system notifications held as Umeng comm Notification beans. Each row
 * shows a timestamp, the sender's avatar and the message text. setData swaps in a new list and
 * refreshes. getView reuses rows through a ViewHolder stored as the view tag, and it hides the
 * timestamp when it matches the previous row's, so notices with the same time share one label.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.Notification;

import java.util.List;

public class CommunitySystemNotificationAdapter extends BaseAdapter {
    private List<Notification> notificationList;
    private Context context;
    public CommunitySystemNotificationAdapter(Context mcontext) {
        this.context = mcontext;
    }

    public void setData(List<Notification> notificationList){
        this.notificationList = notificationList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return notificationList!= null && notificationList.size()!= 0?notificationList.size():0;
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row, so callers cannot look up
        // notifications through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            view = View.inflate(context, R.layout.activity_administrator_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_time = (TextView) view.findViewById(R.id.admin_time);
            viewHolder.ic_avatar = (SelectableRoundedImageView)  view.findViewById(R.id.admin_icon);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.admin_message);

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Notification notification = notificationList.get(i);
        // The first row always shows its time. For timestamps [10:00, 10:00, 10:05] the labels are
        // shown, hidden and shown.
        if (i == 0){
            viewHolder.tv_time.setVisibility(View.VISIBLE);
        }else {
            // Uses string equality on timeStamp, so only identical text merges two rows under one
            // label.
            if (notification.timeStamp.equals(notificationList.get(i - 1).timeStamp)) {
                viewHolder.tv_time.setVisibility(View.GONE);
            } else {
                viewHolder.tv_time.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.tv_time.setText(notification.timeStamp);
        // The avatar comes from the notification sender's iconUrl.
        ImageLoader.getInstance().displayImage(notification.from.iconUrl,viewHolder.ic_avatar);
        viewHolder.tv_content.setText(notification.msg);

        return view;
    }

    class ViewHolder {
        private TextView tv_time;
        private SelectableRoundedImageView ic_avatar;
        private TextView tv_content;
    }
}
