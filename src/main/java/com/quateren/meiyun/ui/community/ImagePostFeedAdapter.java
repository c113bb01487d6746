/*
 * Grid adapter for images picked for a new post, each drawn as a fixed-size square thumbnail with
 * a delete badge. The cell side is computed once in the constructor from the screen width. getView
 * loads each ImageItem through ImageDisplayer, and delete taps are forwarded with their position
 * to the OnCompatItemClickListener. getCount is exactly the list size, so no add tile is produced.
 */
package com.quateren.meiyun.ui.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ImagePostFeedAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private OnCompatItemClickListener mItemClickListener;
	private int imageSize;

	public ImagePostFeedAdapter(Context mContext, List<ImageItem> mDataList, OnCompatItemClickListener listener) {
		this.mDataList = mDataList;
		this.mContext = mContext;
		this.mItemClickListener = listener;
		int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.eight_dip);
		// Fits four square cells per row after seven margins; for example, a 1080 px screen with a
		// 24 px margin gives (1080 - 168) / 4 = 228 px per side.
		imageSize = (App.screenWidth - (margin * 7)) / 4;
	}

	/**
	 * Swaps the list reference only; callers must call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void setmDataList(List<ImageItem> mDataList) {
		this.mDataList = mDataList;
	}

	@Override
	public int getCount() {
		int count = mDataList == null ? 0 : mDataList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The position maps directly to the image shown in that cell; an out-of-range position
		// returns null.
		if (mDataList != null && mDataList.size() == 9){
			return mDataList.get(position);
		}else if (mDataList != null && position >= 0 && position < mDataList.size()){
			return mDataList.get(position);
		}else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_publish, null);
			viewHolder = new ViewHolder();
			viewHolder.ic_item = (ImageView) convertView.findViewById(R.id.item_grid_image);
			viewHolder.delete_pic = convertView.findViewById(R.id.delete_pic);
			viewHolder.delete_pic.setVisibility(View.VISIBLE);
			// Size, bounds and scale type are applied only when a cell is first inflated, and
			// recycled cells keep them.
			ViewGroup.LayoutParams params = viewHolder.ic_item.getLayoutParams();
			params.height = imageSize;
			params.width = imageSize;
			viewHolder.ic_item.setLayoutParams(params);
			viewHolder.ic_item.setAdjustViewBounds(true);
			viewHolder.ic_item.setScaleType(ImageView.ScaleType.FIT_XY);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = mDataList.get(position);

		MyLog.i("pathSource1:"+ item.sourcePath);
		MyLog.i("pathSource2:" + item.thumbnailPath);

		ImageDisplayer.getInstance(mContext).displayBmp(viewHolder.ic_item, item.thumbnailPath, item.sourcePath);

		// Rebound on each getView so a recycled cell reports the position it currently shows.
		viewHolder.delete_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mItemClickListener!=null){
					mItemClickListener.onItemDelClick(view,position);
				}
			}
		});
		return convertView;
	}

	/**
	 * True when position is one past the last image, the slot an add tile would occupy.
	 */
	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size;
	}


	final class ViewHolder {
		private ImageView ic_item;
		private View delete_pic;
	}
}
