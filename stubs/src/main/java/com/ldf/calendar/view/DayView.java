// Stand-in for com.ldf.calendar.view.DayView (SuperCalendar): base of a day cell, holding the
// inflated layoutResource; subclasses fill it for `day` in refreshContent() and copy themselves.
package com.ldf.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ldf.calendar.interf.IDayRenderer;

public abstract class DayView extends RelativeLayout implements IDayRenderer {

    /** The day this cell shows; set by its Calendar page before refreshContent(). */
    protected Day day;
    protected Context context;
    protected int layoutResource;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Lays the cell out again after a subclass changed its views. */
    @Override
    public void refreshContent() {
        requestLayout();
        invalidate();
    }

    @Override
    public abstract IDayRenderer copy();
}
