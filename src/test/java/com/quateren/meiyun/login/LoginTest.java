/*
 * Tests the login screens and the Mine tab's entry points: code login that registers a new number,
 * a refused code, WeChat login, password login, password reset, the settings web pages, and
 * sign-out on a stale token. The static helpers openMine, click, type and dialog are
 * package-visible and also drive AccountTest: openMine builds the main screen on its Mine tab,
 * click turns a tap into the activity that the tap started, type fills a field and dialog finds a
 * shown alert by its message. Tests often talk to the server first through the request client and
 * then check the GlobalManager user, shared preferences and local DataRecord rows.
 */
package com.quateren.meiyun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.login.ForgotPwdActivity;
import com.quateren.meiyun.ui.login.LoginWithPwdActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.SelectStateActivity;
import com.quateren.meiyun.ui.mine.SettingActivity;
import com.quateren.meiyun.ui.mine.WebActivity;
import com.quateren.meiyun.ui.newmain.SelectPeriodActivity;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The login screens, from the Mine tab. */
public class LoginTest extends AppTest {

    /** App start → main screen → Mine tab. */
    static MainActivity openMine() {
        // Every test in these files sets app_state to 1 before building MainActivity, and this
        // helper does it too.
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        // Tab index 4 is the Mine tab, as the helper's own comment says.
        tap(tabs.getTabWidget().getChildTabViewAt(4));
        // Idling the main looper runs the tasks queued by the tab switch, so callers can find Mine
        // views such as R.id.login or R.id.setting right away.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Builds the activity that a tap on viewId in from started, scrolling the view into sight first. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T click(Activity from, int viewId) throws Exception {
        View view = from.findViewById(viewId);
        // Passing true asks for the scroll to happen immediately rather than animated, so the tap
        // lands on a view in sight.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
        // getNextStartedActivity removes the intent it returns, so each click consumes one start
        // and the assertion fails when the tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Building with the intent hands its extras to the new activity, and setup runs it through
        // create, start and resume so its views are ready.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The cast throws ClassCastException if the id is not an EditText; text is set directly, with
     * no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The shown dialog (MyAlertDialog) whose message is the text, or null. */
    static Dialog dialog(String text) {
        // Robolectric keeps dialogs that were shown and later dismissed in this list, so the loop
        // also checks isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs without a txt_msg view give null here and are skipped; the first showing
            // dialog whose message matches exactly wins.
            TextView msg = d.findViewById(R.id.txt_msg);
            if (d.isShowing() && msg != null && text.equals(msg.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void codeLoginRegistersAnUnknownNumberAndSyncsRecords() throws Exception {
        // 未登录时记下的一条记录
        String yesterday = TimeUtil.getDateString(new Date(System.currentTimeMillis() - 86400000L));
        // The record is saved under the device UUID, the owner used before anyone signs in.
        DataRecordDao.saveOrUpdate(new DataRecord(GlobalManager.getManager().getDeviceUuid(), yesterday));

        // 首次使用时从选择状态页的"已有账号立即登录"进入
        SelectStateActivity state = Robolectric.buildActivity(SelectStateActivity.class).setup().get();
        NewVerificationCodeLoginActivity login = click(state, R.id.tv_fast_login);
        String phone = "13900000101";
        type(login, R.id.login_user_name, phone);
        tap(login.findViewById(R.id.get_verification_code));
        waitFor(() -> server.codeFor(phone) != null);
        tap(login.findViewById(R.id.tv_new_login));
        // Tapping login with an empty code shows its warning dialog synchronously, so it is
        // asserted without waiting.
        assertNotNull(dialog(login.getString(R.string.warning_for_empty_code)));
        type(login, R.id.login_verification_code, server.codeFor(phone));
        tap(login.findViewById(R.id.tv_new_login));
        waitFor(login::isFinishing);

        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        assertEquals(phone, user.getPhone());
        // 新用户还没有经期信息，先去填写周期，再进首页
        Intent next = shadowOf(login).getNextStartedActivity();
        // A new user goes to SelectPeriodActivity rather than straight to the main screen.
        assertEquals(SelectPeriodActivity.class.getName(), next.getComponent().getClassName());
        SelectPeriodActivity period = Robolectric.buildActivity(SelectPeriodActivity.class, next).setup().get();
        tap(period.findViewById(R.id.ll_start_time_set));
        // Confirming the date picker with btn_neg sets the period start before moving on.
        tap(dialogWith(R.id.btn_neg).findViewById(R.id.btn_neg));
        MainActivity main = click(period, R.id.select_jingqi_but_next);
        // The next tap both finishes the period page and shows the main screen's tabs.
        assertTrue(period.isFinishing() && main.findViewById(R.id.tabhost).isShown());
        waitFor(() -> {
            DataRecord r = GlobalManager.getManager().getFinalDb().findFirst(
                    Selector.from(DataRecord.class).where("recordDate", "=", yesterday));
            // Passes only when yesterday's record has been handed over from the device UUID to the
            // user id and marked uploaded, showing that login moves pre-login records to the
            // account.
            return user.getUserId().equals(r.getUserid()) && r.getUploadState() == 1;
        });
    }

    @Test
    public void folicAcidMarkComesBackWithTheRecordsFromTheServer() throws Exception {
        UserInfoBean user = logIn("13900000106");
        String yesterday = TimeUtil.getDateString(new Date(System.currentTimeMillis() - 86400000L));
        DataRecord marked = new DataRecord(user.getUserId(), yesterday);
        marked.setFolicacid(1);
        DataRecordDao.saveOrUpdate(marked);
        // Uploading directly and waiting for upload state 1 puts the marked record on the server
        // before the local copy is wiped.
        GlobalManager.getManager().getSyncRecordData().uploadData();
        waitFor(() -> DataRecordDao.getDataRecordByDate(user.getUserId(), yesterday).getUploadState() == 1);

        // With every local record deleted, the only way the record can return is a download from
        // the server.
        GlobalManager.getManager().getFinalDb().deleteAll(DataRecord.class);
        // Opening the main screen is what starts that download.
        openMine();
        waitFor(() -> DataRecordDao.getDataRecordByDate(user.getUserId(), yesterday) != null);
        // The folic-acid flag must survive the round trip, not just the record.
        assertEquals(1, DataRecordDao.getDataRecordByDate(user.getUserId(), yesterday).getFolicacid());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        NewVerificationCodeLoginActivity login = click(openMine(), R.id.login);
        type(login, R.id.login_user_name, "13900000102");
        tap(login.findViewById(R.id.get_verification_code));
        waitFor(() -> server.codeFor("13900000102") != null);
        // Same mismatch trick as elsewhere: a real code of 000000 gets 111111, otherwise 000000,
        // so the entry never matches.
        type(login, R.id.login_verification_code, "000000".equals(server.codeFor("13900000102")) ? "111111" : "000000");
        tap(login.findViewById(R.id.tv_new_login));
        waitFor(() -> dialog(login.getString(R.string.warning_for_register_fail)) != null);
        // A refused code must leave nobody signed in.
        assertNull(GlobalManager.getManager().getUserInfoBean());
    }

    @Test
    public void wechatLoginSignsInThroughTheServer() throws Exception {
        // Clearing the user makes the Mine tab show the login entry that click looks up.
        GlobalManager.getManager().setUserInfoBean(null);
        NewVerificationCodeLoginActivity login = click(openMine(), R.id.login);
        tap(login.findViewById(R.id.iv_wechat_login_btn));
        waitFor(login::isFinishing);
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        assertNotNull(user.getToken());
        // Login stores the user id in preferences as well as in GlobalManager.
        assertEquals(user.getUserId(), App.getSharedPreferencesUtil().getValue("user_id", ""));
        // 下次打开登录页时显示上次的登录方式
        NewVerificationCodeLoginActivity again = Robolectric.buildActivity(NewVerificationCodeLoginActivity.class).setup().get();
        // A new login page is built without an intent, so the label comes only from what the
        // WeChat login saved.
        assertEquals("上次登录方式:微信登录", ((TextView) again.findViewById(R.id.tv_login_type)).getText().toString());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
        String phone = "13900000103";
        UserInfoBean old = logIn(phone);
        Object[] answer = new Object[1];
        // Setting the password through the API gives the code-registered account a password to log
        // in with.
        GlobalManager.getManager().getRequestClient().newSetPassWord(old.getUserId(), old.getToken(), "secret1", listener(answer));
        waitFor(() -> answer[0] != null);
        // Signing out only in memory lets the Mine tab offer login while the account stays on the
        // server.
        GlobalManager.getManager().setUserInfoBean(null);

        NewVerificationCodeLoginActivity code = click(openMine(), R.id.login);
        LoginWithPwdActivity pwd = click(code, R.id.login_enter);
        type(pwd, R.id.et_user_name, phone);
        type(pwd, R.id.et_password, "secret2");
        tap(pwd.findViewById(R.id.tv_login_start_btn));
        // A wrong password is refused with a dialog and the page stays open for a retry.
        waitFor(() -> dialog(pwd.getString(R.string.warning_for_login_fail)) != null);
        type(pwd, R.id.et_password, "secret1");
        tap(pwd.findViewById(R.id.tv_login_start_btn));
        waitFor(pwd::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        // Password login resolves to the same account the code login created.
        assertEquals(old.getUserId(), GlobalManager.getManager().getUserInfoBean().getUserId());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String phone = "13900000104";
        logIn(phone);
        GlobalManager.getManager().setUserInfoBean(null);
        // Clearing both the in-memory user and the stored user id leaves the app fully signed out.
        App.getSharedPreferencesUtil().setValue("user_id", "");

        NewVerificationCodeLoginActivity code = click(openMine(), R.id.login);
        LoginWithPwdActivity pwd = click(code, R.id.login_enter);
        ForgotPwdActivity forgot = click(pwd, R.id.tv_forgot_pwd_hint);
        type(forgot, R.id.et_user_name, phone);
        tap(forgot.findViewById(R.id.iv_get_verify_code));
        waitFor(() -> server.codeFor(phone) != null);
        type(forgot, R.id.et_password, server.codeFor(phone));
        type(forgot, R.id.et_pwd, "12");
        tap(forgot.findViewById(R.id.tv_login_start_btn));
        // A two-character password is refused synchronously with the format warning.
        assertNotNull(dialog(forgot.getString(R.string.warning_for_wrong_format_pwd)));
        type(forgot, R.id.et_pwd, "newpass1");
        tap(forgot.findViewById(R.id.tv_login_start_btn));
        waitFor(forgot::isFinishing);
        assertTrue(ShadowToast.showedToast(forgot.getString(R.string.set_password_again)));
        // After the reset the stored user id is set again, so the reset also signs the user in.
        assertTrue(!App.getSharedPreferencesUtil().getValue("user_id", "").isEmpty());
    }

    @Test
    public void settingsOpenTheTermsAboutAndGuidePages() throws Exception {
        SettingActivity setting = click(openMine(), R.id.setting);
        int[] items = {R.id.ll_copyright_item, R.id.ll_aboutus_item, R.id.ll_user_guide_item};
        int[] titles = {R.string.mine_sub_title_terms_of_use, R.string.mine_sub_title_about_us, R.string.user_guide_text};
        // The loop bound matches the two parallel arrays, each entry pairing a settings row with
        // the title its web page must show.
        for (int i = 0; i < 3; i++) {
            // Each click consumes the intent started from the same settings page, so every pass
            // builds its own WebActivity.
            WebActivity web = click(setting, items[i]);
            assertEquals(web.getString(titles[i]), ((TextView) web.findViewById(R.id.tv_title_text)).getText().toString());
            WebView page = web.findViewById(R.id.webView);
            assertTrue(page.isShown() && page.getHeight() > 0);
            String url = shadowOf(page).getLastLoadedUrl();
            // Passing url as the message puts the loaded address into the failure report.
            assertTrue(url, url.startsWith(IRequestClient.URLConstants.SERVER_URL + "/index.php/api/app/"));
        }
    }

    @Test
    public void staleTokenSignsTheUserOut() throws Exception {
        String phone = "13900000105";
        UserInfoBean first = logIn(phone);
        // Per the comment, the second login makes the first token invalid on the server.
        logIn(phone); // 在另一台设备上登录，第一个 token 失效
        GlobalManager.getManager().setUserInfoBean(first);
        // The first account and its token go back into memory and preferences so the app starts
        // with the stale token.
        App.getSharedPreferencesUtil().setValue("user_token", first.getToken());

        MainActivity main = openMine();
        waitFor(() -> dialog(main.getString(R.string.kicked_out)) != null);
        tap(dialog(main.getString(R.string.kicked_out)).findViewById(R.id.btn_neg));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewVerificationCodeLoginActivity.class.getName(), intent.getComponent().getClassName());
        // Reading with a default of 0 means the test fails if the extra is missing; the kicked-out
        // path must pass 3.
        assertEquals(3, intent.getIntExtra("where_to_login", 0));
        assertNull(GlobalManager.getManager().getUserInfoBean());
        // The default "x" separates a stored empty user id from a missing key, so only an explicit
        // clear passes.
        assertEquals("", App.getSharedPreferencesUtil().getValue("user_id", "x"));
    }
}
