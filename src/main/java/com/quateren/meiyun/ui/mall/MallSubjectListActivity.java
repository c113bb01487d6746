/*
 * Shows a vertical list of subject entries for one parent id passed in the launching Intent, with
 * the passed name as the page title. onCreate binds the views, reads the extras, then initView
 * attaches the adapter to the shared list before initData fetches it, so the adapter already
 * exists when the response arrives. A successful request replaces the list's contents in place and
 * refreshes the adapter. A tap opens either a native detail screen or a web page, depending on the
 * entry's type. jumptoMallSubjectListActivity is the launcher and writes the same extra keys that
 * onCreate reads.
 */
package com.quateren.meiyun.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quateren.meiyun.adapter.MallSubjectAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.MallSubjectReturn;
import com.quateren.meiyun.engine.model.SubjectBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.SpaceItemDecoration;
import com.quateren.yuejing.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 【商城】 专题-分类列表
 */
public class MallSubjectListActivity extends BaseActivity {

    @BindView(R.id.tv_title_text) TextView tvTitleText;
    @BindView(R.id.recycler_view2) RecyclerView recyclerView2;

    /**
     * Parent id from the "intnet_id" extra, 0 when the extra is missing. It is sent as the second
     * argument of getChildList.
     */
    private long id;
    private MallSubjectAdapter mAdapter2;
    /**
     * Backing list shared with the adapter by reference. It is only cleared and refilled, never
     * reassigned, so the adapter always sees the current entries.
     */
    private List<SubjectBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_subject);
        ButterKnife.bind(this);

        id = getIntent().getLongExtra("intnet_id", 0);
        String model_name = getIntent().getStringExtra("intnet_data");
        // Appending "" turns a missing title extra into the text "null" instead of passing null to
        // setText.
        tvTitleText.setText(model_name+"");
        initView();
        initData();
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        int spaceInPixels = getResources().getDimensionPixelSize(R.dimen.s10);
        recyclerView2.addItemDecoration(new SpaceItemDecoration(spaceInPixels));
        mAdapter2 = new MallSubjectAdapter(activity, list);
        recyclerView2.setAdapter(mAdapter2);
        mAdapter2.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // postion indexes the same list the adapter displays. Type 0 opens the native
                // detail screen. Any other type opens go_url in the web view, and an empty or
                // missing URL makes the tap do nothing.
                SubjectBean mbean = list.get(postion);
                int type = mbean.getType();
                if (type == 0) {  //不跳转h5页面
                    MallSubjectDetailActivity.jumptoMallSubjectDetail(activity, mbean);
                } else {
                    String go_url = mbean.getGo_url();
                    if (!TextUtils.isEmpty(go_url)) {
                        TbWebViewActivity.jumptoWebViewActivity(activity, "", go_url);
                    }
                }
            }
        });
    }

    private void initData() {
        // The first argument is fixed at 1. The response is parsed by Gson from obj.toString()
        // into MallSubjectReturn, and a failed request leaves the list as it was.
        GlobalManager.getManager().getRequestClient().getChildList(1, id, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                MyLog.i("result:" + obj.toString());
                Gson gson = new Gson();
                MallSubjectReturn mallSubject = gson.fromJson(obj.toString(), MallSubjectReturn.class);
                if (mallSubject != null) {
                    List<SubjectBean> list_data = mallSubject.getList_data();
                    if (list != null) {
                        // Clearing before addAll makes a repeated load replace the entries rather
                        // than append to them.
                        list.clear();
                    }
                    list.addAll(list_data);
                    mAdapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

    @OnClick(R.id.iv_back_btn)
    public void back(View view) {
        finish();
    }

    /**
     * The extra keys written here must match the ones onCreate reads, or the id falls back to 0
     * and the title to "null".
     */
    public static void jumptoMallSubjectListActivity(Context context, long id, String model_name) {
        Intent intent = new Intent(context, MallSubjectListActivity.class);
        intent.putExtra("intnet_id", id);
        intent.putExtra("intnet_data", model_name);
        context.startActivity(intent);
    }
}
