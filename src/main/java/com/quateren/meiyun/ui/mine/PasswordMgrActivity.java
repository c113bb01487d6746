/*
 * Lets the user turn a gesture password on or off and open the screen that sets or resets it. The
 * on/off state is kept in SharedPreferences under "open_draw_pwd". It is read once at creation to
 * set the switch and to show or hide the reset row. After that, the switch listener writes every
 * change back and keeps the row's visibility in step. Turning the switch on when no password is
 * stored for the current user opens DrawPwdSetActivity.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.view.MySlipSwitch;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class PasswordMgrActivity extends BaseActivity {

	TextView tvOpenView;
	/**
	 * Row that opens the reset screen; it is visible only while the password is enabled.
	 */
	View nameView;
	SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_manager);
		sp = new SharedPreferencesUtil(this);
		initTitlebar();
		tvOpenView = (TextView) findViewById(R.id.tv_open_close_text);
		tvOpenView.setText(getString(R.string.mine_sub_title_use_pwd));
		MySlipSwitch switchBtn = (MySlipSwitch) findViewById(R.id.switch_btn);
		nameView = findViewById(R.id.rl_item);

		switchBtn.setImageResource(R.drawable.switch_background_open,
				R.drawable.switch_background_close, R.drawable.switch_button);
		// Defaults to false, so with nothing stored the switch starts off and the row is hidden.
		final boolean isOpenPwd = sp.getValue("open_draw_pwd", false);
		switchBtn.setSwitchState(isOpenPwd);
		switchBtn.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					nameView.setVisibility(View.VISIBLE);
					sp.setValue("open_draw_pwd", true);
					// uid stays null when no user is logged in, and string concatenation then
					// yields the key "user_draw_pwdnull".
					String uid = null;
					UserInfoBean userBean = GlobalManager.getManager()
							.getUserInfoBean();
					if (userBean != null) {
						uid = userBean.getUserId();
					}
					// The stored password is keyed per user id, so the empty default means this
					// account has none yet and set-up is started.
					String pwd = sp.getValue("user_draw_pwd" + uid, "");
					if(TextUtils.isEmpty(pwd)){
						Intent intent = new Intent(PasswordMgrActivity.this,
		            			DrawPwdSetActivity.class);
		            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		            	startActivity(intent);
					}
				} else {
					nameView.setVisibility(View.GONE);
					sp.setValue("open_draw_pwd", false);
				}
			}
		});
		
		nameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PasswordMgrActivity.this,
            			DrawPwdSetActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	// Unlike the launch from the switch, this one carries isResetPwd=true.
            	intent.putExtra("isResetPwd", true);
            	startActivity(intent);
				
			}
		});
		// Matches the row to the stored state at creation; from then on only the switch listener
		// changes it.
		nameView.setVisibility(isOpenPwd ? View.VISIBLE : View.GONE);
	}

	private void initTitlebar() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.mine_sub_title_gesture));
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * onPageStart here and onPageEnd in onPause use the same page name so the analytics agent can
	 * pair them.
	 */
	public void onResume() {
		super.onResume();
		String className = "手势密码";
		MobclickAgent.onPageStart(className);
	}

	public void onPause() {
		super.onPause();
		String className = "手势密码";
		MobclickAgent.onPageEnd(className);
	}

}
