/*
 * Declares the contract between a calendar view, which shows a given year and month and two
 * alerts, and its presenter, which resolves a position to a month, returns flagged dates and
 * applies day toggles.
 */
package com.quateren.meiyun.ui.supercalendar.contract;

import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.ui.base.BasePresent;
import com.quateren.meiyun.ui.base.BaseView;

import java.util.Map;

public class CalendarContract {

    public interface CalendarView extends BaseView<CalendarContract> {

        void showCalendarMonth(int year, int month);

        void showPeriodEndAlert();

        void showPeriodTooLongAlert();
    }

    public interface CalendarPresent extends BasePresent {

        void getCurrentMonth(int position);

        Map<String, Boolean> getAllMenstrualDays();
        void checkedStateChangedWithSectionName(DataRecord model, String sectionName, boolean isChecked);
    }
}
