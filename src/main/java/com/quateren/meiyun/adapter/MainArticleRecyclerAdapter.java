/*
 * Binds articles to RecyclerView rows, showing image, title, summary and read count. A tap on a
 * row reports its position to the listener. The image comes from icon, or from category_icon when
 * icon is empty. The adapter keeps the caller's list itself, so changes need a notify.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 首页文章列表：图片、标题、摘要和阅读数，点击按位置回调。持有调用方的同一个 list。
 */
public class MainArticleRecyclerAdapter extends RecyclerView.Adapter<MainArticleRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<Article> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MainArticleRecyclerAdapter(Context context, List<Article> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the same row layout as MainArticleAdapter. Passing the parent with attachToRoot
        // false applies the RecyclerView's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_article, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position is stored on the row and read back on click, so the listener gets the
        // position from the most recent bind.
        viewHolder.itemView.setTag(i);

        Article article = mDatas.get(i);
        viewHolder.tvTitle.setText(article.getTitle());
        viewHolder.tvSummary.setText(article.getSummary());
        // Falls back to category_icon when icon is null or empty, so ad rows still show an image.
        String img = TextUtils.isEmpty(article.getIcon()) ? article.getCategory_icon() : article.getIcon();
        ImageLoader.getInstance().displayImage(img, viewHolder.ivIcon);
        // The view count is joined to the end of the string resource by concatenation.
        viewHolder.tvRead.setText(context.getString(R.string.read_count_title) + article.getViews());

        // Set again on every bind, replacing the listener from the row's earlier use.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns off tap reporting.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up the four child views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvSummary;
        TextView tvRead;

        public ViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_article_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_article_title);
            tvSummary = (TextView) view.findViewById(R.id.tv_article_summary);
            tvRead = (TextView) view.findViewById(R.id.tv_article_read);
        }
    }
}
