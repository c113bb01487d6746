/*
 * Lists self-tests with a picture and a name, and stays empty until setData supplies a list. Rows
 * reuse a ViewHolder kept in the view tag, and each bind loads prePic asynchronously and sets
 * preName.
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
import com.quateren.meiyun.engine.model.PregnantTest;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 备孕自测列表：图片和名称。setData 之前没有数据。
 */
public class PregnantSelfTestAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PregnantTest> datas;

    /**
     * datas stays null here, so the list shows no rows until setData runs.
     */
    public PregnantSelfTestAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 保存调用方的 list 并刷新
     */
    public void setData(List<PregnantTest> datas) {
        // The reference is kept without copying, so later edits to the list need another
        // notifyDataSetChanged to appear.
        this.datas = datas;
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
        ViewHolder holder;
        // Only freshly inflated views get a holder; a reused view already carries one in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pregnant_self_test, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_self_test_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_self_test_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PregnantTest test = datas.get(position);
        // Loaded asynchronously by Universal Image Loader, so the picture may appear after the
        // name.
        ImageLoader.getInstance().displayImage(test.getPrePic(), holder.pic);
        holder.name.setText(test.getPreName());
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView name;
    }
}
