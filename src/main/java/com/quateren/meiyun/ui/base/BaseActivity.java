/*
 * Base activity that the app's screens extend. onCreate creates a shared loading dialog and stores
 * the activity reference that the navigation helpers use. The resume and pause callbacks forward
 * to two analytics agents, and onStop dismisses the dialog. Subclasses must call super.onCreate
 * first so that pd and activity are set before any helper runs. loginOut sends a logout request
 * and, on success, clears local state, opens the login page, notifies other screens and finishes
 * this activity.
 */
package com.quateren.meiyun.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.NetDisableView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * activity基类
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Set to this in onCreate, so inner classes can use it as the Context in place of the
     * enclosing instance.
     */
    protected Activity activity;
    protected Dialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity instance and reused by showProgerss and hideProgress, which both
        // skip the call while it is still null.
        pd = UIUtils.createLoadingDialog(this);
        activity = this;
    }

    /**
     * 启动另一个activity,用bundle传值
     *
     * @param bundle        参数Bundle
     * @param activityClass activity类
     */
    protected void startActivity(Bundle bundle, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        if (bundle != null) {
            // Target screens read the bundle back under the "bundleData" key; a null bundle adds
            // no extra.
            intent.putExtra("bundleData", bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 启动另一个activity,带动画效果
     *
     * @param bundle        参数bundle
     * @param activityClass 跳转的activity
     * @param animID        切换动画
     */
    protected void startActivityWithAnim(Bundle bundle, Class<?> activityClass, int animID) {
        startActivity(bundle, activityClass);
        // Must come right after the start call so the enter animation applies to this launch; 0
        // means no exit animation for the current screen.
        overridePendingTransition(animID, 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each analytics agent needs this onResume paired with the onPause below to time the page.
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the dialog from staying attached after the screen is no longer
        // visible.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 用于判断用户是否登录,当前总是返回false
     */
    protected boolean isLogin() {
        return false;
    }


    /**
     * 显示进度条
     */
    protected void showProgerss() {
        if (pd != null)
            pd.show();
    }

    /**
     * 隐藏进度条
     */
    protected void hideProgress() {
        if (pd != null) {
            pd.hide();
            pd.dismiss();
        }
    }

    /**
     * 登录页
     *
     * @param where_to_login 进入登录页的来源标识
     */
    protected void startLoginPage(int where_to_login) {
        Intent intent = new Intent(this, NewVerificationCodeLoginActivity.class);
        // With SINGLE_TOP, a login screen already on top of the stack receives this intent instead
        // of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("where_to_login", where_to_login);
        startActivity(intent);
    }


    /**
     * 没有网络时显示layout文件
     *
     * @param rootView 基本父容器
     */
    protected void handlerNetWorkDisable(ViewGroup rootView) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            NetDisableView view = new NetDisableView(this);
            rootView.addView(view);
        }
    }

    protected void loginOut() {
        // Assumes a logged-in user, since getUserInfoBean is read without a null check. userId is
        // final so both callbacks can still clear that user's records after the bean is set to
        // null.
        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
        final String userId = userInfoBean.getUserId();
        String token = userInfoBean.getToken();
        GlobalManager.getManager().getRequestClient().logout(userId, token, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object object) {
                GlobalManager.getManager().setUserInfoBean(null);
                // 退出登录后更新对应的本地记录
                DataRecordDao.upDateLocalData(userId);
                App.getSharedPreferencesUtil().setValue("first_show_login", true);
                App.getSharedPreferencesUtil().setValue("open_draw_pwd", false);
                App.getSharedPreferencesUtil().setValue("user_id", "");
                startLoginPage(0);
                MyConstants.loginHasRecordTodayTemp = true;
                Intent broadCast = null;
                if (true) {
                    broadCast = new Intent();
                    broadCast.setAction("update");
                    broadCast.putExtra("position", 1);
                }
                sendBroadcast(broadCast);
                EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_REFERSH_USER));
                finish();
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                MyLog.i("error code " + errorNo + ",strMg =" + strMsg);
                // Error 1100 follows the same logout path as success, except that the user_id
                // preference, loginHasRecordTodayTemp and the "update" broadcast are left
                // untouched.
                if (errorNo == 1100) {
                    GlobalManager.getManager().setUserInfoBean(null);
                    DataRecordDao.upDateLocalData(userId);
                    App.getSharedPreferencesUtil().setValue("first_show_login", true);
                    App.getSharedPreferencesUtil().setValue("open_draw_pwd", false);
                    startLoginPage(0);
                    EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_REFERSH_USER));
                    finish();
                } else {
                    // Any other error keeps the session: the progress dialog is hidden and a short
                    // failure toast is shown.
                    hideProgress();
                    Toast.makeText(getApplicationContext(), getString(R.string.exit_fail_relogin), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
