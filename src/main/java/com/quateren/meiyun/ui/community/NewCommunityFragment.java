/*
 * Hosts the community screen: a ViewPager of CommunityCategoryFragment pages under a
 * TabPageIndicator, plus buttons to post a feed and to search. On first view creation it checks
 * the network. When offline, or when the topic request returns an error code, it hides the tabs
 * and pager and shows a retry view whose button runs the check again. Topics arrive
 * asynchronously, and only a non-empty result is stored before the adapter is attached. Page 0 is
 * a fixed hot page and every later page maps to topicList index minus one. MyLog.isDebuging()
 * decides which topic request is sent.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.TabPageIndicator;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.TopicResponse;

import java.util.List;

public class NewCommunityFragment extends BaseFragment {

    private View view;
    private TabPageIndicator tabPageIndicator;
    private LinearLayout ll_no_net;
    private ViewPager viewPager;
    private List<Topic> topicList;
    private MyAdapter adapter;

    public NewCommunityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent and reused, so the view event, initView
        // and initData run only the first time this instance creates its view.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        MyConstants.onEvent(getActivity(), "circle_view", "view");
        view = inflater.inflate(R.layout.frag_new_community, null);
        initView();
        initData();
        return view;
    }

    private void initView() {
        ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        tabPageIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.feed_viewpager);
        // Page fragments are managed by getFragmentManager(), the manager this fragment belongs
        // to, not by its child fragment manager.
        adapter = new MyAdapter(getFragmentManager());
        view.findViewById(R.id.ic_post_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyConstants.onEvent(getActivity(), "circle_post_click", "click");
                // Posting requires a logged-in user and otherwise opens the login screen. The
                // search button has no such check.
                if (GlobalManager.getManager().getUserInfoBean() == null) {
                    startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), NewPostFeedActivity.class);
                    startActivity(intent);
                }

            }
        });
        view.findViewById(R.id.ic_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyConstants.onEvent(getActivity(), "circle_search_click", "click");
                Intent intent = new Intent(getActivity(), CommunitySearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Any retry view left from an earlier failure is removed and hidden before loading.
            ll_no_net.removeAllViews();
            ll_no_net.setVisibility(View.GONE);
            loadData();
        } else {
            // When offline, the tabs and pager are hidden and a toast is shown. A fresh retry view
            // replaces any earlier one, since removeAllViews runs first, and tapping it calls
            // initData again.
            tabPageIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
            ll_no_net.removeAllViews();
            View view = View.inflate(getActivity(), R.layout.view_shopping_no_net, null);
            ll_no_net.addView(view);
            ll_no_net.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_load_data_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }

    }

    private void loadData() {
        // loadData checks the network again on its own. If it is offline at this point, nothing is
        // sent and the views stay as they are.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // In debug mode every topic is fetched. Otherwise only the topics of the category with
            // this fixed id are fetched.
            if (MyLog.isDebuging()) {
                GlobalManager.getManager().getTopicRequestClient()
                        .getFetchTopics(new ITopicRequestClient.RequestListener() {
                            @Override
                            public void onRequestSccceed(Object object) {
                                TopicResponse topicResponse = (TopicResponse) object;
                                MyLog.i("topicResponse:" + topicResponse.errCode);
                                if (topicResponse.errCode == 0) {
                                    // A null or empty result returns early, leaving the tabs,
                                    // pager and adapter exactly as they were.
                                    if (topicResponse.result == null || topicResponse.result.size() == 0) {
                                        return;
                                    }
                                    topicList = topicResponse.result;
                                    tabPageIndicator.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.VISIBLE);
                                    // The adapter is attached only after topicList is set, because
                                    // getCount, getItem and getPageTitle read it. The indicator is
                                    // bound only once the pager has its adapter.
                                    viewPager.setAdapter(adapter);
                                    tabPageIndicator.setViewPager(viewPager);
                                    tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
                                } else {
                                    tabPageIndicator.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.GONE);
                                    ll_no_net.removeAllViews();
                                    // The retry view is inflated with ll_no_net's own context,
                                    // which stays valid even when getActivity() would return null.
                                    View view = View.inflate(ll_no_net.getContext(), R.layout.view_shopping_no_net, null);
                                    ll_no_net.addView(view);
                                    ll_no_net.setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.ll_load_data_again).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            initData();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onRequestFailed(String responseObject) {
                                // A failed request only shows its message. Tabs, pager and retry
                                // view are left unchanged.
                                UIUtils.showPrompt(responseObject, getContext());
                            }
                        });
            } else {
                GlobalManager.getManager().getTopicRequestClient()
                        .getFetchCategoryTopics("581c9216bab05ad7704266ac", new ITopicRequestClient.RequestListener() {
                            @Override
                            public void onRequestSccceed(Object object) {
                                TopicResponse topicResponse = (TopicResponse) object;
                                MyLog.i("topicResponse:" + topicResponse.errCode);
                                if (topicResponse.errCode == 0) {
                                    if (topicResponse.result == null || topicResponse.result.size() == 0) {
                                        return;
                                    }
                                    topicList = topicResponse.result;
                                    tabPageIndicator.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.VISIBLE);
                                    viewPager.setAdapter(adapter);
                                    tabPageIndicator.setViewPager(viewPager);
                                    tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
                                } else {
                                    // A non-zero errCode is handled like no network. The toast
                                    // appears only while the fragment is attached, and the retry
                                    // view reruns initData.
                                    tabPageIndicator.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.GONE);
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
                                    }
                                    ll_no_net.removeAllViews();
                                    View view = View.inflate(ll_no_net.getContext(), R.layout.view_shopping_no_net, null);
                                    ll_no_net.addView(view);
                                    ll_no_net.setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.ll_load_data_again).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            initData();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onRequestFailed(String strMsg) {
                                // As in the debug branch, a failure only shows the prompt and
                                // changes no views.
                                UIUtils.showPrompt(strMsg, getContext());
                            }
                        });
            }

        }
    }

    /**
     * Maps pages to topics with one extra leading page. Page 0 is the hot page with no topic id,
     * and page i uses topicList.get(i - 1). With 4 topics, getCount returns 5 and page 3 shows the
     * topic at index 2.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "热门";
            }
            // Tab labels are topic names with every '#' removed, so "#Skin#" becomes "Skin".
            return topicList == null || topicList.size() == 0 ? null : topicList.get(position - 1).name.replaceAll("#", "");
        }

        @Override
        public Fragment getItem(int i) {
            MyLog.i("category position:" + i);
            // FragmentPagerAdapter calls this only when the manager holds no fragment for that
            // position yet, so each page is built once and then reused.
            return i == 0 ?
                    CommunityCategoryFragment.getInstance(i, null) :
                    CommunityCategoryFragment.getInstance(i, topicList.get(i - 1).id);
        }

        @Override
        public int getCount() {
            // With no topics, the count is 1 so the hot page remains. Otherwise it is one more
            // than the number of topics.
            return topicList == null || topicList.size() == 0 ? 1 : topicList.size() + 1;
        }
    }
}
