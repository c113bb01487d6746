/*
 * Draws a horizontal dashed line at a height given by setGoalWeightY. At the line's right end it
 * writes the goal weight, read from shared preferences (55 when unset), with a unit suffix.
 * Nothing is drawn until that height is above zero. Neither setter requests a redraw, so callers
 * must invalidate the view after changing them.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quateren.meiyun.App;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

public class GoalWeightLineView extends View {
    /**
     * Width that the dash run and the text are fitted into; App.screenWidth unless setTotalWidth
     * overrides it.
     */
    private int totalWidth;
    private Paint paint;
    private float goalWeightY;

    /**
     * 30 dp kept free of dashes at the right, in addition to the text.
     */
    private int extraWidth;

    public GoalWeightLineView(Context context) {
        this(context, null);
    }

    public GoalWeightLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoalWeightLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        extraWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        totalWidth = App.screenWidth;
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.circle_progress_color));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制目标体重线
        drawGoalWeightLine(canvas);
    }

    public void setGoalWeightY(float y) {
        goalWeightY = y;
    }

    /**
     * 绘制目标体重虚线及目标体重数值
     */
    private void drawGoalWeightLine(Canvas canvas) {
        //设置了目标体重线的y值才绘制
        if (goalWeightY > 0) {
            MyLog.i("执行了");
            String weightStr = App.getSharedPreferencesUtil().getValue("user_goal_weight", 55f) + "公斤";
            paint.setTextSize(30);
            float textWidth = paint.measureText(weightStr);
            paint.setStyle(Paint.Style.FILL);

            // Alternates coloured and white blocks, 20 px wide and 7 px tall, from x = 0 while i
            // is below the free width over 20. E.g. width 1080, extraWidth 90 and text 120 px give
            // 43.5, so 44 blocks are drawn, ending at x = 880.
            for (int i = 0; i < (totalWidth - extraWidth - textWidth) / 20; i++) {
                if (i % 2 == 0) {
                    paint.setColor(getResources().getColor(R.color.circle_progress_color));
                } else {
                    paint.setColor(Color.WHITE);
                }
                canvas.drawRect(20 * i, goalWeightY, 20 * (i + 1), goalWeightY + 7, paint);
            }
            // Colour is reset before each block, so the grey set here for the text does not leak
            // into the next draw's dashes.
            paint.setColor(Color.parseColor("#999999"));
            paint.setTextSize(30);
            // The text ends 40 px before totalWidth, and its baseline sits 15 px below the line's
            // top.
            canvas.drawText(weightStr, totalWidth - 40 - textWidth, goalWeightY + 15, paint);
        }
    }
}
