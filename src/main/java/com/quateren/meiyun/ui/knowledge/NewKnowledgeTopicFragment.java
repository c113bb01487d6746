/*
 * Shows a list of knowledge articles for one category and label, and opens a detail screen when
 * one is tapped. newInstance packs the label, id and count into the fragment arguments.
 * onCreateView builds the list once and keeps the inflated view for reuse. Each onResume calls
 * initData, which either fetches through the global request client or shows a no-network panel
 * whose retry button runs the check again. Results replace the contents of the one list object
 * that both the adapter and the click handler read.
 */
package com.quateren.meiyun.ui.knowledge;

import android.app.Dialog;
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

import com.quateren.meiyun.adapter.NewKnowLedgeTopicAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewKnowledgeTopicFragment extends BaseFragment {
    private View view;
    private ListView listView;
    private LinearLayout ll_no_net;
    private NewKnowLedgeTopicAdapter mAdapter;
    /**
     * The adapter and the item click handler both hold this same object, so new data must be
     * copied into it rather than assigned as a new list.
     */
    List<Article> list;
    private TextView emptyView;
    private Dialog pd;

    public static NewKnowledgeTopicFragment newInstance(
            Integer labelId, int id, int count) {

        NewKnowledgeTopicFragment fragment = new NewKnowledgeTopicFragment();
        Bundle bundle = new Bundle();

        // When labelId is null the key is left out, and getInt in fetchTopic then returns 0, so
        // the request is sent with the label "0".
        if (labelId != null) {
            bundle.putInt("labelId", labelId);
        }

        bundle.putInt("id", id);
        bundle.putInt("count", count);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across view recreation and detached from its old parent first, because
        // a view that still has a parent cannot be returned for attachment again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.new_knowledge_topic_fragment_layout, null);
        listView = (ListView) view.findViewById(R.id.new_knowledge_topic_fragment_listview);
        ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        // 设置数据
        list = new ArrayList<>();
        mAdapter = new NewKnowLedgeTopicAdapter(getActivity(), list);
        listView.setAdapter(mAdapter);
        emptyView = (TextView) view.findViewById(R.id.new_knowledge_category_empty_text);
        // The empty text shows whenever the adapter has no rows, including before the first fetch
        // returns.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewKnowledgeDetailActivity.class);
                // Position indexes the list directly, which holds because the list has no header
                // rows.
                Article article = list.get(position);
                intent.putExtra("id", article.getArticle_id());
                intent.putExtra("iconUrl", article.getIcon());
                intent.putExtra("articleTitle", article.getTitle());
                intent.putExtra("article", article.getSummary());
                intent.putExtra("likes", article.getLikes());
                startActivity(intent);
            }
        });
        return view;

    }

    private void initData() {
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            ll_no_net.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            fetchTopic();
        }else{
            if(pd!=null){
                pd.dismiss();
            }
            Toast.makeText(getActivity(), getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
            listView.setVisibility(View.INVISIBLE);
            // Clearing first keeps repeated offline resumes from stacking several no-network
            // panels.
            ll_no_net.removeAllViews();
            View view = View.inflate(getActivity(), R.layout.view_shopping_no_net, null);
            ll_no_net.addView(view);
            ll_no_net.setVisibility(View.VISIBLE);
            // Retry goes back through initData, so the network is checked again before any fetch.
            view.findViewById(R.id.ll_load_data_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }

    }

    private void fetchTopic() {
        // A detached fragment has no activity, so the fetch is skipped.
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = getArguments();
        int id = bundle.getInt("id");
        int labelId = bundle.getInt("labelId");
        int count = bundle.getInt("count");
        MyLog.i("bundle id:" + id + "  labelId:" + labelId + "  count:" + count);
        // Requests items from offset 0 up to count, with the label sent as text; for example,
        // labelId 5 becomes "5".
        GlobalManager.getManager().getRequestClient().knowledgeCategory(
                id, labelId + "", 0, count, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        MyLog.i("result = " + result.toString());
                        List<Article> arrList = (List<Article>) result;
                        // Clearing and refilling replaces the old rows instead of appending a
                        // second copy on each resume.
                        if (list != null) {
                            list.clear();
                        }
                        list.addAll(arrList);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        MyLog.i("error message =" + strMsg);
                        // On failure, any rows from an earlier success stay, so the new empty text
                        // only shows if the list is already empty.
                        if (emptyView != null) {
                            emptyView.setText(R.string.empty_list);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list whenever the user returns to this page.
        initData();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with onPageStart in onResume, so analytics track foreground time.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
