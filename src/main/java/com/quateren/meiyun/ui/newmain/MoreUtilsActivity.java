/*
 * Shows a grid of four tool entries and opens a screen for the tapped entry by its position: test
 * paper records, alarm settings, physical test results, or a web page shown by
 * PregnantSelfTestDetailActivity with a title, a URL and an origin tag. Tool names come from
 * resources in onCreate and are stored in a static array that the adapter reads. The adapter
 * reports five more cells than there are names and hides their contents, so blank cells pad out
 * the grid.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.PhysicalTestResultActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.testpaper.TestPagerRecordActivity;
import com.quateren.yuejing.R;

/**
 * 更多工具
 *
 */
public class MoreUtilsActivity extends BaseActivity{
	/**
	 * Filled in onCreate before the adapter is created; getCount reads its length, so the adapter
	 * only works after that point.
	 */
	private static String[] itemStrs = null;	// 工具名
	private GridView more_util_gd; // 工具展示列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_utils);
		// The order here must match itemPic and the position branches in the click handler.
		itemStrs  = new String[] {getString(R.string.testpaper_explain), getString(R.string.alarm_remind), getString(R.string.physical_test1), getString(R.string.label_clone_baby)};
		
		// 初始化界面
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.more_utils));
		View backBtn = findViewById(R.id.iv_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		more_util_gd = (GridView) findViewById(R.id.more_utils_gd);
		more_util_gd.setAdapter(new MenuAdapter());
		more_util_gd.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent gotoHomePageIntent;
				// Positions 0 to 3 each open a screen; the padding positions 4 to 8 do nothing.
				if (position == 0) {
					gotoHomePageIntent = new Intent(MoreUtilsActivity.this, TestPagerRecordActivity.class);
					startActivity(gotoHomePageIntent);
				} else if (position == 1) {
					gotoHomePageIntent = new Intent(MoreUtilsActivity.this, AlarmSetActivity.class);
					startActivity(gotoHomePageIntent);
				} else if (position == 2) {
					gotoHomePageIntent = new Intent(MoreUtilsActivity.this, PhysicalTestResultActivity.class);
					startActivity(gotoHomePageIntent);
				} else if (position == 3) {
					gotoHomePageIntent = new Intent(MoreUtilsActivity.this, PregnantSelfTestDetailActivity.class);
					gotoHomePageIntent.putExtra("title", getString(R.string.label_clone_baby));
					// The page address is the server base URL followed by a fixed path.
					gotoHomePageIntent.putExtra("url", IRequestClient.URLConstants.SERVER_URL + "/index.php/api/apiapp/tubebaby");
					gotoHomePageIntent.putExtra("from", MainFragment.class.getSimpleName());
					startActivity(gotoHomePageIntent);
				}
			}
		});
	}
	
	private class MenuAdapter extends BaseAdapter {
		
		/**
		 * Matched to itemStrs by position, one icon per tool.
		 */
		private int[] itemPic = {R.drawable.image_test_pager, R.drawable.ic_new_main_home_record_remind, R.drawable.ic_pregnant_test_icon, R.drawable.ic_main_shiguanyiner_icon};

		@Override
		public int getCount() {
			// 4 names + 5 = 9 cells.
			return itemStrs.length + 5;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views can come from hidden padding cells, so both branches below set
			// visibility explicitly.
			if (convertView == null) {
				convertView = LayoutInflater.from(MoreUtilsActivity.this).inflate(R.layout.item_more_menu, null);
			}
			TextView nameView = (TextView) convertView.findViewById(R.id.more_utils_tv);
			ImageView imageview = (ImageView) convertView.findViewById(R.id.more_utils_img);
			if (position < itemStrs.length) {
				nameView.setVisibility(View.VISIBLE);
				imageview.setVisibility(View.VISIBLE);
				nameView.setText(itemStrs[position]);
				// A zero resource id is skipped and leaves the background unchanged.
				if (itemPic[position] != 0) {
					imageview.setBackgroundResource(itemPic[position]);
				}
			} else {
				nameView.setVisibility(View.GONE);
				imageview.setVisibility(View.GONE);
			}
			return convertView;
		}		
	}

}
