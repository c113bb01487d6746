/*
 * Receives WheelView's previous and new current index each time it changes.
 */
package com.quateren.meiyun.view.pickerview;

/**
 * 滚轮当前条目改变时回调，手势滚动和 setCurrentItem 都会触发。
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
