/*
 * Shows a knowledge topic as tabs in a ViewPager, one NewKnowledgeTopicFragment per tab. The first
 * tab, "所有知识", passes a null label id, and every later tab takes its title and id from the intent
 * arrays subItemLabelName and subItemLabelId, shifted by one. Every tab gets the same subId and
 * count extras, and the TabPageIndicator is bound to the pager after the adapter is set.
 */
package com.quateren.meiyun.ui.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;

public class NewKnowledgeTopicActivity extends BaseActivity {


    private TabPageIndicator tabPageIndicator;

    private NewKnowledgeTopicFragment newKnowledgeTopicFragment;
    private ViewPager viewpager;
    /**
     * mTitle and mId are parallel arrays: entry i belongs to tab i + 1, so mId needs at least as
     * many entries as mTitle.
     */
    private String[] mTitle;
    private int[] mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_knowledge_topic);
        initTitlebar();
        mTitle = getIntent().getStringArrayExtra("subItemLabelName");
        mId = getIntent().getIntArrayExtra("subItemLabelId");

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new MyFragmentPagerAdapter());
        viewpager.setCurrentItem(0);

        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabPageIndicator.setViewPager(viewpager);
        tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
    }

    private void initTitlebar() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
        tvTitle.setText(getIntent().getStringExtra("subItemTitle"));

        View back = findViewById(R.id.iv_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab 0 is the fixed "all" tab, and the others index one back: position 2 shows
            // mTitle[1].
            if (position == 0)
                return "所有知识";
            return mTitle[position - 1];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Intent intent = getIntent();

            if (intent != null) {
                if (position == 0)
                    newKnowledgeTopicFragment = NewKnowledgeTopicFragment.newInstance(null, intent.getIntExtra("subId", 0), intent.getIntExtra("count", 0));
                else
                    newKnowledgeTopicFragment = NewKnowledgeTopicFragment.newInstance(mId[position - 1], intent.getIntExtra("subId", 0), intent.getIntExtra("count", 0));
                fragment = newKnowledgeTopicFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // With 3 labels there are 4 tabs; with no label array there is only the "all" tab.
            return mTitle == null ? 1 : mTitle.length + 1;

        }

    }
}
