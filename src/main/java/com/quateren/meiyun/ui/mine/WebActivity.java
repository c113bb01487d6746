/*
 * Shows one server page in a WebView chosen by the "web_type" extra: 1 for terms of use, 2 for the
 * user guide, anything else for about us. onCreate sets the title and URL and initWebView starts
 * loading. Links stay inside the WebView, and the back key walks its history before leaving the
 * screen. onResume and onPause report page analytics for types 1 and 2 only, and onDestroy
 * destroys the WebView.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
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

import com.quateren.meiyun.engine.api.IRequestClient.URLConstants;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 加载内置网页
 */
public class WebActivity extends BaseActivity
{

    /**
     * Server pages built from SERVER_URL, each with a trailing 0 or 1 path segment.
     */
    private static final String meiyun_copyright = URLConstants.SERVER_URL + "/index.php/api/app/agreement/0";
    private static final String meiyun_useright = URLConstants.SERVER_URL + "/index.php/api/app/direction/0";
    private static final String meiyun_aboutmeright = URLConstants.SERVER_URL + "/index.php/api/app/aboutus/0";
    private static final String yuejing_copyright = URLConstants.SERVER_URL + "/index.php/api/app/agreement/1";
    private static final String yuejing_useright = URLConstants.SERVER_URL + "/index.php/api/app/direction/1";
    private static final String yuejing_aboutmeright = URLConstants.SERVER_URL + "/index.php/api/app/aboutus/1";

    private WebView webView;
    private TextView titleView;
    private ProgressBar pb;
    private String url = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.acti_crowdfunding );

        titleView = (TextView) findViewById( R.id.tv_title_text );
        View view = findViewById( R.id.iv_back_btn );
        view.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );
        webView = (WebView) findViewById( R.id.webView );
        pb = (ProgressBar) findViewById( R.id.progress );

        Intent intent = getIntent();
        // A missing extra gives 0, which falls through to the about-us page.
        int web_type = intent.getIntExtra( "web_type", 0 );

        String title;
        if ( web_type == 1 )
        {
            title = getString( R.string.mine_sub_title_terms_of_use );
            url = yuejing_copyright;
        }
        else if ( web_type == 2 )
        {
            title = getString( R.string.user_guide_text );
            url = yuejing_useright;
        }
        else
        {
            title = getString( R.string.mine_sub_title_about_us );
            url = yuejing_aboutmeright;
        }

        titleView.setText( title );

        MyLog.i( "remote_url" + url );

        // Loading starts before the network check, so without a connection the dialog is shown
        // while the load is still attempted.
        initWebView( url );

        if ( !NetworkUtil.isNetworkAvailable( WebActivity.this ) )
        {
            UIUtils.showCustomDialog( WebActivity.this, getString( R.string.please_connect_net ) );
            return;
        }
    }

    /* 初始化webview */
    private void initWebView( String remote_url )
    {
        // JavaScript is enabled for the loaded pages, while file access is turned off.
        webView.getSettings().setJavaScriptEnabled( true );

        webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );

        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess( false );
        ws.setBuiltInZoomControls( false );
        // 加载需要显示的网页
        if ( TextUtils.isEmpty( remote_url ) )
        {
            // Fallback page used only when the given URL is empty.
            webView.loadUrl( "http://z.jd.com/project/details/25378.html" );
        }
        else
        {
            webView.loadUrl( remote_url );
        }

        // 设置Web视图
        webView.setWebChromeClient( new WebChromeClient()
        {
            @Override
            public void onProgressChanged( WebView view, int newProgress )
            {
                // At 100 the bar is hidden; below 100 it is shown again for later pages.
                if ( newProgress == 100 )
                {
                    // 网页加载完成
                    pb.setVisibility( View.GONE );
                }
                else
                {
                    // 加载中
                    pb.setVisibility( View.VISIBLE );
                    pb.setProgress( newProgress );
                }
            }
        } );
        webView.setWebViewClient( new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                // Loading the link in this same view and returning true keeps navigation inside
                // the WebView instead of handing the link to another app.
                view.loadUrl( url );
                return true;
            }
        } );
    }

    // Webview返回上级页面
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        boolean handled = true;
        // Back steps through WebView history first; only when there is no history left does the
        // key reach the activity.
        if ( webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK )
        {
            webView.goBack();
        }
        else
        {
            handled = super.onKeyDown( keyCode, event );
        }
        return handled;
    }

    // webview 友盟统计
    @Override
    public void onResume()
    {
        super.onResume();
        // web_type is read again from the intent; onPause must check the same types so each
        // onPageStart gets a matching onPageEnd.
        Intent intent = getIntent();
        int web_type = intent.getIntExtra( "web_type", 0 );
        if ( web_type == 1 )
        {
            MobclickAgent.onPageStart( "使用协议" );
        }
        else if ( web_type == 2 )
        {
            MobclickAgent.onPageStart( "使用说明" );
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Intent intent = getIntent();
        int web_type = intent.getIntExtra( "web_type", 0 );
        if ( web_type == 1 )
        {
            MobclickAgent.onPageEnd( "使用协议" );
        }
        else if ( web_type == 2 )
        {
            MobclickAgent.onPageEnd( "使用说明" );
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so it releases its resources when the
        // screen goes away.
        webView.destroy();
    }
}
