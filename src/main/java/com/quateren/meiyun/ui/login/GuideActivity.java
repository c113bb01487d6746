/*
 * Shows three inflated guide pages in a ViewPager, then leaves for the state-selection screen or
 * the main screen depending on whether a user id is stored. The user can leave through the skip
 * link, through the button that appears on the last page, or by dragging past the last page.
 * onPageSelected records the current page in pos. onPageScrolled compares pos with the last index
 * in mPos and uses the scroll state saved by onPageScrollStateChanged to detect that drag.
 */
package com.quateren.meiyun.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.GuideViewPagerAdapter;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	
	private ViewPager vp;
	private TextView tv_experience_btn;

	private GuideViewPagerAdapter vpAdapter;
	private List<View> views;
	/**
	 * Latest ViewPager scroll state, read by onPageScrolled.
	 */
	int currentPageScrollStatus;
	private LinearLayout ll_dot ;
	/**
	 * Index of the selected page, set in onPageSelected.
	 */
	int pos=0;
	private int mPos = 0;
	/**
	 * Number of over-drag callbacks seen on the last page; only the first one triggers the jump,
	 * so repeated callbacks during one drag do not start the next screen again.
	 */
	private int count = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		
		initViews();
	}
	
	public void onPageScrollStateChanged(int state) {
		//state ==0:滑动状态停止；state ==1:正在拖动；state ==2:手指离开屏幕，自动滑动中；
		currentPageScrollStatus = state ;

	}


	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 在最后一页继续向后拖动时跳转
			if (pos == mPos && positionOffsetPixels ==0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING){
			// Reached when the user drags on the last page while the pixel offset stays 0, so the
			// pager cannot move any further.
			if(count ==0){
			jumpToMentrualSet() ;	
			}
			count++ ;
			}
			// Leaving the last page resets the counter, so a later over-drag works again.
			if(pos != views.size() -1){
				count = 0 ;
			}
			
	}
	
	/**
	 * 初始化数据
	 */
	private void initViews(){
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setOffscreenPageLimit(0);
		tv_experience_btn = (TextView) findViewById(R.id.tv_experience_btn);
		
		views = new ArrayList<View>();

		for( int i = 0 ; i < 3 ; i++){
			View view = View.inflate(this, R.layout.view_new_guide_item, null);
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.ic_guide_dot_bg);
			views.add(view);
		}

		vpAdapter = new GuideViewPagerAdapter(views, this);
		vp.setAdapter(vpAdapter);
		vp.setOffscreenPageLimit(3);
		vp.setOnPageChangeListener(this);
		setMaxPos(views.size() -1);
		
		// Callers coming from the period setup page open the guide on its last page.
		if (getIntent().getBooleanExtra("fromPeriodSetPage", false)) {
			vp.setCurrentItem(views.size() - 1);
		}
		findViewById(R.id.tv_jump_guide).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToMentrualSet();
			}
		});
		
		tv_experience_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToMentrualSet();
			}
		});
	
	}
	
	private void jumpToMentrualSet() {
		// An empty stored user id sends the user to state selection; otherwise the user goes
		// straight to the main screen.
		String uid = App.getSharedPreferencesUtil().getValue("user_id", "");
		if (TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(this, SelectStateActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	private final static int TO_SUBJECT = 1001;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_SUBJECT && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	public void onPageSelected(int postion) {
		setCurrentPos(postion);
		// Index 2 is the last of the three pages, the only one that shows the experience button.
		if(postion==2){
			tv_experience_btn.setVisibility(View.VISIBLE);
		}else{
			tv_experience_btn.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setMaxPos(int maxPos) {
		mPos = maxPos;
	}
	
	private void setCurrentPos(int postion) {
		pos = postion;
	}

	
}
