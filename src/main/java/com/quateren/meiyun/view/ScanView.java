/*
 * Overlays a scanning animation on an image: a 10 px vertical bar sweeps right across a strip
 * App.screenWidth wide and 200 px tall, then back to x 0, with onDraw stepping it 30 px and
 * requesting the next frame 10 ms later. When the bar returns, scanning stops, the positions from
 * setScanResult are drawn as bars and ScanFinishListener is notified. Callers set the result, call
 * setStartScan(true), then trigger a redraw, since setStartScan does not invalidate.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.utils.MyLog;

public class ScanView extends ImageView {

    private Rect frame;
    private Paint paint;
    private boolean startScan;
    private int slideTop;
    private boolean moveLeft;
    private static final int SPEEN_DISTANCE = 30;
    private static final long ANIMATION_DELAY = 10;
    private static final int MIDDLE_LINE_WIDTH = 10;
    private int x;
    private int x2;

    public interface ScanFinishListener{
        void onScanFinish();
    }

    private ScanFinishListener scanFinishListener;

    public void setScanFinishListener(ScanFinishListener scanFinishListener) {
        this.scanFinishListener = scanFinishListener;
    }

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){

        frame = new Rect(0, 0, (App.screenWidth), 200);
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        moveLeft = true;
    }

    /**
     * Resets the sweep to the left edge, heading right.
     */
    public void setStartScan(boolean startScan) {
        this.startScan = startScan;
        slideTop = 0;
        moveLeft = true;
    }

    /**
     * Positions of up to two result bars; a value of 0 or less draws no bar.
     */
    public void setScanResult(int x, int x2){
        this.x = x;
        this.x2 = x2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if(startScan){

            // While moveLeft is true slideTop grows, so the bar moves right; e.g. a 720 px frame
            // is reached after 24 frames.
            if(moveLeft){
                slideTop += SPEEN_DISTANCE;
            }else{
                slideTop -= SPEEN_DISTANCE;
            }
            if (slideTop >= frame.right) {
                slideTop = frame.right;
                moveLeft = false;
            }else if(slideTop <= 0){
                slideTop = 0;
                startScan = false;

                if(x > 0) {
                    canvas.drawRect(x, 0, x + MIDDLE_LINE_WIDTH, 200, paint);
                }
                if(x2 > 0){
                    canvas.drawRect(x2, 0, x2 + MIDDLE_LINE_WIDTH, 200, paint);
                }
                if(scanFinishListener != null){
                    scanFinishListener.onScanFinish();
                }

            }
            MyLog.i("scanview on draw, slideTop" +slideTop+ ",moveleft=" + moveLeft);
            if(slideTop > 0) {
                canvas.drawRect(slideTop, 0, slideTop + MIDDLE_LINE_WIDTH, 200, paint);
                postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
            }
        }else{
            // Outside a sweep the listener is called on every draw, not only once per scan.
            if(scanFinishListener != null){
                scanFinishListener.onScanFinish();
            }
            if(x > 0) {
                canvas.drawRect(x, 0, x + MIDDLE_LINE_WIDTH, 200, paint);
            }
            if(x2 > 0){
                canvas.drawRect(x2, 0, x2 + MIDDLE_LINE_WIDTH, 200, paint);
            }
        }
    }
}
