/*
 * Links a phone number to the logged-in account. Typing a number enables the verify-code button.
 * `requestVerifyCode` checks the number, asks the server to send a code and starts a 60-second
 * countdown. The countdown ticks are posted to `handler`, which locks the button, shows the
 * seconds left and unlocks it at the end. `countingDown` is shared by the handler, the text
 * watcher and `requestVerifyCode`, so typing cannot unlock the button while a countdown runs.
 * `doBind` checks the fields and sends the binding. On success it broadcasts, updates the user's
 * phone, can add a pending item to the cart, and closes the screen. Two error codes offer a retry
 * with the rebind flag set. The class is also the callback for `ThirdPartyHandler`. A successful
 * third-party login is exchanged with the server for a user, whose id and token are saved, and the
 * screen returns `RESULT_OK`.
 */
package com.quateren.meiyun.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.quateren.meiyun.ui.login.BaseLoginActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.ui.shopping.ShoppingCartActivity;
import com.quateren.meiyun.utils.CountDownForLimit;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

public class BindPhoneActivity extends BaseLoginActivity implements ThirdPartyHandler.OnThirdPartyLoginFinish{

    /**
     * `msg.what` values that `handler` switches on. Tick messages carry the seconds left in
     * `msg.obj`.
     */
    private static final int UPDATE_TIME_INTERVAL = 1;
    private static final int UPDATE_TIMER_FINISH = 2;

    private SharedPreferencesUtil sp;
    private TextView submitView;
    private TextView getVerifyCodeView;
    private EditText userView;
    private EditText verifyCodeView;
    private EditText pwdView;
    private ProgressDialog pd;
    /**
     * True from the moment a countdown starts until `UPDATE_TIMER_FINISH` is handled. While it is
     * true, the text watcher leaves the button alone.
     */
    private boolean countingDown;

	private ThirdPartyHandler umThird;
    
    
    /**
     * Countdown callbacks are turned into messages so that every change to the button runs on the
     * looper this handler was created on: the thread that built the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_TIME_INTERVAL:
                getVerifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn);
                getVerifyCodeView.setClickable(false);
                getVerifyCodeView.setFocusable(false);
                Long interval = (Long) msg.obj;
                // Shows `secondsLeft % 60` as two digits, so 7 becomes "07 秒".
                String text = String.format("%02d 秒", interval%60);
                getVerifyCodeView.setText(text);
                getVerifyCodeView.setTextColor(getResources().getColor(R.color.login_verify_text));
                break;
            case UPDATE_TIMER_FINISH:
                // The flag is cleared before the button is re-enabled, so later edits to the
                // number can again switch the button on and off.
                countingDown = false;
                getVerifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
                getVerifyCodeView.setClickable(true);
                getVerifyCodeView.setFocusable(true);
                getVerifyCodeView.setText(getString(R.string.refresh_verify_code));
                getVerifyCodeView.setTextColor(getResources().getColor(R.color.login_verify_click_text));
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `sp` is used only when a third-party login succeeds, to save the user id and token.
        sp = App.getSharedPreferencesUtil();
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_bind_phone_number);
    }

    @Override
    protected void initView() {
        userView = (EditText) findViewById(R.id.et_user_name);
        // The verify-code field uses the layout id `et_password`. The actual password field is
        // `et_pwd`.
        verifyCodeView = (EditText) findViewById(R.id.et_password);
        pwdView = (EditText) findViewById(R.id.et_pwd);
        getVerifyCodeView = (TextView) findViewById(R.id.iv_get_verify_code);
        submitView = (TextView) findViewById(R.id.tv_login_start_btn);
        initTitlebar();
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading_ch));
        pd.setCanceledOnTouchOutside(false);
    }
    
    private void initTitlebar() {
        TextView titleView = (TextView)findViewById(R.id.tv_title_text);
        titleView.setText(getString(R.string.setting_bind_number));
        
        View backView = findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	@Override
	protected void setListener() {
		// Third-party login results arrive at `onLoginSuccessful` and `onLoginFail` of this
		// activity.
		umThird = new ThirdPartyHandler(this);
		umThird.setCallback(this);
		getVerifyCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVerifyCode();
			}
		});
		// Replaces whatever label the layout gives the submit button.
		submitView.setText("绑定");
		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A normal tap always sends `rebind` as false. Only the conflict alert in `doBind`
				// retries with true.
				doBind(false);
			}
		});
		
      userView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty number field disables the verify-code button. Any text enables it
                // again, unless the countdown is running.
                if (countingDown) {
                    return;
                }
                if(TextUtils.isEmpty(s)){
                    getVerifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn);
                    getVerifyCodeView.setClickable(false);
                    getVerifyCodeView.setTextColor(getResources().getColor(R.color.login_verify_text));
                    getVerifyCodeView.setFocusable(false);
                }else{
                    getVerifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
                    getVerifyCodeView.setClickable(true);
                    getVerifyCodeView.setFocusable(true);
                    getVerifyCodeView.setTextColor(getResources().getColor(R.color.login_verify_click_text));
                }
            }
        });
	}

    
    private void requestVerifyCode(){
        String number = userView.getText().toString();
        
        // The format check runs before the progress dialog appears, so a bad number shows only the
        // warning.
        if (!StringUtil.isPhoneNumber(number)) {
            UIUtils.showCustomDialog(this, R.string.warning_for_wrong_format_phone);
            return;
        }
        
        verifyCodeView.requestFocus();
        if (pd != null) {
            pd.show();
        }
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        // Without a stored user the dialog is closed and no request or countdown starts.
        if (user == null) {
            if (pd != null) {
                pd.dismiss();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.info_get_fail), Toast.LENGTH_LONG).show();
            return;
        }
        
        
        // Sends the number together with the user's id and token to get a code. Both callbacks
        // close the progress dialog.
        GlobalManager.getManager().getRequestClient().newChangeBind(number,user.getUserId(),user.getToken(),new IRequestClient.RequestListener() {
            
            @Override
            public void onRequestSucceed(Object obj) {
                if (pd != null) {
                    pd.dismiss();
                }
                MyLog.i("requestVerifyCode success");
                
            }
            
            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                if (pd != null) {
                    pd.dismiss();
                }
                // Dialogs are shown only while the activity is still alive, because the reply can
                // arrive after the screen has closed.
                if (!isFinishing() && !isDestroyed()) {
                    UIUtils.showCustomDialog(BindPhoneActivity.this, 
                            MyLog.isDebuging() ? errorNo + ":" + strMsg : strMsg);
                }
            }
        });
        
        // The countdown starts as soon as the request is sent, without waiting for the reply, so
        // the button stays locked for the full period even when the request fails.
        countingDown = true;
        CountDownForLimit countDownForLimit = new CountDownForLimit();
        // The end time is absolute: the current time in milliseconds plus 60,000.
        countDownForLimit.startCountdownTimer(System.currentTimeMillis()+60*1000, new CountDownForLimit.CountDownListener() {
            
            @Override
            public void onPerSecondChanged(long secondsLeft) {
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_TIME_INTERVAL;
                msg.obj = secondsLeft;
                handler.sendMessage(msg);
            }
            
            @Override
            public void onCountDownEnd() {
                handler.sendEmptyMessage(UPDATE_TIMER_FINISH);
            }
        });
    }
    
    /**
     * The checks run in order: empty password, empty code, empty number, password format,
     * logged-in user. Only the first one that fails shows its dialog. Each call reads the fields
     * again, including retries from the conflict alert.
     */
    private void doBind(final boolean rebind){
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

        String pwd = pwdView.getText().toString();
        if (!StringUtil.isPwdCollect(pwd)) {
            UIUtils.showCustomDialog(this, R.string.warning_for_wrong_format_pwd);
            return;
        }
        
        final UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user == null) {
            UIUtils.showCustomDialog(BindPhoneActivity.this,getString(R.string.user_unlogin));
            
            return;
        }
        
        final String phone = userView.getText().toString();
        
        GlobalManager.getManager().getRequestClient().bindPhoneNumber(user,phone, verifyCodeView.getText().toString(), 
                pwd,rebind, new IRequestClient.RequestListener() {
            
            @Override
            public void onRequestSucceed(Object obj) {
                Intent intent = new Intent();
                // Announces the binding with this action string. No extras are attached.
                intent.setAction("Bind Phone Success!");
                sendBroadcast(intent);

                Toast.makeText(getApplicationContext(), 
                        getString(R.string.bind_device_success), Toast.LENGTH_LONG).show();
                
                // Sets the phone on the user object taken from `GlobalManager` before this request
                // was made.
                user.setPhone(phone);
                
                // A `goods_id` of -1, the default, means no item is waiting. Any other id sends an
                // asynchronous add-to-cart request when the network is available, and then opens
                // the cart without waiting for that reply.
                int goods_id = getIntent().getIntExtra("goods_id", -1);
                
                MyLog.i("id : " + goods_id);
                
                if (goods_id != -1) {
                	if (NetworkUtil.isNetworkAvailable(BindPhoneActivity.this)) {
                        GlobalManager.getManager().getRequestClient().addGoodsToCart(goods_id, user.getUserId(), user.getToken(), 
                                new IRequestClient.RequestListener() {

                                    @Override
                                    public void onRequestSucceed(Object obj) {
                                        MyLog.i("obj = " + obj.toString());
                                    }

                                    @Override
                                    public void onRequestFailed(int errorNo, String strMsg) {
                                    }
                                });
                    }
                }
                
                if (getIntent().getIntExtra("goods_id", -1) != -1) {
                	BindPhoneActivity.this.startActivity(new Intent(BindPhoneActivity.this, ShoppingCartActivity.class));
                }
                // Closes the screen on every success path, whether or not the cart was opened.
                finish();
            }
            @Override
            public void onRequestFailed(final int errorNo, String strMsg) {
                MyLog.i("error code ="+errorNo +", msg=" +strMsg);
                
                if(!isFinishing() && !isDestroyed()){
                    
                    // Codes 1004 and 1005 show an alert with the server message. Its left button
                    // calls `doBind(true)`, and its right button only closes the alert. Codes 1003
                    // and 1100 show the server message directly. Any other code shows a generic
                    // failure text, or the code and message in debug builds.
                    if(errorNo == 1004 || errorNo == 1005){
                        UIUtils.builderAlert(BindPhoneActivity.this, getString(R.string.warning), strMsg,
                                getString(R.string.still_bind),getString(R.string.give_up_bind), new UIUtils.AlertClickListener() {
                                    
                                    @Override
                                    public void onRightButtonClick() {
                                    }
                                    
                                    @Override
                                    public void onLeftButtonClick() {
                                        doBind(true);
                                    }
                                });
                    }else if(errorNo == 1003){
                        UIUtils.showCustomDialog(BindPhoneActivity.this, strMsg);
                    }else if(errorNo == 1100){
                        UIUtils.showCustomDialog(BindPhoneActivity.this, strMsg);
                    }else{
                        UIUtils.showCustomDialog(BindPhoneActivity.this,
                                MyLog.isDebuging() ? errorNo + ":" + strMsg : getString(R.string.warning_for_register_fail));
                    }
                }
                
            }
        });
    }

	/**
	 * Swaps the platform sign, openid and avatar for a `UserInfoBean` from the server. The
	 * progress dialog is closed in both branches.
	 */
	@Override
	public void onLoginSuccessful(String sign, String platform, String openid, String avatarUrl) {
		if(pd!=null){
			pd.show();
		}
		
		 GlobalManager.getManager().getRequestClient().newLoginWithThirdParty(platform.toString(), 
				 openid, avatarUrl, sign,new IRequestClient.RequestListener() {

				@Override
				public void onRequestSucceed(Object obj) {
					if(pd!=null){
						pd.dismiss();
					}
					UserInfoBean user = (UserInfoBean)obj;
					MyLog.i("userId =" + user.getUserId());
					// The id and token are saved under "user_id" and "user_token" before the
					// record sync starts for this user.
					sp.setValue("user_id", user.getUserId());
					sp.setValue("user_token", user.getToken());
					
					GlobalManager.getManager().getSyncRecordData().syncData(user);

                    // Tells the calling activity that a login finished before the screen closes.
                    setResult(RESULT_OK);

                    finish();
                    
				}

				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
				   MyLog.i("errorNo" +errorNo +"strMsg =" + strMsg);
				   if(pd!=null){
						pd.dismiss();
					}
					if(!isFinishing() && !isDestroyed()){
						UIUtils.showCustomDialog(BindPhoneActivity.this, 
								MyLog.isDebuging() ? errorNo + ":" + strMsg : getString(R.string.warning_for_login_fail));
					}
				}
			});
	}

	@Override
	public void onLoginFail(String error) {
		// The `error` text is not shown. The user sees a fixed login-failure message, and only
		// while the activity is still alive.
		if(!isFinishing() && !isDestroyed()){
			UIUtils.showCustomDialog(BindPhoneActivity.this, getString(R.string.warning_for_login_fail));
		}
	}
    
}
