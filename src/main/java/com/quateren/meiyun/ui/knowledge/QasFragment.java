/*
 * Shows a paged list of topics under a banner header and opens a topic's detail screen when a row
 * is tapped. The view is built once and kept in a field, so later onCreateView calls only detach
 * it and return it. Each onResume resets offset to zero and reloads the first page of 30.
 * Scrolling to the bottom sets offset to the number of loaded topics and fetches the next page,
 * which fetchTopics appends to the existing list. The topics list and offset are shared between
 * the scroll listener and the request callbacks.
 */
package com.quateren.meiyun.ui.knowledge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.QasAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.EveryDayTopic;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.SlideShowView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QasFragment extends BaseFragment {

	
	private View view;
	private ProgressDialog pd;
	private QasAdapter adapter;
	private ListView listView;
	private TextView emptyView;
	/**
	 * Loaded topics in display order; on each successful fetch this is replaced with a new list
	 * rather than changed in place.
	 */
	private List<EveryDayTopic> topics = new ArrayList<EveryDayTopic>();
	/**
	 * Start index for the next fetch: 0 for a full reload, topics.size() for the next page.
	 */
	private int offset;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept view that is still attached to an old container must be removed first, since
		// Android will not add a view that already has a parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_qas, null);
			pd = new ProgressDialog(getActivity());
			pd.setMessage(getString(R.string.loading_en));
			pd.setCanceledOnTouchOutside(false);
			adapter = new QasAdapter(getActivity());
			listView = (ListView) view.findViewById(R.id.lv_content_list);
			SlideShowView slideShowView = new SlideShowView(getActivity());
			slideShowView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int)getActivity().getResources().getDimension(R.dimen.knowleage_banner_height)));
			// The banner takes list position 0, so topic rows start at position 1 and getCount()
			// is one more than the number of topics.
			listView.addHeaderView(slideShowView);
			listView.setAdapter(adapter);
			emptyView = (TextView) view.findViewById(R.id.tv_empty_text);
			listView.setEmptyView(emptyView);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {  
		        @Override  
		        public void onScrollStateChanged(AbsListView view, int scrollState) {  
		            switch (scrollState) {  
		                case  SCROLL_STATE_IDLE:  
		                // 判断滚动到底部  
		                if (view.getLastVisiblePosition() == (view.getCount() - 1) && view.getCount()>=30) { 
		                	
		                    // Paging runs only when the list is idle on its last row and has at
		                    // least 30 rows including the banner; e.g. one full page gives 31
		                    // rows, so offset becomes 30.
		                    offset = topics.size();
		                    fetchTopics();
		                }  
		                break;  
		            default:  
		                break;  
		            }  
		        }  
		        @Override  
		        public void onScroll(AbsListView view, int firstVisibleItem,  
		                int visibleItemCount, int totalItemCount) {  
		        }  
		    });
			
		}

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		offset = 0;
		fetchTopics();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	private void fetchTopics(){
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			IRequestClient apiRequest = GlobalManager.getManager()
					.getRequestClient();
			// Offset is copied into a final so the callback can tell a reload from a next page
			// even if offset changes while the request is in flight.
			final int start = offset;
			pd.show();
			apiRequest.fetchTopicList(start,30,new IRequestClient.RequestListener() {

				@Override
				public void onRequestSucceed(Object result) {
					if (pd != null) {
						pd.dismiss();
					}
					final List<EveryDayTopic> datas = new ArrayList<EveryDayTopic>();
					// Only a next-page result keeps the old topics; a reload with start 0 replaces
					// them, so returning to the screen does not duplicate rows.
					if (start > 0) {
						datas.addAll(topics);
					}
					datas.addAll((List<EveryDayTopic>) result);
					topics = datas;
					adapter.setNewData(datas);
					if(datas.size()==0){
						emptyView.setText("列表为空");
					}
					// The click listener is replaced on each success and reads the list built
					// here, which is the same list given to the adapter.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 减去头部轮播图的位置
							position -= 1;
							// Once the header is subtracted, position indexes datas directly; e.g.
							// tapping the first topic gives position 1, which becomes index 0.
							EveryDayTopic topic = datas.get(position);
							Intent intent = new Intent(getActivity(),
									QasDetailActivity.class);
							intent.putExtra("topic_id", topic.getTopicId());
							intent.putExtra("commentCount", topic.getCommentCount());
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});
				}

				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					if (pd != null) {
						pd.dismiss();
					}
					MyLog.i("get fail, reson = " + strMsg);
					emptyView.setText("列表为空");
				}
			});
		} else {
			// Without a network no request is sent; the current list stays as it is and only the
			// empty view text changes.
			emptyView.setText("当前无网络");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

}
