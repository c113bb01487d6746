/*
 * Shows a daily health log next to a calendar: the record for the selected day is loaded from the
 * user data manager, its fields are drawn as a list of toggle or picker rows, and edits are
 * written back through saveDataRecord. The static dataRecord is the one record being shown and
 * edited at any time. Calendar clicks, the back-to-today button, onPause and each picker dialog
 * save it before it is replaced or after it changes. updateCalendar reloads records and
 * predictions on a worker thread and hands them to the calendar on the handler's thread. When the
 * period-start row is marked for today, a prediction-accuracy delta is derived and uploaded, or
 * stored for later if there is no token.
 */
package com.quateren.meiyun.ui.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.RecordStatus;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.RecordNoBindDeviceActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.CalendarView;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.MyScrollView;
import com.quateren.meiyun.view.StatusItemView;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 * Fragment that owns the calendar, the day header, the temperature entry and the per-day status
 * rows, and keeps them in step with the current dataRecord.
 */
public class NewRecordFragment extends BaseFragment {

    private View rootView;
    private TextView temperature;
    private boolean showCalender;

    private static final String yearUnit = "年";
    private static final String monthUnit = "月";
    private static final String dateUnit = "日";
    private LinearLayout ll_parent;
    /**
     * Row labels in display order; the index of each label is its RecordStatus id, and the click
     * handling maps 0 to period start or end, 1 to bleeding amount, 2 to whetherCold, 3 to
     * whetherLove, 4 to whetherSleepLate, 5 to leucorrhea and 6 to weight.
     */
    private static final String statusString[] = {"来姨妈了","姨妈血量","发烧了","爱爱了","熬夜了","白带","体重"};
    /**
     * Choices for the picker rows; a stored value n from 1 upward is shown as element n-1, and a
     * stored 0 means nothing was recorded.
     */
    private static final String bleedStr[] = {"较少","适中","较多"};
    private static final String leucorrhea[] = {"无色透明","透明拉丝状","黄稠状","粘稠状","血丝状","豆腐渣状"};
    private static final String love[] = {"无措施","避孕套","避孕药","体外排精"};
    /**
     * Static and filled from a string resource in onCreateView, so it is set once the first view
     * is inflated.
     */
    private static String templetrueUnit;

    private RelativeLayout rl_cover;
    private View statePanel;
    private MyScrollView scrollView;
    private CalendarView calendarView;
    private TextView mMonthTextView;
    private SharedPreferencesUtil sp;
    public boolean isAuntCome = false;
    /**
     * Public and static, so every instance of this fragment shares one current record; it is
     * replaced whenever a different day is selected and is never left null after initView.
     */
    public static DataRecord dataRecord = null;
    private String uid = null;
    private Date today = new Date();
    private PreDiction outPut;
    private TextView todayView;
    private View today_below_view;
    /**
     * Created during fragment construction, so posts go to that thread's looper; updateCalendar
     * relies on this to touch calendar views after its worker thread finishes.
     */
    private Handler handler = new Handler();
    /**
     * Which action the period row will take on its next tap; updateRecordState sets it from the
     * stored data and each tap on that row moves it to the opposite state.
     */
    private DataRecordDao.RecordSaveState state = null;

    //判断是否有改变，如果有将改变的结果将数据记录到数据库中
    private boolean changeBleedingAmount = false;
    private boolean changeWhetherCold = false;
    private boolean changeWhetherSleepLate = false;
    private boolean changeWhetherLove = false;
    private boolean changeLeucorrheaSituation = false;
    private boolean changeWeight = false;

    /**
     * Shared by the back-to-today text and button: switches the editor back to today's record,
     * unhides the state panel and repaints the calendar on today's month.
     */
    private View.OnClickListener backTodayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] newText = TimeUtil.getDateString(today).split("-");
            String text = newText[0] + "年" + newText[1] + "月" + newText[2] + "日";
            mMonthTextView.setText(text);
            rl_cover.setVisibility(View.GONE);
            statePanel.setVisibility(View.VISIBLE);
            // Pending edits belong to the record being left, so it is marked for upload and saved
            // before dataRecord is reassigned to today's record.
            if (isHasChanged()) {
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
            }
            // A day with no stored record gets a fresh, unsaved DataRecord for that date so the
            // rows can still be drawn and edited.
            dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
           if (dataRecord == null)
                dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
            updateRecordState();
           calendarView.removeAllBgColor();
           calendarView.setCalendarDayBgColor(TimeUtil.getDateString(today),R.drawable.calendar_select_mentrual);
           // Date.getYear counts from 1900, so 1900 is added to get the calendar year.
           calendarView.setDates(today.getYear() + 1900, today.getMonth());
            todayView.setVisibility(View.INVISIBLE);
            today_below_view.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Left-pads a one-character string with a zero, e.g. "7" becomes "07"; strings of any other
     * length, including empty ones, are returned unchanged.
     */
    public static String addZero(String s) {
        if (s.length() == 1) {
            return "0" + s;
        } else {
            return s;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; on later calls it is only detached
        // from its old parent so it can be attached again, and all setup runs only on the first
        // call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_record_and_calendar, null);
            templetrueUnit = getString(R.string.temperlature_unit_text);
            sp = App.getSharedPreferencesUtil();
            initView(rootView);
            initCalendarView(rootView);
            // initView must run first because updateRecordState reads dataRecord, temperature,
            // ll_parent and sp, all of which it sets up.
            updateRecordState();
            updateCalendar();
        }
        return rootView;
    }

    /**
     * Picks the owner id (logged-in user id, else the device uuid), loads or creates today's
     * record for it, and wires the header, temperature, back-to-today and chart controls.
     */
    private void initView(View contentView) {
        final UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user == null) {
            uid = GlobalManager.getManager().getDeviceUuid();
        } else {
            uid = user.getUserId();
        }
        dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
        if (dataRecord == null)
            dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
        calendarView = (CalendarView) contentView.findViewById(R.id.calendar);
        scrollView = (MyScrollView) contentView.findViewById(R.id.hs_scrollView);
        todayView = (TextView) contentView.findViewById(R.id.tv_back_today);
        today_below_view=(View)contentView.findViewById(R.id.today_below_view);
        todayView.setOnClickListener(backTodayListener);
        temperature = (TextView) contentView.findViewById(R.id.tv_record_temperature);
        temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero basal body temperature means one is already recorded, so the user
                // confirms before measuring again; only the right (OK) button opens the reading
                // screen and the left (cancel) button does nothing.
                if (dataRecord.getBbt() != 0f) {
                    UIUtils.builderAlert(getActivity(), getString(R.string.bluetooth_alert_title),
                            getString(R.string.alert_modify_tempelature_again),
                            getString(R.string.cancel), getString(R.string.alert_btn_ok),
                            new UIUtils.AlertClickListener() {
                                @Override
                                public void onRightButtonClick() {
                                    enterRecordView();
                                }

                                @Override
                                public void onLeftButtonClick() {

                                }
                            });
                } else {
                    enterRecordView();
                }
            }
        });
        ll_parent = (LinearLayout) contentView.findViewById(R.id.ll_change_statu_parent);
        rl_cover = (RelativeLayout) contentView.findViewById(R.id.rl_record_cover);
        statePanel = contentView.findViewById(R.id.ll_state_panel);
        mMonthTextView = (TextView) contentView.findViewById(R.id.calendar_month);
        String[] newText = TimeUtil.getDateString(today).split("-");
        // The date string is split on "-" and its month and day are zero-padded, e.g. parts
        // "2024", "3", "9" give 2024年03月09日.
        String text = newText[0] + "年" + addZero(newText[1]) + "月" + addZero(newText[2]) + "日";
        mMonthTextView.setText(text);
        View backToday = contentView.findViewById(R.id.bt_back_today);
        backToday.setOnClickListener(backTodayListener);
        View chartView = contentView.findViewById(R.id.iv_show_temperature_line);
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TemperlatureLineActivity.class);
                startActivity(intent);
            }
        });
        // After a 100 ms delay this only clears the showCalender flag; it changes no view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideCalender();
            }
        }, 100);
    }

    private void showCalender() {
        showCalender = true;
    }

    private void hideCalender() {
        showCalender = false;
    }

    /**
     * Scrolls to the given vertical offset and sets the calendar's visibility; the drawable
     * argument is not read.
     */
    private void showCalenderView(int height, int visibleState, int backgroundDrawablble) {
        scrollView.smoothScrollTo(0, height);
        calendarView.setVisibility(visibleState);
        scrollView.invalidate();
    }

    /**
     * Wires month paging, keeps the header in step with the calendar's date, and handles day taps
     * that save the current record and load the tapped day's record.
     */
    private void initCalendarView(View contentView) {
        View mLastMonthLayout = contentView.findViewById(R.id.calendar_last_month);
        View mNextMonthLayout = contentView.findViewById(R.id.calendar_next_month);
        mLastMonthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendarView.lastMonth();
            }
        });
        mNextMonthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendarView.nextMonth();
            }
        });
        calendarView.setOnCalendarDateChangedListener(new CalendarView.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month, int date) {
                // The day number is not padded here, so day 5 of month 3 in 2024 reads 2024年03月5日.
                String text = year + yearUnit + addZero("" + month) + monthUnit + date + dateUnit;
                mMonthTextView.setText(text);
                hideToday(month, date);
            }
        });
        calendarView.setOnCalendarClickListener(new CalendarView.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat, int state) {
                // Empty cells report no date and are ignored.
                if (TextUtils.isEmpty(dateFormat))
                    return;
                String[] newText = dateFormat.split("-");
                int month = Integer.parseInt(newText[1]);
                int date = Integer.parseInt(newText[2]);
                // A zero count means the tapped day is today; the sign of any other count chooses
                // below whether that day's record can be edited.
                int days = TimeUtil.daysBetween(today, TimeUtil.getDateFromString(dateFormat));
                hideToday(month, date);
                // Edits to the record being left are saved and the flags reset before any page
                // flip or record swap.
                if(isHasChanged()){
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                    clearChange();
                }
                // A tap on a day from the neighbouring month flips the page instead of selecting
                // it; -11 covers the year wrap, e.g. a shown month of 1 and a tapped month of 12
                // give 1 - 12 = -11, so the calendar goes back one month.
                if (calendarView.getCalendarMonth() - month == 1 || calendarView.getCalendarMonth() - month == -11) {
                    calendarView.lastMonth();
                } else if (month - calendarView.getCalendarMonth() == 1 || month - calendarView.getCalendarMonth() == -11) {
                    calendarView.nextMonth();
                } else {//当前页
                    // Only taps inside the shown month reach here; today and days with a negative
                    // count load or create their record and show the state panel, any other day
                    // shows the cover and hides the panel.
                    if(days==0){
                        dataRecord=GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid,today);
                        if(dataRecord==null)
                            dataRecord=new DataRecord(uid,TimeUtil.getDateString(today));
                        rl_cover.setVisibility(View.GONE);
                        statePanel.setVisibility(View.VISIBLE);
                    }else if(days<0){
                        Date currentDay=TimeUtil.getDateFromString(dateFormat);
                        dataRecord=GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid,currentDay);
                        if(dataRecord==null)
                            dataRecord=new DataRecord(uid,TimeUtil.getDateString(currentDay));
                        rl_cover.setVisibility(View.GONE);
                        statePanel.setVisibility(View.VISIBLE);
                    }else {
                        rl_cover.setVisibility(View.VISIBLE);
                        statePanel.setVisibility(View.GONE);
                    }
                    // The header reuses the tapped date's own parts, so 2024-03-09 reads
                    // 2024年03月09日 when the string is already padded.
                    String text;
                    if (newText.length == 3)
                        text = newText[0] + yearUnit + newText[1] + monthUnit + newText[2] + dateUnit;
                    else
                        text = calendarView.getCalendarYear() + yearUnit + addZero("" + month) + monthUnit + addZero("" + (calendarView.getCalendarDate() + 1)) + dateUnit;
                    mMonthTextView.setText(text);
                    updateRecordState();
                    // Clearing every background first leaves only the tapped date highlighted.
                    calendarView.removeAllBgColor();
                    calendarView.setCalendarDayBgColor(dateFormat,R.drawable.calendar_select_forecast);
                }
            }
        });
        // Today starts highlighted before any tap.
        calendarView.setCalendarDayBgColor(TimeUtil.getTodayStr(),R.drawable.calendar_select_forecast);
    }

    /**
     * Date.getMonth is zero-based, so 1 is added before comparing with the 1-based month; the
     * back-to-today controls are hidden only when the given month and day match today's.
     */
    private void hideToday(int month, int date) {
        if (today.getDate() == date && today.getMonth() + 1 == month) {
            todayView.setVisibility(View.INVISIBLE);
            today_below_view.setVisibility(View.INVISIBLE);
        } else {
            todayView.setVisibility(View.VISIBLE);
            today_below_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A stored bluetooth address, when present and non-empty, opens the device reading screen; a
     * missing or empty address opens the screen for users without a bound device.
     */
    private void enterRecordView() {
        String address = App.getSharedPreferencesUtil().getValue("bluetooth_device_address", "");
        Intent intent;
        if (!TextUtils.isEmpty(address)) {
            intent=new Intent(getActivity(), NewReadDeviceActivity.class);
            startActivity(intent);
        } else {
            intent = new Intent(getActivity(), RecordNoBindDeviceActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs the three database reads on a new thread, then posts one runnable that hands all
     * results to the calendar and redraws it; outPut is written here and later read by
     * analitysisPeriod.
     */
    private void updateCalendar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DataRecord> records = GlobalManager.getManager().getUserDataMgr().getAllRecords(uid);
                final List<String> mentrualDays = DataRecordDao.allAuntDays(uid);
                outPut = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        calendarView.fillData(outPut);
                        calendarView.setRecordedDate(records);
                        calendarView.setUserData(mentrualDays);
                        calendarView.setCalendarDate();
                        calendarView.invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Rebuilds every status row from dataRecord, so it must run after dataRecord is replaced; it
     * also resets state for the period row.
     */
    private void updateRecordState() {
        if (dataRecord.getBbt() != 0.0f) {
            // The reading is shown with one decimal and any sign dropped, e.g. -36.7 is shown as
            // 36.7 plus the unit.
            temperature.setText(String.format("%.1f%s", Math.abs(dataRecord.getBbt()), templetrueUnit));
        } else {
            temperature.setText(getString(R.string.base_template_title));
        }
        // Old rows are removed first so repeated calls, such as from onResume, do not stack
        // duplicates.
        ll_parent.removeAllViews();
        sp.getValue("user_set_start_day", "");
        sp.getValue("user_set_end_day", "");
        for (int i = 0; i < statusString.length; i++) {
            final StatusItemView statusItem = new StatusItemView(getActivity());
            final RecordStatus record = new RecordStatus(i, statusString[i]);
            // Cold (2) and late sleep (4) are plain toggles whose selection comes straight from
            // 0/1 fields; every row is checked again from record.isSelected below.
            if (i == 2) {
                record.isSelected = dataRecord.getWhetherCold() == 1;
            } else if (i == 4) {
                record.isSelected = dataRecord.getWhetherSleepLate() == 1;
                statusItem.setChecked(record.isSelected);
                statusItem.invalidate();
            }
            if (i == 0) {
                String statuName;
                // When the date should offer a period start, the row keeps its label and is
                // checked if the date is already marked; otherwise it becomes the period-end row.
                if(DataRecordDao.isDisplayAuntCome(dataRecord.getUserid(),dataRecord.getRecordDate())){
                    statuName=record.name;
                    record.isSelected=DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(),dataRecord.getRecordDate());
                    if(record.isSelected)
                        state = DataRecordDao.RecordSaveState.mentrual_come_select;
                    else
                        state = DataRecordDao.RecordSaveState.mentrual_come_deselect;
                }else{
                    statuName=getString(R.string.mentrual_day_go);
                    // The end row is checked only when the record date is marked and the day
                    // getOneDay(1, ...) yields is not, so it is the last marked day.
                    if(!DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(),TimeUtil.getOneDay(1,dataRecord.getRecordDate()))
                            && DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(),dataRecord.getRecordDate())){
                        record.isSelected=true;
                        state= DataRecordDao.RecordSaveState.mentrual_go_select;
                    }else{
                        record.isSelected=false;
                        state= DataRecordDao.RecordSaveState.mentrual_go_deselect;
                    }
                }
                statusItem.setChecked(record.isSelected);
                statusItem.setItemName(statuName);
            } else {
                statusItem.setChecked(record.isSelected);
                statusItem.setItemName(record.name);
                if (i == 1) {
                    // Stored value 0 shows the not-recorded text; a value n shows bleedStr[n-1],
                    // e.g. 2 shows the middle choice.
                    if (dataRecord.getBleedingAmount() == 0)
                        statusItem.setOtherView("未记录");
                    else
                        statusItem.setOtherView(bleedStr[dataRecord.getBleedingAmount() - 1]);
                }
                if (i == 6) {
                    // A zero weight counts as not recorded; any other value is shown with a kg
                    // suffix.
                    if (dataRecord.getWeight() == 0.0f)
                        statusItem.setOtherView("未记录");
                    else
                        statusItem.setOtherView(dataRecord.getWeight() + "kg");
                } else if (i == 5) {
                    if (dataRecord.getLeucorrheaSituation() == 0)
                        statusItem.setOtherView("未记录");
                    else
                        statusItem.setOtherView(leucorrhea[dataRecord.getLeucorrheaSituation() - 1]);
                } else if (i == 3) {
                    if (dataRecord.getWhetherLove() == 0)
                        statusItem.setOtherView("未记录");
                    else
                        statusItem.setOtherView(love[dataRecord.getWhetherLove() - 1]);
                }
            }
            ll_parent.addView(statusItem);
            // Each row's listener captures its own RecordStatus and StatusItemView, while state
            // and dataRecord are read from the fragment at tap time.
            statusItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (record.id == 0) {
                        // state holds the row's action before this tap; changeMentrualDay passes
                        // it to markAuntDay, so each branch updates state only after that call,
                        // ready for the next tap.
                        switch (state) {
                            case mentrual_come_deselect:
                                // When needCombine reports that this start would join an existing
                                // period, a day marked 12 days later only raises an alert;
                                // otherwise the user confirms before the start is marked.
                                if (DataRecordDao.needCombine(dataRecord.getUserid(), dataRecord.getRecordDate())) {

                                    int maxDay=12;
                                    if (DataRecordDao.isAuntComeCurrent(uid,TimeUtil.getOneDay(maxDay,dataRecord.getRecordDate()))) {
                                        UIUtils.builderAlert(getActivity(), getString(R.string.alert_title),
                                                getString(R.string.modify_mentrual_extend_max_interval), getString(R.string.alert_btn_ok), null, null);
                                    } else {
                                        UIUtils.builderAlert(getActivity(), getString(R.string.alert_title),
                                                getString(R.string.alert_ahead_mentrual_day_msg, dataRecord.getRecordDate()), getString(R.string.alert_btn_ok), getString(R.string.cancel), new UIUtils.AlertClickListener() {
                                                    @Override
                                                    public void onRightButtonClick() {

                                                    }

                                                    @Override
                                                    public void onLeftButtonClick() {
                                                        // The left button carries the OK label here, so
                                                        // confirming marks the start; unlike the direct path
                                                        // below, analitysisPeriod is not called on this
                                                        // path.
                                                        record.isSelected = true;
                                                        dataRecord.setWhetherAuntlsCome(true);
                                                        changeMentrualDay(record, statusItem);
                                                        state = DataRecordDao.RecordSaveState.mentrual_come_select;
                                                        MyConstants.userChangedMenstrualDate = true;
                                                    }
                                                });
                                    }
                                } else {
                                    record.isSelected = true;
                                    // The accuracy analysis runs before the record is changed and
                                    // only for today's record.
                                    analitysisPeriod(dataRecord);
                                    dataRecord.setWhetherAuntlsCome(true);
                                    changeMentrualDay(record, statusItem);
                                    state = DataRecordDao.RecordSaveState.mentrual_come_select;
                                    MyConstants.userChangedMenstrualDate = true;
                                }
                                break;
                            case mentrual_go_select:
                                // Un-marking the period end needs confirmation; confirming clears
                                // the flag, saves the record and reloads the calendar without
                                // calling markAuntDay.
                                UIUtils.builderAlert(getActivity(), getString(R.string.alert_title),
                                        getString(R.string.modify_mentrual_end_time_msg), getString(R.string.alert_btn_ok), getString(R.string.cancel),
                                        new UIUtils.AlertClickListener() {
                                            @Override
                                            public void onRightButtonClick() {

                                            }

                                            @Override
                                            public void onLeftButtonClick() {
                                                dataRecord.setWhetherAuntlsCome(false);
                                                dataRecord.setUploadState(0);
                                                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                                                updateCalendar();
                                            }
                                        });
                                break;
                            case mentrual_come_select:
                                record.isSelected = false;
                                analitysisPeriod(dataRecord);
                                dataRecord.setWhetherAuntlsCome(false);
                                changeMentrualDay(record, statusItem);
                                state = DataRecordDao.RecordSaveState.mentrual_come_deselect;
                                MyConstants.userChangedMenstrualDate = true;
                                break;
                            case mentrual_go_deselect:
                                int maxDay=12;
                                // Marking a new end is refused with an alert when the day 12 days
                                // before the record date is already marked.
                                if (DataRecordDao.isAuntComeCurrent(uid,TimeUtil.getOneDay(-maxDay,dataRecord.getRecordDate()))) {
                                    UIUtils.builderAlert(getActivity(), getString(R.string.alert_title),
                                            getString(R.string.modify_mentrual_extend_max_interval), getString(R.string.alert_btn_ok), null, null);
                                } else {
                                    record.isSelected = true;
                                    changeMentrualDay(record, statusItem);
                                    dataRecord.setWhetherAuntlsCome(false);
                                    state = DataRecordDao.RecordSaveState.mentrual_go_select;
                                }
                                break;
                        }
                    } else if (record.id == 2) {
                        // Toggle rows flip the flag, write 1 or 0 into the record and set their
                        // change flag.
                        record.isSelected = !record.isSelected;
                        dataRecord.setWhetherCold(record.isSelected ? 1 : 0);
                        statusItem.setChecked(record.isSelected);
                        statusItem.invalidate();
                        changeWhetherCold = true;
                    } else if (record.id == 4) {
                        record.isSelected = !record.isSelected;
                        dataRecord.setWhetherSleepLate(record.isSelected ? 1 : 0);
                        statusItem.setChecked(record.isSelected);
                        statusItem.invalidate();
                        changeWhetherSleepLate = true;
                    } else if (record.id == 1) {
                        // Each picker starts on the given row index; for bleeding, 1 selects the
                        // middle of three choices.
                        setMentrualIntervalAlert("记录姨妈血量情况", statusItem, bleedStr, 1);
                    } else if (record.id == statusString.length - 1) {
                        setWeightAlert("记录体重(kg)", statusItem);
                    } else if(record.id==3){
                        setMentrualIntervalAlert("记录爱爱情况", statusItem, love, 2);
                    }else
                        setMentrualIntervalAlert("记录白带情况", statusItem, leucorrhea, 3);
                    // Of ids 0 to 6 only 2 and 4 pass this test; the picker rows save in their
                    // dialog's OK handler and the period row saves through markAuntDay.
                    if (record.id != 0 && record.id != 1&&record.id!=3&&record.id!=5&&record.id!=6) {
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                        updateCalendar();
                    }
                }
            });
        }
    }

    /**
     * 分析经期，并将预测结果上传服务器
     */
    private void analitysisPeriod(final DataRecord dataRecord) {
        // Works only for today's record and only once updateCalendar has loaded a prediction;
        // otherwise it logs and returns.
        final long recordDate = dataRecord.getRecordTime();
        if (!DateUtils.isToday(recordDate)) {
            MyLog.i("error message ,not today");
            return;
        }
        if (outPut == null) {
            MyLog.i("error message = perdiction is null");
            return;
        }
        // 分析月经准确度程序
        final int mantrualDays = sp.getValue("mentruation_days", 5);
        final int mantrualinterval = sp.getValue("mentruation_interval_day", 28);
        int delta = 0;
        // 前一次的结果
        int[] pastDayphase = outPut.getLastPysicalStates();
        // 这次的结果
        int[] dayPhase = outPut.getForecastPysicalStates();
        // When the previous forecast has phase 0 at index 0, days 1 to mantrualDays are searched
        // for the first phase 3, and delta = 1 - i, e.g. a phase 3 at index 2 gives -1; with no
        // match delta stays 0.
        if (pastDayphase[0] == 0) {
            for (int i = 1; i <= mantrualDays; i++) {
                if (pastDayphase[i] == 3) {
                    delta = -i + 1;
                    break;
                }
            }
        } else {
            // Otherwise next is the first index from 1 where the new forecast has phase 0, and
            // last is the first such index in the previous forecast plus the period length; either
            // stays 0 when no phase 0 is found.
            int next = 0;
            int last = 0;
            for (int i = 1; i < dayPhase.length; i++) {
                if (dayPhase[i] == 0) {
                    next = i;
                    break;
                }
            }
            for (int i = 1; i < pastDayphase.length; i++) {
                if (pastDayphase[i] == 0) {
                    last = i + mantrualDays;
                    break;
                }
            }
            // Example with period length 5: next 20 and a previous phase 0 at index 3 give last 8,
            // and 20 >= 8 makes delta -8; next 4 with the same last gives 4; if neither is found,
            // 0 >= 0 gives delta 0.
            if (next >= last) {
                delta = -last;
            } else {
                delta = next;
            }
        }

        final int perDelta = delta;
        // delta is in days and 86400000 is one day in milliseconds, so a delta of -8 puts the
        // prediction 8 days before the record time.
        final long predictionDate = recordDate + 86400000L * delta;
        String token = App.getSharedPreferencesUtil().getValue("regisiter_token", "");
        // Without a registration token nothing is sent; the four values are stored comma-joined as
        // interval,recordTime,predictionTime,delta, the same format the failure callback writes.
        if (TextUtils.isEmpty(token)) {
            sp.setValue("upload_mentural_info_fail", mantrualinterval + "," + recordDate + ","
                    + predictionDate + "," + perDelta);
            return;
        }
        GlobalManager.getManager().getRequestClient().analysisPredictionAccuracy(
                GlobalManager.getManager().getUserInfoBean(), token, mantrualinterval, recordDate,
                predictionDate, delta, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        MyLog.i("result = " + result.toString());
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        MyLog.i("error message =" + strMsg);
                        sp.setValue("upload_mentural_info_fail", mantrualinterval + ","
                                + recordDate + "," + predictionDate + "," + perDelta);
                    }
                });
    }
    /*
     * 改变是姨妈是否来的标记
     */
    private void changeMentrualDay(RecordStatus record, StatusItemView statusItem) {
        statusItem.setChecked(record.isSelected);
        statusItem.invalidate();
        DataRecordDao.markAuntDay(dataRecord,state);
        MyLog.i("mark aunt day");
        updateCalendar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebuilt on each resume so changes made in other screens, such as a new
        // temperature reading, appear; the calendar reload runs only when the shared flag was set,
        // and the flag is cleared first so it is consumed once.
        updateRecordState();
        if (MyConstants.userManstrualInfoChanged) {
            MyConstants.userManstrualInfoChanged = false;
            updateCalendar();
        }
        // Page tracking is paired with onPageEnd in onPause using the same class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // Edits still pending when the fragment pauses are saved and the flags reset so the next
        // check does not save them again.
        if (isHasChanged()) {
            dataRecord.setUploadState(0);
            GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
            clearChange();
        }
    }

    private boolean isSelectMore(DataRecord d){
        return false;
    }
    /**
     * The null guard stops a save being attempted when no record has been loaded yet.
     */
    private boolean isHasChanged() {
        return dataRecord != null && (changeBleedingAmount || changeWhetherCold
                || changeWhetherSleepLate || changeWhetherLove || changeLeucorrheaSituation
                || changeWeight);
    }

    private void clearChange() {
        changeBleedingAmount = false;
        changeWhetherCold = false;
        changeWhetherSleepLate = false;
        changeWhetherLove = false;
        changeLeucorrheaSituation = false;
        changeWeight = false;
    }

    /*
     * 记录体重
     */
    private void setWeightAlert(String title, final StatusItemView statusItemView) {
        // Builds a two-wheel picker: whole kilograms from 35 to 100 on the left and one decimal
        // digit from 0 to 9 on the right.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.menstruation_dialog, null);
        final WheelView leftView = (WheelView) view.findViewById(R.id.leftWv);
        // left[i - 35] = i lines each array slot up with the adapter's range, so wheel index k
        // holds 35 + k for k from 0 to 65.
        final Integer left[] = new Integer[171];
        for (int i = 35; i < 101; i++) {
            left[i - 35] = i;
        }
        leftView.setViewAdapter(new NumericWheelAdapter(getActivity(), 35, 100));
        leftView.setCyclic(true);
        leftView.setLabel(".");
        // Index 6 on the left and 5 on the right start the picker at 41.5 kg.
        leftView.setCurrentItem(6);

        final WheelView rightView = (WheelView) view.findViewById(R.id.rightWv);
        rightView.setVisibility(View.VISIBLE);
        final int point[] = new int[10];
        for (int i = 0; i < 10; i++) {
            point[i] = i;
        }
        rightView.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 9));
        rightView.setCyclic(true);
        rightView.setLabel("kg");
        rightView.setCurrentItem(5);

        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder()
                .setTitle(title).setView(view)
                .setPositiveButton(getString(R.string.cancel), null)
                .setNegativeButton(getString(R.string.alert_btn_ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The two wheels are joined as text and parsed, e.g. indexes 6 and 5 give
                        // "41" + "." + "5", which is 41.5.
                        float weight = Float.valueOf(String.valueOf(left[leftView.getCurrentItem()]) + "." + point[rightView.getCurrentItem()]);
                        statusItemView.setOtherView(weight + "kg");
                        dataRecord.setWeight(weight);
                        changeWeight = true;
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                        updateCalendar();
                    }

                });
        dialog.show();
    }

    /**
     * Shows one wheel over the given labels and saves the chosen index plus one into the field
     * picked by the array's length.
     */
    private void setMentrualIntervalAlert(String title, final StatusItemView statusItemView, final String[] str, int currentItem) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.menstruation_dialog, null);
        final WheelView leftView = (WheelView) view.findViewById(R.id.leftWv);
        leftView.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), str));
        leftView.setCyclic(false);
        // currentItem is only the starting selection, not the stored value.
        leftView.setCurrentItem(currentItem);
        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder()
                .setTitle(title).setView(view)
                .setPositiveButton(getString(R.string.cancel), null)
                .setNegativeButton(getString(R.string.alert_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusItemView.setOtherView(str[leftView.getCurrentItem()]);
                        // Field chosen by array length: 3 labels set bleeding amount, 4 set
                        // whetherLove, any other length sets leucorrhea; e.g. the fourth
                        // leucorrhea choice (index 3) is stored as 4.
                        if (str.length == 3) {
                            dataRecord.setBleedingAmount(leftView.getCurrentItem() + 1);
                            changeBleedingAmount = true;
                        } else if(str.length==4){
                            dataRecord.setWhetherLove(leftView.getCurrentItem()+1);
                            changeWhetherLove=true;
                        }else {
                            dataRecord.setLeucorrheaSituation(leftView.getCurrentItem() + 1);
                            changeLeucorrheaSituation = true;
                        }
                        // The record is saved and marked for upload at once, so the change flag
                        // set above only makes a later isHasChanged check save it again.
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                        updateCalendar();
                    }

                });
        dialog.show();
    }
}
