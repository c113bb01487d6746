/*
 * Animates three overlapping wave bands, each filled from the top edge down to a shifted sine
 * curve and sliding left at its own speed. onSizeChanged samples one sine period across the width
 * into mYPositions. onDraw paints one vertical line per pixel column for each wave, reading that
 * table at a per-wave offset that wraps around; it then moves the offsets and starts a short
 * thread that asks for the next frame. Styled attributes, colours and WaveHeight live in static
 * fields, so every instance shares the values last written by any of them.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quateren.meiyun.utils.DensityUtil;
import com.quateren.yuejing.R;

public class ThreeWaveView extends View {
	/**
	 * Sine amplitude in pixels; it stays 0, giving flat band edges, unless stretchFactorA is set.
	 */
	private static  int STRETCH_FACTOR_A ;
	
	private static int OFFSET_Y ;
	private static  int TRANSLATE_X_SPEED_ONE ;
	private static  int TRANSLATE_X_SPEED_TWO ;
	private static  int TRANSLATE_X_SPEED_THREE ;

	private int mXOffsetSpeedOne;
	private int mXOffsetSpeedTwo;
	private int mXOffsetSpeedThree;

	private Paint mWavePaint;
	private DrawFilter mDrawFilter;
	private int mXOneOffset;
	private int mXTwoOffset;
	private int mXThreeOffset;

	private float mCycleFactorW;

	private int mTotalWidth, mTotalHeight;
	private float[] mYPositions;

	private static int WAVE_PAINT_COLOR = 0x881e90ff;
	private static int WAVE_PAINT_COLOR1 = 0x881e90ff;
	private static int WAVE_PAINT_COLOR2 = 0x881e90ff;
	
	private static int WAVE_PAINT_COLOR3 = 0x881e90ff;

	private boolean color;

	public ThreeWaveView(Context context) {
		this(context, null);
	}

	public ThreeWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThreeWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ThreeWaveView, defStyle, 0);
        int n = a.getIndexCount();
        // Only attributes actually present are visited, so an absent attribute leaves its static
        // field as it was: 0 for speeds, amplitude and height if no instance ever set them.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ThreeWaveView_stretchFactorA:
                    STRETCH_FACTOR_A = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.ThreeWaveView_waveColor:
                	WAVE_PAINT_COLOR = a.getColor(attr, 0X881e90ff);
                    break;
                case R.styleable.ThreeWaveView_waveColor1:
                	WAVE_PAINT_COLOR1 = a.getColor(attr, 0X881e90ff);
                    break;
                case R.styleable.ThreeWaveView_waveColor2:
                	WAVE_PAINT_COLOR2 = a.getColor(attr, 0X881e90ff);
                    break;
                case R.styleable.ThreeWaveView_waveColor3:
                	WAVE_PAINT_COLOR3 = a.getColor(attr, 0X881e90ff);
                	break;
                case R.styleable.ThreeWaveView_translateXSpeedOne:
                	TRANSLATE_X_SPEED_ONE = a.getInteger(attr, 7);
                    break;
                case R.styleable.ThreeWaveView_translateXSpeedThree:
                	TRANSLATE_X_SPEED_THREE = a.getInteger(attr, 5);
                    break;
                case R.styleable.ThreeWaveView_translateXSpeedTwo:
                	TRANSLATE_X_SPEED_TWO = a.getInteger(attr, 6);
                    break;
                case R.styleable.ThreeWaveView_waveHeight:
                	WaveHeight = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            50, getResources().getDisplayMetrics()));
                	break;
            }
        }
        a.recycle();


		// Per-frame shifts are passed through DensityUtil.dip2px; a speed of 0 leaves that wave
		// still.
		mXOffsetSpeedOne = DensityUtil.dip2px(context, TRANSLATE_X_SPEED_ONE);
		mXOffsetSpeedTwo = DensityUtil.dip2px(context, TRANSLATE_X_SPEED_TWO);
		mXOffsetSpeedThree = DensityUtil.dip2px(context, TRANSLATE_X_SPEED_THREE);

		mWavePaint = new Paint();
		mWavePaint.setAntiAlias(true);
		mWavePaint.setStyle(Paint.Style.FILL);
		mWavePaint.setColor(WAVE_PAINT_COLOR);
		// Enables anti-aliasing and bitmap filtering for the canvas in onDraw.
		mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(mDrawFilter);

		
		// Counts wrapped columns per wave. Once offset + i reaches the width, the sample index
		// restarts at 0 and rises by one per column, e.g. width 1000 and offset 900 use samples
		// 900..999 and then 0..99.
		int[] numk = {0,0,0};
		for (int i = 0; i < mTotalWidth; i++) {
			// The three waves draw in order, so where they overlap the third covers the second and
			// the second covers the first.
			mWavePaint.setColor(WAVE_PAINT_COLOR1);
			if (mXOneOffset+i < mTotalWidth) {
				canvas.drawLine(i, 0, i, WaveHeight+mYPositions[mXOneOffset+i], mWavePaint);
			}
			else {
				canvas.drawLine(i, 0, i, WaveHeight+mYPositions[numk[0]], mWavePaint);
				numk[0]+=1;
			}
			
			mWavePaint.setColor(WAVE_PAINT_COLOR2);
			if (mXTwoOffset+i < mTotalWidth) {
				canvas.drawLine(i, 0, i, WaveHeight+mYPositions[mXTwoOffset+i], mWavePaint);
			}
			else {
				canvas.drawLine(i, 0, i, WaveHeight+mYPositions[numk[1]], mWavePaint);
				numk[1]+=1;
			}
			
			
			mWavePaint.setColor(WAVE_PAINT_COLOR3);
			if (mXThreeOffset+i < mTotalWidth) {
				canvas.drawLine(i, 0, i, WaveHeight+mYPositions[mXThreeOffset+i], mWavePaint);
			}
			else {
				canvas.drawLine(i, 0, i, WaveHeight+mYPositions[numk[2]], mWavePaint);
				numk[2]+=1;
			}

		}

		// Shifting the offsets each frame makes the waves move; at 0 or below they reset to the
		// width, which samples the same as offset 0.
		mXOneOffset -= mXOffsetSpeedOne;
		mXTwoOffset -= mXOffsetSpeedTwo;
		mXThreeOffset -= mXOffsetSpeedThree;

		if (mXOneOffset <= 0) {
			mXOneOffset = mTotalWidth;
		}
		if (mXTwoOffset <= 0) {
			mXTwoOffset = mTotalWidth;
		}
		if (mXThreeOffset <= 0) {
			mXThreeOffset = mTotalWidth;
		}

		// Each frame schedules the next one through a new thread, so the loop runs while isAnim
		// stays true and stops after the first frame that sees it false.
		if(isAnim)
        new Thread(mRunnable).start();
	}
	/**
	 * Pixels added to every sample to set where the bands end; it is 0 unless waveHeight is set.
	 */
	private static int WaveHeight = 0;
	private boolean isAnim = true;
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				// The 10 ms sleep spaces the frames; postInvalidate is used because this runs off
				// the UI thread.
				Thread.sleep(10);
				
				postInvalidate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

    public void setAnim(Boolean isAnim) {
                // True only when the new value differs from the current one; unboxing a null
                // argument throws NullPointerException. Switching back to true restarts the frame
                // loop through postInvalidate.
                if(!this.isAnim == isAnim)
        {
            this.isAnim = isAnim;
        postInvalidate();
         }
        
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		mTotalWidth = w;
		mTotalHeight = h;
		// One sample per pixel column keeps onDraw's indexes below the width, e.g. width 1000 and
		// amplitude 20 give sample 250 = 20 * sin(pi / 2) = 20.
		mYPositions = new float[mTotalWidth];
		mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

		for (int i = 0; i < mTotalWidth; i++) {
			mYPositions[i] = (float) (STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i) + OFFSET_Y);
		}
	}
	/**
	 * Takes colour resource ids, not colour values. The change shows on the next frame and,
	 * because the fields are static, in every instance.
	 */
	public void setColor(int color1,int color2,int color3){
		 
		WAVE_PAINT_COLOR1=getResources().getColor(color1);
		WAVE_PAINT_COLOR2=getResources().getColor(color2);
		WAVE_PAINT_COLOR3=getResources().getColor(color3);
	}
	 
}
