/*
 * Deprecated list adapter that shows knowledge library items, one row per item with its title,
 * description and a browse count after the browse label string. The list may be absent, and
 * setNewData swaps it in and asks the list view to redraw.
 */
package com.quateren.meiyun.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.KnowledgeLibItem;
import com.quateren.yuejing.R;

import java.util.List;

@Deprecated
public class HomeItemAdapter extends BaseAdapter {
    private Context context;
    private List<KnowledgeLibItem> datas;
    private LayoutInflater inflater;

    public HomeItemAdapter(Context context) {
        this.context = context;
        datas = null;
        inflater = LayoutInflater.from(context);
    }

    public HomeItemAdapter(Context context, List<KnowledgeLibItem> list) {
        this.context = context;
        datas = list;
        inflater = LayoutInflater.from(context);
    }

    public void setNewData(List<KnowledgeLibItem> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows until setNewData supplies
        // data.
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
    public View getView(int location, View converView, ViewGroup parent) {
        if (converView == null) {
            converView = inflater.inflate(R.layout.new_main_list_item, null);
        }
        TextView nameView = (TextView) converView.findViewById(R.id.tv_item_name);
        TextView subNameView = (TextView) converView.findViewById(R.id.tv_item_sign);
        TextView countView = (TextView) converView.findViewById(R.id.tv_read_count);
        ImageView view = (ImageView) converView.findViewById(R.id.iv_head_icon);
        KnowledgeLibItem data = datas.get(location);
        nameView.setText(data.title);
        subNameView.setText(data.describe);
        countView.setText(context.getString(R.string.browse) + data.count);

        return converView;
    }
}
