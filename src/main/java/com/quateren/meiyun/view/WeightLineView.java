/*
 * Draws a polyline through caller-supplied pixel points and pans it with the view's own scroll
 * offset. Record i is selected when scrollX equals -i times horizontalUnit. Dragging changes
 * scrollX within the record range, and releasing rounds the offset to the nearest record. A tap
 * picks the point closest to the touch in content coordinates. Every touch selection goes through
 * selectIndex, which clamps, scrolls, redraws and reports the index; setWeightPoint does the same
 * when the data is replaced.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重折线。点的坐标由调用方算好（第 i 条记录在 x = (3 - i) * 横向单位，即控件中间往左排），
 * 左右拖动整条线，松手后对齐到最近的一条记录，使它停在中间，并回调 OnWeightSelectedListener；
 * 点一下某个点也会把它移到中间并选中。选中的点画得大一些。
 */
public class WeightLineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Point> weightPoints = new ArrayList<>();
    /**
     * Scroll distance between consecutive records; it has to match the x spacing the caller used
     * for the points, or snapping and tapping disagree with what is drawn.
     */
    private int horizontalUnit;
    /**
     * Index of the highlighted record; also the starting value for nearestPoint.
     */
    private int currentIndex;
    private float lastX;
    private float downX;
    private boolean isDragging;
    private OnWeightSelectedListener onWeightSelectedListener;

    public WeightLineView(Context context) {
        this(context, null);
    }

    public WeightLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // Default of one sixth of the screen width, e.g. 180 px on a 1080 px screen.
        horizontalUnit = getResources().getDisplayMetrics().widthPixels / 6;
        linePaint.setColor(Color.parseColor("#a478f5"));
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.parseColor("#a478f5"));
        pointPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 相邻两条记录的横向距离（像素），默认屏幕宽度的六分之一
     */
    public void setHorizontalUnit(int unit) {
        this.horizontalUnit = unit;
    }

    /**
     * 换一组点；currentIndex 为选中的记录（超出时取最近的一条），有点时回调监听，让页面显示这条记录
     */
    public void setWeightPoint(List<Point> points, int currentIndex) {
        weightPoints.clear();
        if (points != null) {
            weightPoints.addAll(points);
        }
        // Clamps into the list. With 5 points and index 9 the result is 4. With no points, size -
        // 1 is -1, and the max lifts it to 0.
        this.currentIndex = Math.max(0, Math.min(currentIndex, weightPoints.size() - 1));
        // A negative scroll shifts the content right, bringing record i to where record 0 sits at
        // zero scroll.
        scrollTo(-this.currentIndex * horizontalUnit, 0);
        invalidate();
        if (!weightPoints.isEmpty() && onWeightSelectedListener != null) {
            onWeightSelectedListener.onWeightSelectedListener(this.currentIndex);
        }
    }

    public void setOnWeightSelectedListener(OnWeightSelectedListener listener) {
        this.onWeightSelectedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // Lines are drawn before the circles so the dots sit on top of the joints.
        for (int i = 1; i < weightPoints.size(); i++) {
            Point from = weightPoints.get(i - 1);
            Point to = weightPoints.get(i);
            canvas.drawLine(from.x, from.y, to.x, to.y, linePaint);
        }
        for (int i = 0; i < weightPoints.size(); i++) {
            Point point = weightPoints.get(i);
            // The selected point is drawn with a 6dp radius, the others with 3dp.
            canvas.drawCircle(point.x, point.y, (i == currentIndex ? 6 : 3) * density, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data or a non-positive unit, touches are ignored; this also keeps the divisions
        // by horizontalUnit below from dividing by zero.
        if (weightPoints.isEmpty() || horizontalUnit <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                downX = lastX;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // A drag starts only after moving more than 4dp from the down point, so small
                // jitter still counts as a tap.
                if (Math.abs(event.getX() - downX) > 4 * getResources().getDisplayMetrics().density) {
                    isDragging = true;
                }
                if (isDragging) {
                    int maxScroll = 0;
                    // Scroll runs from 0 (record 0) to -(n - 1) * unit (the last record); 5
                    // records at 180 px give -720 to 0. A finger moving right gives positive dx,
                    // which lowers scrollX and moves the content right.
                    int minScroll = -(weightPoints.size() - 1) * horizontalUnit;
                    int target = (int) (getScrollX() - dx);
                    scrollTo(Math.max(minScroll, Math.min(maxScroll, target)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Rounds the offset to a record: scrollX -400 with unit 180 gives 2.22, so
                    // record 2 is selected and snapped to -360.
                    selectIndex(Math.round(-getScrollX() / (float) horizontalUnit));
                } else {
                    // Adding scrollX converts the touch from view to content coordinates, where
                    // the points are stored.
                    selectIndex(nearestPoint(event.getX() + getScrollX()));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back to the record selected before it and reports it
                // again.
                selectIndex(currentIndex);
                break;
        }
        return true;
    }

    private int nearestPoint(float contentX) {
        int nearest = currentIndex;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < weightPoints.size(); i++) {
            float d = Math.abs(weightPoints.get(i).x - contentX);
            if (d < distance) {
                distance = d;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * 第 index 条记录移到中间、选中并回调
     */
    private void selectIndex(int index) {
        // Clamping keeps any rounded value in range; the listener fires even when the index has
        // not changed.
        index = Math.max(0, Math.min(index, weightPoints.size() - 1));
        currentIndex = index;
        scrollTo(-index * horizontalUnit, 0);
        invalidate();
        if (onWeightSelectedListener != null) {
            onWeightSelectedListener.onWeightSelectedListener(index);
        }
    }

    public interface OnWeightSelectedListener {
        void onWeightSelectedListener(int index);
    }

    /**
     * 一条记录在折线上的位置（像素）
     */
    public class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
