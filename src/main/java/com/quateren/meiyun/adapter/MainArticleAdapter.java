/*
 * Fills a ListView with recommended articles, showing image, title, summary and read count. The
 * image comes from icon, or from category_icon when icon is empty. Rows are recycled through a
 * holder kept in the view's tag, and the adapter keeps the caller's list itself.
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
 * 首页今日推荐文章：图片、标题、摘要和阅读数。广告行（只有 category_icon）同样显示。
 * 持有调用方的同一个 list。
 */
public class MainArticleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Article> datas;

    public MainArticleAdapter(Context context, List<Article> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Depends on the list asking only for positions below getCount.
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
            convertView = inflater.inflate(R.layout.item_main_article, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_article_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_article_title);
            holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_article_summary);
            holder.tvRead = (TextView) convertView.findViewById(R.id.tv_article_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Article article = datas.get(position);
        holder.tvTitle.setText(article.getTitle());
        holder.tvSummary.setText(article.getSummary());
        // 文章的图是 icon，广告只有 category_icon
        String img = TextUtils.isEmpty(article.getIcon()) ? article.getCategory_icon() : article.getIcon();
        // Every field is set on every call, so a recycled row never keeps the previous article's
        // data.
        ImageLoader.getInstance().displayImage(img, holder.ivIcon);
        // The view count is joined to the end of the string resource by concatenation. A null
        // count would show as the text null.
        holder.tvRead.setText(context.getString(R.string.read_count_title) + article.getViews());
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvSummary;
        TextView tvRead;
    }
}
