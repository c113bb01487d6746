/*
 * Shows hot search words as one-line rows. It keeps the caller's list directly and caches each
 * row's text view in a ViewHolder stored in the view tag.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.yuejing.R;

import java.util.List;

/**
 * 热门搜索词列表，一行一个词。持有调用方的同一个 list。
 */
public class SearchHotAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> datas;

    public SearchHotAdapter(Context context, List<String> datas) {
        // Kept without copying; edits to the caller's list appear after notifyDataSetChanged.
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
        ViewHolder holder;
        // Only a newly inflated row gets a holder; a reused row brings one in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_hotsearchitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.hotsearch_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(datas.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
