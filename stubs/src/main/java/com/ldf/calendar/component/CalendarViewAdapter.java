// Stand-in for com.ldf.calendar.component.CalendarViewAdapter (SuperCalendar fork): the MonthPager's
// adapter. Three Calendar pages are reused around the current position; position
// MonthPager.CURRENT_DAY_INDEX shows the seed date's month, each other position that many months away.
// It also takes the fork's day data (marks, predicted phases, period days) for the day cells.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarViewAdapter extends PagerAdapter {

    private static CalendarDate selectedDate = new CalendarDate();

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final int[] boundPositions = new int[3];
    private CalendarDate seedDate;
    private ViewPager pager;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendayType calendayType, IDayRenderer dayView) {
        CalendarAttr attr = new CalendarAttr(calendayType);
        seedDate = new CalendarDate();
        saveSelectedDate(seedDate);
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, onSelectDateListener, attr, dayView, this));
            boundPositions[i] = -1;
        }
    }

    public static void saveSelectedDate(CalendarDate date) {
        selectedDate = date;
    }

    public static CalendarDate loadSelectedDate() {
        return selectedDate;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container instanceof ViewPager) {
            pager = (ViewPager) container;
        }
        int index = position % calendars.size();
        Calendar calendar = calendars.get(index);
        calendar.showDate(dateAt(position));
        boundPositions[index] = position;
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int index = position % calendars.size();
        // The page may already have been taken again for another position.
        if (boundPositions[index] == position) {
            container.removeView((View) object);
            boundPositions[index] = -1;
        }
    }

    /** The seed date itself at CURRENT_DAY_INDEX, else the first day of the month that far away. */
    private CalendarDate dateAt(int position) {
        int offset = position - MonthPager.CURRENT_DAY_INDEX;
        if (offset == 0) {
            return seedDate;
        }
        CalendarDate date = seedDate.modifyMonth(offset);
        date.setDay(1);
        return date;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    /**
     * Shows date's month on the current page (with date selected) and its neighbours on the
     * pages beside it; the current position becomes CURRENT_DAY_INDEX.
     */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        saveSelectedDate(date);
        int current = pager != null ? pager.getCurrentItem() : MonthPager.CURRENT_DAY_INDEX;
        MonthPager.CURRENT_DAY_INDEX = current;
        for (int position = current - 1; position <= current + 1; position++) {
            int index = position % calendars.size();
            calendars.get(index).showDate(dateAt(position));
            if (boundPositions[index] != -1) {
                boundPositions[index] = position;
            }
        }
    }

    /** Redraws every page (selection and day data). */
    public void invalidateCurrentCalendar() {
        for (Calendar calendar : calendars) {
            calendar.update();
        }
    }

    public void setMarkData(List<String> markData) {
        Utils.setMarkData(markData);
        invalidateCurrentCalendar();
    }

    public void addMarkData(String day) {
        if (!Utils.getMarkData().contains(day)) {
            Utils.getMarkData().add(day);
        }
    }

    public void setAlgorithmData(Map<String, Integer> algorithmData) {
        Utils.setAlgorithmData(algorithmData);
        invalidateCurrentCalendar();
    }

    public void setMentrualDays(List<String> mentrualDays) {
        Utils.setMentrualDays(mentrualDays);
        invalidateCurrentCalendar();
    }
}
