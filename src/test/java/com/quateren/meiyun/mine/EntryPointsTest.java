/*
 * Robolectric tests for reminders, web pages opened from several screens with their JavaScript
 * bridge named "app", and entry points without a screen: an alarm broadcast, the service started
 * with the application, the stored push id and the logout event. start sets the app mode
 * preference, builds MainActivity into the main field and taps one host tab, and most tests read
 * main afterwards. Reminder tests follow a record from the list through the database, the
 * scheduled AlarmManager entry, the sent PendingIntent and the posted notification. Listener
 * records the codes of EventBus messages so the logout test can wait for code 200.
 */
package com.quateren.meiyun.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.home.HomeTest;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.service.KeepAliveServer;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.mall.TbWebViewActivity;
import com.quateren.meiyun.ui.mine.AlarmActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.mine.CreditExchangeActivity;
import com.quateren.meiyun.ui.mine.SettingActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestHomeActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestResultActivity;
import com.quateren.meiyun.ui.newmain.WebViewActivity;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.yuejing.R;
import com.umeng.message.PushAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reminders, the web pages and the non-UI entry points. */
public class EntryPointsTest extends AppTest {

    /**
     * Set by start and read by the tests afterwards; null before start runs.
     */
    private MainActivity main;

    private MainActivity start(int tab) throws Exception {
        // Mode 1 is stored before the screen is built so the screen reads it when it is created.
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index is zero-based: 0 is the home tab, 1 the calendar and 4 the Mine tab in these
        // tests.
        tap(((FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(tab));
        // The condition is already true, so the call matters only for what waitFor does around its
        // check.
        waitFor(() -> true);
        return main;
    }

    private static Application app() {
        // Broadcasts, started services and system services are all read through this application
        // object.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void reminderSwitchedOnInTheListFiresItsNotification() throws Exception {
        start(0);
        tap(HomeTest.show(main.findViewById(R.id.iv_alarm_set)));
        Activity alarms = next(main, AlarmSetActivity.class);
        ListView list = alarms.findViewById(R.id.lv_common_list);
        // At least five reminders are expected in the list before one switched off is looked for.
        assertTrue(list.getAdapter().getCount() >= 5);
        int closed = -1;
        // Picks the first reminder whose isOpen is 0; closed stays -1 when every reminder is on,
        // which the assertion below reports.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TaskAlarm) list.getAdapter().getItem(i)).getIsOpen() == 0) {
                closed = i;
                break;
            }
        }
        assertTrue("a reminder is off by default", closed >= 0);
        TaskAlarm alarm = (TaskAlarm) list.getAdapter().getItem(closed);
        // Tapping the row of a switched-off reminder must show the closed-reminder toast.
        tapRow(list, closed);
        assertTrue(ShadowToast.showedToast(alarms.getString(R.string.record_remind_closed)));

        ShadowAlarmManager am = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // The count before the switch lets the test check exactly one new alarm, whatever was
        // scheduled earlier.
        int before = am.getScheduledAlarms().size();
        tap(MineTest.shownRow(list, closed).findViewById(R.id.iv_open_btn));
        // The record is read back from the database by id, so the switch must have stored isOpen
        // as 1, not only changed the row.
        assertEquals(1, ((TaskAlarm) GlobalManager.getManager().getFinalDb().findById(TaskAlarm.class, alarm.getId())).getIsOpen());
        assertEquals(before + 1, am.getScheduledAlarms().size());
        // The row is fetched again after the switch, since the list may have rebuilt its row
        // views.
        TextView time = MineTest.shownRow(list, closed).findViewById(R.id.tv_times);
        assertTrue(time.getText().toString().contains(alarm.getHourTime()));

        // The time comes, AlarmManager sends what the app scheduled
        ShadowAlarmManager.ScheduledAlarm due = am.peekNextScheduledAlarm();
        // Picks the scheduled alarm whose intent action ends with an underscore and this
        // reminder's id, for example "_12" for id 12; with no match the next scheduled alarm is
        // kept.
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getAction().endsWith("_" + alarm.getId())) {
                due = a;
            }
        }
        // Sending the PendingIntent delivers the intent the app scheduled, as AlarmManager would
        // at the due time.
        due.operation.send();
        waitFor(() -> true);
        // The notification is looked up with the reminder id as its notification id.
        Notification posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(alarm.getId());
        assertNotNull(posted);
        assertEquals(alarm.getNotifyContent(), shadowOf(posted).getContentText().toString());

        // Switching the reminder off again must cancel its alarm, bringing the count back to the
        // one read before.
        tap(MineTest.shownRow(list, closed).findViewById(R.id.iv_open_btn));
        assertEquals(before, am.getScheduledAlarms().size());
    }

    @Test
    public void alarmTwelveOpensTheAlarmScreen() throws Exception {
        // The action ends in "_12", the same suffix pattern used to match a reminder's scheduled
        // intent.
        Intent fire = new Intent("com.quateren.yuejing.action.newalarm_12");
        fire.putExtra("msg", "该去做牙齿检查了");
        app().sendBroadcast(fire);
        waitFor(() -> true);
        // The notification id equals the action's suffix, 12.
        assertNotNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12));
        // The receiver starts the alarm screen from the application, so the start is recorded
        // there.
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), open.getComponent().getClassName());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, open).setup().get();
        // The alarm screen shows a dialog whose message is the broadcast's msg extra.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该去做牙齿检查了", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        tap(dialog.findViewById(R.id.btn_neg));
        Intent home = shadowOf(alarm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The main screen is told it was opened from the alarm through the "from" extra.
        assertEquals("alarm", home.getStringExtra("from"));
    }

    @Test
    public void appStartKeepsItsServiceAndPushIdAndMainClearsThePushNotification() throws Exception {
        // The service start was recorded while the application was created, before any screen of
        // this test exists.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(KeepAliveServer.class.getName(), service.getComponent().getClassName());
        KeepAliveServer keep = Robolectric.buildService(KeepAliveServer.class, service).create().get();
        // START_STICKY asks the system to restart the service after it is killed.
        assertEquals(Service.START_STICKY, keep.onStartCommand(service, 0, 1));

        // The stored value under "regisiter_token" must equal the push agent's registration id.
        assertEquals(PushAgent.getInstance(app()).getRegistrationId(),
                App.getSharedPreferencesUtil().getValue("regisiter_token", ""));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 1 is posted before the main screen starts, which must remove it.
        nm.notify(1, new Notification());
        start(0);
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void pregnancyTestPageSubmitsThroughTheBridge() throws Exception {
        logIn("13900190101");
        start(4);
        // Row 1 of the Mine list is the pregnancy test entry; its status reads incomplete before
        // any test is taken.
        LinearLayout rows = main.findViewById(R.id.ll_mine_parent);
        TextView status = rows.getChildAt(1).findViewById(R.id.bind_hardware);
        assertEquals("未完成", status.getText().toString());
        // The row may lie below the visible area, so it is scrolled into view before the tap.
        MineTest.scrollTap(rows.getChildAt(1));
        Activity home = next(main, PregnantTestHomeActivity.class);
        tap(home.findViewById(R.id.tv_start_test));
        Activity test = next(home, WebViewActivity.class);
        WebView page = test.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("pregnancy_test"));
        // The bridge object is the one the page registered under the name "app".
        WebAPPInterface bridge = (WebAPPInterface) shadowOf(page).getJavascriptInterface("app");

        // Calls the bridge as the page's JavaScript would, with three answered questions and their
        // answers as a JSON array.
        bridge.jumpToTestResult(3, "[{\"id\":1,\"answer\":0}]");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.txt_msg)).getText().toString().contains("已完成3题"));
        tap(ask.findViewById(R.id.btn_pos));
        // The result screen starts only after the confirm is handled later, so the start is
        // awaited.
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(PregnantTestResultActivity.class.getName(), result.getComponent().getClassName());
        // After a further second on the looper the test page must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(test.isFinishing());
        // The result screen is built from the started intent and must show the answered count it
        // was given.
        Activity shown = Robolectric.buildActivity(PregnantTestResultActivity.class, result).setup().get();
        assertTrue(((TextView) shown.findViewById(R.id.tv_finish_count)).getText().toString().contains("已完成3题"));
    }

    @Test
    public void calendarTipsPageOpensWithItsBridge() throws Exception {
        start(1);
        tap(main.findViewById(R.id.iv_calendar_tips));
        BasicPregnantMethodActivity page = next(main, BasicPregnantMethodActivity.class);
        assertEquals("小贴士", ((TextView) page.findViewById(R.id.tv_title_text)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        // The tips page loads exactly the calendar tips URL constant.
        assertEquals(IRequestClient.URLConstants.CALENDAR_NEW_TIPS,
                shadowOf(web).getLastLoadedUrl());
        WebAPPInterface bridge = (WebAPPInterface) shadowOf(web).getJavascriptInterface("app");
        // This bridge call must open the credit exchange screen and close the tips page.
        bridge.viewBackMylibrary();
        assertEquals(CreditExchangeActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
    @Test
    public void homeToolFromTheServerOpensTheArticleWebPage() throws Exception {
        start(0);
        RecyclerView tools = main.findViewById(R.id.rv_tools);
        // Eight tools are expected; the second, at position 1, is laid out before the tap.
        waitFor(() -> tools.getAdapter().getItemCount() == 8);
        waitFor(() -> tools.findViewHolderForAdapterPosition(1) != null);
        tap(HomeTest.show(tools.findViewHolderForAdapterPosition(1).itemView));
        Activity web = next(main, TbWebViewActivity.class);
        // The expected URL is the article URL constant with 9 appended as text.
        assertEquals(IRequestClient.URLConstants.KNOWLEDGE_ARTICLE_URL + 9,
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
    /** Listens on the app's EventBus the way the home, calendar and knowledge screens do. */
    public static class Listener {
        /**
         * Codes in arrival order; with the default thread mode each is added on the thread that
         * posted the message.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(EventBusMessage event) {
            codes.add(event.code);
        }
    }

    @Test
    public void logoutTellsTheScreensTheUserChanged() throws Exception {
        logIn("13900190102");
        start(4);
        // Registered before logout so the message cannot be posted before the listener is there.
        Listener heard = new Listener();
        EventBus.getDefault().register(heard);
        try {
            tap(main.findViewById(R.id.setting));
            Activity settings = next(main, SettingActivity.class);
            MineTest.scrollTap(settings.findViewById(R.id.tv_logout));
            // In this logout dialog the btn_neg button is the one that confirms.
            tap(dialogWith(R.id.btn_neg).findViewById(R.id.btn_neg));
            // The logout is expected to post a message with code 200.
            waitFor(() -> heard.codes.contains(200));
        } finally {
            // Unregistering in finally keeps the default EventBus from holding this listener after
            // the test, even when a step above fails.
            EventBus.getDefault().unregister(heard);
        }
        // Logout must clear the stored user.
        assertNull(GlobalManager.getManager().getUserInfoBean());
        boolean update = false;
        // Scans every broadcast the application sent; the or-assignment keeps update true once any
        // intent has the action "update".
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            update |= "update".equals(sent.getAction());
        }
        assertTrue(update);
    }
}
