/*
 * Shows a three-page explanation screen: a ViewPager of TestPaperExplainFragment pages with three
 * tab labels above it. upIndicateTab keeps the tabs and the pager in step. A tab tap selects its
 * page, and a swipe marks its tab. The title bar's back button closes the activity. onResume and
 * onPause report the start and end of this page to Umeng analytics.
 */
package com.quateren.meiyun.ui.testpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class TestPaperExplainActivity extends BaseActivity {
    private TextView tv_explain;
    private TextView tv_sample;
    private TextView tv_skill  ;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.act_test_paper_explain);
        initTitlebar();
        // initView must run before initListener, because initListener attaches listeners to the
        // fields that initView assigns.
        initView();
        initListener();
    }

    private void initTitlebar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText(getString(R.string.testpaper_explain));
        View backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tv_explain= (TextView) findViewById(R.id.tv_explain);
        tv_sample= (TextView) findViewById(R.id.tv_sample);
        tv_skill= (TextView) findViewById(R.id.tv_skills);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set before upIndicateTab(0), so setCurrentItem has pages to select, and
        // the first tab starts highlighted.
        viewPager.setAdapter(new MyFragmentPagerAdapter());
        upIndicateTab(0);
    }
    private void initListener(){
        tv_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upIndicateTab(0);
            }
        });
        tv_sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upIndicateTab(1);
            }
        });
        tv_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upIndicateTab(2);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This feeds back into setCurrentItem with the page that is already current.
                // ViewPager returns early for an unchanged, populated item, so the two paths do
                // not keep calling each other.
                upIndicateTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * type is a page index (0 explain, 1 sample, 2 skill). The tab array order must match the
     * adapter's page order. Any other value selects no tab, and ViewPager clamps the index.
     */
    private void upIndicateTab(int type){
        View[] tabView= new View[]{tv_explain,tv_sample,tv_skill};
        for(int i=0;i<tabView.length;i++){
            tabView[i].setSelected(i==type);
        }
        viewPager.setCurrentItem(type);
    }
    /**
     * FragmentPagerAdapter keeps its fragments in the activity's fragment manager and calls
     * getItem only when no fragment exists yet for a position.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

        public MyFragmentPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return TestPaperExplainFragment.getInstance(position);
        }

        @Override
        public int getCount() {
            // Must equal the number of tab labels in upIndicateTab.
            return 3;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The same page name string must be passed to onPageEnd in onPause so that Umeng pairs the
        // two calls.
        MobclickAgent.onPageStart("\u5c0f\u95ee\u53f7\uff08\u6392\u5375\u8bd5\u7eb8\uff09");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u5c0f\u95ee\u53f7\uff08\u6392\u5375\u8bd5\u7eb8\uff09");
    }
}
