/*
 * Lets the user edit menstrual settings (start date, period length, cycle length) and profile
 * items (height, age, weight, birthday) on one screen. The three menstrual values are loaded from
 * SharedPreferences into the fields startTime, days and peroid, changed only in memory by the
 * picker dialogs, and written out when the user leaves through the back button or system back. On
 * leaving, saveMentrualInfoByUserSet stores them in preferences, sends them to the server when a
 * user bean exists, marks the start day through DataRecordDao and then finishes. Profile edits
 * instead go through modifyUserInfo right away, and all their picker popups share one PopupWindow.
 */
package com.quateren.meiyun.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.DataRecordDao.RecordSaveState;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient.ModifyUserInfoType;
import com.quateren.meiyun.engine.api.IRequestClient.RequestListener;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.ScreenInfo;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.utils.UIUtils.RecordTempAlertListener;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.MySlipSwitch;
import com.quateren.meiyun.view.MySlipSwitch.OnSwitchListener;
import com.quateren.meiyun.view.WheelMain;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

public class MentrualDaysActivity extends BaseActivity {

	private TextView mine_tv_start_time_value;//开始时间
	private TextView mine_tv_continue_time_value;//经期持续时间
	private TextView mine_tv_period_interval_value;//经期间隔
	
	private ImageView iv_back_btn;
	/**
	 * Mirrors the "mentrual_regular" preference. It is read once in onCreate and kept in step with
	 * the preference by the switch listener.
	 */
	private boolean isShowAlarm;
	/**
	 * Working copies of the menstrual settings. The pickers change them and
	 * saveMentrualInfoByUserSet persists them.
	 */
	String startTime = null;
	int peroid = 0;
	int days = 0;
	
	private TextView tv_height,tv_weight,tv_age,mine_tv_birthday;
	private SharedPreferencesUtil sp;
	private MySlipSwitch switchBtn;
	/**
	 * Created lazily by whichever profile picker opens first, then reused. Each picker replaces
	 * its content before showing it.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout mine_rl_birthday;
	
	private UserInfoBean user = null;
	
	/**
	 * Bounds for the cycle-length picker. The upper bound is exclusive, so the wheel offers 15 to
	 * 60 days.
	 */
	private int PERIOD_MIN_DAY = 15;//经期最小天数
	private int PERIOD_MAX_DAY = 61;//经期最大天数
	private int PERIOD_DEFAULT_DAY = 28;//经期默认天数
	
	/**
	 * Bounds for the period-length picker. The upper bound is exclusive, so the wheel offers 3 to
	 * 15 days.
	 */
	private int max_interval = 16;//月经最大持续时间
	private int min_interval = 3;//月经最小持续时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mentural_days);
		user = GlobalManager.getManager().getUserInfoBean();
		sp = App.getSharedPreferencesUtil();
		// Defaults to regular (true) when the preference has never been stored.
		isShowAlarm = sp.getValue("mentrual_regular", true);
		initView();
		initData();
		initListener();
	}

	public void initView() {
		mine_tv_start_time_value = (TextView) findViewById(R.id.mine_tv_start_time_value);
		mine_tv_continue_time_value = (TextView) findViewById(R.id.mine_tv_continue_time_value);
		mine_tv_period_interval_value = (TextView) findViewById(R.id.mine_tv_period_interval_value);
		mine_tv_birthday = (TextView) findViewById(R.id.mybirthday);
		mine_rl_birthday = (RelativeLayout) findViewById(R.id.birthday);
		
		iv_back_btn = (ImageView) findViewById(R.id.iv_back_btn);
		switchBtn =(MySlipSwitch)findViewById(R.id.switch_btn_mentrual_day);
		switchBtn.setImageResource(R.drawable.ic_menstrual_new_start, R.drawable.image_remender_close,
				R.drawable.switch_button);
		switchBtn.setSwitchState(isShowAlarm);
		
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		
		// Weight falls back in order: the first weight record, then the user bean's weight, then
		// the "not recorded" text. The bean's weight is truncated to int before the zero test, so
		// a stored 0.4 also shows "未记录".
		WeightRecord weightRecord = WeightRecordDao.getFirstData();
		if(weightRecord != null){
			tv_weight.setText(weightRecord.getWeight()+"kg");
		}else{
			if(user != null){
				tv_weight.setText((int)user.getWeight() == 0 ? "未记录":user.getWeight()+"kg");
			}else{
				tv_weight.setText("未记录");
			}
		}
		
		// A stored preference of 0 means unset, so the user bean value is shown instead. The same
		// pattern is used for age, and for birthday with an empty string.
		int userHeight = sp.getValue("user_height", 0);
		if(userHeight != 0){
			tv_height.setText(userHeight+"cm");
		}else{
			if(user != null){
				tv_height.setText(user.getHeight() == 0 ? "未记录":user.getHeight()+"cm");
			}else{
				tv_height.setText("未记录");
			}
		}
		
		int userAge =  sp.getValue("user_age", 0);
		if(userAge != 0){
			tv_age.setText(userAge+"");
		}else{
			if(user != null){
				tv_age.setText(user.getAge() == 0 ? "未记录":user.getAge()+"");
			}else{
				tv_age.setText("未记录");
			}
		}
		
		String userBirthDay = sp.getValue("user_birthday", "");
		if(!TextUtils.isEmpty(userBirthDay)){
			mine_tv_birthday.setText(userBirthDay);
		}else{
			if(user != null){
				mine_tv_birthday.setText(TextUtils.isEmpty(user.getBirthday()) ? "未记录":user.getBirthday());
			}else{
				mine_tv_birthday.setText("未记录");
			}
		}
	}

	public void initListener() {
		mine_tv_start_time_value.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeAlert(MentrualDaysActivity.this.getString(R.string.start_time), mine_tv_start_time_value);
			}

		});
		mine_tv_continue_time_value.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 makes the dialog's confirm button write the chosen value into days. Type
				// 0, used below, writes it into peroid.
				setMentrualIntervalAlert(MentrualDaysActivity.this.getString(R.string.end_time), max_interval, min_interval,
						mine_tv_continue_time_value, 1);
			}

		});
		mine_tv_period_interval_value.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setMentrualIntervalAlert(MentrualDaysActivity.this.getString(R.string.peroid_interval), PERIOD_MAX_DAY, PERIOD_MIN_DAY,
						mine_tv_period_interval_value, 0);
			}

		});

		iv_back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving also calls finish(), so this button both persists the settings and closes
				// the screen.
				saveMentrualInfoByUserSet();
			}

		});
		
		findViewById(R.id.rl_age).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Age and height share one picker method. The argument picks the mode: 1 for age,
				// 0 for height.
				selectHeightAlert(1);
			}
		});
		
		findViewById(R.id.rl_height).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MentrualDaysActivity.this, "my_data_weight");
				selectHeightAlert(0);
			}
		});
		
		findViewById(R.id.rl_weight).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MentrualDaysActivity.this, "my_data_temperature");
				initWeightAlert();
			}
		});
		
		mine_rl_birthday.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectBirthAlert();
			}
		});
		
		// The switch only updates the preference and the field. The regular flag is not part of
		// the server request made on save.
		switchBtn.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					isShowAlarm = true;
					sp.setValue("mentrual_regular", true);

					MobclickAgent.onEvent(MentrualDaysActivity.this, "CLick_Record_RegularMenstruation");
				} else {
					isShowAlarm = false;
					sp.setValue("mentrual_regular", false);
					
					MobclickAgent.onEvent(MentrualDaysActivity.this, "Click_Record_IrregularMenstruation");
				}

			}
		});
		
	}

	public void initData() {
		// When nothing is stored, the defaults are a 28-day cycle, a 5-day period and an empty
		// start date.
		peroid = sp.getValue("mentruation_interval_day", PERIOD_DEFAULT_DAY);
		days = sp.getValue("mentruation_days", 5);
		startTime = sp.getValue("mentruation_start_day","");
		mine_tv_start_time_value.setText(startTime);
		mine_tv_continue_time_value.setText(days+getString(R.string.day));
		mine_tv_period_interval_value.setText(peroid+getString(R.string.day));

	}

	private void showTimeAlert(String title,final TextView showView) {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview, this);
		wheelMain.screenheight = screenInfo.getHeight();
		
		Calendar calendar = Calendar.getInstance();
		// The date wheel opens on the date parsed from the current startTime. Calendar.MONTH is
		// zero-based and is passed to the picker unchanged.
		Date date = TimeUtil.getDateFromString(startTime);
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		
		MyAlertDialog dialog = new MyAlertDialog(this).builder()
				.setTitle(title).setView(timepickerview).setCanceledOnTouchOutside(false)
				.setNegativeButton(getString(R.string.first_set_period_commit), new OnClickListener() {

					@Override
					public void onClick(View v) {
						showView.setText(wheelMain.getTime());
						startTime = wheelMain.getTime();
						
						// Confirming a new start date resets the period length to 5 and the cycle
						// to the default 28, both on screen and in the fields. Any earlier picks
						// in this session are therefore discarded.
						days = 5;
						mine_tv_continue_time_value.setText(days+getString(R.string.text_day));
						
						peroid = PERIOD_DEFAULT_DAY;
						mine_tv_period_interval_value.setText(peroid+getString(R.string.text_day));
					}
				});
		dialog.show();
	}
	
	private void setMentrualIntervalAlert(String title,final int maxNumber,final int minNumber,
			final TextView showView,final int type){
		View view = LayoutInflater.from(this).inflate(R.layout.menstruation_dialog, null);
		
		final WheelView leftView = (WheelView)view.findViewById(R.id.leftWv);
		
		// The array holds minNumber through maxNumber-1, so wheel index i maps to left[i]. For the
		// cycle, 15..61 gives 46 entries (15 to 60). For the period, 3..16 gives 13 entries (3 to
		// 15). The adapter uses the same inclusive range, so its indexes match.
		final Integer[] left = new Integer[maxNumber-minNumber];
		for(int i = minNumber;i < maxNumber;i++){
			left[i-minNumber] = i;
		}			
		leftView.setViewAdapter(new NumericWheelAdapter(this,minNumber,maxNumber - 1));
		leftView.setCyclic(true);
		// The wheel always opens on the default rather than the current value. Type 0 selects
		// 28-15=13, which shows 28. Type 1 selects 5-3=2, which shows 5.
		leftView.setCurrentItem((type == 0) ? (PERIOD_DEFAULT_DAY - minNumber) : (5 - minNumber));

		MyAlertDialog dialog = new MyAlertDialog(this).builder()
				.setTitle(title).setView(view).setCanceledOnTouchOutside(false)
				.setNegativeButton(getString(R.string.first_set_period_commit), new OnClickListener() {

					@Override
					public void onClick(View v) {
						showView.setText(String.valueOf(left[leftView.getCurrentItem()])+	getString(R.string.text_day));
						App.getSharedPreferencesUtil();
						int text = left[leftView.getCurrentItem()];
						// Only the in-memory field changes here. Nothing is persisted until the
						// screen is left.
						if (type == 1) {
							days = text;
						} else {
							peroid = text;
						}
						
					}
				});
		dialog.show();
	}
	
	/**
	 * 保存月经信息
	 */
	public void saveMentrualInfoByUserSet(){
		// Preferences are written first, so the local settings are kept whether or not the server
		// request below succeeds.
		MyLog.i("startTime ="+startTime+",days= "+days+",peroid ="+peroid);
		sp.setValue("mentruation_start_day", startTime);
		sp.setValue("mentruation_interval_day", peroid);
		sp.setValue("mentruation_days", days);
		
		// Records are keyed by the device UUID unless a user bean exists, in which case the user
		// id is used.
		String uid = GlobalManager.getManager().getDeviceUuid();
		if(user != null){
			// The shared user bean is updated before the request, so it holds the new values even
			// if the request fails.
			user.setStartMentrualTime(startTime);
			user.setMentrualDays(days);
			user.setMentralPeriod(peroid);
			uid = user.getUserId();
			//保存信息
			GlobalManager.getManager().getRequestClient().modifyUserInfo(user, ModifyUserInfoType.modifyMantrual, new RequestListener() {
				
				@Override
				public void onRequestSucceed(Object obj) {
					// On success the preferences are rewritten from the bean. A value is written
					// only when the count is positive or the start time is non-empty and not the
					// literal "null".
					MyLog.i("msg = "+obj.toString());
					int auntCycle = user.getMentrualDays();
					if(auntCycle > 0){
						App.getSharedPreferencesUtil().setValue("mentruation_days", auntCycle);
					}
					
					int menstrualCycle = user.getMentralPeriod();
					if(menstrualCycle > 0){
						App.getSharedPreferencesUtil().setValue("mentruation_interval_day", menstrualCycle);
					}
					
					String auntStartTime = user.getStartMentrualTime();
					if(!TextUtils.isEmpty(auntStartTime) && !auntStartTime.equals("null")){
						App.getSharedPreferencesUtil().setValue("mentruation_start_day", auntStartTime);
					}
					// Records whether the last menstrual upload succeeded: true here, false in
					// onRequestFailed.
					App.getSharedPreferencesUtil().setValue("user_update_select_data", true);
				}
				
				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					MyLog.i("strMsg = "+strMsg);
					App.getSharedPreferencesUtil().setValue("user_update_select_data", false);
				}
			});
		}
		MyLog.i("经期是否规律 = "+sp.getValue("mentrual_regular", true));
		// This record is built and marked whether or not a user bean exists. It carries the chosen
		// start date and cycle length.
		DataRecord dataRecord = new DataRecord(uid,startTime);
		dataRecord.setMenstrualCycle(peroid);
		dataRecord.setAuntStartTime(startTime);
		DataRecordDao.markAuntDay(dataRecord, RecordSaveState.mentrual_come_deselect);
		// Static flags raised so that code reading MyConstants can tell the menstrual data
		// changed.
		MyConstants.userManstrualInfoChanged = true;
		MyConstants.userChangedMenstrualDate = true;
		finish();
	}
	
	//初始化体重窗口
	public void initWeightAlert(){
		if(popupWindow == null){
			popupWindow = new PopupWindow(this);
			
		}
		// The right button returns the entered weight as a string. It is shown with "kg" and sent
		// to the server, but unlike height and age it is not stored in preferences here.
		UIUtils.initWeightAlert(popupWindow,this, new RecordTempAlertListener() {
			
			@Override
			public void onRightButtonClickListener(String temperature) {
				//保存数据
				tv_weight.setText(temperature+"kg");
				modifyUserInfo(ModifyUserInfoType.modifyWeight, temperature);
				
				
			}
			
			@Override
			public void onLeftButtonClickListener() {
				
			}
		});
		
	}
	
	//选择年龄　//身高
	private void selectHeightAlert(final int type){
		if(popupWindow == null){
			popupWindow = new PopupWindow(this);
		}
		
		View view = View.inflate(this, R.layout.view_select_height_alert, null);
		final WheelView mViewProvince = (WheelView) view.findViewById(R.id.wheel_provice);
		TextView tv_close = (TextView) view.findViewById(R.id.tv_close_select);
		TextView tv_complet = (TextView) view.findViewById(R.id.tv_comple_select);
		
		// Height mode offers 30 to 242 cm and starts at index 130, which is 160 cm. Age mode
		// offers 15 to 100 and starts at index 11, which is 26.
		if(type == 0){
			view.findViewById(R.id.tv_unit).setVisibility(View.VISIBLE);
			mViewProvince.setViewAdapter(new NumericWheelAdapter(this, 30, 242));
			mViewProvince.setCurrentItem(130);
		}else{
			view.findViewById(R.id.tv_unit).setVisibility(View.INVISIBLE);
			mViewProvince.setViewAdapter(new NumericWheelAdapter(this, 15, 100));
			mViewProvince.setCurrentItem(11);
		}
		// The wheel is cyclic, so scrolling past either end wraps around to the other.
		mViewProvince.setCyclic(true);
		mViewProvince.setLabel(null);
		
		tv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		
		
		tv_complet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type == 0){
					// The index is turned back into a value by adding the adapter's minimum (30
					// for height, 15 for age). The preference is saved before the request, so it
					// keeps the new value even if the upload fails.
					int result = mViewProvince.getCurrentItem()+30;
					tv_height.setText(result+"cm");
					sp.setValue("user_height", result);
					modifyUserInfo(ModifyUserInfoType.modifyHeight, String.valueOf(result));
					
				}else{
					int result = mViewProvince.getCurrentItem()+15;
					tv_age.setText(String.valueOf(result));
					sp.setValue("user_age", result);
					modifyUserInfo(ModifyUserInfoType.modifyAge, String.valueOf(result));
				}
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
			
		UIUtils.initPopupWindow(popupWindow, view);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}
	
	private void selectBirthAlert(){
		if(popupWindow == null){
			popupWindow = new PopupWindow(this);
		}
		
		View view = View.inflate(this, R.layout.view_popupwindow_select_address, null);
		final WheelView mViewProvince = (WheelView) view.findViewById(R.id.wheel_provice);
		final WheelView mViewCity = (WheelView) view.findViewById(R.id.wheel_city);
		final WheelView mViewDistrict = (WheelView) view.findViewById(R.id.wheel_district);
		// Only the year and month wheels are used. The third wheel of the shared layout is hidden.
		mViewDistrict.setVisibility(View.GONE);
		TextView tv_close = (TextView) view.findViewById(R.id.tv_close_select);
		TextView tv_complet = (TextView) view.findViewById(R.id.tv_comple_select);
		
		// The app state selects the year range. State 0 offers currentYear-55 to currentYear-12,
		// which is 44 years. Any other state offers currentYear-50 to currentYear-18, which is 33
		// years. The array sizes match these counts exactly.
		int appState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		MyLog.i("currentYear:"+currentYear);
		final String birthYear[];
		if(appState == 0){
			//当前年份减55到减12
			birthYear = new String[44];
			for (int i = (currentYear - 55),j=0; i <= currentYear - 12; i++,j++) {
				birthYear[j] = (i)+ " 年";
			}
		}else{
			//当前年份减50到减18
			birthYear = new String[33];
			for (int i = (currentYear - 50),j=0; i <= currentYear - 18; i++,j++) {
				birthYear[j] = (i)+ " 年";
			}
		}
		
		final String[] birthMonth = new String[12];
		for (int i = 1; i < 13; i++) {
			birthMonth[i-1] = i + " 月";
		}
		
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, birthYear));
		mViewProvince.setCyclic(false);
		mViewProvince.setLabel(null);
		// Both defaults land on currentYear-20: index 35 from currentYear-55, or index 30 from
		// currentYear-50.
		if(appState == 0){
			mViewProvince.setCurrentItem(35);
		}else{
			mViewProvince.setCurrentItem(30);
		}
	
		
		//月
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, birthMonth));
		mViewCity.setCyclic(true);
		mViewCity.setLabel(null);
		mViewCity.setCurrentItem(5);
		tv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		
		tv_complet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result joins the two labels with a space, for example "<year> 年 6 月". This
				// string is shown, stored and uploaded as the birthday.
				String result = birthYear[mViewProvince.getCurrentItem()]+ " "+ birthMonth[mViewCity.getCurrentItem()];
				mine_tv_birthday.setText(result);
				sp.setValue("user_birthday", result);
				modifyUserInfo(ModifyUserInfoType.modifyBirthDay, result);
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				
			}
		});
			
		
		UIUtils.initPopupWindow(popupWindow, view);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}
	
	//修改userinfo 修改身高，体重，年龄，生日
	private void modifyUserInfo(final ModifyUserInfoType infoType,final String info){
		// A clone of the user bean is changed and sent, so the shared bean is updated only in
		// onRequestSucceed. If there is no user bean, nothing is sent and no prompt appears.
		UserInfoBean tempUser = this.user;
		try {
			if(tempUser !=null){
				tempUser = (UserInfoBean)user.clone();
				if(infoType == ModifyUserInfoType.modifyAge){
					// Age and height are parsed with Integer.valueOf and weight with
					// Float.valueOf. Only CloneNotSupportedException is caught below; in that case
					// the stack trace is printed and no request is made.
					tempUser.setAge(Integer.valueOf(info));
				}else if(infoType == ModifyUserInfoType.modifyHeight){
					tempUser.setHeight(Integer.valueOf(info));
				}else if(infoType == ModifyUserInfoType.modifyWeight){
					tempUser.setWeight(Float.valueOf(info));
				}else if(infoType == ModifyUserInfoType.modifyBirthDay){
					tempUser.setBirthday(info);
				}
				
				
				GlobalManager.getManager().getRequestClient().modifyUserInfo(tempUser, infoType, new RequestListener() {
					
					@Override
					public void onRequestSucceed(Object obj) {
						// After a successful upload the real bean and the label are both updated
						// from the same string. Failure only shows a prompt, and the label keeps
						// whatever the picker already set.
						if(infoType == ModifyUserInfoType.modifyAge){
							user.setAge(Integer.valueOf(info));
							tv_age.setText(info);
						}else if(infoType == ModifyUserInfoType.modifyHeight){
							user.setHeight(Integer.valueOf(info));
							tv_height.setText(info+"cm");
						}else if(infoType == ModifyUserInfoType.modifyWeight){
							user.setWeight(Float.valueOf(info));
							tv_weight.setText(info+"kg");
						}else if(infoType == ModifyUserInfoType.modifyBirthDay){
							user.setBirthday(info);
							mine_tv_birthday.setText(info);
						}
						
						UIUtils.showPrompt("设置成功", MentrualDaysActivity.this);
					}
					
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						UIUtils.showPrompt("设置失败", MentrualDaysActivity.this);
					}
				});
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// System back saves the menstrual settings too, and the save ends by calling finish().
		saveMentrualInfoByUserSet();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The page name is paired with onPageEnd in onPause, so the analytics duration covers the
        // time this screen is in the foreground.
        MobclickAgent.onPageStart("我的数据");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的数据");
    }

}
