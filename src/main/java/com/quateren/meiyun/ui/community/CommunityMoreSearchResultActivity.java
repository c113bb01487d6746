/*
 * Shows the full result list for one search key passed in the launching intent. onCreate reads the
 * "searchKey" and "type" extras: type 0 loads knowledge articles through the request client, type
 * 1 searches feeds through the feed client, and any other value (a missing extra reads as -1)
 * loads feeds by tag. Each loader runs only when the network is available. Its success callback
 * hands a non-empty list to the one adapter, which reads the same "type" extra to pick which of
 * its two lists to count and draw. Tapping a row opens the article or feed detail screen.
 */
package com.quateren.meiyun.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.NewKnowledgeCategory;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.List;

/**
 * 社区搜索全部结果
 * CommunityMoreSearchResultActivity
 */
public class CommunityMoreSearchResultActivity extends BaseActivity {

    /**
     * Set once in onCreate. It is the query for every request and also the text highlighted in
     * each row title through UIUtils.getStrBuilder.
     */
    private String searchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_search_result);
        ListView list_view = (ListView) findViewById(android.R.id.list);
        // The adapter is attached before any data exists. Both of its lists start null, so
        // getCount returns 0 and the list stays empty until a callback calls a setter.
        MyAdapter adapter = new MyAdapter();
        list_view.setAdapter(adapter);

        searchKey = getIntent().getStringExtra("searchKey");
        // With a missing or empty key there is no title, no request and no header text, so the
        // screen stays blank.
        if (!TextUtils.isEmpty(searchKey)) {
            initTitleBar(searchKey);
            TextView tv_all_result = (TextView) findViewById(R.id.tv_all_result);
            // The extra is read with a default of -1, so an intent without "type" falls through to
            // the tag search branch.
            if (getIntent().getIntExtra("type", -1) == 0) {
                tv_all_result.setText("全部文章");
                getAllSearchKnowledge(adapter);
            } else if (getIntent().getIntExtra("type", -1) == 1) {
                tv_all_result.setText("全部帖子");
                getAllSearchFeed(adapter);
            } else {
                tv_all_result.setVisibility(View.GONE);
                getAllFeedByTag(adapter);
            }
        }
    }

    private void initTitleBar(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Every "&" is stripped only from the displayed title, so "a&b" shows as "ab". The
        // requests still use the unmodified searchKey.
        tv_title.setText(title.replaceAll("&", ""));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * When the network is unavailable this returns silently with no prompt. The other two loaders
     * behave the same way.
     */
    private void getAllSearchKnowledge(final MyAdapter adapter) {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            GlobalManager.getManager().getRequestClient().getSearchResult(searchKey, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object object) {
                    MyLog.i("search result:" + object.toString());
                    @SuppressWarnings("unchecked")
                    List<NewKnowledgeCategory> knowledgeList = (List<NewKnowledgeCategory>) ((SparseArray) object).get(1);
                    // A null or empty list leaves the adapter untouched and shows no message. The
                    // tag search, by contrast, prompts the user in that case.
                    if (knowledgeList != null && knowledgeList.size() != 0) {
                        adapter.setCategoryList(knowledgeList);
                    }
                }

                @Override
                public void onRequestFailed(int strStatusCode, String errorMsg) {
                    MyLog.i("search result:" + strStatusCode + errorMsg);
                    UIUtils.showPrompt(errorMsg, getApplicationContext());
                }
            });
        }
    }

    private void getAllSearchFeed(final MyAdapter adapter) {
        MyLog.i("searchKey:" + searchKey);
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            GlobalManager.getManager().getFeedRequestClient().searchFeed(searchKey, new IFeedRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object object) {
                    FeedsResponse response = (FeedsResponse) object;
                    // Only a non-null, non-empty result reaches the adapter. A failure shows the
                    // error message returned by the feed client as it is.
                    if (response.result != null) {
                        List<FeedItem> feedItemList = response.result;
                        if (feedItemList.size() != 0) {
                            adapter.setFeedItemList(feedItemList);
                        }
                    }
                }

                @Override
                public void onRequestFailed(String errorMessage) {
                    MyLog.i("feedItemList:" + errorMessage);
                    UIUtils.showPrompt(errorMessage, getApplicationContext());
                }
            });
        }
    }

    private void getAllFeedByTag(final MyAdapter adapter) {
        MyLog.i("searchKey:" + searchKey);
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            GlobalManager.getManager().getRequestClient().searchFeedByTag(searchKey, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object object) {
                    MyLog.i("feedItemList:" + object.toString());
                    @SuppressWarnings("unchecked")
                    List<FeedItem> feedItemList = (List<FeedItem>) object;
                    // An empty result and a request failure both end in the same "no related
                    // posts" prompt, so the user cannot tell them apart.
                    if (feedItemList != null && feedItemList.size() != 0) {
                        adapter.setFeedItemList(feedItemList);
                    } else {
                        UIUtils.showPrompt("没有相关帖子", getApplicationContext());
                    }
                }

                @Override
                public void onRequestFailed(int strStatusCode, String errorMsg) {
                    MyLog.i("feedItemList:" + strStatusCode + errorMsg);
                    UIUtils.showPrompt("没有相关帖子", getApplicationContext());
                }
            });
        }
    }

    class MyAdapter extends BaseAdapter {

        private List<NewKnowledgeCategory> categoryList;

        private List<FeedItem> feedItemList;

        /**
         * This initializer reads the same intent extra as onCreate, so the adapter counts the list
         * that the chosen loader fills. Type 0 uses categoryList, and every other value uses
         * feedItemList.
         */
        private int type = getIntent().getIntExtra("type", -1);

        public MyAdapter() {

        }

        public void setCategoryList(List<NewKnowledgeCategory> categoryList) {
            this.categoryList = categoryList;
            notifyDataSetChanged();
        }

        public void setFeedItemList(List<FeedItem> feedItemList) {
            this.feedItemList = feedItemList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as 0, so getView is never asked for a row before a setter has
            // stored data.
            if (type == 0) {
                return (categoryList == null || 0 == categoryList.size()) ? 0 : categoryList.size();
            } else {
                return (feedItemList == null || 0 == feedItemList.size()) ? 0 : feedItemList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders. Rows are handled only through the click
            // listeners set in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A holder is created only when a row is first inflated and is kept in the view's tag.
            // Recycled rows fetch it back instead of calling findViewById again. Both row kinds
            // share one layout, so one holder type serves both.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.view_community_home_search_result_feed_item, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (type == 0) {
                // position is always below categoryList.size(), because getCount counted this same
                // list for type 0.
                final NewKnowledgeCategory category = categoryList.get(position);

                holder.tv_title.setText(UIUtils.getStrBuilder(category.title, searchKey));
                holder.tv_desc.setText(category.summary);
                // The listener is replaced on every bind. A recycled row therefore opens the item
                // it currently shows, not the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommunityMoreSearchResultActivity.this, NewKnowledgeDetailActivity.class);
                        intent.putExtra("id", category.id);
                        intent.putExtra("iconUrl", category.icon);
                        intent.putExtra("articleTitle", category.title);
                        intent.putExtra("article", category.summary);
                        intent.putExtra("likes", category.likes);
                        intent.putExtra("categoryID", -1);
                        startActivity(intent);
                    }
                });
            } else {
                final FeedItem feedItem = feedItemList.get(position);
                holder.tv_title.setText(UIUtils.getStrBuilder(feedItem.title, searchKey));
                // The description is cleared first. Without this, a recycled row would keep the
                // previous item's text when this item's text is empty or starts with the marker.
                holder.tv_desc.setText("");
                if (!TextUtils.isEmpty(feedItem.text)) {
                    // Only the part before the first "<yuejingtag>" marker is shown as the
                    // description. For text "abc<yuejingtag>x" that is "abc". If the text starts
                    // with the marker, the first part is empty and the description stays empty.
                    String[] strings = feedItem.text.split("<yuejingtag>");
                    if (strings != null && strings.length > 0 && !TextUtils.isEmpty(strings[0])) {
                        holder.tv_desc.setText(strings[0]);
                    }
                }
                // The click listener is rebound for each position, for the same recycling reason
                // as the article rows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedItem != null)
                            CommunityFeedDetailActivity.jumpDetail(CommunityMoreSearchResultActivity.this, null, feedItem.id, -1);
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches the title and description views of one inflated row so rebinding can skip view
         * lookups.
         */
        class ViewHolder {
            private TextView tv_title, tv_desc;
        }
    }
}
