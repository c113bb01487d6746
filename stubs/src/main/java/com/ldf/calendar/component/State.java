// Stand-in for com.ldf.calendar.component.State (SuperCalendar): the state of one day cell.
package com.ldf.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
