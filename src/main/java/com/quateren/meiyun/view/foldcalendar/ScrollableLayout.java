/*
 * A LinearLayout with no behaviour of its own. Only the code-created instance forces vertical
 * orientation; an inflated one uses its XML attributes.
 */
package com.quateren.meiyun.view.foldcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 折叠日历页的容器（代码创建时为竖直方向）。
 */
public class ScrollableLayout extends LinearLayout {

    public ScrollableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
