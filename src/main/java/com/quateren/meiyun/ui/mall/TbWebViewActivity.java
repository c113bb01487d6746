/*
 * Hosts a web page given by the "jumpUrl" extra: onCreate wires the header and reads the extras,
 * then initWebView configures the WebView, attaches a progress and title client and a navigation
 * client, and loads the page. Web links stay inside the view, while links with other schemes are
 * sent out as view intents. The activity lifecycle is forwarded to the WebView, and the back key
 * walks the page history before closing the screen.
 */
package com.quateren.meiyun.ui.mall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import com.quateren.yuejing.R;

/**
 * 商城商品、专题、活动的网页(多为淘宝页面)。标题为空时显示网页标题。
 * 网页跳到 taobao:// 等非 http 链接时交给能打开它的应用, 没有则留在当前页。
 */
public class TbWebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar pb;
    private TextView titleView;
    /**
     * Set once in onCreate; when true, page titles reported later never overwrite the caller's
     * header.
     */
    private boolean hasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);

        webView = (WebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.progress);
        titleView = (TextView) findViewById(R.id.tv_title_text);
        // GONE hides the right-hand header icon without leaving space for it.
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
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: at 40 the bar shows and reads 40; at 100 it hides until a new load
                // reports less.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!hasTitle) {
                    titleView.setText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLog.i("tb url =" + url);
                // Example: an https link reloads in place, while a link with any other scheme is
                // offered to other apps as an ACTION_VIEW intent.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    // 淘宝、天猫客户端的链接
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        MyLog.i("no app for " + url);
                    }
                }
                // Returning true tells the WebView not to load the url itself, since both branches
                // have already dealt with it.
                return true;
            }
        });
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
        // Back first steps through page history; only when there is none left does the key close
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts this screen from an activity; a null or empty title makes the header follow the
     * page's own title.
     */
    public static void jumptoWebViewActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, TbWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("jumpUrl", url);
        activity.startActivity(intent);
    }
}
