/*
 * Draws a horizontally scrollable temperature chart spanning dateCount day columns: gray grid
 * lines, a pink middle line, month and day labels, optional white blocks per column, and pink
 * segments between readings. setTemps maps readings to pixel points and setOutputData supplies the
 * list behind the blocks. onDraw paints the blocks, the horizontal grid, the day columns and the
 * readings, in that order. Dragging scrolls the content and tracks which day column lies under the
 * screen centre. On release, that column snaps to the centre and its index is reported through
 * OnSelectItemListener.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.Point;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LandScapeLineChartView extends ImageView {
	private Paint paint;
	private Context context;
	private int count = 9;
	public int bottomTextHeight = 20;//px
	private int maxLeftTextWidth = 35;//px
	public int topMargin = 10;
	private int textColor = Color.DKGRAY;
	private int textSize = 12;
	private static String format = "%.1f";
	private static float MAX_TEMP = 37.8f;
	private static float MIN_TEMP = 36f;
	private static float MIDDLE_TEMP = 36.6f;
	private Paint linePaint;
	private int radius = 3;
	private int error = 5 ;
	/**
	 * 温度点的记录
	 */
	private List<Point> temperPoint;
	
	private float[] temps;
	
	/**
	 * With count 9 this is 1.8/9 = 0.2 degrees per cell.
	 */
	float  perTemp = (MAX_TEMP-MIN_TEMP)/count;;
	private int dateCount;
	//上个月的总天数
	private int lastDateCount;
	/**
	 * Day column last found under the screen centre during a drag; completeScroll snaps to it.
	 */
	private int currentIndex = 0;
	/**
	 * Finger x from the previous touch event, so each move scrolls by the difference only.
	 */
	private float  lastX;
	private Calendar calendar;
	private List<CylinderData> output;
	
	public void setSelectItemListener(OnSelectItemListener selectItemListener) {
		this.selectItemListener = selectItemListener;
	}
	
	private OnSelectItemListener selectItemListener;

	public LandScapeLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init( context);
	}

	public LandScapeLineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LandScapeLineChartView(Context context) {
		this(context,null);
	}

	private void init( Context context) {
		this.context = context;
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		bottomTextHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomTextHeight, dm);
		maxLeftTextWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxLeftTextWidth, dm);
		MyLog.i(("height = "+getMeasuredHeight())+",maxLeftTextWidth="+maxLeftTextWidth);
		textColor =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textColor, dm);
		textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
		
		topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, topMargin, dm);
		radius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, radius, dm);
		paint = new Paint();
		paint.setColor(Color.parseColor("#bababa"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.0f);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#f1679b"));
		linePaint.setStrokeWidth(1.0f);
		linePaint.setAntiAlias(true);
		
		calendar = Calendar.getInstance();
		Date date = TimeUtil.getToday();
		MyLog.i("year="+date.getYear()+",month = "+date.getMonth()+",date ="+date.getDay());
		// Both counts come from TimeUtil.getMonthTotalDay with the month arguments getMonth() and
		// getMonth()+1 of today's date; dateCount is their sum.
		lastDateCount = TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth());
		dateCount = TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth()+1)+lastDateCount;
	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		
		// The call order sets the layering: background blocks first, then grid lines and day
		// columns, and the readings last, on top.
		drawPeriod(canvas);
		drawOrdinate(canvas,width,height);
		drawDate(canvas);
		drawTempLine(canvas, linePaint);
	}
	
	/**
	 * 纵坐标轴的绘制
	 */
	private void drawOrdinate(Canvas canvas,int width,int height) {
		int lineEnd = height - bottomTextHeight ;
		// Horizontal lines run from the label margin to endX, the x of the last day column, so
		// they end on the last vertical line.
		int perDis = (height-topMargin - bottomTextHeight)/count;
		int perW = (width - maxLeftTextWidth)/dateCount;
		int endX = (dateCount-1)*perW+maxLeftTextWidth;
		for(int i = 0;i<=count;i++) {
			int lineY = perDis*i ;
			int yy = topMargin+lineY;
			// Row 4 (count>>1) is the pink middle line, at 37.8-4*0.2 = 37.0 degrees. The bottom
			// line is 3 px thick and the others 2 px.
			if(i==(count>>1)) {
				linePaint.setStrokeWidth(2f);
				canvas.drawLine(maxLeftTextWidth, yy, endX, yy, linePaint);
				linePaint.setStrokeWidth(3f);
				
			} else {
				if(i == count) {
					paint.setStrokeWidth(3f);
				} else {
					paint.setStrokeWidth(2f);
				}
				canvas.drawLine(maxLeftTextWidth, yy, endX, yy, paint);
			}
			paint.setStrokeWidth(2f);
		}
		
	}
	/**
	 * 横坐标轴的绘制
	 */
	@SuppressWarnings("unused")
	private void drawAbscissa(Canvas canvas,int width,int height) {
	}
	
	/**
	 * 绘制温度点
	 * @param canvas
	 */
	private void drawTempLine(Canvas canvas,Paint paint) {
		int defaultColor = paint.getColor();
		paint.setColor(Color.parseColor("#f1679b"));
		paint.setStrokeWidth(3.0f);
		if(temperPoint == null ) {
			return ;
		}
		for(int i=0;i<temperPoint.size();i++) {
			Point p  = temperPoint.get(i);
			// Points with y 0 are the zero readings from setTemps. They get no dot and no segment
			// to either neighbour, which leaves a gap.
			if(i>0&&(temperPoint.get(i).y >0)&&(temperPoint.get(i-1).y >0) ) {
				canvas.drawLine(temperPoint.get(i-1).x, temperPoint.get(i-1).y, p.x, p.y, paint);
			}
			if(p.y >0)
				canvas.drawCircle(p.x, p.y, radius, paint);
		}
		paint.setColor(defaultColor);
		paint.setStrokeWidth(1.0f);
	}
	
	/**
	 * 绘制日期,并以竖线连接	
	 * @param canvas
	 */
	private void drawDate(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		// curY is the bottom grid line, computed the same way as in drawOrdinate so the vertical
		// lines meet it.
		int perH = (height-topMargin - bottomTextHeight)/count;
		int curY = topMargin+count*perH;
		int h = height-(bottomTextHeight>>2);
		// Columns start at maxLeftTextWidth; e.g. width 1290, maxLeftTextWidth 70 and 61 days give
		// (1290-70)/61 = 20 px per day.
		int perW = (width-maxLeftTextWidth)/dateCount;
		for(int i=0;i<dateCount;i++) {
			int curX = perW*i+maxLeftTextWidth;
			paint.setColor(Color.parseColor("#bababa"));
			
			// The outer columns are drawn 2 px wide and the inner ones 1 px.
			if(i == 0 || i==dateCount-1) {
				paint.setStrokeWidth(2f);
			} else {
				paint.setStrokeWidth(1f);
			}
			canvas.drawLine(curX, topMargin,curX,curY, paint);
			String text ;
			int textDay = i+1;
			// Day numbers restart after the first span: with lastDateCount 30, index 35 shows 6.
			if(textDay<=lastDateCount) {
				textDay = (i+1);
			} else {
				textDay = (i+1-lastDateCount);
			}
			if(i == 0) {
				// Calendar.MONTH is zero-based, so for the first column it already equals the
				// previous month's one-based number, e.g. 4 in May; January (0) shows 12. The
				// month string resource is appended.
				int month = (calendar.get(Calendar.MONTH)-1)<0?12:calendar.get(Calendar.MONTH);
				text = month+(context.getString(R.string.month));
			} else if(i == lastDateCount) {
				// Column lastDateCount shows the current month's one-based number, MONTH+1.
				int month = (calendar.get(Calendar.MONTH)+1)==0?12:(calendar.get(Calendar.MONTH)+1);
				text = month+(context.getString(R.string.month));
			} else{
				text = String.valueOf(textDay);
			}
			
			paint.setStrokeWidth(1f);
			paint.setColor(Color.parseColor("#333333"));
			canvas.drawText( text, curX, h , paint);
			
		}
		// Returns paint to the gray 2 px state; drawOrdinate draws with it on the next frame and
		// never sets the colour itself.
		paint.setStrokeWidth(2f);
		paint.setColor(Color.parseColor("#bababa"));
		
	}
	
	/**
	 * 绘制周期背景
	 * @param canvas
	 */
	private void drawPeriod(Canvas canvas) {
		// Nothing is drawn until setOutputData has supplied a list, and setOutputData does not
		// trigger a redraw itself.
		if(output == null) {
			return ;
		}
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias( true);
		Paint linePaint = new Paint();
		paint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(1.0f);
		linePaint.setAntiAlias(true);
		int height = this.getHeight();
		int width = this.getWidth();
		int perW = (width-maxLeftTextWidth)/dateCount;
		int perH = (height-topMargin - bottomTextHeight)/count;
		int curY = topMargin+count*perH;
		// Entry i fills a white block over column i, perW wide, from topMargin down to the bottom
		// grid line.
		for(int i=0;i<output.size();i++) {
			CylinderData data = output.get(i);
			int curX = perW*i+maxLeftTextWidth;
			RectF rect = new RectF();
			rect.left = curX;
			rect.top = topMargin;
			rect.right = curX+perW;
			rect.bottom = curY;
			canvas.drawRect(rect,  paint);
		}
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(temps != null) {
			setTemps( temps);
		}
		// Stores the current list again; this has no other effect.
		setOutputData(output);
		
	}

	/**
	 * 转换成像素点,将数据进行映射
	 * @param temps
	 */
	public void setTemps(float[] temps) {
		// Schedules a redraw, then builds the points. Positions use the measured size at this
		// call, so the view must be measured first, and a resize does not re-map them.
		invalidate();
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int perW = (width-maxLeftTextWidth)/dateCount;
		//纵向每格的像素数
		int perDis = (height-topMargin-bottomTextHeight)/count;
		this.temps = temps;
		temperPoint = new ArrayList<Point>();
		
		for(int i = 0;i<temps.length;i++) {
			int x = maxLeftTextWidth + perW*i;
			// Negative readings map the same as positive ones of equal magnitude.
			float linePoint = Math.abs(temps[i]);
			int y;
			if(linePoint >= MAX_TEMP) {
				y = topMargin;
			} else if(linePoint <= MIN_TEMP&&linePoint>0) {
				y = topMargin+(count)*perDis;
			} else if(linePoint == 0){
			    // Zero readings get y 0, which drawTempLine treats as missing.
			    y = 0;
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
	 * 设置数据
	 * @param output
	 */
	public void setOutputData(List<CylinderData> output) {
		this.output = output;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops ancestors from taking over the gesture so horizontal drags reach this view;
		// returning true consumes every event.
		if(getParent()!=null) {
		    getParent().requestDisallowInterceptTouchEvent(true);
		}
		MyLog.i("event x= "+event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			doMove(event);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			completeScroll(event);
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}


	private void doMove(MotionEvent event) {
		// Scrolls by the negated finger movement so the content follows the finger.
		float diff = event.getX()-lastX;
		lastX = event.getX();
		scrollBy( -(int)diff, 0);
		// realX is the screen centre in content coordinates, and the loop picks the column whose x
		// lies within half a column of it. E.g. screenWidth 1080, scrollX 205, maxLeftTextWidth
		// 70, perW 20 give realX 745; column 34 at 750 differs by 5 and is chosen. If no column
		// matches, currentIndex keeps its value.
		int centerX = App.screenWidth/2;
		int realX = centerX+getScrollX();
		int perW = (getWidth()-maxLeftTextWidth)/dateCount;
		for(int i=0;i<dateCount;i++) {
			int cha = i*perW+maxLeftTextWidth-realX;
			if(Math.abs(cha)<perW/2) {
				currentIndex = i;
				if(selectItemListener!=null) {
					selectItemListener.onSelectItem(currentIndex);
				}
				break;
			}
		}
	}
	
	private void completeScroll(MotionEvent event) {
		//除去margin的放置第一天
		int halfScreen = App.screenWidth/2-maxLeftTextWidth;
		int perW = (getWidth()-maxLeftTextWidth)/dateCount;
		
		MyLog.i("getScrollX = "+getScrollX());
		// Returns to scroll 0 when dragged past the left limit and clamps at half the view width
		// on the right. Otherwise it snaps the chosen column under the screen centre. E.g. index
		// 34, perW 20, screen 1080, maxLeftTextWidth 70 give halfScreen 470 and scrollX 210; the
		// centre is then 540+210 = 750 = 34*20+70.
		if(getScrollX()<=-halfScreen) {
			scrollTo(0, 0);
		}  else if(getScrollX()>=getWidth()/2){
			scrollTo(getWidth()/2, 0);
		}else {
			scrollTo(currentIndex*perW-halfScreen,0);
			if(selectItemListener!=null) {
				selectItemListener.onSelectItem(currentIndex);
			}
		}
	}
	
	/**
	 * Receives the day column index picked during a drag, and again after the snap on release.
	 */
	public static interface OnSelectItemListener {
		void onSelectItem(int selectedIndex);
	}

	
}
