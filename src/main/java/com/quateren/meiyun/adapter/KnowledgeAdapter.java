/*
 * Feeds a list of knowledge-library entries, showing each entry's title, its description, and its
 * count followed by a string resource. The list is empty until setNewData hands over data,
 * replacing the reference and redrawing.
 */
package com.quateren.meiyun.adapter;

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

/**
 * 知识库主页
 */
public class KnowledgeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<KnowledgeLibItem> datas;
    private Context context;
    public KnowledgeAdapter(Context context) {
        this.context = context;
        // Null until setNewData; getCount treats it as zero rows, so getItem and getView are not
        // reached before then.
        this.datas = null;
        inflater = LayoutInflater.from(context);
    }
    /**
     * 设置新数据
     * @param datas 新的数据
     */
    public void setNewData(List<KnowledgeLibItem>  datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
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
    public View getView(int location, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent. Rows are recycled without a holder, so child views are
            // looked up on each call.
            convertView = inflater.inflate(R.layout.knowledge_list_item, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
        TextView subNameView = (TextView) convertView.findViewById(R.id.tv_item_sign);
        TextView countView = (TextView) convertView.findViewById(R.id.tv_read_count);

        KnowledgeLibItem data = datas.get(location);
        nameView.setText(data.title);
        subNameView.setText(data.describe);
        // The count is joined to a localized suffix, so a count of 12 shows "12" followed by that
        // resource's text.
        countView.setText(data.count + context.getString(R.string.piece));

        ImageView view = (ImageView) convertView.findViewById(R.id.iv_topic_icon);

        return convertView;
    }
}
