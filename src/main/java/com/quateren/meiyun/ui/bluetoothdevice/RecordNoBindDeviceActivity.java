/*
 * Acts as the entry screen for recording temperature without a bound device. Its handlers open a
 * purchase page, a device reading, batch hand entry, help pages and the data chart. The device
 * button goes through checkLoginBeforeRecordAlert. For a guest with no nonzero temperature today,
 * that method first offers login or carrying on without it. When login returns RESULT_OK,
 * onActivityResult opens the device reading screen and closes this one. showTempDialog saves one
 * temperature for today straight to storage.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.main.QuestionActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class RecordNoBindDeviceActivity extends BaseDeviceActivity {

	private View gotoView;
	private View recordView;
	private View bindView;
	private TextView tv_bind_or_record;
	private ImageView imageView_back;
	private String templetrueUnit;
	private int PERIOD_MAX_DAY = 43;
	private int PERIOD_MIN_DAY = 34;
	private UserInfoBean user;
	/**
	 * Request code for the login screen, checked in onActivityResult.
	 */
	private int LOGIN_SUCCESS = 1;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_bind_device_record);
	}

	@Override
	protected void initView() {
		user = GlobalManager.getManager().getUserInfoBean();
		gotoView = findViewById(R.id.ll_buy_hardware_activity_temp);
		recordView = findViewById(R.id.tv_mantral_record);
		bindView = findViewById(R.id.iv_device);
		tv_bind_or_record = (TextView) findViewById(R.id.tv_bind_or_record);
		imageView_back = (ImageView) findViewById(R.id.iv_back_btn);
		templetrueUnit = getString(R.string.temperlature_unit_text);
	}

	@Override
	protected void setListener() {
		gotoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					Uri uri = Uri.parse("bbs.vendor.example/index.php/api/vendor/crowdfunding");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (ActivityNotFoundException exception) {
					startActivity(new Intent(RecordNoBindDeviceActivity.this, CrowdfundingActivity.class));
					exception.printStackTrace();
				}
			}
		});
		bindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Type 0 chooses the device-reading branch.
				checkLoginBeforeRecordAlert(0);
			}
		});
		recordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(RecordNoBindDeviceActivity.this, "Click_Record_TemperatureByHand");
				// Started without a request code, so the RESULT_OK set by the batch screen is not
				// delivered here.
				startActivity(new Intent(RecordNoBindDeviceActivity.this, RecordMoreTempActivity.class));
			}
		});
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.record_more_temp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RecordNoBindDeviceActivity.this, QuestionActivity.class);
				intent.putExtra("title", getString(R.string.basic_temp_pregnant));
				startActivity(intent);
			}
		});
		findViewById(R.id.questionActivity).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecordNoBindDeviceActivity.this, QuestionActivity.class));

			}
		});
		tv_bind_or_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NewDataLineActivity.jumptoNewDataLineActivity(RecordNoBindDeviceActivity.this, 0);
			}
		});
	}

	/**
	 * Type 1 leads to the hand-entry dialog and any other type to the device reading screen. The
	 * login prompt appears only for a guest whose record for today is missing or has a temperature
	 * of 0. Its right button runs the same action without logging in, and its left button opens
	 * login for a result.
	 */
	private void checkLoginBeforeRecordAlert(final int type) {
		
		UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
		String uid;
		if (user != null) {
			uid = user.getUserId();
		} else {
			uid = GlobalManager.getManager().getDeviceUuid();
		}
		// Today's record is looked up under the user id, or under the device UUID when there is no
		// user.
		DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getToday());
		
		if((user == null) && (dataRecord == null || dataRecord.getBbt() == 0)){
				UIUtils.builderAlert(this, getString(R.string.bluetooth_alert_title), 
					getString(R.string.add_credit_prompt), 
					getString(R.string.fast_login), 
					getString(R.string.give_up_credit), new UIUtils.AlertClickListener() {

						@Override
						public void onRightButtonClick() {
							if (type == 1) {
								// 手动补录没有蓝牙，直接添加记录，获取数据
								showTempDialog();
							} else {
								// 开始蓝牙记录
								startRecordtempUI();
							}
						}

						@Override
						public void onLeftButtonClick() {
							Intent intent1 = new Intent(
									RecordNoBindDeviceActivity.this,
									NewVerificationCodeLoginActivity.class);
							startActivityForResult(intent1, LOGIN_SUCCESS);
						}
					});
		} else {
			if (type == 1) {
				// 手动补录没有蓝牙，直接添加记录，获取数据
				showTempDialog();
			} else {
				// 开始蓝牙记录
				startRecordtempUI();
			}
		}
	}

	private void startRecordtempUI() {
		Intent intent1 = new Intent(RecordNoBindDeviceActivity.this, NewReadDeviceActivity.class);
		intent1.putExtra("bluetooth_device_address_bind_from", "record");
		startActivity(intent1);
	}

	/**
	 * Shows a picker for today. On selection, the value goes into the result intent as the string
	 * extra "temp" with result code 2, not RESULT_OK. Today's record is then created if it is
	 * missing, and only in that case is today_add_credit set. The temperature is saved at once, a
	 * logged-in user is given credit, and the screen finishes.
	 */
	private void showTempDialog() {
		MobclickAgent.onEvent(this, "Record_TemperatureByHand");
		UIUtils.setTemplatureAlert(this, TimeUtil.getTodayStr(), new UIUtils.OnFinishSelected() {

			@Override
			public void onSelected(float temp) {
				Intent intent = new Intent();
				intent.putExtra("temp", "" + temp);
				MyLog.i("temp" + temp);
				setResult(2, intent);

				Date today = TimeUtil.getToday();
				UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
				String userId;
				if (user != null) {
					userId = user.getUserId();
				} else {
					userId = GlobalManager.getManager().getDeviceUuid();
				}
				DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userId, today);
				if (dataRecord == null) {
					App.getSharedPreferencesUtil().setValue("today_add_credit", true);
					MyLog.i("add_credit =" + String.valueOf("today_add_credit"));
					dataRecord = new DataRecord(userId, today);
				}
				dataRecord.setBbt(temp);
				GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
				if (user != null) {
					GlobalManager.getManager().getCreditOperate().addCredit(user, TimeUtil.format(dataRecord.getRecordDate()));
				}

				finish();

			}
		});
	}

	/**
	 * A one-button message dialog whose OK handler does nothing.
	 */
	private void courageTestAlert() {
		MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.setMsg(getString(R.string.recording_hint_popwindow)).setPositiveButton(getString(R.string.alert_btn_ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login that returns RESULT_OK moves on. A cancelled login leaves this screen open.
		if(requestCode == LOGIN_SUCCESS){
			if(resultCode == RESULT_OK){
				// 开始蓝牙记录
				Intent intent1 = new Intent(
						RecordNoBindDeviceActivity.this,
						NewReadDeviceActivity.class);
				intent1.putExtra("bluetooth_device_address_bind_from",
						"record");
				startActivity(intent1);
				finish();
			}
		}
		
	}
	
}
