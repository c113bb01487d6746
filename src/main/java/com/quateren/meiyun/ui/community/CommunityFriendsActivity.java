/*
 * Hosts a two-tab pager of community user lists, with followed users on tab 0 and fans on tab 1, a
 * tab strip kept in sync with it and a back button in the title bar. onCreate sets the layout,
 * wires the title and the pager, then jumps to the fans tab when the "type" extra is nonzero.
 */
package com.quateren.meiyun.ui.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;

public class CommunityFriendsActivity extends BaseActivity {

    /**
     * 顶部导航栏
     */
    private TabPageIndicator tabPageIndicator;

    /**
     * 切换页面容器
     */
    private ViewPager viewPager;


    /**
     * 适配器，负责将Fragment渲染到ViewPager中
     */
    private MyAdapter adapter;

    /**
     * Starting tab from the intent; 0 or a missing extra keeps the followed-users tab.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commu_friends_list);
        setTitleView();
        initView();
        // Read after initView because setCurrentItem needs the adapter already attached to the
        // pager.
        type = getIntent().getIntExtra("type", 0);
        if(type != 0){
            viewPager.setCurrentItem(1);
        }
        MyConstants.onEvent(getApplicationContext(),"likes_followers_view","view");
    }

    private void initView() {
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.feed_viewpager);
        adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // 同步ViewPager 和Tabs
        tabPageIndicator.setViewPager(viewPager);
        // Tabs 基本属性设置
        tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
    }

    private void setTitleView() {
        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title_text)).setText("关注与粉丝");
    }


    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0){
                return "关注";
            }else if(position == 1){
                return "粉丝";
            }else{
                return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two titles above; any other position gets a null
            // title.
            return 2;
        }

        @Override
        public Fragment getItem(int i) {

            MyLog.i("category position:" + i);
            // The pager position becomes the fragment's list kind and the "commuser" extra becomes
            // its user id. FragmentPagerAdapter calls getItem only when the fragment manager has
            // no fragment for that position yet.
            return CommunityFriendFrag.getInstance(i, getIntent().getStringExtra("commuser"));
        }

    }
}
