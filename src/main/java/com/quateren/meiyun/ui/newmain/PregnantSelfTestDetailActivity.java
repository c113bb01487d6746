/*
 * A WebView page for one self-test, with its title and URL taken from the Intent extras. The page
 * loads the URL with "/0" appended, or a fixed fallback site when the extra is empty, and exposes
 * a JavaScript interface named "app". Links on the same host stay in the WebView, and any other
 * link is handed to the system through ACTION_VIEW. The share button opens a ShareView panel,
 * which builds share links from the same URL extra.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.meiyun.view.ShareView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 备孕自测详情
 * 
 */
public class PregnantSelfTestDetailActivity extends BaseActivity {
	private ShareView shareView;
	private ThirdPartyHandler thirdParty;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pregnant_self_test_detail);
		
		initTitleBar();
		initView();
		thirdParty = new ThirdPartyHandler(this);
		// The listener passed here does nothing, so a successful share has no visible effect on
		// this page.
		thirdParty.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
			@Override
			public void onThirdShareSucceedListener(boolean isShowToast) {
			}
		});
		
		shareView = new ShareView(this);
		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
			
			@Override
			public void onItemSelectedListener(int position, SHARE_MEDIA platform) {
				// The extras are read again on each selection rather than cached, and the title is
				// passed as both of the first two arguments.
				String title = getIntent().getStringExtra("title");
		        // With a URL extra of U, this shares "U/1" and "U?from=weixin", while the page
		        // itself shows "U/0".
		        thirdParty.performShare(platform, title, title, getIntent().getStringExtra("url") + "/1",getIntent().getStringExtra("url") + "?from=weixin");
			}
		});


		RelativeLayout rootView = (RelativeLayout)findViewById(R.id.rl_rootView);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The panel is added at full size on top of the root layout, so it overlays the web page
		// when shown.
		rootView.addView(shareView,layoutParams);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);		// 可以使用JavaScript脚本
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // webview中滚动条的风格
        //设置WebView属性
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		// 不显示放大缩小控件
		webSettings.setBuiltInZoomControls(false);
        // Pages loaded in this WebView can call this object from JavaScript under the name "app".
        WebAPPInterface mAppInterface = new WebAPPInterface(this);
         //向网页注册名为app的JS接口
        webView.addJavascriptInterface(mAppInterface, "app");

        // 进度条
        final ProgressBar pb = (ProgressBar) findViewById(R.id.progress);

        String url = getIntent().getStringExtra("url");

        // An empty or missing extra falls back to a fixed page, with no "/0" suffix.
        if(TextUtils.isEmpty(url)) {
    		webView.loadUrl("https://z.jd.com/project/details/25378.html");
        }else{
    		webView.loadUrl(url + "/0");
        }

        // At 100 the bar is hidden; at any other value it is shown again, so a new navigation
        // makes it reappear.
        webView.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view,int newProgress){
        		//显示当前的加载的过程
        	    if (newProgress == 100) {
                    // 网页加载完成
                    pb.setVisibility(View.GONE);
                } else {
                    // 加载中
                	pb.setVisibility(View.VISIBLE);
                	pb.setProgress(newProgress);
                }
        	}
        });
		// The host comes from the same URL that was loaded, or from the fallback site, so links
		// within the fallback site also count as same-host.
		final String pageHost = Uri.parse(TextUtils.isEmpty(url) ? "https://z.jd.com" : url).getHost();
		//在使用自己webview的情况下，为防止跳转问题，加返回值为true或者使用WebViewClient即可
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hostnames are compared without case. If either host is null, for example when a
				// link has no host, the check fails and the link goes to the system instead.
				if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					// 站外链接交给系统浏览器, 不带 app 接口打开
					try {
						// The link opens outside the app, so the page it leads to has no access to
						// the "app" interface.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有能打开该链接的应用
					}
				}
				// Returning true in every case means the WebView never navigates by itself; either
				// the loadUrl above or the external intent handles each link.
				return true;
			}

		});
	}

	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
		final String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		ImageView ic_back = (ImageView) findViewById(R.id.iv_back_btn);
		ic_back.setImageResource(R.drawable.icon_back);

		ic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		View shareBtn = findViewById(R.id.iv_title_right_btn);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shareView is assigned in onCreate right after initTitleBar returns, so by the
				// time this click can happen it is set.
				shareView.startShowSharePanel();
			}
		});

	}
	
	
	@Override
	public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("备孕自测");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("备孕自测");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources after the activity is torn down.
        webView.destroy();
    }
}
