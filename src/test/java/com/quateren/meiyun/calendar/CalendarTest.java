/*
 * Robolectric tests of the calendar screen itself: the day states it shows against the prediction
 * library's output, paging and jumping between months, and switching a period start or end on for
 * a chosen day. Each test opens the calendar with its own number and some recorded period days,
 * given as offsets from today. It then either taps a day cell and reads the status text and the
 * cell's circle, or flips a row's switch and checks the stored period days through isPeriod.
 */
package com.quateren.meiyun.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.MonthPager;
import com.quateren.algorithm.InputParams;
import com.quateren.algorithm.OutputData;
import com.quateren.algorithm.PhysicalManager;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The predicted days, moving between months, marking a period. */
public class CalendarTest extends CalendarBase {

    @Test
    public void calendarShowsWhatTheLibraryPredictsFromTheRecordedPeriod() throws Exception {
        openCalendar("13811000001", -10, -9, -8, -7, -6);
        // Runs PhysicalManager's prediction directly on the temperatures stored for uid, then
        // scans forecast days 1 to 59. It finds the first ovulation day and the first predicted
        // period after it; index i is i days after today, as the taps below use it.
        OutputData out = PhysicalManager.getInstance(0).predict(
                new InputParams(10, 28, 5, data().getBbts(uid, true)));
        int ovulation = -1;
        int period = -1;
        for (int i = 1; i < 60; i++) {
            OutputData.PhysicalState s = out.getForecastPysicalStates()[i];
            if (ovulation < 0 && s == OutputData.PhysicalState.oviposit_day) {
                ovulation = i;
            }
            // The ovulation > 0 guard skips predicted period days that come before the ovulation
            // day, so period is the next period after ovulation.
            if (ovulation > 0 && period < 0 && s == OutputData.PhysicalState.menstrual_period) {
                period = i;
            }
        }
        assertTrue(ovulation > 0 && period > ovulation);
        View cell = tapDay(TimeUtil.getAnyDayFromToday(ovulation));
        assertEquals("预测当日为排卵日", text(R.id.tv_status_name));
        assertColoured(cell);
        cell = tapDay(TimeUtil.getAnyDayFromToday(period));
        assertEquals("当日处于预测经期中", text(R.id.tv_status_name));
        assertColoured(cell);
        // Day -8 lies inside the recorded period of -10 to -6, so it shows the recorded rather
        // than the predicted status.
        cell = tapDay(TimeUtil.getAnyDayFromToday(-8));
        assertEquals("处于经期中", text(R.id.tv_status_name));
        assertColoured(cell);
    }

    /** The day's cell shows its state's circle, not the plain white of other days. */
    static void assertColoured(View cell) {
        // The circle must be laid out with a width and be visible; hidden or zero-size circles
        // fail even if their background is right.
        View circle = cell.findViewById(R.id.today_background);
        assertTrue(circle.getWidth() > 0 && circle.isShown());
        assertFalse(circle.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void monthsMoveJumpAndComeBackToToday() throws Exception {
        openCalendar("13811000002");
        CalendarDate today = new CalendarDate();
        // A CalendarDate built with no arguments is today. The header joins year, 年, month and 月
        // with no zero padding.
        assertEquals(today.getYear() + "年" + today.getMonth() + "月", text(R.id.tv_day_time));
        MonthPager pager = (MonthPager) find(R.id.calendar_view);
        // Paging forward one item moves the header to the month given by modifyMonth(1), which
        // rolls over into the next year after December.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        waitFor(() -> true);
        CalendarDate next = today.modifyMonth(1);
        assertEquals(next.getYear() + "年" + next.getMonth() + "月", text(R.id.tv_day_time));

        tapShown(find(R.id.tv_day_time));
        // The header tap opens a wheel sheet tagged dialogfragmenttest. Left index 0 gives last
        // year and middle index 2 gives month 3, so the header reads (year-1)年3月.
        DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialogfragmenttest");
        ((WheelView) picker.getView().findViewById(R.id.leftWv)).setCurrentItem(0);
        ((WheelView) picker.getView().findViewById(R.id.middleWv)).setCurrentItem(2);
        tapShown(picker.getView().findViewById(R.id.iv_complete));
        assertEquals((today.getYear() - 1) + "年3月", text(R.id.tv_day_time));
        // Away from the current month the today button shows. Tapping it returns the header to
        // today's month and hides the button again.
        assertEquals(View.VISIBLE, find(R.id.iv_calendar_today).getVisibility());

        tapShown(find(R.id.iv_calendar_today));
        assertEquals(today.getYear() + "年" + today.getMonth() + "月", text(R.id.tv_day_time));
        assertEquals(View.GONE, find(R.id.iv_calendar_today).getVisibility());
    }

    @Test
    public void markingAPeriodStartFillsFiveDays() throws Exception {
        openCalendar("13811000003");
        // Switching on 月经开始 at day -8 marks five days, -8 through -4, and leaves -3 unmarked.
        tapDay(TimeUtil.getAnyDayFromToday(-8));
        tapShown(row("月经开始").findViewById(R.id.iv_switch));
        for (int d = -8; d <= -4; d++) {
            assertTrue(isPeriod(d));
        }
        assertFalse(isPeriod(-3));
        assertEquals("经期开始", text(R.id.tv_status_name));
    }

    @Test
    public void endingAPeriodTooLongIsRefused() throws Exception {
        // The recorded period runs ten days, from -25 to -16. Ending it at -11 would stretch it to
        // fifteen days, so an alert carrying modify_mentrual_extend_max_interval appears and day
        // -11 stays unmarked.
        openCalendar("13811000004", -25, -24, -23, -22, -21, -20, -19, -18, -17, -16);
        tapDay(TimeUtil.getAnyDayFromToday(-11));
        tapShown(row("月经结束").findViewById(R.id.iv_switch));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.modify_mentrual_extend_max_interval),
                org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        assertFalse(isPeriod(-11));
    }
}
