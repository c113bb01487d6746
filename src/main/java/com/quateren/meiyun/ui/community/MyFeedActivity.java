/*
 * Lists the feeds posted by the logged-in community user. The activity owns a list that it hands
 * to MyFeedListAdapter at creation. The request's success callback appends into that same list and
 * calls notifyDataSetChanged, which is how the rows appear, and the click listener reads the
 * tapped item from it to open the detail screen. A separate tv_no_feed view is shown when the
 * response carries no feeds and is hidden otherwise. No request is made without a network or
 * without a logged-in user id.
 */
package com.quateren.meiyun.ui.community;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.ArrayList;
import java.util.List;

public class MyFeedActivity extends BaseActivity {

    ListView listView;
    MyFeedListAdapter adapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place (addAll), not
     * reassigned, for the adapter to see the changes.
     */
    private List<FeedItem> feedItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feed);

        initTitleBar();

        listView = (ListView) findViewById(R.id.listView_my_feed);
        adapter = new MyFeedListAdapter(this, feedItemList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto feedItemList because the adapter renders this same
                // list in the same order.
                FeedItem feedItem = feedItemList.get(position);
                if(feedItem != null) {
                    CommunityFeedDetailActivity.jumpDetail(MyFeedActivity.this, feedItem, null, -1);
                }
            }
        });

        // Called once from onCreate; because the success callback appends, a second call would add
        // the same feeds again.
        initData();
    }

    private void initData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            final String cuid = CommConfig.getConfig().loginedUser.id;
            // Without a logged-in user id no request is sent and the list stays empty.
            if (cuid != null) {
                MyLog.i("commUser:" + cuid);
                GlobalManager.getManager().getFeedRequestClient().
                        fetchUserFeeds(cuid, new IFeedRequestClient.RequestListener() {

                    @Override
                    public void onRequestSucceed(Object result) {
                        FeedsResponse feedsResponse = (FeedsResponse) result;
                        // This local list shadows the field of the same name, which is why the
                        // append below goes through MyFeedActivity.this.
                        final List<FeedItem> feedItemList = feedsResponse.result;
                        // The empty-state view covers both a null result and a zero-length one.
                        if(feedItemList == null || feedItemList.size() == 0) {
                            findViewById(R.id.tv_no_feed).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_no_feed).setVisibility(View.GONE);
                        }

                        if (feedsResponse != null && feedsResponse.result != null) {
                            List<FeedItem> xfeedItemList = feedsResponse.result;
                            // Appends rather than replaces, so the field stays the same object
                            // that the adapter holds.
                            MyFeedActivity.this.feedItemList.addAll(xfeedItemList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRequestFailed(final String strMsg) {
                        // Failures are only logged; the user sees no message, and tv_no_feed keeps
                        // whatever visibility it had.
                        MyLog.i("fail feeditem:" + strMsg);
                    }
                });
            }
        }
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.mine_item_feed));

        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same label in onPause.
        MobclickAgent.onPageStart("我的帖子");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的帖子");
    }
}
