/*
 * Backs a RecyclerView grid of chosen image paths followed by an add-photo tile, capped at
 * itemSize cells. The owner pushes a new path list through notifyDataSetChanged(List).
 * getItemCount derives the cell count from that list, and onBindViewHolder decides per position
 * whether to draw an image with its delete badge or the add tile. Taps on a cell's icon or delete
 * badge are forwarded, with the bound position, to the OnCompatItemClickListener passed in the
 * constructor.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quateren.yuejing.R;
import com.yanzhenjie.album.Album;

import java.util.ArrayList;
import java.util.List;

public class FeedBackGridAdapter extends RecyclerView.Adapter<FeedBackGridAdapter.ImageViewHolder> {

    private List<String> mImagePathList = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnCompatItemClickListener mItemClickListener;
    /**
     * Maximum number of cells; once the list reaches this size the add tile no longer fits in the
     * count.
     */
    private int itemSize;
    private Context montext;

    public FeedBackGridAdapter(Context context, OnCompatItemClickListener itemClickListener,int itemSize) {
        this.montext =context;
        mInflater = LayoutInflater.from(context);
        mItemClickListener = itemClickListener;
        this.itemSize = itemSize;
    }

    /**
     * Stores the caller's list reference rather than a copy, then triggers a full rebind.
     */
    public void notifyDataSetChanged(List<String> imagePathList) {
        this.mImagePathList = imagePathList;
        super.notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageViewHolder viewHolder =
                new ImageViewHolder(mInflater.inflate(R.layout.item_published_singal_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        /**
         * 此处处理加号，达到最大数量 itemSize 时不显示加号
         */
        if (position == mImagePathList.size()){
            // The position equal to the list size is the cell after the last image, used as the
            // add tile; its delete badge is hidden, so only onItemClick can fire for it.
            holder.mIvIcon.setImageDrawable(montext.getResources().getDrawable(R.drawable.add_photo));
            holder.mIvDel.setVisibility(View.GONE);
            if (position == itemSize){
                holder.mIvIcon.setVisibility(View.GONE);
            }
        }else {
            // Made visible again because a recycled holder may previously have been the add tile,
            // which hid it.
            holder.mIvDel.setVisibility(View.VISIBLE);
            holder.loadImage(mImagePathList.get(holder.getAdapterPosition()));
        }

        holder.mIvIcon.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                // position is the value captured at bind time; a listener can recognise the add
                // tile by comparing it with the list size.
                mItemClickListener.onItemClick(view, position);
            }
        });
        holder.mIvDel.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemDelClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {

        // Count examples with itemSize 9: a null list gives 1 cell (the add tile), 3 paths give 4
        // cells, and 9 or more paths give 9 cells, leaving no add tile and showing no path past
        // the ninth.
        if (mImagePathList == null){
            return 1;
        }else if (mImagePathList != null && mImagePathList.size()< itemSize){
            return mImagePathList.size()+1;
        }else {
            return itemSize;
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        ImageView mIvDel;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mIvDel = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        public void loadImage(String imagePath) {
            Album.getAlbumConfig()
                    .getImageLoader()
                    .loadImage(
                            mIvIcon,
                            imagePath,
                            0,
                            0);
        }
    }
}
