/*
 * Shows one topic: a header with the title and icon passed in the intent, a list of its articles
 * loaded from the server by the "id" extra, and a share panel. onCreate reads the extras into
 * fields before initView and initData, which both use them. initData checks the network first.
 * Offline, it shows a no-network view whose retry button runs initData again; online, it fetches
 * the list, replaces mlist's contents and refreshes the adapter. Tapping an article opens
 * WebArticleInfoActivity, and sharing sends a link built from SUBJECT_SHARE and the topic id.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.adapter.PregnantSubjectDetailAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CreditTask;
import com.quateren.meiyun.engine.model.SubjectDetailList;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.ui.shopping.ShopBaseActivity;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.meiyun.view.ShareView;
import com.quateren.yuejing.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题栏目详情.
 *
 */
public class SubjectBarActivity extends ShopBaseActivity  {
    /**
     * The adapter is built on this same list object, so it is updated in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<SubjectDetailList> mlist = new ArrayList<>();


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_shared)
    ImageView ivShared;
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_no_net)
    LinearLayout llNoNet;
    private PregnantSubjectDetailAdapter adapter;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    private String id;
    private String title;
    private String iconUrl;
    @BindView(R.id.rootView)
    RelativeLayout rootView;

    private ShareView shareView;
    private ThirdPartyHandler thirdParty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant);
        // Binding has to follow setContentView so the @BindView fields resolve; until then they
        // are null.
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        iconUrl = getIntent().getStringExtra("iconUrl");
        initView();
        initData();

    }

    /**
     * 初始化控件以及数据.
     */
    private void initView() {
        // Created here so the click listener below can show it; it is added to rootView further
        // down with match-parent size so it covers the whole page.
        shareView = new ShareView(this);
        tvTitle.setText(getIntent().getStringExtra("title"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                shareView.startShowSharePanel();
            }
        });
        thirdParty = new ThirdPartyHandler(this);
        thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
            @Override
            public void onThirdShareSucceedListener(boolean isShowToast) {
                // The credit task completed here is ARTICLE_SHARE, not the app-share task.
                UIUtils.completeCreditTask(activity, CreditTask.ARTICLE_SHARE, isShowToast, "分享成功");
            }
        });
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int position, SHARE_MEDIA platform) {
                // For example, id "12" gives SUBJECT_SHARE + "/12". The local title and iconUrl
                // shadow the fields but read the same extras.
                String url = IRequestClient.URLConstants.SUBJECT_SHARE + "/" +id;
                String iconUrl = getIntent().getStringExtra("iconUrl");
                String title = getIntent().getStringExtra("title");
                // The share description is just the title followed by "...".
                thirdParty.performShare(platform, title, title + "...",
                        iconUrl, url);
            }
        });

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last so it is drawn above the page's other children in rootView.
        rootView.addView(shareView, layoutParams);

        adapter=new PregnantSubjectDetailAdapter(activity,mlist);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // With nested scrolling off, the list does not dispatch nested scroll events to its
        // parents.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mlist directly, which is valid because the adapter was built on
                // this same list.
                SubjectDetailList detailList = mlist.get(position);
                Intent intent = new Intent(SubjectBarActivity.this, WebArticleInfoActivity.class);
                intent.putExtra("id", detailList.getSubListId());
                intent.putExtra("iconUrl", detailList.getSubListPic());
                intent.putExtra("articleTitle", detailList.getSubListName());
                // The "likes" extra is always 666, whichever article is tapped.
                intent.putExtra("likes",666);
                startActivity(intent);
            }
        });



    }

    private void initData() {
        // If the "title" extra is missing, String.valueOf writes the text "null".
        tvName.setText(String.valueOf(title));
        if (!TextUtils.isEmpty(iconUrl)){
            Picasso.with(activity).load(iconUrl).into(ivHead);
        }

        // Offline, the list is hidden, a toast is shown and no request is made.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            llNoNet.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.please_connect_net_again), Toast.LENGTH_SHORT).show();
            addNetWorkDisbleView(llNoNet, new NetDisableView.ConnectBtnClickListener() {
                @Override
                public void onConnectBtnClicked(View view) {
                    // The retry re-enters initData, so the network check runs again before any
                    // request.
                    initData();
                }
            });
            return;
        }

        llNoNet.setVisibility(View.GONE);
        scrollview.setVisibility(View.VISIBLE);
        // Each request callback calls hideProgress, so the progress indicator is paired on both
        // success and failure.
        showProgerss();

        GlobalManager.getManager().getRequestClient().getSubjectDetailList(id, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                hideProgress();
                List<SubjectDetailList> xlist = (List<SubjectDetailList>) obj;
                // A null or empty result leaves the current items in place rather than clearing
                // them.
                if (xlist != null && xlist.size() > 0) {
                    if (mlist != null) {
                        mlist.clear();
                    }
                    mlist.addAll(xlist);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                // On failure only the progress indicator is hidden; no message is shown and the
                // list is left as it was.
                hideProgress();
            }
        });
    }



}
