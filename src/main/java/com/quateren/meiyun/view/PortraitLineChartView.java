/*
 * Draws a scrollable chart of daily temperatures across two consecutive months: per-day background
 * shading from CylinderData states, vertical day lines with date labels, a polyline of readings,
 * and horizontal grid lines. init fixes the pixel metrics and dateCount, setTemps turns readings
 * into pixel Points from the view's measured size, and onDraw renders the layers from those points
 * and from output. All drawing steps share one geometry: columns (width - maxLeftTextWidth) /
 * dateCount pixels wide starting at maxLeftTextWidth, and count rows between topMargin and
 * bottomTextHeight. Dragging scrolls the view, reports the column nearest the screen centre to
 * OnSelectItemListener, and on release snaps that column to the centre.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 竖屏曲线图
 */
public class PortraitLineChartView extends ImageView {

    /** 最高体温 */
    private static float MAX_TEMP = 37.8f;
    /** 最低体温 */
    private static float MIN_TEMP = 36.0f;
    /** 体温输出格式化 */
    private static String format = "%.1f";
    private Context context;
    /** 间隔显示温度 */
    private static float MIDDLE_TEMP = 36.6f;

    /** 容器总间格数 */
    private int count = 18;
    /** 每个间隔代表的数值 */
    float perTemp = (MAX_TEMP - MIN_TEMP) / count;
    /** 画笔 */
    private Paint paint;

    /** 底部长度 */
    public int bottomTextHeight = 20;
    /** 主刻度值总长度 */
    private int maxLeftTextWidth = 35;
    /** 上边边界*/
    public int topMargin = 10;
    /** 温度折线的画笔*/
    private Paint linePaint;
    /** 文字颜色*/
    private int textColor = Color.DKGRAY;
    /*** 字体大小*/
    private int textSize = 9;
    /** 温度的点集合*/
    private List<Point> temperPoint;
    /** 日程引用*/
    private Calendar calendar;
    /** 日期总数*/
    private int dateCount;

    /**
     * Day count TimeUtil gives for the first month; column index lastDateCount is where the second
     * month's day 1 starts.
     */
    private int lastDateCount;
    /** 温度数据*/
    private float[] temps;

    private boolean isPortrait;

    /**
     * Radius of each reading's dot, converted from sp to pixels in init.
     */
    private int radius = 2;

    /**
     * Finger x from the previous touch event, so each move scrolls by only the delta since then.
     */
    private float lastX;

    /**
     * Column found nearest the screen centre during a drag; completeScroll snaps to it.
     */
    private int currentIndex;

    /**
     * Per-day states for the background shading, entry i belonging to column i; null draws no
     * shading.
     */
    private List<CylinderData> output;

    private int error = 5;

    /**
     * Receives the column index chosen during a drag, and again when the release snaps to it.
     */
    public interface OnSelectItemListener{
        void onSelectItem(int i);
    }

    private OnSelectItemListener selectItemListener;

    public void setSelectItemListener(OnSelectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    /**
     * Every constructor chains to this one, so init runs once per instance and converts the dp and
     * sp defaults of the fields to pixels.
     */
    public PortraitLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        currentIndex = 0;
        init(context);
    }

    public PortraitLineChartView(Context context){
        this(context, null);
    }

    public PortraitLineChartView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    private void init(Context context){
        this.context = context;

        // The layout fields start out in dp or sp and become pixels here; running the conversion
        // again would scale them a second time.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        bottomTextHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, bottomTextHeight, dm);

        maxLeftTextWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, maxLeftTextWidth, dm);
        MyLog.i("height = " + getMeasuredHeight() + ",maxLeftTextWidth=" + maxLeftTextWidth);
        textColor = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, textColor, dm);
        textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, topMargin, dm);
        radius = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, radius, dm);

        // Shared paint for grid lines and date labels; drawDate changes its colour and sets it
        // back to the value set here before drawOrdinate uses it.
        paint = new Paint();
        paint.setColor(Color.parseColor("#999999"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#f1679b"));
        linePaint.setStrokeWidth(1);
        linePaint.setAntiAlias(true);

        calendar = Calendar.getInstance();

        // dateCount is the sum of the day counts TimeUtil returns for today's month index and the
        // next one, so the x axis holds two months of columns; e.g. 30 and 31 give 61 columns.
        Date date = TimeUtil.getToday();
        MyLog.i("year=" + date.getYear() + ",month = " + date.getMonth() + ",date =" + date.getDay());
        lastDateCount = TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth());
        dateCount = TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth() + 1);
        dateCount += lastDateCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers are drawn back to front: shading, day lines and labels, the reading line, then
        // the horizontal grid on top.
        final int height = getHeight();
        final int width = getWidth();

        drawPeriod(canvas);
        drawDate(canvas);
        drawTempLine(canvas, linePaint);
        drawOrdinate(canvas, width, height);
    }

    /**
     * 画背景线条
     * @param canvas canvas
     * @param width 宽度
     * @param height 高度
     */
    private void drawOrdinate(Canvas canvas, int width, int height){

        int bottomY = height - bottomTextHeight;
        // Integer division leaves any remainder of the height below the last grid line; e.g.
        // height 400 with topMargin 10 and bottomTextHeight 20 gives 370 / 18 = 20 px rows and 10
        // px unused.
        int perDis = (height - topMargin - bottomTextHeight )/count;
        int perWidth = (width - maxLeftTextWidth) / dateCount;

        // Lines stop at the left edge of the last day column rather than running the full width.
        int endX = maxLeftTextWidth + (dateCount - 1) * perWidth;
        // Uses <= so count rows give count + 1 lines, top and bottom included.
        for(int i = 0; i <= count; i++){
            int curY = perDis * i;
            //横轴线条
            int pointY1 = topMargin + curY;
            canvas.drawLine(maxLeftTextWidth, pointY1, endX, pointY1, paint);
        }
    }

    private void drawAbscissa(Canvas canvas, int width, int height){


    }

    /**
     * 画温度折线
     * @param canvas Canvas
     * @param paint 温度折线画笔
     */
    private void drawTempLine(Canvas canvas, Paint paint){
        // Borrows the caller's paint: its colour and stroke width are changed for the line, then
        // the colour is restored and the width reset to 1.
        int old = paint.getColor();
        paint.setColor(Color.parseColor("#f1679b"));
        paint.setStrokeWidth(3);
        if(temperPoint == null){
            return ;
        }
        for(int i = 0; i < temperPoint.size(); i++){
            Point point = temperPoint.get(i);

            // A y of 0 marks a missing reading, so a segment is drawn only when both ends have
            // data and gaps break the line.
            if(i>0 && temperPoint.get(i).y > 0 && temperPoint.get(i-1).y > 0){
                canvas.drawLine(temperPoint.get(i-1).x, temperPoint.get(i-1).y, point.x, point.y, paint);
            }
            if(point.y > 0) {
                canvas.drawCircle(point.x, point.y, radius, paint);
            }
        }
        paint.setColor(old);
        paint.setStrokeWidth(1);
    }

    private void drawDate(Canvas canvas){

        int width = getWidth();
        int height = getHeight();

        // bottomY matches the last horizontal grid line drawn by drawOrdinate, and labels sit a
        // quarter of bottomTextHeight above the view's bottom edge.
        int perDis = (height - topMargin - bottomTextHeight )/count;
        int bottomY = topMargin + count * perDis;
        int bottomTextY = height - bottomTextHeight / 4;
        int perWidth = (width - maxLeftTextWidth) / dateCount;
        int curY = topMargin;

        paint.setColor(Color.parseColor("#666666"));
        for(int i = 0; i < dateCount; i++){
            int curX = maxLeftTextWidth + perWidth * i;

            // Only every second day gets a line and label, plus column lastDateCount so the second
            // month's first day is marked even when it falls on an odd index.
            if(i % 2 ==0 || i == lastDateCount) {
                //纵轴线条
                canvas.drawLine(curX, curY, curX, bottomY, paint);
                // Day numbers restart after lastDateCount: with lastDateCount 30, column 32 is
                // labelled 3.
                int date = i + 1 > lastDateCount ? i + 1 - lastDateCount : i + 1;
                String s = String.valueOf(date);
                // The first column of each month shows a month/1 label built from calendar instead
                // of a day number.
                if(i == 0){
                    int month = calendar.get(Calendar.MONTH) - 1;
                    month = month < 0 ? 12 : calendar.get(Calendar.MONTH);
                    s = month + "/1";
                }else if(i == lastDateCount){
                    int month = calendar.get(Calendar.MONTH) + 1;
                    month = month == 0 ? 12 : calendar.get(Calendar.MONTH) + 1;
                    // The leading spaces push this centre-aligned label to the right of its line.
                    s = "   " + month + "/1";
                }
                canvas.drawText(s, curX, bottomTextY, paint);
            }
        }
        // Restores the paint colour that drawOrdinate draws with.
        paint.setColor(Color.parseColor("#999999"));
    }

    /**
     * draw period
     * @param canvas Canvas
     */
    private void drawPeriod(Canvas canvas){

        if(output == null){
            return;
        }
        Paint period1 = new Paint();
        period1.setColor(Color.parseColor("#ffeaf2"));
        period1.setStrokeWidth(1);
        period1.setAntiAlias(true);

        Paint period2 = new Paint();
        period2.setColor(Color.parseColor("#eff0ff"));
        period2.setStrokeWidth(1);
        period2.setAntiAlias(true);

        int height = getHeight();
        int width = getWidth();

        int perWidth = (width - maxLeftTextWidth) / dateCount;
        int perDis = (height - topMargin - bottomTextHeight )/count;
        int curY = topMargin + count * perDis;


        for(int i = 0; i < output.size(); i++){

            CylinderData itemData = output.get(i);
            // Entry i shades column i, one perWidth wide, from topMargin down to the last grid
            // line.
            int left = maxLeftTextWidth + perWidth * i;
            RectF itemRect = new RectF();
            itemRect.left = left;
            itemRect.top = topMargin;
            itemRect.right = (left + perWidth);
            itemRect.bottom = curY;
            // State 0 uses period1, states 2 and 4 share period2, and any other state leaves the
            // column unshaded.
            if(itemData.state == 0){
                canvas.drawRect(itemRect, period1);
            }else if(itemData.state == 2){
                canvas.drawRect(itemRect, period2);
            }else if(itemData.state == 4){
                canvas.drawRect(itemRect, period2);
            }

        }
    }

    /**
     * 竖屏后的折线图的温度分格
     */
    public void transScreenPortrait(){
        // Halves the rows to 9, so each row spans 0.2 degrees; points already built by setTemps
        // keep the old row spacing until setTemps runs again.
        count = 9;
        perTemp = (MAX_TEMP - MIN_TEMP) / count;
        isPortrait = true;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With null temps this only installs an empty point list.
        setTemps(temps);
        setOutputData(output);
    }

    /**
     * Points come from the size measured at call time and onDraw does not recompute them, so they
     * match the grid only for the size measured when this ran.
     */
    public void setTemps(float[] temps){
        // invalidate only schedules a redraw, so the points built below are ready by the time
        // onDraw runs.
        invalidate();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int perWidth = (width - maxLeftTextWidth) / dateCount;
        int perDis = (height - topMargin - bottomTextHeight )/count;

        this.temps = temps;
        //温度数据
        temperPoint = new ArrayList<Point>();
        if(temps == null){
            return;
        }
        for(int i = 0; i < temps.length; i++){
            int x1 = maxLeftTextWidth + perWidth * i;
            // The absolute value is taken, so a negative reading plots and is stored like its
            // positive value.
            float d = Math.abs(temps[i]);
            int y = 0;
            // Readings at or above MAX_TEMP pin to the top line, readings above 0 and up to
            // MIN_TEMP pin to the bottom line, and 0 gets y 0, the marker drawTempLine skips.
            if(d >= MAX_TEMP){
                y = topMargin ;
            }else if(d <= MIN_TEMP && d > 0){
                y = topMargin + count * perDis;
            }else if(d == 0){
                y = 0;
            }else{
                // Rows above the bottom = (d - MIN_TEMP) / perTemp; with 18 rows of 20 px and
                // topMargin 10 the bottom is at 370, so 37.0 lands about 10 rows up, near y 170.
                y = topMargin + count * perDis - (int)((d - MIN_TEMP) / perTemp * perDis);
            }
            Point point = new Point(x1, y, Point.STATE_NORMAL);
            MyLog.i("point x =" + x1 + ", y = " + y);
            point.value = d;
            temperPoint.add(point);
        }
        // Starts the view scrolled right by the screen width minus the label margin.
        scrollTo(App.screenWidth - maxLeftTextWidth, 0);
    }

    public void setOutputData(List<CylinderData> output){
        this.output = output;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Keeps the parent from intercepting so an enclosing scroll container does not take over
        // the horizontal drag; returning true below keeps the whole gesture here.
        if(getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        MyLog.i("event x= " + event.getX());

        switch (event.getAction()){

            case MotionEvent.ACTION_MOVE:{
                doMove(event);
                invalidate();
            }
            break;

            case MotionEvent.ACTION_UP:{
                completeScroll(event);
                invalidate();
            }
            break;

            case MotionEvent.ACTION_DOWN:{
                lastX = event.getX();
            }
            break;
        }
        return true;
    }

    private void doMove(MotionEvent event){

        // scrollBy moves content opposite to the finger, hence the negated delta.
        float toScroll = event.getX() - lastX;
        lastX = event.getX();
        scrollBy(-(int)toScroll, 0);
        // halfWidth holds the full screen width; adding half of it to getScrollX gives the content
        // x at the screen centre.
        int halfWidth = App.screenWidth;
        int scrollx = getScrollX() + halfWidth / 2;
        int perWidth = (getWidth() - maxLeftTextWidth) / dateCount;

        // The first column whose left edge lies within half a column of that centre becomes
        // currentIndex; e.g. scrollX 305, screen width 720, maxLeftTextWidth 70 and perWidth 20
        // give a centre of 665, and column 30 at x 670 is 5 px away, so index 30 is reported.
        for(int i = 0; i < dateCount; i++) {

            int x = maxLeftTextWidth + perWidth * i - scrollx;
            if(Math.abs(x) < perWidth / 2){
                currentIndex = i;
                if(selectItemListener != null) {
                    selectItemListener.onSelectItem(currentIndex);
                }
                break;
            }
        }
    }

    private void completeScroll(MotionEvent event){

        int halfWidth = App.screenWidth;
        // Scrolling to i * perWidth - dx puts content x maxLeftTextWidth + i * perWidth, the left
        // edge of column i, at the screen centre.
        int dx = halfWidth / 2 - maxLeftTextWidth;
        int perWidth = (getWidth() - maxLeftTextWidth) / dateCount;
        MyLog.i("getScrollX = " + getScrollX());
        // Past the left end the view rests at -20; at or past width / 2 + dx it clamps there;
        // otherwise it snaps to currentIndex and reports it.
        if(getScrollX() <= 0){

            scrollTo(-20, 0);

        }else if(getScrollX() >= getWidth() / 2 + dx){

            scrollTo(getWidth() / 2 + dx, 0);

        }else {

            scrollTo(currentIndex * perWidth - dx, 0);

            if(selectItemListener != null) {
                selectItemListener.onSelectItem(currentIndex);
            }
        }
    }

}
