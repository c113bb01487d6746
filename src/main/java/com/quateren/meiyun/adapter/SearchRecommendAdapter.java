/*
 * Shows recommended labels in a grid, and tapping one opens NewPregnantKnowledgeListActivity for
 * that label. The intent carries the label name as title, its id as labelId and the string "1" as
 * fromRecommend.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.LabelItem;
import com.quateren.meiyun.ui.newmain.NewPregnantKnowledgeListActivity;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 搜索页推荐标签的网格。点一个标签打开该标签的文章列表（labelId + fromRecommend，按推荐分类加载）。
 * 持有调用方的同一个 list。
 */
public class SearchRecommendAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<LabelItem> datas;

    public SearchRecommendAdapter(Context context, List<LabelItem> datas) {
        this.context = context;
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
            convertView = inflater.inflate(R.layout.item_search_recommend, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_label_name);
        // final so the click listener can capture this row's label; since a new listener is set on
        // every getView, a recycled cell opens the label it was last bound to.
        final LabelItem labelItem = datas.get(position);
        nameView.setText(labelItem.getLabel_name());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with the context passed to the constructor.
                Intent intent = new Intent(context, NewPregnantKnowledgeListActivity.class);
                intent.putExtra("title", labelItem.getLabel_name());
                intent.putExtra("labelId", labelItem.getLabel_id());
                // Passed as the String "1", not as an int or boolean, so the receiving side must
                // read it as a string extra.
                intent.putExtra("fromRecommend", "1");
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
