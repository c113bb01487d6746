/*
 * Shows one knowledge article in a WebView and keeps its like and favorite buttons in step with
 * the server. onCreate runs initView first because the listeners and setData use those views, and
 * initIntent before setData because the page URL and the info request need articleId. The like and
 * favorite clicks change the icons at once, send the request, and restore the earlier state if the
 * request fails. The share button opens a ShareView, and picking a platform there passes the
 * article fields to ThirdPartyHandler. A broadcast with action "knowledge" closes the page; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.quateren.meiyun.ui.knowledge;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.db.UserAnalysisDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.AdsBean;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.meiyun.view.ShareView;
import com.quateren.yuejing.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * 知识详情
 */
public class NewKnowledgeDetailActivity extends BaseActivity {

    private ImageView imageView_back;//返回按钮
    private ImageView imageView_add_like;//添加喜欢按钮
    private ImageView imageView_favorite;//添加到我的收藏
    private ImageView imageView_share;//分享给好友
    private TextView tvLikeCount;
    private WebView webView;
    private ProgressBar pb;
    private RelativeLayout adRootView;

    /**
     * Current like and favorite states: set from the server info, flipped by clicks, and put back
     * by the failure callbacks.
     */
    boolean isAddLikes = false;
    boolean isAddfavorites = false;
    /**
     * articleTitle, article and iconUrl start from the intent and are replaced by the server info.
     * The click handlers treat a null article as not loaded yet. After a successful info request,
     * optString has filled it in, so it is no longer null.
     */
    private String articleTitle;
    private String article;
    private String iconUrl;
    /**
     * Declared long but read with getIntExtra, so it only ever holds an int value, with 0 when the
     * extra is missing.
     */
    private long articleId;
    /**
     * Like count taken from the intent and shown until the server answers.
     */
    private int likeCount;
    private WebAPPInterface mAppInterface;

    /**
     * Server counts; only likes reaches the screen, while favorites is stored and not shown.
     */
    private int favorites = 0;
    private int likes = 0;
    private ThirdPartyHandler thirdParty;
    private ShareView shareView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_knowledge_detail_layout);

        initView();
        initListener();
        initIntent();
        setData();
        //注册接收关闭Activity的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("knowledge");
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver leaks once the
        // activity closes.
        registerReceiver(broadcastReceiver, intentFilter);

        // Logs the click with the id from initIntent, which is why it runs after setData's caller
        // chain.
        UserAnalysisDao.clickArticle(articleId);


        initAd();

    }

    /**
     * Any broadcast matching the "knowledge" filter closes this page, whatever its extras.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void setData() {
        // With fromFavorites true and id 42, the page loads the collect URL followed by 42;
        // otherwise it loads the normal article URL followed by 42.
        String url;
        if (getIntent().getBooleanExtra("fromFavorites", false))
            url = IRequestClient.URLConstants.KNOWLEDGE_COLLECT_ARTICLE_URL + articleId;
        else
            url = IRequestClient.URLConstants.KNOWLEDGE_ARTICLE_URL + articleId;

        initWebView(url);
        // Without a network the dialog only warns; the WebView has already started loading.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            UIUtils.showCustomDialog(this, getString(R.string.please_connect_net));
        }

        // Opening from the favorites list marks the article as a favorite before the server
        // answers.
        if (getIntent().getBooleanExtra("fromFavorites", false)) {
            isAddfavorites = true;
            imageView_favorite.setImageResource(R.drawable.add_favorites_select);
        }

        tvLikeCount.setText(likeCount + "");

        // Guests are identified by the device UUID, and logged-in users by their user id.
        String uid = GlobalManager.getManager().getDeviceUuid();

        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
        if (userInfoBean != null)
            uid = userInfoBean.getUserId();
        //获取文章信息
        GlobalManager.getManager().getRequestClient().knowledgeArticleInfo(articleId, uid,
                new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object obj) {

                        MyLog.i("result = " + obj.toString());
                        JSONObject jsonObject = (JSONObject) obj;

                        // Any nonzero flag counts as set; a missing field reads as 0, so it counts
                        // as not set.
                        isAddfavorites = jsonObject.optInt("iscollect") != 0;
                        isAddLikes = jsonObject.optInt("islike") != 0;
                        articleTitle = jsonObject.optString("title");
                        article = jsonObject.optString("summary");
                        iconUrl = jsonObject.optString("icon");
                        likes = jsonObject.optInt("likes");
                        favorites = jsonObject.optInt("favorites");

                        // The fields and the counter are updated before the lifecycle check; only
                        // the icon updates below are skipped once the activity is finishing or
                        // destroyed.
                        tvLikeCount.setText(likes + "");

                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // fromFavorites wins over an iscollect of 0 from the server.
                        if (getIntent().getBooleanExtra("fromFavorites", false)) {
                            isAddfavorites = true;
                        }

                        if (isAddLikes)
                            imageView_add_like.setImageResource(R.drawable.ic_thumb_up_red);
                        else
                            imageView_add_like.setImageResource(R.drawable.ic_thumb_up_gray);

                        if (isAddfavorites) {
                            imageView_favorite.setImageResource(R.drawable.add_favorites_select);
                        } else {
                            imageView_favorite.setImageResource(R.drawable.add_favorites_unselect);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        MyLog.i("error message =" + strMsg);
                    }
                });

        thirdParty = new ThirdPartyHandler(this);
        // A successful share calls the credit task with id 4 and the toast text "分享成功".
        thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
            @Override
            public void onThirdShareSucceedListener(boolean isShowToast) {

                UIUtils.completeCreditTask(NewKnowledgeDetailActivity.this, 4, isShowToast, "分享成功");
            }
        });

        // The ShareView is added at full size over the root layout; it stays hidden until the
        // share button calls startShowSharePanel.
        shareView = new ShareView(this);
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int platformIndex, SHARE_MEDIA platform) {

                shareView.startHideSharePanel();

                // Shares always use the share URL with articleId, whichever page URL was loaded.
                // The summary gets "..." appended.
                String url = IRequestClient.URLConstants.KNOWLEDGE_ARTICLE_SHARE_URL + articleId;
                thirdParty.performShare(platform, articleTitle, article + "...", iconUrl, url);
            }
        });

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(shareView, layoutParams);

    }

    private void initIntent() {
        articleId = getIntent().getIntExtra("id", 0);
        articleTitle = getIntent().getStringExtra("articleTitle");
        article = getIntent().getStringExtra("article");
        iconUrl = getIntent().getStringExtra("iconUrl");
        likeCount = getIntent().getIntExtra("likes", 0);
    }

    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.new_knowledge_detail_image_back_btn);
        imageView_add_like = (ImageView) findViewById(R.id.new_knowledge_detail_add_like);
        imageView_favorite = (ImageView) findViewById(R.id.new_knowledge_detail_favorite);
        imageView_share = (ImageView) findViewById(R.id.new_knowledge_detail_share);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        webView = (WebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.progress);
        adRootView = (RelativeLayout) findViewById(R.id.rootview);


    }

    private void initListener() {
        //返回按钮
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //添加LIKE
        imageView_add_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                if (userInfoBean == null) {
                    Toast.makeText(getApplicationContext(), R.string.warning_not_login, Toast.LENGTH_SHORT).show();
                    startLoginPage(MyConstants.from_knowledge_detail);
                } else {

                    // The click is refused while article is null, that is, before the intent or
                    // the server has supplied a summary.
                    if (article == null)
                        Toast.makeText(getApplicationContext(), R.string.loading_ch, Toast.LENGTH_SHORT).show();
                    else {
                        //获取当前点赞数
                        final String likes = tvLikeCount.getText().toString();
                        if (!isAddLikes) {
                            isAddLikes = true;
                            imageView_add_like.setImageResource(R.drawable.ic_thumb_up_red);
                            tvLikeCount.setText(String.valueOf(Integer.valueOf(likes) + 1));

                        } else {
                            isAddLikes = false;
                            imageView_add_like.setImageResource(R.drawable.ic_thumb_up_gray);
                            tvLikeCount.setText(String.valueOf(Integer.valueOf(likes) - 1));
                        }

                        // Keeps the state that was sent, so a failure restores its opposite even
                        // if a later click has already changed isAddLikes.
                        final boolean requested = isAddLikes;
                        IRequestClient requestClient = GlobalManager.getManager().getRequestClient();
                        requestClient.markTopicPageLike(userInfoBean.getUserId(), userInfoBean.getToken(), String.valueOf(articleId), isAddLikes, new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                MyLog.i("onRequestSucceed");
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                MyLog.i("onRequestFailed" + errorNo + ",msg =" + strMsg);
                                isAddLikes = !requested;
                                imageView_add_like.setImageResource(isAddLikes ? R.drawable.ic_thumb_up_red : R.drawable.ic_thumb_up_gray);
                                tvLikeCount.setText(likes);
                            }
                        });
                    }
                }

            }
        });

        //添加到我的收藏
        imageView_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                if (userInfoBean == null) {
                    Toast.makeText(getApplicationContext(), R.string.warning_not_login, Toast.LENGTH_SHORT).show();
                    startLoginPage(MyConstants.from_knowledge_detail);
                } else {
                    if (article == null)
                        Toast.makeText(getApplicationContext(), R.string.loading_ch, Toast.LENGTH_SHORT).show();
                    else {
                        // The success or cancel toast appears before the server answers; a failure
                        // reverts the icon and shows a failure toast instead.
                        if (!isAddfavorites) {
                            isAddfavorites = true;
                            imageView_favorite.setImageResource(R.drawable.add_favorites_select);
                            Toast.makeText(NewKnowledgeDetailActivity.this, getString(R.string.favorite_succeed), Toast.LENGTH_SHORT).show();
                        } else {
                            isAddfavorites = false;
                            imageView_favorite.setImageResource(R.drawable.add_favorites_unselect);
                            Toast.makeText(NewKnowledgeDetailActivity.this, getString(R.string.favorite_cancel), Toast.LENGTH_SHORT).show();
                        }


                        // Same captured state as for likes: the failure callback sets the opposite
                        // of what was requested.
                        final boolean requested = isAddfavorites;
                        IRequestClient requestClient = GlobalManager.getManager().getRequestClient();
                        requestClient.markTopicPageFavorites(userInfoBean.getUserId(), userInfoBean.getToken(), String.valueOf(articleId), isAddfavorites, new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                MyLog.i("onRequestSucceed");
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                MyLog.i("onRequestFailed" + errorNo + ",msg =" + strMsg);
                                isAddfavorites = !requested;
                                imageView_favorite.setImageResource(isAddfavorites ? R.drawable.add_favorites_select : R.drawable.add_favorites_unselect);
                                Toast.makeText(NewKnowledgeDetailActivity.this, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }
        });

        //分享给好友
        imageView_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.startShowSharePanel();
            }
        });
    }

    /**
     * 初始化Webview组件
     */
    private void initWebView(String url) {

        // JavaScript is on so that the page can call the WebAPPInterface, which is exposed to it
        // as "app".
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);//设置是否允许访问文件
        settings.setBuiltInZoomControls(true);//设置是否使用其内置的变焦机制
        webView.setHorizontalScrollBarEnabled(false);//去除水平滚动条
        webView.setVerticalScrollBarEnabled(false);//去除垂直滚动条
        mAppInterface = new WebAPPInterface(this);
        // The category id from the intent is passed to the interface, with -1 when the extra is
        // absent.
        mAppInterface.setData(getIntent().getIntExtra("categoryID", -1));
        webView.addJavascriptInterface(mAppInterface, "app");
        webView.loadUrl(url);
        webView.setWebChromeClient( new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden at 100% and shown with the current value below that, so a new
                // navigation brings it back.
                if(newProgress == 100){
                    pb.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else{
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);//设置进度值
                }
            }

        });
        // The host comes from the first URL. Links to the same host, compared without case, load
        // in this WebView, and any other link goes to an external app. If the first URL has no
        // host, every link goes external.
        final String pageHost = Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.loadUrl(url);//本站链接使用当前WebView处理跳转
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));//站外链接交给系统浏览器
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用
                    }
                }
                // Returning true in both branches stops the WebView from also handling the link
                // itself.
                return true;//true表示此事件在此处被处理，不需要再广播
            }
        });
    }


   @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back first steps through the WebView history, and only closes the activity when there is
        // no earlier page.
        if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy; a WebView without a parent is
        // neither destroyed nor cleared here.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        unregisterReceiver(broadcastReceiver);
    }

    private void initAd() {
        // The ad is looked up in the global ads map by the knowledge-detail key; when there is no
        // entry, no banner is loaded.
        AdsBean ads = GlobalManager.getManager().getAdsList().get(MyConstants.AD_KONWLEDGE_DETAIL);
        if (ads != null) {
            CommonUtils.loadAds(activity, ads, CommonUtils.BannerAds, adRootView);
        }
    }
}
