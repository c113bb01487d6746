/*
 * Shows search results for the term passed in the searchItem extra. onCreate reads the extra
 * before initView so that the title text view can show it, and the grid is filled by a
 * ShoppingSearchDetailAdapter built from this activity.
 */
package com.quateren.meiyun.ui.newshopping;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.ShoppingSearchDetailAdapter;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

public class NewShoppingSearchDetailActivity extends BaseActivity {
	private GridView shopping_search_detail_gd;
	private ShoppingSearchDetailAdapter adapter;
	private TextView goods_tv;
	private String searchItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_search_detail);
		// This is null when the activity is started without a searchItem extra; the string
		// concatenation below then logs the word null.
		searchItem = getIntent().getStringExtra("searchItem");
		MyLog.i("MyLog" + searchItem);
		initView();
		
	}
	
	private void initView() {
		goods_tv = (TextView) findViewById(R.id.goods_tv);
		goods_tv.setText(searchItem);
		
		shopping_search_detail_gd = (GridView) findViewById(R.id.shopping_search_detail_gd);
		adapter = new ShoppingSearchDetailAdapter(this);
		shopping_search_detail_gd.setAdapter(adapter);
	}
	
}
