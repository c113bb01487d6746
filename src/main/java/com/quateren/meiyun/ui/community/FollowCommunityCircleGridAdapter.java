/*
 * Feeds a grid of Topic items that ends with a "more" tile and is collapsed to four cells unless
 * expanded. The owner passes the topics and the expand flag through the constructor or setData.
 * getCount turns them into a cell count. getView draws any position inside the list as a topic and
 * any later position as the "more" tile, matching getItem's null for that position.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

public class FollowCommunityCircleGridAdapter extends BaseAdapter {

    private Context context;
    private List<Topic> topicList = new ArrayList<>();
    private boolean isExpand;

    public FollowCommunityCircleGridAdapter(Context context, List<Topic> topicList) {
        this.context = context;
        this.topicList = topicList;
        isExpand = false;       //默认不展开
    }

    /**
     * Replaces the list reference and the expand flag together, then refreshes the grid.
     */
    public void setData(List<Topic> topicList, boolean isExpand) {
        this.topicList = topicList;
        this.isExpand = isExpand;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //数据有多少条
        if (topicList == null || topicList.size() == 0) {
            return 1;           // 只显示“更多”按钮
        } else if (topicList.size() < 4 || isExpand) {
            return topicList.size() + 1;
        }

        return 4;       // 最多 显示 4 条
    }

    @Override
    public Object getItem(int position) {
        return topicList != null && position < topicList.size() ? topicList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.view_community_home_my_circle_item, null);

            //控件id
            viewHolder.ic_avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.ic_circle_icon);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(topicList != null && position < topicList.size()){
            String title = topicList.get(position).name;
            // Drops the first and last characters of the name before trimming, so "[abc ]" becomes
            // "abc"; the name must have at least two characters.
            viewHolder.tv_title.setText(title.substring(1,title.length()-1).trim());
            ImageLoader.getInstance().displayImage(topicList.get(position).icon, viewHolder.ic_avatar);
        }else{
            viewHolder.tv_title.setText(context.getString(R.string.add_more_community_circle));
            viewHolder.ic_avatar.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_add_more_community_circle));     //更多 按钮
        }

        return convertView;
    }

    class ViewHolder {
        private SelectableRoundedImageView ic_avatar;
        private TextView tv_title;
    }

}
