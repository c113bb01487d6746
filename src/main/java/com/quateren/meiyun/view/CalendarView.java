/*
 * Keeps a date-to-drawable map and repaints the cell backgrounds of the visible month from it.
 * setCalendarDate, nextMonth and lastMonth from the parent are overridden so that applyDayBgs runs
 * once the right page is showing. The turning flag suppresses it while a month change is in
 * progress, and the override applies it afterwards. Cells are found by walking the current page's
 * first child as rows of cells and asking getDate(row, col) for each key.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quateren.meiyun.ui.calendar.NewCalendarView;

import java.util.HashMap;
import java.util.Map;

/**
 * NewCalendarView 加上按日期设置格子背景：setCalendarDayBgColor(日期, drawable) 记住该日期的背景，
 * 每次重画和翻月后都重新套到对应格子上；removeAllBgColor() 全部清掉。
 * 日期字符串与格子的日期同为 TimeUtil.getFormat() 的格式。
 */
public class CalendarView extends NewCalendarView {

    /**
     * Keys are date strings and values are drawable resource ids; setting a date twice keeps the
     * last id.
     */
    private Map<String, Integer> dayBgs;
    /**
     * 翻月时父类先在将要显示的页上重画，再切换页面；这期间当前页还是旧页，不套背景
     */
    private boolean turning;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendarDayBgColor(String date, int drawableRes) {
        getDayBgs().put(date, drawableRes);
        // Backgrounds are applied at once, so the change shows without waiting for the next
        // redraw.
        applyDayBgs();
    }

    public void removeAllBgColor() {
        getDayBgs().clear();
        applyDayBgs();
    }

    /**
     * 父类构造时就会调用 setCalendarDate，那时字段还没初始化，所以延迟创建
     */
    private Map<String, Integer> getDayBgs() {
        if (dayBgs == null) {
            dayBgs = new HashMap<>();
        }
        return dayBgs;
    }

    @Override
    public void setCalendarDate() {
        super.setCalendarDate();
        if (!turning) {
            applyDayBgs();
        }
    }

    @Override
    public synchronized void nextMonth() {
        turning = true;
        super.nextMonth();
        turning = false;
        // turning is raised only around the parent call; afterwards the backgrounds go onto the
        // page that is now current.
        applyDayBgs();
    }

    @Override
    public synchronized void lastMonth() {
        turning = true;
        super.lastMonth();
        turning = false;
        applyDayBgs();
    }

    /**
     * 当前显示页的每个格子按日期设置或清除背景
     */
    private void applyDayBgs() {
        View page = getCurrentView();
        // Nothing is done until the current page is a ViewGroup with a grid inside.
        if (!(page instanceof ViewGroup) || ((ViewGroup) page).getChildCount() == 0) {
            return;
        }
        // Treats the page's first child as one ViewGroup per row, each holding one view per day
        // cell.
        ViewGroup grid = (ViewGroup) ((ViewGroup) page).getChildAt(0);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup rowLayout = (ViewGroup) grid.getChildAt(row);
            for (int col = 0; col < rowLayout.getChildCount(); col++) {
                String date = getDate(row, col);
                Integer bg = date == null ? null : getDayBgs().get(date);
                // Resource 0 clears a background. Cells with no entry or a null date therefore
                // lose any earlier one, which is how removeAllBgColor wipes every cell.
                rowLayout.getChildAt(col).setBackgroundResource(bg == null ? 0 : bg);
            }
        }
    }
}
