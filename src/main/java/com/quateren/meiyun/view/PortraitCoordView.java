/*
 * Draws a temperature chart: a framed grid with a centre line, temperature labels down the left
 * edge, one vertical gridline per day, and a smooth pink curve through the plotted readings.
 * transScreenPortrait sets the number of temperature bands, which is stored in count. setTemps
 * turns raw readings into pixel points stored in temperPoint. onDraw then paints the frame, and it
 * draws the gridlines and curve only once temperPoint exists. transScreenPortrait must run before
 * setTemps or the first draw, because both divide by count.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PortraitCoordView extends View {

    // 文字距离底部的距离
    public  int bottomTextHeight = 20;

    // 默认在四边留出的空间
    private int maxLeftTextWidth = 35;

    private Context context;

    private Paint paint;

    private Paint linePaint;

    /**
     * Number of horizontal temperature bands; it stays 0 until transScreenPortrait sets it to 9.
     */
    private int count;

    /**
     * Degrees covered by one band; with count 9 this is (37.8 - 36) / 9 = 0.2.
     */
    float perTemp;

    // 垂直线的数量
    private int dateCount;

    private float[] temps;

    private int leftPading = 35;

    private int rightPading = 35;

    // MAX_TEMP - MIN_TEMP ，刻度分成9个
    private static float MAX_TEMP = 37.8f;

    private static float MIN_TEMP = 36f;

    private static String format = "%.1f";

    // 曲线离顶部的距离
    public int topMargin = 10;

    private List<Point> temperPoint;

    // 文字颜色
    private int textColor = Color.DKGRAY;

    // 文字大小
    private int textSize = 12;
    private int radius = 3;

    private boolean isPortrait;

    public PortraitCoordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PortraitCoordView(Context context) {
        this(context, null);
    }

    public PortraitCoordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Raw pixel nudge, not converted from dp, added to label baselines and to the bottom end of
     * the day gridlines.
     */
    private int error = 5;

    /**
     * Converts the dp and sp defaults to pixels for this screen; rightPading becomes half the left
     * text width and leftPading the full width.
     */
    private void init(Context context) {
        this.context=context;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        bottomTextHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomTextHeight, dm);
        maxLeftTextWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxLeftTextWidth, dm);
        rightPading = maxLeftTextWidth / 2;
        leftPading = maxLeftTextWidth;
        textColor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textColor, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, topMargin, dm);
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, radius, dm);

        paint = new Paint();
        paint.setColor(Color.parseColor("#666666"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);// 设置填充样式
        paint.setAntiAlias(true);// 设置抗锯齿
        paint.setStrokeWidth(1f);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#d5d5d5"));
        linePaint.setStrokeWidth(1f);
        linePaint.setTextSize(textSize);
        linePaint.setAntiAlias(true);
        // count is still 0 here, so perTemp only gets a usable value when transScreenPortrait
        // recomputes it.
        perTemp = (MAX_TEMP - MIN_TEMP) / count;
        Date date = TimeUtil.getToday();
        MyLog.i("year=" + date.getYear() + ",month = " + date.getMonth() + ",date =" + date.getDay());
        // Day gridlines cover two whole months, and the total is the sum of the two month lengths
        // that TimeUtil returns.
        dateCount = TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth() + 1)
                + TimeUtil.getMonthTotalDay(date.getYear(), date.getMonth());

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Order matters: the margin fill in drawOrdinate runs first, so the frame lines and the
        // curve drawn after it stay visible.
        drawOrdinate(canvas, width, height);
        drawAbscissa(canvas, width, height);
        if (temperPoint != null) {
            drawDate(canvas, width, height);
            drawscrollline(canvas, paint);
        }
    }
    /**
     * Whites out the left and right margins, then writes one label per inner band boundary, using
     * the shared paint's colour.
     */
    private void drawOrdinate(Canvas canvas, int width, int height) {
        int rightLineX = width - rightPading;
        int preColor = paint.getColor();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, leftPading, height, paint);
        canvas.drawRect(width - rightPading, 0, width, height, paint);
        paint.setColor(preColor);
        int perDis = (height - topMargin - bottomTextHeight) / count;
        int perWidth = (width - maxLeftTextWidth * 2) / count;
        for (int index = 0; index <= count; index++) {
            int lineY = perDis * index;
            int lineTop = topMargin + lineY;
            // The label for index i is MAX_TEMP - 0.2·i, so with count 9 index 1 gives "37.60" and
            // index 8 gives "36.20"; the first and last boundaries get no label.
            String unit = String.format(Locale.ENGLISH, "%.2f", MAX_TEMP - index * 0.2);
            if (index != 0 && index != count && !unit.equals("36.00")) {
                // Centre-aligned text at half the left margin, placed half a band below the
                // boundary plus the error offset; topMargin is not added here.
                canvas.drawText(unit, leftPading / 2, error + lineY + perDis / 2, paint);
            }
        }
    }

    // 画坐标边框和中线
    private void drawAbscissa(Canvas canvas, int width, int height) {
        // The frame spans leftPading to width - rightPading horizontally and topMargin to height -
        // bottomTextHeight vertically.
        int endY = height - bottomTextHeight;
        int endX = width - rightPading;
        int middleLine = width / 2;
        canvas.drawLine(middleLine, topMargin, middleLine, endY, paint);
        canvas.drawLine(leftPading, topMargin, leftPading, endY, paint);
        canvas.drawLine(leftPading, topMargin, endX, topMargin, paint);
        canvas.drawLine(endX, topMargin, endX, endY, paint);
        canvas.drawLine(leftPading, endY, endX, endY, paint);
    }

    /**
     * Alternative renderer that joins points with straight 3px segments on its own Paint and marks
     * non-zero readings with dots.
     */
    private void drawTempLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int defaultColor = paint.getColor();
        paint.setColor(Color.parseColor("#f1679b"));
        paint.setStrokeWidth(3f);


        if (temperPoint != null) {
            for (int index = 0; index < temperPoint.size() - 1; index++) {
                Point point = temperPoint.get(index);
                if (index > 0) {
                    canvas.drawLine(temperPoint.get(index - 1).x, temperPoint.get(index - 1).y, point.x, point.y, paint);
                }
                if (point.value != 0) {
                    canvas.drawCircle(point.x, point.y, radius, paint);
                }
            }

            paint.setColor(defaultColor);
            paint.setStrokeWidth(1f);
        }
    }

    /**
     * Vertical day lines start at maxLeftTextWidth and are spaced by integer-divided width,
     * matching the x positions that setTemps gives each reading.
     */
    private void drawDate(Canvas canvas, int width, int height) {
        int curY = height - bottomTextHeight / 4;
        int perWidth = (width - maxLeftTextWidth * 2) / dateCount;
        for (int i = 0; i < dateCount; i++) {
            int curX = perWidth * i + maxLeftTextWidth;
            // Lines end at height - 1.25·bottomTextHeight + error; for example, height 400 and
            // bottomTextHeight 40 give 400 - 10 - 40 + 5 = 355, just above the frame's bottom line
            // at 360.
            canvas.drawLine(curX, topMargin, curX, curY - bottomTextHeight + error, paint);
        }
    }

    /**
     * Sets nine 0.2-degree bands and schedules a redraw with the new scale.
     */
    public void transScreenPortrait() {
        count = 9;
        perTemp = (MAX_TEMP - MIN_TEMP) / count;
        isPortrait = true;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Reads the measured size, so the view must already be laid out; invalidate only queues a
     * redraw, which then sees the points built below.
     */
    public void setTemps(float[] temps) {
        invalidate();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int perWidth = (width - maxLeftTextWidth * 2) / dateCount;
        int perDis = (height - topMargin - bottomTextHeight) / count;
        this.temps = temps;
        temperPoint = new ArrayList<>();
        // Reading i sits on day gridline i; its absolute value picks the row, so a negative
        // reading plots like its positive counterpart.
        for (int i = 0; i < temps.length; i++) {
            int x = maxLeftTextWidth + perWidth * i;
            float linePoint = Math.abs(temps[i]);
            int y;
            // Readings at or above 37.8 clamp to the top and those in (0, 36] clamp to the bottom;
            // 0 means no reading and is placed mid-height.
            if (linePoint >= MAX_TEMP) {
                y = topMargin;
            } else if (linePoint <= MIN_TEMP && linePoint > 0) {
                y = topMargin + count * perDis;
            } else if (linePoint == 0) {
                y = topMargin + count * perDis / 2;
            } else {
                // Linear mapping: with perDis 30 and topMargin 20, the reading 36.5 gives 20 + 270
                // - (0.5 / 0.2 · 30) = 215.
                y = topMargin + count * perDis - (int) ((linePoint - MIN_TEMP) / perTemp * perDis);
            }
            Point point = new Point(x, y, Point.STATE_NORMAL);
            MyLog.i("point x =" + x + ", y = " + y);
            point.value = linePoint;

            temperPoint.add(point);
        }
    }

    /**
     * Borrows the shared paint, so it puts the colour back afterwards and leaves the width and
     * style as init set them, keeping the next frame's labels and frame unchanged.
     */
    private void drawscrollline(Canvas canvas, Paint mPaint) {
        List<Point> ps = temperPoint;
        int defaultColor = mPaint.getColor();
        mPaint.setColor(Color.parseColor("#f1679b"));
        mPaint.setStyle(Paint.Style.STROKE);// 设置填充样式
        mPaint.setStrokeWidth(3f);
        int i = 0;
        while (i < ps.size() - 1) {
            Point startp = ps.get(i);
            Point endp = ps.get(i + 1);
            // Both control points sit at the horizontal midpoint, one at each endpoint's height,
            // so every segment leaves and enters its points horizontally and the curve joins
            // without kinks.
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
            canvas.drawPath(path, mPaint);
            i++;
        }
        mPaint.setStrokeWidth(1f);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (i = 0; i < ps.size(); i++) {
            Point endp = ps.get(i);
            // Only readings whose value is non-zero get a filled dot, so gaps recorded as 0 show
            // no marker.
            if (endp.value != 0) {
                canvas.drawCircle(endp.x, endp.y, radius, mPaint);
            }
        }
        mPaint.setColor(defaultColor);
    }

}
