package com.quateren.meiyun.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.yuejing.R;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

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

    @Test
    public void browseHotPostsAndCircleTabs() throws Exception {
        logIn("13900001601");
        post("第一次备孕", "M1 热门帖子的正文内容");
        MainActivity main = main(0);
        main.findViewById(R.id.iv_title_circle).performClick();
        com.quateren.meiyun.ui.newmain.MainCircleMoreActivity circle =
                next(main, com.quateren.meiyun.ui.newmain.MainCircleMoreActivity.class);
        ViewPager pager = circle.findViewById(R.id.feed_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("备孕交流", pager.getAdapter().getPageTitle(1));
        ListView hot = (ListView) pager.getChildAt(0).findViewById(R.id.can_content_view);
        waitFor(() -> hot.getAdapter().getCount() > 1);
        assertEquals("第一次备孕", text(hot, 1, R.id.tv_feed_title));
    }
}
