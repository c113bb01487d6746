/*
 * Draws a temperature grid. Grey strips on the left and right hold the labels. Eight horizontal
 * lines are labeled from 38.5 downward in 0.5 steps, with a vertical center line and thicker
 * border lines. init turns the dp and sp sizes into pixels, and onDraw fits the row height to the
 * current view height. Nothing is plotted on the grid.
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

import com.quateren.yuejing.R;

/**
 * 已废弃
 * 体温坐标图
 */
@Deprecated
public class CoordView extends View {
	/**
	 * Label of the top row; row i is labeled MAX_TEMP − 0.5·i, so eight rows run from 38.5 down to
	 * 35.0.
	 */
	private static float MAX_TEMP = 38.5f;
	private static String format="%.1f";
	//底部文字高度
	private int bottomTextHeight = 20;// dp
	//左/右边文字宽度
	private int maxLeftTextWidth = 35;// dp
	/**
	 * Converted to pixels in init, but onDraw overwrites it from the view height on every draw.
	 */
	private int perDis = 30;// dp 每格子高度
	//表格格子数
	private int count = 8;
	//顶部上下边空
	private int topMargin = 10;
	
	private int textColor = Color.DKGRAY;
	private int textSize = 16;//字体大小

	private Paint paint;
	private Paint baseLinePaint;
	private Context context;
	
	public CoordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CoordView(Context context) {
		this(context, null);
	}

	public CoordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		this.context = context;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bottomTextHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, bottomTextHeight, dm);
		maxLeftTextWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, maxLeftTextWidth, dm);
		perDis = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, perDis, dm);
		textColor = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, textColor, dm);
		textSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, textSize, dm);
		
		topMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, topMargin, dm);
		
		paint = new Paint();  
		paint.setColor(Color.parseColor("#333333")); // 画笔颜色   
		paint.setStyle(Paint.Style.FILL_AND_STROKE);  
		
		paint.setAntiAlias(true); // 设置抗锯齿模式  
		paint.setStrokeWidth(1);   
		paint.setTextSize(textSize); //文字大小
		paint.setTextAlign(Paint.Align.LEFT);
		
		baseLinePaint = new Paint();
		baseLinePaint.setStrokeWidth(3);
		baseLinePaint.setColor(Color.parseColor("#999999"));
		baseLinePaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		int w = getWidth();
		
		//x轴开始,固定y轴,这样不用考虑绘制底部文字
		int startY = h - bottomTextHeight;
		int endX = w - maxLeftTextWidth;
		
		// For example, a height of 300 px with a top margin of 30 and a bottom text band of 60
		// gives 210 / 8 = 26 px per row; the remainder is dropped.
		perDis = (h-topMargin-bottomTextHeight)/count;
		
		//画灰色两边,之后恢复之前的画笔颜色
		int paintColor = paint.getColor();
		paint.setColor(getResources().getColor(R.color.line_background));
		canvas.drawRect(0, 0, maxLeftTextWidth, startY, paint);
		canvas.drawRect(w-maxLeftTextWidth, 0, w, startY, paint);
		paint.setColor(paintColor);
		
		
		for(int i=0; i<count; i++){
			int curY = perDis*i;
			int curYAddTopMinus = curY+topMargin;
			// The label baseline sits at the bottom of row i (curY + perDis), while its grid line
			// sits topMargin below the row top.
			canvas.drawText(String.format(format, MAX_TEMP-0.5*i), 0f, (curY+perDis), paint);
			canvas.drawLine(maxLeftTextWidth, curYAddTopMinus, endX, curYAddTopMinus, paint);
		}
		
		//中线
		canvas.drawLine(w/2, 0, w/2, startY, paint);
		
		// The thicker lines, in order, are the inner edge of the left strip, the view's left edge,
		// the inner edge of the right strip and the bottom of the grid.
		canvas.drawLine(maxLeftTextWidth, 0, maxLeftTextWidth, startY, baseLinePaint);
		canvas.drawLine(0, 0, 0, startY, baseLinePaint);
		canvas.drawLine(endX, 0, endX, startY, baseLinePaint);
		canvas.drawLine(maxLeftTextWidth, startY, endX, startY, baseLinePaint);
	}

}
