/*
 * Shows two adjacent hot community feeds on the home screen, picked at random from a fetched
 * batch, with a refresh button that picks a new pair and a button that opens a screen with more.
 * loadHotFeed stores the fetched batch in xfeedItemList, and showTwoRandom copies two neighbouring
 * entries into feedItemList, which the adapter displays and the row click reads. Refresh does
 * nothing until a batch has arrived.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.community.CommunityFeedDetailActivity;
import com.quateren.meiyun.ui.community.MyFeedListAdapter;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.MyListView;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainUmengCircleView extends FrameLayout{
    private Context context;
    private MyListView myListView;
    private MyFeedListAdapter adapter;

    /**
     * Full fetched batch; it stays null until the first successful fetch, which the refresh
     * handler checks before picking a pair.
     */
    private List<FeedItem> xfeedItemList;
    /**
     * The adapter is built over this same list object, so showTwoRandom clears and refills it in
     * place rather than replacing it.
     */
    private List<FeedItem> feedItemList = new ArrayList<>();

    public MainUmengCircleView(Context context) {
        this(context,null);
    }

    public MainUmengCircleView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MainUmengCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;

        initView(context);
        initListener();
    }

    private void initView(Context context){
        View itemView = View.inflate(context,R.layout.view_main_recommond_circle,null);

        //信息列表
        myListView = (MyListView) itemView.findViewById(R.id.listview_article);
        adapter = new MyFeedListAdapter(getContext(),feedItemList);
        myListView.setAdapter(adapter);

        addView(itemView);
        loadHotFeed();
    }

    private void initListener(){
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes feedItemList, the list the adapter shows, so the tapped row
                // maps to the same feed.
                FeedItem feedItem = feedItemList.get(position);
                if (feedItem != null) {
                    CommunityFeedDetailActivity.jumpDetail(context, feedItem, null, 0);
                }
            }
        });

        findViewById(R.id.tv_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新事件
                if(xfeedItemList != null){
                    showTwoRandom();
                }
            }
        });

        findViewById(R.id.tv_pregnant).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多
                context.startActivity(new Intent(context,MainCircleMoreActivity.class));
            }
        });
    }

	private void loadHotFeed() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            return;
        }
        // Requests 30 feeds from page 1. A null or empty result leaves the previous batch and the
        // display unchanged, and failures are ignored.
        GlobalManager
				.getManager()
				.getFeedRequestClient()
				.fetchHotestFeeds(30, 1,
						new IFeedRequestClient.RequestListener() {

							@Override
							public void onRequestSucceed(Object obj) {
								FeedsResponse feedsResponse = (FeedsResponse) obj;
								if (feedsResponse.result != null
										&& feedsResponse.result.size() > 0) {
									//更新一下数据
									xfeedItemList = feedsResponse.result;
									//随机显示两条数据
									showTwoRandom();
								}
							}

							@Override
							public void onRequestFailed(String strMsg) {

							}
						});
    }

    /**
     * Picks a start index i from 0 to size minus 2 and shows items i and i+1. With 30 feeds, ran
     * is 29 and nextInt(29) yields 0 to 28, so i+1 is at most 29; with 2 feeds, ran is 1 and the
     * pair is always items 0 and 1. With fewer than two feeds no items are added.
     */
    private void showTwoRandom(){
        if(feedItemList != null){
            feedItemList.clear();
        }
        int ran = xfeedItemList.size()-1;
        if(ran>=1){
            int i =0;
            Random random = new Random();
            i = random.nextInt(ran);
            // 取相邻的两条数据
            if(i == ran) i=i-1;
            feedItemList.add(xfeedItemList.get(i));
            feedItemList.add(xfeedItemList.get(i+1));
            adapter.notifyDataSetChanged();
        }
    }
}
