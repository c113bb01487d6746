/*
 * Shows a shopping search page with two tag lists, recent and suggested, both given the same mTags
 * list built from the fixed titles array. onCreate must call initView before initData, because
 * initData registers the tag click listener on tagview_recent, and setTags is called only after
 * initData has filled the list. Tapping a recent tag passes its title as the searchItem extra to
 * NewShoppingSearchDetailActivity. The delete icon asks for confirmation before hiding the recent
 * section.
 */
package com.quateren.meiyun.ui.newshopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quateren.meiyun.engine.model.Tag;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.TagListView;
import com.quateren.meiyun.view.TagView;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

//商城搜索页面
public class NewShoppingSearchActivity extends BaseActivity {
	private TagListView tagview_recent;
	private TagListView tagview;
	private final List<Tag> mTags = new ArrayList<>();
	private final String[] titles = {"安全必备","音乐","父母学","拜拜","哗啦啦了","噢噢iuhuubyvg"};
	private Tag tag;
	private ImageView search_delete_imv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_search);
		initView();
		initData();
		initListener();
		tagview.setTags(mTags);
		tagview_recent.setTags(mTags);
	}
	
	private void initListener() {
		search_delete_imv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the left-button callback hides the recent-search header, the recent tag
				// list and the divider; the right-button callback does nothing.
				UIUtils.builderAlert(NewShoppingSearchActivity.this, null, "确定删除吗？", getString(R.string.alert_btn_ok), getString(R.string.cancel), new UIUtils.AlertClickListener() {
					@Override
					public void onRightButtonClick() {
					}

					@Override
					public void onLeftButtonClick() {
						findViewById(R.id.recent_search_layout).setVisibility(View.GONE);
						tagview_recent.setVisibility(View.GONE);
						findViewById(R.id.divider).setVisibility(View.GONE);
					}
				});
			}
		});
	}

	private void initData() {
		// Each tag's id is its index in titles, so the six titles get ids 0 to 5, and every tag
		// starts checked.
		for (int i = 0; i < titles.length; i ++) {
			tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(titles[i]);
			mTags.add(tag);
			tagview_recent.setOnTagClickListener(new TagListView.OnTagClickListener() {
				@Override
				public void onTagClick(TagView tagView, Tag tag) {
					Toast.makeText(NewShoppingSearchActivity.this, tag.getTitle(), Toast.LENGTH_SHORT).show();
					
					Intent intent = new Intent();
					// The key searchItem must match the one NewShoppingSearchDetailActivity reads
					// in onCreate.
					intent.putExtra("searchItem", tag.getTitle());
					intent.setClass(NewShoppingSearchActivity.this, NewShoppingSearchDetailActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	private void initView() {
		search_delete_imv = (ImageView) findViewById(R.id.search_delete);
		tagview_recent = (TagListView) findViewById(R.id.tagview_recent);
		tagview = (TagListView) findViewById(R.id.tagview);
	}
}
