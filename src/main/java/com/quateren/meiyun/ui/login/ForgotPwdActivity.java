/*
 * Password recovery screen that reuses the registration layout, hiding the invite-code and
 * third-party parts and relabelling the title, hint and submit button. The user enters a phone
 * number and requests a verification code, then submits that code with a new password. On success
 * the returned user id and token are saved and record sync starts before the screen closes. After
 * each code request a 60-second countdown drives the code button through the handler, and
 * isCountingDown keeps the phone-number watcher from re-enabling the button while it runs.
 * initView must run before setListener, which uses the views it finds.
 */
package com.quateren.meiyun.ui.login;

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
import com.quateren.meiyun.utils.CountDownForLimit;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;

public class ForgotPwdActivity extends BaseLoginActivity {

	private EditText userView;
	private EditText verifyCodeView;
	private EditText pwdView;
	private EditText inviteCodeView;
	private TextView showInviteView;
	private TextView getVerifyCodeView;
	private TextView submitView;
	private View closeView;
	private View inviteInputView;
	private View thirdView;
	private ProgressDialog pd;
	// 使用sharedpreference保存用户信息
	private SharedPreferencesUtil sp;
	private TextView titleView ;
	/**
	 * True from a code request until the countdown ends; while it is true, typing a number does
	 * not re-enable the code button.
	 */
	private boolean isCountingDown;

	private static final int UPDATE_TIME_INTERVAL = 1;
	private static final int UPDATE_TIMER_FINISH = 2;

	/**
	 * Countdown callbacks post here so that button changes run on this handler's thread; built
	 * with no Looper argument, it binds to the thread that creates the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIME_INTERVAL:
			    getVerifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn);
				getVerifyCodeView.setClickable(false);
				getVerifyCodeView.setFocusable(false);
				// Shows the tick value modulo 60 as two digits, e.g. 75 becomes "15 秒" and 5
				// becomes "05 秒"; the button is kept disabled on every tick.
				Long time = (Long) msg.obj;
				long ses = time % 60;
				String timer = String.format("%02d 秒", ses);
				getVerifyCodeView.setText(timer);
				getVerifyCodeView.setTextColor(getResources().getColor( R.color.login_verify_text));
				break;
			case UPDATE_TIMER_FINISH:
				// Clearing the flag lets the phone-number watcher enable or disable the button
				// again.
				isCountingDown = false;
				getVerifyCodeView
						.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
				getVerifyCodeView.setClickable(true);
				getVerifyCodeView.setFocusable(true);
				getVerifyCodeView.setText(getString(R.string.refresh_verify_code));
				getVerifyCodeView.setTextColor(getResources().getColor( R.color.login_verify_click_text));
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = App.getSharedPreferencesUtil();
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.tv_login_title);
		userView = (EditText) findViewById(R.id.et_user_name);
		// The code input uses the layout's et_password field, while the new password goes in
		// et_pwd.
		verifyCodeView = (EditText) findViewById(R.id.et_password);
		pwdView = (EditText) findViewById(R.id.et_pwd);
		inviteCodeView = (EditText) findViewById(R.id.et_invite_code);
		showInviteView =  (TextView) findViewById(R.id.tv_show_invite_code_btn);
		getVerifyCodeView = (TextView) findViewById(R.id.iv_get_verify_code);
		submitView = (TextView) findViewById(R.id.tv_login_start_btn);
		closeView = findViewById(R.id.iv_login_close);
		inviteInputView = findViewById(R.id.ll_invite_code_input);
		inviteCodeView = (EditText) findViewById(R.id.et_invite_code);
		thirdView = findViewById(R.id.rl_third_party_login);
		pd = new ProgressDialog(this);
		
		pd.setMessage(getString(R.string.loading_en));
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void setListener() {
		thirdView.setVisibility(View.GONE);
		inviteInputView.setVisibility(View.GONE);
		showInviteView.setVisibility(View.GONE);
		pwdView.setHint(getString(R.string.please_enter_pwd));
		titleView.setText(getString(R.string.findback_pwd));
		
		getVerifyCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVerifyCode();
			}
		});
		
		submitView.setText(getString(R.string.fast_find_pwd));
		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCheck();
			}
		});
		
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		userView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty number always disables the button, even during a countdown; a non-empty
				// one re-enables it only when no countdown is running.
				if (TextUtils.isEmpty(s)) {
					getVerifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn);
					getVerifyCodeView.setClickable(false);
					getVerifyCodeView.setTextColor(getResources().getColor( R.color.login_verify_text));
					getVerifyCodeView.setFocusable(false);
				} else if (!isCountingDown) {
					getVerifyCodeView.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
					getVerifyCodeView.setClickable(true);
					getVerifyCodeView.setFocusable(true);
					getVerifyCodeView.setTextColor(getResources().getColor( R.color.login_verify_click_text));
				}
			}
		});
	}
	
	
	private void requestVerifyCode() {
		String number = userView.getText().toString();
		// When the number fails the phone format check, nothing is sent and no countdown starts.
		if(!StringUtil.isPhoneNumber(number)) {
			Toast.makeText(getApplicationContext(), R.string.warning_for_wrong_format_phone, Toast.LENGTH_LONG).show();
		} else {	
			// Focus moves to the code field, where the user types next.
			verifyCodeView.requestFocus();
			if(pd != null) {
				pd.show();
			}
			IRequestClient apiRequest = GlobalManager.getManager()
				.getRequestClient();
			apiRequest.fetchVerifyCode(number, null, 1, 1, new IRequestClient.RequestListener() {
				
				@Override
				public void onRequestSucceed(final Object result) {
					
					if(pd != null) {
						pd.dismiss();
					}
					// The success result's text is shown to the user as it is.
					Toast.makeText(getApplicationContext(),
							result.toString(), Toast.LENGTH_LONG)
							.show();
				}
				
				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					if(pd != null) {
						pd.dismiss();
					}
					
					// On failure the right button leads to the verification-code login screen and
					// closes this one; the left button only dismisses the alert.
					UIUtils.builderAlert(ForgotPwdActivity.this, getString(R.string.warm_prompt),strMsg,getString(R.string.cancel),getString(R.string.alert_btn_ok), new UIUtils.AlertClickListener() {
						
						@Override
						public void onRightButtonClick() {
							Intent intent = new Intent(ForgotPwdActivity.this,NewVerificationCodeLoginActivity.class);
							startActivity(intent);
							finish();
						}
						
						@Override
						public void onLeftButtonClick() {
						}
					});

				}
			});
			
			// The countdown begins as soon as the request is sent, not when it succeeds, so the
			// button stays locked for 60 seconds even after a failed request.
			isCountingDown = true;
			CountDownForLimit countDownForLimit = new CountDownForLimit();
			// The deadline is now plus 60,000 ms; each tick and the end are relayed to the handler
			// as messages.
			countDownForLimit.startCountdownTimer(System.currentTimeMillis() + (60 * 1000), new CountDownForLimit.CountDownListener() {

				@Override
				public void onCountDownEnd() {
					handler.sendEmptyMessage(UPDATE_TIMER_FINISH);
				}

				@Override
				public void onPerSecondChanged(long this_time) {
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_TIME_INTERVAL;
					msg.obj = this_time;
					handler.sendMessage(msg);
				}

			});
		}

	}
	
	private void doCheck() {
		// Checks run in this order and report only the first empty field: password, then code,
		// then phone number.
		if(TextUtils.isEmpty(pwdView.getText())) {
			UIUtils.showCustomDialog(this, R.string.warning_for_empty_pwd);
		} else if(TextUtils.isEmpty(verifyCodeView.getText())) {
			UIUtils.showCustomDialog(this, R.string.warning_for_empty_code);
		} else if(TextUtils.isEmpty(userView.getText())) {
			UIUtils.showCustomDialog(this, R.string.warning_for_empty_number);
		} else {
			String pwd = pwdView.getText().toString();
			// Password format is checked only after all three fields are filled.
			if(!StringUtil.isPwdCollect(pwd)) {
				UIUtils.showCustomDialog(this, R.string.warning_for_wrong_format_pwd);
			} else {
				IRequestClient apiRequest = GlobalManager
						.getManager().getRequestClient();
				apiRequest.findPwd(userView.getText().toString(), verifyCodeView.getText().toString(), pwd, new IRequestClient.RequestListener() {
					
					@Override
					public void onRequestSucceed(Object result) {
						Toast.makeText(getApplicationContext(), getString(R.string.set_password_again),
								Toast.LENGTH_LONG).show();
						// The result is cast to UserInfoBean; the id and token are saved before
						// sync starts for the same user.
						final UserInfoBean user = (UserInfoBean)result;
						MyLog.i("userId ="+user.getUserId());
						sp.setValue("user_id", user.getUserId());
						sp.setValue("user_token",user.getToken());
						GlobalManager.getManager().getSyncRecordData().syncData(user);
						finish();
					}
					
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						MyLog.i("sync fail code =" + errorNo + ", error="+strMsg);
						// Skips the dialog once the activity is finishing or destroyed, since a
						// dialog cannot be shown on a window that is going away.
						if (isFinishing() || isDestroyed()) {
							return;
						}
						// Debug builds show the raw server message; otherwise it follows a
						// localized failure prefix.
						UIUtils.showCustomDialog(ForgotPwdActivity.this,
								MyLog.isDebuging() ? strMsg : getString(R.string.warning_for_change_fail) + strMsg);
					}
				});
			}
		}
	}
}
