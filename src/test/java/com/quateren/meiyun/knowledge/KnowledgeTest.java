/*
 * Robolectric tests for the knowledge tab of the main screen, the article collection screen, the
 * article page, its related-article list, search, and the more-tools grid. The tests open
 * MainActivity and switch to tab 2 of its FragmentTabHost. They then read rows from the ListView
 * inside the page the ViewPager currently shows, waiting until fragments and adapters are filled.
 * Screens started by a tap are taken from the shadow's next started intent and built with
 * Robolectric, so their own loading can be checked. The article page is exercised by calling its
 * JavaScript bridge and WebViewClient directly, and toasts are read whether they show plain text
 * or the app's own toast view.
 */
package com.quateren.meiyun.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.engine.model.SearchHistKey;
import com.quateren.meiyun.ui.community.CommunityMoreSearchResultActivity;
import com.quateren.meiyun.ui.community.CommunitySearchActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.newmain.MainArticleMoreActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.newmain.MoreUtilsActivity;
import com.quateren.meiyun.ui.newmain.PregnantSelfTestDetailActivity;
import com.quateren.meiyun.ui.newmain.NewPregnantKnowledgeListActivity;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.yuejing.R;

import com.umeng.comm.core.beans.FeedItem;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Knowledge tab, article collection, article page, related list, search, more tools. */
public class KnowledgeTest extends AppTest {

    /** The list of the page the knowledge pager shows. */
    static ListView shownList(View screen) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // instantiateItem asks the pager's adapter for the page at the current index, which the
        // cast expects to be a support Fragment.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // This is null until that fragment has created its view, so callers can poll before the
        // page exists.
        return page.getView() == null ? null : page.getView().findViewById(R.id.new_knowledge_topic_fragment_listview);
    }

    static int rows(View screen) {
        ListView list = shownList(screen);
        // Returning 0 while no list exists lets waitFor(rows > 0) keep waiting instead of
        // throwing.
        return list == null ? 0 : list.getAdapter().getCount();
    }

    /** The title the shown list draws in that row. */
    static String title(View screen, int row) throws Exception {
        ListView list = shownList(screen);
        // The test waits until the list has laid out more children than the row index, then maps
        // the row to a child by subtracting the first visible position.
        waitFor(() -> list.getChildCount() > row);
        return text(list.getChildAt(row - list.getFirstVisiblePosition()), R.id.tv_title);
    }

    /**
     * Lets the pager slide onto its current page after a tab was tapped (no frames are drawn
     * here, so the steps of its scroll are run by hand).
     */
    public static void settle(ViewPager pager) {
        // The loop runs at most 50 rounds of 100 ms, which is 5 s of fake time. It stops once
        // scrollX reaches the current item times the page width, for example 1440 for page 2 of a
        // pager 720 wide. A pager with no width has a target of 0.
        for (int i = 0; i < 50 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // computeScroll moves the pager one step of its Scroller toward the target offset.
            pager.computeScroll();
        }
    }

    /** Taps the main screen's tab bar. */
    public static void tapTab(MainActivity main, int tab) {
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        // Tab indices count from 0, so tab 2 is the third tab.
        tap(tabs.getTabWidget().getChildTabViewAt(tab));
    }

    static String label(View chip) {
        return ((TextView) chip.findViewById(R.id.tv_type_title)).getText().toString();
    }

    /** The text of the latest toast, plain or with the app's own toast view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // This returns null when no toast has been shown.
        if (toast == null) {
            return null;
        }
        TextView custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_content);
        // The custom toast_content text is preferred, and the shadow's text is used when the toast
        // has no such view.
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The article's marks have arrived: the page has set its like icon, on or off. */
    static boolean marked(ImageView like) {
        // getCreatedFromResId gives the resource id the drawable was loaded from. Any other icon
        // means the marks have not been applied yet.
        int icon = shadowOf(like.getDrawable()).getCreatedFromResId();
        return icon == R.drawable.ic_thumb_up_red || icon == R.drawable.ic_thumb_up_gray;
    }

    /** The main screen on the knowledge tab, with its categories and today's picks loaded. */
    static View openKnowledgeTab(MainActivity main) throws Exception {
        tapTab(main, 2);
        waitFor(() -> main.findViewById(R.id.recyclerview) != null);
        RecyclerView chips = main.findViewById(R.id.recyclerview);
        // getRootView climbs to the window's root, so later lookups also reach the fragment pages
        // inside the pager.
        View screen = chips.getRootView();
        // More than one chip is needed because the tests read the chip at index 1.
        waitFor(() -> chips.getChildCount() > 1 && rows(screen) > 0);
        return screen;
    }

    @Test
    public void knowledgeTabListsTodaysPicksAndCategoryArticles() throws Exception {
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = openKnowledgeTab(main);
        // 备孕中：今日推荐是备孕阶段的文章，点赞多的在前
        assertEquals("叶酸什么时候开始吃", title(screen, 0));

        RecyclerView chips = main.findViewById(R.id.recyclerview);
        // The chip at index 1 is expected to be 排卵期.
        assertEquals("排卵期", label(chips.getChildAt(1)));
        tap(chips.getChildAt(1));
        // After the chip is tapped, its category shows exactly two rows.
        waitFor(() -> rows(screen) == 2);
        // isShown is true only when the indicator and all its ancestors are visible.
        assertTrue(main.findViewById(R.id.tab_indicator).isShown());
        assertEquals("排卵期怎么算", title(screen, 0));

        tapRow(shownList(screen), 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewKnowledgeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The second row opens the article with this title, passed as articleTitle.
        assertEquals("基础体温怎么测", next.getStringExtra("articleTitle"));
    }

    @Test
    public void articleCollectionFromSearchShortcutShowsOneLabelsArticles() throws Exception {
        App.getSharedPreferencesUtil().setValue("app_state", 0);
        CommunitySearchActivity search = openSearch();
        // tv_knowledge on the search screen starts the article collection screen.
        tap(search.findViewById(R.id.tv_knowledge));
        Intent next = shadowOf(search).getNextStartedActivity();
        MainArticleMoreActivity more = Robolectric.buildActivity(MainArticleMoreActivity.class, next).setup().get();
        RecyclerView chips = more.findViewById(R.id.recyclerview);
        waitFor(() -> chips.getChildCount() > 1);
        assertEquals("经期常识", label(chips.getChildAt(1)));

        tap(chips.getChildAt(1));
        // The first child of tab_indicator holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) more.findViewById(R.id.tab_indicator)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("所有知识", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("痛经", ((TextView) tabs.getChildAt(2)).getText().toString());
        tap(tabs.getChildAt(2));
        // settle lets the pager reach page 2 before its list is read.
        settle(more.findViewById(R.id.viewpager));
        View screen = more.getWindow().getDecorView();
        waitFor(() -> rows(screen) > 0);
        // This label holds exactly one article.
        assertEquals(1, rows(screen));
        assertEquals("痛经怎么缓解", title(screen, 0));
    }

    @Test
    public void articleIsLikedFavouritedSharedAndKeepsItsMarksOnReopening() throws Exception {
        logIn("13800001503");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = openKnowledgeTab(main);
        tapRow(shownList(screen), 0);
        Intent open = shadowOf(main).getNextStartedActivity();

        NewKnowledgeDetailActivity page = Robolectric.buildActivity(NewKnowledgeDetailActivity.class, open).setup().get();
        ImageView like = page.findViewById(R.id.new_knowledge_detail_add_like);
        // Waiting for the like icon first means the count read next belongs to the loaded marks.
        waitFor(() -> marked(like));
        TextView count = page.findViewById(R.id.tv_like_count);
        int likes = Integer.parseInt(count.getText().toString());
        tap(like);
        // The count rises by one as soon as the like is tapped, without waiting.
        assertEquals(String.valueOf(likes + 1), count.getText().toString());
        tap(page.findViewById(R.id.new_knowledge_detail_favorite));
        assertEquals("收藏成功", toast());

        tap(page.findViewById(R.id.new_knowledge_detail_share));
        RecyclerView platforms = page.findViewById(R.id.recyclerView);
        waitFor(() -> platforms.getChildCount() > 1);
        // The platform at index 1 is tapped.
        tap(platforms.getChildAt(1));
        waitFor(() -> "分享知识成功，获得5精币".equals(toast()));

        // A second page built from the same intent must show the saved marks: the red like, the
        // selected favourite and the raised count.
        NewKnowledgeDetailActivity again = Robolectric.buildActivity(NewKnowledgeDetailActivity.class, open).setup().get();
        ImageView like2 = again.findViewById(R.id.new_knowledge_detail_add_like);
        waitFor(() -> marked(like2));
        assertEquals(R.drawable.ic_thumb_up_red, shadowOf(like2.getDrawable()).getCreatedFromResId());
        ImageView favorite2 = again.findViewById(R.id.new_knowledge_detail_favorite);
        assertEquals(R.drawable.add_favorites_select, shadowOf(favorite2.getDrawable()).getCreatedFromResId());
        assertEquals(String.valueOf(likes + 1), ((TextView) again.findViewById(R.id.tv_like_count)).getText().toString());
    }

    @Test
    public void likingAnArticleLoggedOutAsksForLogin() throws Exception {
        GlobalManager.getManager().setUserInfoBean(null);
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = openKnowledgeTab(main);
        tapRow(shownList(screen), 0);
        NewKnowledgeDetailActivity page = Robolectric.buildActivity(NewKnowledgeDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView count = page.findViewById(R.id.tv_like_count);
        ImageView like = page.findViewById(R.id.new_knowledge_detail_add_like);
        waitFor(() -> marked(like));
        String likes = count.getText().toString();

        tap(like);
        // The tap gives the login toast, starts the login screen, and leaves the count unchanged.
        assertEquals("请先登录", toast());
        assertEquals(NewVerificationCodeLoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(likes, count.getText().toString());
    }

    @Test
    public void relatedArticlesOpenFromAHomeArticlesPage() throws Exception {
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The article list is created later, so its view is awaited before it is looked up.
        waitFor(() -> main.findViewById(R.id.rv_article) != null);
        RecyclerView articles = main.findViewById(R.id.rv_article);
        waitFor(() -> articles.getAdapter().getItemCount() > 0);
        // the list sits below the fold of the home page: scroll its first row into view
        waitFor(() -> articles.findViewHolderForAdapterPosition(0) != null);
        View first = articles.findViewHolderForAdapterPosition(0).itemView;
        // immediate=true makes the home page's scrolling parents jump so that the first row is on
        // screen before it is tapped.
        first.requestRectangleOnScreen(new Rect(0, 0, first.getWidth(), first.getHeight()), true);
        tap(first);
        Intent open = shadowOf(main).getNextStartedActivity();
        NewKnowledgeDetailActivity page = Robolectric.buildActivity(NewKnowledgeDetailActivity.class, open).setup().get();

        // the page's "更多相关文章" link calls app.viewMoreRelatedArticle()
        WebAPPInterface app = (WebAPPInterface) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("app");
        app.viewMoreRelatedArticle();
        // The bridge call starts the related-article list screen.
        Intent related = shadowOf(page).getNextStartedActivity();
        assertEquals(NewPregnantKnowledgeListActivity.class.getName(), related.getComponent().getClassName());
        NewPregnantKnowledgeListActivity list = Robolectric.buildActivity(NewPregnantKnowledgeListActivity.class, related).setup().get();
        ListView rows = list.findViewById(R.id.listview_pregnant);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        // the home article is in 孕前检查 (32): its two articles are listed
        assertEquals(32, open.getIntExtra("categoryID", 0));
        // Exactly two rows must be listed.
        assertEquals(2, rows.getAdapter().getCount());
        waitFor(() -> rows.getChildCount() == 2);
        // A TreeSet sorts the two titles, so the check does not depend on row order; its toString
        // prints them as [a, b].
        assertEquals("[叶酸什么时候开始吃, 孕前检查项目清单]", new java.util.TreeSet<>(java.util.Arrays.asList(
                text(rows.getChildAt(0), R.id.tv_title), text(rows.getChildAt(1), R.id.tv_title))).toString());
    }

    @Test
    public void outsideLinkInAnArticleOpensInTheBrowser() throws Exception {
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapRow(shownList(openKnowledgeTab(main)), 0);
        NewKnowledgeDetailActivity page = Robolectric.buildActivity(NewKnowledgeDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The article URL is kept so the test can check that the outside link leaves it loaded.
        String article = shadowOf(web).getLastLoadedUrl();
        // the user taps a link in the article to another site: the browser opens it, not this page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());
        assertEquals(article, shadowOf(web).getLastLoadedUrl());
        // a link on the article's own site still opens in place
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article + "?page=2");
        // A link under the article's URL is loaded in the same WebView.
        assertEquals(article + "?page=2", shadowOf(web).getLastLoadedUrl());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The search screen, opened from the knowledge tab's title search icon. */
    static CommunitySearchActivity openSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapTab(main, 2);
        waitFor(() -> main.findViewById(R.id.iv_right) != null);
        tap(main.findViewById(R.id.iv_right));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The search screen is built from the intent the title icon started.
        return Robolectric.buildActivity(CommunitySearchActivity.class, next).setup().get();
    }

    @Test
    public void searchShowsGoodsArticlesAndPostsAndKeepsTheKey() throws Exception {
        logIn("13800001505");
        // nanoTime makes the post text unique, so the search results can be matched to this post.
        String post = "叶酸吃了一个月 " + System.nanoTime();
        FeedItem feed = new FeedItem();
        feed.title = post;
        feed.text = post;
        final Object[] posted = new Object[1];
        GlobalManager.getManager().getFeedRequestClient().postFeed(feed, new IFeedRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                posted[0] = result;
            }

            @Override
            public void onRequestFailed(String msg) {
                // A failed post throws, so the test fails there rather than waiting in vain.
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> posted[0] != null);

        CommunitySearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("叶酸");
        // After a key has been typed, the tv_cancel tap is what starts the search in this test.
        tap(search.findViewById(R.id.tv_cancel));
        LinearLayout goods = search.findViewById(R.id.ll_goods);
        LinearLayout articles = search.findViewById(R.id.ll_knowledge);
        LinearLayout posts = search.findViewById(R.id.ll_feed);
        // All three result sections must have at least one row before their first rows are read.
        waitFor(() -> goods.getChildCount() > 0 && articles.getChildCount() > 0 && posts.getChildCount() > 0);
        assertEquals("叶酸片", text(goods.getChildAt(0), R.id.main_title_goods));
        assertEquals("叶酸什么时候开始吃", text(articles.getChildAt(0), R.id.tv_title));
        assertEquals(post, text(posts.getChildAt(0), R.id.tv_title));
        // The empty-search panel is hidden once results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.rl_unsearch).getVisibility());

        tap(articles.getChildAt(0));
        assertEquals(NewKnowledgeDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        View morePosts = search.findViewById(R.id.tv_check_more_feed);
        // The link's offset inside ll_searched is its parent's top plus its own top, so scrolling
        // there brings the link into view.
        search.findViewById(R.id.ll_searched).scrollTo(0, ((View) morePosts.getParent()).getTop() + morePosts.getTop());
        tap(morePosts);
        CommunityMoreSearchResultActivity more = Robolectric.buildActivity(CommunityMoreSearchResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView all = more.findViewById(android.R.id.list);
        waitFor(() -> all.getChildCount() > 0);
        assertEquals(1, all.getAdapter().getCount());
        assertEquals(post, text(all.getChildAt(0), R.id.tv_title));

        // the key is kept in the DB and offered on the next search
        List<SearchHistKey> keys = GlobalManager.getManager().getFinalDb().findAll(SearchHistKey.class);
        // The newest stored key is the one just searched.
        assertEquals("叶酸", keys.get(keys.size() - 1).getKey());
        CommunitySearchActivity again = openSearch();
        LinearLayout history = again.findViewById(R.id.ll_search_history);
        // The first history row on the next search screen offers the same key.
        assertEquals("叶酸", text(history.getChildAt(0), R.id.hotsearch_text));
        tap(again.findViewById(R.id.tv_clean_search_history));
        // Clearing the history empties the table, and the tools shortcut stays shown.
        assertEquals(0, GlobalManager.getManager().getFinalDb().findAll(SearchHistKey.class).size());
        assertTrue(again.findViewById(R.id.tv_tools).isShown());
    }

    @Test
    public void searchWithNothingFoundSaysSo() throws Exception {
        CommunitySearchActivity search = openSearch();
        EditText key = search.findViewById(R.id.et_search);
        // Searching with an empty field gives only the 请输入搜索内容 toast.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());
        // nanoTime makes the key one that no content contains.
        key.setText("无此内容" + System.nanoTime());
        tap(search.findViewById(R.id.tv_cancel));
        waitFor(() -> "未找到搜索结果".equals(toast()));
        // ll_bottom is hidden when nothing is found.
        assertEquals(View.GONE, search.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void moreToolsOpenFromTheSearchShortcuts() throws Exception {
        CommunitySearchActivity search = openSearch();
        tap(search.findViewById(R.id.tv_tools));
        MoreUtilsActivity tools = Robolectric.buildActivity(MoreUtilsActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        GridView grid = tools.findViewById(R.id.more_utils_gd);
        // More than three cells are needed because the cell at index 3 is tapped.
        waitFor(() -> grid.getChildCount() > 3);
        assertEquals("记录提醒", text(grid.getChildAt(1), R.id.more_utils_tv));
        // Cell 1 opens the reminder settings screen and cell 3 opens the IVF page, which is then
        // built to check that it sets up.
        tapRow(grid, 1);
        assertEquals(AlarmSetActivity.class.getName(),
                shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        tapRow(grid, 3);
        Intent ivf = shadowOf(tools).getNextStartedActivity();
        assertEquals(PregnantSelfTestDetailActivity.class.getName(), ivf.getComponent().getClassName());
        Robolectric.buildActivity(PregnantSelfTestDetailActivity.class, ivf).setup();
    }
}
