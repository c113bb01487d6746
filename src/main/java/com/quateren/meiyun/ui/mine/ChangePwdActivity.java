/*
 * Lets the signed-in user change their password. The button runs doCheck, which validates the
 * three fields in a fixed order and shows a dialog for the first check that fails. Otherwise it
 * sends the old and new passwords, with the user's id and token, through the shared request
 * client. On success a toast appears, a flag is written to shared preferences and the screen
 * closes. On failure a dialog shows either the raw code and message in debug builds or a generic
 * warning.
 */
package com.quateren.meiyun.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.StringUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class ChangePwdActivity extends BaseActivity {

	private EditText oldPwdView;
	private EditText newPwdView;
	private EditText againPwdView;
	/**
	 * Preference helper created in onCreate; it is used only in the success callback.
	 */
	private SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		sp = new SharedPreferencesUtil(this);
		// The old password is read from the et_user_name field and the confirmation from et_pwd,
		// as the layout ids are wired here.
		oldPwdView = (EditText) findViewById(R.id.et_user_name);
		newPwdView = (EditText) findViewById(R.id.et_password);
		againPwdView = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.tv_login_start_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						doCheck();
					}
				});
		initTitlebar();
	}

	private void doCheck(){
		// All three fields must be non-empty before any format or match check runs, so empty input
		// always stops at this dialog.
		if (TextUtils.isEmpty(oldPwdView.getText())
				|| TextUtils.isEmpty(newPwdView.getText())
				|| TextUtils.isEmpty(againPwdView.getText()))
			UIUtils.showCustomDialog(this,
					R.string.warning_for_empty_pwd);
		else {
			final String newPwd = newPwdView.getText().toString();
			final String oldPwd = oldPwdView.getText().toString();
			// Format is checked before the match, so a badly formatted new password reports the
			// format warning even when the confirmation also differs.
			if (!StringUtil.isPwdCollect(newPwd))
				UIUtils.showCustomDialog(this,
						R.string.warning_for_wrong_format_pwd);
			else if (!newPwd.equals(againPwdView.getText().toString()))
				UIUtils.showCustomDialog(this,
						R.string.warning_for_not_match_pwd);
			else {
				UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
				// Without stored user info, no request is sent and only a generic error toast is
				// shown.
				if (user == null) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.other_error), Toast.LENGTH_LONG)
							.show();
				} else {
					GlobalManager
							.getManager()
							.getRequestClient()
							.changePwd(
									user.getUserId(),
									user.getToken(),
									oldPwd,
									newPwd,
									new IRequestClient.RequestListener() {

										@Override
										public void onRequestSucceed(Object obj) {
											Toast.makeText(
													getApplicationContext(),
													getString(R.string.password_reset_succeed),
													Toast.LENGTH_LONG).show();
											sp.setValue("pwd", "1");//只记下已设置密码, 不存明文
											finish();
										}

										@Override
										public void onRequestFailed(
												int errorNo, String strMsg) {
											MyLog.i("errorNo ="+errorNo+",strMsg ="+strMsg);
											// The callback can arrive after the user has left the
											// screen, and showing a dialog on a finished activity
											// fails, so the dialog is shown only while the
											// activity is alive.
											if (!isFinishing() && !isDestroyed())
												UIUtils.showCustomDialog(
														ChangePwdActivity.this,
														MyLog.isDebuging() ? errorNo
																+ ":"
																+ strMsg
																: getString(R.string.warning_for_change_fail));
										}

									});

				}

			}
		}
	}
	
	private void initTitlebar() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.change_pwd_title));
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fixed analytics page name, paired with the same name in onPause.
		MobclickAgent.onPageStart("修改密码");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
	}
}
