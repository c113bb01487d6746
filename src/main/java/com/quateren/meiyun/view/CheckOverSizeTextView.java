/*
 * Counts how many lines the current text would take with no line limit and reports whether that
 * count exceeds getMaxLines. checkOverSize does all the work; onLayout, onDraw and
 * setOnOverLineChangedListener call it. It caches the text, width and maxLines it last checked, so
 * repeated draws cost nothing. notifyPending forces one report to a newly set listener even when
 * the result is unchanged, and it stays set until a check runs with a positive width.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 能判断文字是否超出 maxLines 的 TextView。布局和绘制时（文字、宽度或 maxLines 变了才重算）
 * 按不限行数排版数出行数与 maxLines 比较，结果变化时回调 OnOverSizeChangedListener；displayAll() 取消行数限制，显示全部文字。
 */
public class CheckOverSizeTextView extends TextView {

    private boolean isOverSize;
    /**
     * Compared by reference, so a new CharSequence with the same characters still triggers a
     * recheck.
     */
    private CharSequence checkedText;
    private int checkedWidth;
    private int checkedMaxLines;
    private boolean notifyPending;
    private OnOverSizeChangedListener onOverSizeChangedListener;

    public CheckOverSizeTextView(Context context) {
        super(context);
    }

    public CheckOverSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckOverSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnOverLineChangedListener(OnOverSizeChangedListener listener) {
        this.onOverSizeChangedListener = listener;
        // 新的监听总要收到一次当前结果；还没布局时等布局后再给
        notifyPending = true;
        checkOverSize();
    }

    public boolean isOverSize() {
        return isOverSize;
    }

    public void displayAll() {
        // With Integer.MAX_VALUE as the limit no line count can exceed it, so the next check
        // reports false.
        setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkOverSize();
    }

    /**
     * 换了文字而尺寸不变时不会重新布局，所以绘制时也检查一次
     */
    @Override
    protected void onDraw(Canvas canvas) {
        checkOverSize();
        super.onDraw(canvas);
    }

    private void checkOverSize() {
        // The usable text width; it is zero or less before the first layout, and then nothing is
        // checked.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        CharSequence text = getText();
        int maxLines = getMaxLines();
        if (!notifyPending && text == checkedText && width == checkedWidth && maxLines == checkedMaxLines) {
            return;
        }
        checkedText = text;
        checkedWidth = width;
        checkedMaxLines = maxLines;
        // 显示用的排版会截在 maxLines 行，这里按不限行数重新排一次来数行数
        StaticLayout full = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // Example: text that needs 5 lines at this width with maxLines 3 gives true.
        boolean overSize = full.getLineCount() > maxLines;
        // Reports on a real change or on a pending first report; after that, a result that stays
        // the same is not reported again.
        if (overSize != isOverSize || notifyPending) {
            notifyPending = false;
            isOverSize = overSize;
            if (onOverSizeChangedListener != null) {
                onOverSizeChangedListener.onChanged(overSize);
            }
        }
    }

    public interface OnOverSizeChangedListener {
        void onChanged(boolean isOverSize);
    }
}
