/*
 * Fragment showing a grid of label items from the search request. onCreateView inflates the grid,
 * attaches an adapter bound to the list field and starts the request. When it succeeds, the list
 * is refilled in place and the adapter is notified; a failure is only logged.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quateren.meiyun.adapter.SearchRecommendAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.LabelItem;
import com.quateren.meiyun.engine.model.Search;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment {
	private GridView gridView_recommend;
	/**
	 * The adapter keeps this same list instance, so it must be changed in place and never
	 * reassigned.
	 */
	private List<LabelItem> list = new ArrayList<>();
	private SearchRecommendAdapter adapter;
	private View recommend_view;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		recommend_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend, null);
		gridView_recommend = (GridView) recommend_view.findViewById(R.id.gridview_recommend);
		adapter = new SearchRecommendAdapter(getActivity(), list);
		gridView_recommend.setAdapter(adapter);
		initData();
		return recommend_view;
	}

	/**
	 * The request runs only from onCreateView, so the grid is refreshed each time the view is
	 * created.
	 */
	private void initData() {
		GlobalManager.getManager().getRequestClient().search(new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object obj) {
				MyLog.i("category search:"+ obj.toString());
				Search search = (Search) obj;
				List<LabelItem> labelItemList = search.getLabelItemList();
				// A null label list leaves the current items untouched; an empty one clears the
				// grid.
				if(labelItemList!=null) {
					if (!labelItemList.isEmpty()) {
						MyLog.i("category search:"+ labelItemList.get(0).getLabel_name());
					}
					// Clearing before addAll replaces the contents instead of appending duplicates
					// when the request runs again.
					list.clear();
					list.addAll(labelItemList);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				MyLog.i("category search:"+ strMsg.toString() + errorNo);
			}
		});
	}
}
