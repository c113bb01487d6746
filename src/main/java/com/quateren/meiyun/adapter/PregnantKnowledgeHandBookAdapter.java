/*
 * Fills a grid of handbook categories with an icon loaded by URL, the title text, and a new label
 * that is visible only while the item's hasNew flag is true. Each inflated cell carries a
 * ViewHolder in its tag, so a reused convertView skips the findViewById lookups.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.engine.model.NewKnowledgeLibItem;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 首页备孕手册的分类网格：图标、标题，有新文章时显示“新”。持有调用方的同一个 list。
 */
public class PregnantKnowledgeHandBookAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NewKnowledgeLibItem> datas;

    public PregnantKnowledgeHandBookAdapter(Context context, List<NewKnowledgeLibItem> datas) {
        // The caller's list is kept as is, so later changes to it show only after
        // notifyDataSetChanged.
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
        // The holder is stored as the tag only in this branch, so the cast in the else branch
        // assumes every convertView was inflated by this adapter.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pregnant_knowledge_hand_book, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_handbook_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_handbook_title);
            holder.newTag = (TextView) convertView.findViewById(R.id.tv_handbook_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewKnowledgeLibItem item = datas.get(position);
        // Loaded asynchronously into the reused ImageView by Universal Image Loader.
        ImageLoader.getInstance().displayImage(item.iconUrl, holder.icon);
        holder.title.setText(item.itemTitle);
        // 点击时调用方 removeNew()，刷新后标记消失
        holder.newTag.setVisibility(item.hasNew ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Caches the three child views of one cell; one is created for each inflated view and then
     * reused for its lifetime.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView newTag;
    }
}
