/*
 * Shows the signed-in user's favorited community feeds in a list and opens a feed's detail screen
 * when a row is tapped. onCreateView builds the list, adapter and empty view once and keeps them
 * in fields, so later calls only detach and return the same view. onResume then refetches
 * favorites through the global user request client each time the fragment becomes visible. The
 * adapter is bound to feedItemList itself, so the fetch callback changes that list in place and
 * notifies the adapter rather than creating a new adapter.
 */
package com.quateren.meiyun.ui.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.FeedsResponse;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFeedFragment extends BaseFragment {

    private ListView listView;
    private MyFeedListAdapter adapter;
    private View view;

    private TextView tv_empty_view;

    /**
     * The adapter holds this same list instance, so it must be cleared and refilled, never
     * reassigned, for row updates to reach the ListView.
     */
    private List<FeedItem> feedItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // 缓存的view需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，不然会抛出already has a parent的异常
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Inflated without a parent so the view can be cached and re-added to whichever
            // container a later onCreateView receives.
            view = inflater.inflate(R.layout.fragment_new_favorites_feed, null);
            listView = (ListView) view.findViewById(R.id.new_favorites_listview);

            tv_empty_view = (TextView) view.findViewById(R.id.new_favorites_empty_text);
            // Initial placeholder shown while the list is empty; it is replaced by the
            // no-favorites string only after a fetch returns no items, and is never set back.
            tv_empty_view.setText("这里一片荒芜~");

            adapter = new MyFeedListAdapter(getActivity(), feedItemList);
            listView.setAdapter(adapter);

            // setEmptyView makes the ListView show or hide tv_empty_view itself based on the
            // adapter's count, so the callbacks only need to notify the adapter.
            listView.setEmptyView(tv_empty_view);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent, View view, int position, long id) {
                    // The list has no header views, so the click position indexes feedItemList
                    // directly.
                    FeedItem feedItem = feedItemList.get(position);
                    if (feedItem != null) {
                        CommunityFeedDetailActivity.jumpDetail(getActivity(), feedItem, null, -1);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just on first creation, so the list reflects changes made
        // while the fragment was off screen.
        fetchFavoritesFeedList();

    }

    private void fetchFavoritesFeedList() {
        GlobalManager.getManager().getUserRequestClient().fetchFavoritesFeed(new IUserRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object object) {
                FeedsResponse feedsResponse = (FeedsResponse) object;
                // A null or empty result clears feedItemList and changes the empty text.
                if (feedsResponse.result == null || feedsResponse.result.size() == 0){
                    feedItemList.clear();
                    adapter.notifyDataSetChanged();
                    tv_empty_view.setText(R.string.current_no_favorites);
                }else{
                    List<FeedItem> feedItems = feedsResponse.result;
                    // 每次 onResume 都会重新拉取，先清空旧数据避免重复
                    feedItemList.clear();
                    feedItemList.addAll(feedItems);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onRequestFailed(String strMsg) {
                // The callback may arrive after the fragment has been detached, when getActivity()
                // returns null, so the prompt is skipped then.
                if (getActivity() != null) {
                    UIUtils.showPrompt(strMsg,getActivity());
                }
            }
        });
    }
}
