/*
 * A ScrollView that reports each change of its scroll position to one optional listener, passing
 * itself with the new and old scroll offsets.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化转给 OnScrollChangedListener 的 ScrollView。
 */
public class MainScrollView extends ScrollView {

    /**
     * Only one listener is held, so setting a new one replaces the old; null means scroll changes
     * go unreported.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public MainScrollView(Context context) {
        super(context);
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so scrolling has already been handled as in a plain
        // ScrollView when the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * l and t are the new horizontal and vertical scroll offsets in pixels, oldl and oldt the
     * previous ones, and who is the view that scrolled.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }
}
