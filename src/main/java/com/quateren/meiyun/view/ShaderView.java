/*
 * Draws one filled circle centred in the view with radius size + radius, where size is 90 dp in
 * pixels and radius comes from setRadius. In scroll_idle state the paint's colour shows at alpha
 * 128; in any other state the paint is set to white at alpha 0, so nothing visible is drawn and
 * the colour stays white until setTypeColor changes it. The setters only store values, so callers
 * must invalidate to see the change.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.quateren.yuejing.R;

public class ShaderView extends View{

    private Paint circlePaint;
    /**
     * Static, so all instances share it; each init recomputes the same value.
     */
    private static int size =0 ;
    private int radius;
    /**
     * Starts as scroll_ing, so the circle stays invisible until scroll_idle is set.
     */
    private int scrollType = scroll_ing;

    public static final int scroll_idle = 0;
    public static final int scroll_ing = 1;

    public ShaderView(Context context) {
        super(context);
        init(context);
    }

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float sizef = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 45 * 2.0f, dm);
        size = (int) sizef;

        circlePaint =  new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(R.color.circle_progress_color));
        circlePaint.setAlpha(120);
        circlePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(scrollType == scroll_idle){
            circlePaint.setAlpha(128);
        }else{
            circlePaint.setColor(Color.WHITE);
            circlePaint.setAlpha(0);
        }

        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, size + radius, circlePaint);


    }

    public void setRadius(int radius){
        this.radius = radius;
    }

    public void setScrollType(int scrollType){
        this.scrollType = scrollType;
    }

    public void setTypeColor(int color){
        this.circlePaint.setColor(color);
    }
}
