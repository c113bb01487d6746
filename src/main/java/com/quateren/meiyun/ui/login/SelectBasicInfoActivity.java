/*
 * Collects birth year and month, height and weight before the main screen opens. Each row opens a
 * bottom picker in one shared PopupWindow, and confirming writes the value to its TextView and to
 * shared preferences. Weight is also saved as a WeightRecord and into today's DataRecord. The next
 * button checks the three TextViews for the 未填写 placeholder and opens MainActivity only when none
 * is left. A quick-login link starts NewVerificationCodeLoginActivity with request code 1001, and
 * a RESULT_OK back from it closes this screen.
 */
package com.quateren.meiyun.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import java.util.Calendar;

/**
 * 选择基本信息的
 *
 */
public class SelectBasicInfoActivity extends BaseActivity {
    /**
     * Created by whichever picker opens first and then reused by all three pickers; each one puts
     * its own content in before showing it.
     */
    private PopupWindow popupWindow;

    /**
     * These three TextViews hold both the shown value and the 未填写 placeholder that the next button
     * tests for.
     */
    private TextView tv_birthday_value;
    private TextView tv_height_value;
    private TextView tv_weight_value;

    private SharedPreferencesUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_basic_info);
        initView();
        initListener();
        // sp is only read inside click handlers, so setting it after the listeners are wired still
        // leaves it ready before any tap.
        sp = App.getSharedPreferencesUtil();
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择基本信息");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initView() {
        initTitleBar();
        tv_birthday_value = (TextView) findViewById(R.id.tv_birthday_value);
        tv_height_value = (TextView) findViewById(R.id.tv_height_value);
        tv_weight_value = (TextView) findViewById(R.id.tv_weight_value);
        TextView fastLoginBtn = (TextView) findViewById(R.id.tv_fast_login);

        // The login link shows only while no user info is held; INVISIBLE rather than GONE keeps
        // its space in the layout.
        if(GlobalManager.getManager().getUserInfoBean() == null){
            fastLoginBtn.setVisibility(View.VISIBLE);
        }else{
            fastLoginBtn.setVisibility(View.INVISIBLE);
        }
        SpannableString spannableString = new SpannableString(getString(R.string.login_by_count));
        // Colours characters 4 to 7 of login_by_count; the indices are fixed, so setSpan throws if
        // that string is shorter than 8 characters.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_color)), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fastLoginBtn.setText(spannableString);
        fastLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectBasicInfoActivity.this, NewVerificationCodeLoginActivity.class);
                intent.putExtra("where_to_login", MyConstants.from_selectState);
                // Request code 1001 is matched in onActivityResult, which closes this screen once
                // login returns RESULT_OK.
                startActivityForResult(intent, 1001);
            }
        });
    }

    public void initListener() {
        RelativeLayout ll_birth = (RelativeLayout) findViewById(R.id.ll_birthday);
        RelativeLayout ll_height = (RelativeLayout) findViewById(R.id.ll_height);
        RelativeLayout ll_weight = (RelativeLayout) findViewById(R.id.ll_weight);
        findViewById(R.id.select_jingqi_but_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the name of each field still showing the placeholder; for example, with
                // birthday and weight unfilled the prompt reads 请填写出生年月、体重信息 and nothing else
                // happens.
                StringBuilder stringBuilder = new StringBuilder();
                if ("未填写".equals(tv_birthday_value.getText().toString().trim())) {
                    stringBuilder.append("出生年月、");
                }
                if ("未填写".equals(tv_height_value.getText().toString().trim())) {
                    stringBuilder.append("身高、");
                }
                if ("未填写".equals(tv_weight_value.getText().toString().trim())) {
                    stringBuilder.append("体重");
                }
                if (!TextUtils.isEmpty(stringBuilder)) {
                    UIUtils.showPrompt("请填写" + stringBuilder.toString() + "信息", SelectBasicInfoActivity.this);
                } else {
                    // When all three are filled, it opens the main screen, reports RESULT_OK to
                    // any caller that started this one for a result, then closes.
                    startActivity(new Intent(SelectBasicInfoActivity.this, MainActivity.class));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        ll_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBirthAlert();
            }
        });
        ll_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHeightAlert();
            }
        });

        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWeightAlert();
            }
        });
    }

    /**
     * Hands the shared popup to UIUtils.initWeightAlert; the left-button callback is empty, so
     * cancelling stores nothing.
     */
    public void initWeightAlert() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        UIUtils.initWeightAlert(popupWindow, this, new UIUtils.RecordTempAlertListener() {
            @Override
            public void onLeftButtonClickListener() {

            }

            @Override
            public void onRightButtonClickListener(String weight) {
                // weight arrives as the picker's string; Float.valueOf throws
                // NumberFormatException on text it cannot parse, before anything is stored.
                sp.setValue("user_goal_weight",Float.valueOf(weight));
                tv_weight_value.setText(weight + "kg");
                // Records are keyed by the logged-in user's id, or by the device uuid when no user
                // info is held, so weight entered before login is still saved.
                String uuid = null;
                String OldTime = String.valueOf(System.currentTimeMillis());
                // Formats the current time in milliseconds as a yyyyMMdd day string for the
                // record's date field.
                String newTimeStr = DateUtil.convertSecondsToDetailTime(OldTime, "yyyyMMdd");
                if (GlobalManager.getManager().getUserInfoBean() != null) {
                    uuid = GlobalManager.getManager().getUserInfoBean().getUserId();
                    GlobalManager.getManager().getUserInfoBean().setWeight(Float.valueOf(weight));
                } else {
                    uuid = GlobalManager.getManager().getDeviceUuid();
                }
                // The weight is written twice: as a timestamped WeightRecord with save state 0,
                // and onto today's DataRecord below.
                WeightRecord weightRecord = new WeightRecord();
                weightRecord.setUid(uuid);
                weightRecord.setRecordTime(System.currentTimeMillis());
                weightRecord.setWeight(Float.valueOf(weight));
                weightRecord.setSaveState(0);
                weightRecord.setRecordData(newTimeStr);
                WeightRecordDao.saveWeightRecord(weightRecord);

                DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uuid,
                        TimeUtil.getToday());
                // With no record for today yet, one is started from the uuid and today's date
                // string, so the save below always has a row to write.
                if (dataRecord == null) {
                    dataRecord = new DataRecord(uuid, TimeUtil.getTodayStr());
                }
                dataRecord.setWeight(Float.valueOf(weight));
                // Upload state is set to 0 on every save, including when an existing record for
                // today is updated.
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
            }
        });
    }

    /**
     * 选择身高对话框
     */
    private void selectHeightAlert() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        View view = View.inflate(this, R.layout.view_select_height_alert, null);
        final WheelView mViewProvince = (WheelView) view.findViewById(R.id.wheel_provice);
        final TextView tv_close = (TextView) view.findViewById(R.id.tv_close_select);
        final TextView tv_complet = (TextView) view.findViewById(R.id.tv_comple_select);
        view.findViewById(R.id.tv_unit).setVisibility(View.VISIBLE);
        // Wheel index i stands for i + 30 cm, matching the complete handler, so the default index
        // 130 shows 160 cm.
        mViewProvince.setViewAdapter(new NumericWheelAdapter(this, 30, 242));
        mViewProvince.setCurrentItem(130);
        // Cyclic, so scrolling past 242 wraps back to 30.
        mViewProvince.setCyclic(true);
        mViewProvince.setLabel(null);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_complet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, index 140 gives 170, shown as 170cm and stored under user_height as
                // an int.
                int resut = mViewProvince.getCurrentItem() + 30;
                tv_height_value.setText(resut + "cm");
                sp.setValue("user_height", resut);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Sets this view as the shared popup's content before it is shown at the bottom of the
        // screen.
        UIUtils.initPopupWindow(popupWindow, view);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @SuppressLint("InflateParams")
    private void selectBirthAlert() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        View view = View.inflate(this, R.layout.view_popupwindow_select_address, null);
        final WheelView mViewProvince = (WheelView) view.findViewById(R.id.wheel_provice);
        final WheelView mViewCity = (WheelView) view.findViewById(R.id.wheel_city);
        final WheelView mViewDistrict = (WheelView) view.findViewById(R.id.wheel_district);
        // The layout has three wheels; the third is hidden so only year and month remain.
        mViewDistrict.setVisibility(View.GONE);
        final TextView tv_close = (TextView) view.findViewById(R.id.tv_close_select);
        final TextView tv_complet = (TextView) view.findViewById(R.id.tv_comple_select);

        final String[] birthYear;
        final String[] birthMonth;
        // With app_state 0 the years run from 55 to 12 years back, and with any other state from
        // 50 to 18 years back; each array is sized to hold its range exactly, with 44 and 33
        // entries.
        int appState = sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        MyLog.i("currentYear:" + year);
        if (appState == 0) {
            birthYear = new String[44];
            int a = year - 55;
            // With current year Y, entry 0 is "Y-55 年" and entry 43 is "Y-12 年".
            for (int j = 0; j < 44; j++) {

                if (a > year - 12)
                    break;
                birthYear[j] = a + " 年";
                a++;
            }
        } else {
            birthYear = new String[33];
            int a = year - 50;
            for (int j = 0; j < 33; j++) {

                if (a > year - 18)
                    break;
                birthYear[j] = a + " 年";
                a++;
            }
        }

        birthMonth = new String[12];
        for (int i = 1; i < 13; i++) {
            birthMonth[i - 1] = i + " 月";
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, birthYear));
        mViewProvince.setCyclic(false);
        mViewProvince.setLabel(null);
        // Both defaults point at a birth year 20 years back: index 35 is Y-55+35 and index 30 is
        // Y-50+30.
        if (appState == 0) {
            mViewProvince.setCurrentItem(35);
        } else {
            mViewProvince.setCurrentItem(30);
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, birthMonth));
        mViewCity.setCyclic(true);
        mViewCity.setLabel(null);
        // The month wheel is cyclic and starts at index 5, which is "6 月".
        mViewCity.setCurrentItem(5);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_complet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds text such as "Y 年 6 月" from the two wheels' current entries; the same
                // string is shown and stored under user_birthday.
                String result = birthYear[mViewProvince.getCurrentItem()] + " " + birthMonth[mViewCity.getCurrentItem()];
                tv_birthday_value.setText(result);
                sp.setValue("user_birthday", result);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        UIUtils.initPopupWindow(popupWindow, view);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the quick-login request, so a successful login closes this screen.
        if(requestCode == 1001 && resultCode == RESULT_OK){
            finish();
        }
    }
}
