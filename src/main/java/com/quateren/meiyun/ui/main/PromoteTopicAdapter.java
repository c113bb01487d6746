/*
 * Binds a list of knowledge category items to list rows, inflating a row layout only when no
 * recycled row is offered. The list may be null, in which case getCount reports zero rows;
 * setNewData swaps the list and notifies the attached view to redraw.
 */
package com.quateren.meiyun.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.KnowledgeCategoryItem;
import com.quateren.yuejing.R;

import java.util.List;

@Deprecated
public class PromoteTopicAdapter extends BaseAdapter {

    private List<KnowledgeCategoryItem> datas;
    private LayoutInflater inflater;
    private Context context;

    public PromoteTopicAdapter(Context context) {
        this.context = context;
        datas = null;
        inflater = LayoutInflater.from(context);
    }

    public PromoteTopicAdapter(Context context, List<KnowledgeCategoryItem> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    public void setNewData(List<KnowledgeCategoryItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are not asked for positions in it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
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
        KnowledgeCategoryItem data = datas.get(location);

        nameView.setText(data.subTitle);
        // The second line of the row combines title and less, separated by a newline.
        subNameView.setText(data.title + "\n" + data.less);
        // The browse label and the read count are joined with no separator.
        countView.setText(context.getString(R.string.browse) + data.readCount);
        return converView;
    }

}
