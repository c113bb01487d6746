/*
 * Binds EveryDayTopic entries to favorite rows of topic_fav_item, showing the title and the first
 * icon url loaded by Universal Image Loader. setNewData replaces the list and redraws, and a null
 * list gives zero rows. Recycled row views are reused, but their title and image views are found
 * again on each getView call.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.EveryDayTopic;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class QasFavoritesAdapter extends BaseAdapter {
	private Context context;
	private List<EveryDayTopic> datas;
	private LayoutInflater inflater;
	public QasFavoritesAdapter(Context context) {
		this.context = context;
		this.datas = null;
		this.inflater = LayoutInflater.from(context);
	}
	public void setNewData(List<EveryDayTopic> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int location, View converView, ViewGroup parent) {
		if(converView == null){
			converView = inflater.inflate(R.layout.topic_fav_item, null);
		}
		TextView nameView = (TextView) converView.findViewById(R.id.tv_title);
		ImageView iconView = (ImageView) converView.findViewById(R.id.iv_pic);

		EveryDayTopic data = datas.get(location);
		nameView.setText(data.getTitle());
		// Only the first url in the icon list is shown; a null or empty list takes the else
		// branch.
		if (data.getIconUrl() != null && data.getIconUrl().size() > 0) {
			MyLog.i("image = " + data.getIconUrl().get(0));
			ImageLoader.getInstance().displayImage(data.getIconUrl().get(0), iconView, new SimpleImageLoadingListener());
		} else {
			// Cancelling the pending load for this ImageView before clearing it keeps a recycled
			// row from later receiving the image meant for its previous row.
			ImageLoader.getInstance().cancelDisplayTask(iconView);
			iconView.setImageDrawable(null);
		}
		return converView;
	}
}
