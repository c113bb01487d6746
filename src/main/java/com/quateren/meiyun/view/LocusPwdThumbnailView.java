/*
 * Draws nine small dots in a centred square and fills those marked in a boolean array.
 * setSelectPoints rebuilds the array from a digit string and requests a redraw. onDraw reads only
 * that array and the view's current width and height.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码的九点缩略图。setSelectPoints 接收 LocusPassWordView 回调的点号字符串（例如 "0125"），
 * 其中出现的点画成实心；reset() 全部恢复空心。
 */
public class LocusPwdThumbnailView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] selected = new boolean[9];

    public LocusPwdThumbnailView(Context context) {
        super(context);
    }

    public LocusPwdThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocusPwdThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelectPoints(String points) {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        if (points != null) {
            for (int i = 0; i < points.length(); i++) {
                // Characters that are not digits 0 to 8 are skipped, so "0a9" marks only dot 0;
                // order and repeats make no difference.
                int index = points.charAt(i) - '0';
                if (index >= 0 && index < selected.length) {
                    selected[index] = true;
                }
            }
        }
        invalidate();
    }

    public void reset() {
        setSelectPoints(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 40 dp square, for example 80 px at density 2.0, unless the parent's specs say
        // otherwise.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cell = size / 3f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // A quarter of a cell, the same proportion LocusPassWordView uses for its dots.
        float radius = cell / 4f;
        paint.setColor(Color.parseColor("#a478f5"));
        // The stroke is one dp wide and never thinner than 1 px.
        paint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        for (int i = 0; i < 9; i++) {
            paint.setStyle(selected[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + cell * (i % 3) + cell / 2f, top + cell * (i / 3) + cell / 2f, radius, paint);
        }
    }
}
