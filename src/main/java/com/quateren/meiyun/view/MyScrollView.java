/*
 * Gives a ScrollView, whose first child must be a LinearLayout, a rubber-band pull together with
 * edge reporting. Every scroll change calls doOnBorderListener, which tells the listener onBottom,
 * onTop or onOthers. Drags at the exact top or bottom edge move the child's scroll by 0.4 of the
 * finger step. After the finger lifts, a Handler eases that offset back to 0.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */
public class MyScrollView extends ScrollView {

	private float touchY = 0;// 触摸Y坐标点
	LinearLayout mChildView;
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
	 * Each 3 ms step keeps 90% of the child's offset, so 50 becomes 45, 40, 36 and so on; it stops
	 * once the offset is 2 px or less and is set to 0, or when a new drag clears handleStop.
	 */
	Handler resetChildViewPositionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		 doOnBorderListener();
	}

	public interface OnBorderListener {
		/** 滚动到头部 **/
		void onTop();

		/** 滚动到底部 **/
		void onBottom();

		void onOthers();
	}

	public void setListener(OnBorderListener listener) {
		onBorderListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// The cast throws ClassCastException if the first child is not a LinearLayout.
			mChildView = (LinearLayout) getChildAt(0);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			touchY=event.getY();
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 让我们move
		if (mChildView != null) {
			// The pull logic sees every event before the position check below, including events
			// this method then declines.
			commonOnTouchEvent(ev);
		}
		int parentTop = mChildView != null ? mChildView.getTop() : 0;
		// Events above y 490 px in this view's coordinates return false; for a DOWN this means the
		// rest of the gesture never arrives here.
		if(ev.getY()<490){
			return  false;
		}
		return super.onTouchEvent(ev);
	}

	private void commonOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP: // 当手指抬起时，记录下当前移动的高度，同时开启线程，将view恢复位置。
				// Easing starts only if the child was actually pulled.
				if(mChildView.getScrollY()!=0){
					handleStop = true;
					startAnimation();
				}

				break;
			case MotionEvent.ACTION_MOVE:
				float nowY=ev.getY();
				int deltaY=((int) (touchY-nowY));
				touchY=nowY;
				if(isEdge()){//当ScrollView滑到边界
					int offset = mChildView.getScrollY();
					// Pull is added only while the child's offset is under 250 px in either
					// direction; a single step may pass that bound.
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
	
	private void doOnBorderListener() {
	 
	    // 底部
	    View contentView = getChildAt(0);
	    // Bottom is measured against the content view's height and checked first, so it wins even
	    // when scrollY is 0.
	    if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
	      if (onBorderListener != null) {
	        onBorderListener.onBottom();
	      }
	    }
	    // 顶部
	    else if (getScrollY() == 0) {
	      if (onBorderListener != null) {
	        onBorderListener.onTop();
	      }
	    }
	 
	    else {
	      if (onBorderListener != null) {
	        onBorderListener.onOthers();
	      }
	    }
	    
	}

	private boolean isEdge() {
		int tempOffset = mChildView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (
				scrollY == 0
				||
				scrollY == tempOffset
				) {
			return true;
		}
		return false;
	}
	private void startAnimation(){
		resetChildViewPositionHandler.sendEmptyMessage(0);
	}
}
