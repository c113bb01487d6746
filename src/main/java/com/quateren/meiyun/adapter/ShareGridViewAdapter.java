/*
 * Renders one grid cell per sharing platform with the tab_spec_main layout. Each cell's icon is
 * set from a drawable resource id and its label from socialName. QasDetailAdapter is a subclass
 * that adds nothing.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.ShareSocial;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的网格：每个平台一个图标和名称（与 ShareView 里的分享网格相同）。
 */
public class ShareGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with its argument, so the initial list is never
     * what the adapter reads.
     */
    private List<ShareSocial> datas = new ArrayList<ShareSocial>();

    public ShareGridViewAdapter(Context context, List<ShareSocial> datas) {
        inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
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
            // Views are reused when passed in, but the icon and title are looked up again on every
            // call.
            convertView = inflater.inflate(R.layout.tab_spec_main, null);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.tab_item_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.tab_item_text);
        ShareSocial data = datas.get(position);
        // iconResId is an int drawable resource, not a URL, so no image loader is involved.
        iconView.setImageResource(data.iconResId);
        titleView.setText(data.socialName);
        return convertView;
    }
}
