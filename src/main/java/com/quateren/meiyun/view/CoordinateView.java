/*
 * Draws a temperature chart frame: grey side strips, a vertical and a horizontal axis, one label
 * per whole degree down the left side, a line at the screen's horizontal centre and a line at the
 * right edge. init fixes every size from display metrics and MyConfig's temperature range, and it
 * builds the label list once, so labels do not follow later changes in the view's height. onDraw
 * only paints that precomputed state against the current width and height. updateText stores two
 * strings and requests a redraw.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.quateren.meiyun.App;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

import config.MyConfig;

import java.util.ArrayList;
import java.util.List;

public class CoordinateView extends View {

	private Paint paint;
	private Paint baseLinePaint;

	private List<CoordText> coordTexts;
	private String tempValue = "";
	private String salivaValue = "";
	/**
	 * Half the screen height minus the title bar height and 40 px, fixed at construction; it is
	 * the base for per_temp_height and so for label spacing.
	 */
	private int height;

	private int baseY;
	private int top_margin;
	private int bottom_margin;

	/**
	 * Pixel step between adjacent degree labels.
	 */
	private int per_temp_height;
	private int text_width;
	private int text_start;
	private int end_Yline;
	/**
	 * How far above startY1 the centre and right lines begin, in px (40 dp).
	 */
	private int radio;
	private Paint circlePaint;
	private static final String temp_unit = "℃";

	private int text_size;
	public CoordinateView(Context context) {
		super(context);
		init(context);
	}

	public CoordinateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CoordinateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int titleHeight = (int) getResources().getDimension(R.dimen.public_titlt_height);
		height = dm.heightPixels/2 - titleHeight - 40;

		baseY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		// Integer division gives one step per whole degree in the span left after baseY is taken
		// off height; e.g. 700 px height and 100 px baseY over a 5-degree range yield 120 px.
		per_temp_height = (height - top_margin - baseY) / (MyConfig.MAX_TEMP - MyConfig.MIN_TEMP);
		text_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
				getResources().getDisplayMetrics());
		bottom_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82,
				getResources().getDisplayMetrics());
		top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		
		text_start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
		end_Yline = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
				getResources().getDisplayMetrics());
		text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		int record_text_size= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				getResources().getDisplayMetrics());
		radio = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		
		paint = new Paint();
		paint.setColor(Color.parseColor("#333333"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setTextSize(text_size);
		paint.setTextAlign(Paint.Align.LEFT);
		
		baseLinePaint = new Paint();
		baseLinePaint.setStrokeWidth(3);
		baseLinePaint.setColor(Color.parseColor("#999999"));
		baseLinePaint.setAntiAlias(true);
		
		
		circlePaint = new Paint();
		circlePaint.setStrokeWidth(1);
		circlePaint.setColor(Color.parseColor("#ffffff"));
		circlePaint.setTextSize(record_text_size);
		circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		circlePaint.setTextAlign(Paint.Align.CENTER);

		MyLog.i("text_width= " + text_width);

		// Builds count labels from the top margin downward, each per_temp_height lower. The first
		// slot carries the unit sign instead of a number, so numbers start one below MAX_TEMP. For
		// a range of 35 to 38, count is 3 and the labels read ℃, 37, 36.
		int count = MyConfig.MAX_TEMP - MyConfig.MIN_TEMP ;
		coordTexts = new ArrayList<CoordText>();
		for (int i = 0; i < count; i++) {
			int textY = top_margin + per_temp_height * i;
			CoordText coordText = new CoordText(text_start, textY, i == 0 ? temp_unit : String.valueOf(MyConfig.MAX_TEMP - i));
			coordTexts.add(coordText);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is the view's real height, not the height field. The horizontal axis sits
		// bottom_margin above the bottom, lowered again by text_width.
		int height = getHeight();
		int width = getWidth();
		int startY = top_margin;
		int endY = height - bottom_margin + text_width;
		int endX = width - text_width;
		//左侧绘制背景
		int preColor = paint.getColor();
		// The label paint is borrowed for both background strips, so its colour is saved first and
		// restored before the labels are drawn with it.
		paint.setColor(getResources().getColor(R.color.line_background));
		canvas.drawRect(0, 0, text_width, endY, paint);
		
		canvas.drawRect(width - text_width, 0, width, endY, paint);
		paint.setColor(preColor);
		// Vertical axis along the inner edge of the left strip, then the horizontal axis from it
		// to the right strip.
		canvas.drawLine(text_width, 0, text_width, endY, baseLinePaint);
		canvas.drawLine(text_width, endY, endX, endY, baseLinePaint);
		for (CoordText coordText : coordTexts) {
			coordText.drawText(canvas, paint);
		}

		int oldColor = paint.getColor();
		// Both lines below start radio pixels above startY1, which is above the canvas top since
		// radio is 40 dp, so they run off the top edge.
		int startY1 = 20;
		int middleLine = App.screenWidth;
		// 在屏幕中间画竖线
		canvas.drawLine(middleLine/2, startY1 - radio, middleLine / 2, endY,
				paint);

		canvas.drawLine(endX, startY1 - radio, endX, endY, baseLinePaint);

		paint.setColor(oldColor);
	}
	
	
	/**
	 * 更新体温值
	 */
	public void updateText(String tempValue,String salivaValue){
		// Both values are only stored here; invalidate queues a redraw.
		this.tempValue = tempValue;
		this.salivaValue = salivaValue;
		invalidate();
	}

	/**
	 * A label's text and its fixed left-baseline position, computed once in init; drawText uses
	 * whatever paint the caller passes, here the left-aligned label paint.
	 */
	public class CoordText {
		int x;
		int y;
		String text;

		public CoordText(int x, int y, String text) {
			this.x = x;
			this.y = y;
			this.text = text;
		}

		public void drawText(Canvas canvas, Paint paint) {
			canvas.drawText(text, x, y, paint);
		}

	}

}
