/*
 * Shows knowledge articles in a horizontal row of categories above a tabbed pager of
 * Knowledge2Fragment pages. A placeholder "今日推荐" category, with subId -1 and one label of id -1,
 * is built before the views exist, so the row and the pager have data at once. initData then
 * fetches categories for the stored app state and rebuilds the row with that placeholder first.
 * Tapping a category copies its labels into labelList, which the pager adapter holds as its own
 * label list, then resets the pager so every page is rebuilt for the new subId and count.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.KnowledgeTypeAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.KnowledgeLabel;
import com.quateren.meiyun.engine.model.NewKnowledgeLibItem;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.CommunitySearchActivity;
import com.quateren.meiyun.ui.knowledge.Knowledge2Fragment;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

public class MainArticleMoreActivity extends BaseActivity {
    /**
     * Last fragment made by the pager adapter's getItem; each call overwrites it.
     */
    private Knowledge2Fragment newKnowledgeTopicFragment;
    RecyclerView mRecyclerView;
    private ProgressDialog pd;
    KnowledgeTypeAdapter mAdapter;
    List<NewKnowledgeLibItem> knowledgeLibItemList;
    /**
     * Shared with pagerAdapter as its mLabels, so changes here change the pager's pages; the click
     * handler refills this list instead of replacing it for that reason.
     */
    List<KnowledgeLabel> labelList;
    private ViewPager viewpager;
    private TabPageIndicator tabPageIndicator;
    MyFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_knowledge2);
        // initFirstData must run before initView, because the adapters are built on
        // knowledgeLibItemList and labelList. initView must run before initData, whose callback
        // uses pd and mAdapter.
        initFirstData();
        initTitlebar();
        initView();
        initData();
    }

    private void initFirstData() {
        knowledgeLibItemList = new ArrayList<NewKnowledgeLibItem>();
        NewKnowledgeLibItem newKnowledgeLibItem = new NewKnowledgeLibItem();
        newKnowledgeLibItem.setItemTitle("今日推荐");
        labelList = new ArrayList<KnowledgeLabel>();
        KnowledgeLabel knowledgeLabel = new KnowledgeLabel();
        knowledgeLabel.setLabelName("今日推荐");
        knowledgeLabel.setLabelId(-1);
        labelList.add(knowledgeLabel);
        newKnowledgeLibItem.setSubId(-1);
        newKnowledgeLibItem.setKnowledgeLabels(labelList);
        knowledgeLibItemList.add(newKnowledgeLibItem);
    }


    private void initView() {
        // The loading dialog stays up until the category request in initData succeeds or fails,
        // and a touch outside it does not close it.
        pd = new ProgressDialog(activity);
        pd.setMessage(getString(R.string.loading_ch));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new KnowledgeTypeAdapter(MainArticleMoreActivity.this, knowledgeLibItemList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes knowledgeLibItemList, which the row adapter shows, so index 0
                // is always the "今日推荐" placeholder.
                NewKnowledgeLibItem item = knowledgeLibItemList.get(position);
                int subId = item.subId;
               int count = item.count;
                // The labels are copied before labelList is cleared, so they survive when the
                // item's list is labelList itself, as the placeholder from initFirstData was
                // given.
                List<KnowledgeLabel> mLabelsTemp = new ArrayList<KnowledgeLabel>(item.getKnowledgeLabels());
                if (labelList != null) {
                    labelList.clear();
                }
                labelList.addAll(mLabelsTemp);
                // With one label the pager has a single page and no tabs; with two or more it adds
                // an all-knowledge page, so the tabs are shown.
                if (labelList.size() > 1) {
                    tabPageIndicator.setVisibility(View.VISIBLE);
                } else {
                    tabPageIndicator.setVisibility(View.GONE);
                }
                MyLog.i("bundle00 position" + position + "  subId:" + subId + "  count:" + count);
                // subId and count must be set before notifyDataSetChanged, since getItemPosition
                // returns POSITION_NONE and every page is then rebuilt by getItem with these
                // values.
                pagerAdapter.setSubId(subId);
                pagerAdapter.setCount(count);
                pagerAdapter.notifyDataSetChanged();
                // Setting the adapter again and rebinding the tab strip puts the pager back at
                // page 0 with the new titles.
                viewpager.setAdapter(pagerAdapter);
                viewpager.setCurrentItem(0);
                tabPageIndicator.setViewPager(viewpager);
            }
        });
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // At this point labelList holds only the placeholder label, so getCount is 1 and a single
        // page for label id -1 is shown.
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), labelList);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(0);

        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabPageIndicator.setViewPager(viewpager);
        tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // Hidden at first, since the placeholder category has only one label.
        tabPageIndicator.setVisibility(View.GONE);

    }


    private void initTitlebar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText(getResources().getString(R.string.tab_knowledge));
        final View backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                MainArticleMoreActivity.this.finish();
            }
        });
        ImageView ic_search = (ImageView) findViewById(R.id.iv_right);
        ic_search.setVisibility(View.VISIBLE);
        ic_search.setImageResource(R.drawable.ic_search_icon);
        ic_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged as an event before the search screen opens.
                MyConstants.onEvent(activity, "circle_search_click", "click");
                startActivity(new Intent(activity, CommunitySearchActivity.class));
            }
        });
    }

    private void initData() {
        // The stored app state, or MyConstants.DEFAULT_APP_STATE when none is saved, is sent with
        // the category request.
        int appState = App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        GlobalManager.getManager().getRequestClient().knowledgeSection2(appState, new IRequestClient.RequestListener() {

            @Override
            public void onRequestSucceed(Object obj) {
                if (pd != null) {
                    pd.dismiss();
                }
                List<NewKnowledgeLibItem> items = (List<NewKnowledgeLibItem>) obj;
                MyLog.i("items = " + items.size());
                if (knowledgeLibItemList != null) {
                    knowledgeLibItemList.clear();
                }
                // The placeholder is rebuilt so it stays at index 0 ahead of the fetched items.
                // The local labelList here hides the field, so the placeholder gets its own list
                // and the pager's list is left as it is.
                NewKnowledgeLibItem newKnowledgeLibItem = new NewKnowledgeLibItem();
                newKnowledgeLibItem.setItemTitle("今日推荐");
                List<KnowledgeLabel> labelList = new ArrayList<KnowledgeLabel>();
                KnowledgeLabel knowledgeLabel = new KnowledgeLabel();
                knowledgeLabel.setLabelName("今日推荐");
                knowledgeLabel.setLabelId(-1);
                labelList.add(knowledgeLabel);
                newKnowledgeLibItem.setSubId(-1);
                newKnowledgeLibItem.setKnowledgeLabels(labelList);
                knowledgeLibItemList.add(newKnowledgeLibItem);
                knowledgeLibItemList.addAll(items);
                // Only the category row is refreshed; the pager keeps its labels until a category
                // is tapped.
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                // On failure the dialog is closed and only the placeholder category remains in the
                // row.
                if (pd != null) {
                    pd.dismiss();
                }
                MyLog.i("get fail, reson = " + strMsg);
            }
        });
    }

    /**
     * Pages are built from mLabels, a list the activity also holds. Knowledge2Fragment.newInstance
     * receives the tapped category's subId and count for every page.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        List<KnowledgeLabel> mLabels = new ArrayList<>();
        int subId = -1;
        int count = 0;

        public MyFragmentPagerAdapter(FragmentManager fm, List<KnowledgeLabel> labels) {
            super(fm);
            this.mLabels = labels;
        }


        @Override
        public int getItemPosition(Object object) {
           return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (getCount() > 1) {
                // With more than one page, page 0 is the extra all-knowledge tab and page n shows
                // label n-1. For labels A, B, C there are four pages, and page 2 is titled B.
                return position == 0 ? "所有知识" : mLabels.get(position - 1).getLabelName();
            } else {
                return mLabels.get(position).getLabelName();
            }
        }

        @Override
        public Fragment getItem(int position) {
            MyLog.i("bundle position" + position + "  subId:" + subId + "  count:" + count);
            if (getCount() > 1) {
                if (position == 0) {
                    // The all-knowledge page passes null as the label id.
                    newKnowledgeTopicFragment = Knowledge2Fragment.newInstance(null, subId, count);
                } else {
                    newKnowledgeTopicFragment = Knowledge2Fragment.newInstance(mLabels.get(position - 1).getLabelId(), subId, count);
                }

            } else if (getCount() == 1) {
                newKnowledgeTopicFragment = Knowledge2Fragment.newInstance(mLabels.get(position).getLabelId(), subId, count);
            }

            return newKnowledgeTopicFragment;
        }


        @Override
        public int getCount() {
            // Two or more labels give one page each plus the all-knowledge page, so 3 labels give
            // 4; one label gives one page, and no labels give none.
            if (mLabels.size() > 1) {
                return mLabels.size() + 1;
            } else if (mLabels.size() == 1) {
                return 1;
            }
            return 0;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setSubId(int subId) {
            this.subId = subId;
        }
    }
}
