/*
 * Feeds a list of favourited knowledge articles, with each row showing a title and an image loaded
 * from the item's URL through Universal Image Loader's shared instance. setNewData replaces the
 * list and redraws; until then the list is null and no rows show.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.KnowledgeCategoryItem;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 知识库收藏
 */
public class KnowledgeFavoritesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<KnowledgeCategoryItem> datas;
    private Context context;
    public KnowledgeFavoritesAdapter(Context context) {
        this.context = context;
        // Null until setNewData; getCount then reports zero, so the list never calls getItem or
        // getView on it.
        this.datas = null;
        inflater = LayoutInflater.from(context);
    }
    /**
     * 设置新数据
     * @param datas 新的数据
     */
    public void setNewData(List<KnowledgeCategoryItem>  datas) {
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
            // Inflated without a parent. Recycled rows are reused, with child views looked up
            // again on each call.
            convertView = inflater.inflate(R.layout.item_article_fav, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_title);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_pic);
        KnowledgeCategoryItem data = datas.get(location);
        nameView.setText(data.title);
        // The image loads asynchronously, and the SimpleImageLoadingListener passed here has empty
        // callbacks, so nothing extra runs when loading finishes.
        ImageLoader.getInstance().displayImage(data.imageUrl,iconView,new SimpleImageLoadingListener());
        return convertView;
    }
}
