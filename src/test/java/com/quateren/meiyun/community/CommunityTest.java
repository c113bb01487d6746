/*
 * Robolectric tests that drive the community screens end to end, from the home tabs through circle
 * lists, post detail, the editor, profiles and the message centre. Static helpers first create
 * data directly through the feed and user request clients from GlobalManager, each blocking in
 * waitFor until its listener fills a one-slot array. The tests then open MainActivity on a tab,
 * move from screen to screen with tap and next, and poll views with waitFor until asynchronous
 * loads land. Calling logIn between steps switches the signed-in user, so posts, comments and
 * follows made by one user are what a later user sees.
 */
package com.quateren.meiyun.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quateren.meiyun.knowledge.KnowledgeTest.settle;
import static com.quateren.meiyun.knowledge.KnowledgeTest.tapTab;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.community.AdministratorActivity;
import com.quateren.meiyun.ui.community.CommunityAllFeedCommentActivity;
import com.quateren.meiyun.ui.community.CommunityCommentActivity;
import com.quateren.meiyun.ui.community.CommunityFeedDetailActivity;
import com.quateren.meiyun.ui.community.CommunityFriendsActivity;
import com.quateren.meiyun.ui.community.CommunityMoreSearchResultActivity;
import com.quateren.meiyun.ui.community.CommunitySearchActivity;
import com.quateren.meiyun.ui.community.FetchUserLikesActivity;
import com.quateren.meiyun.ui.community.MyFeedActivity;
import com.quateren.meiyun.ui.community.NewCommunityMessageActivity;
import com.quateren.meiyun.ui.community.CommunitySelectLabelActivity;
import com.quateren.meiyun.ui.community.CommunitySystemNotificationActivity;
import com.quateren.meiyun.ui.community.CommunityUserInfoActivity;
import com.quateren.meiyun.ui.community.NewPostFeedActivity;
import com.quateren.meiyun.ui.newmain.MainCircleMoreActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import com.yanzhenjie.album.AlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community screens, on the in-memory community. */
public class CommunityTest extends AppTest {

    /** Posts a feed in a seeded circle topic as the signed-in user. */
    private static FeedItem post(String title, String text) throws Exception {
        // The feed carries exactly one topic, id t_beiyun, which is the same value
        // browseHotPostsAndCircleTabs later matches against a pager page's topicID argument. The
        // response is read only after waitFor sees the slot filled, then cast to FeedItemResponse
        // for its result.
        FeedItem feed = new FeedItem();
        feed.title = title;
        feed.text = text;
        Topic topic = new Topic();
        topic.id = "t_beiyun";
        feed.topics.add(topic);
        // A one-element array lets the anonymous listener hand a value back, since it can only
        // capture effectively final locals.
        final Object[] answer = new Object[1];
        GlobalManager.getManager().getFeedRequestClient().postFeed(feed, feedListener(answer));
        waitFor(() -> answer[0] != null);
        return ((FeedItemResponse) answer[0]).result;
    }

    /**
     * Success stores whatever the client returns in slot 0. Failure throws an AssertionError from
     * inside the callback, so the caller's waitFor is never left with a request that will not
     * answer.
     */
    public static IFeedRequestClient.RequestListener feedListener(final Object[] answer) {
        return new IFeedRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                answer[0] = result;
            }

            @Override
            public void onRequestFailed(String msg) {
                throw new AssertionError(msg);
            }
        };
    }

    /** The signed-in user comments on and likes a feed, as the feed screen does. */
    private static void commentAndLike(FeedItem feed, String text) throws Exception {
        Comment comment = new Comment();
        comment.feedId = feed.id;
        comment.text = text;
        comment.creator = GlobalManager.getManager().getCommUser();
        final Object[] answer = new Object[1];
        GlobalManager.getManager().getFeedRequestClient().commentFeedForResult(comment, feedListener(answer));
        waitFor(() -> answer[0] != null);
        // The slot is cleared between the two requests; otherwise the second waitFor would pass at
        // once on the comment's leftover answer and the like might not have landed yet.
        answer[0] = null;
        GlobalManager.getManager().getFeedRequestClient().postLikeFeed(false, feed.id, feedListener(answer));
        waitFor(() -> answer[0] != null);
    }

    /** The signed-in user follows another, as the follow buttons do. */
    private static void follow(CommUser user) throws Exception {
        final Object[] answer = new Object[1];
        // Same one-slot pattern as feedListener, but with the user client's listener type.
        GlobalManager.getManager().getUserRequestClient().followUser(user, new IUserRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                answer[0] = result;
            }

            @Override
            public void onRequestFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> answer[0] != null);
    }

    private static MainActivity main(int tab) throws Exception {
        // The preference is written before the activity is built, so MainActivity sees it during
        // setup.
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapTab(main, tab);
        // The condition is already true, so this returns after one check; it is called for
        // whatever waitFor runs before checking, giving the tab's first work a pass.
        waitFor(() -> true);
        return main;
    }

    /** The text of a view in a list row, as the list draws it. */
    private static String text(ListView list, int position, int id) {
        // Asks the adapter for a freshly bound row with no recycled view, so any adapter position
        // can be read, on screen or not; headers count as positions.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list as a finger would, until the view inside it is in full view. */
    private static void scrollTo(ListView list, View view) throws Exception {
        // The view's own bounds are translated into list coordinates, and the list scrolls by how
        // far their bottom lies below the list's bottom. For example, a view ending at 1300 in a
        // list 1000 high scrolls 300; a view already fully visible gives a negative amount,
        // clamped to 0.
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, at);
        list.scrollListBy(Math.max(0, at.bottom - list.getHeight()));
        waitFor(() -> true);
    }

    /** Flips a tab of the page's indicator and lets the pager slide onto that page. */
    private static void tapPageTab(Activity activity, int tab) {
        // The indicator's first child holds one view per tab; settle then lets the pager finish
        // sliding so the target page is attached.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0);
        tap(tabs.getChildAt(tab));
        settle(activity.findViewById(R.id.feed_viewpager));
    }

    /** The position of the row whose title is the given one. */
    private static int rowOf(ListView list, String title) {
        // Only data rows are scanned, from the header count up to the count minus footers. With
        // one header, the first post is position 1, which is why hot-list callers test for a
        // result greater than 0. The method returns -1 when the title is absent.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (title.equals(text(list, i, R.id.tv_feed_title))) {
                return i;
            }
        }
        return -1;
    }

    /** The text of the latest centred prompt (UIUtils.showPrompt) or plain toast. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A prompt with a custom layout exposes toast_content; otherwise the plain toast text is
        // used. A toast must already have been shown, since getLatestToast would give null;
        // thePostedTabWithoutCommentsShowsNoRows checks for that first.
        TextView custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_content);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The view of the pager page whose argument key has that value. */
    private static View page(FragmentActivity activity, String key, Object value) {
        // Matches on equals against the fragment's argument, so the boxed type must agree: an
        // Integer 1 matches only an Integer argument. Fragments without arguments are skipped; no
        // match throws instead of returning null.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && value.equals(page.getArguments().get(key))) {
                return page.getView();
            }
        }
        throw new AssertionError("no page with " + key + " " + value);
    }

    /** Knowledge tab → search → the circles shortcut. */
    private static MainCircleMoreActivity circles() throws Exception {
        // Tab index 2 of the home screen; its right-hand icon may be added after setup, hence the
        // wait before tapping.
        MainActivity main = main(2);
        waitFor(() -> main.findViewById(R.id.iv_right) != null);
        tap(main.findViewById(R.id.iv_right));
        CommunitySearchActivity search = next(main, CommunitySearchActivity.class);
        tap(search.findViewById(R.id.tv_feed));
        return next(search, MainCircleMoreActivity.class);
    }

    /** The list of the hot tab, once the circle tabs have arrived. */
    private static ListView hotList(MainCircleMoreActivity circle) throws Exception {
        // The circle tabs arrive asynchronously, so the pager has no adapter, and no pages, until
        // they load.
        ViewPager pager = circle.findViewById(R.id.feed_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        return (ListView) pager.getChildAt(0).findViewById(R.id.can_content_view);
    }

    /** Home → more circles → the hot tab → the post with that title. */
    private static CommunityFeedDetailActivity openFromHotTab(String title) throws Exception {
        MainCircleMoreActivity circle = circles();
        ListView hot = hotList(circle);
        // rowOf is evaluated again after the wait, because the row has only been found by then.
        waitFor(() -> rowOf(hot, title) > 0);
        tapRow(hot, rowOf(hot, title));
        CommunityFeedDetailActivity detail = next(circle, CommunityFeedDetailActivity.class);
        // The detail screen fills its title after loading, so the test waits for the exact title
        // before returning.
        waitFor(() -> title.equals(((TextView) detail.findViewById(R.id.tv_feed_name)).getText().toString()));
        assertTrue(detail.findViewById(R.id.tv_feed_name).isShown());
        return detail;
    }

    @Test
    public void browseHotPostsAndCircleTabs() throws Exception {
        // One post in the t_beiyun topic is enough for it to appear both in the hot list and on
        // the topic's own page.
        logIn("13900001601");
        post("第一次备孕", "M1 热门帖子的正文内容");
        MainCircleMoreActivity circle = circles();
        ListView hot = hotList(circle);
        ViewPager pager = circle.findViewById(R.id.feed_viewpager);
        // Four pages are expected, and the second is titled with the topic name the post used.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("备孕交流", pager.getAdapter().getPageTitle(1));
        waitFor(() -> rowOf(hot, "第一次备孕") > 0);

        tapPageTab(circle, 1);
        ListView beiyun = page(circle, "topicID", "t_beiyun").findViewById(R.id.can_content_view);
        // This page's list has no header here, so position 0 counts as found.
        waitFor(() -> rowOf(beiyun, "第一次备孕") >= 0);
        assertTrue(beiyun.isShown());
    }

    @Test
    public void readAPostThenCommentAndLikeIt() throws Exception {
        logIn("13900001602");
        post("M2 求助帖", "经期推迟了一周怎么办呢");
        CommunityFeedDetailActivity detail = openFromHotTab("M2 求助帖");
        assertEquals("经期推迟了一周怎么办呢", ((TextView) detail.findViewById(R.id.tv_feed_content)).getText().toString());

        tap(detail.findViewById(R.id.tv_msg));
        EditText input = detail.findViewById(R.id.et_msg);
        // A whitespace-only comment is rejected with a prompt before any request.
        input.setText("   ");
        tap(detail.findViewById(R.id.bt_send_comment));
        assertEquals("评论不能为空", toast());

        input.setText("多喝热水，注意休息");
        tap(detail.findViewById(R.id.bt_send_comment));
        TextView count = detail.findViewById(R.id.tv_comment_count);
        // The comment count changes only after the server answers, so the test polls the count
        // view.
        waitFor(() -> "1".equals(count.getText().toString()));
        ListView comments = detail.findViewById(R.id.listView_feed_comment);
        // With one comment, the adapter reports three entries, and the comment itself is at
        // adapter position 1.
        assertEquals(3, comments.getAdapter().getCount());
        waitFor(() -> comments.getChildCount() > 1);
        // getChildAt takes a child index, so adapter position 1 is offset by the first visible
        // position; with nothing scrolled, child 1.
        assertEquals("多喝热水，注意休息", ((TextView) comments.getChildAt(1 - comments.getFirstVisiblePosition()).findViewById(R.id.tv_comment_content)).getText().toString());
        TextView commentLikes = comments.getChildAt(1 - comments.getFirstVisiblePosition()).findViewById(R.id.tv_likes);
        tap(commentLikes);
        waitFor(() -> "1".equals(commentLikes.getText().toString()));

        // Liking the post itself updates tv_new_likes and shows a success prompt.
        tap(detail.findViewById(R.id.rl_like_feed));
        TextView likes = detail.findViewById(R.id.tv_new_likes);
        waitFor(() -> "1".equals(likes.getText().toString()));
        assertEquals("点赞成功", toast());

        tap(detail.findViewById(R.id.rl_comment));
        // The full comment list has the single comment as its first child.
        CommunityAllFeedCommentActivity all = next(detail, CommunityAllFeedCommentActivity.class);
        ListView allComments = all.findViewById(android.R.id.list);
        waitFor(() -> allComments.getChildCount() > 0);
        assertEquals("多喝热水，注意休息", ((TextView) allComments.getChildAt(0).findViewById(R.id.tv_comment_content)).getText().toString());
    }

    @Test
    public void followAnotherMemberAndSeeTheirProfile() throws Exception {
        // One user posts and a second opens it, so the follow button shows the not-yet-following
        // text.
        logIn("13900001603");
        post("M4 体温曲线", "晒一下这个月的体温曲线");
        logIn("13900001604");
        CommunityFeedDetailActivity detail = openFromHotTab("M4 体温曲线");
        TextView follow = detail.findViewById(R.id.tv_follow_status);
        assertEquals("+关注", follow.getText().toString());
        tap(follow);
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        tap(detail.findViewById(R.id.ic_author_avatar));
        CommunityUserInfoActivity profile = next(detail, CommunityUserInfoActivity.class);
        TextView fans = profile.findViewById(R.id.tv_user_fans);
        // The profile reached from the avatar shows one fan, the follow just made, and exactly one
        // post.
        waitFor(() -> fans.getText().toString().endsWith("1"));
        ListView feeds = profile.findViewById(R.id.listView_my_feed);
        waitFor(() -> feeds.getAdapter().getCount() == 1);
        assertEquals("M4 体温曲线", text(feeds, 0, R.id.tv_feed_title));
    }

    @Test
    public void writeAPostWithAPhotoATopicAndTags() throws Exception {
        logIn("13900001605");
        // A post made in advance so the hot list has rows; the wait below needs more than the
        // single header.
        post("M3 先到的帖", "圈子里已经有的一个帖子");
        MainCircleMoreActivity circle = circles();
        ListView hot = hotList(circle);
        waitFor(() -> hot.getAdapter().getCount() > 1);
        tap(circle.findViewById(R.id.ic_search));
        NewPostFeedActivity post = next(circle, NewPostFeedActivity.class);
        ((EditText) post.findViewById(R.id.postfeed_title)).setText("M3 晒晒体温");
        ((EditText) post.findViewById(R.id.postfeed_text)).setText("这个月的体温曲线很标准，分享给大家");
        // Posting with no topic chosen is refused with a prompt.
        tap(post.findViewById(R.id.post));
        assertEquals("请选择话题", toast());

        // 话题：下拉列表里选一个圈子
        tap(post.findViewById(R.id.tv_selected_subject));
        // Row 2 of the topic popup is chosen; the label then shows that circle's name.
        tapRow(popup().findViewById(android.R.id.list), 2);
        assertEquals("基础体温", ((TextView) post.findViewById(R.id.tv_selected_subject)).getText().toString());

        // 照片：加号 → 相册 → 相册里拍一张 → 完成
        RecyclerView grid = post.findViewById(R.id.recycler_view);
        // The first grid cell is the add button; tapping it opens a popup whose photo entry starts
        // the album.
        tap(grid.getChildAt(0).findViewById(R.id.iv_icon));
        tap(popup().findViewById(R.id.item_popupwindows_Photo));
        // Robolectric records started activities without launching them, so the album is built
        // from the captured intent and its result is later routed back by hand.
        Intent albumIntent = shadowOf(post).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        GridView cells = findView(album.getWindow().getDecorView(), GridView.class, null);
        tapRow(cells, 0);
        // Tapping the first album cell starts a camera intent; answering it with a 40 by 30 bitmap
        // in the data extra stands for a taken photo.
        Intent camera = shadowOf(album).getNextStartedActivity();
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The album's finish button is found by text, which depends on the device language.
        tap(findView(album.getWindow().getDecorView(), TextView.class,
                Locale.getDefault().getLanguage().equals("zh") ? "完成" : "Done"));
        shadowOf(post).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The grid reports two items once the photo has been added.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // 标签：服务器查过敏感词后带回
        tap(post.findViewById(R.id.tv_select_label));
        Intent labelIntent = shadowOf(post).getNextStartedActivity();
        CommunitySelectLabelActivity label = Robolectric.buildActivity(CommunitySelectLabelActivity.class, labelIntent).setup().get();
        EditText label1 = label.findViewById(R.id.tv_lable1);
        label1.setText("赌博");
        tap(label.findViewById(R.id.tv_complete));
        // The sensitive-word check answers asynchronously; a rejected label is also cleared from
        // its field.
        waitFor(() -> "您输入的内容涉及敏感词汇，请重新输入".equals(toast()));
        assertEquals("", label1.getText().toString());
        label1.setText("体温");
        ((EditText) label.findViewById(R.id.tv_lable2)).setText("排卵");
        tap(label.findViewById(R.id.tv_complete));
        // The label screen finishes only after the labels pass the check, so its result is read
        // only after that.
        waitFor(label::isFinishing);
        shadowOf(post).receiveResult(labelIntent, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
        // Each label is shown followed by three spaces.
        assertEquals("体温   排卵   ", ((TextView) post.findViewById(R.id.tv_select_label)).getText().toString());

        tap(post.findViewById(R.id.post));
        // A successful post closes the editor.
        waitFor(post::isFinishing);

        // 发布后广播 update，已开着的圈子列表重新拉取：新帖出现且只出现一次
        waitFor(() -> rowOf(hot, "M3 晒晒体温") > 0);
        int rows = hot.getAdapter().getCount();
        Set<String> titles = new HashSet<>();
        // Positions from 1 skip the header; a title that appears twice makes add return false and
        // fails the test.
        for (int i = 1; i < rows; i++) {
            assertTrue(titles.add(text(hot, i, R.id.tv_feed_title)));
        }
        tapRow(hot, rowOf(hot, "M3 晒晒体温"));
        CommunityFeedDetailActivity detail = next(circle, CommunityFeedDetailActivity.class);
        waitFor(() -> "M3 晒晒体温".equals(((TextView) detail.findViewById(R.id.tv_feed_name)).getText().toString()));
        assertEquals("这个月的体温曲线很标准，分享给大家", ((TextView) detail.findViewById(R.id.tv_feed_content)).getText().toString());
        LinearLayout tags = detail.findViewById(R.id.ll_tag);
        // The detail shows one view per tag, the second being the second label, and one image for
        // the one photo.
        assertEquals(2, tags.getChildCount());
        assertEquals("排卵", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_feed_image)).getChildCount());

        // 点标签：按应用服务器存下的标签找帖子（标签在照片下面，先往上滑）
        scrollTo(detail.findViewById(R.id.listView_feed_comment), tags.getChildAt(1));
        tap(tags.getChildAt(1));
        CommunityMoreSearchResultActivity byTag = next(detail, CommunityMoreSearchResultActivity.class);
        ListView found = byTag.findViewById(android.R.id.list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        waitFor(() -> found.getChildCount() == 1);
        // The tag search yields one result, titled with the labels joined by single spaces.
        assertEquals("体温 排卵", ((TextView) found.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    private static View popup() {
        // The shadow application records popups as they are shown, so this is whichever popup
        // opened last.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** The first view of that type (with that text, if given) under root. */
    private static <V extends View> V findView(View root, Class<V> type, String text) {
        // Depth-first and pre-order: the root is tested before its children, and the first match
        // wins. A text filter casts to TextView, so it suits only TextView types; null is returned
        // when nothing matches.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = findView(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void seeMyFansAndFollowOneBack() throws Exception {
        // The first user is captured before switching, then followed by the second user.
        logIn("13900001606");
        CommUser me = GlobalManager.getManager().getCommUser();
        logIn("13900001607");
        follow(me);

        logIn("13900001606");
        MainActivity main = main(4);
        TextView fansFocus = main.findViewById(R.id.tv_fans_focus);
        // The fan count is part of a longer text; the test waits for its end to show one fan.
        waitFor(() -> fansFocus.getText().toString().endsWith("粉丝  1"));
        tap(fansFocus);
        CommunityFriendsActivity friends = next(main, CommunityFriendsActivity.class);
        tapPageTab(friends, 1);
        // The fans page is the fragment whose type argument is 1.
        ListView fanList = page(friends, "type", 1).findViewById(R.id.lv_content_list);
        waitFor(() -> fanList.getAdapter().getCount() == 1);
        waitFor(() -> fanList.getChildCount() == 1);
        TextView follow = fanList.getChildAt(0).findViewById(R.id.tv_friend_add);
        assertEquals("加关注", follow.getText().toString());
        tap(follow);
        // Following back flips the button and shows a success prompt.
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", toast());
    }

    @Test
    public void seeMyOwnPosts() throws Exception {
        logIn("13900001608");
        post("M6 我的第一帖", "记录一下我的备孕日常");
        MainActivity main = main(4);
        View myFeed = main.findViewById(R.id.ll_my_feed);
        // Asks the parents to scroll the entry fully on screen before tapping it.
        myFeed.requestRectangleOnScreen(new Rect(0, 0, myFeed.getWidth(), myFeed.getHeight()), true);
        tap(myFeed);
        MyFeedActivity mine = next(main, MyFeedActivity.class);
        ListView feeds = mine.findViewById(R.id.listView_my_feed);
        // The signed-in user's own list holds the one post just made.
        waitFor(() -> feeds.getChildCount() == 1);
        assertEquals("M6 我的第一帖", ((TextView) feeds.getChildAt(0).findViewById(R.id.tv_feed_title)).getText().toString());
    }

    @Test
    public void myMessagesShowCommentsOnMyPostAndTheBadge() throws Exception {
        logIn("13900001609");
        FeedItem feed = post("M7 求好孕", "备孕第三个月了，求好孕");
        CommUser me = GlobalManager.getManager().getCommUser();
        logIn("13900001610");
        // The second user comments, likes and follows: three events for the author, and the badge
        // waits for 3.
        commentAndLike(feed, "好孕来！");
        follow(me);

        logIn("13900001609");
        MainActivity main = main(4);
        TextView badge = main.findViewById(R.id.tv_community_home_message_count);
        waitFor(() -> "3".equals(badge.getText().toString()));
        assertTrue(badge.isShown());

        tap(main.findViewById(R.id.rl_message_count));
        NewCommunityMessageActivity messages = next(main, NewCommunityMessageActivity.class);
        TextView comments = messages.findViewById(R.id.tv_comment_count);
        // Only the comment count is checked here; the like and notification screens are checked by
        // their list sizes.
        waitFor(() -> "1".equals(comments.getText().toString()));
        tap(messages.findViewById(R.id.rl_message_comment));
        CommunityCommentActivity received = next(messages, CommunityCommentActivity.class);
        ListView list = received.findViewById(R.id.listView_comment);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("好孕来！", text(list, 0, R.id.tv_desc));

        // Each entry is tapped on the message screen again, since next finds the screen it
        // started.
        tap(messages.findViewById(R.id.rl_message_like));
        FetchUserLikesActivity likes = next(messages, FetchUserLikesActivity.class);
        ListView likeList = likes.findViewById(R.id.fetch_user_like_listview);
        waitFor(() -> likeList.getAdapter() != null && likeList.getAdapter().getCount() == 1);

        tap(messages.findViewById(R.id.rl_message_notification));
        CommunitySystemNotificationActivity notices = next(messages, CommunitySystemNotificationActivity.class);
        ListView noticeList = notices.findViewById(R.id.listView_notification);
        waitFor(() -> noticeList.getAdapter().getCount() == 1);
        // The single notice is the follow, recognised by how its text ends.
        assertTrue(text(noticeList, 0, R.id.admin_message).endsWith("关注了你"));

        tap(messages.findViewById(R.id.rl_message_admin));
        AdministratorActivity admin = next(messages, AdministratorActivity.class);
        ((EditText) admin.findViewById(R.id.admin_edtext)).setText("你好，管理员");
        tap(admin.findViewById(R.id.admin_send));
        ListView chat = admin.findViewById(R.id.admin_list);
        // The sent message shows up as the one row of the chat list.
        waitFor(() -> chat.getAdapter().getCount() == 1);
    }

    @Test
    public void onlyTheAuthorGetsToDeleteAPost() throws Exception {
        logIn("13900001611");
        post("M2 自己的帖", "自己的帖子可以删除的哦");
        CommunityFeedDetailActivity detail = openFromHotTab("M2 自己的帖");
        // For the author, the more popup offers delete, and its confirm sheet's first entry
        // deletes the post.
        tap(detail.findViewById(R.id.ic_click_more));
        View more = popup();
        assertEquals("删除", ((TextView) more.findViewById(R.id.tv_spannel)).getText().toString());
        tap(more.findViewById(R.id.ll_spanel));
        ViewGroup sheet = dialogWith(R.id.lLayout_content).findViewById(R.id.lLayout_content);
        tap(sheet.getChildAt(0));
        // Deleting closes the detail screen and shows a success prompt.
        waitFor(detail::isFinishing);
        assertEquals("删除成功", toast());
    }

    @Test
    public void othersGetToReportAPost() throws Exception {
        logIn("13900001612");
        post("M2 被举报的帖", "别人的帖子只能举报");
        // A different user opens the post, so the same popup entry now reports it instead.
        logIn("13900001613");
        CommunityFeedDetailActivity detail = openFromHotTab("M2 被举报的帖");
        tap(detail.findViewById(R.id.ic_click_more));
        tap(popup().findViewById(R.id.ll_spanel));
        ViewGroup sheet = dialogWith(R.id.lLayout_content).findViewById(R.id.lLayout_content);
        tap(sheet.getChildAt(0));
        waitFor(() -> "举报成功".equals(toast()));
        // Reporting leaves the detail screen open.
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void aGuestGetsToReportAPost() throws Exception {
        logIn("13900001614");
        post("M2 游客看的帖", "没登录也能看帖子");
        // The stored user info and user id are dropped before the screen is opened, so it loads
        // with no signed-in user.
        GlobalManager.getManager().setUserInfoBean(null);
        App.getSharedPreferencesUtil().setValue("user_id", "");
        CommunityFeedDetailActivity detail = openFromHotTab("M2 游客看的帖");
        tap(detail.findViewById(R.id.ic_click_more));
        assertEquals("举报", ((TextView) popup().findViewById(R.id.tv_spannel)).getText().toString());
    }

    @Test
    public void thePostedTabWithoutCommentsShowsNoRows() throws Exception {
        logIn("13900001615");
        FeedItem feed = post("M7 没发过评论", "看看我发出的评论");
        logIn("13900001616");
        // Another user comments, so the author has one received comment and has posted none.
        commentAndLike(feed, "加油！");

        logIn("13900001615");
        MainActivity main = main(4);
        tap(main.findViewById(R.id.rl_message_count));
        NewCommunityMessageActivity messages = next(main, NewCommunityMessageActivity.class);
        tap(messages.findViewById(R.id.rl_message_comment));
        CommunityCommentActivity comments = next(messages, CommunityCommentActivity.class);
        ListView list = comments.findViewById(R.id.listView_comment);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Switching to the posted tab finds nothing, shows the no-data prompt and empties the
        // list.
        tap(comments.findViewById(R.id.tv_posted_comment));
        waitFor(() -> ShadowToast.getLatestToast() != null && "没有数据".equals(toast()));
        assertEquals(0, list.getAdapter().getCount());
    }
}
