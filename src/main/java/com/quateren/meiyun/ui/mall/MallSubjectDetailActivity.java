/*
 * Shows one mall subject's web page in a WebView, with a share action in the title bar.
 * jumptoMallSubjectDetail wraps the SubjectBean in a Bundle under "intnet_data"; onCreate reads it
 * back and builds the page URL from MALL_INFO and the bean's ac_id. The page, progress handling
 * and share panel are set up only when that id is positive. Choosing a platform in the ShareView
 * hands the bean's title, summary, icon and a share URL to ThirdPartyHandler, and a successful
 * share calls UIUtils.completeCreditTask. The back key steps through the WebView's history before
 * leaving the screen.
 */
package com.quateren.meiyun.ui.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.SubjectBean;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.ShareView;
import com.quateren.yuejing.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MallSubjectDetailActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progress)
    ProgressBar progress;
    String url;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    /**
     * Null until initShareView runs, which happens only for a positive ac_id.
     */
    private ShareView shareView;
    private ThirdPartyHandler thirdParty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subject_detail);
        ButterKnife.bind(this);
        initTitle();
        // The same key is used twice: once for the Bundle stored in the Intent and once for the
        // bean inside that Bundle.
        mbean = (SubjectBean) getIntent().getBundleExtra("intnet_data").
                getSerializable("intnet_data");
        long cat_id = mbean.getAc_id();
        // For an id of zero or less, nothing is loaded and shareView stays null, so the share icon
        // does nothing.
        if (cat_id > 0) {
            // For example, an ac_id of 42 gives MALL_INFO + "?acid=42".
            url = IRequestClient.URLConstants.MALL_INFO + "?acid=" + cat_id;
            // String concatenation turns a null title into the text "null" instead of throwing.
            tvTitleText.setText("" + mbean.getTitle());
            MyLog.i("url.." + url);
            initWebView();
            initShareView();
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    @BindView(R.id.tv_title_text)
    TextView tvTitleText;

    private void initTitle() {
        // initTitle runs before the bean is read, so the click handler checks shareView when
        // tapped rather than at setup.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_detail_share));
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareView != null) {
                    shareView.startShowSharePanel();
                }
            }
        });
    }


    @OnClick(R.id.rltitle_parent)
    public void back(View view) {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // 设置在 WebView 内部是否允许访问文件。       开启文件请求是webview可以或者文件的数据资料
        webSettings.setAllowFileAccess(true);
        // 设置是否支持可以放大或者缩小      支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件，若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport together with overview mode scales the page to the screen width;
        // SINGLE_COLUMN arranges content into one column.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // 设置进度条
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below 100 it is shown again, so later navigations in
                // this view show progress too.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(newProgress);
                }
            }
        });
        // With a WebViewClient set, links opened in the page load inside this WebView, which keeps
        // canGoBack meaningful for onKeyDown.
        webView.setWebViewClient(new WebViewClient
                () {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

        });
    }


    private SubjectBean mbean;

    private void initShareView() {
        thirdParty = new ThirdPartyHandler(this);
        thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
            @Override
            public void onThirdShareSucceedListener(boolean fromThirdAction) {
                // Reports the credit task with a fixed code and the fromThirdAction flag passed
                // through from the handler.
                UIUtils.completeCreditTask(activity, 5, fromThirdAction, "分享成功");
            }
        });

        shareView = new ShareView(this);
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int index, SHARE_MEDIA platform) {
                // The panel is hidden first, so it is out of the way while the platform's share
                // flow runs.
                shareView.startHideSharePanel();
                long cat_id = mbean.getAc_id();
                if (cat_id > 0) {
                    // Unlike the page URL, the id is appended with no query key, so an id of 42
                    // gives MALL_INFO_SHARE + "42".
                    String url = IRequestClient.URLConstants.MALL_INFO_SHARE + cat_id;
                    // "..." is appended to the summary text in every case.
                    thirdParty.performShare(platform, mbean.getTitle(), mbean.getSum() + "...", mbean.getIcon(), url);
                }

            }
        });
        // root_view must be a RelativeLayout for this cast. Added last and full size, the panel
        // sits over the WebView.
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(shareView, layoutParams);
    }

    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back goes to the previous web page while one exists; only then does the default handling
        // close the activity.
        if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown in super.onDestroy.
        webView.destroy();
    }

    /**
     * The bean must be Serializable, since it travels inside a Bundle nested in the Intent.
     */
    public static void jumptoMallSubjectDetail(Context context, SubjectBean mbean) {
        Intent intent = new Intent(context, MallSubjectDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intnet_data", mbean);
        intent.putExtra("intnet_data", bundle);
        context.startActivity(intent);
    }
}
