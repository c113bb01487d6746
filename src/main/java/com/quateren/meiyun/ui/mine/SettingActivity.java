/*
 * Settings screen whose rows each open another screen; several rows first check GlobalManager's
 * current user and send a logged-out user to login instead. A user check done once in onCreate
 * hides the logout, change-password and bind-phone rows when nobody is logged in. Otherwise it
 * shows either bind-phone or change-password, depending on whether a phone is stored. It also
 * shows the app version and asks the request client whether an update exists. Logout first uploads
 * any data records still waiting to be sent, then calls loginOut whether that upload succeeds or
 * fails.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.TestRequestActivity;
import com.quateren.meiyun.utils.DeviceCommon;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SelfUpdateCheck;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingActivity extends BaseActivity {
	/**
	 * Set to a fixed placeholder and made unclickable when no user is logged in.
	 */
	private TextView address_text;
	private int reauestcode = 1;
	private TextView update_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitlebar();
		
		address_text = (TextView) findViewById(R.id.address_text);
		findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address list needs a user, so without one the verification-code login screen
				// opens instead.
				if (GlobalManager.getManager().getUserInfoBean() == null) {
					startActivity(new Intent(SettingActivity.this,
							NewVerificationCodeLoginActivity.class));
				} else {
					Intent intent = new Intent(SettingActivity.this,
							AddressListManagerActivity.class);
					intent.putExtra("fromSetting", true);
					startActivity(intent);
				}

			}
		});
		

        findViewById(R.id.ll_copyright_item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	Intent intent = new Intent(SettingActivity.this,WebActivity.class);
            	// web_type is the only thing that differs between the three WebActivity launches:
            	// 1 here, 0 for about-us and 2 for the user guide.
            	intent.putExtra("web_type", 1);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	startActivity(intent);
            }
        });
        findViewById(R.id.ll_aboutus_item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// When MyLog.isDebuging() returns true, the about-us row opens the request test
            	// screen instead of the web page.
            	if(MyLog.isDebuging()){
					 Intent intent = new Intent(SettingActivity.this,
							 TestRequestActivity.class);
					 startActivity(intent);
				}else{
            	Intent intent = new Intent(SettingActivity.this,WebActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	intent.putExtra("web_type", 0);
            	startActivity(intent);
				}
            }
        });
        //用户指导网址
        findViewById(R.id.ll_user_guide_item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	Intent intent = new Intent(SettingActivity.this,WebActivity.class);
            	intent.putExtra("web_type", 2);
            	startActivity(intent);
            }
        });
		findViewById(R.id.ll_gesture_item).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
					      if (GlobalManager.getManager()
								.getUserInfoBean() != null) {
					    	  Intent intent = new Intent(SettingActivity.this,PasswordMgrActivity.class);
					    	  intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    	  startActivity(intent);
					      }else{
					    	  // Logged-out users go to the inherited login launcher, tagged with
					    	  // MyConstants.from_gesture_pwd to mark this row as the origin.
					    	  startLoginPage(MyConstants.from_gesture_pwd);
					      }
					}
				});
		findViewById(R.id.ll_rebind_device).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
                        MobclickAgent.onEvent(SettingActivity.this,"Click_RebindAgain");
						// Rebinding waits for confirmation; only the right button acts, and the
						// left listener is empty.
						UIUtils.builderAlert(
								SettingActivity.this,
								SettingActivity.this
										.getString(R.string.bluetooth_alert_title),
								SettingActivity.this
										.getString(R.string.remove_bind_prompt),
								SettingActivity.this
										.getString(R.string.consider),
								SettingActivity.this
										.getString(R.string.alert_btn_ok),
								new UIUtils.AlertClickListener() {
									@Override
									public void onRightButtonClick() {
										// The saved device address is cleared before the BLE
										// service disconnects and closes. NewReadDeviceActivity
										// then gets the extra "setting" to mark where the bind
										// started.
										App.getSharedPreferencesUtil().setValue("bluetooth_device_address","");
										GlobalManager.getManager()
												.getBleService()
												.disConnectDevice();
										GlobalManager.getManager()
												.getBleService().closeDevice();
										Intent i = new Intent(
												SettingActivity.this,
												NewReadDeviceActivity.class);
										i.putExtra(
												"bluetooth_device_address_bind_from",
												"setting");
										startActivity(i);
									}

									@Override
									public void onLeftButtonClick() {

									}
								});
					}
				});
		final View logoutView = findViewById(R.id.tv_logout);
		logoutView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						createLogoutDialog();
					}
				});
		final View bindView = findViewById(R.id.ll_bind_number_item);
		bindView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						 startActivity(new Intent(SettingActivity.this, BindPhoneActivity.class));
					}
				});
		final View changeView = findViewById(R.id.ll_change_pwd_item);
		// Read once here, so the row visibility below reflects the login state at creation;
		// neither onNewIntent nor onResume recomputes it.
		final UserInfoBean user = GlobalManager.getManager()
				.getUserInfoBean();
		changeView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
					}
				});
		if (user == null) {
			logoutView.setVisibility(View.GONE);
			changeView.setVisibility(View.GONE);
			bindView.setVisibility(View.GONE);
			address_text.setText("未填写");
			address_text.setClickable(false);
		} else {
			// A phone counts as missing when it is empty or is the literal string "null". In that
			// case bind-phone is shown and change-password hidden; otherwise it is the reverse.
			if (TextUtils.isEmpty(user.getPhone())||user.getPhone().equals("null")) {
				bindView.setVisibility(View.VISIBLE);
				TextView textView = (TextView) findViewById(R.id.tv_phone_number);
				textView.setText(user.getPhone());
				changeView.setVisibility(View.GONE);
			} else {
				bindView.setVisibility(View.GONE);
				changeView.setVisibility(View.VISIBLE);
			}
		}

		
		String ver = DeviceCommon.getAppVersion(activity);
		((TextView) findViewById(R.id.setting_version)).setText(ver);
		findViewById(R.id.check_new_version).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getInstance is first given the application object, and the no-argument
				// getInstance is then used to run update.
				SelfUpdateCheck.getInstance(App.getApp());
				SelfUpdateCheck.getInstance().update();
			}
		});
		update_btn = (TextView) findViewById(R.id.update_btn);
		// The result object is cast to Boolean, and true reveals update_btn; a failed request
		// leaves its visibility unchanged.
		GlobalManager.getManager().getRequestClient().getUpdateVersion(ver, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object object) {
				Boolean need = (Boolean) object;
				if(need){
					update_btn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onRequestFailed(int code, String error) {
				
			}
		});


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	private void createLogoutDialog(){
		final MyAlertDialog dialog = new MyAlertDialog(this);
		// The cancel label sits on the positive button with no listener, while the logout action
		// is on the negative button labelled complete.
		dialog.builder()
				.setTitle(getString(R.string.warm_prompt))
				.setMsg(getString(R.string.exit_login))
				.setPositiveButton(getString(R.string.cancel),
						null)
				.setNegativeButton(getString(R.string.complete),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								showProgerss();
								UserInfoBean userInfoBean =GlobalManager.getManager().getUserInfoBean();
								if(userInfoBean!=null){
									// Records still needing upload are sent before logout; a null
									// or empty list goes straight to loginOut.
									List<DataRecord> datas = GlobalManager.getManager().getUserDataMgr().getAllNeedUploadDataRecord(userInfoBean);
									if(datas==null||datas.size()==0){
										loginOut();
									}else{
									GlobalManager.getManager().getRequestClient().uploadDailyPhysiology(userInfoBean, datas, new IRequestClient.RequestListener() {
										
										@Override
										public void onRequestSucceed(Object object) {
											MyLog.i("upload record success ="+object);
											// The string form of the success result is stored as
											// "upload_version" before logging out.
											App.getSharedPreferencesUtil().setValue("upload_version",object.toString());
											loginOut();
										}
										
										@Override
										public void onRequestFailed(int code, String error) {
											// A failed upload is only logged, and logout proceeds
											// regardless.
											MyLog.i("upload record fail code ="+code+", error="+error);
											loginOut();
										}
									});
									}
								}

							}
						});
		dialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the inherited pd dialog, if one exists, when the activity stops.
		if (pd != null)
			pd.dismiss();
	}

	private void initTitlebar() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText(getString(R.string.mine_item_setting));
		View backView = findViewById(R.id.iv_back_btn);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void onResume() {
	    super.onResume();
	    // The same page name is passed to onPageStart and onPageEnd so the analytics agent can
	    // pair them.
	    String className = "系统设置";
	    MobclickAgent.onPageStart(className);
	}
	
	public void onPause() {
	    super.onPause();
	    String className = "系统设置";
	    MobclickAgent.onPageEnd(className);
	}

}
