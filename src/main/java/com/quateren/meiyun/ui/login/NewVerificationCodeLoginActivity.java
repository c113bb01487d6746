/*
 * Drives a login screen where the user signs in with a phone number and an SMS code, or through a
 * third-party platform via ThirdPartyHandler, or hands off to LoginWithPwdActivity. Requesting a
 * code calls the request client and starts a 30-second countdown. The countdown's callbacks post
 * to the handler, which locks and unlocks the code button and the phone field. Each successful
 * login, whatever the route, ends in loginSucceed. That method stores the user, picks the next
 * screen from the "where_to_login" extra, uploads the locally saved period data and finishes the
 * activity. The progress dialog pd is shared by the code request and the third-party login
 * request.
 */
package com.quateren.meiyun.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.mine.WebActivity;
import com.quateren.meiyun.ui.newmain.SelectPeriodActivity;
import com.quateren.meiyun.utils.CountDownForLimit;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

public class NewVerificationCodeLoginActivity extends BaseActivity implements
        ThirdPartyHandler.OnThirdPartyLoginFinish {

    /**
     * Request code for the password-login screen; onActivityResult matches on it to decide whether
     * that screen's OK result should close this one too.
     */
    private static final int REQUESD_CODE = 10001;
    private TextView loginBtn;
    private EditText nameView;
    private EditText verifyCodeEt;
    private ProgressDialog pd;
    /**
     * Read from the "where_to_login" extra, or -1 if it is missing. loginSucceed uses it to choose
     * the next screen and whether to set RESULT_OK; it is also passed on to the password-login
     * screen.
     */
    private int fromIndex = -1;
    private TextView jumpLoginWithPwdView;
    private TextView verifyCodeView;
    private SharedPreferencesUtil sp;
    private ImageView login_wechat_btn, login_qq_btn, login_weibo_btn;
    private ThirdPartyHandler umThird;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code_login);
        sp = new SharedPreferencesUtil(getApplicationContext());
        // Registering this activity as the callback is what routes third-party results back into
        // onLoginSuccessful and onLoginFail.
        umThird = new ThirdPartyHandler(this);
        umThird.setCallback(this);
        // initView must run before setListener, because setListener dereferences nameView and
        // verifyCodeView, which are only assigned inside initView.
        initView();
        setListener();
    }

    private void setListener() {
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an 11-character number gets the "clickable" background; both branches set
                // the same text colour. Clickability itself is not changed here, so
                // requestVerifyCode still validates the number on every tap.
                if (s.toString().length() != 11) {
                    verifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn);
                    verifyCodeView.setTextColor(getResources().getColor(R.color.login_verify_text));
                } else {
                    verifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
                    verifyCodeView.setTextColor(getResources().getColor(R.color.login_verify_text));
                }
            }
        });
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_title)).setText("手机验证码登陆");
        ImageView ic_back = (ImageView) findViewById(R.id.image_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        initTitleBar();
        // Default -1 matches neither from_selectAppstate nor from_selectState, so loginSucceed
        // then only finishes without navigating or setting a result.
        fromIndex = getIntent().getIntExtra("where_to_login", -1);
        // Created once here, so pd is non-null for the rest of the activity's life, including the
        // unguarded dismiss in onStop.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading_ch));
        pd.setCanceledOnTouchOutside(false);

        TextView prompt = (TextView) findViewById(R.id.tv_forgot_pwd_hint);
        prompt.setText(Html.fromHtml("温馨提示:未注册月经账号的手机号,登陆时将自动登陆,且代表您已同意<font color=#ff7d9d>《使用协议》</font>"));

        // The listener is on the whole hint TextView, not just the coloured span, so a tap
        // anywhere on it opens WebActivity with web_type 1.
        prompt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewVerificationCodeLoginActivity.this, WebActivity.class);
                intent.putExtra("web_type", 1);
                // SINGLE_TOP reuses a WebActivity that is already on top of the stack instead of
                // stacking a second copy on repeated taps.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        login_wechat_btn = (ImageView) findViewById(R.id.iv_wechat_login_btn);
        login_wechat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umThird.login(SHARE_MEDIA.WEIXIN);
            }
        });

        login_qq_btn = (ImageView) findViewById(R.id.iv_qq_login_btn);
        login_qq_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umThird.login(SHARE_MEDIA.QQ);
            }
        });
        login_weibo_btn = (ImageView) findViewById(R.id.iv_weibo_login_btn);
        login_weibo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umThird.login(SHARE_MEDIA.SINA);
            }
        });

        jumpLoginWithPwdView = (TextView) findViewById(R.id.login_enter);
        jumpLoginWithPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewVerificationCodeLoginActivity.this, LoginWithPwdActivity.class);
                intent.putExtra("where_to_login", fromIndex);
                // Started for a result so that onActivityResult can finish this screen as well
                // when the password login succeeds.
                startActivityForResult(intent, REQUESD_CODE);
            }
        });

        nameView = (EditText) findViewById(R.id.login_user_name);
        verifyCodeEt = (EditText) findViewById(R.id.login_verification_code);
        verifyCodeView = (TextView) findViewById(R.id.get_verification_code);
        verifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(NewVerificationCodeLoginActivity.this, "Click_Register");
                requestVerifyCode();
            }
        });
        loginBtn = (TextView) findViewById(R.id.tv_new_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });

        TextView tvLoginType = (TextView) findViewById(R.id.tv_login_type);
        // Login success writes this key (this screen writes VERTICAL_CODE_LOGIN). A value of 0 or
        // any value that is not in the switch shows an empty label.
        int appLoginType = App.getSharedPreferencesUtil().getValue("app_login_type", 0);
        switch (appLoginType) {
            case MyConstants.VERTICAL_CODE_LOGIN:
                tvLoginType.setText("上次登录方式:手机验证码登录");
                break;
            case MyConstants.PHONE_PWD_LOGIN:
                tvLoginType.setText("上次登录方式:账号密码登录");
                break;
            case MyConstants.WEIXIN_LOGIN:
                tvLoginType.setText("上次登录方式:微信登录");
                break;
            case MyConstants.QQ_LOGIN:
                tvLoginType.setText("上次登录方式:QQ登录");
                break;
            case MyConstants.SINA_LOGIN:
                tvLoginType.setText("上次登录方式:微博登录");
                break;
            default:
                tvLoginType.setText("");
        }
    }

    /**
     * What codes for the handler messages: one tick of the countdown, and the countdown's end.
     */
    private static final int UPDATE_TIME_INTERVAL = 1;
    private static final int UPDATE_TIMER_FINISH = 2;

    /**
     * Checks the network first and the phone format second, so an offline user sees the network
     * dialog even if the number is malformed.
     */
    private void requestVerifyCode() {
        final String number = nameView.getText().toString().trim();
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            UIUtils.showCustomDialog(this, "网络无连接");
        } else if (!StringUtil.isPhoneNumber(number)) {
            UIUtils.showCustomDialog(this, R.string.warning_for_wrong_format_phone);
        } else {
            verifyCodeEt.requestFocus();
            if (pd != null) {
                pd.show();
            }
            // The countdown below starts right after this call is issued, without waiting for its
            // result, so the button stays locked for the full 30 seconds even if the request
            // fails.
            GlobalManager.getManager().getRequestClient()
                    .newFetchVerifyCode(number, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            // On success the server's result object is shown as text via toString,
                            // so obj must be non-null here.
                            Toast.makeText(getApplicationContext(), obj.toString(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
                        }
                    });

            CountDownForLimit countDownForLimit = new CountDownForLimit();
            // Deadline is now plus 30 000 ms. Both callbacks only post messages, so the view
            // changes always happen in handleMessage on the handler's thread.
            countDownForLimit.startCountdownTimer(
                    System.currentTimeMillis() + 30 * 1000,
                    new CountDownForLimit.CountDownListener() {
                        @Override
                        public void onPerSecondChanged(long time) {
                            Message msg = handler.obtainMessage();
                            msg.what = UPDATE_TIME_INTERVAL;
                            msg.obj = time;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCountDownEnd() {
                            handler.sendEmptyMessage(UPDATE_TIMER_FINISH);
                        }
                    });
        }
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that constructs the activity, and every view update in handleMessage
     * runs there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME_INTERVAL:
                    verifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn);
                    verifyCodeView.setClickable(false);
                    verifyCodeView.setFocusable(false);
                    // Freezing the phone field stops the number from being changed while a code
                    // for it is pending.
                    nameView.setFocusable(false);
                    Long interval = (Long) msg.obj;
                    // Only the remainder modulo 60 is shown, padded to two digits: a value of 30
                    // displays as "30", 7 as "07", and 65 would display as "05".
                    String text = String.format("%02d 秒", interval % 60);
                    verifyCodeView.setText(text);
                    verifyCodeView.setTextColor(getResources().getColor(R.color.login_verify_text));
                    break;
                case UPDATE_TIMER_FINISH:
                    verifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
                    nameView.setFocusable(true);
                    // Calling setFocusable(false) on a View also clears focusable-in-touch-mode,
                    // so both flags must be restored for the field to take touch focus again.
                    nameView.setFocusableInTouchMode(true);
                    verifyCodeView.setClickable(true);
                    verifyCodeView.setFocusable(true);
                    verifyCodeView.setText(getString(R.string.refresh_verify_code));
                    verifyCodeView.setTextColor(getResources().getColor(R.color.login_verify_text));
                    break;
            }
        }
    };


    /**
     * Checks the code field before the phone field and only tests for emptiness; the phone format
     * is not validated on this path and no progress dialog is shown.
     */
    private void doRegister() {
        if (TextUtils.isEmpty(verifyCodeEt.getText())) {
            UIUtils.showCustomDialog(this, R.string.warning_for_empty_code);
        } else if (TextUtils.isEmpty(nameView.getText())) {
            UIUtils.showCustomDialog(this, R.string.warning_for_empty_number);
        } else {
            GlobalManager
                    .getManager()
                    .getRequestClient()
                    .newVerficationCodeLogin(nameView.getText().toString(), verifyCodeEt
                            .getText().toString(), "android", new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            // The login type is saved before loginSucceed runs, so the "last login
                            // method" label reflects the code login the next time this screen
                            // opens.
                            App.getSharedPreferencesUtil().setValue("app_login_type", MyConstants.VERTICAL_CODE_LOGIN);
                            loginSucceed(obj);
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            MyLog.i("error code =" + errorNo + ", msg=" + strMsg);
                            // In debug builds the raw error number and message are shown;
                            // otherwise a fixed failure string is shown.
                            UIUtils.showCustomDialog(NewVerificationCodeLoginActivity.this,
                                    MyLog.isDebuging() ? (errorNo + ":" + strMsg) : getString(R.string.warning_for_register_fail));
                        }
                    });
        }
    }

    @Override
    public void onLoginSuccessful(String sign, String platform, String openid, String avatarUrl) {
        if (pd != null) {
            pd.show();
        }
        GlobalManager.getManager().getRequestClient()
                .newLoginWithThirdParty(platform, openid, avatarUrl, sign,
                        new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                loginSucceed(obj);
                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                MyLog.i("errorNo" + errorNo + "strMsg =" + strMsg);
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                UIUtils.showCustomDialog(NewVerificationCodeLoginActivity.this,
                                        MyLog.isDebuging() ? (errorNo + ":" + strMsg) : getString(R.string.warning_for_login_fail));
                            }
                        });
    }

    @Override
    public void onLoginFail(String error) {
        UIUtils.showCustomDialog(this, getString(R.string.warning_for_login_fail));
    }

    private void loginSucceed(Object obj) {
        // Both login requests must deliver a UserInfoBean; any other type throws
        // ClassCastException here.
        UserInfoBean user = (UserInfoBean) obj;
        MyLog.i("set user " + user.toString());
        GlobalManager.getManager().setUserInfoBean(user);
        // The id and token are persisted before the sync starts, so later sessions and the sync
        // can rely on them.
        sp.setValue("user_id", user.getUserId());
        sp.setValue("user_token", user.getToken());
        GlobalManager.getManager().getSyncRecordData().syncData(user);


        // Callers that set the shopping flag get no navigation here; they only reach the common
        // upload, event and finish steps below.
        String stringExtra = getIntent().getStringExtra("shopping_intent_flag");
        if ("shopping_intent_flag".equals(stringExtra)) {
            MyLog.i("Third Login : " + user.getPhone());
            if (TextUtils.isEmpty(user.getPhone())) {
            }
        } else if (fromIndex == MyConstants.from_selectAppstate) {
            int appState = App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE);
            // Only app states 0 and 1 lead to navigation and RESULT_OK; any other state finishes
            // with the default cancelled result.
            if (appState == 0 || appState == 1) {
                setResult(RESULT_OK);
                // A known period start time means the setup is complete, so the user goes straight
                // to MainActivity; otherwise SelectPeriodActivity collects it first.
                if (GlobalManager.getManager().getUserInfoBean().getStartMentrualTime() != null) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    Intent intent = new Intent(this, SelectPeriodActivity.class);
                    intent.putExtra("login_succeeed", RESULT_OK);
                    startActivity(intent);
                }
            }
        } else if (fromIndex == MyConstants.from_selectState) {
            if (GlobalManager.getManager().getUserInfoBean().getStartMentrualTime() != null) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                Intent intent = new Intent(this, SelectPeriodActivity.class);
                intent.putExtra("login_succeeed", RESULT_OK);
                startActivity(intent);
            }
            setResult(RESULT_OK);
        }
        // Runs for every branch above. finish() follows at once without waiting for the upload,
        // whose callbacks still write through sp afterwards.
        uploadMenstrualInfo(user);
        EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_REFERSH_USER));
        finish();
    }


    /**
     * Replaces user's period fields with the locally stored ones and uploads them. Missing keys
     * leave the user's existing values in place.
     */
    public void uploadMenstrualInfo(final UserInfoBean user) {
        // Defaults of 0 and "" mean no local value, and each is skipped below, so only positive
        // counts and non-empty dates override what the server returned.
        int days = App.getSharedPreferencesUtil().getValue(
                "mentruation_days", 0);// 经期天数
        int peroid = App.getSharedPreferencesUtil().getValue(
                "mentruation_interval_day", 0);// 周期
        String startTime = App.getSharedPreferencesUtil().getValue(
                "mentruation_start_day", "");
        if (!TextUtils.isEmpty(startTime))
            user.setStartMentrualTime(startTime);
        if (days > 0)
            user.setMentrualDays(days);
        if (peroid > 0)
            user.setMentralPeriod(peroid);

        GlobalManager
                .getManager()
                .getRequestClient()
                .modifyUserInfo(user, IRequestClient.ModifyUserInfoType.modifyMantrual,
                        new IRequestClient.RequestListener() {

                            @Override
                            public void onRequestSucceed(Object obj) {
                                MyLog.i("msg = " + obj.toString());
                                // On success the user's values are written back to preferences
                                // under the same rules, and a literal "null" start date is also
                                // skipped. user_update_select_data records whether the upload went
                                // through.
                                int auntCycle = user.getMentrualDays();
                                if (auntCycle > 0)
                                    App.getSharedPreferencesUtil().setValue(
                                            "mentruation_days",
                                            auntCycle);

                                int menstrualCycle = user.getMentralPeriod();
                                if (menstrualCycle > 0)
                                    App.getSharedPreferencesUtil().setValue(
                                            "mentruation_interval_day",
                                            menstrualCycle);

                                String auntStartTime = user.getStartMentrualTime();

                                if (!TextUtils.isEmpty(auntStartTime)
                                        && !auntStartTime.equals("null"))
                                    App.getSharedPreferencesUtil().setValue(
                                            "mentruation_start_day",
                                            auntStartTime);

                                sp.setValue("user_update_select_data", true);

                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                MyLog.i("strMsg = " + strMsg);
                                sp.setValue("user_update_select_data", false);
                            }

                        });

        // Both syncs start immediately after the upload request is issued and do not wait for its
        // result.
        GlobalManager.getManager().getPaperDao().syncData(user.getUserId(), user.getToken());
        WeightRecordDao.syncData(user.getUserId(), user.getToken());

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing in onStop keeps a still-showing dialog from being left attached when the
        // activity leaves the screen.
        pd.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded first, since the third-party login flow returns through
        // onActivityResult with its own request codes.
        umThird.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESD_CODE && resultCode == RESULT_OK) {
            // Only the from_selectState caller gets RESULT_OK passed up; any other caller sees
            // this screen finish with the default result.
            if (fromIndex == MyConstants.from_selectState) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking must stay paired: this start in onResume matches the end in onPause under
        // the same page name.
        MobclickAgent.onPageStart("验证码登陆");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("验证码登陆");
    }
}
