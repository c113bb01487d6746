/*
 * Reports zero rows, so an AdapterView never requests a view from it. getView would still inflate
 * item_shopping_grid if called, without binding any data.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quateren.yuejing.R;

/**
 * 旧版商城搜索结果网格。这个旧页面没有任何数据来源，所以没有条目。
 */
@Deprecated
public class ShoppingSearchDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public ShoppingSearchDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, matching the zero count.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_grid, null);
        }
        return convertView;
    }
}
