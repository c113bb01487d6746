/*
 * Shared setup for calendar-tab tests. openCalendar signs in a user or a guest, seeds period
 * records, builds MainActivity and switches to tab 1. It stores controller, main, cal and uid in
 * static fields that the helpers read, so the helpers must run after openCalendar in the same
 * test, and closeMain tears the activity down after each test. Views are found through cal's view,
 * records through the user data manager by uid and a day offset from today, and dialogs through
 * the platform fragment manager.
 */
package com.quateren.meiyun.calendar;

import android.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.engine.api.IUserDataManager;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.supercalendar.SyllabusFragment;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the calendar tab as a signed-in user and finds its days and record rows. */
public abstract class CalendarBase extends AppTest {

    /**
     * Each openCalendar call overwrites these, and closeMain needs controller set by it in every
     * test.
     */
    protected static ActivityController<MainActivity> controller;
    protected static MainActivity main;
    protected static SyllabusFragment cal;
    protected static String uid;

    /** Signs a fresh user in (a guest for a null phone), stores period days offset from today, and opens tab 1. */
    protected static void openCalendar(String phone, int... periodDays) throws Exception {
        if (phone == null) {
            // a guest: records are kept under the device id
            GlobalManager.getManager().setUserInfoBean(null);
            // Both the in-memory user and the stored user_id are cleared, since logIn sets both.
            App.getSharedPreferencesUtil().setValue("user_id", "");
            uid = GlobalManager.getManager().getDeviceUuid();
        } else {
            uid = logIn(phone).getUserId();
        }
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        // Each offset becomes one record marked as a period day; for example, offsets -2, -1 and 0
        // mark the two days before today and today.
        for (int d : periodDays) {
            DataRecord r = new DataRecord(uid, TimeUtil.getAnyDayFromToday(d));
            r.setWhetherAuntlsCome(true);
            data().saveDataRecord(r);
        }
        // Robolectric's setup runs the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        tap(tabs.getTabWidget().getChildTabViewAt(1));
        waitFor(() -> true);
        // The fragment is read only after the idle, once the tab host has attached it.
        cal = (SyllabusFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
    }

    protected static IUserDataManager data() {
        return GlobalManager.getManager().getUserDataMgr();
    }

    protected static View find(int id) {
        return cal.getView().findViewById(id);
    }

    protected static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    protected static Calendar currentPage() {
        MonthPager pager = (MonthPager) find(R.id.calendar_view);
        CalendarViewAdapter adapter = (CalendarViewAdapter) pager.getAdapter();
        // The adapter keeps three pages, and the current item modulo 3 picks the one on screen;
        // for example, item 1001 maps to page 2.
        return adapter.getPagers().get(pager.getCurrentItem() % 3);
    }

    /** Swipes the pager to the day's month and taps the day's cell; returns the cell. */
    protected static View tapDay(Date day) throws Exception {
        MonthPager pager = (MonthPager) find(R.id.calendar_view);
        CalendarDate shown = currentPage().getSeedDate();
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(day);
        // MONTH is zero-based, hence the +1. A seed in month 11 of one year and a day in month 2
        // of the next give 12 + 2 - 11 = 3 pages forward.
        int months = (c.get(GregorianCalendar.YEAR) - shown.getYear()) * 12
                + c.get(GregorianCalendar.MONTH) + 1 - shown.getMonth();
        // Without smooth scrolling the page switches at once; the idle below lets it lay out.
        pager.setCurrentItem(pager.getCurrentItem() + months, false);
        waitFor(() -> true);
        c.set(GregorianCalendar.DAY_OF_MONTH, 1);
        // Goes back from the 1st to the Sunday that starts its week, since DAY_OF_WEEK is 1 for
        // Sunday. A month starting on a Wednesday (4) moves back 3 days, matching a grid whose
        // first row starts on that Sunday.
        c.add(GregorianCalendar.DAY_OF_MONTH, 1 - c.get(GregorianCalendar.DAY_OF_WEEK));
        // The day count from that Sunday is the cell's child index; with the Wednesday start
        // above, the 10th is index 12.
        View cell = currentPage().getChildAt(TimeUtil.daysBetween(c.getTime(), day));
        tap(cell);
        waitFor(() -> true);
        return cell;
    }

    /** The record rows of the day panel, by their name text. */
    protected static View row(String name) {
        LinearLayout rows = (LinearLayout) find(R.id.ll_data_record);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a tv_name view are skipped.
            TextView tv = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    protected static boolean isPeriod(int dayOffset) {
        DataRecord r = data().getDataRecordByDate(uid, TimeUtil.getAnyDayFromToday(dayOffset));
        // A missing record counts as not a period day.
        return r != null && r.isWhetherAuntlsCome();
    }

    /** The dialog the calendar shows (its record dialogs all use this tag). */
    protected static DialogFragment dialog() {
        // The calendar adds its dialogs to the platform fragment manager, not the support one.
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("dialogfragmenttest");
    }

    /** Turns a wheel of the shown dialog to an item. */
    protected static void wheel(int id, int item) {
        ((WheelView) dialog().getView().findViewById(id)).setCurrentItem(item);
    }

    protected static void click(View root, int id) throws Exception {
        tapShown(root.findViewById(id));
    }

    /** Scrolls the page the view lies in (if any) as a user would, so the view shows, then taps it. */
    protected static void tapShown(View view) throws Exception {
        // Idles first so layout positions are current before they are summed.
        waitFor(() -> true);
        int top = 0;
        View child = view;
        // Sums getTop from the view up to the direct child of the nearest ScrollView or
        // NestedScrollView, giving its offset inside the scrolled content; for example, tops of 40
        // and 300 give 340.
        while (child.getParent() instanceof View
                && !(child.getParent() instanceof NestedScrollView || child.getParent() instanceof ScrollView)) {
            top += child.getTop();
            child = (View) child.getParent();
        }
        // Without a scrolling ancestor the loop reaches the root, and nothing is scrolled before
        // the tap.
        if (child.getParent() instanceof View) {
            ((View) child.getParent()).scrollTo(0, top + child.getTop());
        }
        tap(view);
        waitFor(() -> true);
    }

    protected static DataRecord record(int dayOffset) {
        return data().getDataRecordByDate(uid, TimeUtil.getAnyDayFromToday(dayOffset));
    }

    @After
    public void closeMain() {
        // The activity is paused, stopped and destroyed after each test, so the next openCalendar
        // starts with a new one.
        controller.pause().stop().destroy();
    }
}
