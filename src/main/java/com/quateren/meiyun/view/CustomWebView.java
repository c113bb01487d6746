/*
 * A WebView that forwards each change of scroll position to one optional ScrollInterface, after
 * the normal WebView handling has run.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 把滚动位置的变化转给 ScrollInterface 的 WebView。
 */
public class CustomWebView extends WebView {

    /**
     * Holds at most one listener; setting another replaces it, and null stops forwarding.
     */
    private ScrollInterface scrollInterface;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            // The arguments are the new left and top followed by the old left and top, in pixels,
            // as the WebView supplies them.
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
