/*
 * An ImageView that draws a scrollable temperature chart: a vertical day grid with alternate
 * shaded columns and sparse date labels, horizontal guide rows, coloured background columns from
 * the CylinderData list, and a line joining the temperature points with dots on points of nonzero
 * value. Callers supply pixel points through setTemperPoint and period data through setOutputData.
 * onDraw paints grid, then period columns, then the line, so each later layer covers the earlier
 * ones. A horizontal drag scrolls the view and maps the content x at the screen's middle to a
 * column index reported to OnSelectItemListener; on release the view snaps to that index relative
 * to the first temperature point.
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

/**
 * 体温线view
 */
@Deprecated
public class NewTempLineView extends ImageView {
    /**
     * Entry i fills one column; state 0 is painted with salivaLinePaint, states 2 and 4 with
     * rectPaint, and any other state leaves the column empty.
     */
    private List<CylinderData> output; //每天的周期数据

    /**
     * Set in init to half the screen height minus the title bar height and 40 px, and used only to
     * derive per_temp_height; the draw methods measure the view with getHeight instead.
     */
    private int height; //视图的最大范围(高)
    private int screenWidth; //屏幕宽度
    /**
     * Column index picked by doMove or completeScroll; completeScroll clamps it to 4..55 and
     * treats 0 as nothing selected.
     */
    private int currentIndex;//记录当前所选择第几个点（日期）
    /**
     * X of the previous touch event, set on ACTION_DOWN and moved on each ACTION_MOVE so every
     * move scrolls only by the change since the last event.
     */
    private float lastX;

    private OnSelectItemListener selectItemListener;

    /**
     * Column width in pixels, shared by the grid, the period columns and the touch hit test.
     */
    public int per_width; //每格宽度(像素)

    private int per_height;//每格所占高度。

    private int defaultTempY;
    public int top_margin;//最外框的外进（距离边绝对距离）
    public int temp_margin = 300;


    public int textSize = 35;
    private int lineBold = 3;
    public int baseY = 120;//坐标原点y的位置
    /**
     * Overwritten in init with 30dp; drawTempLine raises every point by twice this amount.
     */
    public int baseLine = 36;//温度线的基准偏移
    public int saliva_margin = 500;
    private int right_margin = 100;
    public int per_saliva_height;
    public int per_temp_height; //体温每度所占像素高
    private int weekY = 30;//星期的高
    private int dateY = 70;//日期文字距底部的高
    public int baseTemp = 36;//默认起始温度基准
    private int radius = 10;

    /**
     * Used for both the line segments and the dots, with a stroke as wide as per_saliva_height.
     */
    Paint tempLinePaint = new Paint();

    private Date today;//今天

    /**
     * 页面具体参数
     */
    private int length = 30;

    private Paint textPaint;
    private Paint paint;
    private Paint rectPaint;

    /**
     * Points already in view pixel coordinates; a point whose value is 0 is still joined into the
     * line but gets no dot.
     */
    private List<Point> temperPoint; //所有体温点的list

    private List<Point> salivaPoint; //口水点的list

    private Paint salivaLinePaint;

    private Context context;

    public interface OnSelectItemListener {
        void onSelectItem(int selectItem);
    }

    public NewTempLineView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NewTempLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewTempLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSelectItemListener(OnSelectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }


    /**
     * 初始化数据
     */
    private void init() {
        temperPoint = new ArrayList<>();
        salivaPoint = new ArrayList<>();
        paint = new Paint();
        rectPaint = new Paint();
        salivaLinePaint = new Paint();
        textPaint = new Paint();

        today = new Date();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int titleHeight = (int) (getResources().getDimension(R.dimen.public_titlt_height));
        height = (dm.heightPixels / 2) - titleHeight - 40; //减去标题栏高度和边距

        // These dp values replace the field initialisers, converted to pixels with the display
        // density.
        right_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        baseY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        defaultTempY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        temp_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        saliva_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, getResources().getDisplayMetrics());
        weekY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        dateY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer pixels per degree; at density 3 with a 776 px height, top_margin 30 and baseY
        // 150, the 596 px left are divided by the configured range and any remainder is dropped.
        per_temp_height = (height - top_margin - baseY) / (MyConfig.MAX_TEMP - MyConfig.MIN_TEMP);

        radius = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));//粗体温点
        per_saliva_height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        per_width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));//每格宽度
        per_height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        baseLine = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));//基准线

        tempLinePaint.setColor(Color.parseColor("#f1679b"));
        tempLinePaint.setAntiAlias(true);
        tempLinePaint.setStrokeWidth(per_saliva_height);
        tempLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);//设置实心

        paint.setStrokeWidth(2);//控制线的粗细
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setAntiAlias(true);//抗锯齿,画圆更清晰

        textPaint.setStrokeWidth(1);//设置粗度
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(textSize);//设定文字大小
        textPaint.setTextAlign(Paint.Align.CENTER);//文字对齐方式
        textPaint.setAntiAlias(true);//消除锯齿


        salivaLinePaint.setStrokeWidth(1);//设置线条粗度
        // The leading alpha byte makes this fill translucent.
        salivaLinePaint.setColor(Color.parseColor("#4cf1679b"));
        salivaLinePaint.setAntiAlias(true);//消除锯齿
        salivaLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);//设置实心

        rectPaint.setColor(Color.parseColor("#6a71d6"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The order sets the layering: grid first, period columns over it, temperature line on
        // top.
        drawCoordinate(canvas);  //画坐标系

        drawPeriod(canvas);  //画周期背景

        drawTempLine(canvas);  //画温度曲线

    }

    /**
     * 画出来周期
     *
     * @param canvas
     */
    private void drawPeriod(Canvas canvas) {
        // Draws only when period data has been set and there are temperature points.
        if (output != null && temperPoint.size() != 0) {

            int height = getHeight();
            int width = getWidth();
            int curX; //记录下当前的坐标点
            RectF rect;
            for (int i = 0; i < output.size(); i++) {
                CylinderData cylinderData = output.get(i);

                // Index DISPLAY_COUNT lands in the rightmost column (getWidth - per_width) and
                // each lower index moves one column left.
                curX = getWidth() - per_width * (MyConfig.DISPLAY_COUNT - i + 1);
                rect = new RectF();
                rect.left = curX;
                rect.top = 0;
                rect.right = curX + per_width;
                // Columns stop baseY above the bottom, leaving a strip for the date labels.
                rect.bottom = getHeight() - baseY;

                if (cylinderData.state == 0) {
                    canvas.drawRect(rect, salivaLinePaint);
                } else if (cylinderData.state == 2
                        || cylinderData.state == 4) {
                    canvas.drawRect(rect, rectPaint);
                }
            }
        }
    }


    /**
     * 画出温度曲线
     */
    private void drawTempLine(Canvas canvas) {

        for (int i = 0; i < temperPoint.size(); i++) {

            Point start = temperPoint.get(i);
            //画曲线、连接曲线.
            if (i > 0) {
                // The segment from the previous point is drawn before the value test, so
                // zero-value points are still connected; both ends are lifted by 2 * baseLine.
                canvas.drawLine(temperPoint.get(i - 1).x, temperPoint.get(i - 1).y - baseLine * 2, start.x, start.y - baseLine * 2, tempLinePaint);
            }
            //画出温度点
            if (start.value == 0) {
                // Skips only the dot for an empty reading.
                continue;
            }
            canvas.drawCircle(start.x, start.y - baseLine * 2, radius, tempLinePaint);

        }
    }


    /**
     * 画坐标系
     */
    private void drawCoordinate(Canvas canvas) {
        // With no temperature points the grid and date labels are not drawn at all.
        if (temperPoint.size() == 0) {
            return;
        }

        int height = getHeight();
        int width = getWidth();

        int curX; //记录下当前的坐标点
        //垂直分割的线数
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

        for (int i = 0; i < length; i++) {

            // Columns count leftward from the right edge: i = 0 puts the line at getWidth -
            // per_width, i = 1 at getWidth - 2 * per_width.
            curX = getWidth() - per_width * (i + 1);

            //画背景（垂直方向的线）
            canvas.drawLine(curX, 0, curX, getHeight() - baseY, paint);

            //隔格填充背景
            if (i > 0 && i % 2 != 0) {
                // Odd columns shade the cell to the left of their line; for i = 1 that is the band
                // from getWidth - 3 * per_width to getWidth - 2 * per_width.
                canvas.drawRect(curX - per_width, 0, curX, getHeight() - baseY, rectPaint);
            }

            //画底部日期坐标
            Date date = TimeUtil.getAnyDayFromToday(MyConfig.DISPLAY_COUNT / 2 - i);

            // The offset DISPLAY_COUNT / 2 - i drops by one per column, so columns further left
            // get earlier offsets.
            String dateInfo = "";
            int day = date.getDate();

            // Day 1 gets a month-and-day label, days 8, 15 and 22 get just the number, and all
            // other days get no label.
            if (day == 1) {
                dateInfo = sdf.format(date);
                canvas.drawText(dateInfo, curX, getHeight() - dateY, textPaint);
            } else if (day == 8 || day == 15 || day == 22) {
                dateInfo = String.valueOf(day);
                canvas.drawText(dateInfo, curX, getHeight() - dateY, textPaint);
            }

        }

        //画体温分割线辅助线
        int heightLine = getHeight() / per_height;
        for (int i = 0; i < heightLine; i++) {
            canvas.drawLine(0, getHeight() - baseY - i * per_height, getWidth() - per_height, getHeight() - baseY - i * per_height, paint);
        }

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


    public void setOutputData(List<CylinderData> output) {
        this.output = output;
    }

    /**
     * 设置滑动处理事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // Stops the parent from taking over the drag so MOVE and UP events keep reaching this
            // view.
            getParent().requestDisallowInterceptTouchEvent(true);  //事件拦截
        }
        MyLog.i("event x= " + event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                this.completeScroll(event);
                this.invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                this.doMove(event);
                this.invalidate();
                break;

        }

        // Consuming every event is what keeps the later MOVE and UP events of a gesture arriving
        // here.
        return true;
    }

    /**
     * 滑动过程中处理事件
     *
     * @param event
     */

    private void doMove(MotionEvent event) {

        float deltaX = event.getX() - lastX;

        lastX = event.getX();

        // Negative delta so content follows the finger: a 20 px drag to the right lowers scrollX
        // by 20.
        scrollBy(-(int) deltaX, 0);

        // Content x under the middle of the screen, used to find the column nearest the centre.
        int offset = getScrollX() + screenWidth / 2;//得到绝对偏移

        for (int i = 0; i < length; i++) {
            // Column i matches when per_width * i is within half a column of offset; with
            // per_width 30 and offset 95, i = 3 gives distance -5 and is chosen.
            int distance = per_width * i - offset;

            if (Math.abs(distance) >= per_width / 2) {
                continue;
            }
            currentIndex = i;
            if (selectItemListener != null) {
                // Called on every move event that hits a column, so the same index can be reported
                // many times.
                selectItemListener.onSelectItem(currentIndex);
            }
            break;
        }


    }


    private void completeScroll(MotionEvent event) {
        // Without a first point there is no position to snap to.
        if (temperPoint.size() == 0) {
            return;
        }

        int offset = getScrollX() + screenWidth / 2;//得到绝对偏移

        int distance;
        for (int i = 0; i < length; i++) {

            distance = per_width * i - offset; //计算出绝对偏移和中线点的差值

            if (Math.abs(distance) >= per_width / 2) {//判断是否处于半格以内
                continue;
            }
            currentIndex = i;
            // Clamps a matched index to 4..55.
            if (currentIndex < 4) {
                currentIndex = 4;
            }
            if (currentIndex > 55) {
                currentIndex = 55;
            }
            MyLog.i("offset = " + offset + ",distance = " + distance + ",currentIndex = " + currentIndex);
            break;

        }
        //未选中情况
        if (currentIndex == 0) {
            // If no column matched, currentIndex keeps its value from an earlier call; only the
            // starting 0 is replaced by 4.
            currentIndex = 4;
        }

        if (getScrollX() <= 0) {
            // Every branch yields the same target, since -(30 - currentIndex) equals currentIndex
            // - 30; first point x 900, screen 1080, index 34 and per_width 30 give 900 - 540 + 120
            // = 480.
            scrollTo((int) temperPoint.get(0).x - screenWidth / 2 - (30 - currentIndex) * per_width, 0);

        } else if (getScrollX() >= getWidth() / 2) {
            scrollTo((int) temperPoint.get(0).x - screenWidth / 2 + (currentIndex - 30) * per_width, 0);
        } else {
            if (currentIndex > 30) {
                //所选位置在第30格之后
                scrollTo((int) temperPoint.get(0).x - screenWidth / 2 + (currentIndex - 30) * per_width, 0);
            } else {

                //所选位置在第30格及之前
                scrollTo((int) temperPoint.get(0).x - screenWidth / 2 - (30 - currentIndex) * per_width, 0);
            }
        }

        if (selectItemListener != null) {
            // Reports the final, clamped index after snapping.
            selectItemListener.onSelectItem(currentIndex);
        }


    }

    /**
     * 画滑动的连接线
     *
     * @param canvas
     * @param paint
     */
    private void drawscrollline(Canvas canvas, Paint paint) {
        // Joins the points with cubic curves whose two control points share the midpoint x and
        // take the start and end y, so each curve levels off at both points; afterwards the paint
        // is left in FILL_AND_STROKE style.
        List<Point> ps = temperPoint;
        paint.setStyle(Paint.Style.STROKE);
        //连接线
        for (int i = 0; i < ps.size() - 1; i++) {
            Point startp = ps.get(i);
            Point endp = ps.get(i + 1);
            // Start x 100 and end x 130 put both control points at x 115.
            int wt = ((int) (startp.x + endp.x)) / 2;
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
        // Saved colour is put back before each dot and once more at the end.
        int defaultColor = paint.getColor();

        for (int i = 0; i < ps.size(); i++) {
            Point endp = ps.get(i);
            if (endp.value == 0) {
                continue;
            }
            paint.setColor(defaultColor);
            canvas.drawCircle(endp.x, endp.y, radius, paint);

        }
        paint.setColor(defaultColor);
    }

}
