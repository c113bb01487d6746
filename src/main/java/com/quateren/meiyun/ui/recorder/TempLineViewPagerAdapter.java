/*
 * Pages through seven sample basal-temperature chart images, each with a caption above it. For
 * each page, instantiateItem builds a vertical LinearLayout holding a TextView and a FIT_XY
 * ImageView, adds it to the pager container and returns it as that page's key. destroyItem removes
 * that same layout, and isViewFromObject compares the view and the key by identity. The page count
 * comes from pics, and descs is a parallel caption array.
 */
package com.quateren.meiyun.ui.recorder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

@Deprecated
public class TempLineViewPagerAdapter extends PagerAdapter {
	private static int[] pics = new int[] {
			R.drawable.pic_temps_1, R.drawable.pic_temps_2,
			R.drawable.pic_temps_3, R.drawable.pic_temps_4,
			R.drawable.pic_temps_5, R.drawable.pic_temps_6,
			R.drawable.pic_temps_7};
	/**
	 * For example, position 2 is formatted as "(3/7) 怀孕了".
	 */
	private static String pics_desc = "(%d/%d) %s";
	/**
	 * Must have at least as many entries as pics, because getCount uses pics.length and each page
	 * reads descs[position].
	 */
	private static String[] descs = new String[] { 
		"正常排卵", "无排卵", "怀孕了", "先兆流产",
		"黄体功能不足", "黄体浓度不够", "黄体萎缩不全" };
	private Context context;

	public TempLineViewPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 文字
		TextView desc = new TextView(context);
		desc.setLayoutParams(params);
		// The 60 is raw pixels, not dp.
		desc.setPadding(60, 0, 0, 0);
		desc.setTextColor(Color.DKGRAY);
		desc.setText(String.format(pics_desc, (position + 1), pics.length, descs[position]));
		
		// 图片
		ImageView pic = new ImageView(context);
		pic.setLayoutParams(params);
		pic.setScaleType(ScaleType.FIT_XY);
		// If decoding runs out of memory, the page still shows its caption above an empty image
		// instead of crashing.
		try {
			pic.setImageResource(pics[position]);
		} catch (OutOfMemoryError e) {
            e.printStackTrace();
            MyLog.i("overflow memory");
		}
		// 包围图片、描述的容器
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ll.addView(desc);
		ll.addView(pic);
		container.addView(ll);
		// The layout itself is the page key, which is why isViewFromObject can compare the view
		// and the key with ==.
		return ll;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
