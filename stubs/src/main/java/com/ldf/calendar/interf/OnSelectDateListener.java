// Stand-in for com.ldf.calendar.interf.OnSelectDateListener (SuperCalendar): day selection callbacks.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {

    /** A day was tapped (and is now the selected day). */
    void onSelectDate(CalendarDate date);

    /** A greyed day of the previous (-1) or next (1) month was tapped. */
    void onSelectOtherMonth(int offset);
}
