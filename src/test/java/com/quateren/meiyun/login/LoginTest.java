package com.quateren.meiyun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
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
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

/** L1–L5, L11: the login screens. */
public class LoginTest extends AppTest {

    /** App start → Mine tab → 登录 → the code-login screen. */
    static NewVerificationCodeLoginActivity openCodeLogin() {
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.login).performClick();
        return (NewVerificationCodeLoginActivity) next(main);
    }

    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(cls(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> cls(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void codeLoginRegistersAnUnknownNumberAndSyncsRecords() throws Exception {
        // 未登录时记下的一条记录
        String yesterday = TimeUtil.getDateString(new Date(System.currentTimeMillis() - 86400000L));
        DataRecord record = new DataRecord(GlobalManager.getManager().getDeviceUuid(), yesterday);
        DataRecordDao.saveOrUpdate(record);

        final NewVerificationCodeLoginActivity login = openCodeLogin();
        String phone = "13900000101";
        ((EditText) login.findViewById(R.id.login_user_name)).setText(phone);
        login.findViewById(R.id.get_verification_code).performClick();
        waitFor(() -> server.codeFor(phone) != null);
        ((EditText) login.findViewById(R.id.login_verification_code)).setText(server.codeFor(phone));
        login.findViewById(R.id.tv_new_login).performClick();
        waitFor(login::isFinishing);

        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        assertEquals(phone, user.getPhone());
        waitFor(() -> {
            DataRecord r = GlobalManager.getManager().getFinalDb().findFirst(
                    Selector.from(DataRecord.class).where("recordDate", "=", yesterday));
            return user.getUserId().equals(r.getUserid()) && r.getUploadState() == 1;
        });
    }
}
