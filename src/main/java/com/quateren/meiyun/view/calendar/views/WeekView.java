/*
 * Shows one row of the MonthView grid, chosen by line, through getFirstRow and a getShownRows of
 * 1. onMonthChanged and onSelectDateChanged move line to the selected date's row. A horizontal
 * fling moves line within count rows. Past the first or last row it calls shift, sets line to the
 * far row and tells the listener the year and month.
 */
package com.quateren.meiyun.view.calendar.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只显示月历中一行（一周）的日历条，画法与点选同 MonthView。
 * 显示的行由 setLine 指定；换月或选中日期后，行跟随选中日期（不在本月时跟随今天，再不然为第一行）。
 * 左右甩动按周移动，越过本月首尾行时换月并回调 OnWeekViewChangeListener。
 */
public class WeekView extends MonthView {

    private int line;
    /**
     * 本月的行数；换月时按新月份重算
     */
    private int count;
    private OnWeekViewChangeListener onWeekViewChangeListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onMonthChanged();
    }

    public void setLine(int line) {
        // Clamps to 0..rows-1, so setLine(9) in a 6-row month shows row 5 and setLine(-2) shows
        // row 0.
        this.line = Math.max(0, Math.min(line, rows - 1));
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOnWeekViewChangeListener(OnWeekViewChangeListener listener) {
        this.onWeekViewChangeListener = listener;
    }

    @Override
    protected void onMonthChanged() {
        count = rows;
        // A negative row means the date has no row in this grid, so today's row is tried next, and
        // Math.max then falls back to row 0.
        int row = rowOf(getSelectDate());
        if (row < 0) {
            row = rowOfToday();
        }
        line = Math.max(row, 0);
    }

    @Override
    protected void onSelectDateChanged() {
        int row = rowOf(getSelectDate());
        // A selection with no row here keeps the week that is already shown.
        if (row >= 0) {
            line = row;
        }
    }

    @Override
    protected void onHorizontalFling(boolean forward) {
        if (forward) {
            if (line + 1 < count) {
                line++;
            } else {
                shift(1);
                // Set after shift, so the row chosen here replaces whatever line held before the
                // call.
                line = 0;
                notifyWeekViewChange(true);
            }
        } else {
            if (line > 0) {
                line--;
            } else {
                shift(-1);
                line = count - 1;
                notifyWeekViewChange(false);
            }
        }
        invalidate();
    }

    private void notifyWeekViewChange(boolean isForward) {
        if (onWeekViewChangeListener != null) {
            onWeekViewChangeListener.onWeekViewChange(isForward, year, month);
        }
    }

    @Override
    protected int getFirstRow() {
        return Math.min(line, rows - 1);
    }

    @Override
    protected int getShownRows() {
        return 1;
    }

    public interface OnWeekViewChangeListener {
        void onWeekViewChange(boolean isForward, int year, int month);
    }
}
