/*
 * Shows the thermometer purchase page in an in-app WebView with a title bar and a back button. A
 * progress bar tracks page loads, and the hardware back key walks the page history before closing
 * the screen.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

/**
 * 购买体温计: 体温计众筹页(PROMOTE_ZHONG_CHOU_URL)。
 */
public class CrowdfundingActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_crowdfunding);

        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText(getString(R.string.buy_thermometer));
        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pb = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled and local file access is disabled for every page this view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100, so it reappears whenever a new load starts.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside the
                // app instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
        // app=1: 本应用
        webView.loadUrl(IRequestClient.URLConstants.PROMOTE_ZHONG_CHOU_URL + "1");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the screen only when there is
        // nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, which releases it once the screen is
        // gone.
        webView.destroy();
    }
}
