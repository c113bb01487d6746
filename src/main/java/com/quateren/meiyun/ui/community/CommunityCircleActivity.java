/*
 * Shows the community circles as two linked lists: categories on the left, and on the right the
 * topics of the category at index, with a highlight bar that slides to the selected row. initData
 * loads the categories, then fetchCategoryDetail loads the topics of the first one. Tapping a
 * category, or pulling the topic list past its end or start, posts a message to handler, which
 * moves index and the highlight, reloads the topics and, through setPullMode, limits which pull
 * directions are offered. Tapping a topic opens its detail screen with its id and name.
 */
package com.quateren.meiyun.ui.community;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.pulltorefresh.ILoadingLayout;
import com.quateren.meiyun.view.pulltorefresh.PullToRefreshBase;
import com.quateren.meiyun.view.pulltorefresh.PullToRefreshListView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Category;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.CategoryResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;

import java.util.ArrayList;
import java.util.List;

public class CommunityCircleActivity extends BaseActivity {
    private ListView listView_circle_category;
    private PullToRefreshListView listView_circle_detail;
    private LinearLayout ll_selected_item;
    private List<Category> categoryList = new ArrayList<>();
    private CircleCategoryAdapter categoryAdapter;
    private CommunityCircleCategoryDetailAdapter detailAdapter;

    /**
     * Height of one category row; multiplied by index it gives the highlight bar's translationY.
     */
    private float itemHeight;
    private ILoadingLayout startLabels;
    private ILoadingLayout endLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_circle);
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.all_community_circle));
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        listView_circle_category = (ListView) findViewById(R.id.listView_circle_category);
        listView_circle_detail = (PullToRefreshListView) findViewById(R.id.listView_circle_detail);
        // Starts with only pull from the end, matching what setPullMode picks for index 0.
        listView_circle_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        detailAdapter = new CommunityCircleCategoryDetailAdapter(this);
        ll_selected_item = (LinearLayout) findViewById(R.id.ll_select_item);
        categoryAdapter = new CircleCategoryAdapter();
        listView_circle_category.setAdapter(categoryAdapter);
        listView_circle_detail.setAdapter(detailAdapter);

        listView_circle_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (NetworkUtil.isNetworkAvailable(CommunityCircleActivity.this)) {
                    // The animation starts at the old index's offset, so it runs before index is
                    // updated; tapping the current row skips the animation but still reloads.
                    if (i != index) {
                        rotateyAnimTransLation(ll_selected_item, itemHeight * index, itemHeight * i);
                    }
                    index = i;
                    // Message 2 matches neither branch in handler, so after DELAY_TIME it only
                    // closes the refresh, reloads topics for the new index and sets the pull mode
                    // again.
                    handler.sendEmptyMessageDelayed(2, DELAY_TIME);
                    setPullMode();
                } else {
                    UIUtils.showPrompt("请检查网络连接", CommunityCircleActivity.this);
                }
            }
        });

        itemHeight = getResources().getDimension(R.dimen.community_circle_item_height);
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        // The start proxy labels the pull-down that moves to the previous circle, the end proxy
        // the pull-up that moves to the next.
        startLabels = listView_circle_detail.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.check_last_circle));
        startLabels.setRefreshingLabel(getString(R.string.check_last_circle));
        startLabels.setReleaseLabel(getString(R.string.check_last_circle));
        startLabels.setLoadingDrawable(ContextCompat.getDrawable(this, R.drawable.indicator_arrow));
        endLabels = listView_circle_detail.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.check_next_circle));
        endLabels.setRefreshingLabel(getString(R.string.check_next_circle));
        endLabels.setReleaseLabel(getString(R.string.check_next_circle));
        endLabels.setLoadingDrawable(ContextCompat.getDrawable(this, R.drawable.indicator_arrow));
        listView_circle_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(CommunityCircleActivity.this)) {
                    // Message 0 makes handler step back one category; the delay equals the
                    // highlight animation's length.
                    handler.sendEmptyMessageDelayed(0, DELAY_TIME);
                } else {
                    UIUtils.showPrompt("请检查网络连接", CommunityCircleActivity.this);
                    // Without network no message reaches handler, so the refresh indicator is
                    // closed here instead.
                    listView_circle_detail.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(CommunityCircleActivity.this)) {
                    handler.sendEmptyMessageDelayed(1, DELAY_TIME);
                } else {
                    UIUtils.showPrompt("请检查网络连接", CommunityCircleActivity.this);
                    listView_circle_detail.onRefreshComplete();
                }
            }
        });
    }

    /**
     * With 4 categories, index 0 offers only pull from end (next), index 3 only pull from start
     * (previous), and 1 or 2 both; with a single category index 0 is also size - 1, and the first
     * test wins, giving pull from end.
     */
    private void setPullMode() {
        if (index == 0) {//第一个item，显示底部刷新
            listView_circle_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            if (index == categoryList.size() - 1) {//最后一个item，顶部刷新
                listView_circle_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {//中间item，底部和顶部都刷新
                listView_circle_detail.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        // Labels and the refresh listener are applied again after every mode change.
        initPullToRefresh();
    }

    /**
     * Index of the selected category in categoryList; starts at 0 and is changed by both handler
     * and the category click listener.
     */
    private int index;

    private void initData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            GlobalManager.getManager().getTopicRequestClient().getFetchCategory(new ITopicRequestClient.RequestListener() {
                @Override
                public void onRequestSccceed(Object object) {
                    CategoryResponse categoryResponse = (CategoryResponse) object;
                    // An empty or missing result only shows a prompt; it is still stored, and
                    // fetchCategoryDetail then reports the empty list and stops.
                    if (categoryResponse.result == null || categoryResponse.result.size() == 0) {
                        UIUtils.showPrompt("数据异常", CommunityCircleActivity.this);
                    }
                    categoryList = categoryResponse.result;
                    MyLog.i("categorys :" + categoryList);
                    categoryAdapter.notifyDataSetChanged();
                    fetchCategoryDetail();
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    UIUtils.showPrompt(strMsg, CommunityCircleActivity.this);
                }
            });
        }
    }

    private void fetchCategoryDetail() {
        if (categoryList == null || categoryList.size() == 0) {
            UIUtils.showPrompt("网络错误", CommunityCircleActivity.this);
            return;
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Loads topics for whichever category index points to when the call is made.
            GlobalManager.getManager().getTopicRequestClient().getFetchCategoryTopics(categoryList.get(index).id, new ITopicRequestClient.RequestListener() {
                @Override
                public void onRequestSccceed(Object object) {

                    TopicResponse topicResponse = (TopicResponse) object;
                    if (topicResponse.result == null || topicResponse.result.size() == 0) {
                        UIUtils.showPrompt("数据异常", CommunityCircleActivity.this);
                    }
                    final List<Topic> topicList = topicResponse.result;
                    detailAdapter.setData(topicList);
                    // The listener is replaced on each load so it reads this response's topicList;
                    // list positions are shifted by one, so row i maps to topic i - 1.
                    listView_circle_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent();
                            intent.putExtra("topicID", topicList.get(i - 1).id);
                            intent.putExtra("topicName", topicList.get(i - 1).name);
                            intent.setClass(CommunityCircleActivity.this, NewCircleDetailsActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onRequestFailed(String strMsg) {
                    UIUtils.showPrompt(strMsg, CommunityCircleActivity.this);
                }
            });
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 advances only while index is below the last category, so with 4 categories
            // at index 3 it leaves index alone but still reloads; from index 1 it moves the
            // highlight from 1 to 2 row heights.
            if (msg.what == 1 && categoryList != null && index < categoryList.size() - 1) {//下一项，选中框下移一项高度
                index++;
                rotateyAnimTransLation(ll_selected_item, itemHeight * (index - 1), itemHeight * index);
            } else if (msg.what == 0) {//上一项，选中框上移一项高度
                // Message 0 comes from pull from start, which setPullMode offers only when index
                // is above 0.
                index--;
                rotateyAnimTransLation(ll_selected_item, itemHeight * (index + 1), itemHeight * (index));
            }
            // Every message, including message 2 from a category tap, closes the pull indicator
            // and reloads the topics.
            listView_circle_detail.onRefreshComplete();
            fetchCategoryDetail();
            setPullMode();
        }
    };
    private static final int DELAY_TIME = 100;

    public void rotateyAnimTransLation(View view, float startTranslationY, float endTranslationY) {
        // Runs for DELAY_TIME, the same delay used before each handler message.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", startTranslationY, endTranslationY).setDuration(DELAY_TIME);
        anim.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the page's analytics time runs from resume to
        // pause.
        MobclickAgent.onPageStart("所有圈子");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("所有圈子");
    }

    /**
     * Feeds the left list straight from categoryList, which initData may replace with a new list;
     * notifyDataSetChanged then makes getView read the new one.
     */
    class CircleCategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the list is null, as when a category response carried no result.
            return categoryList == null || categoryList.size() == 0 ? 0 : categoryList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a row is inflated only when the list has none to reuse, and its
            // ViewHolder caches the text view.
            if (view == null) {
                view = View.inflate(CommunityCircleActivity.this, R.layout.view_community_circle_category_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_category = (TextView) view.findViewById(R.id.tv_category);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv_category.setText(categoryList.get(i).name);
            return view;
        }


        class ViewHolder {
            private TextView tv_category;
        }
    }


}
