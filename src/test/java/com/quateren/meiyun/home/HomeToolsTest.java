/*
 * Robolectric tests for the tools row on the home tab and for the toolbox screen it leads to. Each
 * test opens the home screen, taps a tool row or toolbox entry, and follows the screens that
 * start. They check what the tools store, such as today's temperature and weight in the local
 * database and the constitution result in shared preferences. They also check what the tools open:
 * web pages with the expected URLs, result screens, and login when no user is set. Dialog sheets
 * with wheels are found by a wheel's id and set by item index, and web pages are driven by calling
 * their JavaScript bridge or WebViewClient directly.
 */
package com.quateren.meiyun.home;

import static com.quateren.meiyun.home.HomeTest.clickRow;
import static com.quateren.meiyun.home.HomeTest.openHome;
import static com.quateren.meiyun.home.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.login.ImprovalPhysicalWayActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.PhysicalTestActivity;
import com.quateren.meiyun.ui.login.PhysicalTestKnowMoreactivity;
import com.quateren.meiyun.ui.login.PhysicalTestResultActivity;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.main.MainUtilsBoxActivity;
import com.quateren.meiyun.ui.main.QuestionActivity;
import com.quateren.meiyun.ui.newmain.CyWebViewActivity;
import com.quateren.meiyun.ui.newmain.HealthSelfCheckActivity;
import com.quateren.meiyun.ui.newmain.MoreSubjectActivity;
import com.quateren.meiyun.ui.newmain.PregnantSelfTestDetailActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestHomeActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestResultActivity;
import com.quateren.meiyun.ui.newmain.SubjectBarActivity;
import com.quateren.meiyun.ui.newmain.WebArticleInfoActivity;
import com.quateren.meiyun.ui.newmain.WebViewActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.utils.WebAPPInterface;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tools on the home row and in the toolbox. */
public class HomeToolsTest extends AppTest {

    /**
     * Unlike hasText in HomeTest, this needs the whole text to match exactly, and it returns the
     * matching view so that it can be tapped; it returns null when there is none.
     */
    static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Home → 月精宝箱 (tool 5). */
    static MainUtilsBoxActivity openToolbox(MainActivity main) {
        clickRow(main.findViewById(R.id.rv_tools), "月精宝箱");
        // next gives the screen that main started, typed as MainUtilsBoxActivity.
        MainUtilsBoxActivity box = next(main, MainUtilsBoxActivity.class);
        assertEquals("月精宝箱", text(box, R.id.tv_title_text));
        return box;
    }

    @Test
    public void thermometerToolSavesTodaysTemperatureAndOpensTheChart() throws Exception {
        MainActivity main = openHome();
        clickRow(main.findViewById(R.id.rv_tools), "基础体温");
        // The sheet is found by the id of its middle wheel rather than taken as the latest dialog.
        waitFor(() -> dialogWith(R.id.middleWv) != null);
        Dialog sheet = dialogWith(R.id.middleWv);
        ((WheelView) sheet.findViewById(R.id.middleWv)).setCurrentItem(7);
        // With item 7 of the middle wheel chosen, completing the sheet is expected to store 36.7
        // as today's temperature and then open the chart.
        tap(sheet.findViewById(R.id.iv_complete));
        assertEquals(36.7f, DataRecordDao.getTodayRecord().getBbt(), 0.001f);
        next(main, NewDataLineActivity.class);
    }

    @Test
    public void thermometerSheetExplainsBbt() throws Exception {
        MainActivity main = openHome();
        clickRow(main.findViewById(R.id.rv_tools), "基础体温");
        waitFor(() -> dialogWith(R.id.tv_basic_temp) != null);
        tap(dialogWith(R.id.tv_basic_temp).findViewById(R.id.tv_basic_temp));
        QuestionActivity question = next(main, QuestionActivity.class);
        // The question screen must show some content.
        assertFalse(text(question, R.id.tv_question_content).isEmpty());
    }

    @Test
    public void consultDoctorOpensTheChunyuPageAndItsHistory() throws Exception {
        logIn("13822200001");
        MainActivity main = openHome();
        clickRow(main.findViewById(R.id.rv_tools), "咨询医生");
        // The doctor screen is not started at once, so the test waits until a started intent is
        // queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CyWebViewActivity cy = next(main, CyWebViewActivity.class);
        // The page URL passed in jumpUrl must contain cy_h5.
        assertTrue(cy.getIntent().getStringExtra("jumpUrl").contains("cy_h5"));
        // The history icon becomes visible only later, so it is awaited before it is tapped.
        waitFor(() -> cy.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
        tap(cy.findViewById(R.id.iv_right));
        WebViewActivity history = next(cy, WebViewActivity.class);
        assertEquals("咨询历史", text(history, R.id.tv_title_text));
    }

    @Test
    public void consultDoctorWithoutLoginOpensLogin() throws Exception {
        GlobalManager.getManager().setUserInfoBean(null);
        MainActivity main = openHome();
        clickRow(main.findViewById(R.id.rv_tools), "咨询医生");
        assertEquals(NewVerificationCodeLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void healthSelfCheckOpensTheTagsPage() throws Exception {
        MainActivity main = openHome();
        clickRow(main.findViewById(R.id.rv_tools), "症状自查");
        HealthSelfCheckActivity check = next(main, HealthSelfCheckActivity.class);
        AdapterView<?> grid = check.findViewById(R.id.gridview);
        // The adapter can hold items before the grid has made child views for them, so data and
        // laid-out cells are awaited separately.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        waitFor(() -> grid.getChildCount() > 1);
        // The second cell, at index 1, is expected to open the page whose URL ends in /health/2,
        // with 痛经 passed as fromWhere.
        tap(grid.getChildAt(1));
        BasicPregnantMethodActivity page = next(check, BasicPregnantMethodActivity.class);
        assertTrue(page.getIntent().getStringExtra("jumpUrl").endsWith("/health/2"));
        assertEquals("痛经", page.getIntent().getStringExtra("fromWhere"));
    }

    @Test
    public void ivfToolOpensItsPage() throws Exception {
        MainActivity main = openHome();
        clickRow(main.findViewById(R.id.rv_tools), "试管婴儿");
        PregnantSelfTestDetailActivity page = next(main, PregnantSelfTestDetailActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // getLastLoadedUrl gives the URL the page last asked its WebView to load.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/index.php/api/apiapp/tubebaby/0"));
    }

    @Test
    public void ivfPageOpensOutsideLinksInTheBrowser() throws Exception {
        MainActivity main = openHome();
        clickRow(main.findViewById(R.id.rv_tools), "试管婴儿");
        PregnantSelfTestDetailActivity page = next(main, PregnantSelfTestDetailActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // The IVF page URL is kept so the test can check that it is still loaded after the outside
        // link.
        String ivf = shadowOf(web).getLastLoadedUrl();
        // the user taps a link to another site: the browser opens it, not this page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());
        // The last loaded URL is unchanged, so the outside link was not loaded in place.
        assertEquals(ivf, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pregnancyTestFromToolboxSubmitsAnswersAndShowsTheResult() throws Exception {
        logIn("13822200002");
        App.getSharedPreferencesUtil().setValue("isOverTest", 1);
        MainActivity main = openHome();
        MainUtilsBoxActivity box = openToolbox(main);
        tap(box.findViewById(R.id.ll_pregnant_test));
        PregnantTestHomeActivity home = next(box, PregnantTestHomeActivity.class);
        // The test waits until tv_test_number has been filled with a text containing 位用户.
        waitFor(() -> text(home, R.id.tv_test_number).contains("位用户"));
        tap(home.findViewById(R.id.tv_start_test));
        WebViewActivity test = next(home, WebViewActivity.class);
        assertTrue(shadowOf((WebView) test.findViewById(R.id.webView)).getLastLoadedUrl().contains("pregnancy_test"));
        // the page's submit button calls the bridge with the number of answers and the answers
        WebAPPInterface app = (WebAPPInterface) shadowOf((WebView) test.findViewById(R.id.webView)).getJavascriptInterface("app");
        // The count 4 matches the four entries in the JSON array, each giving answer 0 to one of
        // the question ids 1 to 4.
        app.jumpToTestResult(4, "[{\"id\":1,\"answer\":0},{\"id\":2,\"answer\":0},{\"id\":3,\"answer\":0},{\"id\":4,\"answer\":0}]");
        // The save dialog is recognised by a view whose text is exactly 保存并退出.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存并退出") != null);
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存并退出"));
        // The result screen starts after the save, so the test waits until an intent is queued.
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
        PregnantTestResultActivity result = next(test, PregnantTestResultActivity.class);
        assertFalse(text(result, R.id.tv_test_result).isEmpty());
    }

    @Test
    public void constitutionTestScoresAnswersAndShowsAdvice() throws Exception {
        // With the stored result and the static answers cleared, the toolbox opens an empty result
        // screen first, and the test screen is started from there.
        App.getSharedPreferencesUtil().setValue("physical_test_result", "");
        PhysicalTestActivity.answers = null;
        MainActivity main = openHome();
        MainUtilsBoxActivity box = openToolbox(main);
        tap(box.findViewById(R.id.ll_physical_test));
        PhysicalTestResultActivity empty = next(box, PhysicalTestResultActivity.class);
        PhysicalTestActivity test = next(empty, PhysicalTestActivity.class);

        // Submitting before any question is answered must only show the not-complete toast.
        tap(test.findViewById(R.id.tv_submmit_test));
        assertTrue(ShadowToast.showedToast(test.getString(R.string.physical_test_no_complete)));

        ListView list = test.findViewById(R.id.lv_content_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            waitFor(() -> true);
            // A ListView keeps children only for its visible rows, so the child index is the
            // position minus the first visible position. For example, question 12 with row 9 first
            // on screen is child 3.
            RadioGroup answers = list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.rg_answer);
            // The first option of every question is chosen.
            tap(answers.getChildAt(0));
        }
        tap(test.findViewById(R.id.tv_submmit_test));
        PhysicalTestResultActivity result = next(test, PhysicalTestResultActivity.class);
        assertFalse(text(result, R.id.tv_physical_test_result).isEmpty());
        // The result is also kept in shared preferences.
        assertFalse(App.getSharedPreferencesUtil().getValue("physical_test_result", "").isEmpty());
        tap(result.findViewById(R.id.tv_check_solve_way));
        ImprovalPhysicalWayActivity advice = next(result, ImprovalPhysicalWayActivity.class);
        tap(advice.findViewById(R.id.tv_know_more));
        next(advice, PhysicalTestKnowMoreactivity.class);
    }

    @Test
    public void topicsFromToolboxOpenATopicArticleToFavouriteAndComment() throws Exception {
        logIn("13822200003");
        MainActivity main = openHome();
        MainUtilsBoxActivity box = openToolbox(main);
        tap(box.findViewById(R.id.ll_subject));
        MoreSubjectActivity topics = next(box, MoreSubjectActivity.class);
        AdapterView<?> grid = topics.findViewById(R.id.gv_dissertation);
        // The grid must hold exactly two topics before the first one is tapped.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        tapRow(grid, 0);
        SubjectBarActivity topic = next(topics, SubjectBarActivity.class);
        RecyclerView articles = topic.findViewById(R.id.rv_list);
        // The topic's list must hold exactly two articles before the named one is tapped.
        waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 2);
        clickRow(articles, "备孕男性也要补充营养");
        WebArticleInfoActivity article = next(topic, WebArticleInfoActivity.class);

        tap(article.findViewById(R.id.new_knowledge_detail_favorite));
        waitFor(() -> ShadowToast.showedToast(article.getString(R.string.favorite_succeed)));
        // tv_msg is tapped before the comment is sent.
        tap(article.findViewById(R.id.tv_msg));
        // Sending with an empty field must give the 评论不能为空 toast.
        tap(article.findViewById(R.id.bt_send_comment));
        assertTrue(ShadowToast.showedToast("评论不能为空"));
        ((EditText) article.findViewById(R.id.et_msg)).setText("很有用");
        tap(article.findViewById(R.id.bt_send_comment));
        waitFor(() -> ShadowToast.showedToast(article.getString(R.string.comment_succeed)));
    }

    @Test
    public void weightFromToolboxSavesTheWeightAndOpensTheChart() throws Exception {
        MainActivity main = openHome();
        MainUtilsBoxActivity box = openToolbox(main);
        tap(box.findViewById(R.id.ll_weight));
        waitFor(() -> dialogWith(R.id.leftWv) != null);
        Dialog sheet = dialogWith(R.id.leftWv);
        ((WheelView) sheet.findViewById(R.id.leftWv)).setCurrentItem(55);
        ((WheelView) sheet.findViewById(R.id.middleWv)).setCurrentItem(4);
        // Item 55 of the left wheel and item 4 of the middle wheel are expected to make 58.4.
        tap(sheet.findViewById(R.id.iv_complete));
        DataRecord today = DataRecordDao.getTodayRecord();
        assertEquals(58.4f, today.getWeight(), 0.001f);
        // The weight is also kept as this user's newest weight record that has not been uploaded
        // yet.
        java.util.List<com.quateren.meiyun.engine.model.WeightRecord> weights = WeightRecordDao.getNotUploadList(today.getUserid());
        assertEquals(58.4f, weights.get(weights.size() - 1).getWeight(), 0.001f);
        NewDataLineActivity chart = next(box, NewDataLineActivity.class);
        // The chart is expected to open at index 1.
        assertEquals(1, chart.getIntent().getIntExtra("currentIndex", 0));
    }
}
