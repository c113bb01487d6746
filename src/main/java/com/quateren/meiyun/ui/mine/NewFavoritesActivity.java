/*
 * Shows the user's favorites in three swipeable tabs. The indicator is tied to the pager, so the
 * tab titles come from the adapter. The first two tabs come from
 * KnowledgeSubjectFavoritesFragment.getInstance with the tab index, and the third is a feed
 * favorites fragment. Other code can call collection_count to start an asynchronous tally of
 * favorites, which is stored in shared preferences under collectCount.
 */
package com.quateren.meiyun.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.FavoritesFeedFragment;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.List;

public class NewFavoritesActivity extends BaseActivity {
	
	private ViewPager viewPager;
	private MyFavoritesAdapter adapter;
	/**
	 * Tab titles. The length of this array sets the page count, so adding a title also adds a
	 * page.
	 */
	private String[] strTitle = {"知识","专题","帖子"};
	private TabPageIndicator tabPageIndicator;
	/**
	 * Running favorites total. Only the two callbacks in collection_count increase it.
	 */
	private int collectCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_favorites_layout);
		initTitlebar();
		viewPager = (ViewPager)findViewById(R.id.my_favorites_viewpager);
		tabPageIndicator = (TabPageIndicator)findViewById(R.id.tab_indicator);
		adapter = new MyFavoritesAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// The indicator is bound after the pager has its adapter, so it can read the page titles.
		tabPageIndicator.setViewPager(viewPager);
		tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
		
	}
	
	public class MyFavoritesAdapter extends FragmentPagerAdapter{

		public MyFavoritesAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return strTitle[position] ;
		}
		@Override
		public Fragment getItem(int i) {
			// Indexes 0 and 1 go to the same fragment factory and are told apart by the index; any
			// other index gets a new feed favorites fragment.
			return (i == 0 || i == 1) ? KnowledgeSubjectFavoritesFragment.getInstance(i) : new FavoritesFeedFragment();
		}
		@Override
		public int getCount() {
			return strTitle.length;
		}
	}
	
	private void initTitlebar(){
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.mine_item_my_favorites));
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * Starts counting favorite knowledge articles and feeds (only while the count is still 0),
	 * storing the running total in preferences, and returns the current count.
	 */
	public int collection_count(){
		UserInfoBean userbean = GlobalManager.getManager().getUserInfoBean();
		if(userbean != null && userbean.getUserId() != null){
			// Requests go out only while the total is still 0. Once a callback has added items,
			// later calls just return the stored value. If both lists come back empty, the total
			// stays 0 and each call asks again.
			if(collectCount == 0){
				GlobalManager.getManager().getRequestClient().
				getNewFavoritesKnowledgeList(GlobalManager.getManager().getUserInfoBean().getUserId(), new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						List<Article> datas = (List<Article>) obj;
						if(datas != null && datas.size() > 0){
							// The two callbacks can arrive in either order, and each adds its own
							// size. For example, 3 articles and 2 feeds leave 5 stored.
							collectCount = collectCount + datas.size();
							App.getSharedPreferencesUtil().setValue("collectCount", collectCount);
						}
					}
					
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						
					}
				});
				
				GlobalManager.getManager().getUserRequestClient().fetchFavoritesFeed(new IUserRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object object) {
						FeedsResponse feedsResponse = (FeedsResponse) object ;
						if(feedsResponse.result != null && feedsResponse.result.size() != 0){
							List<FeedItem> feedItemList = feedsResponse.result ; 
							collectCount = collectCount + feedItemList.size();
							App.getSharedPreferencesUtil().setValue("collectCount", collectCount);
						}

					}
					@Override
					public void onRequestFailed(String strMsg) {
					}
				});
			}
			
			
		}
		// The requests are asynchronous, so the first call returns the count before either reply
		// has been added.
		return this.collectCount ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the page event here, and onPause ends it, so the two stay paired across each
		// visible period.
		MobclickAgent.onPageStart("我的收藏");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的收藏");
	}
}
