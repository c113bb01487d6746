/*
 * Shows each UserInfoActivity.InfoMenuItem as a row with its title and value. The adapter holds
 * the list by reference, and setData replaces it and redraws.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.meiyun.ui.mine.UserInfoActivity;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 用户信息列表adapter
 *
 */
public class UserItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UserInfoActivity.InfoMenuItem> datas;


    /**
     * The inflater is built once from the given context and reused for every row.
     */
    public UserItemAdapter(Context context, List<UserInfoActivity.InfoMenuItem> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }


    public void setData(List<UserInfoActivity.InfoMenuItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter holds, so changes to it appear after the next redraw.
     */
    public List<UserInfoActivity.InfoMenuItem> getDatas() {
        return datas;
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
        // Only new rows are inflated. The two TextViews are looked up again on every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.view_userinfo_list_item, null);
        // The title goes into the tv_item_sign view and the value into tv_item_sub_name.
        TextView subNameView = (TextView) convertView.findViewById(R.id.tv_item_sign);
        TextView valueView = (TextView) convertView.findViewById(R.id.tv_item_sub_name);

        UserInfoActivity.InfoMenuItem data = datas.get(position);
        subNameView.setText(data.title);
        valueView.setText(data.value);
        return convertView;
    }


}
