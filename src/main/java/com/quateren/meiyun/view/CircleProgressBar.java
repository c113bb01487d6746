/*
 * Draws a circular progress ring. onMeasure works out the center, radius and arc bounds from the
 * smaller side of the view. onDraw paints an optional white disc, then an arc in the progress
 * color from startAngle sweeping angle degrees, then the rest of the ring in the unfinished color.
 * Progress and angle are kept in step: the public setProgress turns progress into an angle, and
 * setAngle turns the angle back into a percent and a rounded progress. The private setProgress
 * then stores that value and notifies the listener. The marker helpers place a bitmap on the ring
 * at the current angle.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quateren.yuejing.R;

public class CircleProgressBar extends View {

	/**
	 * Static, so onMeasure compares against the size last measured by any instance of this view,
	 * not only this one.
	 */
	private static int mPreviousSize;

	/**
	 * Decoded in initDrawable and used by the marker position helpers to center the bitmap.
	 */
	private Bitmap mBmMarker; // marker

	private float gx; // x位置
	private float gy; // y位置
	private float left;
	private float right;
	private float top;
	private float bottom;
	private float cx;
	private float cy;

	private OnSeekChangeListener mListener;

	private Paint mProgressedPaint;
	private Paint mUnfinishedPaint;
	private int height; // 控件高
	private float outerRadius; // 外环半径
	
	private float markPointX;
	private float markPointY;
	private float startPointX;
	private float startPointY;
	
	/**
	 * Degrees swept by the progress arc. onDraw clamps values above 360 to 360.
	 */
	private float angle = 0; // 要显示的进度所对应的角度

	private int progress; //要显示的进度
	private int progressPercent;	//要显示的百分比

	private RectF rect;

	/**
	 * Canvas angles start at 3 o'clock and run clockwise, so 270 starts the arc at the top.
	 */
	private int startAngle = 270; // 进度条开始绘制的起始角度
	private int barWidth = 5;
	private int maxProgress = 100; // 进度条最大值
	private float adjustmentFactor = 3.0f;

	private Paint bgPaint = new Paint();

	private int width; //控件宽

	/**
	 * Tells the private setProgress that setAngle has already set the angle, so it must not
	 * recompute it. The flag is cleared after the listener runs.
	 */
	private boolean CALLED_FROM_ANGLE = false; // set while setAngle updates the progress.

	private float MARKER_OFFSET = 0; //标识位置
	/**
	 * Inset taken off half the view size to get the ring radius. It matches the stroke width, so
	 * the half of the stroke that lies outside the radius stays inside the view.
	 */
	private float SMALLERSIZE = getResources().getDimension(R.dimen.five_dip);
	private float BOUND_OFFSET = 0;
	private float strokeWidth = getResources().getDimension(R.dimen.five_dip);

	private boolean drawBg = true;

	private Context mContext;

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initDrawable();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initDrawable();
	}
	
	public CircleProgressBar(Context context) {
		super(context);
		mContext = context;
		initDrawable();
	}

	public void initDrawable() {
		// Called from every constructor, so paints, the bounds rect and the default listener exist
		// before the first measure or draw.
		mBmMarker = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_circle_purple);

		// progress surface
		rect = new RectF();
		
		// seek bar change listener
		mListener = new OnSeekChangeListener() {
			@Override
			public void onProgressChange(CircleProgressBar view, int newProgress) {
			}
		};
		
		// finished progress paint
		mProgressedPaint = new Paint();
		// unfinished progress paint
		mUnfinishedPaint = new Paint();

		mProgressedPaint.setColor(mContext.getResources().getColor(R.color.circle_progress_color));
		mUnfinishedPaint.setColor(mContext.getResources().getColor(R.color.home_pager_up_bg_color));

		// Set the flag AntiAlias.
		mProgressedPaint.setAntiAlias(true);
		mUnfinishedPaint.setAntiAlias(true);

		mProgressedPaint.setStyle(Paint.Style.STROKE);
		mUnfinishedPaint.setStyle(Paint.Style.STROKE);

		// 设置圆环宽度
		mProgressedPaint.setStrokeWidth(strokeWidth);
		mUnfinishedPaint.setStrokeWidth(strokeWidth);

		bgPaint.setColor(Color.WHITE);
		bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		bgPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 获取当前控件的宽高
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();

		// The smaller side sets the ring size, so the ring stays circular in a non-square view.
		int size = (width > height) ? height : width;
		if (size != CircleProgressBar.mPreviousSize) {
			this.postInvalidate();
		}
		CircleProgressBar.mPreviousSize = size;
		
		// 绘制外环的左右上下边界
		cx = width / 2; //圆心x
		cy = height / 2; //圆心Y
		// For example, a size of 200 with an inset of 10 px gives a radius of 90, and the bounds
		// run from 90 before to 90 past the center on each axis.
		outerRadius = size / 2 - SMALLERSIZE; //外环半径

		left = cx - outerRadius + BOUND_OFFSET;
		right = cx + outerRadius - BOUND_OFFSET;
		top = cy - outerRadius + BOUND_OFFSET;
		bottom = cy + outerRadius - BOUND_OFFSET;
		
		// 设置起始点位置
		startPointX = cx;
		// The start and marker points are reset to the top of the ring on every measure.
		startPointY = cy - outerRadius;
		markPointX = startPointX;
		markPointY = startPointY;
		
		rect.set(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// angle是进度对应的角度，不可能大于360.
		if (outerRadius < 0)
			return;
		// An angle above 360 is held at 360, so full progress draws the whole ring in the
		// progress color.
		if (angle > 360)
			angle = 360;

		// The inset plus the radius is half the view's smaller side; the white disc is drawn 3 px
		// inside that.
		float mRadius = SMALLERSIZE + outerRadius;

		// The circle is centered on the ring center.
		if (drawBg)
			canvas.drawCircle(cx, cy, mRadius - 3, bgPaint);

		// progressed part
		if (progress <= maxProgress && progress > 0) {
			canvas.drawArc(rect, startAngle, angle, false, mProgressedPaint);  //startAngle 是进度条开始绘制的起始角度
		}
		// unfinished part
		canvas.drawArc(rect, angle + startAngle, 360 - angle, false, mUnfinishedPaint);
		super.onDraw(canvas);
	}

	/**
	 * Rotates the bitmap by the current angle, then moves it to the point worked out by
	 * getGuidePosition.
	 */
	public void drawMarkerAtProgress(Canvas canvas) {
		getGuidePosition();

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		matrix.postTranslate(gx, gy);

		canvas.drawBitmap(mBmMarker, matrix, null);
	}
	
	/**
	 * 是否绘制中心背景调色
	 * @param drawBg
	 */
	public void setDrawBg(boolean drawBg) {
		this.drawBg = drawBg;
	}
	
	/**
	 * Uses the point set in onMeasure, shifted left by half the bitmap width, so the bitmap is
	 * centered on that point.
	 */
	public float getXFromAngle() {
		int size = mBmMarker.getWidth();
		float x = markPointX - size / 2;
		return x;
	}

	public float getYFromAngle() {
		int size = mBmMarker.getHeight();
		float y = markPointY - size / 2;

		return y;
	}
	
	public float getAngle() {
		return this.angle;
	}

	/**
	 * With maxProgress 100, an angle of 90 gives a percent of 25 and a progress of 25.0; both are
	 * rounded and stored through the private setter.
	 */
	public void setAngle(float angle) {
		this.angle = angle;
		float percent = this.angle / 360 * 100;
		float progress = (percent / 100) * getMaxProgress();

		setProgressPercent(Math.round(percent));
		CALLED_FROM_ANGLE = true;
		setProgress(Math.round(progress));
	}

	private void getGuidePosition() {
		float marker_size = mBmMarker.getWidth();
		// The marker sits outside the ring, half its width beyond the radius plus MARKER_OFFSET.
		float pointRadius = outerRadius + marker_size / 2 + MARKER_OFFSET;
		
		// Angle in degrees taken up by half the marker at that radius. It is subtracted so the
		// bitmap's rotated corner lands at the current angle.
		double triangle_angle = Math.atan(marker_size * 0.5 / pointRadius) * 180 / Math.PI;
		// Measured clockwise from the top: x = cx + r·sin and y = cy − r·cos. At an angle of 0
		// with no offset this gives (cx, cy − r).
		gx = cx + (float) (pointRadius * Math.sin((angle - triangle_angle ) * Math.PI / 180f));
		gy = cy - (float) (pointRadius * Math.cos((angle - triangle_angle ) * Math.PI / 180f));
	}

	public OnSeekChangeListener getSeekBarChangeListener() {
		return mListener;
	}

	public void setSeekBarChangeListener(OnSeekChangeListener p) {
		mListener = p;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		// A progress above maxProgress maps to 0. Otherwise, for example, 50 of 100 gives 0.5 and
		// an angle of 180, which setAngle converts back to a progress of 50.
		float percent = (progress > maxProgress) ? 0 : progress/maxProgress;
		float angle = 360 * percent;
		setAngle(angle);
		this.invalidate();
	}
	
	private void setProgress(int progress) {
		// Only a changed value is stored and reported, so setting the same progress again does not
		// notify the listener.
		if (this.progress != progress) {
			this.progress = progress;
			if (!CALLED_FROM_ANGLE) {
				int tempPercent = (((this.progress)/ maxProgress) * 100);
				int tempAngle = (((tempPercent)/ 100) * 360);
				setAngle(tempAngle);
				setProgressPercent(tempPercent);
			}

			// The listener is notified before the flag is reset, and it gets the value just
			// stored.
			mListener.onProgressChange(this, this.getProgress());
			this.CALLED_FROM_ANGLE = false;
		}
	}
	
	public int getProgressPercent() {
		return progressPercent;
	}

	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
	}
	
	/**
	 * 未完成区域的背景色
	 * @param color
	 */
	public void setRingBackgroundColor(int color) {
		mUnfinishedPaint.setColor(color);
	}
	
	/**
	 * 已完成区域的背景色
	 * @param color
	 */
	public void setProgressColor(int color) {
		mProgressedPaint.setColor(color);
	}

	public float getAdjustmentFactor() {
		return adjustmentFactor;
	}

	public void setAdjustmentFactor(float adjustmentFactor) {
		this.adjustmentFactor = adjustmentFactor;
	}

	/*
	 * seekbar change listener
	 */
	public interface OnSeekChangeListener {
		void onProgressChange(CircleProgressBar view, int newProgress);
	}


}
