/*
 * Fills a grid of knowledge topic categories, each with an icon loaded from a URL and a name. The
 * grid stays empty until setData stores a list and asks the view to refresh. Rows are recycled
 * through a holder kept in the view's tag.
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
import com.quateren.meiyun.engine.model.NewKnowledgeLbel;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 备孕知识专题分类的网格：图标和名称。setData 之前没有数据。
 */
public class DissertationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NewKnowledgeLbel> datas;

    public DissertationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 保存调用方的 list 并刷新
     */
    public void setData(List<NewKnowledgeLbel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 while no list is set, so the grid asks for no rows before setData.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Depends on the grid asking only for positions below getCount.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay attached to items when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its holder saved as the tag only when no recycled view is passed
        // in. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            // Inflating with no parent means the root's layout_ attributes from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.activity_dissertation_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.dissertation_img);
            holder.title = (TextView) convertView.findViewById(R.id.dissertation_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewKnowledgeLbel label = datas.get(position);
        // ImageLoader fills the recycled ImageView from the icon URL.
        ImageLoader.getInstance().displayImage(label.getIcon(), holder.img);
        holder.title.setText(label.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;
    }
}
