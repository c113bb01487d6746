/*
 * Shows a goods detail screen: onCreate inflates the layout, then initView looks up the slideshow
 * and two row containers, initData fills each row with three inflated item views, and initListener
 * makes the back icon finish the activity. initView must run before initData because initData adds
 * children to the containers it looks up.
 */
package com.quateren.meiyun.ui.newshopping;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.view.SlideShowView;
import com.quateren.yuejing.R;

public class NewGoodsDetailActivity extends BaseActivity{
	private SlideShowView slideShowView;
	private LinearLayout ll_goods_desc;
	private LinearLayout ll_recommend_goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_shopping_goods_detail);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		slideShowView = (SlideShowView) findViewById(R.id.slidShowView);
		ll_goods_desc = (LinearLayout) findViewById(R.id.ll_goods_desc);
		ll_recommend_goods = (LinearLayout) findViewById(R.id.ll_recommend_goods);
	}

	private void initData() {
		// Each description item is a third of App.screenWidth wide, so a 1080-pixel screen gives
		// 360 pixels per item.
		int width = App.screenWidth;
		for (int i = 0; i < 3; i++) {
			View view = View.inflate(this, R.layout.view_shopping_home_goods_category, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(width/3, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			tv_desc.setText("月精商城７天无理由退货");
			ll_goods_desc.addView(view);
		}
		
		// The recommend row first subtracts two eight_dip margins from the float result and
		// truncates it to int; with width 1080 and eight_dip at 24 px each item is (1080 - 48) / 3
		// = 344 pixels.
		int screenWidth = (int) (width - 2 * getResources().getDimension(R.dimen.eight_dip));
		for (int i = 0; i < 3; i++) {
			View view = View.inflate(this, R.layout.view_shopping_home_goods_pis_item, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll_recommend_goods.addView(view);
		}
	}

	private void initListener() {
		findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
