/*
 * Draws a horizontally scrollable temperature chart: a row of day labels along the bottom and a
 * smoothed curve with dots through temperPoint, whose coordinates are used directly as pixel
 * positions. init turns fixed dp sizes into pixels once. Drawing and snapping do nothing while
 * temperPoint is empty. Dragging scrolls the view's content with scrollBy, and on each move the
 * column nearest the screen centre is found from getScrollX and reported through
 * OnSelectItemListener. On release the view also clamps that column and snaps the scroll to it.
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

public class TempLineView extends ImageView {

    Paint tempLinePaint = new Paint();

    int radius = 10;

    /**
     * Number of day columns that are labelled and searched when looking for the centred column.
     */
    private int length = 30;
    /**
     * Width in pixels of one day column, set to 50dp in init; it spaces the labels and drives the
     * scroll snapping.
     */
    public int per_width;

    private int height;
    /**
     * Column index last found near the screen centre; it is kept between gestures, so
     * completeScroll falls back to it when no column matches.
     */
    private int currentIndex;
    

    public int temp_margin = 300;
    private int per_height;
    /**
     * Pixels per degree, derived in init from the chart height and the configured temperature
     * range.
     */
    public int per_temp_height;

    private int dateY = 70;
    private int weekY = 30;


    private int right_margin = 100;

    private int lineBold = 5;

    public int baseY = 120;
    public int saliva_margin = 500;
    public int baseTemp = 36;

    private int screenWidth;
    /**
     * Finger x at the previous touch event; doMove scrolls by the difference and then updates it.
     */
    private float lastX;

    private Date today = new Date();

    private List<CylinderData> output;

    private List<Point> temperPoint = new ArrayList<Point>();
    private List<Point> salivaPoint = new ArrayList<Point>();

    private Paint paint = new Paint();
    private Paint rectPaint = new Paint();
    private Paint salivaLinePaint = new Paint();
    private Paint textPaint = new Paint();
    public int textSize = 35;

    private Context context;
    private OnSelectItemListener selectItemListener;
    private int defaultTempY;
    public int per_saliva_height;
    public int top_margin;
    public int baseLine = 36;

    public void setSelectItemListener(OnSelectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public interface OnSelectItemListener {
        void onSelectItem(int currentIndex);
    }

    public TempLineView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TempLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TempLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int titleHeight = (int) getResources().getDimension(R.dimen.public_titlt_height);
         // Chart height is half the screen minus the title bar and 40 px, e.g. a 1920 px screen
         // with a 144 px title gives 960 - 144 - 40 = 776.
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
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer division truncates: with height 776, top margin 30 and baseY 150, a range
        // MAX_TEMP - MIN_TEMP of 4 gives (776 - 30 - 150) / 4 = 149. Equal MAX_TEMP and MIN_TEMP
        // would throw ArithmeticException.
        per_temp_height = (height - top_margin - baseY) / (MyConfig.MAX_TEMP - MyConfig.MIN_TEMP);
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        per_saliva_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        per_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        per_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        baseLine = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

        tempLinePaint.setColor(Color.parseColor("#f1679b"));
        tempLinePaint.setAntiAlias(true);
        tempLinePaint.setStrokeWidth(lineBold);
        tempLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setAntiAlias(true);

        textPaint.setStrokeWidth(1);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        salivaLinePaint.setStrokeWidth(lineBold);
        salivaLinePaint.setColor(Color.parseColor("#4cff5575"));
        salivaLinePaint.setAntiAlias(true);
        salivaLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        rectPaint.setColor(Color.parseColor("#fffdfb"));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels are drawn first, so the temperature curve painted afterwards overlaps them.
        drawCoordinate(canvas);
        drawPeriod(canvas);
        drawTempLine(canvas);

    }



    private void drawPeriod(Canvas canvas) {
        if (output == null) {
            return;
        }
        if (temperPoint.size() == 0) {
            return;
        }

        getHeight();
        getWidth();

    }


    private void drawTempLine(Canvas canvas) {

        drawscrollline(canvas, tempLinePaint);


    }



    /**
     * Writes one day label per column along the bottom, only once temperature points exist.
     */
    private void drawCoordinate(Canvas canvas) {
        if (temperPoint.size() == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < length; i++) {
            // Columns run right to left: i = 0 sits one column in from the right edge, e.g. width
            // 3000 and per_width 150 give x = 2850, then 2700, and so on; textPaint centres the
            // text on that x.
            int curX = width - per_width * (i + 1);
            // The day offset starts at DISPLAY_COUNT / 2 and drops by one for each column further
            // left.
            Date date = TimeUtil.getAnyDayFromToday(MyConfig.DISPLAY_COUNT / 2 - i);
            int day = date.getDate();
            String text = "";
            // The first of a month is labelled with month and day; every other day shows only its
            // day-of-month number from Date.getDate.
            if (day == 1) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                text = sdf.format(date);
            } else {
                text = String.valueOf(day);
            }
            // The text baseline sits dateY pixels above the view's bottom edge.
            canvas.drawText(text, curX, height - dateY, textPaint);

        }


        int max_save = getHeight() / per_height;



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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops a scrolling parent from intercepting the drag, so horizontal moves reach this
        // view.
        if (getParent() != null) {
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

        // Returning true for every event keeps the rest of the gesture, including MOVE and UP,
        // coming to this view.
        return true;
    }

    /**
     * Scrolls by the finger's movement since the last event, then reports the column lying within
     * half a column of the screen centre.
     */
    private void doMove(MotionEvent event) {

        float currentX = event.getX();
        float deltaX = currentX - lastX;
        lastX = event.getX();

        // The delta is negated so that dragging right lowers scrollX and reveals content to the
        // left.
        scrollBy(-(int) (deltaX), 0);

        // Content x under the middle of the screen, taking the view to be screen-wide: scrollX 250
        // on a 1080 px screen gives 790.
        int offset = getScrollX() + screenWidth / 2;

        for (int i = 0; i < length; i++) {
            // Column i is placed at per_width * i from the content's left; with per_width 100 and
            // offset 790, i = 8 gives distance 10, under 50, so 8 is chosen.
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


    /**
     * On release, picks the centred column, keeps it within 4..55, and scrolls so the chart lines
     * up with that column relative to the first temperature point.
     */
    private void completeScroll(MotionEvent event) {
        // This early return is needed before temperPoint.get(0) below, which would throw on an
        // empty list.
        if (temperPoint.size() == 0) {
            return;
        }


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

                MyLog.i("offset = " + offset + ",distance = " + distance + ",currentIndex = " + currentIndex);
                break;
            }
        }
        // Reached only when no column matched this time and the previous index was 0, because a
        // matched index has already been raised to at least 4.
        if (currentIndex == 0) {
            currentIndex = 4;
        }


        // Every branch targets the first point's x minus half the screen plus a column offset.
        // Here scrollX <= 0 adds currentIndex * per_width, while the other three branches all add
        // (currentIndex - 30) * per_width, e.g. point x 3000, screen 1080, per_width 100, index
        // 35: 3000 - 540 + 500 = 2960.
        if (getScrollX() <= 0) {
            scrollTo((int) temperPoint.get(0).x - screenWidth / 2 - (-currentIndex) * per_width, 0);
        } else if (getScrollX() >= getWidth()) {
            scrollTo((int) temperPoint.get(0).x - screenWidth / 2 + (currentIndex - 30) * per_width, 0);
        } else if (currentIndex > 30) {
            scrollTo((int) temperPoint.get(0).x - screenWidth / 2 + (currentIndex - 30) * per_width, 0);
        } else {
            scrollTo((int) temperPoint.get(0).x - screenWidth / 2 - (30 - currentIndex) * per_width, 0);
        }

        // The listener gets the clamped index, which can differ from the last one doMove sent.
        if (selectItemListener != null) {
            selectItemListener.onSelectItem(currentIndex);
        }
    }


    /**
     * Joins consecutive points with cubic curves and then draws a dot on each point.
     */
    private void drawscrollline(Canvas canvas, Paint p) {
        List<Point> ps = temperPoint;

        // Stroke only, so the area between each curve and its chord is not filled.
        p.setStyle(Paint.Style.STROKE);

        // Needs at least two points; with one point or none the loop is skipped and at most the
        // dot is drawn.
        for (int i = 0; i < ps.size() - 1; i++) {
            Point startp = ps.get(i);
            Point endp = ps.get(i + 1);
            // Both control points share the midpoint x, so each segment leaves and enters its
            // points horizontally, e.g. start (100, 200) and end (200, 300) give controls (150,
            // 200) and (150, 300).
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
            canvas.drawPath(path, p);

        }

        // Restores fill style before the dots; this is also the style init gave this paint.
        p.setStyle(Paint.Style.FILL_AND_STROKE);

        // The colour is read once and set back on every dot and again at the end, so the paint's
        // colour is unchanged after drawing.
        int paintColor = p.getColor();
        for (int i = 0; i < ps.size(); i++) {
            Point endp = ps.get(i);
            // Points whose value is 0 stay on the curve but get no dot.
            if (endp.value == 0) {
                continue;
            }
            p.setColor(paintColor);
            canvas.drawCircle(endp.x, endp.y, radius, p);
        }
        p.setColor(paintColor);
    }




}
