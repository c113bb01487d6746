/*
 * Measures the grid at the full height of all its rows, so the whole month is laid out and the
 * grid never scrolls inside its parent.
 */
package com.quateren.meiyun.view.foldcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 月历格子：不滚动，按全部行的高度测量，整月一次显示完。
 */
public class CalendarGridView extends GridView {

    public CalendarGridView(Context context) {
        super(context);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size within the size bits of a MeasureSpec, leaving the mode
        // bits intact.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
