/*
 * Touch events drive all state, and onDraw only renders it. ACTION_DOWN clears the chosen dots and
 * starts a stroke. Each down or move that lands inside a dot's circle appends that dot once.
 * ACTION_UP joins the dot numbers into a digit string for the listener. onSizeChanged computes the
 * nine centres and the radius that both drawing and hit testing use, so the two always share the
 * same geometry.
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
 * 九宫格手势密码。九个点从左上到右下编号 0 到 8，手指依次划过的点连成线；
 * 松手时把经过的点号按顺序拼成字符串（例如 "0125"）回调 OnCompleteListener。
 * 划好的线保留到 clearPassword()，markError() 把它标成红色，下次按下时清除。
 */
public class LocusPassWordView extends View {

    private static final int COLOR_ERROR = Color.parseColor("#ff5575");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the centre x and y of each dot, indexed by dot number; the row is number / 3 and the
     * column is number % 3.
     */
    private final float[][] points = new float[9][2];
    private float dotRadius;
    private int dotColor = Color.parseColor("#a478f5");

    /**
     * The dot numbers in the order they were touched, without repeats.
     */
    private final List<Integer> selected = new ArrayList<>();
    private boolean isTouching;
    private boolean isError;
    /**
     * The last touch position, used for the trailing line from the last dot to the finger.
     */
    private float moveX;
    private float moveY;
    private OnCompleteListener onCompleteListener;

    public LocusPassWordView(Context context) {
        super(context);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDotColor(int color) {
        this.dotColor = color;
        invalidate();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    public void clearPassword() {
        selected.clear();
        isError = false;
        isTouching = false;
        invalidate();
    }

    public void markError() {
        isError = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 正方形九宫格居中放置，每格中心放一个点
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // Example: a 300 x 360 content area gives a 300 square and 100 px cells, shifted down by
        // 30. Dot 4 then sits at padding-left plus 150 and padding-top plus 180, and the radius is
        // 25.
        float cell = size / 3f;
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < 9; i++) {
            points[i][0] = left + cell * (i % 3) + cell / 2f;
            points[i][1] = top + cell * (i / 3) + cell / 2f;
        }
        dotRadius = cell / 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for a height equal to the width; an exact height spec overrides it, and an at-most
        // spec can shrink it.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The error colour replaces the normal colour for lines and chosen dots, while unchosen
        // dots keep dotColor.
        int color = isError ? COLOR_ERROR : dotColor;
        float density = getResources().getDisplayMetrics().density;

        paint.setColor(color);
        paint.setStrokeWidth(3 * density);
        paint.setStyle(Paint.Style.STROKE);
        // Joins each pair of consecutive chosen dots. A straight drag from 0 to 2 adds 1 only if a
        // move event lands inside its circle.
        for (int i = 1; i < selected.size(); i++) {
            float[] from = points[selected.get(i - 1)];
            float[] to = points[selected.get(i)];
            canvas.drawLine(from[0], from[1], to[0], to[1], paint);
        }
        // Draws a line from the last dot to the finger while the finger is still down.
        if (isTouching && !selected.isEmpty()) {
            float[] last = points[selected.get(selected.size() - 1)];
            canvas.drawLine(last[0], last[1], moveX, moveY, paint);
        }

        for (int i = 0; i < 9; i++) {
            boolean isSelected = selected.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(isSelected ? color : dotColor);
            canvas.drawCircle(points[i][0], points[i][1], dotRadius, paint);
            // Chosen dots also get a filled centre one third of the radius.
            if (isSelected) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(points[i][0], points[i][1], dotRadius / 3f, paint);
            }
        }
    }

    /**
     * (x, y) 落在哪个点的圆内，没有时为 -1
     */
    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - points[i][0];
            float dy = y - points[i][1];
            // Compares squared distances, so no square root is needed; the hit area is exactly the
            // drawn circle.
            if (dx * dx + dy * dy <= dotRadius * dotRadius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture in mid-stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new press discards the previous pattern and any error mark.
                selected.clear();
                isError = false;
                isTouching = true;
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                // A release that touched no dot sends nothing. The pattern stays drawn until
                // clearPassword or the next press.
                if (!selected.isEmpty() && onCompleteListener != null) {
                    StringBuilder password = new StringBuilder();
                    for (int index : selected) {
                        password.append(index);
                    }
                    onCompleteListener.onComplete(password.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPassword();
                break;
        }
        // Recorded for every action, so the trailing line follows the finger.
        moveX = x;
        moveY = y;
        invalidate();
        // Consumes every event, so the later moves and the release arrive at this view.
        return true;
    }

    private void addPoint(float x, float y) {
        int index = pointAt(x, y);
        // Each dot counts once, so a pattern has at most nine digits.
        if (index >= 0 && !selected.contains(index)) {
            selected.add(index);
        }
    }

    public interface OnCompleteListener {
        void onComplete(String mPassword);
    }
}
