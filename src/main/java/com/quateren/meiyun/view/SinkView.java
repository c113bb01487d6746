/*
 * Draws a circle filled with colour from the bottom, where the fill height follows a temperature
 * between 32 and 42, and writes the temperature with two decimals in the centre. setTempelature
 * stores the value in a volatile field and calls postInvalidate. onDraw reads the value once into
 * a local, so the fill and the text use the same value.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 测温时的水位表：圆内的水面高度随温度在 32℃（空）到 42℃（满）之间升降，
 * 中间写出温度，例如 "36.52℃"。setTempelature 可在任意线程调用。
 */
public class SinkView extends View {

    private static final float MIN_TEMP = 32f;
    private static final float MAX_TEMP = 42f;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Volatile so that a value set from a background thread is seen by the UI thread's next draw.
     */
    private volatile float temperature = MIN_TEMP;

    public SinkView(Context context) {
        this(context, null);
    }

    public SinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.parseColor("#a478f5"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        waterPaint.setColor(Color.parseColor("#c9b5fa"));
        waterPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    public void setTempelature(float temperature) {
        this.temperature = temperature;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is taken off so the outline stays inside the view; a view too small to
        // leave any radius draws nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2f - circlePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float t = temperature;
        // Values outside the range are clamped, so 30 draws empty and 45 draws full, while the
        // text still shows the actual value.
        float level = Math.max(0f, Math.min(1f, (t - MIN_TEMP) / (MAX_TEMP - MIN_TEMP)));
        // For example, with radius 100, cy 150 and a temperature of 36.52, level is 0.452 and
        // waterTop is 150 + 100 - 200 * 0.452 = 159.6.
        float waterTop = cy + radius - 2 * radius * level;

        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // The fill is a rectangle clipped to the circle, so the water surface is a flat line cut
        // off by the circle's edge.
        canvas.clipPath(clipPath);
        canvas.drawRect(cx - radius, waterTop, cx + radius, cy + radius, waterPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, circlePaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // and centres the glyphs vertically on cy.
        canvas.drawText(String.format("%.2f℃", t), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
