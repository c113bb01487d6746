/*
 * Robolectric tests for the Mine tab and the screens it opens: profile counts, nickname, feedback,
 * rating, app mode, personal data, gesture lock, update check, favourites, coins and coupons,
 * invites, reminder time and avatar upload. openMine sets the app mode, builds MainActivity into
 * the main field and switches to the fifth host tab; row indexes the Mine list by position. Tests
 * seed state before opening, through logIn, preferences, the request client or the community SDK
 * via post and ignored, then tap through screens with next and check toasts, preferences and the
 * stored user. scrollTap, shownRow and draw imitate a user's scroll, list drag and pattern stroke,
 * and are also used by EntryPointsTest.
 */
package com.quateren.meiyun.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.home.HomeTest;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.manager.PlistLoader;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.login.SelectStateActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.mine.AnswerQuestionActivity;
import com.quateren.meiyun.ui.mine.CreditExchangeActivity;
import com.quateren.meiyun.ui.mine.DrawPwdActivity;
import com.quateren.meiyun.ui.mine.DrawPwdSetActivity;
import com.quateren.meiyun.ui.mine.FastTaskActivity;
import com.quateren.meiyun.ui.mine.MentrualDaysActivity;
import com.quateren.meiyun.ui.mine.MyGoldCoinsActivity;
import com.quateren.meiyun.ui.mine.NewFavoritesActivity;
import com.quateren.meiyun.ui.mine.NickNameEditActivty;
import com.quateren.meiyun.ui.mine.PasswordMgrActivity;
import com.quateren.meiyun.ui.mine.SettingActivity;
import com.quateren.meiyun.ui.mine.UserInfoActivity;
import com.quateren.meiyun.ui.newmain.SharedActivity;
import com.quateren.meiyun.utils.MD5;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.meiyun.view.LocusPassWordView;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab, the screens it opens and the settings. */
public class MineTest extends AppTest {

    /**
     * Set by openMine or the reminder test, then read by row and the tests.
     */
    private MainActivity main;

    /** The app's start with a signed-in user, then the Mine tab. */
    private View openMine() throws Exception {
        // Mode 1 is stored before the screen is built so the Mine tab opens in that mode.
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(((FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(4));
        waitFor(() -> main.findViewById(R.id.ll_mine_parent) != null);
        // The root view of the Mine list's tree is returned.
        return main.findViewById(R.id.ll_mine_parent).getRootView();
    }

    private View row(int i) {
        // Rows follow layout order; these tests use 0 for the state row, 2 credit exchange, 3 my
        // data, 6 invite, 7 rating and 8 feedback.
        return ((LinearLayout) main.findViewById(R.id.ll_mine_parent)).getChildAt(i);
    }

    /** Scrolls the view's page until the view is on screen, as a user would, then taps it. */
    static void scrollTap(View view) {
        // Idling first lets pending layout run, so the view's width and height are set before its
        // rectangle is requested.
        shadowOf(Looper.getMainLooper()).idle();
        // immediate=true asks the enclosing scroll containers to jump to the rectangle without
        // animating.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
    }

    /** The row of a list as the list shows it, scrolled into view first. */
    static View shownRow(ListView list, int position) throws Exception {
        // Rows exist only after the list's first layout.
        waitFor(() -> list.getChildCount() > 0);
        // At most 50 scroll steps are tried before the row is reported as not shown.
        for (int i = 0; i < 50; i++) {
            // getChildAt takes an index among the visible children, so the adapter position is
            // shifted by the first visible position.
            int first = list.getFirstVisiblePosition();
            View row = list.getChildAt(position - first);
            // With a list 800 high: a row above the first visible one gives -400; a row not laid
            // out gives +400; a row whose bottom is 900 gives 100; a row whose top is -50 gives
            // -50; a row fully inside gives 0 and is returned.
            int dy = position < first ? -list.getHeight() / 2
                    : row == null ? list.getHeight() / 2
                    : row.getBottom() > list.getHeight() ? row.getBottom() - list.getHeight()
                    : Math.min(row.getTop(), 0);
            if (dy == 0) {
                return row;
            }
            list.scrollListBy(dy); // a drag of the list
            // Idling relays out the list so the next pass sees the scrolled rows.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("row " + position + " not shown");
    }

    /** Text of the latest toast, plain or with the app's prompt view. */
    static String toast() {
        // Returns null when no toast has been shown.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // Plain toast text is preferred; only a toast without it is read through the app's prompt
        // view with toast_content.
        String plain = ShadowToast.getTextOfLatestToast();
        if (plain != null) {
            return plain;
        }
        return ((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString();
    }

    private static CommunitySDK community() {
        // The community SDK instance is fetched with the application context.
        return CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication());
    }

    /** Posts a feed as the signed-in member and returns it as the community keeps it. */
    private static FeedItem post(String text) throws Exception {
        FeedItem feed = new FeedItem();
        feed.text = text;
        // A one-element array lets the anonymous listener hand back the result, since it may
        // capture only final locals.
        final FeedItem[] posted = new FeedItem[1];
        community().postFeed(feed, new Listeners.SimpleFetchListener<FeedItemResponse>() {
            @Override
            public void onComplete(FeedItemResponse r) {
                posted[0] = r.result;
            }
        });
        // The response arrives through the listener, so the method waits until its result has been
        // stored.
        waitFor(() -> posted[0] != null);
        return posted[0];
    }

    /**
     * A listener that drops the response, for calls whose effect the test checks elsewhere.
     */
    private static <T> Listeners.SimpleFetchListener<T> ignored() {
        return new Listeners.SimpleFetchListener<T>() {
            @Override
            public void onComplete(T response) {
            }
        };
    }

    @Test
    public void mineShowsProfileCountsAndUnreadBadge() throws Exception {
        // One user posts, a second user likes the post, then the first user signs in again,
        // leaving one post and one unread notice for the badge.
        logIn("13900190001");
        FeedItem mine = post("今天第一次测体温");
        logIn("13900190002");
        community().postLike(mine.id, ignored());
        waitFor(() -> true);
        logIn("13900190001");

        openMine();
        TextView badge = main.findViewById(R.id.tv_community_home_message_count);
        TextView posts = main.findViewById(R.id.post_count);
        // The post count and the badge are filled in separately, so both must have arrived.
        waitFor(() -> "1".equals(posts.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_meiyu_name).getVisibility());
        // Signed in, the login button is INVISIBLE rather than GONE, so it still takes its place
        // in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.login).getVisibility());
        // Row 0 shows the current state label for mode 1.
        assertEquals("我在备孕", ((TextView) row(0).findViewById(R.id.tv_item_sign)).getText().toString());
    }

    @Test
    public void signedOutMineOffersLogin() throws Exception {
        // No user is set, so the tab shows the signed-out state.
        GlobalManager.getManager().setUserInfoBean(null);
        openMine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        assertEquals("0", ((TextView) main.findViewById(R.id.credit_count)).getText().toString());
        tap(main.findViewById(R.id.ll_mine_ctrdit));
        // Tapping the coins area while signed out must start the login screen named here.
        assertEquals("com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameIsChangedFromTheProfile() throws Exception {
        logIn("13900190003");
        openMine();
        tap(main.findViewById(R.id.tv_meiyu_name));
        UserInfoActivity info = next(main, UserInfoActivity.class);
        ListView rows = info.findViewById(R.id.lv_content_list);
        // Row 1 of the profile list is the password row; row 0, tapped next, opens the nickname
        // editor.
        View password = shownRow(rows, 1);
        assertEquals("登陆密码", ((TextView) password.findViewById(R.id.tv_item_sign)).getText().toString());
        tapRow(rows, 0);
        Activity edit = next(info, NickNameEditActivty.class);
        EditText name = edit.findViewById(R.id.et_user_name);

        // A name made only of spaces is rejected with a toast and the screen stays open.
        name.setText("  ");
        tap(edit.findViewById(R.id.tv_save_info));
        assertEquals("请输入合法的用户名", toast());

        name.setText("小月");
        tap(edit.findViewById(R.id.tv_save_info));
        // The editor closes once the save succeeds; waiting on that orders the checks after the
        // save.
        waitFor(edit::isFinishing);
        assertEquals("小月", GlobalManager.getManager().getUserInfoBean().getNickname());
        // The community user's name follows later, so it is awaited separately.
        waitFor(() -> "小月".equals(GlobalManager.getManager().getCommUser().name));
    }

    @Test
    public void feedbackIsSentFromMine() throws Exception {
        logIn("13900190004");
        openMine();
        scrollTap(row(8));
        Activity ask = next(main, AnswerQuestionActivity.class);
        EditText email = ask.findViewById(R.id.et_question_title);
        EditText content = ask.findViewById(R.id.et_question_content);
        // The email check runs before sending, so a malformed address shows the format error
        // toast.
        email.setText("not-an-email");
        content.setText("日历打不开");
        tap(ask.findViewById(R.id.bt_commit_question));
        assertEquals(ask.getString(R.string.email_format_error), toast());

        email.setText("me@example.com");
        tap(ask.findViewById(R.id.bt_commit_question));
        String sent = ask.getString(R.string.advise_send_succeed);
        // The success toast comes after the answer arrives, so it is awaited.
        waitFor(() -> sent.equals(toast()));
    }

    @Test
    public void rateTheAppOpensTheMarket() throws Exception {
        openMine();
        scrollTap(row(7));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link is built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }

    @Test
    public void stateTabsSwitchTheModeAndTheRowOpensStateSelection() throws Exception {
        openMine();
        // the app's values: 1 备孕, 0 经期
        tap(main.findViewById(R.id.tv_mine_for_pregnancy));
        // The pregnancy tab stores mode 1; the period tab then stores 0.
        assertEquals(1, App.getSharedPreferencesUtil().getValue("app_state", -1));
        tap(main.findViewById(R.id.tv_mine_for_peroide));
        // Switching shows a toast made of the period tab's own label.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.tv_mine_for_peroide)));
        assertEquals(0, App.getSharedPreferencesUtil().getValue("app_state", -1));
        // Identity, not equality: after the switch the modules field must be the very object held
        // in biyun_modules.
        assertTrue(PlistLoader.modules == PlistLoader.biyun_modules);
        assertTrue(main.findViewById(R.id.tv_mine_for_peroide_view).isSelected());
        scrollTap(row(0));
        Intent select = shadowOf(main).getNextStartedActivity();
        // The state row opens state selection, passing the current mode 0 as fromType.
        assertEquals(SelectStateActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(0, select.getIntExtra("fromType", -1));
        Activity state = Robolectric.buildActivity(SelectStateActivity.class, select).setup().get();
        tap(state.findViewById(R.id.ic_select_pregnant));
        // Choosing a state asks for confirmation in a dialog; only the confirm tap stores mode 1.
        Dialog ask = dialogWith(R.id.tv_confirm);
        assertEquals("确认要切换到备孕状态吗?", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        tap(ask.findViewById(R.id.tv_confirm));
        assertEquals(1, App.getSharedPreferencesUtil().getValue("app_state", -1));
    }

    @Test
    public void heightAndPeriodLengthAreEditedInMyData() throws Exception {
        logIn("13900190005");
        // the period start the onboarding stored
        App.getSharedPreferencesUtil().setValue("mentruation_start_day",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        openMine();
        // Row 3 opens the personal data screen.
        scrollTap(row(3));
        Activity data = next(main, MentrualDaysActivity.class);
        tap(data.findViewById(R.id.rl_height));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the height picker without moving it stores its shown value, expected to be
        // 160.
        tap(popup.getContentView().findViewById(R.id.tv_comple_select));
        waitFor(() -> "设置成功".equals(toast()));
        assertEquals("160cm", ((TextView) data.findViewById(R.id.tv_height)).getText().toString());
        assertEquals(160, GlobalManager.getManager().getUserInfoBean().getHeight());

        tap(data.findViewById(R.id.mine_tv_continue_time_value));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.leftWv)).setCurrentItem(4);
        // The wheel index 4 set above is expected to give the 7 days checked next; btn_neg
        // confirms here.
        tap(dialog.findViewById(R.id.btn_neg));
        assertEquals("7" + data.getString(R.string.text_day),
                ((TextView) data.findViewById(R.id.mine_tv_continue_time_value)).getText().toString());
        // The data is saved on leaving; the preference flag marks that the save finished.
        tap(data.findViewById(R.id.iv_back_btn));
        waitFor(() -> App.getSharedPreferencesUtil().getValue("user_update_select_data", false));
        assertEquals(7, App.getSharedPreferencesUtil().getValue("mentruation_days", 0));
        assertEquals(7, GlobalManager.getManager().getUserInfoBean().getMentrualDays());
    }

    /** Draws a pattern through the given dots (0–8, row by row) on the lock view. */
    static void draw(LocusPassWordView pad, int... dots) {
        // The 3-by-3 grid fills the largest centred square. For a pad 600 wide and 900 high: size
        // 600, cell 200, left 0, top 150; dot 5 is column 2, row 1, so it is touched at x 500, y
        // 450.
        float size = Math.min(pad.getWidth(), pad.getHeight());
        float cell = size / 3f;
        float left = (pad.getWidth() - size) / 2f;
        float top = (pad.getHeight() - size) / 2f;
        // All events share one down time and step one millisecond apart, so they read as one
        // stroke.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot presses down and every later dot moves; a single dot gives a press
            // then a release, and no dots give no events.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = left + cell * (dots[i] % 3) + cell / 2f;
            float y = top + cell * (dots[i] / 3) + cell / 2f;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length - 1) {
                // The release comes at the last dot's point, one millisecond after its move.
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void gestureLockIsSetFromSettings() throws Exception {
        // logIn returns the signed-in user, whose id is part of the pattern's preference key.
        UserInfoBean me = logIn("13900190006");
        openMine();
        tap(main.findViewById(R.id.setting));
        Activity settings = next(main, SettingActivity.class);
        scrollTap(settings.findViewById(R.id.ll_gesture_item));
        Activity mgr = next(settings, PasswordMgrActivity.class);
        // Turning the switch on stores the flag and opens the screen where the pattern is set.
        tap(mgr.findViewById(R.id.switch_btn));
        assertTrue(App.getSharedPreferencesUtil().getValue("open_draw_pwd", false));
        Activity set = next(mgr, DrawPwdSetActivity.class);
        LocusPassWordView pad = set.findViewById(R.id.mPassWordView);
        // The pad must be laid out and shown, or draw would place every touch at the origin.
        assertTrue(pad.isShown() && pad.getWidth() > 0);

        // A pattern is drawn twice to set it: the first asks for a repeat, and a different second
        // one fails and resets, so the next two strokes form a fresh pair.
        draw(pad, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.please_input_again), toast());
        draw(pad, 0, 3, 6, 7);
        assertEquals(set.getString(R.string.pwd_set_fail_please_reset), toast());

        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.pwd_set_succeed), toast());
        // The MD5 of the dot digits joined in order, here "0125", is stored under the key plus the
        // user id.
        assertEquals(MD5.md5("0125"), App.getSharedPreferencesUtil().getValue("user_draw_pwd" + me.getUserId(), ""));
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // Once a pattern is set, the reset row shows; switching off hides it and stores false.
        assertTrue(mgr.findViewById(R.id.rl_item).isShown());
        tap(mgr.findViewById(R.id.switch_btn));
        assertEquals(false, App.getSharedPreferencesUtil().getValue("open_draw_pwd", true));
        assertEquals(View.GONE, mgr.findViewById(R.id.rl_item).getVisibility());
    }

    @Test
    public void gestureResetKeepsTheOldPatternUntilConfirmed() throws Exception {
        UserInfoBean me = logIn("13900190011");
        // An existing pattern is stored before the test, so a reset must first check it.
        App.getSharedPreferencesUtil().setValue("user_draw_pwd" + me.getUserId(), MD5.md5("0125"));
        openMine();
        tap(main.findViewById(R.id.setting));
        Activity settings = next(main, SettingActivity.class);
        scrollTap(settings.findViewById(R.id.ll_gesture_item));
        Activity mgr = next(settings, PasswordMgrActivity.class);
        tap(mgr.findViewById(R.id.switch_btn));
        tap(mgr.findViewById(R.id.rl_item));
        Activity set = next(mgr, DrawPwdSetActivity.class);
        // Setting a new pattern first opens the check screen, where the old pattern is drawn.
        draw(next(set, DrawPwdActivity.class).findViewById(R.id.mPassWordView), 0, 1, 2, 5);
        LocusPassWordView pad = set.findViewById(R.id.mPassWordView);
        // A new pattern followed by a different one fails; drawing the new pattern once more only
        // starts a new pair, so the stored hash is still the old one.
        draw(pad, 0, 3, 6, 7);
        draw(pad, 2, 5, 8, 7);
        assertEquals(set.getString(R.string.pwd_set_fail_please_reset), toast());
        draw(pad, 0, 3, 6, 7);
        assertEquals(MD5.md5("0125"), App.getSharedPreferencesUtil().getValue("user_draw_pwd" + me.getUserId(), ""));
    }

    @Test
    public void updateCheckFromSettingsFindsTheNewerVersion() throws Exception {
        openMine();
        tap(main.findViewById(R.id.setting));
        Activity settings = next(main, SettingActivity.class);
        // The version shown is expected to read 1.0.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_version)).getText().toString());
        View badge = settings.findViewById(R.id.update_btn);
        // The badge shows once the update check has found a newer version.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // Clearing earlier toasts lets the wait below end only on a toast shown after the tap.
        ShadowToast.reset();
        scrollTap(settings.findViewById(R.id.check_new_version));
        waitFor(() -> toast() != null);
        assertEquals(settings.getString(R.string.self_update_title), toast());
        // The market link is started from the application rather than from the settings screen.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
    }

    @Test
    public void favouritesListArticlesTopicsAndPosts() throws Exception {
        UserInfoBean me = logIn("13900190007");
        Object[] answer = new Object[1];
        // Three seeded items, one per favourites tab, match the count of 3 and the single row per
        // tab checked below.
        GlobalManager.getManager().getRequestClient().markTopicPageFavorites(me.getUserId(), me.getToken(), "2", true, listener(answer));
        waitFor(() -> answer[0] != null);
        // The slot is cleared so the next wait ends only on the second answer.
        answer[0] = null;
        GlobalManager.getManager().getRequestClient().likeTopicPage(me.getUserId(), me.getToken(), true, "201", listener(answer));
        waitFor(() -> answer[0] != null);
        community().favoriteFeed(post("收藏这条备孕经验").id, ignored());
        waitFor(() -> true);

        openMine();
        TextView count = main.findViewById(R.id.collect_count);
        waitFor(() -> "3".equals(count.getText().toString()));
        tap(main.findViewById(R.id.ll_my_favorites));
        FragmentActivity fav = next(main, NewFavoritesActivity.class);
        ViewPager pager = fav.findViewById(R.id.my_favorites_viewpager);
        // The indicator's first child holds one view per tab, in tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fav.findViewById(R.id.tab_indicator)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            tap(tabs.getChildAt(i));
            assertEquals(i, pager.getCurrentItem());
            // Up to 40 frames of 16 ms each, calling computeScroll to move the scroller until
            // scrollX reaches the page; with a width of 1080, page 2 ends at 2160.
            for (int frame = 0; frame < 40 && pager.getScrollX() != i * pager.getWidth(); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                pager.computeScroll(); // the frames that slide the page in
            }
            // FragmentPagerAdapter tags each page's fragment with this form built from the pager's
            // id and the position.
            String tag = "android:switcher:" + R.id.my_favorites_viewpager + ":" + i;
            waitFor(() -> fav.getSupportFragmentManager().findFragmentByTag(tag) != null);
            ListView list = fav.getSupportFragmentManager().findFragmentByTag(tag).getView()
                    .findViewById(R.id.new_favorites_listview);
            waitFor(() -> list.getAdapter().getCount() == 1);
            View row = shownRow(list, 0);
            Rect seen = new Rect();
            // The row must be on screen across its whole width, so the page slid fully into place.
            assertTrue(row.getGlobalVisibleRect(seen) && seen.width() == row.getWidth());
        }
    }

    @Test
    public void coinsAreEarnedBySigningInAndSpentOnCoupons() throws Exception {
        // a user of its own: the daily sign-in pays once per user and day
        logIn(String.format("139%08d", System.nanoTime() % 100000000L));
        openMine();
        TextView coins = main.findViewById(R.id.credit_count);
        // The coin count must be non-empty and non-zero before it is parsed as the starting
        // balance.
        waitFor(() -> !"0".equals(coins.getText().toString()) && coins.getText().length() > 0);
        int start = Integer.parseInt(coins.getText().toString());
        tap(main.findViewById(R.id.ll_mine_ctrdit));
        Activity gold = next(main, MyGoldCoinsActivity.class);
        TextView total = gold.findViewById(R.id.tv_coins_value);
        ListView tasks = gold.findViewById(android.R.id.list);
        // The coins screen must show the same balance and more than two task rows.
        waitFor(() -> String.valueOf(start).equals(total.getText().toString()) && tasks.getAdapter().getCount() > 2);
        tap(shownRow(tasks, 1).findViewById(R.id.ic_credit_task_complete)); // 每日签到, under the list head
        // The daily sign-in adds five coins to the balance.
        waitFor(() -> String.valueOf(start + 5).equals(total.getText().toString()));

        // The last task row opens the quick task screen.
        tap(shownRow(tasks, tasks.getAdapter().getCount() - 1));
        Activity quick = next(gold, FastTaskActivity.class);
        ListView once = quick.findViewById(android.R.id.list);
        waitFor(() -> once.getAdapter().getCount() > 3);

        // Row 0 of the task list carries the rules link, which opens the rules page.
        tap(shownRow(tasks, 0).findViewById(R.id.tv_credit_rule));
        Activity rules = next(gold, BasicPregnantMethodActivity.class);
        WebView page = rules.findViewById(R.id.webView);
        assertEquals(IRequestClient.URLConstants.CREDIT_RULE, shadowOf(page).getLastLoadedUrl());

        // Row 2 of the Mine list opens the coupon shop.
        scrollTap(row(2));
        Activity shop = next(main, CreditExchangeActivity.class);
        ListView coupons = shop.findViewById(android.R.id.list);
        waitFor(() -> coupons.getAdapter().getCount() >= 3);
        tapRow(coupons, 1); // 10元优惠券, 100精币
        tap(dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm));
        waitFor(() -> "兑换成功".equals(toast()));
        tapRow(coupons, 2); // 免邮券, 80精币: 只剩 start + 5 - 100
        tap(dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm));
        // The shortfall dialog is found anew on each check, since it may not exist until the
        // exchange answer arrives.
        waitFor(() -> dialogWith(R.id.tv_content) != null
                && "您的精币不足，快去赚精币吧".equals(((TextView) dialogWith(R.id.tv_content).findViewById(R.id.tv_content)).getText().toString()));
    }

    @Test
    public void inviteFriendsSharesTheGiftLink() throws Exception {
        logIn("13900190009");
        openMine();
        scrollTap(row(6));
        // The invite page starts only after an answer arrives, so the start is awaited.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity invite = next(main, BasicPregnantMethodActivity.class);
        WebView page = invite.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.contains("/index.php/api/apiuser/sharepage/"));
        WebAPPInterface app =
                (WebAPPInterface) shadowOf(page).getJavascriptInterface("app");
        // The bridge gets the loaded URL, as the page's JavaScript would, and opens the share
        // screen.
        app.viewSharemyfd(url);
        Activity share = next(invite, SharedActivity.class);
        RecyclerView platforms = share.findViewById(R.id.recyclerView);
        waitFor(() -> platforms.findViewHolderForAdapterPosition(1) != null);
        tap(platforms.findViewHolderForAdapterPosition(1).itemView); // 微信
        // The share toast comes after the share is handled later, so any toast starting with the
        // share word is awaited.
        waitFor(() -> toast() != null && toast().startsWith("分享"));
    }
    @Test
    public void changingOnlyTheReminderTimeKeepsItsDays() throws Exception {
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(HomeTest.show(main.findViewById(R.id.iv_alarm_set)));
        Activity alarms = next(main, AlarmSetActivity.class);
        ListView list = alarms.findViewById(R.id.lv_common_list);
        int at = 0;
        // Finds the adapter position of the reminder with id 13, since list positions need not
        // follow ids.
        while (((TaskAlarm) list.getAdapter().getItem(at)).getId() != 13) {
            at++;
        }
        tap(shownRow(list, at).findViewById(R.id.iv_open_btn));
        // Switched on, the row shows the hour without a leading zero and the day count.
        assertEquals("7:30(连续4天)", ((TextView) shownRow(list, at).findViewById(R.id.tv_times)).getText().toString());
        tapRow(list, at);
        // set_time opens the time picker and btn_neg confirms it without moving it.
        tap(dialogWith(R.id.set_time).findViewById(R.id.set_time));
        tap(dialogWith(R.id.btn_neg).findViewById(R.id.btn_neg));
        // After only the time is saved, the hour is zero-padded and the day count is unchanged.
        assertEquals("07:30(连续4天)", ((TextView) shownRow(list, at).findViewById(R.id.tv_times)).getText().toString());
    }

    @Test
    public void avatarIsPickedAndUploaded() throws Exception {
        logIn("13900190010");
        openMine();
        tap(main.findViewById(R.id.iv_user_head_icon));
        Activity info = next(main, UserInfoActivity.class);
        tap(info.findViewById(R.id.rl_set_avatar));
        // Item 1 of the avatar choice dialog starts a gallery pick for a result.
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The app names the output file in the pick intent; the test writes there as the gallery
        // would.
        Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the gallery writes the cropped picture where the app asked
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            // The written bytes give the result handler a non-empty file at the requested path.
            f.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // Returning RESULT_OK to the profile screen starts the upload.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent());
        waitFor(() -> !android.text.TextUtils.isEmpty(GlobalManager.getManager().getUserInfoBean().getAvatar()));
        String avatar = GlobalManager.getManager().getUserInfoBean().getAvatar();
        // The community user's icon must end up with the same address as the stored avatar.
        waitFor(() -> avatar.equals(GlobalManager.getManager().getCommUser().iconUrl));
    }
}
