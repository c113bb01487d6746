// Stand-in for com.ldf.calendar.interf.IDayRenderer (SuperCalendar): renders one day cell.
package com.ldf.calendar.interf;

public interface IDayRenderer {

    /** Updates the cell's views for its current day and state. */
    void refreshContent();

    /** A new renderer of the same kind, one per cell. */
    IDayRenderer copy();
}
