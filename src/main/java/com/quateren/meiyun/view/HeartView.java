/*
 * Renders a rate as a filled bar rising from the bottom, sized as rate out of 30, over a
 * translucent full background. It prints the number in the centre and lays a cover bitmap over
 * both. The bitmap given to setBitmap is kept until the first draw with a non-zero height; it is
 * then scaled to the view size once, and the scaled copy is reused for every later draw. Nothing
 * custom is drawn before a bitmap has been supplied.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 心率显示控件
 */
public class HeartView extends TextView {
	private Bitmap coverBitmap;
	/**
	 * Bitmap waiting to be scaled; this view owns it and recycles it when it is replaced or once
	 * it has been scaled.
	 */
	private Bitmap mBitmap;
	private Paint paint = new Paint();
	private int bgColor;
	private Paint bgPaint;
	/**
	 * Value shown both as text and as bar height; it starts at 8.
	 */
	private int rate;
	private int rateColor;
	private Paint ratePaint;

	public HeartView(Context context) {
		super(context);
		init(context);
	}

	public HeartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#4cadacf4"));
		ratePaint = new Paint();
		ratePaint.setColor(Color.parseColor("#adacf4"));
		rate = 8;
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
				getResources().getDisplayMetrics()));
	}

	/**
	 * 设置位图
	 */
	public void setBitmap(Bitmap bitmap) {
		// A pending bitmap that has not yet been drawn is recycled before it is replaced, so
		// callers must not reuse it.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mBitmap = bitmap;
	}
	
	/**
	 * 设置字体大小
	 */
	public void setFontSize(int fontSize){
		// Size is read in sp, so it follows the user's font scale.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
				getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(getHeight() != 0){
		// Scaled to the view size once, on the first draw with a non-zero height. The source is
		// recycled straight after, unless it is itself used as the cover.
		if (coverBitmap == null && mBitmap != null) {
			coverBitmap = Bitmap.createScaledBitmap(mBitmap, getWidth(),
					getHeight(), false);
			if (coverBitmap != mBitmap) {
				mBitmap.recycle();
			}
			mBitmap = null;
		}
		if (coverBitmap != null) {
			canvas.save();
			canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
			// The bar's top is height × (1 − rate/30) + 1. With height 300 and rate 8 it starts at
			// 221, giving a 79 px bar. A rate of 30 reaches within a pixel of the top.
			RectF rect = new RectF(0,getHeight() * (1 - rate / 30.0f) + 1,getWidth(),getHeight());
			canvas.drawRect(rect,ratePaint);
			// The text is centred horizontally, with its baseline 10 px below the middle. The
			// cover bitmap is drawn last, so it sits on top of the bar and the number.
			canvas.drawText(rate+"", getWidth()/2, getHeight()/2 + 10, paint);
			canvas.drawBitmap(coverBitmap, 0, 0, paint);
			canvas.restore();
	}
	  }
   }
	
	 /**
	  * Any int is accepted and drawn as given; invalidate shows it on the next frame.
	  */
	 public void setRate(int rate) {
			this.rate = rate;
			invalidate();
		}

	
}
