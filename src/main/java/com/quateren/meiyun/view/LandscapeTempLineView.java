/*
 * Draws a horizontally scrollable chart with date labels along the bottom, a colored column band
 * for each CylinderData entry, and a polyline with dots through the supplied temperature points.
 * onDraw paints the labels first, then the bands, then the line, so the line lies over the bands.
 * init converts the sizes from dp to pixels once, at construction. Callers hand in points with
 * setTemperPoint and bands with setOutputData. A horizontal drag scrolls the view and reports the
 * cell index nearest the screen's middle to the OnSelectItemListener, and lifting the finger snaps
 * the scroll to that index.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.Point;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import config.MyConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class LandscapeTempLineView extends ImageView {
	/**
	 * Called with the cell index nearest the screen's middle, both during a drag and after the
	 * snap on lift; after the lift the index is held between 4 and 55.
	 */
	public interface OnSelectItemListener {
		void onSelectItem(int index);
	}

	// 顶部的值
	public int temp_margin = 300;
	// 每个格子的宽度
	public int per_width;
	/**
	 * Pixels per whole degree, set in init by integer division of the usable height by
	 * MyConfig.MAX_TEMP - MyConfig.MIN_TEMP, so those two must differ.
	 */
	public int per_temp_height;
	// 每个格子的高度
	private int per_height;
	//排卵期行的高度
	public int per_saliva_height;
	public int textSize = 35;
	public int baseY = 120;
	public int saliva_margin = 500;
	// 上下间距
	public int top_margin;
	// 表格的基准温度
	public int baseTemp = 36;

	private Context context;

	/**
	 * Number of cells that drawCoordinate labels and that the touch code searches when finding the
	 * centered cell.
	 */
	private int length = 30;
	private int dateY = 70;
	private int weekY = 30;
	private int right_margin = 100;
	private int height;
	private int screenWidth;
	private int lineBold = 3;
	private Date today = new Date();
	/**
	 * setTemperPoint stores the caller's list itself, so later changes to that list appear on the
	 * next draw.
	 */
	private List<Point> temperPoint = new ArrayList<Point>();
	private List<Point> salivaPoint = new ArrayList<Point>();

	private Paint paint = new Paint();
	private Paint textPaint = new Paint();
	private Paint salivaLinePaint = new Paint();
	private float lastX;
	private int currentIndex;

	private OnSelectItemListener selectItemListener;

	public void setSelectItemListener(OnSelectItemListener selectItemListener) {
		this.selectItemListener = selectItemListener;
	}

	public void setLength(int length) {

		this.length = length;

	}

	public int getLength() {

		return length;

	}

	public LandscapeTempLineView(Context context){

		this(context, null);

	}

	public LandscapeTempLineView(Context context, AttributeSet attrs){

		this(context, attrs, 0);

	}

	public LandscapeTempLineView(Context context, AttributeSet attrs, int defStyle){

		super(context, attrs, defStyle);
		this.context = context;
		init();

	}

	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Chart height is half the screen height less the title bar dimension and 40 pixels, and
		// is fixed at construction rather than taken from the laid-out size.
		int titleHeight = (int) (getResources().getDimension(R.dimen.public_titlt_height));
		height = dm.heightPixels / 2 - titleHeight - 40;

		right_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		baseY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		defaultTempY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		temp_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		saliva_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, getResources().getDisplayMetrics());
		weekY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		dateY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		screenWidth = dm.widthPixels;
		per_temp_height = (height - top_margin - baseY) / (MyConfig.MAX_TEMP - MyConfig.MIN_TEMP);
		radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		per_saliva_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		per_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		per_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		baseLine = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		// tempLinePaint and rectPaint are declared further down, but their field initializers run
		// before this constructor body, so they are already non-null here.
		tempLinePaint.setColor(Color.parseColor("#f1679b"));
		tempLinePaint.setAntiAlias(true);
		tempLinePaint.setStrokeWidth(per_saliva_height);
		tempLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#cccccc"));
		paint.setAntiAlias(true);
		textPaint.setStrokeWidth(1);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		salivaLinePaint.setStrokeWidth(1);
		salivaLinePaint.setColor(Color.parseColor("#4cf1679b"));
		salivaLinePaint.setAntiAlias(true);
		salivaLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		rectPaint.setColor(Color.parseColor("#6a71d6"));
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		drawCoordinate(canvas);
		drawPeriod(canvas);
		drawTempLine(canvas);

	}

	private void drawPeriod(Canvas canvas){
		if (output == null || temperPoint.size() == 0) {
			return;
		}

		RectF rect;
		CylinderData data;
		int curX;
		for (int i = 0; i < output.size(); i++) {
			data = output.get(i);
			// Entry i sits DISPLAY_COUNT - i + 1 cells left of the right edge, so entry 0 is
			// leftmost and each later entry moves one cell to the right; for i = 3 the band's left
			// edge is getWidth() - per_width * (DISPLAY_COUNT - 2).
			int arrayIndex = MyConfig.DISPLAY_COUNT - i + 1;
			curX = getWidth() - per_width * arrayIndex;
			rect = new RectF();
			rect.left = curX;
			rect.top = 0;
			rect.right = curX + per_width;
			rect.bottom = getHeight() - baseY;
			// State 0 uses salivaLinePaint and states 2 and 4 use rectPaint; any other state
			// leaves the column empty.
			if (data.state == 0) {
				canvas.drawRect(rect, salivaLinePaint);

			} else if (data.state == 2 || data.state == 4) {
				canvas.drawRect(rect, rectPaint);
			}

		}

	}

	private void drawTempLine(Canvas canvas){
			// The loop covers every point, so the last point gets its segment and dot.
			for (int i = 0; i < temperPoint.size(); i++) {
				Point point = temperPoint.get(i);
				if (i > 0) {
					// Every y is lifted by twice baseLine, so with baseLine at 90 px a point
					// stored at y = 300 is drawn at 120.
					canvas.drawLine(temperPoint.get(i - 1).x,
							temperPoint.get(i - 1).y - baseLine * 2, point.x,
							point.y - baseLine * 2, tempLinePaint);

				}
				// Points whose value is 0 still join the line but get no dot.
				if (point.value != 0) {
					canvas.drawCircle(point.x, point.y - baseLine * 2, radius,
							tempLinePaint);

				}

			}


	}

	private void drawCoordinate(Canvas canvas) {
		if (temperPoint.size() == 0) {
			return;
		}

		int width = getWidth();

		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		for (int i = 0; i < length; i++) {
			// Cells count from the right, with cell 0 at width - per_width, and since textPaint
			// centers text, each label is centered on its cell's left edge.
			int curX = width - per_width * (i + 1);

			// TimeUtil gets the offset DISPLAY_COUNT / 2 - i, so the rightmost cell gets the
			// largest offset and each cell further left gets one less.
			Date date = TimeUtil.getAnyDayFromToday((MyConfig.DISPLAY_COUNT / 2) - i);
			int dateNum = date.getDate();
			if (dateNum == 1) {
				String dateStr = sdf.format(date);
				canvas.drawText(dateStr, curX, getHeight() - dateY, textPaint);
			} else if (dateNum == 8 || dateNum == 15 || dateNum == 22) {
				String dateStr = String.valueOf(dateNum);
				canvas.drawText(dateStr, curX, getHeight() - dateY, textPaint);
			}
		}

		int pageVouners = getHeight() / per_height;
	}

	public List<Point> getTemperPoint() {
		return temperPoint;
	}

	public void setTemperPoint(List<Point> temperPoint) {
		this.temperPoint = temperPoint;
	}

	public List<Point> getSalivaPoint() {
		return salivaPoint;

	}

	public void setSalivaPoint(List<Point> salivaPoint) {
		this.salivaPoint = salivaPoint;
	}

	// 行经期
	private Paint rectPaint = new Paint();

	public int baseLine = 36;
	int radius = 10;
	private int defaultTempY;

	private List<CylinderData> output;
	Paint tempLinePaint = new Paint();

	public void setOutputData(List<CylinderData> output){
		this.output = output;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if (getParent() != null) {
			// Keeps an enclosing scroll container from taking over the drag, so horizontal moves
			// keep arriving here.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		MyLog.i("event x= " + event.getX());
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
		}
		return true;

	}

	private void doMove(MotionEvent event){
		float x = event.getX();
		float deltaX = x - lastX;
		lastX = event.getX();
		scrollBy(-(int) deltaX, 0);

		// offset is the scroll position of the screen's middle, and cell i counts as centered when
		// per_width * i lies within per_width / 2 of it; with per_width 30 and screenWidth 1080 at
		// scroll 0, offset 540 picks i = 18. If no cell matches, nothing is reported and
		// currentIndex keeps its value.
		int offset = getScrollX() + screenWidth / 2;
		for (int i = 0; i < length; i++) {
			int distance = per_width * i - offset;
			if (Math.abs(distance) < per_width / 2) {
				currentIndex = i;
				if (selectItemListener != null) {
					selectItemListener.onSelectItem(currentIndex);

				}
				break;
			}

		}
	}

	private void completeScroll(MotionEvent event){
		if (temperPoint.size() == 0) {
			return;
		}

		// 找出离屏幕中线最近的格子
		int offset = getScrollX() + screenWidth / 2;
		for (int i = 0; i < length; i++) {
			int distance = per_width * i - offset;
			if (Math.abs(distance) < per_width / 2) {
				currentIndex = i;
				if (currentIndex < 4) {
					currentIndex = 4;

				}
				if (currentIndex > 55) {
					currentIndex = 55;

				}
				MyLog.i("offset = " + offset + ",distance = " + distance
						+ ",currentIndex = " + currentIndex);
				break;
			}

		}
		if (currentIndex == 0) {
			currentIndex = 4;

		}

		// All three branches land on the same target, temperPoint.get(0).x - screenWidth / 2 +
		// (currentIndex - 30) * per_width; with x 600, screenWidth 1080, per_width 30 and index
		// 35, that is 600 - 540 + 150 = 210.
		if (getScrollX() <= 0) {
			scrollTo((int) temperPoint.get(0).x - screenWidth / 2
					- (30 - currentIndex) * per_width,
					0);
		} else if (getScrollX() >= getWidth()) {
			scrollTo((int) temperPoint.get(0).x - screenWidth / 2
					+ (currentIndex - 30) * per_width,
					0);

		} else {
			if (currentIndex > 30) {
				scrollTo(
						(int) temperPoint.get(0).x
								- screenWidth
								/ 2
								+ (currentIndex - 30)
								* per_width, 0);
			} else {
				scrollTo(
						(int) temperPoint.get(0).x
								- screenWidth
								/ 2
								- (30 - currentIndex)
								* per_width, 0);
			}

		}

		if (selectItemListener != null) {
			selectItemListener.onSelectItem(currentIndex);

		}
	}

	/**
	 * 绘制曲线和圆点
	 * **/
	private void drawscrollline(Canvas canvas, Paint paint) {

		List<Point> ps = this.temperPoint;

		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < ps.size() - 1; i++) {
			Point startp = ps.get(i);
			Point endp = ps.get(i + 1);
			// Both control points share the x midway between the two ends and keep the y of their
			// own end, so each segment is an S-curve that leaves and enters its points
			// horizontally; from (0,100) to (40,60) the controls are (20,100) and (20,60).
			int wt = (int) (startp.x + endp.x) / 2;
			Point p3 = new Point();
			Point p4 = new Point();
			p3.y = startp.y;
			p3.x = wt;
			p4.y = endp.y;
			p4.x = wt;

			Path path = new Path();
			path.moveTo(startp.x, startp.y);
			path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		int defaultColor = paint.getColor();
		for (int i = 0; i < ps.size(); i++) {
			Point endp = ps.get(i);
			if (endp.value != 0) {
				paint.setColor(defaultColor);
				canvas.drawCircle(endp.x, endp.y, radius, paint);
			}

		}
		paint.setColor(defaultColor);

	}




}
