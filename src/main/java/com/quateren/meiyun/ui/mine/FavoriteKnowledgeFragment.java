/*
 * Fragment page that lists the user's favorited knowledge topics and opens the detail screen for a
 * tapped item. The root view is inflated once and reused by later onCreateView calls, so the
 * request runs only when the view is first created. updateData fills the adapter from the request
 * client's result and sets a click handler over the same list. The empty view shows a message for
 * no network, a failed request or no favorites.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.adapter.KnowledgeFavoritesAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.KnowledgeCategoryItem;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.knowledge.KnowledgeDetailActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FavoriteKnowledgeFragment extends BaseFragment
{
	private View view;
	private ListView topicListView;
	private KnowledgeFavoritesAdapter adapter;
	private TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// A cached root may still be attached to an earlier container, so it is removed from that
		// parent, because a view that has a parent cannot be added to another one.
		if (view != null)
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
			{
				parent.removeView(view);
			}
		}
		else
		{
			// Inflated with a null parent; the fragment framework attaches the returned view
			// itself.
			view = inflater.inflate(R.layout.fragment_favorites_acticle, null);
			adapter = new KnowledgeFavoritesAdapter(getActivity());
			topicListView = (ListView) view
					.findViewById(R.id.lv_content_list);
			topicListView.setAdapter(adapter);
			emptyView = (TextView) view.findViewById(R.id.tv_empty_text);
			// The ListView shows emptyView whenever the adapter has no rows, so the texts set
			// below appear in place of the list.
			topicListView.setEmptyView(emptyView);
			updateData();
		}
		return view;
	}
	
    private void updateData()
    {
        // Offline, no request is sent and the empty view shows the no-network text instead.
        if (!NetworkUtil.isNetworkAvailable(getActivity()))
        {
            emptyView
                    .setText(getString(R.string.current_no_net));
            return;
        }
        UserInfoBean user = GlobalManager.getManager()
                .getUserInfoBean();
        if (user != null)
        {
            GlobalManager.getManager()
                    .getRequestClient()
                    .getAllFavoritesTopic(user.getUserId(), user.getToken(),
                            2, new IRequestClient.RequestListener()
                            {
                                public void onRequestFailed(int errorNo,
                                        String strMsg)
                                {
                                    MyLog.i("get fail, reson = "
                                            + strMsg);
                                    emptyView
                                            .setText(R.string.empty_list);

                                }

                                public void onRequestSucceed(Object result)
                                {
                                    // The result is cast to a list of KnowledgeCategoryItem, and
                                    // the same list goes to the adapter and backs the click
                                    // handler below.
                                    final List<KnowledgeCategoryItem> datas = (List<KnowledgeCategoryItem>) result;
                                    adapter.setNewData((List<KnowledgeCategoryItem>) result);
                                    // An empty result leaves the list empty, so the empty view
                                    // switches to the no-favorites text.
                                    if(datas.size()==0)
                                    {
                                        emptyView.setText(R.string.current_no_favorites);
                                    }
                                    // Set only after a successful load. The list has no header, so
                                    // position indexes datas directly; for example, the third row
                                    // is datas.get(2).
                                    topicListView
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener()
                                            {
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position,
                                                        long id)
                                                {
                                                    KnowledgeCategoryItem item = datas.get(position);
                                                    Intent intent = new Intent(getActivity(),
                                                            KnowledgeDetailActivity.class);
                                                    intent.putExtra("topic_id",item.id);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            });
        } else
        {
            // Without a logged-in user only a log line is written, and the empty view keeps its
            // layout text.
            MyLog.i("user is null");
        }
    }

	public void onResume()
	{
		super.onResume();
		// Started in onResume and ended in onPause, so each page start is paired with one end.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
