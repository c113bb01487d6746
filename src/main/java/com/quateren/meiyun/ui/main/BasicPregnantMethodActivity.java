/*
 * Opens a web page inside a CustomWebView under a title bar with a back button. It loads the
 * "jumpUrl" extra, or the basic pregnancy method page constant when that extra is empty. The page
 * gets JavaScript, DOM storage and a bridge object named "app" whose survey callback saves the
 * intent's survey id. A banner ad is added only for the calendar tips URL, and onResume and
 * onPause report the same Umeng page name, picked from the "title" extra, so each start has a
 * matching end.
 */
package com.quateren.meiyun.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.AdsBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.meiyun.view.CustomWebView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class BasicPregnantMethodActivity extends BaseActivity {
	
	private CustomWebView webView;
	private ProgressBar progressBar;
	private RelativeLayout adRootView;
	
    /**
     * initTitleBar runs first and puts the "title" extra in the title view. The later "fromWhere"
     * check overwrites it only when fromWhere is non-empty, so fromWhere wins when both are given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_basic_pregnant_method);

        initTitleBar();

        webView = (CustomWebView) findViewById(R.id.webView);
        adRootView = (RelativeLayout) findViewById(R.id.rootview);
        String jumpUrl = getIntent().getStringExtra("jumpUrl");
        String fromWhere = getIntent().getStringExtra("fromWhere");
        
        
		if (TextUtils.isEmpty(jumpUrl)) {
			initWebView(IRequestClient.URLConstants.BASIC_PREGNANT_METHOD, webView);
		} else {
			initWebView(jumpUrl, webView);
		}
        
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        if (!TextUtils.isEmpty(fromWhere)) {
        	tv_title_text.setText(fromWhere);
		}
        
        progressBar = (ProgressBar) findViewById(R.id.progress);
        
        // The ad check compares the raw extra, so a missing jumpUrl never shows the ad even though
        // the fallback page is loaded.
        if (IRequestClient.URLConstants.CALENDAR_NEW_TIPS.equals(jumpUrl)) {
        	initAd();
		}

    }
    
	//进入公共广告界面
	private void initAd() {
		// Looks up the tips entry in the global ad map. A null entry leaves adRootView empty
		// instead of failing.
		AdsBean adsBean = GlobalManager.getManager().getAdsList().get(MyConstants.AD_TIPS);
		
		
		if (adsBean != null ) {
			CommonUtils.loadAds(this,adsBean,CommonUtils.BannerAds,adRootView);
		}
		 
		
	}

	/**
	 * Settings and listeners are applied before the loadUrl call at the end, so the first load
	 * already has JavaScript, the "app" bridge and the progress and link handlers.
	 */
	private void initWebView(String url, CustomWebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        WebSettings webSettings = wv.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);//支持缩放

        wv.setHorizontalScrollBarEnabled(false);// 水平不显示
        wv.setVerticalScrollBarEnabled(false); // 垂直不显示


        wv.getSettings().setDomStorageEnabled(true);

        final WebAPPInterface mAppInterface = new WebAPPInterface(this);
        mAppInterface.setOnSurveyCompleteListener(new WebAPPInterface.OnSurveyCompleteListener() {

			@Override
			public void onSurveyCompleteListener() {
				// A surveyId of 0, or no extra at all, counts as no survey, and nothing is saved
				// under "user_survey".
				if (getIntent().getIntExtra("surveyId", 0) != 0) {
		        	App.getSharedPreferencesUtil().setValue("user_survey",getIntent().getIntExtra("surveyId", 0));
				}
			}
		});
        wv.addJavascriptInterface(mAppInterface, "app");

        wv.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// At 100 the bar is hidden rather than filled, and nothing here makes it visible
				// again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}else {
					progressBar.setProgress(newProgress); 
				}
			}
			
		});

        wv.setWebViewClient(new WebViewClient() {	
			
			// Returning true keeps every link clicked in the page from loading, so the WebView
			// stays on the first URL.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//拦截页面内的所有跳转
				return true;
			}
			
		});
        wv.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
	            // WebView的总高度  
                float webViewContentHeight = wv.getContentHeight() * wv.getScale();  
                // WebView的现高度  
                float webViewCurrentHeight = (wv.getHeight() + wv.getScrollY());  
			}
		});
        wv.loadUrl(url);
    }

    private void initTitleBar() {
        
    	final TextView title = (TextView) findViewById(R.id.tv_title_text);
    	String titleStr = getIntent().getStringExtra("title");
    	title.setText(titleStr);
    	
    	//返回单击事件.
       findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

       ImageView rightBtn = (ImageView) findViewById(R.id.iv_title_right_btn);
       rightBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	});

    }
    
    /**
     * The WebView is paused, its memory freed and then destroyed, so it stops its work when the
     * screen closes.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	webView.onPause();
    	webView.freeMemory();
    	webView.destroy();

    }

	/**
	 * Known titles map to fixed page names; for example "小贴士" is reported as "贴士", and any other
	 * or null title becomes "小问题". onPause uses the same mapping, so each page end matches this
	 * start.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String title = getIntent().getStringExtra("title");
		if("邀请好友得礼券".equals(title))
		{
			MobclickAgent.onPageStart("邀请好友得礼券");
		}
		else if("小贴士".equals(title))
		{
			MobclickAgent.onPageStart("贴士");
		}
		else
		{
			MobclickAgent.onPageStart("小问题");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		String title = getIntent().getStringExtra("title");
		if("邀请好友得礼券".equals(title))
		{
			MobclickAgent.onPageEnd("邀请好友得礼券");
		}
		else if("小贴士".equals(title))
		{
			MobclickAgent.onPageEnd("贴士");
		}
		else
		{
			MobclickAgent.onPageEnd("小问题");
		}
	}
}
