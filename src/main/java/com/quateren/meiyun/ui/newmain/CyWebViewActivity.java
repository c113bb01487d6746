/*
 * Shows a titled web page in a WebView and, when the server returns a history address for the
 * current user, reveals a top-right icon that opens that address in a separate web screen. Callers
 * start it through jumptoCyWebViewActivity, which packs the "title" and "jumpUrl" extras. onCreate
 * reads those extras, sets up the WebView and loads the URL, then requests the history address.
 * onNewIntent loads a new jumpUrl into the same screen, and the back key steps through the
 * WebView's history before it closes the activity.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.yuejing.R;

public class CyWebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar pb;
    private ImageView ivRight;
    private TextView titleView;
    /**
     * Stays null until the history request returns a non-empty address; the same success path that
     * sets it also makes the right icon visible.
     */
    private String historyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);

        webView = (WebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.progress);
        titleView = (TextView) findViewById(R.id.tv_title_text);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        // Only the image is set here; whether the icon shows is decided later by initData.
        ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_history_top));

        initListener();

        // Both extras are written by jumptoCyWebViewActivity; an extra that is absent comes back
        // as null.
        String title = getIntent().getStringExtra("title");
        String jumpUrl = getIntent().getStringExtra("jumpUrl");

        titleView.setText(title);
        initWebView(jumpUrl);
        initData();
    }

    private void initListener() {
        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCyHistoty(historyUrl);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the URL is taken from the new intent, so the title bar keeps the text from the
        // first launch; initWebView reapplies the settings and installs new clients on each call.
        initWebView(intent.getStringExtra("jumpUrl"));
    }

    private void initWebView(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // File access is turned off, while JavaScript and DOM storage are turned on for the loaded
        // pages.
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below 100 it is shown again, so later loads (such
                // as from onNewIntent) show progress too.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        });

        // Every link the page follows is logged and loaded in this same WebView, so navigation
        // stays inside the activity and builds the history that onKeyDown walks back through.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLog.i("chunyu url =" + url);
                view.loadUrl(url);
                webView.callOnClick();
                return false;
            }
        });
    }

    private void initData() {
        // With no network, no request is made and the history icon keeps its layout state.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            //获取春雨历史纪录接口
            UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
            GlobalManager.getManager().getRequestClient().fetchChunyuHistoryUrl(userInfoBean.getUserId(), userInfoBean.getToken(), new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object model) {
                    String history = (String) model;
                    if (!TextUtils.isEmpty(history)) {
                        ivRight.setVisibility(View.VISIBLE);
                        if (!history.contains("http")) {
                            history = "http://" + history;
                        }
                        historyUrl = history;
                    }
                }

                @Override
                public void onRequestFailed(int code, String msg) {

                }
            });
        }
    }

    private void gotoCyHistoty(String historyUrl) {
        // Any exception thrown while opening the history screen is printed and swallowed, so a tap
        // cannot crash this activity.
        try {
            WebViewActivity.jumptoWebViewActivity(activity, "咨询历史", historyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.onPause();
        webView.freeMemory();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back when the WebView can, otherwise it closes the screen; both cases
        // return true to consume the key, and every other key goes to the superclass.
        boolean rest = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            rest = super.onKeyDown(keyCode, event);
        }
        return rest;
    }

    /**
     * The title is shown in the title bar and the URL is loaded by onCreate.
     */
    public static void jumptoCyWebViewActivity(Context context, String titlt, String url) {
        Intent intent = new Intent(context, CyWebViewActivity.class);
        intent.putExtra("jumpUrl", url);
        intent.putExtra("title", titlt);
        context.startActivity(intent);
    }
}
