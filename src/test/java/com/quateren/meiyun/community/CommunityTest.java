package com.quateren.meiyun.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.community.CommunityFeedDetailActivity;
import com.quateren.meiyun.ui.community.CommunityUserInfoActivity;
import com.quateren.meiyun.ui.newmain.MainCircleMoreActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** M1–M7: the community screens, on the in-memory community. */
public class CommunityTest extends AppTest {

    /** Posts a feed in a seeded circle topic as the signed-in user. */
    private static FeedItem post(String title, String text) throws Exception {
        FeedItem feed = new FeedItem();
        feed.title = title;
        feed.text = text;
        Topic topic = new Topic();
        topic.id = "t_beiyun";
        feed.topics.add(topic);
        final Object[] answer = new Object[1];
        GlobalManager.getManager().getFeedRequestClient().postFeed(feed, new IFeedRequestClient.RequestListener() {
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
        return ((FeedItemResponse) answer[0]).result;
    }

    private static MainActivity main(int tab) throws Exception {
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.changeTab(tab);
        waitFor(() -> true);
        return main;
    }

    /** Builds the activity the given one started last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text of a view in a list row, as the list draws it. */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The position of the row whose title is the given one. */
    private static int rowOf(ListView list, String title) {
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
        TextView custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_content);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Home → more circles → the hot tab → the post with that title. */
    private static CommunityFeedDetailActivity openFromHotTab(String title) throws Exception {
        MainActivity main = main(0);
        main.findViewById(R.id.iv_title_circle).performClick();
        MainCircleMoreActivity circle = next(main, MainCircleMoreActivity.class);
        ViewPager pager = circle.findViewById(R.id.feed_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        ListView hot = (ListView) pager.getChildAt(0).findViewById(R.id.can_content_view);
        waitFor(() -> rowOf(hot, title) > 0);
        int row = rowOf(hot, title);
        hot.performItemClick(hot.getAdapter().getView(row, null, hot), row, 0);
        CommunityFeedDetailActivity detail = next(circle, CommunityFeedDetailActivity.class);
        waitFor(() -> title.equals(((TextView) detail.findViewById(R.id.tv_feed_name)).getText().toString()));
        return detail;
    }

    @Test
    public void browseHotPostsAndCircleTabs() throws Exception {
        logIn("13900001601");
        post("第一次备孕", "M1 热门帖子的正文内容");
        MainActivity main = main(0);
        main.findViewById(R.id.iv_title_circle).performClick();
        MainCircleMoreActivity circle = next(main, MainCircleMoreActivity.class);
        ViewPager pager = circle.findViewById(R.id.feed_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("备孕交流", pager.getAdapter().getPageTitle(1));
        ListView hot = (ListView) pager.getChildAt(0).findViewById(R.id.can_content_view);
        waitFor(() -> hot.getAdapter().getCount() > 1);
        assertEquals("第一次备孕", text(hot, 1, R.id.tv_feed_title));
    }

    @Test
    public void readAPostThenCommentAndLikeIt() throws Exception {
        logIn("13900001602");
        post("M2 求助帖", "经期推迟了一周怎么办呢");
        CommunityFeedDetailActivity detail = openFromHotTab("M2 求助帖");
        assertEquals("经期推迟了一周怎么办呢", ((TextView) detail.findViewById(R.id.tv_feed_content)).getText().toString());

        detail.findViewById(R.id.tv_msg).performClick();
        EditText input = detail.findViewById(R.id.et_msg);
        input.setText("   ");
        detail.findViewById(R.id.bt_send_comment).performClick();
        assertEquals("评论不能为空", toast());

        input.setText("多喝热水，注意休息");
        detail.findViewById(R.id.bt_send_comment).performClick();
        TextView count = detail.findViewById(R.id.tv_comment_count);
        waitFor(() -> "1".equals(count.getText().toString()));
        ListView comments = detail.findViewById(R.id.listView_feed_comment);
        assertEquals(3, comments.getAdapter().getCount());

        detail.findViewById(R.id.rl_like_feed).performClick();
        TextView likes = detail.findViewById(R.id.tv_new_likes);
        waitFor(() -> "1".equals(likes.getText().toString()));
        assertEquals("点赞成功", toast());
    }

    @Test
    public void followAnotherMemberAndSeeTheirProfile() throws Exception {
        logIn("13900001603");
        post("M4 体温曲线", "晒一下这个月的体温曲线");
        logIn("13900001604");
        CommunityFeedDetailActivity detail = openFromHotTab("M4 体温曲线");
        TextView follow = detail.findViewById(R.id.tv_follow_status);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        detail.findViewById(R.id.ic_author_avatar).performClick();
        CommunityUserInfoActivity profile = next(detail, CommunityUserInfoActivity.class);
        TextView fans = profile.findViewById(R.id.tv_user_fans);
        waitFor(() -> fans.getText().toString().endsWith("1"));
        ListView feeds = profile.findViewById(R.id.listView_my_feed);
        waitFor(() -> feeds.getAdapter().getCount() == 1);
        assertEquals("M4 体温曲线", text(feeds, 0, R.id.tv_feed_title));
    }
}
