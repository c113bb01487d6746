/*
 * Walks the first-run screens from the guide through state, period and body setup to the main
 * screen, plus the main screen's tabs and the gesture lock. State is set up through App's shared
 * preferences before an activity is built, and each screen's next step is read from the activity
 * it starts. The period and body tests check what reaches the preferences and the record DAOs,
 * pressing picker buttons to accept preset values. The lock tests store a hashed pattern for a
 * signed-in user, then draw patterns on the lock view with synthetic touch events.
 */
package com.quateren.meiyun.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.mine.DrawPwdActivity;
import com.quateren.meiyun.ui.newmain.SelectPeriodActivity;
import com.quateren.meiyun.utils.MD5;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.LocusPassWordView;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.yuejing.R;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import com.quateren.meiyun.ui.main.MainFragment2;
import com.quateren.meiyun.ui.mall.MallFragment;
import com.quateren.meiyun.ui.mine.MineFragment;
import com.quateren.meiyun.ui.newmain.TabKnowledgeFragment;
import com.quateren.meiyun.ui.supercalendar.SyllabusFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The guide, state, period and body setup, and the gesture lock. */
public class OnboardingTest extends AppTest {

    @Test
    public void guideGoesToStateSelectionOnFirstRun() {
        // With no user_id stored, the experience button on the guide's last page leads to state
        // selection.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        swipeToTheEnd(guide);
        tap(guide.findViewById(R.id.tv_experience_btn));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SelectStateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesBetweenItsFiveTabs() throws Exception {
        logIn("13800000001");
        // The stored state keeps MainActivity on its tabs instead of sending it to state
        // selection.
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // The expected fragment class for each tab, in tab order, checked one tab at a time.
        Class<?>[] fragments = {MainFragment2.class, SyllabusFragment.class, TabKnowledgeFragment.class,
                MallFragment.class, MineFragment.class};
        for (int i = 0; i < 5; i++) {
            tap(tabs.getTabWidget().getChildTabViewAt(i));
            waitFor(() -> true);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.getView().isShown());
        }
    }

    @Test
    public void guideGoesToMainScreenWhenAUserIsStored() {
        // A stored user_id makes the guide's skip button go straight to the main screen.
        App.getSharedPreferencesUtil().setValue("user_id", "42");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        tap(guide.findViewById(R.id.tv_jump_guide));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void stateChoiceStoresAppStateAndGoesOnToThePeriod() {
        SelectStateActivity state = fromGuide();
        tap(state.findViewById(R.id.ic_select_pregnant));
        // Choosing pregnant stores app_state 1, then the period setup follows.
        assertEquals(1, App.getSharedPreferencesUtil().getValue("app_state", -1));
        next(state, SelectPeriodActivity.class);
    }

    @Test
    public void mainScreenAsksForTheStateWhenNoneIsStored() {
        // No app_state is stored here, so the main screen opens state selection first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectStateActivity state = next(main, SelectStateActivity.class);
        tap(state.findViewById(R.id.ic_select_mentrual));
        // Choosing menstrual stores app_state 0, and the state screen finishes itself and returns
        // to the main screen.
        assertEquals(0, App.getSharedPreferencesUtil().getValue("app_state", -1));
        assertTrue(state.isFinishing());
    }

    @Test
    public void periodSetupSavesTheCycleAndMarksThePeriodDays() {
        SelectPeriodActivity period = toPeriod();
        tap(period.findViewById(R.id.select_jingqi_but_next));
        // Pressing next with nothing entered shows this prompt and starts no activity.
        assertEquals("请填写完整的经期信息", promptText());
        assertNull(shadowOf(period).getNextStartedActivity());

        tap(period.findViewById(R.id.ll_start_time_set));
        // The date dialog is located by its btn_neg button; pressing it leaves a start date in the
        // field, which is read back afterwards.
        tap(dialogWith(R.id.btn_neg).findViewById(R.id.btn_neg));
        String start = ((TextView) period.findViewById(R.id.tv_start_time_value)).getText().toString();
        tap(period.findViewById(R.id.ll_period_interval_set));
        // The interval dialog is the one holding leftWv; pressing its btn_neg keeps the interval
        // at 28.
        tap(dialogWith(R.id.leftWv).findViewById(R.id.btn_neg));
        assertTrue(((TextView) period.findViewById(R.id.tv_period_interval_value)).getText().toString().startsWith("28"));
        tap(period.findViewById(R.id.select_jingqi_but_next));

        SharedPreferencesUtil sp = App.getSharedPreferencesUtil();
        assertEquals(start, sp.getValue("mentruation_start_day", ""));
        // Saving also stores five menstruation days, a value the test never entered.
        assertEquals(5, sp.getValue("mentruation_days", 0));
        assertEquals(28, sp.getValue("mentruation_interval_day", 0));
        List<String> days = DataRecordDao.allAuntDays(GlobalManager.getManager().getDeviceUuid());
        assertEquals(5, days.size());
        // Five period days are recorded for the device, including the start day and the day four
        // after it.
        assertTrue(days.contains(start) && days.contains(TimeUtil.getOneDay(4, start)));
        next(period, SelectBasicInfoActivity.class);
    }

    @Test
    public void firstRunWalksThroughBodyBasicsToTheMainScreen() {
        SelectPeriodActivity period = toPeriod();
        tap(period.findViewById(R.id.ll_start_time_set));
        tap(dialogWith(R.id.btn_neg).findViewById(R.id.btn_neg));
        // Only the start date is set, yet next goes on to the body screen, so the interval needs
        // no input.
        tap(period.findViewById(R.id.select_jingqi_but_next));
        SelectBasicInfoActivity basic = next(period, SelectBasicInfoActivity.class);

        tap(basic.findViewById(R.id.select_jingqi_but_next));
        // Next with no birthday, height or weight shows this prompt.
        assertEquals("请填写出生年月、身高、体重信息", promptText());
        tap(basic.findViewById(R.id.ll_birthday));
        // Each complete() accepts the picker's preset value for the field just tapped.
        complete();
        tap(basic.findViewById(R.id.ll_height));
        complete();
        assertEquals("160cm", ((TextView) basic.findViewById(R.id.tv_height_value)).getText().toString());
        tap(basic.findViewById(R.id.ll_weight));
        complete();

        SharedPreferencesUtil sp = App.getSharedPreferencesUtil();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // The preset birthday is June of the year twenty years before the current one.
        assertEquals((year - 20) + " 年 6 月", sp.getValue("user_birthday", ""));
        assertEquals(160, sp.getValue("user_height", 0));
        assertEquals(55.0f, sp.getValue("user_goal_weight", 0f), 0.001f);
        // The preset weight of 55 is saved as the goal weight, as the first weight record and as
        // today's record.
        assertEquals(55.0f, WeightRecordDao.getAllWeightRecord().get(0).getWeight(), 0.001f);
        assertEquals(55.0f, DataRecordDao.getTodayRecord().getWeight(), 0.001f);

        tap(basic.findViewById(R.id.select_jingqi_but_next));
        MainActivity main = next(basic, MainActivity.class);
        assertEquals(5, ((FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget().getTabCount());
    }

    @Test
    public void rightGesturePatternOpensTheMainScreen() throws Exception {
        // The same four-dot pattern that was stored is drawn, so the lock opens the main screen
        // and closes itself.
        DrawPwdActivity lock = lockedMain("13800000005", "0125").lock;
        draw(lock, "0125");
        next(lock, MainActivity.class);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void tooManyWrongPatternsLogOut() throws Exception {
        Locked locked = lockedMain("13800000006", "0125");
        for (int i = 0; i < 5; i++) {
            // Five wrong three-dot patterns sign the user out to code login and finish the main
            // screen under the lock.
            draw(locked.lock, "678");
        }
        waitFor(() -> true);
        assertTrue(ShadowToast.showedToast("手势密码错误次数过多，请重新登录"));
        next(locked.lock, NewVerificationCodeLoginActivity.class);
        assertTrue(locked.main.isFinishing());
    }

    /**
     * Holds both activities lockedMain opens, since the lock test also checks the main screen
     * beneath.
     */
    private static class Locked {
        MainActivity main;
        DrawPwdActivity lock;
    }

    /** A signed-in user with a stored pattern opens the main screen, which puts the lock on top. */
    private Locked lockedMain(String phone, String pattern) throws Exception {
        UserInfoBean user = logIn(phone);
        SharedPreferencesUtil sp = App.getSharedPreferencesUtil();
        // State 0 keeps the main screen from asking for the state, so the lock is the activity it
        // starts.
        sp.setValue("app_state", 0);
        sp.setValue("open_draw_pwd", true);
        // The MD5 of the pattern is stored under a key that ends in the user id, with the lock
        // switched on.
        sp.setValue("user_draw_pwd" + user.getUserId(), MD5.md5(pattern));
        Locked locked = new Locked();
        locked.main = Robolectric.buildActivity(MainActivity.class).setup().get();
        locked.lock = next(locked.main, DrawPwdActivity.class);
        return locked;
    }

    /** Drags a finger over the nine dots in the order given, as onSizeChanged places them. */
    private static void draw(Activity activity, String pattern) {
        View view = activity.findViewById(R.id.mPassWordView);
        // The nine dots sit in the centered square of the view's shorter side; for a 300 by 400
        // view, size is 300, cell 100, left 0 and top 50.
        float size = Math.min(view.getWidth(), view.getHeight());
        float cell = size / 3f;
        float left = (view.getWidth() - size) / 2f;
        float top = (view.getHeight() - size) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Digits name dots row by row from 0 to 8; in that 300 by 400 view, dot 5 is column 2
            // and row 1, giving x 250 and y 200.
            int dot = pattern.charAt(i) - '0';
            float x = left + cell * (dot % 3) + cell / 2f;
            float y = top + cell * (dot / 3) + cell / 2f;
            // The first dot starts the touch and each later dot moves it there.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            // The finger lifts at the last dot, which ends the pattern.
            if (i == pattern.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /**
     * Reaches state selection the first-run way, through the guide's last page with no user
     * stored.
     */
    private static SelectStateActivity fromGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        swipeToTheEnd(guide);
        tap(guide.findViewById(R.id.tv_experience_btn));
        return next(guide, SelectStateActivity.class);
    }

    /**
     * Chooses pregnant on the state screen to reach period setup.
     */
    private static SelectPeriodActivity toPeriod() {
        SelectStateActivity state = fromGuide();
        tap(state.findViewById(R.id.ic_select_pregnant));
        return next(state, SelectPeriodActivity.class);
    }

    /** Presses "完成" in the picker window that is showing. */
    private static void complete() {
        // The picker is the latest popup window the application has shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.tv_comple_select));
    }

    /** Swipes the guide's pager to its last page, where "experience" shows. */
    private static void swipeToTheEnd(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The last page is selected directly, which is where the experience button shows.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    }

    /** The text of UIUtils.showPrompt's toast. */
    private static String promptText() {
        // The prompt toast uses a custom view, so its text is read from the toast_content view.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_content)).getText().toString();
    }
}
