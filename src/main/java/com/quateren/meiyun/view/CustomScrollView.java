/*
 * Lays out its children in one horizontal row and lets the user drag the row sideways. While
 * dragging, it scales and turns each child by its distance from the view's centre, so the nearest
 * child appears largest. On release, getMidCurrent picks the child closest to the centre,
 * completeMove scrolls it there and doStop gives it the centred look, and then the listener hears
 * the chosen index. currentMid is shared by layout, touch handling and the transforms: the child
 * at that index gets wider gaps on both sides, and foceLayout makes onLayout reapply those gaps
 * even when the bounds are unchanged. Children are cast to ItemView, so every child must be one.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 横向滑动并放大居中项的控件
 */
public class CustomScrollView extends FrameLayout {
	private Scroller scroller;
	private float lastX;
	// 标记当前
	private int currentMid;
	private int space;
	/**
	 * Gap on each side of the currentMid child, where other children get space; it is also added
	 * to a child's width to set the range over which scale and rotation fade.
	 */
	private int midSpace;

	// 图片的缩放范围
	private float minScale;
	private float maxScale;
	// 预设值
	int desireWidth = 0;
	int desireHeight = 0;
	int groupWidth;
	/**
	 * When true, onLayout repositions children even if the view's bounds are unchanged; doChanged
	 * and doStop set it after currentMid may have moved.
	 */
	private boolean foceLayout;
	private OnImageSwitchListener mListener;
	private int orbitRadius;
	private VelocityTracker velocityTracker;
	private int mPointerId;
	/**
	 * Runs the delayed re-centring posted by completeMove on the thread that creates the view.
	 */
	private Handler handler = new Handler();
	
	public CustomScrollView(Context context) {
		super(context);
		init();
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		currentMid = 5;
		space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		midSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33,
				getResources().getDisplayMetrics());
		orbitRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 524,
				getResources().getDisplayMetrics());
		maxScale = 2;
		minScale = 1;
	}

	public void setSwitchListener(OnImageSwitchListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 每次测量重新累计
		desireWidth = 0;
		desireHeight = 0;
		final int childCount = getChildCount();
		// Width is the sum of the visible children's widths and height is the tallest of them; the
		// gaps added in onLayout are not part of this sum.
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() != View.GONE) {
				measureChild(v, widthMeasureSpec, heightMeasureSpec);

				// measure each of child view,
				desireWidth += v.getMeasuredWidth();// add all widths
				desireHeight = Math.max(desireHeight, v.getMeasuredHeight());
			}
		}

		// padding
		desireWidth = desireWidth + getPaddingLeft() + getPaddingRight();
		desireHeight = desireHeight + getPaddingTop() + getPaddingBottom();

		// respect minimum size
		desireWidth = Math.max(desireWidth, getSuggestedMinimumWidth());
		desireHeight = Math.max(desireHeight, getSuggestedMinimumHeight());

		// respect maximum size
		setMeasuredDimension(resolveSize(desireWidth, widthMeasureSpec),
				resolveSize(desireHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child is placed with a gap before and after it: midSpace around currentMid, space
		// elsewhere. With space 3, midSpace 33, children 50 px wide and currentMid 1, child 0
		// spans 3 to 53, child 1 spans 89 to 139 and child 2 starts at 175. Children are centred
		// vertically on desireHeight from onMeasure.
		if (changed || foceLayout) {
			final int count = getChildCount();
			if (count > 0) {
				int left = 0;
				for (int i = 0; i < count; i++) {
					// measure each child view
					final View v = getChildAt(i);
					int childWidth = v.getMeasuredWidth();
					left += i == currentMid ? midSpace : space;
					v.layout(left, (b - t - desireHeight) / 2,
							left + childWidth,
							(b - t + desireHeight) / 2);
					left = left + (i == currentMid ? midSpace : space) + childWidth;
				}
				groupWidth = left;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Obtained lazily on the first event of a gesture and recycled on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		switch (action) {
		// Stopping any running scroller animation lets a new drag start from the current scroll
		// position.
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			mPointerId = event.getPointerId(0);
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			if (mListener != null) {
				mListener.onStartScroll();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			doMove(event);
			break;
		// The child nearest the centre becomes currentMid and is snapped into place, however fast
		// the finger moved.
		case MotionEvent.ACTION_UP:
			
			velocityTracker.computeCurrentVelocity(1000);
			currentMid = getMidCurrent();
			completeMove(currentMid);
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		default:
			break;
		}
		// Returning true keeps the gesture, so MOVE and UP events keep arriving here.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stops scrolling ancestors from taking over the gesture; whether this view intercepts is
		// still left to FrameLayout's default.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void doMove(MotionEvent event) {
		final float x = event.getX();// 拿到x轴的值
		// Scrolling by the negative delta moves the content with the finger: a 30 px drag to the
		// right lowers scrollX by 30.
		final float xdelta = x - lastX;
		lastX = x;
		scrollBy((int) -xdelta, 0); // 让手指触摸的部分一直能够显示

		// 更新当前的图片的下标
		currentMid = getMidCurrent();

		doChanged(xdelta);

	}

	/**
	 * Sets each child's scale and Y rotation from the distance between its centre and the viewport
	 * centre, both in scroll coordinates. Within minDist, the angle is position/(minDist/2)*90
	 * with integer halving, and the scale is 1 plus the remaining fraction of minDist. E.g. width
	 * 100 and midSpace 33 give minDist 133, so a child 33 px off centre gets 45 degrees and about
	 * scale 1.75, and one exactly centred gets 0 degrees and scale 2. Farther children are reset
	 * to scale 1 and 180 degrees.
	 */
	private void doChanged(float direction) {
		int count = getChildCount();
		int scrollXCenter = getScrollX() + getWidth() / 2;
		for (int i = 0; i < count; i++) {
			ItemView item = (ItemView) getChildAt(i);
			int minDist = item.getWidth() + midSpace;
			float viewCenter = item.getX() + item.getPivotX();
			float position = scrollXCenter - viewCenter;
			if (Math.abs(position) <= minDist) {
				float angle = (position / (minDist / 2)) * 90;
				item.setRotationY(angle);
				item.rotateView(angle);
				float delta = (minDist - Math.abs(position)) / minDist;
				item.setScaleX(minScale + delta);
				item.setScaleY(minScale + delta);
			} else {
				item.setScaleX(minScale);
				item.setScaleY(minScale);
				item.setRotationY(180);
				item.rotateView(180);
			}
		}

		// Lets the next layout pass re-place the wider gaps around the currentMid chosen in
		// doMove.
		foceLayout = true;
		invalidate();
	}

	/**
	 * Resets every child to scale 1 and 180 degrees, then gives only currentMid the centred
	 * transform, using the same formulas as doChanged; currentMid must index an existing child.
	 */
	private void doStop(){
		int count = getChildCount();
		int scrollXCenter = getScrollX() + getWidth() / 2;
		for (int i = 0; i < count; i++) {
			ItemView item = (ItemView) getChildAt(i);
			item.setScaleX(minScale);
			item.setScaleY(minScale);
			item.setRotationY(180);
			item.rotateView(180);
		}
		
		ItemView item = (ItemView)getChildAt(currentMid);
		int minDist = item.getWidth() + midSpace;
		float viewCenter = item.getX() + item.getPivotX();
		float position = scrollXCenter - viewCenter;
		float angle = (position / (minDist / 2)) * 90;
		item.setRotationY(angle);
		item.rotateView(angle);
		float delta = (minDist - Math.abs(position)) / minDist;
		item.setScaleX(minScale + delta);
		item.setScaleY(minScale + delta);
		foceLayout = true;
		invalidate();
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Advances the Scroller animation, if one is running, and redraws until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	// 不管手指滑动快慢，都让它处在居中的位置
	private void completeMove(int currentMid) {

		// When no child has this index, nothing happens, and the listener is not called.
		final ItemView item = (ItemView) getChildAt(currentMid);
		if (item != null) {
			int deltaX = 0;
			// Scrolling to the child's centre minus half the view width puts its centre on the
			// view's centre; a child centred at 400 px in a 720 px view needs scrollX 40.
			if (getScrollX() + getWidth() / 2 != item.getX() + item.getPivotX()) {
				deltaX = (int) (item.getX() + item.getPivotX() - getWidth() / 2);
				scrollTo(deltaX, 0);
			}
			doStop();
			// Repeats the centring a few milliseconds later, using the child's position at that
			// time, so a layout pass that moved the child after doStop is also covered. The
			// listener below is told before this runs.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					int deltaX = (int) (item.getX() + item.getPivotX() - getWidth() / 2);
					scrollTo(deltaX, 0);
					invalidate();
				}
			}, 5);
			if (mListener != null) {
				mListener.onScrollStop(currentMid);
			}

		}

	}

	/**
	 * Defaults to the middle index, count/2, which is 0 for an empty view. Scroll positions below
	 * zero pick the first child, and those beyond count times (first child's width plus space)
	 * pick the last. Otherwise, the first child whose centre lies within half of (first width +
	 * midSpace) of the viewport centre is compared with its right neighbour, and the nearer of the
	 * two wins. If no child is that close, the default stands.
	 */
	public int getMidCurrent() {
		int mScrollX = getScrollX();
		int count = getChildCount();
		int tmp = count / 2;
		
		if (getChildAt(0) != null) {
			int minDisc = getChildAt(0).getWidth() + midSpace;
			int maxX = (getChildAt(0).getWidth() + space) * count;
			if (mScrollX > maxX) {
				tmp = count - 1;
			} else if (mScrollX < 0) {
				tmp = 0;
			} else {
				int scrollXCenter = mScrollX + getWidth() / 2;
				for (int i = 0; i < count; i++) {
					ItemView item = (ItemView) getChildAt(i);
					if (i < count) {
						ItemView next = (ItemView) getChildAt(i + 1);
						float viewCenter = item.getX() + item.getPivotX();
						float position = scrollXCenter - viewCenter;
						if (Math.abs(position) <= minDisc / 2) {
							if (next != null) {
								float viewNextCenter = next.getX()
										+ next.getPivotX();
								if (Math.abs(position) < Math.abs(scrollXCenter
										- viewNextCenter)) {
									tmp = i;
								}else{
									tmp = i+1;
								}
							} else {
								tmp = i;
							}
							break;
						}
					}
				}
			}
		}
		return tmp;
	}

	/**
	 * Snaps to the middle child, count/2; nothing happens when there are no children.
	 */
	public void backToday(){
		int count = getChildCount();
		if(count > 0){
			currentMid = count/2;
			completeMove(currentMid);
		}
	}
	/**
	 * onStartScroll fires on touch down, and onScrollStop fires with the snapped index from
	 * completeMove.
	 */
	public interface OnImageSwitchListener {

		void onImageSwitch(int currentItem);

		void onScrollStop(int currentItem);

		void onStartScroll();
	}

	/**
	 * Wraps backToday so it can be posted to a Handler.
	 */
	private Runnable changeRunnable = new Runnable() {
		
		@Override
		public void run() {
			backToday();
		}
	};

}
