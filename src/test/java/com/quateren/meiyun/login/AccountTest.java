/*
 * Tests the signed-in account's pages reached from the Mine tab: first and changed passwords,
 * binding a phone, WeChat and phone bindings, logout, and the main screen's background sync. Each
 * test signs in with its own phone number, and some also act on the server directly through the
 * request client, then drive screens with the navigation helpers from LoginTest. Those helpers and
 * profileRow build each next activity from the intent the previous one started, so steps run in
 * screen order. Checks read the shared preferences, the GlobalManager user and the local
 * DataRecord table.
 */
package com.quateren.meiyun.login;

import static com.quateren.meiyun.login.LoginTest.click;
import static com.quateren.meiyun.login.LoginTest.dialog;
import static com.quateren.meiyun.login.LoginTest.openMine;
import static com.quateren.meiyun.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.mine.BindPhoneActivity;
import com.quateren.meiyun.ui.mine.ChangePwdActivity;
import com.quateren.meiyun.ui.mine.SettingActivity;
import com.quateren.meiyun.ui.mine.UserInfoActivity;
import com.quateren.meiyun.ui.newmain.ChangeBindPhoneActivity;
import com.quateren.meiyun.ui.newmain.ChangeNewPhoneBindActivity;
import com.quateren.meiyun.ui.newmain.NewNumberBindingActivity;
import com.quateren.meiyun.ui.newmain.SetUpPassWord;
import com.quateren.meiyun.utils.MD5;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

/** The signed-in account, from the Mine tab. */
public class AccountTest extends AppTest {

    /** Mine tab → avatar → profile → the row at position. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T profileRow(int position) throws Exception {
        // Opening the avatar builds a fresh main screen each time, so a second call, as in
        // bindingsShowWechatAndChangeThePhone, reads the profile again after earlier changes.
        UserInfoActivity info = click(openMine(), R.id.iv_user_head_icon);
        ListView list = info.findViewById(R.id.lv_content_list);
        tapRow(list, position);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertNotNull(intent);
        // Which activity a row opens depends on state: row 1 opens SetUpPassWord when the "pwd"
        // preference is empty and ChangePwdActivity when it holds "old123", so the caller's
        // declared type must match or the assignment throws ClassCastException.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String day(int daysAgo) {
        // The long literal keeps the multiplication in long arithmetic; day(5) subtracts 5 ×
        // 86,400,000 = 432,000,000 ms from now before formatting.
        return TimeUtil.getDateString(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static DataRecord local(String date) throws Exception {
        // Returns the first local record stored for that date string, which the waits below treat
        // as null until a record with that date exists.
        return GlobalManager.getManager().getFinalDb().findFirst(
                Selector.from(DataRecord.class).where("recordDate", "=", date));
    }

    @Test
    public void firstPasswordIsSet() throws Exception {
        logIn("13900000201");
        // An empty "pwd" preference is what makes profile row 1 open SetUpPassWord rather than
        // ChangePwdActivity.
        App.getSharedPreferencesUtil().setValue("pwd", "");
        SetUpPassWord set = profileRow(1);
        // Tapping with the field still empty must raise the empty-input toast at once, since it is
        // asserted without waiting.
        tap(set.findViewById(R.id.change_password));
        assertTrue(ShadowToast.showedToast("设置不能为空"));
        type(set, R.id.setup_password, "first1");
        tap(set.findViewById(R.id.change_password));
        waitFor(() -> ShadowToast.showedToast("设置成功"));
        // The preference ends up as "1", not the typed password, so tests check that marker rather
        // than the text.
        assertEquals("1", App.getSharedPreferencesUtil().getValue("pwd", ""));
    }

    @Test
    public void passwordIsChanged() throws Exception {
        UserInfoBean user = logIn("13900000202");
        // A one-slot array lets the callback from listener store its answer while the lambda
        // passed to waitFor reads it; a plain local would have to be effectively final.
        Object[] answer = new Object[1];
        GlobalManager.getManager().getRequestClient().newSetPassWord(user.getUserId(), user.getToken(), "old123", listener(answer));
        waitFor(() -> answer[0] != null);
        // Seeding "pwd" with the server-side password steers row 1 to ChangePwdActivity.
        App.getSharedPreferencesUtil().setValue("pwd", "old123");

        ChangePwdActivity change = profileRow(1);
        type(change, R.id.et_user_name, "old123");
        type(change, R.id.et_password, "new123");
        type(change, R.id.et_pwd, "new124");
        tap(change.findViewById(R.id.tv_login_start_btn));
        // The mismatched confirmation is refused synchronously with a dialog, before any request
        // is made.
        assertNotNull(dialog(change.getString(R.string.warning_for_not_match_pwd)));
        type(change, R.id.et_pwd, "new123");
        tap(change.findViewById(R.id.tv_login_start_btn));
        waitFor(() -> ShadowToast.showedToast(change.getString(R.string.password_reset_succeed)));
        assertEquals("1", App.getSharedPreferencesUtil().getValue("pwd", ""));
    }

    @Test
    public void phoneIsBoundFromSettingsEvenWhenAnotherAccountHasIt() throws Exception {
        String taken = "13900000203";
        // Signing in with this number first leaves an existing account that owns it.
        logIn(taken);
        // 只用 QQ 登录、没有手机号的账号
        String openid = "qq-" + System.nanoTime();
        String sign = MD5.md5("yuejing" + openid);
        Object[] answer = new Object[1];
        GlobalManager.getManager().getRequestClient().newLoginWithThirdParty("qq", openid, "",
                sign.substring(sign.length() - 16).toLowerCase(), listener(answer));
        waitFor(() -> answer[0] != null);
        UserInfoBean user = (UserInfoBean) answer[0];
        // Making the QQ account the active user means the bind below acts on it, not on the
        // account that owns the number.
        GlobalManager.getManager().setUserInfoBean(user);

        SettingActivity setting = click(openMine(), R.id.setting);
        BindPhoneActivity bind = click(setting, R.id.ll_bind_number_item);
        type(bind, R.id.et_user_name, taken);
        tap(bind.findViewById(R.id.iv_get_verify_code));
        waitFor(() -> server.codeFor(taken) != null);
        type(bind, R.id.et_password, server.codeFor(taken));
        type(bind, R.id.et_pwd, "bind123");
        tap(bind.findViewById(R.id.tv_login_start_btn));
        waitFor(() -> dialog("该手机号已绑定其他账号") != null);
        // btn_neg is the button that goes ahead with the bind despite the conflict.
        tap(dialog("该手机号已绑定其他账号").findViewById(R.id.btn_neg)); // 仍然绑定
        waitFor(bind::isFinishing);
        assertTrue(ShadowToast.showedToast(bind.getString(R.string.bind_device_success)));
        // The same bean object read from the login answer is checked, so the bind must update the
        // active user in place.
        assertEquals(taken, user.getPhone());
    }

    @Test
    public void bindingsShowWechatAndChangeThePhone() throws Exception {
        String phone = "13900000204";
        String newPhone = "13900000205";
        logIn(phone);
        NewNumberBindingActivity bindings = profileRow(2);
        TextView wechat = bindings.findViewById(R.id.number_binding_weixin);
        assertEquals(bindings.getString(R.string.not_bind_device), wechat.getText().toString());
        tap(bindings.findViewById(R.id.weixin));
        // The label only changes after the server replies, hence the wait instead of an assertion.
        waitFor(() -> bindings.getString(R.string.bind_devices).equals(wechat.getText().toString()));

        ChangeBindPhoneActivity old = click(bindings, R.id.telephone);
        tap(old.findViewById(R.id.get_verification_code));
        waitFor(() -> server.codeFor(phone) != null);
        // Picks whichever of two six-digit codes differs from the real one, so the entry is always
        // wrong: a real code of 000000 gets 111111, anything else gets 000000.
        type(old, R.id.login_verification_code, "000000".equals(server.codeFor(phone)) ? "111111" : "000000");
        tap(old.findViewById(R.id.tv_new_login));
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        type(old, R.id.login_verification_code, server.codeFor(phone));
        tap(old.findViewById(R.id.tv_new_login));
        waitFor(old::isFinishing);
        Intent intent = shadowOf(old).getNextStartedActivity();
        // The old-phone page finishes and starts the new-phone page, so that activity is built
        // from the intent it left rather than through click.
        ChangeNewPhoneBindActivity next = Robolectric.buildActivity(ChangeNewPhoneBindActivity.class, intent).setup().get();
        type(next, R.id.login_user_name, newPhone);
        tap(next.findViewById(R.id.get_verification_code));
        waitFor(() -> server.codeFor(newPhone) != null);
        type(next, R.id.login_verification_code, server.codeFor(newPhone));
        tap(next.findViewById(R.id.tv_new_login));
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        NewNumberBindingActivity again = profileRow(2);
        // The bound number is shown masked: 13900000205 keeps its first three and last four
        // digits, giving 139****0205.
        assertEquals("139****0205", ((TextView) again.findViewById(R.id.number_binding_phone)).getText().toString());
        assertTrue(next.isFinishing());
    }

    @Test
    public void logoutUploadsRecordsAndOpensTheLoginPage() throws Exception {
        UserInfoBean user = logIn("13900000206");
        // A record from five days ago gives the logout something to upload.
        DataRecordDao.saveOrUpdate(new DataRecord(user.getUserId(), day(5)));
        SettingActivity setting = click(openMine(), R.id.setting);
        tap(setting.findViewById(R.id.tv_logout));
        // btn_neg on the exit confirmation is the button that carries out the logout.
        tap(dialog(setting.getString(R.string.exit_login)).findViewById(R.id.btn_neg));
        waitFor(setting::isFinishing);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(NewVerificationCodeLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(GlobalManager.getManager().getUserInfoBean());
        // The default "x" separates a stored empty user id from a missing key, so only an explicit
        // clear passes.
        assertEquals("", App.getSharedPreferencesUtil().getValue("user_id", "x"));
        // Only a non-empty upload_version is checked here, not the records themselves.
        assertTrue(!App.getSharedPreferencesUtil().getValue("upload_version", "").isEmpty());
    }

    @Test
    public void mainScreenSyncsInTheBackground() throws Exception {
        UserInfoBean user = logIn("13900000207");
        // 另一台设备上传的记录
        Object[] answer = new Object[1];
        GlobalManager.getManager().getRequestClient().uploadDailyPhysiology(user,
                Collections.singletonList(new DataRecord(user.getUserId(), day(3))), listener(answer));
        waitFor(() -> answer[0] != null);

        // Every test in these files sets app_state to 1 before building MainActivity.
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The day-3 record exists only on the server, so its appearance locally shows the main
        // screen downloaded it.
        waitFor(() -> local(day(3)) != null);
        waitFor(() -> !App.getSharedPreferencesUtil().getValue("qiniuToken", "").isEmpty());
        // A default of -1 makes the check fail when the per-user credits key was never written.
        assertTrue(App.getSharedPreferencesUtil().getValue("total_credits" + user.getUserId(), -1) >= 0);

        // the home tab's pop-up promotion has arrived before the screen closes
        waitFor(() -> dialogWith(R.id.slid_headView) != null);
        // 退出时上传本地未上传的记录
        DataRecordDao.saveOrUpdate(new DataRecord(user.getUserId(), day(4)));
        // Driving the full lifecycle to destroy triggers the exit upload; the day-4 record counts
        // as uploaded once its upload state reaches 1.
        main.pause().stop().destroy();
        waitFor(() -> local(day(4)).getUploadState() == 1);
    }
}
