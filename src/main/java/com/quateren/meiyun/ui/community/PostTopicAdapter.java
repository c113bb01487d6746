/*
 * Backs a list of topics with one TextView row each, reusing convertView but finding the name view
 * again on every bind. The list can be given at construction or replaced later through
 * setTopicList, which also redraws. A null list shows no rows.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.Topic;

import java.util.List;

/**
 * 发帖时选择话题的列表，一行一个话题名（去掉 '#'）。
 */
public class PostTopicAdapter extends BaseAdapter {

    private Context context;
    private List<Topic> topicList;

    public PostTopicAdapter(Context context, List<Topic> topicList) {
        this.context = context;
        this.topicList = topicList;
    }

    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_post_topic, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_topic_name);
        String name = topicList.get(position).name;
        // replaceAll takes a regex, but '#' has no special meaning there, so every '#' is removed.
        // Nothing is trimmed: '#Yoga#' shows as 'Yoga', and any surrounding spaces remain.
        nameView.setText(name == null ? "" : name.replaceAll("#", ""));
        return convertView;
    }
}
