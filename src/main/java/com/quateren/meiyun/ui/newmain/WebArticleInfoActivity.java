/*
 * Shows one article as a web page loaded from the server, with actions for favorite, share and
 * comment. Every onResume re-reads the logged-in user and runs setData. setData reloads the page
 * with that user's id in the URL, fetches the favorite status, and rebuilds the share panel. The
 * favorite toggle updates the icon at once and reverts it if the server request fails. A sent
 * comment is posted to the server, and on success the page's addcomment script is called with the
 * new comment's id. The activity finishes when a "knowledge" broadcast arrives. Page links to the
 * same host stay in the WebView, and all other links are offered to other apps.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.meiyun.view.ShareView;
import com.quateren.yuejing.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public class WebArticleInfoActivity extends BaseActivity {
    /**
     * True while the article counts as favorited; the favorite icon is always set to match it.
     */
    boolean isAddfavorites = false;
    private ImageView imageView_back;
    private ImageView imageView_add_like;
    private ImageView imageView_favorite;
    private ImageView imageView_share;
    private WebView webView;
    private WebAPPInterface mAppInterface;
    private ProgressBar pb;
    private String articleId;
    private ShareView shareView;
    private String articleTitle;
    private String article;
    private String iconUrl;
    private ThirdPartyHandler thirdParty;
    private TextView tvLikeCount;
    /**
     * Holds the server's "iscollect" value, where any non-zero value means the article is
     * favorited.
     */
    private int favorites = 0;
    private UserInfoBean user;
    private View replyPanel;
    private EditText replyText;
    private View sendBtn;
    private InputMethodManager inputMethodManager;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can close this screen for as
     * long as it exists.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_web_acticle_info);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Views must be looked up before initListener attaches handlers to them.
        initView();
        initListener();

        IntentFilter filter = new IntentFilter();
        filter.addAction("knowledge");
        registerReceiver(broadcastReceiver, filter);
    }


    /**
     * Runs on every onResume, so the page load, status request and share panel setup are repeated
     * each time the screen returns to the front.
     */
    private void setData() {
        articleId = getIntent().getStringExtra("id");
        String url = "";
        if (user == null) {
            // A logged-out visit uses 0 as the user segment. For example, article id "42" gives
            // SUBJECT_DETAIL_URL + "/42/0".
            url = IRequestClient.URLConstants.SUBJECT_DETAIL_URL + "/" + articleId + "/0";
        } else {
            url = IRequestClient.URLConstants.SUBJECT_DETAIL_URL + "/" + articleId + "/" + user.getUserId();
        }

        initWebView(url);

        // The page load is still started when offline; the dialog only informs the user.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            UIUtils.showCustomDialog(this, getString(R.string.please_connect_net));
        }


        // The status request falls back to the device id when nobody is logged in, matching the
        // fallback used elsewhere for anonymous users.
        String appUserId = GlobalManager.getManager().getDeviceUuid();
        if (user != null) {
            appUserId = user.getUserId();
        }
        GlobalManager.getManager().getRequestClient().getTopicPageInfo(String.valueOf(articleId), appUserId, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                MyLog.i("result = " + result.toString());

                JSONObject jsonObject = (JSONObject) result;
                MyLog.i("iscollect:" + jsonObject.optInt("iscollect"));
                favorites = jsonObject.optInt("iscollect");
                articleTitle = jsonObject.optString("name");
                article = jsonObject.optString("des");
                iconUrl = jsonObject.optString("share_pic");

                // The response can arrive after the activity has closed, so views are only touched
                // while it is still alive.
                if (!isFinishing() && !isDestroyed()) {
                    if (getIntent().getBooleanExtra("fromFavorites", false)) {
                        isAddfavorites = true;
                    }
                    // The server's iscollect value decides the final state and icon.
                    if (favorites != 0) {
                        isAddfavorites = true;
                        imageView_favorite.setImageResource(R.drawable.add_favorites_select);
                    } else {
                        isAddfavorites = false;
                        imageView_favorite.setImageResource(R.drawable.add_favorites_unselect);
                    }
                }

            }

            @Override
            public void onRequestFailed(int failCode, String response) {

            }
        });
        thirdParty = new ThirdPartyHandler(this);
        thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
            @Override
            public void onThirdShareSucceedListener(boolean isShowToast) {

            }
        });


        // Since setData runs on every resume, the previous share panel is removed first so the
        // panels don't stack in the root layout.
        if (shareView != null) {
            ((RelativeLayout) findViewById(R.id.rl_rootView)).removeView(shareView);
        }
        shareView = new ShareView(this);
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int position, SHARE_MEDIA platForm) {
                // The shared link always uses 0 as the user segment, whoever is logged in.
                String url = IRequestClient.URLConstants.SUBJECT_DETAIL_URL + "/" + articleId + "/0";
                thirdParty.performShare(platForm, articleTitle, article + "...", iconUrl, url);
            }

        });
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(shareView, params);

    }

    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.new_knowledge_detail_image_back_btn);
        imageView_add_like = (ImageView) findViewById(R.id.new_knowledge_detail_add_like);
        imageView_favorite = (ImageView) findViewById(R.id.new_knowledge_detail_favorite);
        imageView_share = (ImageView) findViewById(R.id.new_knowledge_detail_share);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        webView = (WebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.progress);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The user is refreshed before setData, so coming back from the login page reloads the
        // article with the new user id.
        user = GlobalManager.getManager().getUserInfoBean();
        setData();
    }

    private void initListener() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is read again here instead of the cached field, so a login made
                // since the last resume counts.
                final UserInfoBean getUserInfo = GlobalManager.getManager().getUserInfoBean();
                if (getUserInfo == null) {
                    Toast.makeText(getApplicationContext(), R.string.warning_not_login, Toast.LENGTH_SHORT).show();
                    startLoginPage(1);
                } else {
                    // The icon and state flip before the request is sent; a failure restores them.
                    if (!isAddfavorites) {
                        isAddfavorites = true;
                        imageView_favorite.setImageResource(R.drawable.add_favorites_select);
                        Toast.makeText(WebArticleInfoActivity.this, getString(R.string.favorite_succeed), Toast.LENGTH_SHORT).show();
                    } else {
                        isAddfavorites = false;
                        imageView_favorite.setImageResource(R.drawable.add_favorites_unselect);
                        Toast.makeText(WebArticleInfoActivity.this, getString(R.string.favorite_cancel), Toast.LENGTH_SHORT).show();
                    }

                    // The requested state is captured because isAddfavorites may change again
                    // before the response arrives.
                    final boolean requested = isAddfavorites;
                    GlobalManager.getManager().getRequestClient().likeTopicPage(
                            getUserInfo.getUserId(),
                            getUserInfo.getToken(),
                            isAddfavorites,
                            String.valueOf(articleId), new IRequestClient.RequestListener() {
                                @Override
                                public void onRequestSucceed(Object result) {
                                    MyLog.i("onRequestSucceed");

                                }

                                @Override
                                public void onRequestFailed(int failCode, String response) {
                                    MyLog.i("onRequestFailed" + failCode + ",msg =" + response);
                                    // Restores the state from before this click. For example, an
                                    // unfavorited article tapped once requests true, and a failure
                                    // sets the state back to false and the icon to unselected.
                                    isAddfavorites = !requested;
                                    imageView_favorite.setImageResource(isAddfavorites ? R.drawable.add_favorites_select : R.drawable.add_favorites_unselect);
                                    Toast.makeText(WebArticleInfoActivity.this, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });


                }

            }
        });

        imageView_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.startShowSharePanel();
            }
        });
        final View msgView = findViewById(R.id.tv_msg);
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting needs a login; sendComment reads user without a null check, and the
                // panel only opens when user is set.
                if (user == null) {
                    startLoginPage(1);
                } else {
                    replyPanel.setVisibility(View.VISIBLE);
                    replyText.requestFocus();
                    // Focus is requested first so the soft keyboard opens for the comment field.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        });
        // These are assigned after the tv_msg listener is set, which is fine because the listener
        // only reads them when clicked.
        replyPanel = findViewById(R.id.reply_panel);
        replyText = (EditText) findViewById(R.id.et_msg);


        // Any editor action sends the comment, and returning true consumes it.
        replyText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                sendComment(msgView);
                return true;
            }
        });

        sendBtn = findViewById(R.id.bt_send_comment);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment(msgView);
            }
        });

        // A tap on the visible panel closes the keyboard and the panel together.
        replyPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyPanel.getVisibility() == View.VISIBLE) {
                    inputMethodManager.hideSoftInputFromWindow(msgView.getWindowToken(), 0);
                    replyPanel.setVisibility(View.GONE);
                    msgView.clearFocus();
                }
            }
        });
    }

    /**
     * Expects user to be non-null. Empty text is rejected with a toast and nothing is sent.
     */
    private void sendComment(final View msgView) {
        final String comment = replyText.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The field is cleared before the request and refilled with the saved comment on
            // failure, so a failed comment can be sent again.
            replyText.setText("");
            inputMethodManager.hideSoftInputFromWindow(msgView.getWindowToken(), 0);
            msgView.clearFocus();
            replyPanel.setVisibility(View.GONE);

            GlobalManager.getManager().getRequestClient().commentArticle(user.getUserId(), user.getToken(),
                    String.valueOf(articleId), comment, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object result) {
                            MyLog.i("javascript" + result);
                            Toast.makeText(WebArticleInfoActivity.this, getString(R.string.comment_succeed), Toast.LENGTH_SHORT).show();

                            // Calls the page's addcomment function with the server-assigned
                            // comment id, so the new comment appears without reloading the page.
                            webView.loadUrl("javascript:addcomment(" + ((JSONObject) result).optString("id") + ")");
                        }

                        @Override
                        public void onRequestFailed(int failCode, String response) {
                            MyLog.i("javascript" + failCode + response);
                            replyText.setText(comment);
                            Toast.makeText(WebArticleInfoActivity.this, "评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Called on every setData, so settings and clients are applied again each time the activity
     * resumes.
     */
    private void initWebView(final String url) {
        // 设置与Js交互的权限
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings seting = webView.getSettings();
        //设置可以访问文件
        seting.setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);

        mAppInterface = new WebAPPInterface(this);
        // 隐藏水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 隐藏垂直滚动条
        webView.setVerticalScrollBarEnabled(false);

        // Exposes mAppInterface to page scripts under the name "app".
        webView.addJavascriptInterface(mAppInterface, "app");
        // 加载服务器上的h5页面
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible and tracks progress until the load reports 100, then it is
                // hidden.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);

                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        });

        // The host is taken from the initial article URL; later navigation is compared against it.
        final String pageHost = Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http or https links on the article's host stay in the WebView.
                if (isSameHost(url, pageHost)) {
                    view.loadUrl(url);
                    return false;
                }
                // Any other link is offered to other apps through ACTION_VIEW. If no app can open
                // it, the failure is only logged, and returning true still blocks the WebView from
                // loading it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    MyLog.i("no activity for " + url);
                }
                return true;
            }

        });

    }

    private boolean isSameHost(String url, String host) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return host != null && uri.getHost() != null && host.equalsIgnoreCase(uri.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {

        // Back closes an open reply panel first, then steps back through web history, and only
        // then falls through to the default behavior.
        if (keyCoder == KeyEvent.KEYCODE_BACK && replyPanel.getVisibility() == View.VISIBLE) {
            replyPanel.setVisibility(View.GONE);
            return true;
        } else if (this.webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, and destroying the WebView frees
        // it along with the activity.
        unregisterReceiver(broadcastReceiver);
        webView.destroy();
    }
}
