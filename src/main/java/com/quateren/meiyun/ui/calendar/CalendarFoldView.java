/*
 * A ScrollView that also scrolls itself by the vertical finger movement it sees in
 * dispatchTouchEvent, then passes every event on to the normal ScrollView handling. startY keeps
 * the last touch Y between calls, so events must arrive in order: a DOWN resets it and each MOVE
 * scrolls by the change and then moves it forward.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.quateren.meiyun.utils.MyLog;

public class CalendarFoldView extends ScrollView {
    public CalendarFoldView(Context context) {
        super(context);
    }

    public CalendarFoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarFoldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
            int startY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                MyLog.i("MotionEvent =" + ev + ",startY =" + startY);
                // Example: startY 300 and the finger now at 280 give offsetY 20, so scrollBy(0,
                // 20) moves the view 20 px further down its content.
                int offsetY = (int) (startY - ev.getY());
                startY = (int) ev.getY();
                scrollBy(0, offsetY);
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

}
