/*
 * Handles phone-and-password login and also QQ, WeChat and Weibo login through ThirdPartyHandler,
 * which reports back through onLoginSuccessful and onLoginFail. Both the password request and the
 * third-party request lead into loginSucceed once they succeed. loginSucceed stores the user and
 * its credentials and picks the next screen from the intent extras. It then uploads the menstrual
 * settings, starts the record syncs, posts a refresh event and closes this page. A progress dialog
 * is shown while a request runs, dismissed when it ends, and dismissed again in onStop.
 */
package com.quateren.meiyun.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.newmain.SelectPeriodActivity;
import com.quateren.meiyun.ui.shopping.BindPhoneFastActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

public class LoginWithPwdActivity extends BaseLoginActivity implements
		ThirdPartyHandler.OnThirdPartyLoginFinish {
	/**
	 * Request code for the forgot-password page; a RESULT_OK from it leaves this page open.
	 */
	private static final int REQUEST_FINISH_CODE = 1;
	private static final int TO_SUBJECT = 1001; // request code
	private EditText etNumber, etPassword;
	private ProgressDialog pd;
	private ThirdPartyHandler umThird;
	private View thirdParty;
	/**
	 * Where the login was started from, read from the "where_to_login" extra; -1 when absent.
	 * loginSucceed compares it with from_selectState.
	 */
	private int fromIndex = -1;
	private SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = new SharedPreferencesUtil(getApplicationContext());
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading_en));
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_new_login);
		fromIndex = getIntent().getIntExtra("where_to_login", -1);

	}

	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("密码登陆");
		ImageView ic_back = (ImageView) findViewById(R.id.image_back);
		ic_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		initTitleBar();
		// The handler must have this activity set as its callback before any platform button can
		// start a login.
		umThird = new ThirdPartyHandler(this);
		umThird.setCallback(this);
		fromIndex = getIntent().getIntExtra("where_to_login", -1);
		findViewById(R.id.tv_guest_enter).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.tv_forgot_pwd_hint).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivityForResult(new Intent(
								LoginWithPwdActivity.this,
								ForgotPwdActivity.class), REQUEST_FINISH_CODE);

					}
				});
		findViewById(R.id.tv_to_register_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
		View startView = findViewById(R.id.tv_login_start_btn);
		startView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doLogin();
			}
		});

		thirdParty = findViewById(R.id.rl_third_party_login);
		thirdParty.setVisibility(View.VISIBLE);
		findViewById(R.id.iv_qq_login_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						umThird.login(SHARE_MEDIA.QQ);
					}
				});
		findViewById(R.id.iv_wechat_login_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						umThird.login(SHARE_MEDIA.WEIXIN);

					}
				});
		findViewById(R.id.iv_weibo_login_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						umThird.login(SHARE_MEDIA.SINA);

					}
				});
		etNumber = (EditText) findViewById(R.id.et_user_name);
		etPassword = (EditText) findViewById(R.id.et_password);

		TextView tvLoginType = (TextView) findViewById(R.id.tv_login_type);
		// Shows how the user last logged in; the password path stores this value after a
		// successful login. Any value without a case, including the default 0, clears the text.
		int appLoginType = App.getSharedPreferencesUtil().getValue(
				"app_login_type", 0);
		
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
			break;
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("密码登录");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("密码登录");

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the dialog if the page stops while a request is still running.
		if (pd != null)
			pd.dismiss();
	}

	private void doLogin() {
		String phoneNumber = etNumber.getText().toString();
		String password = etPassword.getText().toString();
		// The checks run in order, empty number, then empty password, then network, and the first
		// one that fails shows its message; a request is sent only when all three pass.
		if (TextUtils.isEmpty(phoneNumber)) {
			UIUtils.showCustomDialog(this, R.string.warning_for_empty_number);
		} else if (TextUtils.isEmpty(password)) {
			UIUtils.showCustomDialog(this, R.string.warning_for_empty_pwd);
		} else if (!NetworkUtil.isNetworkAvailable(this)) {
			UIUtils.showCustomDialog(this, "网络未连接");
		} else {
			if (pd != null)
				pd.show();
			GlobalManager
					.getManager()
					.getRequestClient()
					.login(phoneNumber, password,
							new IRequestClient.RequestListener() {

								@Override
								public void onRequestSucceed(Object object) {
									if (pd != null) {
										pd.dismiss();
									}
									
									//登录方式:2:账号密码登录
									App.getSharedPreferencesUtil().setValue("app_login_type", MyConstants.PHONE_PWD_LOGIN);
									loginSucceed(object);
								}

								@Override
								public void onRequestFailed(int errorNo,
										String strMsg) {
									if (pd != null) {
										pd.dismiss();

									}
									// Outside debug mode a fixed failure message is shown; in
									// debug mode the server's message is shown.
									UIUtils.showCustomDialog(
											LoginWithPwdActivity.this,
											!MyLog.isDebuging() ? getString(R.string.warning_for_login_fail)
													: strMsg);
								}
							});
		}
	}

	private void loginSucceed(Object object) {
		 // The request client must deliver a UserInfoBean on success, or this cast throws.
		 final UserInfoBean user = (UserInfoBean) object;

		GlobalManager.getManager().setUserInfoBean(user);
		MyLog.i("userId =" + user.getUserId());
		sp.setValue("user_id", user.getUserId());
		sp.setValue("user_token", user.getToken());

		String shoppingFlag = this.getIntent().getStringExtra(
				"shopping_intent_flag");
		// A shopping login opens the bind-phone page, passing goods_id, or -1 when it is absent,
		// and only when the user has no phone number. Otherwise the navigation only happens when
		// login began from the state-selection flow: main screen if a cycle start time is known,
		// otherwise the period-selection page.
		if ("shopping_intent_flag".equals(shoppingFlag)) {
			MyLog.i("Third Login : " + user.getPhone());
			if (TextUtils.isEmpty(user.getPhone())) {
				int goodId = this.getIntent().getIntExtra("goods_id", -1);
				Intent intent = new Intent(this, BindPhoneFastActivity.class);
				intent.putExtra("goods_id", goodId);
				startActivity(intent);
			}
		} else {
			if (fromIndex == MyConstants.from_selectState) {
				if (GlobalManager.getManager().getUserInfoBean()
						.getStartMentrualTime() != null) {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				} else {
					Intent selectSubject = new Intent(this,
							SelectPeriodActivity.class);
					selectSubject.putExtra("login_succeeed", -1);
					startActivity(selectSubject);
				}
			}
		}

		// On every branch the caller gets RESULT_OK, the data syncs start and the page closes.
		setResult(RESULT_OK);
		uploadMenstrualInfo(user);
		GlobalManager.getManager().getSyncRecordData().syncData(user);
		EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_REFERSH_USER));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so the third-party login can receive its platform result, whatever the
		// request code.
		umThird.onActivityResult(requestCode, resultCode, data);
		if ((REQUEST_FINISH_CODE == requestCode) && (RESULT_OK == resultCode)) {
			// returning from the forgot-password page keeps this page open
		} else if (requestCode == TO_SUBJECT
				&& resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * The user's menstrual fields are overwritten with the locally stored values, where any are
	 * stored, before the upload.
	 */
	public void uploadMenstrualInfo(final UserInfoBean user) {
		int duration = App.getSharedPreferencesUtil().getValue(
				"mentruation_days", 0);
		int cycle = App.getSharedPreferencesUtil().getValue(
				"mentruation_interval_day", 0);
		String date = App.getSharedPreferencesUtil().getValue(
				"mentruation_start_day", "");

		if (!TextUtils.isEmpty(date)) {
			user.setStartMentrualTime(date);
		}
		if (duration > 0) {
			user.setMentrualDays(duration);
		}
		if (cycle > 0) {
			user.setMentralPeriod(cycle);
		}

		GlobalManager
				.getManager()
				.getRequestClient()
				.modifyUserInfo(user, IRequestClient.ModifyUserInfoType.modifyMantrual,
						new IRequestClient.RequestListener() {
							@Override
							public void onRequestSucceed(Object object) {
								MyLog.i("msg = " + object.toString());
								int duration = user.getMentrualDays();
								if (duration > 0) {
									App.getSharedPreferencesUtil().setValue(
											"mentruation_days", duration);
								}
								int cycle = user.getMentralPeriod();
								if (cycle > 0) {
									App.getSharedPreferencesUtil().setValue(
											"mentruation_interval_day", cycle);
								}
								String date = user.getStartMentrualTime();
								if ((!TextUtils.isEmpty(date))
										&& (!date.equals("null"))) {
									App.getSharedPreferencesUtil().setValue(
											"mentruation_start_day", date);
								}
								sp.setValue(
										"user_update_select_data",
										true);
							}

							@Override
							public void onRequestFailed(int errorNo,
									String strMsg) {
								MyLog.i("strMsg = " + strMsg);
								sp.setValue(
										"user_update_select_data",
										false);
							}
						});

		// The paper and weight syncs start right after the upload request is sent, without waiting
		// for its result.
		GlobalManager.getManager().getPaperDao()
				.syncData(user.getUserId(), user.getToken());
		WeightRecordDao.syncData(user.getUserId(), user.getToken());
	}

	@Override
	public void onLoginSuccessful(final String sign, String platform,
			String openid, String avatarUrl) {
		if (pd != null) {
			pd.show();
		}
			GlobalManager
					.getManager()
					.getRequestClient()
					.newLoginWithThirdParty(platform, openid, avatarUrl, sign,
							new IRequestClient.RequestListener() {
								@Override
								public void onRequestSucceed(Object object) {
									if (pd != null) {
										pd.dismiss();
									}

									loginSucceed(object);
								}

								@Override
								public void onRequestFailed(int errorNo,
										String strMsg) {
									MyLog.i("errorNo" + errorNo + "strMsg ="
											+ strMsg);
									if (pd != null) {
										pd.dismiss();

									}
									UIUtils.showCustomDialog(
											LoginWithPwdActivity.this,
											MyLog.isDebuging() ? ("" + errorNo + ":" + strMsg)
													: getString(R.string.warning_for_login_fail));
								}
							});

	}

	@Override
	public void onLoginFail(String error) {
		// The error text from the handler is not shown; the user always sees the fixed failure
		// message.
		UIUtils.showCustomDialog(this,
				getString(R.string.warning_for_login_fail));

	}

}
