/*
 * Loads the "jumpUrl" page in a WebView with a header and progress bar, with onCreate reading the
 * extras and then calling initWebView. Navigation is split by host: links on the starting page's
 * host load in place, and any other link is handed to an outside app, so in-place navigation stays
 * on that host. Lifecycle calls are forwarded to the WebView, and the back key walks page history
 * first. jumptoWebViewActivity builds the launch intent from any Context.
 */
package com.quateren.meiyun.ui.newmain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.yuejing.R;

/**
 * 打开 "jumpUrl" 指定的网页, 标题为 "title"; 没有标题时显示网页自己的标题。
 * 网页可通过名为 app 的 JS 接口(WebAPPInterface)调用应用, 如备孕测试提交结果。
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar pb;
    private TextView titleView;
    /**
     * True when the caller passed a non-empty title; page titles reported later then never replace
     * it.
     */
    private boolean hasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);

        webView = (WebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.progress);
        titleView = (TextView) findViewById(R.id.tv_title_text);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title = getIntent().getStringExtra("title");
        hasTitle = !TextUtils.isEmpty(title);
        titleView.setText(title);
        initWebView(getIntent().getStringExtra("jumpUrl"));
    }

    private void initWebView(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript must stay on for the app interface to be callable from the page; file access
        // is turned off.
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //向网页注册名为app的JS接口
        webView.addJavascriptInterface(new WebAPPInterface(this), "app");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 调用方没有给标题时用网页标题
                if (!hasTitle) {
                    titleView.setText(title);
                }
            }
        });
        // Host of the starting page, fixed for this screen; links are compared with it, not with
        // the current page. If the start url has no host, this is null and every link is sent out.
        final String pageHost = Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLog.i("web url =" + url);
                // Example: a link whose host matches except for letter case loads here; a
                // different host, or a scheme with no host, fails the test and goes to the else
                // branch.
                if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    // 站外链接交给系统浏览器, 不带 app 接口打开
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用
                    }
                }
                // True in both branches, since each has already handled the url.
                return true;
            }
        });
        MyLog.i("jumpUrl =" + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先退回网页的上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepts any Context; the title may be empty, in which case the page's own title is shown.
     */
    public static void jumptoWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("jumpUrl", url);
        // 不是从页面启动时(如提醒详情)需要新任务
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
