/*
 * Backs a list of topics. Each row is inflated from item_new_community_hot_circle and filled with
 * the topic's icon, loaded by Universal Image Loader, and its cleaned-up name. Rows are reused
 * through convertView, but the two child views are looked up again on every bind.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门圈子：图标和名称。社区首页只创建它，不给数据，所以列表一直是空的。
 */
@Deprecated
public class NewCommunityHotCircleAdapter extends BaseAdapter {

    private Context context;
    private List<Topic> topicList = new ArrayList<>();

    public NewCommunityHotCircleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return topicList.size();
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
        // View.inflate with a null parent means the inflater does not apply the item layout's root
        // layout params.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_community_hot_circle, null);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_hot_circle_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_hot_circle_name);
        Topic topic = topicList.get(position);
        ImageLoader.getInstance().displayImage(topic.icon, iconView);
        // Every '#' is dropped first and the result is then trimmed, so a name like '#Running# '
        // shows as 'Running'. A null name shows as empty text.
        nameView.setText(topic.name == null ? "" : topic.name.replace("#", "").trim());
        return convertView;
    }
}
