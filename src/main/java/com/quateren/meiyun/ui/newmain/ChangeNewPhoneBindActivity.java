/*
 * Second step of a phone change: the user enters a new number and a code, and the code is
 * confirmed with newChangeNewPhone. requestVerifyCode checks the number format first and only then
 * requests a code and starts a 30-second countdown. That countdown drives the handler in the same
 * way as in ChangeBindPhoneActivity. Error 1005 on submit opens a dialog that re-reads both inputs
 * and sends them through newChangeOtherPhone. Success in either path stores the number on the user
 * bean and finishes.
 */
package com.quateren.meiyun.ui.newmain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.CountDownForLimit;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ChangeNewPhoneBindActivity extends BaseActivity {
	/**
	 * Message codes for the handler: code 1 carries the remaining seconds as a Long in obj, and
	 * code 2 ends the countdown.
	 */
	private static final int UPDATE_TIME_INTERVAL = 1;
	private static final int UPDATE_TIMER_FINISH = 2;
	private TextView newPhone_tv;
	private String newPhone ;
	private String newCode ;
	private TextView getCode_tv;
	private EditText changeBindNewPhone_et ;
	private EditText changeBindNewCode_et ;
	private UserInfoBean user;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_TIME_INTERVAL:

					// Locks the code button for the countdown so repeated taps do not request more
					// codes.
					getCode_tv.setBackgroundResource(R.drawable.share_login_verify_btn);
					getCode_tv.setClickable(false);
					getCode_tv.setFocusable(false);
					Long interval = (Long) msg.obj;

					// interval % 60 gives two digits; 7 seconds left shows "07 秒".
					String text = String.format("%02d 秒", interval % 60);

					getCode_tv.setText(text);

					getCode_tv.setTextColor(getResources().getColor(R.color.login_verify_text));

					break;
				case UPDATE_TIMER_FINISH:
					// Unlocks the button and offers a fresh request once the countdown ends.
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
		setContentView(R.layout.activity_verification_code_login);
		// The user bean must be loaded before any listener fires, because every request reads its
		// id and token.
		user = GlobalManager.getManager().getUserInfoBean();
		initView();
		initListener();

	}

	private void initListener() {
		newPhone_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit reads both inputs with no format check, unlike requestVerifyCode.
				newPhone = changeBindNewPhone_et.getText().toString();
				newCode = changeBindNewCode_et.getText().toString();
				GlobalManager.getManager().getRequestClient().newChangeNewPhone(newPhone,newCode,user.getUserId(),user.getToken(),new IRequestClient.RequestListener(){
					@Override
					public void onRequestSucceed(Object obj) {
						Toast.makeText(ChangeNewPhoneBindActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
						// Stores the new number on the bean from GlobalManager before closing.
						user.setPhone(newPhone);
						finish();


					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						Toast.makeText(ChangeNewPhoneBindActivity.this,strMsg,Toast.LENGTH_SHORT).show();
						// Only error 1005 opens the confirmation dialog; other errors just show
						// the server message.
						if (errorNo == 1005){
							showBindedDialog();
						}
					}
				});
			}
		});
	}

	private void showBindedDialog() {
		// The confirming action is on the negative-button slot; Cancel sits on the positive slot
		// with no listener.
		new MyAlertDialog(this).builder().setTitle(getString(R.string.otherbinded)).setMsg(getString(R.string.dialog_msg)).
				setPositiveButton(getString(R.string.cancel), null).setNegativeButton(getString(R.string.alert_btn_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inputs are re-read when the user confirms, so any edits made while the
				// dialog was open are sent.
				newPhone = changeBindNewPhone_et.getText().toString();
				newCode = changeBindNewCode_et.getText().toString();
				GlobalManager.getManager().getRequestClient().newChangeOtherPhone(newPhone, newCode, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						JSONObject jsonObject = (JSONObject) obj;
						// optInt yields 0 for a missing "point", which selects the plain prompt. A
						// point of 10 shows "绑定手机+10精币".
						if (jsonObject.optInt("point") != 0){
							UIUtils.showAddCreditPrompt("绑定手机+" + jsonObject.optInt("point") + "精币", ChangeNewPhoneBindActivity.this);
						} else {
							UIUtils.showPrompt("绑定成功", ChangeNewPhoneBindActivity.this);
						}
						user.setPhone(newPhone);
						finish();

					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						Toast.makeText(ChangeNewPhoneBindActivity.this,strMsg,Toast.LENGTH_SHORT).show();

					}
				});
			}
		}).show();
	}


	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("手机验证码登陆");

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

		// The same ids as the login screen, since this activity reuses that layout.
		changeBindNewPhone_et = (EditText) findViewById(R.id.login_user_name);
		changeBindNewCode_et = (EditText) findViewById(R.id.login_verification_code);

		TextView title = (TextView) findViewById(com.ldf.mi.calendar.R.id.title);
		title.setText(R.string.change_bind);

		View register = findViewById(R.id.login_enter);
		View forget_pwd = findViewById(R.id.tv_forgot_pwd_hint);
		View third_login = findViewById(R.id.third_login);
		View text = findViewById(com.ldf.mi.calendar.R.id.text);

		// Hides the login-only views that are not part of this flow.
		register.setVisibility(View.GONE);
		forget_pwd.setVisibility(View.GONE);
		third_login.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		newPhone_tv = (TextView) findViewById(R.id.tv_new_login);
		newPhone_tv.setText(R.string.change_new_phone);

		getCode_tv = (TextView) findViewById(R.id.get_verification_code);
		// The code button listener is attached here rather than in initListener.
		getCode_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ChangeNewPhoneBindActivity.this,"Click_Register");
				requestVerifyCode();
			}
		});


	}

	/**
	 *  请求验证码
	 */

	private void requestVerifyCode() {
		changeBindNewCode_et.requestFocus();


		String tele = changeBindNewPhone_et.getText().toString();
		// An invalid number only shows the format dialog: no request is sent and no countdown
		// starts.
		if (!StringUtil.isPhoneNumber(tele)) {
			UIUtils.showCustomDialog(this,R.string.warning_for_wrong_format_phone);
		} else {
			// The number is sent with the user's id and token; a failure shows the server message.
			GlobalManager.getManager().getRequestClient().newChangeBind(tele, user.getUserId(), user.getToken(), new IRequestClient.RequestListener() {
				@Override
				public void onRequestSucceed(Object obj) {
					Toast.makeText(ChangeNewPhoneBindActivity.this,"手机绑定成功！",Toast.LENGTH_SHORT).show();


				}

				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					Toast.makeText(ChangeNewPhoneBindActivity.this,strMsg,Toast.LENGTH_SHORT).show();
				}
			});

			// 30 000 ms from now, so the button stays locked for 30 seconds whatever the request
			// returns.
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

}
