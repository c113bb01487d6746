/*
 * Full-screen swipeable viewer over a list of image URLs passed in the intent, with a title
 * showing the current position out of the total. The pager adapter creates one ImageView per page
 * on demand, loads it through Universal Image Loader and removes it when the pager discards the
 * page. Both the page-change listener and a direct call after setup feed updateIndicator, so the
 * title stays in step with the page.
 */
package com.quateren.meiyun.ui.knowledge;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图: 左右滑动浏览 "image_urls" 中的图片, 从第 "image_index" 张开始, 标题显示 当前/总数。
 * 点图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {

    /**
     * Never null after onCreate, because a missing extra becomes an empty list. getCount and the
     * indicator then handle the no-image case.
     */
    private ArrayList<String> urls;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_pager);

        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        // 调用方可能传 -1(没有图片列表时)
        int index = getIntent().getIntExtra("image_index", 0);
        // Any out-of-range index falls back to the first page. For example, index 5 with 3 URLs
        // opens page 0 and the title reads 1/3.
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // The direct updateIndicator call covers index 0, where the pager is already on that page
        // and setCurrentItem reports no selection change.
        viewPager.setCurrentItem(index);
        updateIndicator(index);
    }

    private void updateIndicator(int position) {
        if (urls.isEmpty()) {
            tv_title.setText("");
        } else {
            // Positions are zero-based, so page 0 of 4 shows 1/4.
            tv_title.setText((position + 1) + "/" + urls.size());
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view is added at match-parent size, so FIT_CENTER scales the image within the
            // whole page. Tapping the image closes the viewer.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(urls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the same view that instantiateItem added, so removing it detaches that
            // page.
            container.removeView((View) object);
        }
    }
}
