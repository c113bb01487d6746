/*
 * Builds the knowledge tab: a horizontal strip of knowledge sections and a ViewPager of
 * Knowledge2Fragment pages for the labels of the selected section. Before any request, a
 * placeholder "今日推荐" section (subId -1, one label with id -1) gives the strip and pager content.
 * initData then fetches the sections for the stored app_state, rebuilds the list with that
 * placeholder first, and selects index 0. clickTitleLin1 copies the chosen section's labels into
 * labelList, which the pager adapter holds by reference, passes on subId and count, and resets the
 * pager.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.KnowledgeTypeAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.KnowledgeLabel;
import com.quateren.meiyun.engine.model.NewKnowledgeLibItem;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.community.CommunitySearchActivity;
import com.quateren.meiyun.ui.knowledge.Knowledge2Fragment;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取知识库的父库接口
 */
public class TabKnowledgeFragment extends BaseFragment {

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.iv_back_btn)
    ImageView ivBackBtn;
    @BindView(R.id.tv_title_text)
    TextView tvTitleText;
    @BindView(R.id.iv_right)
    ImageView ic_search;
    @BindView(R.id.tab_indicator)
    TabPageIndicator tabIndicator;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Shares knowledgeLibItemList by reference, so the list is refilled in place before
     * notifyDataSetChanged.
     */
    KnowledgeTypeAdapter mAdapter;
    List<NewKnowledgeLibItem> knowledgeLibItemList;

    /**
     * Handed to MyFragmentPagerAdapter as its mLabels, so changes made here change the adapter's
     * pages; it must be mutated, not reassigned.
     */
    List<KnowledgeLabel> labelList;
    MyFragmentPagerAdapter pagerAdapter;

    /**
     * Holds only the page most recently created by getItem.
     */
    private Knowledge2Fragment newKnowledgeTopicFragment;

    /**
     * Shown in initView and dismissed in both request callbacks.
     */
    private Dialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_knowledge2, null);
        ButterKnife.bind(this, view);
        // Order matters: initFirstData must fill knowledgeLibItemList and labelList before
        // initView hands them to the adapters, and initData runs last because its callback uses
        // both adapters.
        initFirstData();
        initTitlebar();
        initView();
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 给一个假的
     */
    private void initFirstData() {
        // Placeholder content so the strip and pager are not empty while the request is pending.
        knowledgeLibItemList = new ArrayList<NewKnowledgeLibItem>();
        {
            NewKnowledgeLibItem newKnowledgeLibItem = new NewKnowledgeLibItem();
            newKnowledgeLibItem.setItemTitle("今日推荐");

            labelList = new ArrayList<>();
            {
                KnowledgeLabel knowledgeLabel = new KnowledgeLabel();
                knowledgeLabel.setLabelName("今日推荐");
                knowledgeLabel.setLabelId(-1);
                labelList.add(knowledgeLabel);
            }
            newKnowledgeLibItem.setSubId(-1);
            newKnowledgeLibItem.setKnowledgeLabels(labelList);
            knowledgeLibItemList.add(newKnowledgeLibItem);
        }
    }

    private void initView() {
        pd = UIUtils.createLoadingDialog(getActivity());
        pd.show();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //水平布局
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //水平滚动
        recyclerview.setLayoutManager(linearLayoutManager);
        mAdapter = new KnowledgeTypeAdapter(getActivity(), knowledgeLibItemList);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickTitleLin1(position);
            }
        });

        // With only the placeholder label, getCount is 1, so the pager starts with a single page.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), labelList);
        viewpager.setAdapter(pagerAdapter);
        if (pagerAdapter.getCount() > 0) {
            viewpager.setCurrentItem(0);
        }
        tabIndicator.setViewPager(viewpager);
        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // Hidden at first because the placeholder has only one label; clickTitleLin1 shows it when
        // a section has more than one.
        tabIndicator.setVisibility(View.GONE);
    }

    private void clickTitleLin1(int position) {
        NewKnowledgeLibItem item = knowledgeLibItemList.get(position);
        int subId = item.subId;
        int count = item.count;
        // The labels are copied first, so clearing labelList below cannot empty the source even if
        // the item holds that same list object.
        List<KnowledgeLabel> mLabelsTemp = new ArrayList<>(item.getKnowledgeLabels());
        if (labelList != null) {
            labelList.clear();
        }
        labelList.addAll(mLabelsTemp);

        if (tabIndicator != null) {
            // More than one label means the pager adds an extra "所有知识" page, so tabs are worth
            // showing.
            if (labelList.size() > 1) {
                //在有子标签的情况才显示,不然显示一个看上去很怪
                tabIndicator.setVisibility(View.VISIBLE);
            } else {
                tabIndicator.setVisibility(View.GONE);
            }
        }
        MyLog.i("bundle00 position" + position + "  subId:" + subId + "  count:" + count);
        // subId and count are set before the pager is rebuilt, because getItem reads them when it
        // creates the new pages.
        pagerAdapter.setSubId(subId);
        pagerAdapter.setCount(count);
        pagerAdapter.notifyDataSetChanged();
        // Re-setting the adapter makes the ViewPager drop its current pages and rebuild them from
        // the new labels, subId and count, instead of reusing fragments made for the previous
        // section.
        viewpager.removeAllViews();
        viewpager.setAdapter(pagerAdapter);
        if (pagerAdapter.getCount() > 0) {
            viewpager.setCurrentItem(0);
        }

        // Re-bound so the indicator picks up the new page titles from the re-set adapter.
        tabIndicator.setViewPager(viewpager);
    }


    private void initTitlebar() {
        tvTitleText.setText(getString(R.string.tab_knowledge));
        ivBackBtn.setVisibility(View.GONE);
        ic_search.setVisibility(View.VISIBLE);
        ic_search.setImageResource(R.drawable.ic_search_icon);
        ic_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a search-click analytics event before opening the search screen.
                MyConstants.onEvent(activity, "circle_search_click", "click");

                Intent intent = new Intent(activity, CommunitySearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The stored app state, or MyConstants.DEFAULT_APP_STATE if none is saved, selects which
        // sections the server returns.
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
                {
                    // The placeholder is rebuilt so it stays first in the strip. The local
                    // labelList shadows the field, and the field is only refilled by
                    // clickTitleLin1.
                    NewKnowledgeLibItem newKnowledgeLibItem = new NewKnowledgeLibItem();
                    newKnowledgeLibItem.setItemTitle("今日推荐");

                    List<KnowledgeLabel> labelList = new ArrayList<>();
                    {
                        KnowledgeLabel knowledgeLabel = new KnowledgeLabel();
                        knowledgeLabel.setLabelName("今日推荐");
                        knowledgeLabel.setLabelId(-1);
                        labelList.add(knowledgeLabel);
                    }
                    newKnowledgeLibItem.setSubId(-1);
                    newKnowledgeLibItem.setKnowledgeLabels(labelList);
                    knowledgeLibItemList.add(newKnowledgeLibItem);
                }
                // The server's sections follow the placeholder, so section k from the server sits
                // at strip position k + 1.
                knowledgeLibItemList.addAll(items);
                mAdapter.notifyDataSetChanged();

                // Selecting index 0 loads the placeholder section: subId -1 and a single label
                // with id -1.
                clickTitleLin1(0);

            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                // On failure the strip keeps the placeholder from initFirstData.
                if (pd != null) {
                    pd.dismiss();
                }
                MyLog.i("get fail, reson = " + strMsg);
            }
        });
    }

    /**
     * Makes one Knowledge2Fragment per page from mLabels (the fragment's labelList), plus a
     * leading "所有知识" page when there are two or more labels.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        List<KnowledgeLabel> mLabels = new ArrayList<>();
        /**
         * These defaults, subId -1 and count 0, apply until clickTitleLin1 sets them.
         */
        int subId = -1;
        int count = 0;

        public MyFragmentPagerAdapter(FragmentManager fm, List<KnowledgeLabel> mLabels) {
            super(fm);
            this.mLabels = mLabels;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (getCount() > 1) {
                // For labels [A, B], getCount is 3 and the titles are "所有知识", A and B, so position
                // p above 0 maps to label p - 1.
                return (position == 0) ? "所有知识" : mLabels.get(position - 1).getLabelName();// 页卡标题
            } else {
                // With a single label there is one page, titled with that label's name.
                return mLabels.get(position).getLabelName();// 页卡标题
            }
        }

        @Override
        public Fragment getItem(int position) {
            MyLog.i("bundle position" + position + "  subId:" + subId + "  count:" + count);
            if (getCount() > 1) {
                // 当获取到的标签数量大于一个的时候，表示存在多个标签，所以根据position在标签集合中获取标签信息。
                if (position == 0) {
                    // The leading page is created with a null label id; every page gets the
                    // section's subId and count.
                    newKnowledgeTopicFragment = Knowledge2Fragment.newInstance(null, subId, count);
                } else {
                    newKnowledgeTopicFragment = Knowledge2Fragment.newInstance(mLabels.get(position - 1).getLabelId(), subId, count);
                }
            } else if (getCount() == 1) {
                // 当获取到的标签数量为一个的时候，表示存在一个标签，所以直接去集合中的第一个标签信息，也就是position为0的标签信息
                newKnowledgeTopicFragment = Knowledge2Fragment.newInstance(mLabels.get(position).getLabelId(), subId, count);
            }
            // The pager asks only for positions below getCount, so with zero labels getItem is not
            // called.
            return newKnowledgeTopicFragment;
        }

        @Override
        public int getCount() {
            // For example, 0 labels give 0 pages, 1 label gives 1 page, and 3 labels give 4 pages.
            int tabCount = 0;
            if (mLabels != null) {
                // 判断当前标签的数量是大于1还是等于1
                if (mLabels.size() > 1) {
                    // 由于需要添加标签"所有知识"，所以tabCount在原来集合的大小上再加1
                    tabCount = mLabels.size() + 1;
                } else if (mLabels.size() == 1) {
                    // 由于当前标签只有一个，所以tabCount值为1
                    tabCount = 1;
                }
            }
            return tabCount;
        }


        public void setCount(int count) {
            this.count = count;
        }

        public void setSubId(int subId) {
            this.subId = subId;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no fragment state is kept for the pager when its state is
            // saved.
            return null;
        }
    }
}
