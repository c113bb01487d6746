/*
 * Drives one step of a phone-binding flow on the shared code-login layout, in one of two modes
 * chosen in onCreate. In change mode, the stored number is shown masked and a code is requested
 * for it. Submitting then checks the code through newChangeOldPhone and hands off to
 * ChangeNewPhoneBindActivity. In first-bind mode, the typed number and code go to firstBindPhone.
 * Error 1005 opens a dialog that resends the same tele and code through newChangeOtherPhone. Each
 * code request starts a 30-second CountDownForLimit, whose callbacks post messages to the handler;
 * the handler locks the code button with the remaining seconds and then unlocks it.
 */
package com.quateren.meiyun.ui.newmain;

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

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.CountDownForLimit;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ChangeBindPhoneActivity extends BaseActivity {
	private TextView oldPhone_tv;
	private EditText changeBindPhone_et;
	private EditText changeBindCode_et;
	private TextView getCode_tv;
	private String tele;
	private String code;
	/**
	 * Message codes for the handler. Code 1 carries the remaining seconds as a Long in obj; code 2
	 * marks the end of the countdown. Only the CountDownForLimit callbacks in requestVerifyCode
	 * post them.
	 */
	private static final int UPDATE_TIME_INTERVAL = 1;
	private static final int UPDATE_TIMER_FINISH = 2;
	private UserInfoBean user;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread. This lets countdown callbacks update views safely whatever thread they run
	 * on.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_TIME_INTERVAL:

					// While the countdown runs, the button is styled as disabled and stops taking
					// clicks, so taps do not request another code.
					getCode_tv.setBackgroundResource(R.drawable.share_login_verify_btn);
					getCode_tv.setClickable(false);
					getCode_tv.setFocusable(false);
					Long interval = (Long) msg.obj;

					// The modulo keeps the value to two digits: 25 shows "25 秒", while a value of
					// 65 would show "05 秒". Within the 30-second window it has no effect.
					String text = String.format("%02d 秒", interval % 60);

					getCode_tv.setText(text);

					getCode_tv.setTextColor(getResources().getColor(R.color.login_verify_text));

					break;
				case UPDATE_TIMER_FINISH:
					// Restores the clickable look and shows the refresh text so a new code can be
					// requested.
					getCode_tv.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
					getCode_tv.setClickable(true);
					getCode_tv.setFocusable(true);
					getCode_tv.setText(getString(R.string.refresh_verify_code));
					getCode_tv.setTextColor(getResources().getColor(R.color.login_verify_text));
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with code login; initView hides the parts that belong only to
		// login.
		setContentView(R.layout.activity_verification_code_login);
		// The user bean is read once here; every request below uses its id and token, and the
		// success paths update its phone.
		user = GlobalManager.getManager().getUserInfoBean();
		initView();
		// A missing extra defaults to change mode. In that mode the old number is masked and
		// verified first. Any other value is first-bind mode.
		if (MyConstants.IntentKeys.ALREADY_LOGIN_PHONE_TAG == getIntent().getIntExtra("login_phone_tag", MyConstants.IntentKeys.ALREADY_LOGIN_PHONE_TAG)){
			// The masked number is set before initListener adds its TextWatcher, so that setText
			// does not trigger the watcher.
			initUserPhone();
			getCodeListener();
			initListener();
		}else{
			getCodeListener();
			initFirstListener();
		}

	}

	/**
	 *  填写新绑定的手机号码
	 */
	private void initFirstListener() {
		// First-bind submit. It stores the typed number and code in the tele and code fields,
		// which showBindedDialog reuses later.
		oldPhone_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tele = changeBindPhone_et.getText().toString();
				code = changeBindCode_et.getText().toString();
				GlobalManager.getManager().getRequestClient().firstBindPhone(tele,code,user.getUserId(),user.getToken(),new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						JSONObject jsonObject = (JSONObject) obj;
						// optInt returns 0 when "point" is missing or not numeric, which selects
						// the plain prompt. A point of 5 shows "绑定手机+5精币".
						if (jsonObject.optInt("point") != 0){
							UIUtils.showAddCreditPrompt("绑定手机+" + jsonObject.optInt("point") + "精币", ChangeBindPhoneActivity.this);
						} else {
							UIUtils.showPrompt("绑定成功", ChangeBindPhoneActivity.this);
						}
						// Updates the phone on the bean from GlobalManager before closing.
						user.setPhone(tele);
						finish();

					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						Toast.makeText(ChangeBindPhoneActivity.this,strMsg,Toast.LENGTH_SHORT).show();
						// Only error 1005 goes further. Confirming the dialog resends this number
						// and code through newChangeOtherPhone.
						if (errorNo == 1005){
							showBindedDialog();
						}
					}
				});
			}
		});
	}

	/**
	 * The confirming action sits on the negative-button slot, while the positive slot is Cancel
	 * with no listener. The request uses the tele and code captured at the last submit, so this
	 * only makes sense after one.
	 */
	private void showBindedDialog() {
		new MyAlertDialog(this).builder().setTitle(getString(R.string.otherbinded)).setMsg(getString(R.string.dialog_msg)).
				setPositiveButton(getString(R.string.cancel), null).setNegativeButton(getString(R.string.alert_btn_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tele and code are not re-read from the inputs here, so edits made after the
				// failed submit are not sent.
				GlobalManager.getManager().getRequestClient().newChangeOtherPhone(tele, code, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						JSONObject jsonObject = (JSONObject) obj;
						if (jsonObject.optInt("point") != 0){
							UIUtils.showAddCreditPrompt("绑定手机+" + jsonObject.optInt("point") + "精币", ChangeBindPhoneActivity.this);
						} else {
							UIUtils.showPrompt("绑定成功", ChangeBindPhoneActivity.this);
						}
						user.setPhone(tele);
						finish();

					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						Toast.makeText(ChangeBindPhoneActivity.this,strMsg,Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).show();
	}

	/**
	 * Change-mode submit. It sends only the code, paired with the stored number rather than the
	 * masked text in the field.
	 */
	private void initListener() {
		oldPhone_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code = changeBindCode_et.getText().toString();
				GlobalManager.getManager().getRequestClient().newChangeOldPhone(user.getPhone(), code, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						MyLog.i("wedsdattp" + obj.toString());
						// On success, finishing after starting the next screen keeps this step out
						// of the back stack.
						startActivity(new Intent(ChangeBindPhoneActivity.this,ChangeNewPhoneBindActivity.class));
						finish();
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						Toast.makeText(ChangeBindPhoneActivity.this,strMsg,Toast.LENGTH_SHORT).show();
						MyLog.i("wedsdattp" + strMsg);
					}
				});
			}
		});

		// Only the button background reacts to input length; whether the button takes clicks is
		// governed by the handler.
		changeBindPhone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed length 11 selects the clickable style; any other length, such as 10 or
				// 12, reverts to the disabled style.
				if (changeBindPhone_et.getText().toString().trim().length() == 11){
					getCode_tv.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
				}else{
					getCode_tv.setBackgroundResource(R.drawable.share_login_verify_btn);
				}
			}
		});

	}//initListener

	private void initUserPhone() {
		String phone;
		if (user != null && !TextUtils.isEmpty(user.getPhone())) {
			phone = user.getPhone();
			// Keeps the first three and last four characters. An 11-character number becomes 3 +
			// "****" + 4 = 11 characters.
			phone = phone.substring(0,3)+"****"+ phone.substring(phone.length()-4);
			changeBindPhone_et.setText(phone);
			// Not focusable, so the masked value cannot be edited.
			changeBindPhone_et.setFocusable(false);

			// The number is already known, so the code button is styled as ready at once.
			getCode_tv.setBackgroundResource(R.drawable.share_login_verify_btn_clickable);
		} else {
			// With no stored number, the field stays editable and requestVerifyCode falls back to
			// the typed text.
			Toast.makeText(this, getString(R.string.obtain_tele_fail), Toast.LENGTH_SHORT).show();
		}
	}

	private void getCodeListener() {
		getCode_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the analytics event before the code request is sent.
				MobclickAgent.onEvent(ChangeBindPhoneActivity.this,"Click_Register");
				requestVerifyCode();
			}
		});
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.change_bind);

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
		// Hides the register, forgot-password, third-party-login and extra text views that this
		// flow does not use.
		View register = findViewById(R.id.login_enter);
		View forget_pwd = findViewById(R.id.tv_forgot_pwd_hint);
		View third_login = findViewById(R.id.third_login);
		View text = findViewById(com.ldf.mi.calendar.R.id.text);

		register.setVisibility(View.GONE);
		forget_pwd.setVisibility(View.GONE);
		third_login.setVisibility(View.GONE);
		text.setVisibility(View.GONE);

		TextView costomer = (TextView) findViewById(R.id.customer_service);
		TextView tele_costomer = (TextView) findViewById(R.id.tele_customer);

		costomer.setVisibility(View.VISIBLE);
		tele_costomer.setVisibility(View.VISIBLE);
		costomer.setText(getString(R.string.no_received_code));
		// The HTML adds a line break and a coloured span inside the text.
		tele_costomer.setText(Html.fromHtml("<br />拨打<font color=#ff7d9d>免费热线</font>快速获取"));
		tele_costomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ChangeBindPhoneActivity.this,"Click_ContactCustomerService");
				final String sericeNumber = "4001234567";
				// The left button dials the service number through CommonUtils.startActionCall;
				// the right button has an empty handler.
				UIUtils.builderAlert(ChangeBindPhoneActivity.this,getString(R.string.bluetooth_alert_title),getString(R.string.call_customer) + sericeNumber,getString(R.string.warning_sure),getString(R.string.cancel),new UIUtils.AlertClickListener() {
					@Override
					public void onRightButtonClick() {

					}

					@Override
					public void onLeftButtonClick() {
						CommonUtils.startActionCall(activity, sericeNumber);
					}
				});
			}
		});



		oldPhone_tv = (TextView) findViewById(R.id.tv_new_login);
		oldPhone_tv.setText(R.string.change_new_phone);

		changeBindPhone_et = (EditText) findViewById(R.id.login_user_name);

		changeBindCode_et = (EditText) findViewById(R.id.login_verification_code);

		getCode_tv = (TextView) findViewById(R.id.get_verification_code);
	}

	private void requestVerifyCode() {
		// Moves focus to the code field so the user can type the code as soon as it arrives.
		changeBindCode_et.requestFocus();

		String s ;
		// Uses the stored number if there is one (change mode); otherwise it uses the typed text
		// (first-bind). The text is not format-checked here.
		if(TextUtils.isEmpty(user.getPhone())){
			 s = changeBindPhone_et.getText().toString();
		}else {
			s = user.getPhone();
		}


		// The response only gets logged. A failure is ignored, and the countdown below starts
		// whatever the result.
		GlobalManager.getManager().getRequestClient().newChangeBind(s, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object obj) {
				MyLog.i("requestVerifyCode success");
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {

			}
		});

		// 30 000 ms, so the timer ends 30 seconds after the current time and reports each
		// remaining second to the handler.
		long diff = 30 * 1000;
		CountDownForLimit countDownForLimit = new CountDownForLimit();
		countDownForLimit.startCountdownTimer(System.currentTimeMillis() + diff, new CountDownForLimit.CountDownListener() {
			@Override
			public void onPerSecondChanged(long seconds) {
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_TIME_INTERVAL;
				msg.obj = seconds;
				handler.sendMessage(msg);
			}

			@Override
			public void onCountDownEnd() {
				handler.sendEmptyMessage(UPDATE_TIMER_FINISH);
			}
		});

	}
}
