/*
 * List adapter for the private chat with community administrators. Each row layout holds both a
 * left and a right bubble, and getView shows one and hides the other according to who sent the
 * message. Rows are recycled through a ViewHolder, so every visible field is rewritten on each
 * bind. Because the adapter keeps the caller's list, changes made to that list appear once the
 * list view is refreshed.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.engine.model.AdministratorBean;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 与社区管理员的私信：管理员发来的在左边，自己发的在右边，每条上面显示时间。
 * 持有调用方的同一个 list。
 */
public class AdministratorAdapter extends BaseAdapter {

    private Context context;
    private List<AdministratorBean> list;

    public AdministratorAdapter(Context context, List<AdministratorBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_administrator_chat, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_chat_left);
            holder.ic_left = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_chat_left_icon);
            holder.tv_left = (TextView) convertView.findViewById(R.id.tv_chat_left_content);
            holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_chat_right);
            holder.ic_right = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_chat_right_icon);
            holder.tv_right = (TextView) convertView.findViewById(R.id.tv_chat_right_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdministratorBean bean = list.get(position);
        // The time is set on every row, including recycled ones.
        holder.tv_time.setText(bean.getTime());

        SelectableRoundedImageView icon;
        if (bean.isComMeg()) {
            // Both bubbles' visibility is set on each bind, since a recycled row may still show
            // the other side.
            holder.ll_left.setVisibility(View.VISIBLE);
            holder.ll_right.setVisibility(View.GONE);
            holder.tv_left.setText(bean.getContent());
            icon = holder.ic_left;
        } else {
            holder.ll_left.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.VISIBLE);
            holder.tv_right.setText(bean.getContent());
            icon = holder.ic_right;
        }
        // An empty icon URL falls back to the default avatar; setting it explicitly stops a
        // recycled row from keeping the last loaded image.
        if (TextUtils.isEmpty(bean.getIcon())) {
            icon.setImageResource(R.drawable.meiyun_profile_avatar);
        } else {
            ImageLoader.getInstance().displayImage(bean.getIcon(), icon);
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        private TextView tv_time;
        private LinearLayout ll_left;
        private SelectableRoundedImageView ic_left;
        private TextView tv_left;
        private LinearLayout ll_right;
        private SelectableRoundedImageView ic_right;
        private TextView tv_right;
    }
}
