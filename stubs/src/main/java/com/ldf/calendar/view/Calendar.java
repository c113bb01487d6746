// Stand-in for com.ldf.calendar.view.Calendar (SuperCalendar): one month page, a grid of 6 weeks x 7
// days (Sunday first); each cell is a copy of the day renderer, and tapping a cell selects its day.
package com.ldf.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

public class Calendar extends ViewGroup {

    private static final int COLUMNS = 7;

    private final CalendarAttr attr;
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarViewAdapter adapter;
    private final DayView[] cells;
    private final Day[] days;
    private CalendarDate seedDate;

    public Calendar(Context context, OnSelectDateListener onSelectDateListener, CalendarAttr attr,
                    IDayRenderer dayRenderer, CalendarViewAdapter adapter) {
        super(context);
        this.attr = attr;
        this.onSelectDateListener = onSelectDateListener;
        this.adapter = adapter;
        int count = attr.getRowCount() * COLUMNS;
        cells = new DayView[count];
        days = new Day[count];
        for (int i = 0; i < count; i++) {
            final int index = i;
            cells[i] = (DayView) dayRenderer.copy();
            cells[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDate(index);
                }
            });
            addView(cells[i]);
        }
    }

    /** The date this page was built for (its month is the page's month). */
    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /** Builds the page for seed's month; the leading and trailing cells show the neighbouring months. */
    public void showDate(CalendarDate seed) {
        seedDate = seed;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(seed.getYear(), seed.getMonth() - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (int i = 0; i < days.length; i++) {
            CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            days[i] = new Day(date, monthState(date));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        update();
    }

    /** Re-applies the selection and redraws every cell. */
    public void update() {
        if (seedDate == null) {
            return;
        }
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        for (int i = 0; i < days.length; i++) {
            Day d = days[i];
            State state = monthState(d.getDate());
            if (state == State.CURRENT_MONTH && d.getDate().equals(selected)) {
                state = State.SELECT;
            }
            d.setState(state);
            cells[i].day = d;
            cells[i].refreshContent();
        }
    }

    private State monthState(CalendarDate date) {
        int diff = (date.getYear() - seedDate.getYear()) * 12 + date.getMonth() - seedDate.getMonth();
        return diff < 0 ? State.PAST_MONTH : diff > 0 ? State.NEXT_MONTH : State.CURRENT_MONTH;
    }

    private void onClickDate(int index) {
        Day d = days[index];
        if (d == null) {
            return;
        }
        CalendarDate date = d.getDate();
        CalendarViewAdapter.saveSelectedDate(date);
        if (d.getState() == State.PAST_MONTH) {
            onSelectDateListener.onSelectOtherMonth(-1);
        } else if (d.getState() == State.NEXT_MONTH) {
            onSelectDateListener.onSelectOtherMonth(1);
        } else {
            seedDate = date;
        }
        onSelectDateListener.onSelectDate(date);
        adapter.invalidateCurrentCalendar();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / COLUMNS;
        int rows = attr.getRowCount();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? cellWidth * rows : MeasureSpec.getSize(heightMeasureSpec);
        int cellHeight = height / rows;
        for (DayView cell : cells) {
            cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / COLUMNS;
        int cellHeight = (b - t) / attr.getRowCount();
        for (int i = 0; i < cells.length; i++) {
            int left = (i % COLUMNS) * cellWidth;
            int top = (i / COLUMNS) * cellHeight;
            cells[i].layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
