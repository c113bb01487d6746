/*
 * Robolectric tests that drive the main screen's mall tab, the mall search screens and the mall
 * subject screens by tapping real views, then check shown texts, started intents, the stored
 * search key and toasts. openMall builds MainActivity, switches the tab host to its fourth tab and
 * waits for the three-tab layout. page and row fetch a pager page or a list row once it is laid
 * out. tapTab taps a tab, advances the main looper one second and draws the root view once, so the
 * pager's scroll can move. The last test destroys the screen before the shop home request answers,
 * then issues that request again.
 */
package com.quateren.meiyun.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.mall.MallSearchActivity;
import com.quateren.meiyun.ui.mall.MallSearchHistoryActivity;
import com.quateren.meiyun.ui.mall.MallSubjectDetailActivity;
import com.quateren.meiyun.ui.mall.MallSubjectListActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.yuejing.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The mall tab, the mall search, a mall subject. */
public class MallTest extends AppTest {

    /** The main screen on the mall tab, with its tabs built from the shop home. */
    static MainActivity openMall() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached before any tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab indexes are zero-based, so 3 is the fourth tab view of the host's widget.
        tap(((FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
        // The tab layout is looked up on every check because it belongs to the mall fragment's
        // view, which may not exist yet right after the tab switch; three is the tab count every
        // mall test expects.
        waitFor(() -> main.findViewById(R.id.tabLayout) != null
                && ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() == 3);
        return main;
    }

    /** The view of a page of the mall pager. */
    static View page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        // instantiateItem returns the fragment the adapter holds for that position or creates one;
        // its getView is null until the fragment's view is created, which is why callers wait for
        // page(...) to be non-null.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The row view of a list as laid out on the screen. */
    static View row(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition is null for a position not laid out yet, so the row is
        // read only after the wait; a position that never gets laid out leaves the wait
        // unsatisfied.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the tab of a TabLayout; the pager's smooth scroll to the page moves as the screen is
     * drawn, which the host does not do by itself: a second later the screen is drawn once.
     */
    static void tapTab(TabLayout tabs, int position) {
        // A TabLayout's first child is its strip of tab views, one per tab in order, so position
        // indexes that strip.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
        // Advancing the looper clock by one second lets delayed work posted by the tap run before
        // the draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = tabs.getRootView();
        // The bitmap takes the root's size, so the root must already be laid out with a non-zero
        // width and height; Bitmap.createBitmap rejects zero sizes.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The view must hold a TextView with that id; any other view type fails the cast.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's own toast view is preferred when it has a toast_content child; with no toast,
        // no custom view or no such child, the shadow's plain toast text is returned.
        TextView custom = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_content);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mallTabShowsRecommendedGoodsAndAffiliateLists() throws Exception {
        // Opening the mall waits for three tabs, so tabs 0 to 2 exist; only the first and third
        // titles are checked.
        MainActivity main = openMall();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("孕期好物", tabs.getTabAt(2).getText().toString());

        View recommend = page(main, 0);
        RecyclerView hot = recommend.findViewById(R.id.recycler_view);
        RecyclerView favourites = recommend.findViewById(R.id.recycler_view_tbk);
        // Only the affiliate list waits on its full count of four; the hot list is read through
        // row(), which waits for its first row alone.
        waitFor(() -> favourites.getAdapter().getItemCount() == 4);
        assertEquals("电子基础体温计", text(row(favourites, 1), R.id.tv_tbk_title));
        assertEquals("排卵试纸20条装", text(row(hot, 0), R.id.tv_goods_name));
        assertEquals("备孕好物清单", text(recommend, R.id.tv_spe_title));
        tap(row(hot, 0));
        // getNextStartedActivity removes the intent it returns, so each later call sees the
        // following start.
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());

        // a further tag: the affiliate goods of its favourites list
        tapTab(tabs, 2);
        // The third page's fragment view appears only after the tab tap and the pager scroll,
        // hence the wait.
        waitFor(() -> page(main, 2) != null);
        RecyclerView list = page(main, 2).findViewById(R.id.swipe_target);
        // Two affiliate rows are expected on this tab; the first is checked by title.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("孕妇DHA", text(row(list, 0), R.id.tv_tbk_title));
    }

    @Test
    public void mallSearchListsOwnAndAffiliateGoodsAndKeepsTheKey() throws Exception {
        MainActivity main = openMall();
        tap(main.findViewById(R.id.tv_search));
        Intent open = shadowOf(main).getNextStartedActivity();
        // The history screen is built from the intent the search-bar tap started, as the system
        // would.
        MallSearchHistoryActivity history = Robolectric.buildActivity(MallSearchHistoryActivity.class, open).setup().get();
        EditText key = history.findViewById(R.id.et_search);
        // Searching with an empty field must show the prompt toast and start no search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());

        key.setText("叶酸");
        tap(history.findViewById(R.id.tv_search));
        // The stored key is followed by a comma, so one search for the key leaves the key plus one
        // trailing comma.
        assertEquals("叶酸,", App.getSharedPreferencesUtil().getValue("mall_search", ""));
        // The result screen is built from the intent the history screen started when the search
        // was tapped.
        MallSearchActivity results = Robolectric.buildActivity(MallSearchActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        LinearLayout goods = results.findViewById(R.id.ll_goods);
        RecyclerView affiliate = results.findViewById(R.id.swipe_target);
        // Own goods are added as child views of a LinearLayout, while affiliate goods sit in a
        // RecyclerView adapter; both must have arrived before their first entries are read.
        waitFor(() -> goods.getChildCount() > 0 && affiliate.getAdapter().getItemCount() > 0);
        assertEquals("叶酸片", text(goods.getChildAt(0), R.id.main_title_goods));
        assertEquals(1, affiliate.getAdapter().getItemCount());
        assertEquals("叶酸片 备孕", text(row(affiliate, 0), R.id.tv_tbk_title));
        // sorted by sales, then an own item opens its page
        TabLayout sort = results.findViewById(R.id.tabLayout);
        tapTab(sort, 1);
        // Sorting by the second tab must still leave exactly one affiliate row; the selected
        // position is checked too, so the wait ends only after the tab switch.
        waitFor(() -> sort.getSelectedTabPosition() == 1 && affiliate.getAdapter().getItemCount() == 1);
        tap(goods.getChildAt(0));
        assertEquals(GoodsDetailActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        // the next visit offers the key as history and, searched, as a hot word
        MallSearchHistoryActivity again = Robolectric.buildActivity(MallSearchHistoryActivity.class, open).setup().get();
        // A second history screen from the same intent reads the stored key again on creation.
        ViewGroup his = again.findViewById(R.id.tag_group_his);
        ViewGroup hotWords = again.findViewById(R.id.tag_group_hot);
        // Only the hot-word group is waited on; the history group is read at once.
        waitFor(() -> hotWords.getChildCount() > 0);
        assertEquals("叶酸", ((TextView) his.getChildAt(0)).getText().toString());
        assertEquals("叶酸", ((TextView) hotWords.getChildAt(0)).getText().toString());
    }

    @Test
    public void mallSubjectListOpensASubjectThatIsShared() throws Exception {
        // Signs in first; the share at the end of this test is expected to report a coin reward.
        logIn("13800001703");
        MainActivity main = openMall();
        // Tab 1 of the mall tab layout holds the subject strip checked next.
        tapTab(main.findViewById(R.id.tabLayout), 1);
        waitFor(() -> page(main, 1) != null);
        RecyclerView strip = page(main, 1).findViewById(R.id.recycler_view1);
        // The strip must hold exactly one subject before its row is tapped.
        waitFor(() -> strip.getAdapter().getItemCount() == 1);
        tap(row(strip, 0));
        MallSubjectListActivity subjects = Robolectric.buildActivity(MallSubjectListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The title is searched in the window's whole decor view rather than in the content view
        // alone.
        assertEquals("孕妈必备", text(subjects.getWindow().getDecorView(), R.id.tv_title_text));
        RecyclerView list = subjects.findViewById(R.id.recycler_view2);
        // The subject list must hold two subjects; the first one's title is checked and then
        // opened.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("孕期补钙指南", text(row(list, 0), R.id.tv_spe_title));

        tap(row(list, 0));
        MallSubjectDetailActivity detail = Robolectric.buildActivity(MallSubjectDetailActivity.class,
                shadowOf(subjects).getNextStartedActivity()).setup().get();
        assertEquals("孕期补钙指南", text(detail.getWindow().getDecorView(), R.id.tv_title_text));
        // Only the end of the loaded URL is checked, its path and query, so the host part may
        // differ.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/cat_info?acid=4"));
        // The right-hand title button opens the share panel whose platform list is read next.
        tap(detail.findViewById(R.id.iv_right));
        RecyclerView platforms = detail.findViewById(R.id.recyclerView);
        // More than one child must exist before the second platform, at index 1, is tapped.
        waitFor(() -> platforms.getChildCount() > 1);
        tap(platforms.getChildAt(1));
        // The reward toast comes after an answer that arrives later, so it is awaited rather than
        // asserted at once.
        waitFor(() -> "分享商品成功，获得5精币".equals(toast()));
    }

    @Test
    public void leavingTheMainScreenBeforeTheShopHomeAnswerKeepsTheAppRunning() throws Exception {
        // The controller is kept so the test can drive pause, stop and destroy itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap(((FragmentTabHost) screen.get().findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
        // the user closes the loading dialog with back and leaves before the shop home answers
        screen.pause();
        // Back is sent to the loading dialog while the screen is paused, closing it before any
        // answer.
        dialogWith(R.id.ic_load_anim).onBackPressed();
        // The screen is gone before its pending shop home request answers.
        screen.stop().destroy();
        // A one-element array gives the callback a slot to write into, since a lambda may capture
        // only effectively final locals.
        final Object[] answer = new Object[1];
        GlobalManager.getManager().getRequestClient().shopHome(listener(answer));
        // Reaching an answer here shows the app kept running after the earlier answer found its
        // screen destroyed.
        waitFor(() -> answer[0] != null);
    }
}
