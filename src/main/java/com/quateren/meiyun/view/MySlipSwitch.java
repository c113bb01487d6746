/*
 * Draws a two-state switch from three drawables and turns touches into state changes. A touch that
 * moves more than 4dp from where it went down becomes a drag: onDraw then places the knob under
 * the finger and picks the background by which half the finger is in, and the release sets the
 * state from that half. A touch that never passes the threshold ends in performClick, which flips
 * the state. Both paths go through changeState, which tells the listener only on a real change.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关。setImageResource(开背景, 关背景, 滑块) 给三张图：背景铺满控件，滑块为正方形，
 * 开时在右、关时在左。点一下或拖过中线松手即切换，切换后回调 OnSwitchListener；
 * setSwitchState 只设状态，不回调。
 */
public class MySlipSwitch extends View {

    /**
     * All three drawables stay null until setImageResource runs, and onDraw skips any that are
     * missing.
     */
    private Drawable switchOnBkg;
    private Drawable switchOffBkg;
    private Drawable slipBtn;
    private boolean isSwitchOn = false;
    /**
     * True only between a move past the threshold and the following release or cancel. While it is
     * true, onDraw follows currentX instead of isSwitchOn.
     */
    private boolean isSlipping = false;
    private float downX;
    private float currentX;
    private OnSwitchListener onSwitchListener;

    public MySlipSwitch(Context context) {
        super(context);
    }

    public MySlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySlipSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
        this.switchOnBkg = ContextCompat.getDrawable(getContext(), switchOnBkg);
        this.switchOffBkg = ContextCompat.getDrawable(getContext(), switchOffBkg);
        this.slipBtn = ContextCompat.getDrawable(getContext(), slipBtn);
        // requestLayout is needed because the measured size comes from the on-background's
        // intrinsic size.
        requestLayout();
        invalidate();
    }

    public void setSwitchState(boolean switchState) {
        isSwitchOn = switchState;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Without a usable on-background the switch asks for 50 by 30 dp, for example 100 by 60
        // pixels at density 2. resolveSize then fits this to the parent's spec.
        int width = (int) (50 * density);
        int height = (int) (30 * density);
        if (switchOnBkg != null && switchOnBkg.getIntrinsicWidth() > 0 && switchOnBkg.getIntrinsicHeight() > 0) {
            width = switchOnBkg.getIntrinsicWidth();
            height = switchOnBkg.getIntrinsicHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The knob is a square as tall as the view, so its left edge can travel from 0 to the
        // width minus the height.
        int btnSize = height;
        float btnLeft;
        boolean showOn;
        if (isSlipping) {
            // The knob is centred under the finger and clamped to the track. For example, with
            // width 100 and height 60, currentX 70 gives btnLeft min(40, 40) = 40 and the
            // on-background; currentX 20 gives max(0, -10) = 0 and the off-background.
            btnLeft = Math.max(0, Math.min(currentX - btnSize / 2f, width - btnSize));
            showOn = currentX >= width / 2f;
        } else {
            btnLeft = isSwitchOn ? width - btnSize : 0;
            showOn = isSwitchOn;
        }
        Drawable bkg = showOn ? switchOnBkg : switchOffBkg;
        if (bkg != null) {
            bkg.setBounds(0, 0, width, height);
            bkg.draw(canvas);
        }
        if (slipBtn != null) {
            slipBtn.setBounds((int) btnLeft, 0, (int) btnLeft + btnSize, btnSize);
            slipBtn.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the finger starts
                    // moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                // The 4dp threshold separates a tap from a drag; it is 8 pixels at density 2, and
                // smaller jitter still counts as a tap.
                if (Math.abs(currentX - downX) > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics())) {
                    isSlipping = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (isSlipping) {
                    isSlipping = false;
                    // The release position goes through the same half-width test that onDraw uses,
                    // so the state matches what was last drawn.
                    changeState(event.getX() >= getWidth() / 2f);
                } else {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag changes nothing; redrawing snaps the knob back to the stored
                // state.
                isSlipping = false;
                invalidate();
                break;
        }
        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * 点击切换开关
     */
    @Override
    public boolean performClick() {
        changeState(!isSwitchOn);
        // The state flips before super.performClick, so a plain click listener set on the view
        // already sees the new state.
        return super.performClick();
    }

    private void changeState(boolean newState) {
        // Setting the same state again, for example releasing a drag of an on switch on the right
        // half, skips the listener but still redraws.
        if (newState != isSwitchOn) {
            isSwitchOn = newState;
            if (onSwitchListener != null) {
                onSwitchListener.onSwitched(isSwitchOn);
            }
        }
        invalidate();
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }
}
