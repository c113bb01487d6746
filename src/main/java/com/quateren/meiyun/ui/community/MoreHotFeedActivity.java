/*
 * Shows a list of hot community feeds, fetched once when the screen is created. onCreate sets up
 * the title bar, binds an empty NewCommunityHotPostAdapter to the list, and then starts the
 * request. On success the feeds are reordered through FeedItemSort and handed to the adapter, and
 * a click listener is attached that opens the detail screen for the tapped feed. When NetworkUtil
 * reports no network, nothing is requested and no prompt is shown. onResume and onPause report the
 * start and end of the page to MobclickAgent under the same label.
 */
package com.quateren.meiyun.ui.community;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.FeedItemSort;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreHotFeedActivity extends BaseActivity {

    private ListView listView;

    private NewCommunityHotPostAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init steps, because each of them looks up views by id
        // in it.
        setContentView(R.layout.activity_more_hot_feed);

        // Order matters: initData's success callback uses listView and adapter, which initView
        // assigns.
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.more_hot_feed));

        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setImageResource(R.drawable.icon_back);
        ic_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_feed);
        // The adapter starts empty; rows appear only after initData's request succeeds and calls
        // setData.
        adapter = new NewCommunityHotPostAdapter(this, false);
        listView.setAdapter(adapter);
    }

    private void initData() {
        // Without a network the request is skipped entirely, leaving an empty list and showing no
        // message.
        if(NetworkUtil.isNetworkAvailable(this)) {
            GlobalManager.getManager().getFeedRequestClient().
                    fetchHotestFeeds(3, 0, new IFeedRequestClient.RequestListener() {

                        @Override
                        public void onRequestSucceed(Object result) {
                            FeedsResponse feedsResponse = (FeedsResponse) result;
                            if (feedsResponse.result != null) {
                                // The response's own list is reused: it is cleared and refilled
                                // below in sorted order, so the adapter and the click listener
                                // both index the same list.
                                final List<FeedItem> feedItemList = feedsResponse.result;
                                // Reorder the feeds by publish time using FeedItemSort as comparator
                                List<FeedItemSort> feedItemSortList = new ArrayList<>();
                                for (int i = 0; i < feedItemList.size(); i++) {
                                    FeedItemSort feedItemSort = new FeedItemSort();
                                    feedItemSort.setFeedItem(feedItemList.get(i));
                                    // publishTime is a string here; Long.valueOf throws
                                    // NumberFormatException if it is not a plain number, which
                                    // would end the callback before setData runs.
                                    feedItemSort.setPunishTime(Long.valueOf(feedItemList.get(i).publishTime));
                                    feedItemSortList.add(feedItemSort);
                                }
                                Collections.sort(feedItemSortList, new FeedItemSort());
                                feedItemList.clear();
                                for (FeedItemSort feedItemSort : feedItemSortList) {
                                    feedItemList.add(feedItemSort.getFeedItem());
                                }
                                adapter.setData(feedItemList);


                                // The click listener is attached only after a successful load, so
                                // taps before then do nothing.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Ignores any position that has no item behind it in
                                        // feedItemList.
                                        if (position < feedItemList.size()) {
                                            final FeedItem feedItem = feedItemList.get(position);
                                            if (feedItem != null) {
                                                CommunityFeedDetailActivity.jumpDetail(MoreHotFeedActivity.this, feedItem, null, -1);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // A response with a null result list is treated as having no
                                // content rather than as an error.
                                UIUtils.showPrompt(getString(R.string.no_more_content), MoreHotFeedActivity.this);
                            }
                        }

                        @Override
                        public void onRequestFailed(final String strMsg) {
                            // A failure shows the client's message as given and leaves the list
                            // empty.
                            UIUtils.showPrompt(strMsg, MoreHotFeedActivity.this);
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same label is passed to onPageEnd in onPause, so each visible period is paired as
        // one page view.
        MobclickAgent.onPageStart("更多热贴");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更多热贴");
    }
}
