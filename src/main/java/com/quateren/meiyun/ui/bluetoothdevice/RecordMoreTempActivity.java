/*
 * Lets the user back-fill basal body temperatures day by day for one month at a time, holding
 * every pick in memory until the complete button writes them all together. initView lists the
 * current month counting down from today, and the two arrow handlers change year and month and
 * then rebuild the adapter's day list through updateData. A tap on a row comes back through click
 * and opens a three-wheel picker for whole degrees, tenths and hundredths. The chosen value is
 * shown on the row and stored in dateTempMap under its "year-month-day" key. The complete button
 * saves the map and finishes with RESULT_OK, and it does nothing while the map is empty.
 */
package com.quateren.meiyun.ui.bluetoothdevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 补录
 *
 */
public class RecordMoreTempActivity extends BaseDeviceActivity implements MyRecordMoreTempAdapter.CallBack {
    private ListView listView;
    /**
     * Read once when the activity is created and used as "now" to decide which month is current
     * and how many days it shows.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The displayed month. month is 1-based (1 to 12), unlike Calendar.MONTH.
     */
    private int year, month;
    private RelativeLayout last_month, next_month;
    private TextView tv_title, tv_complete;
    private MyRecordMoreTempAdapter adapter;
    /**
     * Bounds of the whole-degree wheel: it shows PERIOD_MIN_DAY up to PERIOD_MAX_DAY - 1, so 34 to
     * 42, nine entries.
     */
    private int PERIOD_MAX_DAY = 43;
	private int PERIOD_MIN_DAY = 34;
    private int totalDay;
	/**
	 * Pending temperatures keyed by year + "-" + the row label, so a second pick for the same day
	 * replaces the first. Nothing here reaches storage until the complete button is pressed.
	 */
	private Map<String, DataRecord> dateTempMap = new HashMap<String, DataRecord>();
	/**
	 * Request code used when this screen starts the login screen.
	 */
	private int LOGIN_SUCCESS = 1;
	


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	protected void setView() {
		setContentView(R.layout.activity_record_more_temp);
	}

    @Override
    public void initView() {
        MyLog.i("date :" + calendar.get(Calendar.DATE));
        listView = (ListView) findViewById(R.id.record_more_temp_listview);
        last_month = (RelativeLayout) findViewById(R.id.last_month);
        tv_title = (TextView) findViewById(R.id.record_year_month);
        next_month = (RelativeLayout) findViewById(R.id.next_month);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        year = calendar.get(Calendar.YEAR);
        // Converts the 0-based Calendar month to the 1-based form that initData, the title and the
        // arrow handlers use.
        month = calendar.get(Calendar.MONTH) + 1;
        tv_title.setText(year + getString(R.string.year) + month + getString(R.string.month));
        tv_title.setText(year + getString(R.string.year) + month + getString(R.string.month));
        // The current month is the latest one offered, so the forward arrow starts hidden.
        next_month.setVisibility(View.INVISIBLE);
        adapter = new MyRecordMoreTempAdapter(this);
        adapter.setCallBack(this);
        // The current month lists only the days up to today, newest first.
        adapter.setData(initData(month, calendar.get(Calendar.DATE)), false, year);
        listView.setAdapter(adapter);
        // Only installs the complete-button listener. No data is written at this point.
        saveTemp();
	}

    @Override
    public void setListener() {
        last_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month = month - 1;
                // Stepping back from January wraps to December of the previous year.
                if (month == 0) {
                    month = 12;
                    year--;
                }
                updateData(false);
            }
        });

        next_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month = month + 1;
                // Stepping forward past December wraps to January of the next year.
                if (month == 13) {
                    month = 1;
                    year++;
                }
                updateData(false);
            }
        });
        findViewById(R.id.record_more_temp_image_back).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                finish();

            }
        });
        findViewById(R.id.tv_data_analysis).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NewDataLineActivity.jumptoNewDataLineActivity(RecordMoreTempActivity.this, 0);
                // Leaves without calling saveDataRecords, so any entries still in dateTempMap are
                // not written on this path.
                finish();
            }
        });

    }

    /**
     * Builds "month-day" labels from day down to 1. For example, month 3 and day 4 give ["3-4",
     * "3-3", "3-2", "3-1"]. A day of 0 or less gives an empty list.
     */
    private List<String> initData(int month, int day) {
        List<String> list = new ArrayList<String>();
        for (int i = day; i > 0; i--) {
            String str = month + "-" + i;
            list.add(str);
        }
        return list;
    }

    private void updateData(boolean flag) {
        // For the current month the list stops at today and the forward arrow is hidden. For any
        // earlier month, every day is listed using TimeUtil.getMonthTotalDay.
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) + 1) {
            next_month.setVisibility(View.INVISIBLE);
            adapter.setData(initData(month, calendar.get(Calendar.DATE)), flag, year);
        } else {
            next_month.setVisibility(View.VISIBLE);
            adapter.setData(initData(month, TimeUtil.getMonthTotalDay(year, month)), flag, year);
        }
        tv_title.setText(year + getString(R.string.year) + month + getString(R.string.month));
        // Resets the complete button to its starting drawable. Picking a temperature in the dialog
        // switches it to the other drawable.
        tv_complete.setBackground(ContextCompat.getDrawable(this,R.drawable.submmit_test_btn));
    }

    /**
     * Type 1 opens the temperature picker for the row, and type 2 hides the row's temperature
     * text. A ListView only holds child views for the rows on screen, so the adapter position is
     * shifted by the first visible position. The row therefore has to be visible when this is
     * called.
     */
    @Override
    public void click(int position, int type) {
        if (type == 1) {
            View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
            TextView temp = (TextView) view.findViewById(R.id.record_temp);
            ImageView ic_add_temp = (ImageView) view.findViewById(R.id.ic_add_temp);
            forTodayAddCredit(position, temp, ic_add_temp);
        }
        if (type == 2) {
            View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
            TextView temp = (TextView) view.findViewById(R.id.record_temp);
            temp.setVisibility(View.INVISIBLE);

        }
    }

	/**
	 * Works out the row's date as year + "-" + its label and looks up any stored record for the
	 * user id, or for the device UUID when no one is logged in. Only for today, with no user and
	 * no nonzero stored temperature, does a prompt appear first. Its right button goes on to the
	 * picker and its left button opens the login screen. Every other case goes straight to the
	 * picker.
	 */
	private void forTodayAddCredit(final int position, final TextView tv_temp, final ImageView ic_add_temp) {
		
		final String item = (String) adapter.getItem(position);
		
		 UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
			String uid;
			if (user == null) {
				uid = GlobalManager.getManager().getDeviceUuid();
			} else {
				uid = user.getUserId();
			}
			Date date = TimeUtil.getDateFromString(year+"-"+adapter.getData().get(position));
			
		DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, date);
		boolean isToday = TimeUtil.isToday(date);
		if (isToday && user == null && (dataRecord == null || dataRecord.getBbt() == 0)) {
				UIUtils.builderAlert(this, getString(R.string.bluetooth_alert_title), 
						getString(R.string.add_credit_prompt), 
						getString(R.string.fast_login), 
						getString(R.string.give_up_credit), new UIUtils.AlertClickListener() {
							
							@Override
							public void onRightButtonClick() {
								// Takes the text after the first '-' of the label, so "12-7" gives
								// the day "7" for the dialog title.
								String day_str = item.substring(item.indexOf("-")+1, item.length());
								setTemplatureAlert(
										getString(R.string.record) + month + getString(R.string.month) + day_str + getString(R.string.day) + getString(R.string.temp), position,
										tv_temp, ic_add_temp);
							}
							
							@Override
							public void onLeftButtonClick() {
								// 去登录页面
								Intent intent1 = new Intent(
										RecordMoreTempActivity.this,
										NewVerificationCodeLoginActivity.class);
								startActivityForResult(intent1, LOGIN_SUCCESS);
							}
						});
		} else {
			String day_str = item.substring(item.indexOf("-")+1, item.length());
			setTemplatureAlert(
					getString(R.string.record) + month + getString(R.string.month) + day_str + getString(R.string.day) + getString(R.string.temp), position,
					tv_temp, ic_add_temp);
		}
		
	}

    /**
     * Sets up three wheels: whole degrees from 34 to 42 starting on 36 (index 36 - 34 = 2), tenths
     * 0 to 9 shown as ".%d" starting on 2, and hundredths 0 to 9 with the unit label starting on
     * 0. The default reading is therefore 36.20.
     */
    private void setTemplatureAlert(final String title, final int index, final TextView tv_temp, final ImageView ic_add_temp) {
        View view = LayoutInflater.from(this).inflate(R.layout.menstruation_dialog, null);
        final WheelView leftView = (WheelView) view.findViewById(R.id.leftWv);
		// Mirrors the whole-degree wheel so an item index maps back to its degree: left[0] = 34
		// through left[8] = 42.
		final Integer left[] = new Integer[PERIOD_MAX_DAY - PERIOD_MIN_DAY];
		for (int i = PERIOD_MIN_DAY; i < PERIOD_MAX_DAY; i++) {
			left[i - PERIOD_MIN_DAY] = i;
		}
		leftView.setViewAdapter(new NumericWheelAdapter(this, PERIOD_MIN_DAY, PERIOD_MAX_DAY - 1));
		leftView.setCyclic(false);
		leftView.setCurrentItem(36 - PERIOD_MIN_DAY);

		// 右边温度
		final WheelView rightView = (WheelView) view.findViewById(R.id.rightWv);
		rightView.setVisibility(View.VISIBLE);
		final WheelView middle_View = (WheelView) view.findViewById(R.id.middleWv);
		middle_View.setVisibility(View.VISIBLE);
		final int point[] = new int[10];
		for (int i = 0; i < point.length; i++) {
			point[i] = i;
		}
		middle_View.setViewAdapter(new NumericWheelAdapter(this, point[0], point[point.length - 1], ".%d"));
		middle_View.setCyclic(false);
		middle_View.setLabel(null);
		middle_View.setCurrentItem(2);

		rightView.setViewAdapter(new NumericWheelAdapter(this, point[0], point[point.length - 1], "%d"));
		rightView.setCyclic(false);
		rightView.setLabel(getString(R.string.temperlature_unit_text));
		rightView.setCurrentItem(0);

        MyAlertDialog dialog = new MyAlertDialog(this).builder()
                .setTitle(title).setView(view)
                .setNegativeButton(getString(R.string.complete), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switches the complete button's look once at least one value is pending.
                        tv_complete.setBackground(ContextCompat.getDrawable(RecordMoreTempActivity.this,R.drawable.share_login_start_btn));
                        temperature(rightView, left, leftView, point, index,  tv_temp, ic_add_temp, middle_View );
                        MobclickAgent.onEvent(RecordMoreTempActivity.this, "Click_FinishBatchEntryTemperature");
                        MyConstants.onEvent(RecordMoreTempActivity.this, "quantities_save", "click");
                    }
                }).setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialog.show();
    }

    /**
     * Builds the number by joining strings as degree + "." + tenths digit + hundredths digit. For
     * example, wheels on 36, 2 and 5 give "36.25", which becomes 36.25f. The value is shown with
     * two decimals and the unit, the add icon is hidden, and updateTemp records it.
     */
    private void temperature(WheelView rightView,Integer left[], WheelView leftView,
			int point[], int index, TextView tv_temp, ImageView ic_add_temp, WheelView middle_View){
		float temperature = Float.valueOf(left[leftView.getCurrentItem()] + "." + point[middle_View.getCurrentItem()] + point[rightView.getCurrentItem()]);
			tv_temp.setTextColor(Color.parseColor("#666666"));
			tv_temp.setText(String.format("%.2f", Math.abs(temperature)) + getString(R.string.temperlature_unit_text));
			tv_temp.setVisibility(View.VISIBLE);
			ic_add_temp.setVisibility(View.INVISIBLE);
			updateTemp(index, temperature);
    }

	/**
	 * Loads the stored record for the row's date, or creates a new one if none exists, and sets
	 * its temperature. The record goes only into dateTempMap, not into storage.
	 */
	private void updateTemp( int position , float temp){
		String dateStr = year+"-"+ adapter.getData().get(position);
        Date date = null;
		if(!TextUtils.isEmpty(dateStr)){
			date = TimeUtil.getDateFromString(dateStr);
		}
		UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        String uid;
        if (user != null) {
            uid = user.getUserId();
        } else {
            uid = GlobalManager.getManager().getDeviceUuid();
        }
		DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, date);
        if (dataRecord == null) {
        	dataRecord = new DataRecord(uid, date);
        }
		boolean isToday = TimeUtil.isToday(date);
		 // For today only: a nonzero value sets the today_add_credit preference, and a logged-in
		 // user is given credit at once, before the complete button is pressed.
		 if(isToday){
			 	dataRecord.setBbt(temp);
			 		if(temp!=0){
	                	App.getSharedPreferencesUtil().setValue("today_add_credit", true);
	        			MyLog.i("add_credit =" + String.valueOf("today_add_credit"));
	        		}
	        		if (user != null) {
	        			GlobalManager.getManager().getCreditOperate().addCredit(user, TimeUtil.format(dataRecord.getRecordDate()));
	        		}
		 }else{
			 dataRecord.setBbt(temp);
		 }
       // A later pick for the same day replaces the earlier record.
       dateTempMap.put(dateStr,dataRecord);
	}
	private void saveTemp(){
		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty map leaves the click with no effect, and the screen stays open.
				if (!dateTempMap.isEmpty()) {
					GlobalManager.getManager().getUserDataMgr().saveDataRecords(dateTempMap);
					adapter.notifyDataSetChanged();
					Intent intent = RecordMoreTempActivity.this.getIntent();
					// Returns RESULT_OK with the intent that started this screen.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including on the return from the login screen.
		adapter.upUser();
		MobclickAgent.onPageStart("批量记录");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Ends the analytics page that onResume started, so the two calls stay paired.
		MobclickAgent.onPageEnd("批量记录");
	}



}
