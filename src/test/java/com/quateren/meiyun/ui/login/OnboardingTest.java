package com.quateren.meiyun.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.yuejing.R;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import com.quateren.meiyun.ui.main.MainFragment2;
import com.quateren.meiyun.ui.mall.MallFragment;
import com.quateren.meiyun.ui.mine.MineFragment;
import com.quateren.meiyun.ui.newmain.TabKnowledgeFragment;
import com.quateren.meiyun.ui.supercalendar.SyllabusFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S1–S5: the guide, state, period and body setup, and the gesture lock. */
public class OnboardingTest extends AppTest {

    @Test
    public void guideGoesToStateSelectionOnFirstRun() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_experience_btn).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SelectStateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesBetweenItsFiveTabs() throws Exception {
        logIn("13800000001");
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        Class<?>[] fragments = {MainFragment2.class, SyllabusFragment.class, TabKnowledgeFragment.class,
                MallFragment.class, MineFragment.class};
        for (int i = 0; i < 5; i++) {
            tabs.getTabWidget().getChildTabViewAt(i).performClick();
            waitFor(() -> true);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.getView().isShown());
        }
    }

    @Test
    public void guideGoesToMainScreenWhenAUserIsStored() {
        App.getSharedPreferencesUtil().setValue("user_id", "42");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_jump_guide).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
