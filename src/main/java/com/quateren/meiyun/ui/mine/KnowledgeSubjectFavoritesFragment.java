/*
 * Lists the user's favorited items in one of two tabs, chosen by the "position" argument: 0 loads
 * knowledge articles, 1 loads subjects, and any other value loads nothing. The view is inflated
 * once and cached in a field, but the data is fetched again on every onResume through updateData,
 * so the list is reloaded each time the page returns. Both fetch methods share one adapter. On
 * success, each replaces the adapter's data and the list's click listener, and each opens a
 * different detail screen.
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

import com.quateren.meiyun.adapter.NewArticleFavoritesAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.ui.newmain.WebArticleInfoActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;

import java.util.List;

public class KnowledgeSubjectFavoritesFragment extends BaseFragment {

    private View view;
    private ListView listView;
    private TextView emptyView;
    /**
     * Shared by both tabs, and each successful fetch replaces its rows through setData.
     */
    private NewArticleFavoritesAdapter mAdapter;

    /**
     * updateData reads this argument without a null check, so the fragment relies on being built
     * here.
     */
    public static KnowledgeSubjectFavoritesFragment getInstance(int position) {
        KnowledgeSubjectFavoritesFragment fragment = new KnowledgeSubjectFavoritesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView runs only on the first inflation, so a returning view keeps the same list,
        // adapter and empty view.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();//获取父级的容器
            if (parent != null) {
                parent.removeView(view);//从父级容器中移除view，以便复用
            }
        } else {
            view = inflater.inflate(R.layout.fragment_knowledge_subject_favorites, null);
            initView();
        }
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.new_favorites_listview);
        mAdapter = new NewArticleFavoritesAdapter(getActivity());
        listView.setAdapter(mAdapter);
        emptyView = (TextView) view.findViewById(R.id.new_favorites_empty_text);
        listView.setEmptyView(emptyView);
        // This message stays until a fetch fills the adapter, and it shows again whenever the
        // adapter is empty.
        emptyView.setText(getString(R.string.current_no_favorites));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the views that updateData touches already exist.
        updateData();
    }

    private void updateData() {
        // With no network, nothing changes, and the list keeps the rows from the last successful
        // fetch.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
            if (userInfoBean != null) {
                // Position 0 is the knowledge tab and 1 the subject tab, and both requests send
                // only the user id.
                if (getArguments().getInt("position") == 0) {
                    fetchKnowledgeList(userInfoBean);
                } else if (getArguments().getInt("position") == 1) {
                    fetchSubjectList(userInfoBean);
                }
            } else {
                // Without a stored user, no request is made and the empty view shows the
                // current_no_net text.
                emptyView.setText(getString(R.string.current_no_net));
            }
        }
    }

    /**
     * On failure, only a log line is written, so rows from an earlier fetch stay.
     */
    private void fetchKnowledgeList(UserInfoBean userInfoBean) {
        GlobalManager.getManager().getRequestClient().getNewFavoritesKnowledgeList(userInfoBean.getUserId(), new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                final List<Article> data = (List<Article>) result;
                mAdapter.setData(data);
                if (data.size() == 0) {
                    //当前无收藏
                }
                // Each success installs a new listener over this call's list, so taps index into
                // the list last given to the adapter.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent articleIntent = new Intent(getActivity(), NewKnowledgeDetailActivity.class);
                        Article article = data.get(i);
                        // The keys take these fields as they are: label name under "articleTitle",
                        // title under "article" and view count under "likes".
                        articleIntent.putExtra("id", article.getArticle_id());
                        articleIntent.putExtra("iconUrl", article.getCategory_icon());
                        articleIntent.putExtra("articleTitle", article.getLabel_name());
                        articleIntent.putExtra("article", article.getTitle());
                        articleIntent.putExtra("likes", article.getViews());
                        articleIntent.putExtra("fromFavorites", true);
                        startActivity(articleIntent);
                    }
                });
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                MyLog.i("get fail, reson = " + strMsg);
                //获取数据失败
            }
        });
    }

    /**
     * Follows the same flow as fetchKnowledgeList, but for subjects, and a tap opens the web
     * article screen with only the id and the fromFavorites flag.
     */
    private void fetchSubjectList(UserInfoBean userInfoBean) {
        GlobalManager.getManager().getRequestClient().getNewFavoritesSubjectList(userInfoBean.getUserId(), new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                final List<Article> data = (List<Article>) result;
                mAdapter.setData(data);
                if (data.size() == 0) {
                    //当前无收藏
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent articleIntent = new Intent(getActivity(), WebArticleInfoActivity.class);
                        articleIntent.putExtra("fromFavorites", true);
                        articleIntent.putExtra("id", data.get(i).getArticle_id());
                        startActivity(articleIntent);
                    }
                });
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                // A failure is only logged, and the empty view text is left unchanged.
                MyLog.i("get fail, reson = " + strMsg);
                //获取数据失败
            }
        });
    }
}
