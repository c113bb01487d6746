/*
 * Draws the items around currentItem shifted by scrollOffset, and keeps that offset within half a
 * row by changing currentItem whenever it crosses that bound. A drag feeds doScroll directly. A
 * fast release starts a Scroller fling, and computeScroll feeds its progress into doScroll in
 * whole-pixel steps. When a scroll ends, justify animates the leftover offset to zero, and the
 * justifying flag tells computeScroll whether a finished scroll was that alignment or a fling that
 * still needs it. Every index change goes through changeItem, which notifies listeners only on a
 * real change.
 */
package com.quateren.meiyun.view.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器。中间一行是当前条目，上下各显示两行；手指拖动或甩动切换条目，停下后对齐到整行。
 * label 画在中间条目文字的右侧（例如 "kg"）。
 */
public class WheelView extends View {

    /**
     * The measured height is VISIBLE_ITEMS rows, with the current item in the middle row.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_CENTER = Color.parseColor("#333333");
    private static final int COLOR_OTHER = Color.parseColor("#999999");
    private static final int COLOR_LINE = Color.parseColor("#e5e5e5");

    private WheelViewAdapter adapter;
    /**
     * Kept within 0..count-1 when items exist by setViewAdapter, setCurrentItem and the wrapping
     * in doScroll.
     */
    private int currentItem;
    private boolean cyclic;
    private String label;

    /**
     * 内容相对当前条目的偏移，正值表示向后一条（向上）滚动了多少像素
     */
    private float scrollOffset;
    /**
     * Twice the text size, so 54 px text gives 108 px rows.
     */
    private int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private Scroller scroller;
    /**
     * Last Scroller y read, so each frame passes doScroll only the change since the previous one.
     */
    private int lastScrollerY;
    /**
     * True while the Scroller runs the alignment and not a fling.
     */
    private boolean justifying;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint.setColor(COLOR_LINE);
        // At least one pixel wide so the lines stay visible on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 文字大小（像素），行高随之为文字大小的两倍
     */
    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        itemHeight = (int) (px * 2);
        requestLayout();
        invalidate();
    }

    /**
     * 换数据源时当前条目保持原下标，超出范围的移到最后一条
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Stops any scroll so that motion from the old data is not applied to the new data.
        scroller.forceFinished(true);
        scrollOffset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            // Index 8 with a new 5-item adapter becomes 4, and an empty adapter gives 0.
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 循环滚轮的下标按条目数取模，非循环的超出范围则忽略
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo handles negatives: -1 with 12 items gives 11, and 13 gives 1.
            index = ((index % count) + count) % count;
        }
        // Stops a running fling so it cannot move away from the chosen item.
        scroller.forceFinished(true);
        scrollOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int count = getItemsCount();
        // Width is the widest of at most the first 200 texts, which limits measuring work for long
        // ranges.
        for (int i = 0; i < count && i < 200; i++) {
            String text = adapter.getItemText(i);
            if (text != null) {
                width = Math.max(width, (int) textPaint.measureText(text));
            }
        }
        if (label != null) {
            // Label width is reserved on both sides because the text is centred while the label
            // sits to its right.
            width += (int) textPaint.measureText(label) * 2;
        }
        width += itemHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Two lines one row apart mark the centre row, and they are drawn even with no items.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shift that centres text vertically on a y position; ascent is negative, so this is half
        // the ascent-to-descent height.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One row more than half the visible rows on each side, so the row sliding in during a
        // scroll is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            // A positive offset moves every row up; with itemHeight 108 and offset 30, the next
            // item (i = 1) sits 78 px below the centre.
            float y = centerY + i * itemHeight - scrollOffset;
            textPaint.setColor(i == 0 ? COLOR_CENTER : COLOR_OTHER);
            canvas.drawText(text, centerX, y + baseline, textPaint);
        }
        if (label != null && label.length() > 0) {
            String text = adapter.getItemText(currentItem);
            float textWidth = text == null ? 0 : textPaint.measureText(text);
            textPaint.setColor(COLOR_CENTER);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The label starts a sixth of a row past the right edge of the centre text and stays
            // on the centre baseline, so it does not scroll.
            canvas.drawText(label, centerX + textWidth / 2f + itemHeight / 6f, centerY + baseline, textPaint);
            // Restored because the same paint draws the centred items on the next frame.
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /**
     * 滚动 delta 像素（正值向后），每越过半行就切换一次当前条目；非循环滚轮在两端最多偏出半行
     */
    private void doScroll(float delta) {
        int count = getItemsCount();
        // Also prevents a zero itemHeight from making the loops below run forever.
        if (count == 0 || itemHeight == 0) {
            scrollOffset = 0;
            return;
        }
        scrollOffset += delta;
        float half = itemHeight / 2f;
        // A loop, because one delta can cross several rows: itemHeight 100 and offset 230 step
        // twice, ending at offset 30 two items later.
        while (scrollOffset > half) {
            if (!cyclic && currentItem >= count - 1) {
                // Also stops the Scroller so that a fling ends at the last item instead of
                // continuing to push against it.
                scrollOffset = half;
                scroller.forceFinished(true);
                break;
            }
            scrollOffset -= itemHeight;
            // Wrapping to 0 happens only when cyclic, since the non-cyclic case broke out above.
            changeItem(currentItem + 1 >= count ? 0 : currentItem + 1);
        }
        while (scrollOffset < -half) {
            if (!cyclic && currentItem <= 0) {
                scrollOffset = -half;
                scroller.forceFinished(true);
                break;
            }
            scrollOffset += itemHeight;
            changeItem(currentItem - 1 < 0 ? count - 1 : currentItem - 1);
        }
        invalidate();
    }

    /**
     * 把剩余偏移滚回 0，使当前条目正好在中间
     */
    private void justify() {
        // Rounded because Scroller moves in whole pixels; offset 37.6 scrolls -38 over 200 ms and
        // leaves -0.4, which computeScroll then clears.
        if (Math.round(scrollOffset) != 0) {
            justifying = true;
            lastScrollerY = 0;
            scroller.startScroll(0, 0, 0, -Math.round(scrollOffset), 200);
            postInvalidate();
        } else {
            scrollOffset = 0;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Scroller deltas go through doScroll, so a fling changes items and stops at
            // non-cyclic ends just as a drag does.
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            // A forceFinished called from doScroll at an end also arrives here, and the offset is
            // then aligned.
            if (scroller.isFinished()) {
                lastScrollerY = 0;
                if (justifying) {
                    // 对齐结束，去掉取整留下的不足一像素的偏移
                    justifying = false;
                    scrollOffset = 0;
                    invalidate();
                } else {
                    // A finished fling still needs aligning, so it chains into justify, which sets
                    // justifying.
                    justify();
                }
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps parents such as scroll views from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Touching stops a fling or alignment in place. justifying is cleared so the next
                // finished scroll counts as one that still needs aligning.
                scroller.forceFinished(true);
                justifying = false;
                lastScrollerY = 0;
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a smaller y and so a positive delta, which advances to
                // later items.
                doScroll(lastTouchY - event.getY());
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocityY) > minFlingVelocity) {
                    lastScrollerY = 0;
                    // Negated so an upward swipe, which has negative velocity, scrolls forward.
                    // The bounds of ±1000 rows leave the stopping to doScroll at the ends.
                    scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -itemHeight * 1000, itemHeight * 1000);
                    postInvalidate();
                } else {
                    // Slow releases and CANCEL only align to the nearest row.
                    justify();
                }
                break;
        }
        return true;
    }
}
