/*
 * Shows knowledge sections as a list with a promotion banner header and opens a section's topic
 * screen on click. onCreateView inflates the layout once and initView builds the dialog, header,
 * adapter and click handling, starting the first banner request. Every onResume runs initData,
 * which either hides the no-network panel and calls fetchTopic or shows a toast and a no-network
 * panel whose retry button reruns initData and the banner request. fetchTopic flattens the
 * returned sections into one list that mixes section title strings with items. The click handler
 * acts only on items and passes their sub id, title, count and label names and ids to
 * NewKnowledgeTopicActivity.
 */
package com.quateren.meiyun.ui.knowledge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.NewKnowledgeAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.NewKnowledgeLibItem;
import com.quateren.meiyun.engine.model.PromptImage;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.meiyun.view.banner.BannerConfig;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewKnowLedgeFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls so initView runs only when the layout is first inflated.
     */
    private View view;
    private ListView listView;
    private TextView emptyView;
    private ProgressDialog pd;
    private NewKnowledgeAdapter adapter;
    private Banner slideShowView;
    private LinearLayout ll_no_net;
    private int appState = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from its old parent because a View can belong to only one
        // parent.
        if (view != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_new_knowledge, null);
            initView();

        }
        return view;
    }

    private void initView() {
        pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loading_ch));
        pd.setCanceledOnTouchOutside(false);
        adapter = new NewKnowledgeAdapter(getActivity());
        ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        listView = (ListView) view.findViewById(R.id.new_fragment_konwledge);

        // 设置轮播图headview
        View headView = View.inflate(getActivity(),
                R.layout.view_girdview_head_slidshowview, null);
        // The header layout's own indicator is hidden; the banner draws a circle indicator
        // instead.
        headView.findViewById(R.id.view_indicator).setVisibility(View.GONE);
        this.slideShowView = (Banner) headView.findViewById(R.id.slid_headView);
        slideShowView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // The header takes list position 0, so adapter data index equals position minus one.
        listView.addHeaderView(headView);
        // Starts the banner request; its callback fills the banner whenever it returns.
        initScrollBanner();
        listView.setAdapter(adapter);
        emptyView = (TextView) view.findViewById(R.id.new_fragmentv_empty_text);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the banner header, so clicks on it are ignored.
                if (i != 0) {
                    MyLog.i("i = " + i);
                    // Adapter data mixes title strings and items, e.g. ["A", item1, "B", item2]:
                    // position 2 opens item1, while position 3 hits "B" and does nothing.
                    if (adapter.getData().get(i - 1) instanceof NewKnowledgeLibItem) {
                        NewKnowledgeLibItem item = (NewKnowledgeLibItem) adapter.getData().get(i - 1);
                        item.removeNew();
                        Intent intent = new Intent(
                                getActivity(),
                                NewKnowledgeTopicActivity.class);
                        intent.putExtra("subId", item.subId);
                        intent.putExtra("subItemTitle", item.itemTitle);
                        intent.putExtra("count", item.count);
                        // Parallel arrays, so labelNames[j] and labelId[j] describe the same
                        // label; an item with no labels sends two empty arrays.
                        String[] labelNames = new String[item.getKnowledgeLabels().size()];
                        int[] labelId = new int[item.getKnowledgeLabels().size()];
                        for (int j = 0; j < item.getKnowledgeLabels().size(); j++) {
                            labelNames[j] = item.getKnowledgeLabels().get(j).labelName;
                            labelId[j] = item.getKnowledgeLabels().get(j).labelId;
                        }
                        intent.putExtra("subItemLabelName", labelNames);
                        intent.putExtra("subItemLabelId", labelId);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Chooses between loading sections and showing the no-network panel on each resume or retry.
     */
    private void initData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ll_no_net.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            fetchTopic();
        } else {
            // Closes any dialog still showing from an earlier fetch.
            if (pd != null)
                pd.dismiss();
            Toast.makeText(getActivity(), getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
            listView.setVisibility(View.INVISIBLE);
            // Clears the previous panel first so repeated offline resumes do not stack copies of
            // it.
            ll_no_net.removeAllViews();
            View netView = View.inflate(getActivity(), R.layout.view_shopping_no_net, null);
            ll_no_net.addView(netView);
            ll_no_net.setVisibility(View.VISIBLE);
            // Retry rechecks the network and also requests the banner again, since the first
            // banner request may have failed offline.
            netView.findViewById(R.id.ll_load_data_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                    initScrollBanner();
                }
            });
        }
    }

    /**
     * Failures are ignored, leaving the banner as it was.
     */
    private void initScrollBanner() {
        GlobalManager.getManager().getRequestClient().promoteZhongChou(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                // The response can arrive after the fragment detaches, when there is no activity
                // to build the banner with.
                if (getActivity() == null) {
                    return;
                }
                List<PromptImage> mList = (List<PromptImage>) obj;
                BannerConfig.initBanner(
                        getActivity(), slideShowView, mList, true);

            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * Shows the dialog, requests the sections and hands the adapter a flattened list.
     */
    private void fetchTopic() {
        pd.show();
        GlobalManager.getManager().getRequestClient().knowledgeSection(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                if (pd != null) {
                    pd.dismiss();
                }

                List<NewKnowledgeLibItem> items = (List<NewKnowledgeLibItem>) obj;
                // 解析数据，分类变化时插入分类标题
                MyLog.i("items = " + items.size());
                // A title is inserted before the first item and whenever an item's id differs from
                // the one before, e.g. ids [1,1,2] give [name, item, item, name, item]; items of
                // one section must be adjacent or the title repeats.
                List<Object> temp = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    NewKnowledgeLibItem item = items.get(i);
                    if (i == 0) {
                        temp.add(item.itemName);
                        temp.add(item);
                    } else {
                        NewKnowledgeLibItem item2 = items.get(i - 1);
                        if (item2.id != item.id) {
                            temp.add(item.itemName);
                        }
                        temp.add(item);
                    }
                }
                MyLog.i("Data = " + temp.size());
                // An empty response yields an empty list, leaving only the header and the empty
                // view.
                adapter.setData(temp);

            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                if (pd != null) {
                    pd.dismiss();
                }

                MyLog.i("get fail, reson = " + strMsg);

                // On failure the adapter keeps any earlier data; only the empty text changes.
                emptyView.setText(R.string.empty_list);
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop so analytics times the visible page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the network check and section fetch repeat each time the
        // fragment returns.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
