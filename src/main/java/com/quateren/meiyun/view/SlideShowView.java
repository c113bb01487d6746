/*
 * A plain FrameLayout with no behaviour of its own; its height comes from the layout parameters it
 * is given.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表顶部的轮播区域容器，高度由调用方的 LayoutParams 决定。
 */
public class SlideShowView extends FrameLayout {

    public SlideShowView(Context context) {
        super(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
