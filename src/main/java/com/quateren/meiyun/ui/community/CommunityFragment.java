/*
 * Builds a community home screen with a banner, a grid of followed circles, a list of recommended
 * circles and hot posts shown three at a time. The view is inflated once and reused. Each onResume
 * re-fetches followed circles, hot posts and recommended circles through the request clients held
 * by GlobalManager, and each success callback puts the new data into its adapter. All hot posts
 * are kept in feedItemList, and index picks which group of three is copied into currrntList, the
 * list that is shown and clicked. topicList is shared by the grid adapter, the expand toggle and
 * the grid click handler.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.PromptImage;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.FullyLinearLayoutManager;
import com.quateren.meiyun.view.MyGridView;
import com.quateren.meiyun.view.MyListView;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.meiyun.view.banner.BannerConfig;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.MsgCountResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated, but it still wires the whole screen itself: views, listeners, requests and
 * page analytics.
 */
@Deprecated
public class CommunityFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private List<Topic> topicList;
    private MyListView listView_Hot_Feed;
    /**
     * Root view kept across onCreateView calls, so the fragment is inflated and wired only once.
     */
    private View view;

    private NewCommunityHotCircleAdapter circleAdapter;
    private NewCommunityHotPostAdapter hostPostAdapter;
    private RecyclerViewHotCircleAdapter hotCircleAdapter;
    private TextView tv_message_count;
    /**
     * The three posts now shown. The list adapter and the item click handler both index into this
     * list, so it must change together with hostPostAdapter.setData.
     */
    private List<FeedItem> currrntList;
    /**
     * One-based number of the group of three posts now shown. It is not reset on reload, so a
     * refresh tries to show the group the user last switched to.
     */
    private int index;
    /**
     * Full hot-post list from the last successful fetch. It stays null until then, which the
     * exchange handler checks for.
     */
    private List<FeedItem> feedItemList;
    private Banner banner;
    private MyGridView gridView;
    private FollowCommunityCircleGridAdapter followCommunityCircleGridAdapter;
    /**
     * Whether the followed-circle grid is expanded. It is passed to the adapter on every refresh
     * so a reload keeps the user's choice.
     */
    private boolean isExpand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to the previous container, and a View can have only
        // one parent. It is detached first so the framework can attach it again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // The layout is inflated with a null parent, and the inflate-and-wire steps run only
            // on first creation. initView must run before initListener because the listeners use
            // the views and lists it creates.
            view = inflater.inflate(R.layout.fragment_new_community, null);
            initData();
            initView();
            initListener();
        }
        return view;
    }

    private void initData() {
        // The banner request starts here, before initView has looked up the banner view. The
        // callback reads the banner field only when the response is delivered.
        initScrollBanner();
    }

    private void initView() {
        RelativeLayout rl_message = (RelativeLayout) view.findViewById(R.id.ll_community_home_message);
        rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user with no user info is sent to the verification-code login screen instead
                // of the message screen.
                if (GlobalManager.getManager().getUserInfoBean() == null) {
                    startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), NewCommunityMessageActivity.class));
                }
            }
        });
        tv_message_count = (TextView) view.findViewById(R.id.tv_community_home_message_count);
        circleAdapter = new NewCommunityHotCircleAdapter(getActivity());

        // The hot-post adapter starts empty. It gets its first three posts from
        // fetchHotRecommendFeed.
        hostPostAdapter = new NewCommunityHotPostAdapter(getActivity(), true);
        listView_Hot_Feed = (MyListView) view.findViewById(R.id.hot_post_recommend);
        listView_Hot_Feed.setAdapter(hostPostAdapter);

        banner = (Banner) view.findViewById(R.id.community_viewpager);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);

        gridView = (MyGridView) view.findViewById(R.id.gird_my_circle);
        // The list is created here and handed to the grid adapter. fetchFocusCircle later fills
        // this same instance, never a new one.
        topicList = new ArrayList<>();
        followCommunityCircleGridAdapter = new FollowCommunityCircleGridAdapter(getActivity(), topicList);
        gridView.setAdapter(followCommunityCircleGridAdapter);

        //设置一个垂直布局的Manage
        recyclerView = (RecyclerView) view.findViewById(R.id.hot_circle_recommend);
        // A vertical FullyLinearLayoutManager is used for the recommended circles inside this
        // page.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        hotCircleAdapter = new RecyclerViewHotCircleAdapter(getActivity());
        recyclerView.setAdapter(hotCircleAdapter);

        currrntList = new ArrayList<>();

        // Shows the first group of three hot posts until the user presses exchange.
        index = 1;
        // Following or unfollowing a recommended circle reloads both the followed grid and the
        // recommended list so the two views agree.
        hotCircleAdapter.setOnFocusStatusChangeListener(new RecyclerViewHotCircleAdapter.OnFocusStatusChangeListener() {
            @Override
            public void onFocusStatusChangeListener() {
                fetchFocusCircle();
                fetchRecommendCircle();
            }
        });


    }

    private void initListener() {


        view.findViewById(R.id.tv_more_community_circle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommunityCircleActivity.class));
                MobclickAgent.onEvent(getActivity(), "bbs_view_more_topics_clicked");
            }
        });

        view.findViewById(R.id.tv_more_feed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MoreHotFeedActivity.class));
                MobclickAgent.onEvent(getActivity(), "bbs_view_more_feeds_clicked");
            }
        });

        view.findViewById(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 每次切换到下一组三条热帖，到末尾后回到第一组
                MobclickAgent.onEvent(getActivity(), "bbs_change_other_feeds_clicked");
                // With fewer than three posts, or none loaded yet, the press does nothing beyond
                // the analytics event.
                if (feedItemList != null && feedItemList.size() >= 3) {
                    index++;
                    // The number of full groups is size / 3, so index wraps back to 1 after the
                    // last full group. With 30 posts, index goes 1 to 10, and at 11 it resets to
                    // 1. With 7 posts the groups are positions 0–3 and 3–6, then index wraps.
                    if (index >= (feedItemList.size() / 3 + 1)) {
                        index = 1;
                    }

                    currrntList.clear();
                    if (index * 3 <= feedItemList.size() && (index - 1) * 3 >= 0) {
                        // subList gives a view of feedItemList. addAll copies its elements, so
                        // currrntList stays separate from the full list.
                        currrntList.addAll(feedItemList.subList((index - 1) * 3, index * 3));
                    } else if (feedItemList.size() < 3) {
                        currrntList.addAll(feedItemList);
                    }

                    hostPostAdapter.setData(currrntList);

                }
            }
        });

        listView_Hot_Feed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into currrntList because the list adapter was given
                // that same list.
                FeedItem feedItem = currrntList.get(position);
                if (feedItem != null) {
                    CommunityFeedDetailActivity.jumpDetail(getActivity(), feedItem, null, -1);
                }
                // A separate analytics event is sent for each of the three slots, but only when a
                // full group of three is shown.
                if (currrntList.size() >= 3) {
                    switch (position) {
                        case 0:
                            MobclickAgent.onEvent(getActivity(), "click_hotfeed1");
                            break;
                        case 1:
                            MobclickAgent.onEvent(getActivity(), "click_hotfeed2");
                            break;
                        case 2:
                            MobclickAgent.onEvent(getActivity(), "click_hotfeed3");
                            break;
                    }
                }

            }
        });


        final TextView te_more_my_feed = (TextView) view.findViewById(R.id.tv_more_my_feed);
        te_more_my_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanding needs a login. Without user info the user sees a warning and is sent
                // to the login screen.
                if (GlobalManager.getManager().getUserInfoBean() != null) {
                    // With fewer than four followed circles there is nothing to expand, so only a
                    // "nothing more" toast is shown.
                    if (topicList.size() < 4) {

                        Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();

                    } else {
                        isExpand = !isExpand;
                        if (isExpand) {
                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_arrow_up);
                            // setCompoundDrawables draws the drawable using the bounds it already
                            // has. Setting them to the drawable's minimum size makes the arrow
                            // visible.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            te_more_my_feed.setCompoundDrawables(null, null, drawable, null);
                            te_more_my_feed.setText(getString(R.string.click_up));
                        } else {
                            te_more_my_feed.setText(getString(R.string.click_down));
                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_arrow_down);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            te_more_my_feed.setCompoundDrawables(null, null, drawable, null);
                        }
                        // The adapter is set again after setData so the grid redraws with the new
                        // expand state.
                        followCommunityCircleGridAdapter.setData(topicList, isExpand);
                        gridView.setAdapter(followCommunityCircleGridAdapter);
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.warning_not_login), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), NewVerificationCodeLoginActivity.class));
                }
            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the topic count, one past the last topic, opens the circle
                // list and logs an event. Any other position opens that topic's detail screen with
                // its id and name as extras.
                if (position == topicList.size()) {
                    startActivity(new Intent(getActivity(), CommunityCircleActivity.class));
                    MobclickAgent.onEvent(getActivity(), "bbs_add_more_topics_clicked");
                } else {
                    Intent intent = new Intent(getActivity(), NewCircleDetailsActivity.class);
                    intent.putExtra("topicID", topicList.get(position).id);
                    intent.putExtra("topicName", topicList.get(position).name);
                    startActivity(intent);
                }
            }
        });


    }

    private void initScrollBanner() {
        GlobalManager.getManager().getRequestClient().newCircleBanner(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object strResMsg) {
                MyLog.i("bannertest" + strResMsg);
                // The success object is cast without a check, so the banner client must deliver a
                // List of PromptImage. A failed request leaves the banner empty.
                List<PromptImage> imageUrls = (List<PromptImage>) strResMsg;
                BannerConfig.initBanner(getActivity(), banner, imageUrls, true);
            }

            @Override
            public void onRequestFailed(int strResponse, String strError) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // All three lists are fetched again on every resume, so changes made on other screens,
        // such as follows, show up on return.
        fetchFocusCircle();
        fetchHotRecommendFeed();
        fetchRecommendCircle();
        //如果登录了才显示。
        if (GlobalManager.getManager().getUserInfoBean() == null) {
            view.findViewById(R.id.tv_more_my_feed).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_more_my_feed).setVisibility(View.VISIBLE);
        }

        // Page tracking starts here and ends in onPause, so each visible period is logged as one
        // page view.
        MobclickAgent.onPageStart("圈子首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子首页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void fetchUserMessageCount() {
        if (GlobalManager.getManager().getUserInfoBean() == null) {
            tv_message_count.setVisibility(View.GONE);
        } else {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                GlobalManager.getManager().getUserRequestClient().fetchUnReadMessageCount(getActivity(), new IUserRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object strResMsg) {
                        MsgCountResponse msgCountResponse = (MsgCountResponse) strResMsg;
                        if (null != msgCountResponse.mJsonObject) {
                            int unReadCommentsCount = msgCountResponse.mJsonObject.optInt("comment");
                            int unReadLikesCount = msgCountResponse.mJsonObject.optInt("like");
                            int unReadNotificationCount = msgCountResponse.mJsonObject.optInt("nptice");
                            int unReadAdminMessageCount = msgCountResponse.mJsonObject.optInt("private_msg");
                            int unReadTotal = unReadCommentsCount + unReadLikesCount + unReadNotificationCount + unReadAdminMessageCount;
                            if (unReadTotal == 0) {
                                tv_message_count.setVisibility(View.GONE);
                            } else {
                                tv_message_count.setText(String.valueOf(unReadTotal));
                                tv_message_count.setVisibility(View.VISIBLE);
                           }

                        } else {
                            tv_message_count.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onRequestFailed(String strResMsg) {
                        UIUtils.showPrompt(strResMsg, getActivity());
                    }
                });
            }
        }
    }

    private void fetchHotRecommendFeed() {
        // Offline, no request is made and the posts already shown stay on screen.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            GlobalManager.getManager().getFeedRequestClient().fetchHotestFeeds(30, 1, new IFeedRequestClient.RequestListener() {

                @Override
                public void onRequestSucceed(Object strResMsg) {
                    FeedsResponse feedsResponse = (FeedsResponse) strResMsg;
                    if (feedsResponse.result != null) {
                        // The full list is replaced, and the current index is applied to it again.
                        // If the list is shorter than three, all of its posts are shown. Otherwise
                        // only a full group that fits in the list is shown.
                        feedItemList = feedsResponse.result;
                        MyLog.i("zhangbotest" + strResMsg);
                        currrntList.clear();
                        if (index * 3 <= feedItemList.size() && (index - 1) * 3 >= 0) {
                            currrntList.addAll(feedItemList.subList((index - 1) * 3, index * 3));
                        } else if (feedItemList.size() < 3) {
                            currrntList.addAll(feedItemList);
                        }
                        hostPostAdapter.setData(currrntList);
                    } else if (getActivity() != null) {
                        // A null result keeps the posts already on screen and only shows a prompt
                        // while the fragment is still attached.
                        UIUtils.showPrompt(getString(R.string.no_more_content), getActivity());
                    }

                }

                @Override
                public void onRequestFailed(String strResMsg) {
                    // Failures show the client's message as a prompt and leave the current posts
                    // unchanged.
                    UIUtils.showPrompt(strResMsg, getActivity());
                }
            });
        }
    }

    private void fetchRecommendCircle() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            GlobalManager.getManager().getTopicRequestClient().getFetchRecommendedTopics(new ITopicRequestClient.RequestListener() {
                @Override
                public void onRequestSccceed(Object msg) {
                    TopicResponse topicResponse = (TopicResponse) msg;
                    // A null or empty result leaves the recommended list unchanged, and failures
                    // are ignored the same way.
                    if (topicResponse.result != null && topicResponse.result.size() != 0) {
                        List<Topic> lists = topicResponse.result;
                        hotCircleAdapter.setData(lists);
                    }
                }

                @Override
                public void onRequestFailed(String errMsg) {

                }
            });
        }
    }

    private void fetchFocusCircle() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // Followed circles are tied to a community user. Without one, nothing is requested and
            // the grid keeps its current contents.
            CommUser user = GlobalManager.getManager().getCommUser();
            if (user != null) {
                GlobalManager.getManager().getTopicRequestClient().getFetchFollowedTopics(user.id, new ITopicRequestClient.RequestListener() {
                    @Override
                    public void onRequestSccceed(Object msg) {

                        TopicResponse topicResponse = (TopicResponse) msg;
                        // The shared list is cleared and refilled in place rather than replaced,
                        // because the grid adapter and both click handlers hold this same
                        // instance. A null result leaves it empty.
                        topicList.clear();
                        if (topicResponse.result != null) {
                            topicList.addAll(topicResponse.result);
                        }
                        MyLog.i("whoami" + String.valueOf(topicResponse.result));
                        // The current isExpand is passed back so a reload does not collapse a grid
                        // the user expanded.
                        followCommunityCircleGridAdapter.setData(topicList, isExpand);
                        gridView.setAdapter(followCommunityCircleGridAdapter);

                    }

                    @Override
                    public void onRequestFailed(String errMsg) {

                    }
                });
            }
        }
    }
}
