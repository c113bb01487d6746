/*
 * Shows one tab of community feeds in a pull-to-refresh list, chosen by the position and topicID
 * arguments that getInstance stores: position 0 loads the hottest feeds under a banner header, and
 * other positions with a non-empty topicID load that topic's feeds. initData picks the request and
 * the loading dialog state. The load callbacks append to the shared feedItemList and record
 * mNextPageUrl, which onLoadMore later passes on to fetch the next page. A pull-down refresh, or
 * an "update" broadcast carrying this tab's position or -1, empties the list before loading again,
 * so rows are replaced rather than appended twice.
 */
package com.quateren.meiyun.ui.community;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.PromptImage;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.meiyun.view.banner.BannerConfig;
import com.quateren.meiyun.view.custompulltorefresh.CanRefreshLayout;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.ArrayList;
import java.util.List;

public class CommunityCategoryFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    /**
     * Inflated once and kept for the fragment's life, so onCreateView can hand back the same tree
     * when the fragment's view is rebuilt.
     */
    private View view;
    /**
     * Backing list shared with the adapter; every load only appends to it, so callers wanting
     * fresh content clear it first and notify the adapter.
     */
    private List<FeedItem> feedItemList = new ArrayList<>();
    private MyFeedListAdapter adapter;
    private Dialog pd;
    private ListView listView;
    private TextView tv_prompt;
    private CanRefreshLayout refresh;

    /**
     * Stores the tab position and topic id as arguments, which survive fragment recreation and are
     * read back on every load and item click.
     */
    public static CommunityCategoryFragment getInstance(int position, String topicID) {
        Bundle bundle = new Bundle();
        MyLog.i("category position:" + position);
        bundle.putInt("position", position);
        bundle.putString("topicID", topicID);
        CommunityCategoryFragment communityCategoryFragment = new CommunityCategoryFragment();
        communityCategoryFragment.setArguments(bundle);
        return communityCategoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance rather than its view.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a cached tree is detached from its last container
        // before being returned again; initView and initData run only on the first inflation,
        // which keeps the list and loaded feeds across view recreation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_community_category, null);
            pd = UIUtils.createLoadingDialog(getActivity());
            initView();
            initData(0);
        }
        return view;
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -2; -1 makes every tab reload, a tab's own position reloads
            // only that tab, and any other value, unless this tab's position is itself -2, does
            // nothing.
            int upPosition = intent.getIntExtra("position", -2);
            // The list is emptied first, as onRefresh does, so the reload replaces the rows.
            if (upPosition == getArguments().getInt("position")) {
                feedItemList.clear();
                adapter.notifyDataSetChanged();
                initData(0);
            } else {
                if (upPosition == -1) {
                    feedItemList.clear();
                    adapter.notifyDataSetChanged();
                    initData(0);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private void initView() {
        refresh = (CanRefreshLayout) view.findViewById(R.id.community_pull_refresh);
        refresh.setHeaderHeight(160);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        listView = (ListView) view.findViewById(R.id.can_content_view);
        tv_prompt = (TextView) view.findViewById(R.id.tv_unlogin_prompt);
        // The adapter holds the same list instance, so later addAll and clear calls on
        // feedItemList show up after notifyDataSetChanged.
        adapter = new MyFeedListAdapter(getContext(), feedItemList);
        // The header is added before setAdapter, since older ListView versions throw when a header
        // is added after an adapter is set.
        addHeader();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FeedItem item;
                // On tab 0 the banner header takes list position 0, so feed rows start at 1: a
                // click on position 3 opens feedItemList.get(2).
                if (getArguments().getInt("position") == 0) {
                    item = feedItemList.get(i - 1);
                } else {
                    item = feedItemList.get(i);
                }
                if (item != null) {
                    CommunityFeedDetailActivity.jumpDetail(getActivity(), item, null, getArguments().getInt("position"));
                }
            }
        });
    }

    private void addHeader() {//添加头布局
        if (getArguments() != null && getArguments().getInt("position") == 0) {
            MyLog.i("category position:" + getArguments().getInt("position"));
            View headView = View.inflate(getContext(), R.layout.view_frag_category_banner_header, null);
            Banner banner = (Banner) headView.findViewById(R.id.banner_header);
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            // Passing false for isSelectable keeps the banner from acting as a clickable row, so
            // the item click listener only sees feed rows.
            listView.addHeaderView(headView, null, false);
            initScrollBanner(banner);
        }
    }

    private void initScrollBanner(final Banner banner) {
        // With no network the banner stays empty, and a failed request is ignored, so nothing
        // retries it.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            GlobalManager.getManager().getRequestClient().newCircleBanner(new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    MyLog.i("bannertest" + obj);
                    List<PromptImage> imageUrls = (List<PromptImage>) obj;
                    BannerConfig.initBanner(getActivity(), banner, imageUrls, true);
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                }
            });
        }
    }

    /**
     * Type 0 is the initial or broadcast load and shows the full loading dialog when a request
     * will be made. Otherwise the dialog is dismissed, which onRefresh had shown with its
     * contents hidden.
     */
    private void initData(int type) {
        Bundle bundle = getArguments();
        // A request will be made only when the network is up and the tab is position 0 or has a
        // non-empty topicID, the same tests the branches below and the load methods apply.
        if (type == 0 && NetworkUtil.isNetworkAvailable(getContext())
                && (bundle.getInt("position") == 0 || !TextUtils.isEmpty(bundle.getString("topicID")))) {
            if (pd != null) {
                pd.findViewById(R.id.ic_load_anim).setVisibility(View.VISIBLE);
                pd.findViewById(R.id.tv_load_prompt).setVisibility(View.VISIBLE);
                pd.show();
            }
        } else if (pd != null) {
            pd.dismiss();
        }
        // Positions 0, 2 and 3 each map to an analytics event name; for any other tab, event is
        // still null when onEvent is called.
        String event = null;
        int position = bundle.getInt("position");
        String topicID = bundle.getString("topicID");
        if (position == 0) {//首页全部
            tv_prompt.setText("");
            event = "circle_hot_click";
            // Loads are asynchronous; whichever callback runs dismisses the dialog shown above.
            loadHotFeed();
        } else if (!TextUtils.isEmpty(topicID)) {
            tv_prompt.setText("");
            loadTopicFeed(topicID);
            if (position == 2) {
                event = "circle_help_click";
            } else if (position == 3) {//吐槽
                event = "circle_roast_click";
            }
        }
        MyConstants.onEvent(getActivity(), event, "click");
    }

    //拉去全部推荐数据
    private void loadHotFeed() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // Asks for 30 feeds from page 1; later pages come from the nextPageUrl the response
            // carries, not from page numbers.
            GlobalManager.getManager().getFeedRequestClient().fetchHotestFeeds(30, 1, new IFeedRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object object) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    FeedsResponse feedsResponse = (FeedsResponse) object;
                    if (feedsResponse != null && feedsResponse.result != null && feedsResponse.result.size() != 0) {
                        List<FeedItem> xfeedItemList = feedsResponse.result;
                        feedItemList.addAll(xfeedItemList);
                        adapter.notifyDataSetChanged();
                        // Read from the first item of the list, which after a clear is the first
                        // item of this page; loadMoreFeed later receives it through onLoadMore.
                        mNextPageUrl = feedItemList.get(0).nextPageUrl;
                    }
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    UIUtils.showPrompt(strMsg, getActivity());
                }
            });
        }
    }

    /**
     * 从网络拉取话题动态
     */
    private void loadTopicFeed(String topicID) {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            GlobalManager.getManager().getTopicRequestClient().getfetchTopicFeed(topicID, new ITopicRequestClient.RequestListener() {
                @Override
                public void onRequestSccceed(Object object) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    FeedsResponse feedsResponse = (FeedsResponse) object;
                    if (feedsResponse.result != null && feedsResponse.result.size() != 0) {
                        List<FeedItem> xfeedItemList = feedsResponse.result;
                        feedItemList.addAll(xfeedItemList);
                        adapter.notifyDataSetChanged();
                        mNextPageUrl = feedItemList.get(0).nextPageUrl;
                    }
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    UIUtils.showPrompt(strMsg, getContext());
                }
            });
        }


    }

    //加載剩余数据
    private void loadMoreFeed(String nextPageUrl) {
        // A null URL, as before any first page has arrived, makes load-more do nothing.
        if (nextPageUrl != null && NetworkUtil.isNetworkAvailable(getContext())) {
            GlobalManager.getManager().getFeedRequestClient().fetchNextPageData(nextPageUrl, new IFeedRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object object) {
                    if (pd != null) {
                        pd.dismiss();
                    }

                    FeedsResponse feedsResponse = (FeedsResponse) object;
                    if (feedsResponse.result != null && feedsResponse.result.size() != 0) {
                        List<FeedItem> xfeedItemList = feedsResponse.result;
                        feedItemList.addAll(xfeedItemList);
                        adapter.notifyDataSetChanged();
                        // Taken from the page just fetched, whereas feedItemList.get(0) still
                        // belongs to the first page.
                        mNextPageUrl = xfeedItemList.get(0).nextPageUrl;
                    }
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    UIUtils.showPrompt(strMsg, getContext());
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // The 2000 ms delay keeps the load-more footer visible; the footer is closed before the
        // request is sent, so new rows arrive after it has gone.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.loadMoreComplete();
                loadMoreFeed(mNextPageUrl);
            }
        }, 2000);
    }

    /**
     * Null until a first page arrives; set by each successful load and read only by onLoadMore.
     */
    private String mNextPageUrl;

    @Override
    public void onRefresh() {
        // The dialog stays open only for the 2000 ms delay below, since initData(1) dismisses it
        // before its request starts.
        if (pd != null) {
            pd.findViewById(R.id.ic_load_anim).setVisibility(View.INVISIBLE);
            pd.findViewById(R.id.tv_load_prompt).setVisibility(View.INVISIBLE);
            pd.show();
        }
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before initData so the reload replaces rather than appends; feedItemList
                // is assigned at declaration and never reassigned, so this test always passes.
                if (feedItemList != null) {
                    feedItemList.clear();
                    adapter.notifyDataSetChanged();
                }
                refresh.refreshComplete();
                initData(1);
            }
        }, 2000);
    }
}
