/*
 * Fills menu rows from a list of MineMenuItem. Each row gets the item's drawable resource as its
 * icon and its title, and shows a red-dot image only when hasnew is set. A passed-in convertView
 * is reused, but the child views are looked up again on every call because no holder is cached.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.ui.mine.MineFragment;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * “我的”页的菜单行：图标、标题、右侧状态文字(bind_hardware，默认隐藏，由页面按需显示)和新消息红点。
 * 调用方用 getView(i, null, null) 逐行取出加到自己的布局里。
 */
public class MineAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MineFragment.MineMenuItem> datas;

    public MineAdapter(Context context, List<MineFragment.MineMenuItem> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent the inflater does not apply the row root's layout params.
            convertView = inflater.inflate(R.layout.item_mine_menu, null);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_item_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_item_sign);
        TextView stateView = (TextView) convertView.findViewById(R.id.bind_hardware);
        ImageView newView = (ImageView) convertView.findViewById(R.id.iv_new_msg);

        MineFragment.MineMenuItem item = datas.get(position);
        // imageUrl is an int resource id here, since setImageResource takes one.
        iconView.setImageResource(item.imageUrl);
        titleView.setText(item.title);
        // Hidden on every bind; anything that needs the state text must make it visible after
        // getView returns.
        stateView.setVisibility(View.GONE);
        // INVISIBLE keeps the dot's space in the layout, whereas GONE would remove it.
        newView.setVisibility(item.hasnew ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
