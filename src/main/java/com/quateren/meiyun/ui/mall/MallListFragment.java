/*
 * Shows one mall category as a two-column grid of products loaded page by page through
 * TbkRequest.favorites. The category tag arrives in the arguments, and its two ids go into each
 * request. The first load waits until the view exists and the fragment is visible. Pull-to-refresh
 * restarts at page 1, and load-more requests the current page. A successful page-1 response
 * replaces the list, a later one appends to it, and either one advances the page counter. Tapping
 * a product opens the Alibaba trade flow for its item id.
 */
package com.quateren.meiyun.ui.mall;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.quateren.meiyun.adapter.MallTbkAdapter;
import com.quateren.meiyun.engine.impl.TbkRequest;
import com.quateren.meiyun.engine.model.MallBean;
import com.quateren.meiyun.engine.model.NTbkItemBean;
import com.quateren.meiyun.engine.model.TbkFavoritesResponse;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.GridSpacingItemDecoration;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MallListFragment extends BaseFragment {
    private View rootView;
    /**
     * Set once the view and its listeners exist, so a visibility call that comes before
     * onCreateView does not start a request on unbound views.
     */
    private boolean isPrepared;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    RecyclerView recyclerViewTbk;

    private MallTbkAdapter mTbkAdapter;
    private List<NTbkItemBean> tbkList = new ArrayList<>();

    /**
     * The next page to request, starting at 1; it goes up only after a response that carries
     * items.
     */
    private int page = 1;

    /**
     * The key used here has to match the one initTbkData reads, or the tag comes back null.
     */
    public static MallListFragment newInstance(MallBean.TagBean mtag) {
        MallListFragment newFragment = new MallListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intnet_data", mtag);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same caching as the mall fragment: a reused view is detached from its old parent, and
        // setup and the first load are skipped.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_mall_list, null);
            ButterKnife.bind(this, rootView);

            initView();
            isPrepared = true;
            // Starts the first load now that isPrepared is true, through the same path a pager
            // visibility change uses.
            setUserVisibleHint(true);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Both conditions are needed: visibility alone can arrive before the view is bound.
        if (isVisibleToUser && isPrepared) {
            initTbkData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initTbkData();
            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success callback clear the list before it adds the
                // fresh first page.
                page = 1;
                initTbkData();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewTbk.setLayoutManager(gridLayoutManager);
        // Spacing is set for two columns to match the layout manager's span count of 2.
        recyclerViewTbk.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.s10), true));

        // The adapter shares tbkList, so changes to the list followed by notifyDataSetChanged are
        // what the grid shows.
        mTbkAdapter = new MallTbkAdapter(getActivity(), tbkList);
        recyclerViewTbk.setAdapter(mTbkAdapter);

        mTbkAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes tbkList directly, which works because it is the adapter's
                // own list.
                NTbkItemBean nTbkItemBean = tbkList.get(position);
                int user_type = nTbkItemBean.getUser_type();
                long num_iid = nTbkItemBean.getNum_iid();

                CommonUtils.showAlibcTrade(activity, user_type, num_iid, "");
            }
        });
    }

    private void initTbkData() {

        // Read again on every load; it relies on newInstance having stored a TagBean under this
        // key.
        MallBean.TagBean data = (MallBean.TagBean) getArguments().getSerializable("intnet_data");

        long adzone_id_ad = data.getAdzone_id_ad();
        long model_key_ios = data.getModel_key_ios();

        TbkRequest.favorites(adzone_id_ad, model_key_ios, page, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both indicators stop before any early return, so a failed parse never leaves a
                // spinner running.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

                Gson gson = new Gson();
                String result = responseInfo.result;
                MyLog.i("result:" + result);

                TbkFavoritesResponse tbkReturn = gson.fromJson(result, TbkFavoritesResponse.class);

                // Nested response objects are checked level by level; a missing level ends the
                // callback without touching the list or the page.
                TbkFavoritesResponse.TbkUatmFavoritesItemGetResponseBean tbk_uatm_favorites_item_get_response = tbkReturn.getTbk_uatm_favorites_item_get_response();
                if (tbk_uatm_favorites_item_get_response == null)
                    return;

                TbkFavoritesResponse.TbkUatmFavoritesItemGetResponseBean.ResultsBean results = tbk_uatm_favorites_item_get_response.getResults();
                if (results == null) {
                    return;
                }

                List<NTbkItemBean> n_tbk_item = results.getUatm_tbk_item();

                // Only a page-1 response clears the list. For example, a refresh sets page to 1,
                // the old items are dropped here, and 20 new items make page 2.
                if (page == 1 && tbkList != null) {
                    tbkList.clear();
                    mTbkAdapter.notifyDataSetChanged();
                }

                // If page 1 returns no item list, the grid stays empty and page stays 1, so the
                // next load asks for page 1 again.
                if (n_tbk_item == null)
                    return;
                // Advanced before the items are added, so the next load-more asks for the
                // following page.
                page++;
                tbkList.addAll(n_tbk_item);

                mTbkAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request changes neither the list nor the page, so the same page can be
                // retried.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });

    }
}
