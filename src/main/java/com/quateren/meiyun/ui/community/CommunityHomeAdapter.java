/*
 * Supplies feed-item rows to a list, always reporting ten of them. For each new row it inflates
 * view_community_listview_item, looks up the row's child views once and stores them in a
 * ViewHolder set as the row's tag; a recycled row takes its holder back from that tag instead of
 * searching again. The rows carry no data: getItem gives null and every id is 0.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.yuejing.R;

@Deprecated
public class CommunityHomeAdapter extends BaseAdapter{
    /**
     * Context used only to inflate row layouts.
     */
    private Context context;

    public CommunityHomeAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at 10 and does not depend on any data.
        return 10;
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and each child
        // is looked up once; later calls fetch the same holder from the tag and avoid repeated
        // findViewById.
        if(view == null){
            view = View.inflate(context, R.layout.view_community_listview_item,null);
            holder = new ViewHolder();
            holder.image_author_icon = (ImageView) view.findViewById(R.id.image_feed_author_head);
            holder.tv_author_name = (TextView) view.findViewById(R.id.tv_feed_author_name);
            holder.tv_care_author = (TextView) view.findViewById(R.id.tv_care_author);
            holder.tv_feed_group_desc = (TextView) view.findViewById(R.id.tv_feed_group_desc);
            holder.image_feed_hot = (ImageView) view.findViewById(R.id.image_feed_hot);
            holder.image_feed_recommend = (ImageView) view.findViewById(R.id.image_feed_recommend);
            holder.image_feed_desc = (ImageView) view.findViewById(R.id.image_feed_content);
            holder.tv_feed_content = (TextView) view.findViewById(R.id.tv_feed_content);
            holder.rl_feed_like = (RelativeLayout) view.findViewById(R.id.rl_feed_like);
            holder.image_feed_like = (ImageView) view.findViewById(R.id.image_like_feed);
            holder.tv_feed_like = (TextView) view.findViewById(R.id.tv_like_count);
            holder.rl_feed_comment = (RelativeLayout) view.findViewById(R.id.rl_feed_comment);
            holder.image_feed_comment = (ImageView) view.findViewById(R.id.image_comment_feed);
            holder.tv_feed_comment = (TextView) view.findViewById(R.id.tv_comment_count);
            holder.tv_feed_punish_time = (TextView) view.findViewById(R.id.tv_feed_punish_time);

            view.setTag(holder);

        }else{
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }

    /**
     * Caches one row's child views: author avatar, name and tv_care_author label, group text, hot
     * and recommend badges, content image and text, like and comment areas with their icons and
     * counts, and tv_feed_punish_time.
     */
    class ViewHolder{
        private ImageView image_author_icon;
        private TextView tv_author_name;
        private TextView tv_care_author;
        private TextView tv_feed_group_desc;
        private ImageView image_feed_hot;
        private ImageView image_feed_recommend;
        private ImageView image_feed_desc;
        private TextView tv_feed_content;
        private RelativeLayout rl_feed_like;
        private ImageView image_feed_like;
        private TextView tv_feed_like;
        private RelativeLayout rl_feed_comment;
        private ImageView image_feed_comment;
        private TextView tv_feed_comment;
        private TextView tv_feed_punish_time;

    }
}
