/*
 * Shows today's basal body temperature and offers several ways to record it. onCreateView inflates
 * the layout once and reuses it, resolving uid from the logged-in user or, failing that, from the
 * device UUID. temperature_btn leads to checkLoginBeforeRecordAlert, which may first offer a
 * login, and then to recordTodayTempAlert, a two-wheel dialog that saves today's DataRecord and
 * updates the label. The manual-record text opens a UIUtils picker that saves the value and
 * finishes the host activity. onResume reloads today's record through getTodayRecord and shows
 * either the value or "未测量".
 */
package com.quateren.meiyun.ui.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.RecordMoreTempActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.main.QuestionActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.CustomViewDialog;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Locale;

@Deprecated
public class TemperatureLineFragment extends BaseFragment {

	private static final int[] stateStr = { R.string.period_mentrual,
            R.string.period_safe, R.string.period_easy, R.string.period_safe,
            R.string.period_ovulation };
	// 单日记录
	public static DataRecord dataRecord = null;
	private View view;
	private TextView temperature_tv,tempValueView, salivaValueView,tv_analytis_data, manRecordView;
	/**
	 * Set in onCreateView and reassigned on every getTodayRecord call. The confirm handler in
	 * recordTodayTempAlert reads this field, so it uses whichever identity was resolved last.
	 */
	private String uid = null;
	private UserInfoBean user;


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so a reused view must be detached from its old parent
		// before it is returned. Otherwise adding it again throws IllegalStateException. initView
		// runs only the first time.
		if (view!=null) {
            ViewGroup parent=(ViewGroup)view.getParent();
            if (parent!=null) {
                parent.removeView(view);
            }
        } else {
			view = inflater.inflate(R.layout.fragment_temperlature_line, null);
			user = GlobalManager.getManager().getUserInfoBean();
			if (user == null) {
				uid = GlobalManager.getManager().getDeviceUuid();
			} else {
				uid = user.getUserId();
			}

			initView(view);
		}

		return view;

	}

	private void initView(View view) {
        RelativeLayout rl_coordinate_parent = (RelativeLayout)view.findViewById(R.id.rl_coordinate_parent);
		view.findViewById(R.id.today_temperature).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),QuestionActivity.class));
			}
		});
		view.findViewById (R.id.temperature_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLoginBeforeRecordAlert();

			}
		});
		temperature_tv = (TextView) view.findViewById(R.id.temperature_tv);
		tempValueView = (TextView) view.findViewById(R.id.tv_temperature_value);
		salivaValueView = (TextView) view.findViewById(R.id.salivaValueView);
        tv_analytis_data = (TextView) view.findViewById(R.id.tv_analytis_data);
		manRecordView = (TextView) view.findViewById(R.id.tv_mantral_record);
		manRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(), "Record_TemperatureByHand");
				// The callback looks up the user and uid again at the moment of selection, instead
				// of using the fields.
				UIUtils.setTemplatureAlert(getActivity(), TimeUtil.getTodayStr(),new UIUtils.OnFinishSelected() {
					@Override
					public void onSelected(float temp) {
						MyLog.i("temp"+temp);
						Date date = TimeUtil.getToday();
                        String uid;
                        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                        if (user != null) {
                            uid = user.getUserId();
                        } else {
                            uid = GlobalManager.getManager().getDeviceUuid();
                        }
                        DataRecord dataRecord = GlobalManager.getManager()
						.getUserDataMgr().getDataRecordByDate(uid, date);
                        // When today has no record yet, the "today_add_credit" flag is set before
                        // a new record is created.
                        if (dataRecord==null) {
							App.getSharedPreferencesUtil().setValue("today_add_credit", true);
							MyLog.i("add_credit ="+String.valueOf("today_add_credit"));
                            dataRecord = new DataRecord(uid, date);
						}
						// The value is stored without rounding, whereas the confirm path in
						// recordTodayTempAlert rounds to two decimals.
						dataRecord.setBbt(temp);
						GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                        // Only logged-in users get credit. Records saved under the device UUID get
                        // none.
                        if (user != null) {
                            GlobalManager.getManager().getCreditOperate().addCredit(user, TimeUtil.format(dataRecord.getRecordDate()));
                        }
						// The host activity closes after saving, so this fragment's label is not
						// refreshed here.
						getActivity().finish();
					}
				});
			}
		});
	}

	/**
	 * Prompts only when nobody is logged in and today has no temperature yet, meaning the record
	 * is missing or its bbt is 0. In that case the right button records without credit and the
	 * left button opens login. Every other case goes straight to the wheel dialog.
	 */
	private void checkLoginBeforeRecordAlert() {
        // 获取用户
        String uid;
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user != null) {
            uid = user.getUserId();
        } else {
            uid = GlobalManager.getManager().getDeviceUuid();
        }
        // 获取用户今日记录，判断今日该记录是否已录入
		DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getToday());

		// 如果未登录，今日也未记录体温，询问是否录入
		if (user == null && (dataRecord == null || dataRecord.getBbt() == 0)) {
			UIUtils.builderAlert(getActivity(),
					getString(R.string.bluetooth_alert_title),
					getString(R.string.add_credit_prompt),
					getString(R.string.fast_login),
					getString(R.string.give_up_credit),
					new UIUtils.AlertClickListener() {
                        @Override
						public void onRightButtonClick() {
							// 直接录入体温
							recordTodayTempAlert();
						}
                        @Override
						public void onLeftButtonClick() {
							// 跳转快速登录
							Intent intent = new Intent(getActivity(), NewVerificationCodeLoginActivity.class);
							startActivity(intent);
						}
					});
		} else {
			recordTodayTempAlert();
		}
	}

	private void recordTodayTempAlert() {
		final View alertView = (View) View.inflate(getActivity(), R.layout.view_home_record_temp_alert_view, null);
		
		final CustomViewDialog.Builder dialogBuild = new CustomViewDialog.Builder(getActivity());
		final CustomViewDialog dialog = dialogBuild.createDialog(alertView);
		dialog.setCanceledOnTouchOutside(true);

        // 体温的大数位
		final WheelView left_View =  (WheelView) alertView.findViewById(R.id.wheel_left);
        // 体温的小数位
		final WheelView right_View =  (WheelView) alertView.findViewById(R.id.wheel_right);

        // 大数位的数组
		final Integer[] left = new Integer[9];
		for (int i = 34; i < 43; i++) {
			left[i - 34] = i;
		}
		// 设置数字滚轮Adapter
		left_View.setViewAdapter(new NumericWheelAdapter(getActivity(), 34, 42));
		left_View.setCyclic(true);
		left_View.setLabel(null);

		// 初始化小数数组
		final int[] point = new int[100];
        final String[] pointStr =new String[100];
		// The labels are always two digits. For example, i = 5 gives ".05" followed by the unit,
		// and i = 50 gives ".50".
		for (int i = 0; i < 100; i++) {
			point[i] = i;
            if (i<10){
                pointStr[i] = ".0"+i+getString(R.string.temperlature_unit_text);
            }else {
                pointStr[i] = "."+i+getString(R.string.temperlature_unit_text);
            }
		}
        right_View.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),pointStr));
		right_View.setCyclic(true);
		right_View.setLabel(null);

		// The dialog opens at 36.50: left index 2 is 36 and right index 50 is .50.
		right_View.setCurrentItem(50);
		left_View.setCurrentItem(2);
		alertView.findViewById(R.id.tv_basic_temp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),BasicPregnantMethodActivity.class);
				intent.putExtra("title",getString(R.string.basic_temp_pregnant));
				startActivity(intent);
				dialog.dismiss();
			}
		});

		alertView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		alertView.findViewById(R.id.tv_batch_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),RecordMoreTempActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		alertView.findViewById(R.id.tv_hardware_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),NewReadDeviceActivity.class));
				dialog.dismiss();
			}
		});

		alertView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float temperature;
				// The temperature is assembled as a string. Below 10 a zero is inserted so that
				// the fraction stays two digits: left index 2 with right index 5 gives "36.05",
				// not "36.5".
				if (right_View.getCurrentItem()<10) {
                    temperature =Float.valueOf(String.valueOf(left[left_View.getCurrentItem()])+".0"+point[right_View.getCurrentItem()]);
                }else{
                    temperature = Float.valueOf(String.valueOf(left[left_View.getCurrentItem()])+"."+point[right_View.getCurrentItem()]);
                }

				// The saved record goes into the static dataRecord field, which other code can
				// read.
				dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getToday());
				if (dataRecord == null) {
					dataRecord = new DataRecord(uid, TimeUtil.getToday());
				}
				// Formatting with Locale.US keeps '.' as the decimal separator, which
				// Float.valueOf requires. A locale that uses a comma would make the parse fail.
				dataRecord.setBbt(Float.valueOf(String.format(Locale.US, "%.2f", temperature)));

                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
				MyLog.i("todayRecord"+String.valueOf(getTodayRecord()));
				// This uses the default locale, so the separator shown here can differ from the
				// stored format.
				temperature_tv.setText(String.format("%.2f", temperature)+"℃");
				dialog.dismiss();
			}
		});


		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// getTodayRecord never returns null, because it falls back to a blank record. A bbt of 0.0
		// therefore means "not measured".
		if(getTodayRecord().getBbt()==0.0){
			temperature_tv.setText("未测量");
		}else {
			temperature_tv.setText(String.format("%.2f", getTodayRecord().getBbt())+"℃");

		}
	}

	private DataRecord getTodayRecord() {
		DataRecord record=null;
		UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
		if (user == null) {
			uid =  GlobalManager.getManager().getDeviceUuid();
		} else {
			uid = user.getUserId();
		}
		record = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getToday());
		if(record == null) {
			// The blank record is built from a date string rather than a Date and is not saved.
			record = new DataRecord(uid, TimeUtil.getDateString(TimeUtil.getToday()));
		}
		return record;
	}
}
