/*
 * Draws a fixed temperature chart panel: a shaded left column of temperature labels, numbered day
 * columns with vertical guide lines, and a smoothed pink curve through recorded temperatures.
 * setTemps turns raw readings into pixel points stored in temperPoint, using the view's measured
 * size at that moment. onDraw then paints the label column first and, once points exist, the day
 * grid and the curve over it. The Paint objects are shared by the draw helpers, so the helpers
 * that change colour or style set them back afterwards.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.quateren.meiyun.engine.model.Point;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LandScapeCoordView extends View {
	private Paint paint;
	private Context context;
	/**
	 * Labels are indexed by grid row: row 0 is the unit, rows 1 to 8 step down from 37.60 by 0.20,
	 * and row 9 is blank, so a nine-row grid draws nothing there.
	 */
	String[] temp_units = {"℃","37.60","37.40","37.20","37.00","36.80","36.60","36.40","36.20",""};
	/**
	 * Number of vertical cells: 9 by default and 8 after transScreenPortrait. It is the divisor
	 * for both perTemp and the per-cell pixel height.
	 */
	private int count = 9;
	public int bottomTextHeight = 20;//px
	private int maxLeftTextWidth = 35;//px
	public int topMargin = 10;
	private int textColor = Color.DKGRAY;
	private int textSize = 12;
	private static String format = "%.1f";
	private static float MAX_TEMP = 37.6f;
	private static float MIN_TEMP = 36.2f;
	private Paint linePaint;
	private int radius = 3;
	/**
	 * Fixed pixel offset added to label baselines and to the lower end of each day guide line.
	 */
	private int error = 5 ;
	/**
	 * 温度点的记录
	 */
	private List<Point> temperPoint;
	/**
	 * 是否为竖屏
	 */
	private boolean isPortrait;
	
	private float[] temps;
	
	/**
	 * Degrees per cell, (MAX_TEMP-MIN_TEMP)/count: 1.4/9 ≈ 0.156 with nine cells.
	 */
	float  perTemp ;
	/**
	 * Number of day columns, and the divisor for every horizontal step. It is the sum of
	 * TimeUtil.getMonthTotalDay for the month arguments getMonth()+1 and getMonth() of today's
	 * date.
	 */
	private int dateCount;
	public LandScapeCoordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init( context);
	}

	public LandScapeCoordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LandScapeCoordView(Context context) {
		this(context,null);
	}

	private void init( Context context) {
		this.context = context;
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Sizes are declared in dp/sp and converted to pixels once here, so every later layout
		// calculation works in pixels.
		bottomTextHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomTextHeight, dm);
		maxLeftTextWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxLeftTextWidth, dm);
		textColor =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textColor, dm);
		textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
		
		topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, topMargin, dm);
		radius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, radius, dm);
		paint = new Paint();
		paint.setColor(Color.parseColor("#333333"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.0f);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#f1679b"));
		linePaint.setStrokeWidth(1.0f);
		linePaint.setTextSize(textSize);
		linePaint.setAntiAlias(true);
		
		
		perTemp = (MAX_TEMP-MIN_TEMP)/count;
		Date date = TimeUtil.getToday();
		MyLog.i("year="+date.getYear()+",month = "+date.getMonth()+",date ="+date.getDay());
		dateCount = TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth()+1)+TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth());
	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		
		drawOrdinate(canvas,width,height);
		// The day grid and the curve need points from setTemps; until then only the label column
		// is drawn.
		if(temperPoint != null) {
			drawDate(canvas,width,height);
			drawscrollline(canvas,paint);
		}
	}
	
	/**
	 * 纵坐标轴的绘制
	 */
	private void drawOrdinate(Canvas canvas,int width,int height) {
		// Fills the label column with the line_background colour, then puts back the text colour
		// that was set before.
		int preColor = paint.getColor();
		paint.setColor( getResources().getColor(R.color.line_background));
		canvas.drawRect(0, 0, maxLeftTextWidth, height, paint);
		paint.setColor(preColor);
		// Cell height in pixels; e.g. height 300, topMargin 10 and bottomTextHeight 20 give
		// (300-10-20)/9 = 30.
		int perDis = (height-topMargin - bottomTextHeight)/count;
		for(int i = 0;i<=count;i++) {
			int lineY = perDis*i ;
			if(i==0) {
				
				// Each label is centred horizontally in the column and vertically in its cell,
				// plus error. topMargin is not added here, unlike the point positions.
				canvas.drawText(temp_units[0], maxLeftTextWidth >> 1,  error + lineY + perDis / 2, paint);
			} else if(i == (count>>1)) {
				//中心刻度用粉色突出显示
				paint.setColor(Color.parseColor("#f1679b"));
				canvas.drawText(temp_units[i], maxLeftTextWidth >> 1, error+lineY+ perDis / 2, paint);
				paint.setColor(Color.parseColor("#333333"));
			} else {
				canvas.drawText(temp_units[i], maxLeftTextWidth >> 1, error+lineY+ perDis / 2, paint);
			}
		}
	}
	/**
	 * 横坐标轴的绘制
	 */
	private void drawAbscissa(Canvas canvas,int width,int height) {
		// Draws one vertical line at the horizontal centre, from the top down to just above the
		// bottom text band.
		int endY = height - bottomTextHeight ;
		int startX = width-maxLeftTextWidth;
		int middleLine = width>>1;
		canvas.drawLine(middleLine, 0, middleLine, endY, paint);
	}
	
	/**
	 * 绘制温度点
	 * @param canvas
	 */
	private void drawTempLine(Canvas canvas) {
		// Uses its own Paint, so the shared paint is untouched. It walks the points up to the
		// second-to-last, joining each to the one before it and drawing a dot on those whose value
		// is nonzero.
		Paint paint = new Paint();
		paint.setAntiAlias( true);
		int defaultColor = paint.getColor();
		paint.setColor(Color.parseColor("#f1679b"));
		paint.setStrokeWidth(3.0f);
		if(temperPoint == null ) {
			return ;
		}
		for(int i=0;i<temperPoint.size()-1;i++) {
			Point p  = temperPoint.get(i);
			if(i>0) {
				canvas.drawLine(temperPoint.get(i-1).x, temperPoint.get(i-1).y, p.x, p.y, paint);
			}
			if(p.value!=0)
				canvas.drawCircle(p.x, p.y, radius, paint);
		}
		paint.setColor(defaultColor);
		paint.setStrokeWidth(1.0f);
	}
	
	/**
	 * 绘制日期
	 * @param canvas
	 * @param h
	 */
	private void drawDate(Canvas canvas,int width,int h) {
		// Day numbers sit a quarter of the text band above the bottom edge. Each column's guide
		// line runs from topMargin to just above the text band.
		int curY = h-(bottomTextHeight>>2);
		// Columns leave maxLeftTextWidth free on both sides; e.g. width 1280, maxLeftTextWidth 70
		// and 61 days give (1280-140)/61 = 18 px per day.
		int perW = (width-maxLeftTextWidth*2)/dateCount;
		for(int i=0;i<dateCount;i++) {
			int curX = perW*i+maxLeftTextWidth;
			
			String text = String.valueOf(i+1);
			canvas.drawText(text, curX, curY, paint);
			canvas.drawLine(curX, topMargin,curX,curY-bottomTextHeight+error, paint);
		}
	}

	/**
	 * 切换为竖屏显示
	 */
	public void transScreenPortrait() {
		// Switches to eight cells and recomputes perTemp (1.4/8 = 0.175). Points already mapped by
		// setTemps keep their old positions until setTemps runs again.
		count = 8;
		perTemp = (MAX_TEMP-MIN_TEMP)/count;
		isPortrait = true;
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Re-maps readings that were stored before inflation finished.
		if(temps != null) {
			setTemps( temps);
		}
	}

	/**
	 * 转换成像素点,将数据进行映射
	 * @param temps
	 */
	public void setTemps(float[] temps) {
		// Schedules a redraw first; the points below are built in this call, so they exist by the
		// time onDraw runs. Positions use the measured size at this call, so the view must already
		// be measured, and a later resize does not move them.
		invalidate();
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int perW = (width-maxLeftTextWidth*2)/dateCount;
		//纵向每格的像素数
		int perDis = (height-topMargin-bottomTextHeight)/count;
		this.temps = temps;
		temperPoint = new ArrayList<Point>();
		for(int i = 0;i<temps.length;i++) {
			int x = maxLeftTextWidth + perW*i;
			// Negative readings are used by magnitude, and point.value keeps this absolute value.
			float linePoint = Math.abs(temps[i]);
			int y = 0;
			// Readings at or above MAX_TEMP pin to the top line and readings at or below MIN_TEMP
			// pin to the bottom line. A zero reading sits mid-height, e.g. (9*30)/2 = 135 px below
			// topMargin.
			if(linePoint >= MAX_TEMP) {
				y = topMargin;
			} else if(linePoint <= MIN_TEMP&&linePoint>0) {
				y = topMargin+(count)*perDis;
			} else if(linePoint == 0){
			    y = topMargin+(count)*perDis/2;
			} else { 
				//linePoint在MAX_TEMP和MIN_TEMP之间
				y = topMargin+(count)*perDis-(int)((linePoint-(MIN_TEMP))/perTemp*perDis);//由上向下递增
			}
			Point point = new Point(x,y,Point.STATE_NORMAL);
			MyLog.i("point x ="+x+", y = "+y);
			point.value = linePoint;
			temperPoint.add(point);
		}
	}
	
	/**
	 * 绘制拟合点
	 * @param canvas
	 * @param paint
	 */
	private void drawscrollline(Canvas canvas,Paint paint) {
		// Each pair of neighbours is joined by a cubic curve. Both control points share the
		// segment's middle x but keep the start and end y, which gives flat tangents at every
		// point and an S-shaped rise between them.
		List<Point> allPoints = temperPoint;
		int defaultColor = paint.getColor();
		paint.setColor(Color.parseColor("#f1679b"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3f);
		for(int i=0;i<allPoints.size()-1;i++) {
			Point startp = allPoints.get(i);
			Point endp = allPoints.get(i+1);
			int startX =(int) (startp.x+endp.x)/2;
			Point ctrlStart = new Point();
			Point ctrlEnd = new Point();
			ctrlStart.y = startp.y;
			ctrlStart.x = startX;
			ctrlEnd.y = endp.y;
			ctrlEnd.x = startX;
			Path path = new Path();
			path.moveTo(startp.x, startp.y);
			path.cubicTo(ctrlStart.x, ctrlStart.y, ctrlEnd.x, ctrlEnd.y, endp.x, endp.y);
			canvas.drawPath(path, paint);
		}
		// Switches back to fill style before drawing the dots so the circles are filled; points
		// with value 0 get no dot.
		paint.setStrokeWidth(1f);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		for(int j = 0;j<allPoints.size();j++) {
			Point endp = allPoints.get(j);
			if(endp.value != 0 ) {
				canvas.drawCircle(endp.x, endp.y, radius, paint);
			}
		}
		paint.setColor(defaultColor);
	}
}
