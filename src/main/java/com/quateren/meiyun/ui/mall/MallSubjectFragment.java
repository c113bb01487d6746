/*
 * Shows one mall tag as two lists filled from a single special_list response: a horizontal row of
 * sub-tags and a vertical list of subjects. newInstance stores the tag bean in the fragment's
 * arguments; initData reads it back to get the id it sends with the request. Loading is triggered
 * from setUserVisibleHint, not onResume, so data is fetched again each time the fragment becomes
 * visible. The root view is inflated once and reused when the view is created again. Tapping a
 * sub-tag opens MallSubjectListActivity; tapping a subject opens either its detail page or a web
 * page, depending on its type.
 */
package com.quateren.meiyun.ui.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.adapter.MallSubjectAdapter;
import com.quateren.meiyun.adapter.MallSubjectTopAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.MallBean;
import com.quateren.meiyun.engine.model.MallSubjectReturn;
import com.quateren.meiyun.engine.model.SubjectBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.SpaceItemDecoration;
import com.quateren.yuejing.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MallSubjectFragment extends BaseFragment {
    @BindView(R.id.recycler_view1)
    RecyclerView recyclerView1;
    @BindView(R.id.recycler_view2)
    RecyclerView recyclerView2;
    private MallSubjectAdapter mAdapter2;
    private MallSubjectTopAdapter mAdapter1;
    /**
     * Kept across onCreateView calls so the inflated layout and its bound adapters are built only
     * once.
     */
    private View rootView;

    public MallSubjectFragment() {
    }

    public static MallSubjectFragment newInstance(MallBean.TagBean mBean) {
        MallSubjectFragment fragment = new MallSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intnet_data", mBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again; otherwise adding it would throw IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated without a parent; the caller attaches the returned view itself.
            rootView = inflater.inflate(R.layout.frag_mall_subject, null);
            ButterKnife.bind(this, rootView);
            initView();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches every time the fragment becomes visible, so switching back to this page reloads
        // both lists.
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Both adapters hold these same list objects, so initData clears and refills them in place and
     * then notifies; assigning new lists would leave the adapters showing the old ones.
     */
    private List<MallSubjectReturn.TagListBean> tagList = new ArrayList<>();
    private List<SubjectBean> list = new ArrayList<>();

    private void initView() {
        //顶部标签
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Top row of sub-tags, scrolled horizontally.
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView1.setLayoutManager(linearLayoutManager);
        mAdapter1 = new MallSubjectTopAdapter(getActivity(), tagList);
        recyclerView1.setAdapter(mAdapter1);
        mAdapter1.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes into tagList, the list the top adapter was built with.
                MallSubjectReturn.TagListBean bean = tagList.get(position);
                // Passes the tag's id and model name on to the subject list screen.
                long id = bean.getId();
                String model_name = bean.getModel_name();
                MallSubjectListActivity.jumptoMallSubjectListActivity(activity, id, model_name);

            }
        });
        //底部列表数据
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        recyclerView2.setHasFixedSize(true);
        // The vertical subject list below the tag row.
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        //添加边距
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.s10);
        recyclerView2.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mAdapter2 = new MallSubjectAdapter(getActivity(), list);
        recyclerView2.setAdapter(mAdapter2);
        mAdapter2.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SubjectBean mbean = list.get(position);
                int type = mbean.getType();
                // Type 0 opens the in-app subject detail page; any other type opens go_url in
                // TbWebViewActivity, and nothing happens when go_url is empty.
                if (type == 0) {
                    MallSubjectDetailActivity.jumptoMallSubjectDetail(activity, mbean);
                } else {
                    String go_url = mbean.getGo_url();
                    if (!TextUtils.isEmpty(go_url)) {
                        // Opened with an empty title.
                        TbWebViewActivity.jumptoWebViewActivity(activity, "", go_url);
                    }
                }
            }
        });
    }

    private void initData() {
        // The bean stored by newInstance; its id selects which tag's subjects the request returns.
        MallBean.TagBean data = (MallBean.TagBean) getArguments().getSerializable("intnet_data");
        long id = data.getId();
        GlobalManager.getManager().getRequestClient().special_list(1, id, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object data) {
                MyLog.i("result:" + data.toString());
                Gson gson = new Gson();
                // One JSON object supplies both the tag list and the subject list.
                MallSubjectReturn mallSubject = gson.fromJson(data.toString(), MallSubjectReturn.class);
                if (mallSubject != null) {
                    //顶部标签
                    List<MallSubjectReturn.TagListBean> tag_list = mallSubject.getTag_list();
                    if (tagList != null) {
                        tagList.clear();
                    }
                    // Replaces the top row's contents with the sub-tags from this response.
                    tagList.addAll(tag_list);
                    mAdapter1.notifyDataSetChanged();

                    //底部列表数据
                    List<SubjectBean> list_data = mallSubject.getList_data();
                    if (list != null) {
                        list.clear();
                    }
                    // Replaces the subject list's contents in the same way, then notifies its
                    // adapter.
                    list.addAll(list_data);
                    mAdapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(int failCode, String fail) {

            }
        });
    }
}
