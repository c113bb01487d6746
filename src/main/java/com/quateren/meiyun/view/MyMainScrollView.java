/*
 * Adds a rubber-band pull to a ScrollView. While the scroll position sits exactly at the top or
 * bottom edge, vertical drags shift the first child's own scroll by 0.4 of the finger step, and
 * lifting the finger starts a Handler loop that eases that offset back to 0. onFinishInflate picks
 * up the child and onInterceptTouchEvent records the DOWN y. onTouchEvent feeds each event to
 * commonOnTouchEvent before the normal ScrollView handling.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */
public class MyMainScrollView extends ScrollView {

	private float touchY = 0;// 触摸Y坐标点
	View mChildView;
	/** 监听接口 **/
	private OnBorderListener onBorderListener;
	/** 最大拉动高度 **/
	private static final int MAX_SCROLL_HEIGHT = 250;

	private static final float SCROLL_DRAG = 0.4f;
	/**
	 * 是否处理停止手势
	 */
	boolean handleStop;
	private float RESET_RADIO = 0.9f;
	private float childScrollY = 0;

	/**
	 * Runs on the Looper of the thread that built the view. Each pass keeps 90% of the child's
	 * offset and reposts itself after 3 ms; because getScrollY is reread as an int, the steps
	 * truncate: 100, 90, 81, 72. An offset of 2 px or less jumps to 0 and ends the loop, and a new
	 * drag ends it too by clearing handleStop.
	 */
	Handler resetChildViewPositionHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			childScrollY = mChildView.getScrollY();
			if (childScrollY != 0 && handleStop) {
				childScrollY = childScrollY * RESET_RADIO;
				if (Math.abs(childScrollY) <= 2.0f) {
					childScrollY = 0;
				}
				mChildView.scrollTo(0, (int) (childScrollY));
				sendEmptyMessageDelayed(0, 3);
			}
		}
	};

	public MyMainScrollView(Context context){
		super(context);
	}

	public MyMainScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public MyMainScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	public interface OnBorderListener{
		/** 滚动到头部 **/
		void onTop();

		/** 滚动到底部 **/
		void onBottom();

	}

	public void setListener(OnBorderListener listener){
		onBorderListener = listener;
	}

	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		if (getChildCount() > 0) {
			mChildView = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchY = event.getY();
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mChildView != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// A DOWN above the child's visible top is refused, so the rest of that gesture
					// skips this view.
					if (ev.getY() < mChildView.getY() - getScrollY()) {
						return false;
					}
				}
			}
			// 让我们move
			commonOnTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void setBgAlpha() {
		// With the child at y 400 and a scroll of 200, rate is 0.5 and alpha is 127; a child at y
		// 0 makes rate infinite or NaN, which leaves the background unchanged.
		float rate = getScrollY() / (mChildView.getY());
		if (rate<=1) {
			int lastColor = Color.argb((int) (255 * rate), 248, 248, 248);
			setBackgroundColor(lastColor);
		}
	}

	private void commonOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP: // 当手指抬起时，记录下当前移动的高度，同时开启线程，将view恢复位置。
				if(mChildView.getScrollY()!=0){
					handleStop = true;
					startAnimation();
				}

				break;
			case MotionEvent.ACTION_MOVE:
				float nowY = ev.getY();
				// touchY advances on every move, so deltaY is the step since the last event, not
				// since DOWN.
				int deltaY = (int) (touchY - nowY);
				touchY = nowY;
				if (isEdge()) {// 当ScrollView滑到边界
					int offset = mChildView.getScrollY();
					// More pull is added only while the offset is under 250 px in either
					// direction, so one step can carry it past that bound.
					if (offset < MAX_SCROLL_HEIGHT && offset > -MAX_SCROLL_HEIGHT) {
						mChildView.scrollBy(0, (int) (deltaY * SCROLL_DRAG));
						handleStop = false;
					}
				}

				break;

			default:
				break;
		}
	}

	private void doOnBorderListener(){
		// 底部
		View contentView = this.getRootView();
		// Compares against the root view's measured height, not the child's.
		if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
			if (onBorderListener != null) {
				onBorderListener.onBottom();
			}
			// 顶部
		} else if (getScrollY() == 0) {
			if (onBorderListener != null) {
				onBorderListener.onTop();
			}
		}

	}

	private boolean isEdge() {
		int tempOffset = mChildView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		// Counts as an edge only at the very top, or when scrollY equals the child's height minus
		// this view's height.
		if (scrollY == 0 || scrollY == tempOffset) {
			return true;
		}
		return false;
	}
	private void startAnimation(){
		resetChildViewPositionHandler.sendEmptyMessage(0);
	}



}
