// Stand-in for com.ldf.calendar.component.CalendarAttr (SuperCalendar fork): the calendar's display type.
package com.ldf.calendar.component;

public class CalendarAttr {

    /** The fork's spelling. Only the month calendar is used. */
    public enum CalendayType {
        MONTH
    }

    public CalendarAttr(CalendayType calendayType) {
    }

    /** Rows of day cells in one page: six weeks for a month. */
    public int getRowCount() {
        return 6;
    }
}
