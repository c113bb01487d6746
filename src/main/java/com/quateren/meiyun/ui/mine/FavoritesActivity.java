/*
 * Two-page favorites screen. A ViewPager holds a FavoritesFragment created with newInstance(1) at
 * page 0 and a FavoriteKnowledgeFragment at page 1, and two title texts above it act as tabs. Tab
 * taps and swipes both go through index and switchBtn, so the highlighted tab and the visible page
 * stay in step. initSwitchBtn runs before initViewpager, which works because its click handlers
 * only reach viewPager when tapped.
 */
package com.quateren.meiyun.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseActivity {

    private ViewPager viewPager;

    private FragmentTabHost tabHost;
    protected TextView rightTitleView;
    protected TextView leftTitleView;
    private View leftindicator;
    private View rightindicator;
    /**
     * Position of the page being shown, 0 or 1; both the tab taps and onPageSelected write it.
     */
    private int index = 0;
    @Override  
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        initTitlebar();
        initSwitchBtn();
        initViewpager();
    }
    
    private View getTabItemView(LayoutInflater layoutInflater, String str,
            int res)
    {
        View tabItemView = layoutInflater.inflate(R.layout.favories_tab_spec, null);
        ImageView image = (ImageView) tabItemView.findViewById(R.id.iv_tab_icon);
        image.setImageResource(res);
        TextView text = (TextView) tabItemView.findViewById(R.id.tv_tab_text);
        text.setText(str);
        return tabItemView;
    }
    
    private void initTitlebar() {
        TextView title = (TextView) findViewById(R.id.tv_title_text);
        title.setText(getString(R.string.mine_item_my_favorites));
        View backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FavoritesActivity.this.finish();
            }
        });
    }

    private void initViewpager() {
        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        // List order sets page order: position 0 is the topic favorites and position 1 the
        // knowledge favorites, matching titles in the adapter and the left and right tabs.
        List<BaseFragment> list = new ArrayList();
        BaseFragment fragment = FavoritesFragment.newInstance(1);
        BaseFragment fragment1 = new FavoriteKnowledgeFragment();
        list.add(fragment);
        list.add(fragment1);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initSwitchBtn(){
        leftTitleView = (TextView) findViewById(R.id.tv_title_left_text);
        leftTitleView.setTextColor(Color.BLACK);
        leftTitleView.setText(getString(R.string.favorites_type_topic));
        leftindicator = findViewById(R.id.iv_left_tab_icon);
        rightindicator = findViewById(R.id.iv_right_tab_icon);
        // The starting look is the same as switchBtn(true): the left tab is highlighted for page
        // 0, which setCurrentItem(0) shows first.
        leftindicator.setBackgroundColor(getResources().getColor(R.color.home_pager_up_bg_color));
        rightindicator.setBackgroundColor(Color.WHITE);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right_text);
        rightTitleView.setTextColor(getResources().getColor(R.color.circle_progress_color));
        rightTitleView.setText(getString(R.string.favorites_type_article));
        leftTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tab that is already selected is ignored.
                if (index != 0) {
                    switchBtn(true);
                    viewPager.setCurrentItem(0);
                    index = 0;
                }
            }
        });
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index <= 0 means page 0 is showing; with only two pages this is the same as
                // index != 1.
                if (index <= 0) {
                    switchBtn(false);
                    // setCurrentItem also fires onPageSelected, which sets index and calls
                    // switchBtn again with the same result.
                    viewPager.setCurrentItem(1);
                    index = 1;
                }
            }
        });
    }

    /**
     * 两个按钮的切换
     *
     * @param b： true 点亮的是左边;false 点亮的是右边
     */
    private void switchBtn(boolean b) {
        // Each call sets all four views, so the result does not depend on the state before it.
        if (b) {
            leftTitleView.setTextColor(Color.BLACK);
            rightTitleView.setTextColor(getResources().getColor(R.color.circle_progress_color));
            leftindicator.setBackgroundColor(getResources().getColor(R.color.home_pager_up_bg_color));
            rightindicator.setBackgroundColor(Color.WHITE);
        } else {
            rightTitleView.setTextColor(Color.BLACK);
            leftTitleView.setTextColor(getResources().getColor(R.color.circle_progress_color));
            rightindicator.setBackgroundColor(getResources().getColor(R.color.home_pager_up_bg_color));
            leftindicator.setBackgroundColor(Color.WHITE);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Runs for swipes as well as for setCurrentItem, which keeps the tabs in step with the
         * page.
         */
        public void onPageSelected(int position) {
            index = position;
            switchBtn(index == 0);
        }
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter
    {
        List<BaseFragment> list = null;

        /**
         * Built when the adapter is constructed; getString resolves through the enclosing activity
         * because this is an inner class. The entries must stay in the same order as list.
         */
        String titles[] = {getString(R.string.favorites_type_topic), getString(R.string.favorites_type_article)};

        public MyFragmentPagerAdapter(FragmentManager fm,
                List<BaseFragment> list)
        {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public String getPageTitle(int position) {
            // Positions map straight into titles, so list and titles must grow together.
            return titles[position];
        }

    }

}
