/*
 * Binds knowledge categories to horizontal RecyclerView tabs that show an optional icon and a
 * title. The title of the selected tab is drawn in colorPrimary and the others in
 * colorPrimaryBlack. A tap moves the selection, redraws every tab, and then reports the position
 * to the listener. The adapter keeps the caller's list itself.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quateren.meiyun.engine.model.NewKnowledgeLibItem;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 知识分类的横向标签：图标和标题，点中的一项标题变为主题色。
 */
public class KnowledgeTypeAdapter extends RecyclerView.Adapter<KnowledgeTypeAdapter.ViewHolder> {

    private Context context;
    private List<NewKnowledgeLibItem> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * 当前选中的位置，开始是第一项
     */
    private int selectedPosition = 0;

    public KnowledgeTypeAdapter(Context context, List<NewKnowledgeLibItem> datas) {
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
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params and
        // leaves the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_knowledge_type, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position is stored on the row and read back on click.
        viewHolder.itemView.setTag(i);

        NewKnowledgeLibItem item = mDatas.get(i);
        viewHolder.tvTitle.setText(item.itemTitle);
        // A row with no icon URL hides the ImageView with GONE, so the title takes its space. A
        // recycled row is shown again when the next item has an icon.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.iconUrl, viewHolder.ivIcon);
        } else {
            viewHolder.ivIcon.setVisibility(View.GONE);
        }
        // The color is set on every bind, so a recycled row never keeps its highlight. If the list
        // shrinks below selectedPosition, no tab is highlighted.
        viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context,
                i == selectedPosition ? R.color.colorPrimary : R.color.colorPrimaryBlack));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // The selection is stored before notifyDataSetChanged so that the rebind recolors
                // both the old and the new tab.
                selectedPosition = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The listener runs after the redraw has been requested, so it sees the new
                    // selectedPosition.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. The selection still moves when no listener is set.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up the icon and title views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_type_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_type_title);
        }
    }
}
