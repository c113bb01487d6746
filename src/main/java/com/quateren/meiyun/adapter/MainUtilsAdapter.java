/*
 * Binds tool entries to horizontal RecyclerView rows that show a name and an icon from a drawable
 * resource id. A tap on a row reports its position to the listener. The adapter keeps the caller's
 * list itself.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.TagModel;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;

import java.util.List;

/**
 * 首页横向工具栏：图标和名称。本地工具有图标资源 iconID，服务端下发的一项没有图标时只显示名称。
 */
public class MainUtilsAdapter extends RecyclerView.Adapter<MainUtilsAdapter.ViewHolder> {

    private Context context;
    private List<TagModel> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MainUtilsAdapter(Context context, List<TagModel> datas) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_utils, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position is stored on the row and read back on click.
        viewHolder.itemView.setTag(i);

        TagModel tagModel = mDatas.get(i);
        viewHolder.tvName.setText(tagModel.getModel_name());
        // Android never gives a resource the id 0, so 0 marks an item with no local icon.
        if (tagModel.getIconID() != 0) {
            viewHolder.ivIcon.setImageResource(tagModel.getIconID());
        } else {
            // The icon is cleared so that a recycled row does not keep the previous item's icon.
            viewHolder.ivIcon.setImageDrawable(null);
        }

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
     * Looks up the icon and name views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_utils_icon);
            tvName = (TextView) view.findViewById(R.id.tv_utils_name);
        }
    }
}
