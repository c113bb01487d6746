/*
 * Shows test-result suggestions one per row, numbered from 1, and stays empty until setSuggest is
 * called.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.yuejing.R;

import java.util.ArrayList;

/**
 * 备孕测试结果里的建议，一条一行，前面加序号，例如 "1. 多运动"。
 */
public class PregnantTestResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> suggest;

    public PregnantTestResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSuggest(ArrayList<String> suggest) {
        // The caller's list is kept as is; notifyDataSetChanged makes the list redraw with it at
        // once.
        this.suggest = suggest;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null before setSuggest, which gives zero rows.
        return suggest == null ? 0 : suggest.size();
    }

    @Override
    public Object getItem(int position) {
        return suggest.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pregnant_test_result, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_suggest);
        // position is 0-based, so position 0 holding "Exercise more" is shown as "1. Exercise
        // more".
        textView.setText((position + 1) + ". " + suggest.get(position));
        return convertView;
    }
}
