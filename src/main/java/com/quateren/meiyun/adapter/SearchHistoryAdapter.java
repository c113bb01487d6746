/*
 * Lists saved search keywords as rows of fragment_hotsearchitem, one text view per SearchHistKey,
 * reusing recycled rows through a ViewHolder stored in the view tag. setSearchHistKeys swaps the
 * list and redraws, and a null list shows no rows. getItem returns the entry itself and getItemId
 * its position.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.SearchHistKey;
import com.quateren.yuejing.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This list is package-private rather than private, so other classes in the adapter package
	 * can read it directly.
	 */
	List<SearchHistKey> searchHistKeys;

	public SearchHistoryAdapter(Context context,
								List<SearchHistKey> searchHistKeys) {
		this.context = context;
		this.searchHistKeys = searchHistKeys;
	}

	public void setSearchHistKeys(List<SearchHistKey> searchHistKeys) {
		this.searchHistKeys = searchHistKeys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return searchHistKeys == null ? 0 : searchHistKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return searchHistKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_hotsearchitem, null);
			holder.title = (TextView) convertView.findViewById(R.id.hotsearch_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SearchHistKey searchHistKey = searchHistKeys.get(position);
		// A null entry skips setText, so a recycled row keeps whatever keyword it was last bound
		// to.
		if (null != searchHistKey) {
			holder.title.setText(searchHistKey.getKey());
		}

		return convertView;
	}

	class ViewHolder {
		public TextView title;
	}
}
