/*
 * Binds EveryDayTopic entries to rows of item_qas_list, showing title, content, add time, like
 * count, and comment count with a label string. setNewData supplies the list, replacing it and
 * redrawing; before that the adapter reports zero rows. Row views are reused when the ListView
 * passes one back, but their child views are looked up again on every call.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.EveryDayTopic;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class QasAdapter extends BaseAdapter {
	private Context context;
	private List<EveryDayTopic> datas;
	private LayoutInflater inflater;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	public QasAdapter(Context context) {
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
			converView = inflater.inflate(R.layout.item_qas_list, null);
		}
		TextView nameView = (TextView) converView.findViewById(R.id.tv_item_name);
		TextView subNameView = (TextView) converView.findViewById(R.id.tv_item_sign);
		TextView timeView = (TextView) converView.findViewById(R.id.tv_reply_time);
		TextView commentView = (TextView) converView.findViewById(R.id.tv_comment_count);
		TextView likeView = (TextView) converView.findViewById(R.id.tv_like_count);

		EveryDayTopic data = datas.get(location);
		nameView.setText(data.getTitle());
		subNameView.setText(data.getContent());
		timeView.setText(data.getAddTime());
		// Concatenating with an empty string makes the count a String, so setText receives text
		// rather than a number it could treat as a resource id.
		likeView.setText("" + data.getLikeCount());
		commentView.setText(data.getCommentCount() + context.getString(R.string.rate_label));


		return converView;
	}
}
