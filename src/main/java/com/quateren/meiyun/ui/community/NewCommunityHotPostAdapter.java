/*
 * Binds a list of feed items to rows of item_new_community_hot_post, caching the four TextViews in
 * a ViewHolder stored as the row's tag. Each bind derives a body preview from the feed text and
 * uses it as the title line when there is no title. It also formats the comment and like counts.
 * The isHome flag is fixed at construction and decides for every row whether the preview and
 * author lines are shown.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

/**
 * 热门帖子：标题、评论数和点赞数。isHome 为 true（社区首页，只放三条）时只显示这些；
 * 为 false（更多热帖页）时还显示正文开头和作者。setData 之前没有数据。
 */
public class NewCommunityHotPostAdapter extends BaseAdapter {

    private Context context;
    private boolean isHome;
    /**
     * Null until setData is called, and getCount treats null as zero rows.
     */
    private List<FeedItem> feedItemList;

    public NewCommunityHotPostAdapter(Context context, boolean isHome) {
        this.context = context;
        this.isHome = isHome;
    }

    /**
     * 保存调用方的 list 并刷新
     */
    public void setData(List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feedItemList == null ? 0 : feedItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_community_hot_post, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_hot_post_title);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_hot_post_text);
            holder.tv_author = (TextView) convertView.findViewById(R.id.tv_hot_post_author);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_hot_post_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedItem feedItem = feedItemList.get(position);
        // 没有标题的帖子用正文代替
        String[] parts = feedItem.text == null ? new String[0] : feedItem.text.split("<yuejingtag>");
        String text = parts.length > 0 ? parts[0] : "";
        holder.tv_title.setText(TextUtils.isEmpty(feedItem.title) ? text : feedItem.title);
        // Produces e.g. '<rate_label> 12  •  <like_label> 3' from the two string resources and the
        // item's counts.
        holder.tv_count.setText(context.getString(R.string.rate_label) + " " + feedItem.commentCount
                + "  •  " + context.getString(R.string.like_label) + " " + feedItem.likeCount);
        // isHome is the same for every row of this adapter, so recycled rows never switch mode.
        // The non-home branch still resets the text on each bind because the row may have shown
        // another item.
        if (isHome) {
            holder.tv_text.setVisibility(View.GONE);
            holder.tv_author.setVisibility(View.GONE);
        } else {
            holder.tv_text.setVisibility(View.VISIBLE);
            holder.tv_author.setVisibility(View.VISIBLE);
            holder.tv_text.setText(text);
            // A missing creator sets empty text, so a recycled row does not keep an earlier
            // author's name.
            holder.tv_author.setText(feedItem.creator == null ? "" : feedItem.creator.name);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_title;
        private TextView tv_text;
        private TextView tv_author;
        private TextView tv_count;
    }
}
