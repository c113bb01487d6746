/*
 * Robolectric tests that drive the calendar screen and follow it into the pages it starts: the
 * full record page, the page for choosing which record items show, the to-do sheet with its alarm
 * and notification, and the tips web page. Each test seeds some state, such as a preference,
 * recorded days or a tapped day. It then taps through the views and checks both the screen and
 * what was stored in the database, preferences, AlarmManager or NotificationManager. next takes
 * the intent Robolectric queued for the latest launch and removes it from the queue, so each
 * launch can be read only once.
 */
package com.quateren.meiyun.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.TaskRemindTodoDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.supercalendar.CalendarRecordMoreActivity;
import com.quateren.meiyun.ui.supercalendar.CalendarSelectMoreActivity;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The full record page, choosing record items, today's to-dos, the tips page. */
public class CalendarPagesTest extends CalendarBase {

    /**
     * Takes the next started-activity intent from Robolectric's queue and fails unless it targets
     * cls. The tests build the page from the returned intent themselves, because Robolectric
     * records a started activity but does not launch it.
     */
    static Intent next(Class<?> cls) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Waits until the list has laid out more rows than position, then returns the row view for
     * that adapter position. The wait is needed because RecyclerView attaches its children only
     * after a layout pass.
     */
    static View item(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.getChildCount() > position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The scheduled to-do alarm (action newalarm_16), or null. */
    static PendingIntent todoAlarm(ShadowAlarmManager alarms) {
        // Matches on the action of the intent saved inside each recorded PendingIntent. The delete
        // step relies on the null result to prove the alarm was cancelled.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if ("com.quateren.yuejing.action.newalarm_16".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a.operation;
            }
        }
        return null;
    }

    @Test
    public void recordMorePageHoldsEveryItemForTheDay() throws Exception {
        App.getSharedPreferencesUtil().setValue("selected_calendar_status_item_v3", "1,2,3,4,-5,6,7,-8,9,10,11,-12");
        openCalendar("13813000001", -2);
        tapDay(TimeUtil.getAnyDayFromToday(-2));
        tapShown(find(R.id.ll_record_more));
        // The more-records tap only queues the launch, so the record page is built and set up here
        // from that intent.
        CalendarRecordMoreActivity page = Robolectric.buildActivity(CalendarRecordMoreActivity.class,
                next(CalendarRecordMoreActivity.class)).setup().get();
        LinearLayout rows = page.findViewById(R.id.ll_data_record);
        // With this item setting the full page holds 13 rows, and its ll_plan section stays
        // hidden.
        assertEquals(13, rows.getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.ll_plan).getVisibility());
        // Row 1 opens a sheet fragment tagged dialogfragmenttest. Confirming it with no wheel
        // moved stores the sheet's starting value, 36.5, for day -2, and the same row then shows
        // "36.5 ℃".
        tapShown(rows.getChildAt(1));
        waitFor(() -> page.getFragmentManager().findFragmentByTag("dialogfragmenttest") != null);
        View sheet = page.getFragmentManager().findFragmentByTag("dialogfragmenttest").getView();
        tapShown(sheet.findViewById(R.id.iv_complete));
        assertEquals(36.5f, record(-2).getBbt(), 0.001f);
        assertEquals("36.5 ℃", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void chosenItemsShowOnTheCalendar() throws Exception {
        App.getSharedPreferencesUtil().setValue("selected_calendar_status_item_v3", "1,2,3,4,-5,6,7,-8,9,10,11,-12");
        openCalendar("13813000002");
        tapShown(find(R.id.ll_selected_more));
        ActivityController<CalendarSelectMoreActivity> select = Robolectric.buildActivity(
                CalendarSelectMoreActivity.class, next(CalendarSelectMoreActivity.class)).setup();
        RecyclerView first = select.get().findViewById(R.id.recyclerView2);
        RecyclerView more = select.get().findViewById(R.id.recyclerView1);
        // With this setting the select page splits the twelve items into 4 in the first list and 8
        // in the second.
        assertEquals(4, first.getAdapter().getItemCount());
        assertEquals(8, more.getAdapter().getItemCount());
        // Tapping position 0 in each list flips one item: 1 becomes -1 and -5 becomes 5, as the
        // preference check below shows.
        tapShown(item(first, 0));
        tapShown(item(more, 0));
        // The preference is read only after the select page is paused, and the assertion expects
        // the new choice to have been written by then.
        select.pause();
        waitFor(() -> true);
        // In these tests a minus sign goes with rows expected on screen: after the flip, 基础体温 is
        // found and 爱爱 is gone.
        assertEquals("-1,2,3,4,5,6,7,-8,9,10,11,-12",
                App.getSharedPreferencesUtil().getValue("selected_calendar_status_item_v3", ""));
        row("基础体温");
        // The catch expects row to fail with AssertionError when no row matches; reaching the
        // throw means the row is still shown.
        try {
            row("爱爱");
            throw new IllegalStateException("爱爱 still shown");
        } catch (AssertionError expected) {
            // the row is gone
        }
    }

    @Test
    public void aTodoForTodayRingsAndCanBeDeleted() throws Exception {
        openCalendar("13813000003");
        // The plan entry opens the to-do sheet. Confirming with an empty title only shows a toast,
        // read here from its toast_content view.
        tapShown(find(R.id.ll_plan));
        waitFor(() -> dialog() != null);
        View sheet = dialog().getView();
        click(sheet, R.id.iv_complete);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertEquals("请填写待办事项", toast.getText().toString());
        ((EditText) sheet.findViewById(R.id.et_title)).setText("去医院复查");
        // With a title, the sheet saves one to-do under today's date and lists it as row 0.
        click(sheet, R.id.iv_complete);
        RecyclerView todos = (RecyclerView) find(R.id.rv_todo_list);
        View todo = item(todos, 0);
        assertEquals("去医院复查", ((TextView) todo.findViewById(R.id.tv_remind_content)).getText().toString());
        assertEquals(1, TaskRemindTodoDao.findByDate(TimeUtil.getTodayStr()).size());

        // The saved to-do schedules an alarm with action newalarm_16. Sending its PendingIntent
        // fires it without waiting for the alarm time, and the notification is then looked up
        // under id 16 with the title as its text.
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        todoAlarm(alarms).send();
        waitFor(() -> true);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(16);
        assertEquals("去医院复查", shadowOf(shown).getContentText().toString());

        // Deleting row 0 must empty the list, today's stored to-dos and the scheduled alarm all
        // together.
        tapShown(todo.findViewById(R.id.iv_remind_delete));
        assertEquals(0, todos.getAdapter().getItemCount());
        assertTrue(TaskRemindTodoDao.findByDate(TimeUtil.getTodayStr()).isEmpty());
        assertEquals(null, todoAlarm(alarms));
    }

    @Test
    public void tipsPageOpensTheTipsUrl() throws Exception {
        openCalendar("13813000004");
        tapShown(find(R.id.iv_calendar_tips));
        // The tips icon must pass CALENDAR_NEW_TIPS as jumpUrl. The page built from that intent
        // shows its title and loads that exact URL into its WebView, as the WebView shadow
        // records.
        Intent next = next(BasicPregnantMethodActivity.class);
        assertEquals(IRequestClient.URLConstants.CALENDAR_NEW_TIPS, next.getStringExtra("jumpUrl"));
        BasicPregnantMethodActivity page = Robolectric.buildActivity(BasicPregnantMethodActivity.class, next).setup().get();
        assertEquals("小贴士", ((TextView) page.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals(IRequestClient.URLConstants.CALENDAR_NEW_TIPS,
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
