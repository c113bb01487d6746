/*
 * Feeds a list of FeedItem objects into a RecyclerView, each row showing the first image, title,
 * author name and avatar, and comment and like counts. onCreateViewHolder inflates
 * item_main_circle, and the ViewHolder binds its views through ButterKnife. onBindViewHolder fills
 * those views for one position and tags the row with that position. A click on a row is passed,
 * with the tagged position, to the listener set through setOnItemClickListener. The list is held
 * by reference, so changes to it show only after the caller notifies the adapter.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.SelectableRoundedImageView;
import com.quateren.meiyun.view.picasso.CircleTransform;
import com.quateren.yuejing.R;
import com.squareup.picasso.Picasso;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

public class MainCircleRecyclerAdapter extends RecyclerView.Adapter<MainCircleRecyclerAdapter.ViewHolder> {
    /**
     * Shared with the caller; null means an empty list.
     */
    private List<FeedItem> mDatas;
    private Context context;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MainCircleRecyclerAdapter(Context context, List<FeedItem> datats) {
        this.context = context;
        this.mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_circle, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The position is stored on the row so the click handler can read it back. It is rewritten
        // on every bind because rows are recycled between positions.
        viewHolder.itemView.setTag(position);
        FeedItem listDataBean = mDatas.get(position);

        List<ImageItem> imglist = listDataBean.imageUrls;
        // Only the first image is used. A null or empty list, a null entry or an empty thumbnail
        // leaves the image view empty.
        Picasso.with(context).cancelRequest(viewHolder.ivPic);
        viewHolder.ivPic.setImageDrawable(null);
        if(imglist != null && imglist.size() > 0) {
            ImageItem image = imglist.get(0);
            if (image != null) {
                String thumbnail = image.thumbnail;
                if (!TextUtils.isEmpty(thumbnail)) {
                    Picasso.with(context).load(thumbnail).into(viewHolder.ivPic);
                }
            }
        }

        viewHolder.tvName.setText(""+listDataBean.title);
        // Without a creator, the name is cleared and the avatar is reset to the default. Any
        // pending load is cancelled so a recycled row does not keep the previous author.
        if(listDataBean.creator != null){
            viewHolder.tvFeedAuthor.setText(listDataBean.creator.name);
            if(!TextUtils.isEmpty(listDataBean.creator.iconUrl)) {
                // The avatar is cropped by CircleTransform, and the default avatar shows while
                // loading and if the load fails.
                Picasso.with(context).load(listDataBean.creator.iconUrl).placeholder(R.drawable.meiyun_profile_avatar).error(R.drawable.meiyun_profile_avatar).transform(new CircleTransform()).into(viewHolder.ivFeedAuthor);
            }else{
                viewHolder.ivFeedAuthor.setImageResource(R.drawable.meiyun_profile_avatar);
            }
        } else {
            viewHolder.tvFeedAuthor.setText("");
            Picasso.with(context).cancelRequest(viewHolder.ivFeedAuthor);
            viewHolder.ivFeedAuthor.setImageResource(R.drawable.meiyun_profile_avatar);
        }
        viewHolder.tvMessageNum.setText(""+listDataBean.commentCount);
        viewHolder.tvLikeNum.setText(""+listDataBean.likeCount);


        // A new listener is attached on each bind. It reads the listener field at click time, so a
        // listener set later still takes effect.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
                }
            }
        });
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_feed_author)
        SelectableRoundedImageView ivFeedAuthor;
        @BindView(R.id.tv_feed_author)
        TextView tvFeedAuthor;
        @BindView(R.id.tv_message_num)
        TextView tvMessageNum;
        @BindView(R.id.tv_like_num)
        TextView tvLikeNum;
        @BindView(R.id.rootView)
        RelativeLayout rootView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
