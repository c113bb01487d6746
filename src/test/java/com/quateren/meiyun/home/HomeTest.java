/*
 * Robolectric tests that drive the home tab of the main screen as a user would: they log in or
 * out, seed shared preferences, open MainActivity, tap views, and then check the texts shown, the
 * dialogs and toasts raised, and the intent of the screen started next. Every test builds its own
 * MainActivity through openHome, which runs the main looper over a short stretch of fake time so
 * that timed work has landed before the assertions run. List rows are reached by scrolling each
 * one into view first, because a RecyclerView binds only the rows it lays out. The static helpers
 * are shared with the toolbox tests, and one of them wraps the request client in a proxy to watch
 * a server answer arrive.
 */
package com.quateren.meiyun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.community.CommunityTest;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.community.CommunityFeedDetailActivity;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.mall.MallSubjectDetailActivity;
import com.quateren.meiyun.ui.mall.TbWebViewActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.FeedItem;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab of the main screen. */
public class HomeTest extends AppTest {

    /** Opens the main screen on the home tab and lets the delayed card refresh and the answers arrive. */
    static MainActivity openHome() throws Exception {
        // a user who has chosen her state (otherwise the main screen first asks for it)
        if (App.getSharedPreferencesUtil().getValue("app_state", -1) == -1) {
            // The state is set only when it is unset, so a test that chose a state before this
            // call keeps its choice.
            App.getSharedPreferencesUtil().setValue("app_state", 1);
        }
        // setup() takes the activity through create, start and resume, so the home tab is laid out
        // before the looper is advanced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the paused main looper's clock by 200 ms also runs tasks posted with delays up
        // to that point; a plain idle would run only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return main;
    }

    /** Brings each row of a list into view in turn and taps the row showing the text. */
    public static void clickRow(RecyclerView list, String text) {
        // The count is read again on each pass, so rows the adapter gains while the list scrolls
        // are still reached.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling lets the scroll and the layout it requests run, so the row at position i is
            // bound before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // This is null when position i is not laid out; such positions are skipped rather than
            // failing the search.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Because hasText matches substrings, an empty text matches the first bound row that
            // holds any TextView; the feed test uses this to open the first article or post.
            if (row != null && hasText(row.itemView, text)) {
                tap(show(row.itemView));
                return;
            }
        }
        // This is reached only when no bound row contained the text.
        throw new AssertionError("no row " + text);
    }

    /** Scrolls the page (and the list holding the view) as a user would, until the view is on screen. */
    public static View show(View v) {
        // Idling first lets a view laid out by pending work get its size before the rectangle is
        // taken from it.
        shadowOf(Looper.getMainLooper()).idle();
        // The rectangle covers the whole view in its own coordinates, and immediate=true asks the
        // scrolling parents to jump there rather than animate.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /**
     * This is a depth-first search of the view tree for a TextView whose text contains the given
     * text; the first match anywhere returns true.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * This throws when the id is missing from the activity or the view is not a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsTodaysPhaseAndSchedulesReminders() throws Exception {
        logIn("13811100004");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        // A start two days back makes today day 3 of the period, with the start day counted as day
        // 1. The card's 13 days to ovulation put that day 15 days after the start, which the next
        // test checks.
        App.getSharedPreferencesUtil().setValue("mentruation_start_day", TimeUtil.getOneDay(-2));
        MainActivity main = openHome();
        assertEquals("月经期", text(main, R.id.tv_top_name));
        assertEquals("第3天", text(main, R.id.tv_top_days));
        assertEquals("下次排卵日", text(main, R.id.tv_top_name2));
        assertEquals("13天", text(main, R.id.tv_top_num2));
        assertEquals("持续记录体温", text(main, R.id.tv_top_name3));
        // The card is expected to have scheduled at least one reminder with the system
        // AlarmManager.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().size() > 0);

        // the day after the predicted ovulation day still counts on from the fertile days before it
        App.getSharedPreferencesUtil().setValue("mentruation_start_day", TimeUtil.getOneDay(-16));
        // A new MainActivity is opened so that the card is built from the changed start day.
        MainActivity later = openHome();
        // A start 16 days back is one day past the ovulation day at start plus 15. 第8天 means this
        // phase began seven days before today, at start plus 9.
        assertEquals("排卵期", text(later, R.id.tv_top_name));
        assertEquals("第8天", text(later, R.id.tv_top_days));
    }

    @Test
    public void ovulationDayShowsNoDaysToTheNextOvulation() throws Exception {
        logIn("13811100005");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        // Fifteen days after the start is the predicted ovulation day itself, so no days are left.
        App.getSharedPreferencesUtil().setValue("mentruation_start_day", TimeUtil.getOneDay(-15));
        MainActivity main = openHome();
        assertEquals("下次排卵日", text(main, R.id.tv_top_name2));
        assertEquals("0天", text(main, R.id.tv_top_num2));
    }

    @Test
    public void signInGivesCoinsOnceADay() throws Exception {
        logIn("13811100001");
        // With state 0, the third card slot shows a sign-in streak, where state 1 showed the
        // temperature prompt.
        App.getSharedPreferencesUtil().setValue("app_state", 0);
        MainActivity main = openHome();
        assertEquals("持续签到", text(main, R.id.tv_top_name3));
        // The streak text is filled in later, so the test waits for 0天 rather than asserting at
        // once.
        waitFor(() -> "0天".equals(text(main, R.id.tv_top_num3)));
        tap(main.findViewById(R.id.tv_sign));
        // The first tap of the day is expected to raise a dialog whose text contains 获得.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "获得"));
        // A second tap on the same day gives only the 今日已签到 toast.
        tap(main.findViewById(R.id.tv_sign));
        waitFor(() -> ShadowToast.showedToast("今日已签到"));
        MainActivity again = openHome();
        // A new main screen must read the streak back as 1天.
        waitFor(() -> "1天".equals(text(again, R.id.tv_top_num3)));
    }

    @Test
    public void signInWithoutLoginOpensLogin() throws Exception {
        // With no user info set, the sign-in tap is expected to start the login screen instead.
        GlobalManager.getManager().setUserInfoBean(null);
        MainActivity main = openHome();
        tap(main.findViewById(R.id.tv_sign));
        assertEquals(NewVerificationCodeLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedShowsGoodsArticlesAndPostedCirclesAndOpensThem() throws Exception {
        logIn("13811100002");
        // Two posts by this user give the circles list its rows; nanoTime keeps each text unique
        // across runs.
        post("首页动态一 " + System.nanoTime());
        post("首页动态二 " + System.nanoTime());
        MainActivity main = openHome();
        RecyclerView goods = main.findViewById(R.id.rv_goods);
        RecyclerView articles = main.findViewById(R.id.rv_article);
        RecyclerView circles = main.findViewById(R.id.rv_circle);
        // The circles list is awaited before anything is counted; the goods and article lists are
        // then counted directly.
        waitFor(() -> circles.getAdapter().getItemCount() == 2);
        assertEquals(2, goods.getAdapter().getItemCount());
        assertTrue(articles.getAdapter().getItemCount() > 0);
        assertEquals("备孕好物清单", text(main, R.id.tv_spe_title));

        // the banner page in view is the first banner: goods 1
        tap(showingPage(main.findViewById(R.id.slid_headView)));
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // screen that the last tap started.
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(1L, banner.getLongExtra("goods_id", 0));

        // The 排卵试纸 row leads to the same goods 1 as the first banner, while the 叶酸片 row below
        // opens the web view screen instead.
        clickRow(goods, "排卵试纸");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("goods_id", 0));

        clickRow(goods, "叶酸片");
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(TbWebViewActivity.class.getName(), next.getComponent().getClassName());
        // Building the started screen from its intent checks that it sets up without throwing.
        Robolectric.buildActivity(TbWebViewActivity.class, next).setup();

        // An empty text taps the first bound article row.
        clickRow(articles, "");
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewKnowledgeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("id", 0) > 0);

        // show brings view_subject onto the screen before it is tapped.
        tap(show(main.findViewById(R.id.view_subject)));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(MallSubjectDetailActivity.class.getName(), next.getComponent().getClassName());

        // two neighbouring hot posts; other tests may have posted too
        clickRow(circles, "");
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityFeedDetailActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CommunityFeedDetailActivity.class, next).setup();
    }

    @Test
    public void popupPromotionOpensItsArticle() throws Exception {
        // a user of its own: the server shows the pop-up once per user
        logIn(String.format("138%08d", System.nanoTime() % 100000000L));
        MainActivity main = openHome();
        // The pop-up is told apart from other dialogs by the banner view it holds.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.slid_headView) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // findImage returns the first clickable ImageView inside the pop-up's banner.
        tap(findImage((ViewGroup) popup.findViewById(R.id.slid_headView)));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TbWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("jumpUrl").endsWith("9"));

        // seen once: on the next start the server has nothing to show; once the home tab has had
        // that answer, no pop-up is open
        tap(popup.findViewById(R.id.tv_close_select));
        // A one-element array lets the lambdas below set a flag, because captured locals must be
        // effectively final.
        boolean[] handled = new boolean[1];
        // The manager's requestClient field is swapped for a proxy around the current client.
        // Every later request still reaches that client, but getHomeBanner is seen first.
        ReflectionHelpers.setField(GlobalManager.getManager(), "requestClient", before(IRequestClient.class,
                GlobalManager.getManager().getRequestClient(), (name, args) -> {
                    // Replacing args[1] works because the proxy hands this same array to the real
                    // client, which then answers the wrapped listener. The flag is set before any
                    // listener method runs, on success or failure alike.
                    if (name.equals("getHomeBanner")) {
                        args[1] = before(IRequestClient.RequestListener.class,
                                (IRequestClient.RequestListener) args[1], (answer, result) -> handled[0] = true);
                    }
                }));
        // The request of the new main screen goes through the proxy installed above.
        openHome();
        waitFor(() -> handled[0]);
        // Once the answer has been handled, no dialog holding tv_close_select may be open.
        assertNull(dialogWith(R.id.tv_close_select));
    }

    /** The target behind its interface, telling each call before the target takes it. */
    static <T> T before(Class<T> type, T target, BiConsumer<String, Object[]> call) {
        // Proxy.newProxyInstance implements only the given interface, and calls to toString,
        // equals and hashCode also pass through this handler, and so through call.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // call receives the method name and the live args array, which is null for a method
            // with no arguments, so it can change arguments before the target receives them.
            call.accept(method.getName(), args);
            // The target's result is returned unchanged.
            return method.invoke(target, args);
        }));
    }

    @Test
    public void alarmIconOpensReminderSettings() throws Exception {
        MainActivity main = openHome();
        tap(main.findViewById(R.id.iv_alarm_set));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmSetActivity.class.getName(), next.getComponent().getClassName());
        // Building AlarmSetActivity from the started intent checks that the settings screen sets
        // up.
        Robolectric.buildActivity(AlarmSetActivity.class, next).setup();
    }

    /** Brings the banner on screen and gives the page a user sees. */
    static View showingPage(ViewGroup banner) {
        show(banner);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The ViewPager is searched for only among the banner's direct children.
            if (banner.getChildAt(i) instanceof ViewPager) {
                ViewPager pager = (ViewPager) banner.getChildAt(i);
                for (int j = 0; j < pager.getChildCount(); j++) {
                    // The page whose left edge equals the pager's scroll offset is the one filling
                    // the viewport. For example, with pages 1080 wide, the page laid at left 1080
                    // is shown when scrollX is 1080.
                    if (pager.getChildAt(j).getLeft() == pager.getScrollX()) return pager.getChildAt(j);
                }
            }
        }
        // This is reached when the banner has no ViewPager, or when no page lines up with the
        // scroll offset.
        throw new AssertionError("no banner page");
    }

    /**
     * This is a depth-first search for the first ImageView that has a click listener; it returns
     * null when the group holds none.
     */
    static View findImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ImageView && v.hasOnClickListeners()) return v;
            if (v instanceof ViewGroup) {
                View found = findImage((ViewGroup) v);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Posts a feed as the post screen does. */
    static void post(String text) throws Exception {
        FeedItem feed = new FeedItem();
        feed.title = text;
        feed.text = text;
        final Object[] answer = new Object[1];
        // The listener from CommunityTest stores the server's answer in answer[0].
        GlobalManager.getManager().getFeedRequestClient().postFeed(feed, CommunityTest.feedListener(answer));
        // Waiting for the answer makes sure the post exists before a home screen asks for circles.
        waitFor(() -> answer[0] != null);
    }
}
