/*
 * Registers a user by phone number, verification code and password, and also offers login through
 * third-party platforms. Tapping the verify-code button checks the phone format, asks the request
 * client to send a code, and starts a 60-second countdown. Each countdown tick goes to a
 * main-thread Handler, which keeps the button disabled and shows the seconds; the last message
 * re-enables it. The countingDown flag is shared between that Handler and the phone field watcher,
 * so typing cannot re-enable the button during a countdown. A successful signup or third-party
 * login stores the returned user id and token in shared preferences.
 */
package com.quateren.meiyun.ui.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.CountDownForLimit;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

@Deprecated
public class RegisterActivity extends BaseLoginActivity implements ThirdPartyHandler.OnThirdPartyLoginFinish {

    private TextView titleView;
    /**
     * verifyCodeView is bound to the et_password layout id, but the code uses it as the
     * verification code input: it gets focus after a code request and is sent as the code in
     * signin.
     */
    private EditText userView,verifyCodeView,pwdView,
            inviteCodeView;
    private TextView getVerifyCodeView;
    private View closeView, inviteInputView;
    /**
     * setListener registers this activity as the callback, so third-party results come back
     * through onLoginSuccessful and onLoginFail.
     */
    private ThirdPartyHandler umThird;
    private TextView submitView;

    private SharedPreferencesUtil sp;
    /**
     * One dialog serves both the verify-code request and third-party login. initView creates it,
     * so the null checks only matter if a callback runs before initView.
     */
    private ProgressDialog pd;
    /**
     * Set to true just before a countdown starts and back to false only when UPDATE_TIMER_FINISH
     * is handled. The phone field watcher reads it so that editing the number does not turn the
     * button back on mid-countdown.
     */
    private boolean countingDown;
    /**
     * A Handler built without a Looper binds to the thread that builds it. The activity is
     * constructed on the main thread, so countdown callbacks can post here from any thread and the
     * views are still updated on the UI thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent on each tick. It disables the button on every tick, not once, so a change
                // made by the phone field watcher in between is overwritten.
                case UPDATE_TIME_INTERVAL:
                    getVerifyCodeView
                            .setBackgroundResource(R.drawable.share_login_verify_btn);
                    getVerifyCodeView.setClickable(false);
                    getVerifyCodeView.setFocusable(false);
                    Long l = (Long) msg.obj;
                    // The Long in msg.obj is taken modulo 60 and zero-padded to two digits. For
                    // example, 7 shows as "07 秒" and 45 shows as "45 秒".
                    String updateText = String.format("%02d 秒", l % 60);
                    getVerifyCodeView.setText(updateText);
                    getVerifyCodeView.setTextColor(getResources().getColor(
                            R.color.login_verify_text));
                    break;
                // Clears the flag first, then restores the clickable look and sets the refresh
                // text, so the user can request another code.
                case UPDATE_TIMER_FINISH:
                    countingDown = false;
                    getVerifyCodeView
                            .setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
                    getVerifyCodeView.setClickable(true);
                    getVerifyCodeView.setFocusable(true);
                    getVerifyCodeView
                            .setText(getString(R.string.refresh_verify_code));
                    getVerifyCodeView.setTextColor(getResources().getColor(
                            R.color.login_verify_click_text));
                    break;
            }
        }
    };
    /**
     * Values for msg.what. They only need to be distinct from each other within this handler.
     */
    private static final int UPDATE_TIME_INTERVAL = 1;
    private static final int UPDATE_TIMER_FINISH = 2;

    private View thirdView;

    private int fromIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = App.getSharedPreferencesUtil();
        // Stays -1 when the launching intent carries no "where_to_login" extra.
        fromIndex = getIntent().getIntExtra("where_to_login", -1);
    }

    @Override
    protected void setView() {

        setContentView(R.layout.activity_register);

    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_login_title);
        userView = (EditText) findViewById(R.id.et_user_name);
        verifyCodeView = (EditText) findViewById(R.id.et_password);
        pwdView = (EditText) findViewById(R.id.et_pwd);
        inviteCodeView = (EditText) findViewById(R.id.et_invite_code);
        getVerifyCodeView = (TextView) findViewById(R.id.iv_get_verify_code);
        submitView = (TextView) findViewById(R.id.tv_login_start_btn);
        closeView = findViewById(R.id.iv_login_close);
        inviteInputView = findViewById(R.id.ll_invite_code_input);
        // inviteCodeView was already assigned on an earlier line; this lookup assigns the same
        // view again.
        inviteCodeView = (EditText) findViewById(R.id.et_invite_code);
        thirdView = findViewById(R.id.rl_third_party_login);
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading_ch));
        pd.setCanceledOnTouchOutside(false);
        View hideView = findViewById(R.id.iv_hide);
        // The hide button only collapses the invite-code row. It does not clear any text already
        // typed into it.
        hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteInputView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setListener() {
        // The invite-code row starts hidden every time listeners are set up.
        inviteInputView.setVisibility(View.GONE);
        umThird = new ThirdPartyHandler(this);
        umThird.setCallback(this);

        // The three platform buttons differ only in the SHARE_MEDIA value passed to the handler.
        // The result arrives later through the callbacks below.
        findViewById(R.id.iv_qq_login_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        umThird.login(SHARE_MEDIA.QQ);
                    }
                });

        findViewById(R.id.iv_wechat_login_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        umThird.login(SHARE_MEDIA.WEIXIN);
                    }
                });

        findViewById(R.id.iv_weibo_login_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        umThird.login(SHARE_MEDIA.SINA);
                    }
                });
        titleView.setText(getString(R.string.register));

        getVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged before validation, so it counts taps even when the
                // phone number is then rejected.
                MobclickAgent.onEvent(RegisterActivity.this, "Click_Register");
                requestVerifyCode();
            }
        });

        submitView.setText(getString(R.string.register_submit));
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegister();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pwdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        userView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone field disables the verify-code button and any text enables it,
                // except while a countdown is showing.
                if (TextUtils.isEmpty(s)) {
                    getVerifyCodeView
                            .setBackgroundResource(R.drawable.share_login_verify_btn);
                    getVerifyCodeView.setClickable(false);
                    getVerifyCodeView
                            .setTextColor(getResources().getColor(R.color.login_verify_text));
                    getVerifyCodeView.setFocusable(false);
                } else if (!countingDown) {
                    getVerifyCodeView
                            .setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
                    getVerifyCodeView.setClickable(true);
                    getVerifyCodeView.setFocusable(true);
                    getVerifyCodeView.setTextColor(getResources().getColor(
                            R.color.login_verify_click_text));
                }
            }
        });
    }


    /**
     * Validates the phone number, sends the code request, and starts the button countdown. The
     * countdown does not wait for the request to succeed, so a failed request still locks the
     * button for the full minute.
     */
    private void requestVerifyCode() {
        String phoneNumber = userView.getText().toString();
        // A number that fails the format check stops everything here: no dialog, no request and no
        // countdown.
        if (!StringUtil.isPhoneNumber(phoneNumber)) {
            UIUtils.showCustomDialog(this, R.string.warning_for_wrong_format_phone);
            return;
        }

        // Moves focus to the code field so the user can type the code as soon as it arrives.
        verifyCodeView.requestFocus();
        if (pd != null){
            pd.show();
        }

        GlobalManager
                .getManager()
                .getRequestClient()
                .fetchVerifyCode(phoneNumber, null, 0, 1,
                        new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object result) {

                                if (pd != null){
                                    pd.dismiss();
                                }
                                // The toast shows the request's result object as text, using its
                                // toString.
                                Toast.makeText(getApplicationContext(), result.toString(),
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRequestFailed(int errorNo,
                                                        String strMsg) {
                                if (pd != null){
                                    pd.dismiss();
                                }

                                // Error 1003 closes the screen. The toast after it still shows
                                // because it uses the application context, not this activity.
                                if (errorNo == 1003){
                                    finish();
                                }
                                Toast.makeText(getApplicationContext(), strMsg,
                                        Toast.LENGTH_LONG).show();
                            }
                        });

        CountDownForLimit countDown = new CountDownForLimit();
        // 60 * 1000 = 60000 ms. endTime is an absolute wall-clock time, so a request made at T
        // ends the countdown at T + 60000.
        long durationLimit = 60 * 1000;
        long endTime = System.currentTimeMillis() + durationLimit;
        // The flag is set before the timer starts, so even the first tick finds it true.
        countingDown = true;
        countDown.startCountdownTimer(endTime,
                new CountDownForLimit.CountDownListener() {
                    @Override
                    public void onPerSecondChanged(long second) {
                        // obtainMessage takes a message from the pool. The autoboxed long becomes
                        // a Long, which matches the cast in handleMessage.
                        Message message = handler.obtainMessage();
                        message.what = UPDATE_TIME_INTERVAL;
                        message.obj = second;
                        handler.sendMessage(message);

                    }

                    @Override
                    public void onCountDownEnd() {
                        handler.sendEmptyMessage(UPDATE_TIMER_FINISH);
                    }
                });
    }

    /**
     * The checks run in a fixed order: password empty, code empty, phone empty, then password
     * format. Only the first failure is reported; with every field blank, the user sees just the
     * empty-password warning. No progress dialog is shown for this request.
     */
    private void doRegister() {
        if (TextUtils.isEmpty(pwdView.getText())) {
            UIUtils.showCustomDialog(this, R.string.warning_for_empty_pwd);
            return;
        }

        if (TextUtils.isEmpty(verifyCodeView.getText())) {
            UIUtils.showCustomDialog(this, R.string.warning_for_empty_code);
            return;
        }

        if (TextUtils.isEmpty(userView.getText())) {
            UIUtils.showCustomDialog(this, R.string.warning_for_empty_number);
            return;
        }

        final String pwd = pwdView.getText().toString();

        if (!StringUtil.isPwdCollect(pwd)) {
            UIUtils.showCustomDialog(this, R.string.warning_for_wrong_format_pwd);
            return;
        }

        // Sends the phone, code and password as typed. The phone number is not checked with
        // isPhoneNumber on this path, only for emptiness.
        GlobalManager
                .getManager()
                .getRequestClient()
                .signin(userView.getText().toString(), verifyCodeView.getText().toString(), pwd,
                        new IRequestClient.RequestListener() {

                            @Override
                            public void onRequestSucceed(Object result) {
                                // Marks the account as new, stores the id and token, and returns
                                // RESULT_OK to the caller before closing.
                                App.getSharedPreferencesUtil().setValue(
                                        "new_user", true);
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.register),
                                        Toast.LENGTH_LONG)
                                        .show();
                                UserInfoBean user = (UserInfoBean) result;
                                MyLog.i("userId ="+user.getUserId()+" auntTime = "+user.getStartMentrualTime());
                                sp.setValue("user_id", user.getUserId());
                                sp.setValue("user_token", user.getToken());
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onRequestFailed(int errorNo,
                                                        String strMsg) {

                                MyLog.i("error code =" + errorNo +", msg=" + strMsg);

                                // Debug builds show the raw "errorNo:strMsg" pair, such as a code
                                // and its server text. Other builds show a generic registration
                                // failure message.
                                UIUtils.showCustomDialog(RegisterActivity.this,
                                        MyLog.isDebuging() ? errorNo + ":" + strMsg :getString(R.string.warning_for_register_fail));

                            }

                        });


    }

    /**
     * Exchanges the platform's sign, openid and avatar for an app session. On success it stores
     * the id and token and passes the user to the record sync. Unlike signup, this activity stays
     * open afterwards.
     */
    @Override
    public void onLoginSuccessful(String sign, String platform, String openid, String avatarUrl) {
        if (pd != null){
            pd.show();
        }

        GlobalManager
                .getManager()
                .getRequestClient()
                .newLoginWithThirdParty(platform.toString(), openid, avatarUrl,sign,
                        new IRequestClient.RequestListener() {

                            @Override
                            public void onRequestSucceed(Object result) {
                                if (pd != null){
                                    pd.dismiss();
                                }
                                UserInfoBean user = (UserInfoBean) result;
                                MyLog.i("userId ="+user.getUserId());
                                sp.setValue("user_id", user.getUserId());
                                sp.setValue("user_token", user.getToken());
                                GlobalManager.getManager().getSyncRecordData()
                                        .syncData(user);

                            }

                            @Override
                            public void onRequestFailed(int errorNo,String strMsg) {
                                MyLog.i("errorNo"+errorNo+"strMsg ="+strMsg);

                                if (pd != null){
                                    pd.dismiss();
                                }
                                // A dialog cannot be shown on the window of a finishing or
                                // destroyed activity, so the error is dropped if the user has
                                // already left the screen.
                                if (isFinishing() || isDestroyed()){
                                    return;
                                }

                                UIUtils.showCustomDialog(RegisterActivity.this,
                                        MyLog.isDebuging() ? errorNo + ":" + strMsg :getString(R.string.warning_for_login_fail));


                            }


                        });
    }

    @Override
    public void onLoginFail(String msg) {
        // The same guard as in the request failure: no dialog once the activity is finishing or
        // gone.
        if (isFinishing() || isDestroyed()){
            return;
        }

        // The msg from the third-party handler is not shown; the user always sees the generic
        // login failure text.
        UIUtils.showCustomDialog(RegisterActivity.this,getString(R.string.warning_for_login_fail));
    }
}
