/*
 * Lists favourited articles with a title and an image, and holds no data until setData hands over
 * a list and triggers a refresh. Each row falls back to the article's category icon when its own
 * icon is empty.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 收藏的知识文章/专题：标题和图片。setData 之前没有数据。
 */
public class NewArticleFavoritesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Article> datas;

    /**
     * datas stays null here, so getCount reports 0 until setData is called.
     */
    public NewArticleFavoritesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 保存调用方的 list 并刷新
     */
    public void setData(List<Article> datas) {
        this.datas = datas;
        // Makes the attached list re-query getCount and getView with the new list.
        notifyDataSetChanged();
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
            convertView = inflater.inflate(R.layout.item_article_fav, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_title);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_pic);

        Article article = datas.get(position);
        nameView.setText(article.getTitle());
        // For example, a null or "" icon loads category_icon, while any non-empty icon is used
        // even when category_icon is also set.
        String img = TextUtils.isEmpty(article.getIcon()) ? article.getCategory_icon() : article.getIcon();
        ImageLoader.getInstance().displayImage(img, iconView);
        return convertView;
    }
}
