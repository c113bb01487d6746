/*
 * Hosts a two-page swipe view with a tab indicator bound to the pager: the
 * NewTemperlatureLineActivity fragment is at index 0 and the weight chart fragment at index 1.
 * initTitlebar adds a back button and a landscape button; the landscape button opens
 * LandScapeTempLineActivity from page 0 and LandScapeWeightLineActivity from page 1. The first
 * page shown comes from the integer extra "currentIndex", which jumptoNewDataLineActivity sets.
 * Page changes and landscape clicks report named events to the analytics agent.
 */
package com.quateren.meiyun.ui.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewDataLineActivity extends BaseActivity {

    private WeightLineFragment weight_frg;
    private NewTemperlatureLineActivity temperature_frg;
    private List<Fragment> fragments;
    /**
     * Static, and replaced by a fresh array of eight zero bytes on every onCreate, so all
     * instances share the latest one.
     */
    public static byte[] selects;
    /**
     * Tab titles; its length is also the page count, so it must stay in step with the order of the
     * fragments list.
     */
    private String temperature_status[] = {"体温", "体重"};
    private TabPageIndicator tabPageIndicator;
    private ViewPager viewPager;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selects = new byte[8];

        setContentView(R.layout.activity_new_data_line);
        initTitlebar();
        // initTitlebar runs first, but its click handler reads viewPager, which initView assigns;
        // clicks can only arrive after both have run.
        initView();
    }

    private void initView() {

        adapter = new MyAdapter();
        // Position in this list is the pager position. The temperature fragment must stay first
        // and the weight fragment second, matching the titles.
        fragments = new ArrayList<>();
        temperature_frg = new NewTemperlatureLineActivity();
        weight_frg = new WeightLineFragment();

        fragments.add(temperature_frg);
        fragments.add(weight_frg);

        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.my_temperature_viewpager);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // Position 0 is the temperature page; every other position is treated as the
                // weight page.
                if (position==0){
                    MobclickAgent.onEvent(NewDataLineActivity.this, "temperature_curve_data_analysis");
                }else {
                    MobclickAgent.onEvent(NewDataLineActivity.this, "weight_data_analysis");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);

        // Only an extra of exactly 1 opens the weight page; a missing extra, 0 or any other value
        // falls back to page 0.
        if (getIntent() != null && getIntent().getIntExtra("currentIndex", 0) == 1) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private void initTitlebar() {
        TextView tv_titile = (TextView) findViewById(R.id.tv_title_text);
        tv_titile.setText(getString(R.string.data_analytics_title));
        View back = findViewById(R.id.iv_back_btn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        final ImageView iv_title_right_btn = (ImageView) findViewById(R.id.iv_title_right_btn);
        iv_title_right_btn.setImageResource(R.drawable.ic_landscape_analytis);
        iv_title_right_btn.setVisibility(View.VISIBLE);
        iv_title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // The landscape screen follows the visible page, and each branch logs its own
                // event before starting the activity.
                if (viewPager.getCurrentItem() == 0) {
                    MobclickAgent.onEvent(NewDataLineActivity.this, "weight_curve_data_analysis");
                    intent = new Intent(NewDataLineActivity.this, LandScapeTempLineActivity.class);
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(NewDataLineActivity.this, "temperature_curve_data_analysis");
                    intent = new Intent(NewDataLineActivity.this, LandScapeWeightLineActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter() {
            // Pages are served through the activity's support fragment manager.
            super(getSupportFragmentManager());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return temperature_status[position];
        }

        public Fragment getItem(int index) {
            // Returns the instances built in initView rather than new ones, so each page keeps its
            // own fragment object.
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return temperature_status.length;
        }
    }

    public static void jumptoNewDataLineActivity(Context c, int index) {
        Intent intent = new Intent(c, NewDataLineActivity.class);
        // initView reads this value back, and only 1 selects the weight page.
        intent.putExtra("currentIndex", index);
        c.startActivity(intent);
    }
}
