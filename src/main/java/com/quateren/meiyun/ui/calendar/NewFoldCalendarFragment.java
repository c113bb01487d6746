/*
 * Shows a month calendar and a week calendar, lets the user pick a day, and edits that day's
 * DataRecord. The editable fields are period start and end marks, toggle items, and values entered
 * in dialogs: weight, leucorrhea, love and basal temperature. The static dataRecord always holds
 * the record of the selected day: onCreateView, onDatePicked and backToToday load it, and every
 * editor writes it back through the user data manager with upload state 0. updateCalendar loads
 * period days and the prediction on a worker thread and posts them to both calendar views. Period
 * marking is a four-value RecordSaveState that updateRecordState sets from stored data and
 * markMenstrualDays advances. Marking a period start also measures its offset from the prediction,
 * then uploads that offset or keeps it in preferences.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.OvipositPaper;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.testpaper.TestPagerRecordActivity;
import com.quateren.meiyun.utils.DateUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.CustomViewDialog;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.calendar.cons.DPMode;
import com.quateren.meiyun.view.calendar.views.MonthView;
import com.quateren.meiyun.view.calendar.views.WeekView;
import com.quateren.meiyun.view.foldcalendar.Constants;
import com.quateren.meiyun.view.foldcalendar.FoldCalendarView;
import com.quateren.meiyun.view.foldcalendar.ScrollableLayout;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The month view reports both month paging and day picks, while the week view reports only day
 * picks. The header and panel visibility therefore follow month paging alone.
 */
public class NewFoldCalendarFragment extends BaseFragment implements MonthView.OnDateChangeListener, MonthView.OnDatePickedListener {
    private ScrollableLayout scrollableLayout;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs it. Runnables posted
     * from updateCalendar's worker thread run there, so the calendar views are not touched from
     * the worker.
     */
    private Handler handler = new Handler();
    private MonthView monthView;
    private WeekView weekView;
    private UserInfoBean user;
    /**
     * Written by updateCalendar's worker thread and read only inside the runnable it posts
     * afterwards.
     */
    private List<String> mentrualDays;
    private String uid;
    private SharedPreferencesUtil sp;
    private View view;
    /**
     * Prediction from changeOutPutData. It is null until the first updateCalendar finishes, and
     * analitysisPeriod skips its work in that case.
     */
    private PreDiction outPut;
    private MenstrualChangeItem menstrualChangeItem;
    private CalendarMentrualStatueItem calendarMentrualStatueItem;
    private LinearLayout contentLayout;
    private LinearLayout ll_record_status_item;
    /**
     * Must be set before markMenstrualDays runs, because switching on a null enum throws. onResume
     * and onDatePicked set it through updateRecordState.
     */
    public DataRecordDao.RecordSaveState state = null;
    private LinearLayout ll_future_date,ll_record_statu;
    private TextView tv_back_today;
    /**
     * Fixed when the fragment object is created. The "today" checks in onCreateView, backToToday,
     * onDatePicked and analitysisPeriod all use this instant, not a fresh clock reading.
     */
    private Date today = new Date();
    private TextView tv_day_time;
    /**
     * Static, so it is shared by every instance of this fragment. It is the single object that all
     * item listeners and dialogs mutate and save.
     */
    public static DataRecord dataRecord = null;
    /**
     * Static label arrays that onCreate rebuilds. They are used only as wheel contents in
     * setMentrualIntervalAlert.
     */
    private static String[] leucorrhea = null;
    private static String[] love = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Six labels. The wheel index i is stored as leucorrhea value i + 1, so the first label is
        // saved as 1.
        leucorrhea = new String[]{getString(R.string.leucorrhea_status0), getString(R.string.leucorrhea_status1), getString(R.string.leucorrhea_status2), getString(R.string.leucorrhea_status3)
                , getString(R.string.leucorrhea_status4), getString(R.string.leucorrhea_status5)};
        // Five labels, the first a fixed literal. The love value stores the wheel index unchanged,
        // so picking the first label saves 0.
        love = new String[]{"没有爱爱", getString(R.string.love_status0), getString(R.string.love_status1), getString(R.string.love_status2), getString(R.string.love_status3)};

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across calls, so setup runs only once. When it is reused, it
        // is detached from its old parent first, because a view with a parent cannot be added to
        // another container.
        if (this.view != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.new_fragment_fold_calendar, null);
            user = GlobalManager.getManager().getUserInfoBean();
            // Without a logged-in user, records are keyed by the device UUID instead of a user id.
            uid = user == null ? GlobalManager.getManager().getDeviceUuid() : user.getUserId();
            // Starts on today's record, or a new unsaved one for today when none exists yet.
            dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
            if (dataRecord == null) {
                dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
            }
            this.sp = App.getSharedPreferencesUtil();
            // initView must come first, since the later steps use the views it finds.
            // updateCalendar goes last because its result arrives asynchronously.
            initView();
            initTodayPosition();
            initListener();
            initRecordDate();
            updateCalendar();
        }

        return this.view;

    }

    /**
     * Sets up the state for today's date: the back-to-today link and the future-date panel are
     * hidden, and the recording panel is shown.
     */
    private void initView() {
        initCalendarView();
        tv_day_time = (TextView) view.findViewById(R.id.tv_day_time);
        tv_back_today = (TextView) view.findViewById(R.id.tv_back_today);
        tv_back_today.setVisibility(View.INVISIBLE);
        ll_record_statu = (LinearLayout) view.findViewById(R.id.ll_record_status);
        ll_record_statu.setVisibility(View.VISIBLE);
        ll_future_date = (LinearLayout) view.findViewById(R.id.ll_future_date);
        ll_future_date.setVisibility(View.INVISIBLE);
        ll_record_status_item = (LinearLayout) view.findViewById(R.id.ll_record_status_item);
        calendarMentrualStatueItem = (CalendarMentrualStatueItem) view.findViewById(R.id.calendar_mentrual_status_item);
    }

    private void initCalendarView() {
        monthView = (MonthView) view.findViewById(R.id.month_calendar);
        weekView = (WeekView) view.findViewById(R.id.week_calendar);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        // Calendar.MONTH is zero-based, so 1 is added to get the month number that setDate
        // receives; March is 2 and becomes 3.
        monthView.setDPMode(DPMode.SINGLE);
        monthView.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1);
        monthView.setFestivalDisplay(true);
        monthView.setTodayDisplay(true);
        monthView.setOnDateChangeListener(this);
        monthView.setOnDatePickedListener(this);

        weekView.setDPMode(DPMode.SINGLE);
        weekView.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1);
        weekView.setFestivalDisplay(true);
        weekView.setTodayDisplay(true);
        weekView.setOnDatePickedListener(this);
    }

    /**
     * Today's year and month as numbers. onDateChange compares against them to decide whether the
     * back-to-today link shows and whether a month is in the future.
     */
    private int todayYear;
    private int todayMonth;

    private void initTodayPosition() {
        Date date = TimeUtil.getToday();

        // The pattern uses no zero padding, so the month and day parse as plain numbers: March
        // formats as 3, not 03.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        todayYear = Integer.parseInt(sdf.format(date).split("/")[0]);
        todayMonth = Integer.parseInt(sdf.format(date).split("/")[1]);
        int day_c = Integer.parseInt(sdf.format(date).split("/")[2]);
        // At startup the header shows year/month/day. onDateChange and backToToday later write
        // only year/month.
        tv_day_time.setText(todayYear + "/" + todayMonth + "/" + day_c);
    }

    private void initRecordDate() {
        menstrualChangeItem = (MenstrualChangeItem) view.findViewById(R.id.menstrual_edit_item);
        // The yes button is the only trigger for period marking. What it does depends on the
        // current state.
        menstrualChangeItem.yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markMenstrualDays();

            }
        });
        // The period detail item (pain, amount, colour, clots) is shown only when the current
        // record is marked as a period day.
        if (dataRecord != null && dataRecord.isWhetherAuntlsCome()) {
            calendarMentrualStatueItem.setVisibility(View.VISIBLE);
        } else {
            calendarMentrualStatueItem.setVisibility(View.GONE);
        }
        calendarMentrualStatueItem.setSelectStatusOnClickListener(new CalendarMentrualStatueItem.SelectStatusOnClickListener() {
            @Override
            public void selectStatusOnClickListener(int type, int index) {
                // The type picks the field to set: 0 is pain, 1 bleeding amount, 2 colour. Any
                // other type only resets the upload state and saves.
                switch (type) {
                    case 0:
                        dataRecord.setWhetherDysmenorrhea(index);
                        break;
                    case 1:
                        dataRecord.setBleedingAmount(index);
                        break;
                    case 2:
                        dataRecord.setBleedColor(index);
                        break;
                }
                // Upload state 0 marks the record as changed. Every editor in this fragment sets
                // it before saving.
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
            }

            @Override
            public void selectAuntBloodStatus(String selectRecordAuntBloodStatus) {
                // Removes the last character of the joined selection string. The callback must
                // pass at least one character, since substring(0, -1) throws.
                dataRecord.setAuntblood(selectRecordAuntBloodStatus.substring(0, selectRecordAuntBloodStatus.length() - 1));
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                MyLog.i("dataRecord:" + dataRecord.getAuntblood());

            }
        });

    }

    /**
     * Rebuilds the recording list from scratch for the current dataRecord. It runs on resume,
     * after each dialog save, and after each date change.
     */
    private void initRecordStatusItem() {
        // One character per configurable item; '1' means the item is shown. The default string
        // turns on the first three positions.
        String records = sp.getValue("selected_calendar_status_item_v3", "11100000");
        // Dash-separated indexes into MyConstants.statusItems. Flag position i uses order entry i,
        // so the order list needs at least as many entries as there are flags.
        String orders = sp.getValue("new_user_select_record_item_sort_mentrual", "0-1-2-3-4-5-6-7");
        calendarMentrualStatueItem.init(getActivity(), dataRecord);
        // Clearing first keeps repeated calls from stacking duplicate items.
        ll_record_status_item.removeAllViews();
        // When app_state is 1, the basal temperature item is added ahead of every configurable
        // item.
        if (sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE) == 1) {
            CalendarRecordStatusItem statusItem = new CalendarRecordStatusItem(getActivity());
            statusItem.setData(0, R.drawable.ic_calendar_record_status_temp, "基础体温", 0, dataRecord.getBbt());
            statusItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    recordTodayTempAlert();

                }
            });
            ll_record_status_item.addView(statusItem);
        }

        if (!TextUtils.isEmpty(records)) {
            char[] selecteRecordStatus = records.toCharArray();
            String[] selectOrders = null;
            if (!TextUtils.isEmpty(orders)) {
                selectOrders = orders.split("-");
            }
            for (int i = 0; i < selecteRecordStatus.length; i++) {
                // With flags "11100000" and the default order "0-1-2-3-4-5-6-7", statusItems[0],
                // [1] and [2] are added, in that order.
                if (selecteRecordStatus[i] == '1' && (selectOrders != null || orders.length() >= selecteRecordStatus.length)) {
                    addStatusItem(MyConstants.statusItems[Integer.valueOf(selectOrders[i])]);
                }
            }

        }
    }

    /**
     * Chooses an item view by exact label text, fills it from the current dataRecord, and wires a
     * listener that writes back. A label that matches no branch adds nothing.
     */
    private void addStatusItem(String status) {
        if (status.equals("我怀孕了")) {
            CalendarRecordStatusItem statusItem1 = new CalendarRecordStatusItem(getActivity());
            statusItem1.setData(1, R.drawable.ic_calendar_record_status_be_pregnant, "我怀孕了", dataRecord.getIsPregnant(), 0);
            statusItem1.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    dataRecord.setIsPregnant(isRecord);
                    dataRecord.setUploadState(0);
                    // Only this toggle, among the direct-save toggles, also logs an analytics
                    // event.
                    MobclickAgent.onEvent(getActivity(), "Calendar_record_pregnancy");
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(statusItem1);
        } else if (status.equals("吃叶酸")) {
            CalendarRecordStatusItem statusItem2 = new CalendarRecordStatusItem(getActivity());
            statusItem2.setData(1, R.drawable.ic_calendar_record_status_yesuan, "吃叶酸", dataRecord.getFolicacid(), 0);
            statusItem2.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    dataRecord.setFolicacid(isRecord);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(statusItem2);
        } else if (status.equals("爱爱")) {
            CalendarRecordStatusItem statusItem3 = new CalendarRecordStatusItem(getActivity());
            statusItem3.setData(0, R.drawable.ic_calendar_record_status_love, "爱爱", dataRecord.getWhetherLove(), 1);
            statusItem3.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    MobclickAgent.onEvent(getActivity(), "Calendar_record_sex");
                    // Mode 2 makes the shared wheel dialog read and write the love value.
                    setMentrualIntervalAlert("记录爱爱情况", love, 2);

                }
            });
            ll_record_status_item.addView(statusItem3);
        } else if (status.equals("体重")) {
            CalendarRecordStatusItem statusItem4 = new CalendarRecordStatusItem(getActivity());
            statusItem4.setData(0, R.drawable.ic_calendar_record_status_weight, "体重", 0, dataRecord.getWeight());
            statusItem4.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    MobclickAgent.onEvent(getActivity(), "Record_Weight");
                    // The weight dialog saves to dataRecord and, for today's record only, also
                    // writes a WeightRecord.
                    setTemplatureAlert("记录体重(kg)");
                }
            });
            ll_record_status_item.addView(statusItem4);
        } else if (status.equals("心情")) {
            CalendarRecordStatusMood statusItem5 = new CalendarRecordStatusMood(getActivity());
            // Mood is stored as the integer the mood view reports back.
            statusItem5.setData(dataRecord.getMood());
            statusItem5.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    MobclickAgent.onEvent(getActivity(), "Calendar_record_mood");
                    dataRecord.setMood(isRecord);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(statusItem5);
        } else if (status.equals("症状")) {
            CalendarRecordStatusSymptoms statusItem6 = new CalendarRecordStatusSymptoms(getActivity());
            // The stored symptom string seeds the view. The callback returns the full selection,
            // which replaces the stored string.
            statusItem6.init(getActivity(), dataRecord.getSymptom(), 0);
            statusItem6.setSelectSymptomStatusItem(new CalendarRecordStatusSymptoms.SelectSymptomStatusItem() {
                @Override
                public void selectSymptomStatusItem(String symptomStatus, int flag) {
                    // drop the trailing separator
                    dataRecord.setSymptom(symptomStatus.substring(0, symptomStatus.length() - 1));
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(statusItem6);
        } else if (status.equals("排卵试纸")) {
            CalendarRecordStatusOvulatePaperItem statusItem7 = new CalendarRecordStatusOvulatePaperItem(getActivity());
            // Queries papers from the start of the record's date to 24 hours later, so only that
            // day's entries show.
            long current = TimeUtil.getDateFromString(dataRecord.getRecordDate()).getTime();
            List<OvipositPaper> paperList = GlobalManager.getManager().getPaperDao().getTodayList(current, current + DateUtils.DAY_IN_MILLIS);
            statusItem7.setData(getContext(), paperList);
            statusItem7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "Calendar_Oviposit_test_paper");//排卵试纸
                    // The paper list is not refreshed here. onResume rebuilds the items, and so
                    // the list, on return.
                    startActivity(new Intent(getActivity(), TestPagerRecordActivity.class));
                }
            });
            ll_record_status_item.addView(statusItem7);

        } else if (status.equals("记录排卵日")) {
            CalendarRecordStatusItem statusItem8 = new CalendarRecordStatusItem(getActivity());
            statusItem8.setData(1, R.drawable.ic_calendar_record_status_ovalute, "记排卵日", dataRecord.getWhetherovulation(), 0);
            statusItem8.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    MobclickAgent.onEvent(getActivity(), "Calendar_oviposit_day");
                    dataRecord.setWhetherovulation(isRecord);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(statusItem8);
        } else if (status.equals("早孕试纸/验孕棒")) {
            CalendarRecordStatusEarlyPregnant statusItem9 = new CalendarRecordStatusEarlyPregnant(getActivity());
            statusItem9.setData(dataRecord.getEarlyPregant());
            statusItem9.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    MobclickAgent.onEvent(getActivity(), "Calendar_pregnancy_test_paper");
                    dataRecord.setEarlyPregant(isRecord);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(statusItem9);
        } else if (status.equals("白带")) {
            CalendarRecordStatusItem statusItem10 = new CalendarRecordStatusItem(getActivity());
            statusItem10.setData(0, R.drawable.ic_calendar_record_status_baidai, "白带", dataRecord.getLeucorrheaSituation(), 2);
            statusItem10.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int isRecord) {
                    MobclickAgent.onEvent(getActivity(), "Calendar_record_leucorrhea");
                    // Any mode other than 2 makes the shared dialog handle leucorrhea.
                    setMentrualIntervalAlert("记录白带情况", leucorrhea, 0);
                }
            });
            ll_record_status_item.addView(statusItem10);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having already assigned the static dataRecord.
        MyLog.i("dataRecord:" + dataRecord.toString());
        user = GlobalManager.getManager().getUserInfoBean();
        // The state is computed before the items are rebuilt, so the yes button and the items
        // reflect the same record.
        updateRecordState();
        initRecordStatusItem();

    }

    private void initListener() {
        // Two controls lead to backToToday; only the button logs an analytics event.
        tv_back_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToToday();
            }
        });

        view.findViewById(R.id.tv_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Calendar_tips");
                Intent tipsIntent = new Intent(getActivity(), BasicPregnantMethodActivity.class);
                // The tips page address is passed as an extra for the web-view activity to load.
                tipsIntent.putExtra("jumpUrl", IRequestClient.URLConstants.CALENDAR_NEW_TIPS);
                tipsIntent.putExtra("fromWhere", "小贴士");
                tipsIntent.putExtra("title", "小贴士");
                startActivity(tipsIntent);
            }
        });
        view.findViewById(R.id.tv_selected_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Calendar_custom_record");
                // On return, onResume rebuilds the item list from the preferences read in
                // initRecordStatusItem.
                startActivity(new Intent(getActivity(), SelectMoreActivity.class));
            }
        });
        view.findViewById(R.id.bt_back_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Calendar_today");
                backToToday();
            }
        });
    }

    private void backToToday() {
        tv_back_today.setVisibility(View.INVISIBLE);
        // Shows only year/month, matching onDateChange.
        tv_day_time.setText(todayYear + "/" + todayMonth);
        // Posted, so the calendar views are reset on the handler's thread after this click
        // handling returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                monthView.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+ 1);
                monthView.moveForwad();
                monthView.moveBack();
                weekView.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+ 1);
                weekView.moveForwad();
                weekView.moveBack();

            }
        });

        // Saves the record of the day being left before the field is replaced by today's.
        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
        dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
        if (dataRecord == null) {
            dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
        }
        // dataRecord cannot be null here after the fallback, so only the flag decides visibility.
        if (dataRecord != null && dataRecord.isWhetherAuntlsCome()) {
            calendarMentrualStatueItem.setVisibility(View.VISIBLE);
        } else {
            calendarMentrualStatueItem.setVisibility(View.GONE);
        }
        updateRecordState();
        ll_future_date.setVisibility(View.INVISIBLE);
        ll_record_statu.setVisibility(View.VISIBLE);

        // Refreshes the button state and then the item list for today's record, the same order
        // onResume uses.
        initRecordStatusItem();
    }

    //更新日历数据
    private void updateCalendar() {
        // The stored data loads off the UI thread. Results reach the views only through the
        // handler post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GlobalManager.getManager().getUserDataMgr().getAllRecords(uid);
                // All marked period days for this user, used to shade both calendars.
                mentrualDays = DataRecordDao.allAuntDays(uid);
                outPut = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
                // Both views get the same period days and prediction, so month and week shading
                // match.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        monthView.setMentrualDays(mentrualDays);
                        monthView.setData(outPut);
                        weekView.setData(outPut);
                        weekView.setMentrualDays(mentrualDays);
                    }
                });

            }
        }).start();
    }

    /**
     * Handles a tap on the yes button according to the current state. maxDay is the distance
     * checked from the record date: 12 days ahead when marking a start, 12 days back when
     * un-marking an end.
     */
    private void markMenstrualDays() {
        int maxDay = 12;
        MyLog.i("state :" + state);
        // Each case either applies the change, or shows an alert and flips the button back through
        // changeBtnType.
        switch (state) {
            case mentrual_come_deselect:
                // When needCombine is true and the day 12 days later is already marked, the change
                // is refused. Otherwise the user must confirm before the start is marked.
                if (DataRecordDao.needCombine(dataRecord.getUserid(), dataRecord.getRecordDate())) {
                    if (DataRecordDao.isAuntComeCurrent(uid, TimeUtil.getOneDay(maxDay, dataRecord.getRecordDate()))) {
                        UIUtils.builderAlert(getActivity(), getString(R.string.alert_title), getString(R.string.modify_mentrual_extend_max_interval), getString(R.string.alert_btn_ok), null, null);
                        changeBtnType();
                    } else {
                        UIUtils.builderAlert(getActivity(), getString(R.string.alert_title), getString(R.string.alert_ahead_mentrual_day_msg, dataRecord.getRecordDate()),
                                getString(R.string.alert_btn_ok), getString(R.string.cancel), new UIUtils.AlertClickListener() {
                                    @Override
                                    public void onRightButtonClick() {
                                        menstrualChangeItem.setShowYes(false);
                                    }

                                    @Override
                                    public void onLeftButtonClick() {
                                        menstrualChangeItem.setShowYes(true);
                                        dataRecord.setWhetherAuntlsCome(true);
                                        // changeMentrualDay runs while state still holds
                                        // mentrual_come_deselect, so markAuntDay gets the state
                                        // from before this tap. The new state is set afterwards.
                                        changeMentrualDay();
                                        state = DataRecordDao.RecordSaveState.mentrual_come_select;
                                        MyConstants.userChangedMenstrualDate = true;
                                        analitysisPeriod(dataRecord);
                                    }
                                });
                    }
                } else {
                    // Without a combine check, the start is marked right away. In this branch,
                    // unlike the confirmed one, the prediction offset is computed before the flag
                    // is set, and a broadcast is sent.
                    menstrualChangeItem.setShowYes(true);
                    analitysisPeriod(dataRecord);
                    dataRecord.setWhetherAuntlsCome(true);
                    changeMentrualDay();
                    state = DataRecordDao.RecordSaveState.mentrual_come_select;
                    MyConstants.userChangedMenstrualDate = true;
                    getActivity().sendBroadcast(new Intent("com.quateren.yuejing.change_mantrualDay"));
                }

                break;
            case mentrual_come_select:
                // Un-marks a period start: clears the flag, updates the marks, and moves to the
                // deselected state.
                menstrualChangeItem.setShowYes(false);
                dataRecord.setWhetherAuntlsCome(false);
                changeMentrualDay();
                state = DataRecordDao.RecordSaveState.mentrual_come_deselect;
                MyConstants.userChangedMenstrualDate = true;
                getActivity().sendBroadcast(new Intent("com.quateren.yuejing.change_mantrualDay"));
                break;
            case mentrual_go_select:
                // Un-marking an end needs confirmation. Cancel flips the button back. Confirm
                // clears the flag, saves and reloads the calendar, but leaves state unchanged
                // until updateRecordState runs again.
                UIUtils.builderAlert(getActivity(), getString(R.string.alert_title), getString(R.string.modify_mentrual_end_time_msg),
                        getString(R.string.alert_btn_ok), getString(R.string.cancel), new UIUtils.AlertClickListener() {
                            @Override
                            public void onRightButtonClick() {
                                changeBtnType();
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
            case mentrual_go_deselect:
                // Marking this day as the end is refused when the day 12 days earlier is still a
                // marked period day.
                if (DataRecordDao.isAuntComeCurrent(uid, TimeUtil.getOneDay(-maxDay, dataRecord.getRecordDate()))) {
                    UIUtils.builderAlert(getActivity(), getString(R.string.alert_title), getString(R.string.modify_mentrual_extend_max_interval), getString(R.string.alert_btn_ok), null, null);
                    changeBtnType();
                } else {
                    menstrualChangeItem.setShowYes(true);
                    // changeMentrualDay runs with state still mentrual_go_deselect. Only after
                    // that are the flag cleared and the state moved to mentrual_go_select.
                    changeMentrualDay();
                    dataRecord.setWhetherAuntlsCome(false);
                    state = DataRecordDao.RecordSaveState.mentrual_go_select;
                    getActivity().sendBroadcast(new Intent("com.quateren.yuejing.change_mantrualDay"));
                }
                break;
        }
    }

    /**
     * Stores the period mark using the current state, shows the period detail item only when the
     * record is flagged, and reloads the calendar shading in the background.
     */
    private void changeMentrualDay() {
        DataRecordDao.markAuntDay(dataRecord, state);
        MyLog.i("mark aunt day");
        if (dataRecord != null && dataRecord.isWhetherAuntlsCome()) {
            calendarMentrualStatueItem.setVisibility(View.VISIBLE);
        } else {
            calendarMentrualStatueItem.setVisibility(View.GONE);
        }
        updateCalendar();
    }

    /**
     * Inverts the yes indicator. Used where a tap is refused or cancelled.
     */
    private void changeBtnType() {
        menstrualChangeItem.setShowYes(!menstrualChangeItem.isShowYes());
    }

    /**
     * Picks start or end mode from stored data. In start mode, yes means the day is already
     * marked. In end mode, yes means the day is marked and the next day is not, so it is the last
     * marked day. With days 1 to 5 marked, day 5 gives mentrual_go_select and day 3 gives
     * mentrual_go_deselect.
     */
    private void updateRecordState() {
        if (DataRecordDao.isDisplayAuntCome(dataRecord.getUserid(), dataRecord.getRecordDate())) {
            menstrualChangeItem.setShowCome(true);
            boolean isSelected = DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(), dataRecord.getRecordDate());
            menstrualChangeItem.setShowYes(isSelected);
            state = isSelected ? DataRecordDao.RecordSaveState.mentrual_come_select : DataRecordDao.RecordSaveState.mentrual_come_deselect;
        } else {
            menstrualChangeItem.setShowCome(false);
            if (!DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(), TimeUtil.getOneDay(+1, dataRecord.getRecordDate())) && DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(), dataRecord.getRecordDate())) {
                menstrualChangeItem.setShowYes(true);
                state = DataRecordDao.RecordSaveState.mentrual_go_select;
            } else {
                menstrualChangeItem.setShowYes(false);
                state = DataRecordDao.RecordSaveState.mentrual_go_deselect;
            }
        }
    }


    // Compares the recorded period start with the prediction and reports the day offset
    private void analitysisPeriod(DataRecord currentRecord) {
        // With no prediction yet, this logs a message and neither uploads nor stores anything.
        if (outPut == null) {
            MyLog.i("error message = perdiction is null");
        } else {
            // Stored period length and cycle length, defaulting to 5 and 28 days.
            int mantrualDays = sp.getValue("mentruation_days", 5);
            int mantrualinterval = sp.getValue("mentruation_interval_day", 28);
            // Index i in both arrays is i days from today: backward in the past array, forward in
            // the forecast array.
            int[] pastDayphase = outPut.getLastPysicalStates();
            int[] dayPhase = outPut.getForecastPysicalStates();
            int delta = 0;
            long recordDate = currentRecord.getRecordTime();
            if (DateUtils.isToday(recordDate)) {
                // Scans indexes 1 to mantrualDays for the first value 3. A hit at i gives delta 1
                // - i, so a hit at 3 gives -2. With no hit, delta stays 0.
                if (pastDayphase[0] == 0) {
                    for (int i = 1; i <= mantrualDays; i++) {
                        if (pastDayphase[i] == 3) {
                            delta = -i + 1;
                            break;
                        }
                    }
                } else {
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
                    // next is the first forecast index from 1 with value 0. last is the first past
                    // index from 1 with value 0, plus the period length. With next 20 and last 2 +
                    // 5 = 7, delta is -7. With next 4 and last 10, delta is 4. An unfound index
                    // stays 0.
                    delta = next >= last ? -last : next;
                }
            } else {
                MyLog.i("error message ,not today");
                // Days between the record date and today. Offsets of half the cycle or more (14
                // with 28) leave delta at 0.
                int offect = TimeUtil.daysBetween(new Date(recordDate), today);
                if (offect < mantrualinterval / 2) {
                    if (pastDayphase[offect] == 0) {
                        // Same scan as for today, shifted by the offset: indexes offect + 1 to
                        // offect + mantrualDays are checked.
                        for (int i = offect + 1; i <= offect + mantrualDays; i++) {
                            if (pastDayphase[i] == 3) {
                                delta = -i + 1;
                                break;
                            }
                        }
                    } else {
                        int next = 0;
                        int last = 0;
                        for (int i = 1; i < dayPhase.length; i++) {
                            if (dayPhase[i] == 0) {
                                next = i + offect;
                                break;
                            }
                        }
                        for (int i = offect; i < pastDayphase.length; i++) {
                            if (pastDayphase[i] == 0) {
                                last = i - offect + mantrualDays;
                                break;
                            }
                        }
                        // A past 0 found before the offset replaces next. With offect 5 and
                        // pastDayphase[2] equal to 0, next becomes 3.
                        for (int i = 0; i < offect; i++) {
                            if (pastDayphase[i] == 0) {
                                next = offect - i;
                                break;
                            }
                        }
                        delta = next >= last ? -last : next;
                    }
                }
            }
            // Copy needed because delta is reassigned. The anonymous listener can only capture a
            // final or effectively final local.
            final int perDelta = delta;
            // The shifted date is delta whole days from the record time. A delta
            // of -2 gives a date 2 days earlier.
            final long predictionDate = recordDate + DateUtils.DAY_IN_MILLIS * delta;
            // Without a registration token, nothing is sent. The values are kept as
            // "interval,recordMillis,predictionMillis,delta", for example "28,…,…,-2".
            final String token = App.getSharedPreferencesUtil().getValue("regisiter_token", "");
            if (TextUtils.isEmpty(token)) {
                sp.setValue("upload_mentural_info_fail", mantrualinterval + "," + recordDate + "," + predictionDate + "," + delta);
            } else {
                // On failure, the listener stores the same comma-separated string under the same
                // key as the no-token path.
                GlobalManager.getManager().getRequestClient().analysisPredictionAccuracy(GlobalManager.getManager().getUserInfoBean(), token, mantrualinterval, recordDate,
                        predictionDate, delta, new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object result) {
                                MyLog.i("result = " + result.toString());

                            }

                            @Override
                            public void onRequestFailed(int errorNo, String strMsg) {
                                MyLog.i("error message =" + strMsg);
                                sp.setValue("upload_mentural_info_fail", mantrualinterval + "," + recordDate + "," + predictionDate + "," + perDelta);
                            }
                        });
            }
        }
    }

    /**
     * These statics belong to the fold calendar classes and outlive this fragment. They are reset
     * so the next instance starts with no jump offset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Constants.zYear = "";
        Constants.zMonth = "";
        Constants.zDay = "";
        FoldCalendarView.jumpMonth = 0;
        FoldCalendarView.jumpYear = 0;

    }


    /**
     * currentItem is the mode, and the wheel starts at the stored value. A value of 2 records
     * love, stored as the wheel index. Anything else records leucorrhea, stored as index + 1.
     */
    private void setMentrualIntervalAlert(String title, String[] arrayStr, final int currentItem) {
        // This local view hides the fragment's view field inside this method.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menstruation_dialog,
                null);
        final WheelView leftView = (WheelView) view
                .findViewById(R.id.leftWv);
        leftView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), arrayStr));
        leftView.setCyclic(false);
        // The clamp sends a stored leucorrhea value of 0 to index 0. A stored value of 3 opens at
        // index 2.
        leftView.setCurrentItem(currentItem == 2 ? dataRecord.getWhetherLove()
                : Math.max(dataRecord.getLeucorrheaSituation() - 1, 0));
        // The negative button carries the OK label and saves. The positive button, labelled
        // cancel, has no listener.
        MyAlertDialog dialog = new MyAlertDialog(
                getActivity())
                .builder()
                .setTitle(title)
                .setView(view)
                .setPositiveButton(getString(R.string.cancel), null)
                .setNegativeButton(getString(R.string.alert_btn_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (currentItem == 2) {
                                    dataRecord.setWhetherLove(leftView.getCurrentItem());
                                } else {
                                    dataRecord.setLeucorrheaSituation(leftView.getCurrentItem() + 1);
                                }
                                dataRecord.setUploadState(0);
                                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                                // Rebuilding the list makes the item show the newly saved value.
                                initRecordStatusItem();
                            }
                        });
        dialog.show();

    }

    /**
     * Weight dialog with a whole-kilogram wheel from 35 to 100 and a tenths wheel from 0 to 9.
     * Confirming always saves to dataRecord.
     */
    private void setTemplatureAlert(String title) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menstruation_dialog,
                null);
        final WheelView leftView = (WheelView) view
                .findViewById(R.id.leftWv);
        // Maps wheel index i to 35 + i kg. Only indexes 0 to 65 are filled, matching the adapter's
        // 66 values.
        final Integer[] array = new Integer[171];
        for (int i = 35; i < 101; i++) {
            array[i - 35] = i;
        }
        leftView.setViewAdapter(new NumericWheelAdapter(getActivity(), 35, 100));
        leftView.setCyclic(true);
        leftView.setLabel(".");
        // Index 20 opens the wheel at 55 kg.
        leftView.setCurrentItem(20);
        final WheelView rightView = (WheelView) view
                .findViewById(R.id.rightWv);
        rightView.setVisibility(View.VISIBLE);
        final int[] point = new int[10];
        for (int i = 0; i < 10; i++) {
            point[i] = i;
        }
        rightView.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 9));
        rightView.setCyclic(true);
        rightView.setLabel("kg");
        rightView.setCurrentItem(0);
        MyAlertDialog dialog = new MyAlertDialog(
                getActivity())
                .builder()
                .setTitle(title)
                .setView(view)
                .setPositiveButton(getString(R.string.cancel), null)
                .setNegativeButton(getString(R.string.alert_btn_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Indexes 20 and 3 give the string "55.3", parsed as 55.3f.
                                float weight = Float.valueOf(String.valueOf(array[leftView.getCurrentItem()]) + "." + point[rightView.getCurrentItem()]);
                                MyLog.i("DateStr:" + DateUtil.convertSecondsToDetailTime(String.valueOf(dataRecord.getRecordTime() / 1000), "yyyy-MM-dd"));
                                MyLog.i("DateStr:" + TimeUtil.getTodayStr());
                                // The record date is turned back into a "yyyy-MM-dd" string and
                                // compared with today's string. Only today's weight also goes into
                                // the separate weight records.
                                if (TimeUtil.getTodayStr().equals(DateUtil.convertSecondsToDetailTime(String.valueOf(dataRecord.getRecordTime() / 1000), "yyyy-MM-dd"))) {
                                    UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                                    String uid;
                                    if (user != null) {
                                        uid = user.getUserId();
                                    } else {
                                        uid = GlobalManager.getManager().getDeviceUuid();
                                    }
                                    WeightRecord weightRecord = new WeightRecord();
                                    weightRecord.setUid(uid);
                                    weightRecord.setRecordTime(System.currentTimeMillis());
                                    weightRecord.setWeight(weight);
                                    weightRecord.setSaveState(0);
                                    weightRecord.setRecordData(DateUtil.convertSecondsToDetailTime(String.valueOf(System.currentTimeMillis()), "yyyyMMdd"));
                                    WeightRecordDao.saveWeightRecord(weightRecord);
                                }

                                // The weight is set on the day's record whether or not a
                                // WeightRecord was written.
                                dataRecord.setWeight(weight);
                                dataRecord.setUploadState(0);
                                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                                initRecordStatusItem();
                            }
                        });
        dialog.show();

    }

    /**
     * Temperature dialog with three wheels: whole degrees 34 to 42, a wheel of labels ".0" to
     * ".9", and a final digit 0 to 9. The defaults read 36.00.
     */
    private void recordTodayTempAlert() {
        View view = View.inflate(getActivity(), R.layout.view_record_temp_alert_view, null);
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(getActivity());
        final CustomViewDialog dialog = builder.createDialog(view);
        dialog.setCanceledOnTouchOutside(true);
        final WheelView left_View = (WheelView) view.findViewById(R.id.wheel_left);//整数
        final WheelView right_View = (WheelView) view.findViewById(R.id.wheel_right);//小数点后
        final WheelView middle_View = (WheelView) view.findViewById(R.id.wheel_middle);//小数点

        left_View.setViewAdapter(new NumericWheelAdapter(getActivity(), 34, 42));
        left_View.setCyclic(true);
        left_View.setLabel(null);
        left_View.setCurrentItem(2);


        final int[] point = new int[10];
        final String[] pointStr = new String[10];
        // pointStr[i] is "." followed by i, so the middle wheel shows ".0" to ".9" and index i
        // gives that tenths digit.
        for (int i = 0; i < 10; i++) {
            point[i] = i;
            if (i < 10) {
                pointStr[i] = "." + i;
            } else {
                pointStr[i] = "." + i;
            }
        }
        middle_View.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), pointStr));
        middle_View.setCyclic(true);
        middle_View.setLabel(null);
        middle_View.setCurrentItem(0);

        right_View.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 9));
        right_View.setCyclic(true);
        right_View.setLabel(null);
        right_View.setCurrentItem(0);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Java adds the two ints before joining strings. Indexes 2, 6 and 5 give 36 + ".6"
                // + "5", which is "36.65".
                String temperture = left_View.getCurrentItem() + 34 + pointStr[middle_View.getCurrentItem()] + String.valueOf(right_View.getCurrentItem());
                // This reloads the record of the day being shown and writes the temperature to it.
                String recordDate = dataRecord.getRecordDate();
                dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getDateFromString(recordDate));
                if (dataRecord == null) {
                    dataRecord = new DataRecord(uid, recordDate);
                }
                // The string always has digits, one dot and digits, so Float.valueOf parses it.
                dataRecord.setBbt(Float.valueOf(temperture));
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                // The item list is rebuilt from the reloaded record, so the new temperature shows.
                initRecordStatusItem();
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Called when the month view pages. The header shows year/month, and the back-to-today link
     * shows for any month but today's.
     */
    @Override
    public void onDateChange(int mDateYear, int mDateMonth) {
        tv_day_time.setText(mDateYear + "/" + mDateMonth);
        if (Integer.valueOf(mDateYear) == todayYear && Integer.valueOf(mDateMonth) == todayMonth) {
            tv_back_today.setVisibility(View.INVISIBLE);
        } else {
            tv_back_today.setVisibility(View.VISIBLE);
        }
        // && binds tighter than ||, so a month is in the future when it is later in the same year,
        // or in any later year. With todayMonth 3, month 4 of the same year counts.
        if (Integer.valueOf(mDateYear) == todayYear && Integer.valueOf(mDateMonth) > todayMonth || Integer.valueOf(mDateYear) > todayYear) {
            // A future month shows the future-date panel in place of the recording panel.
            ll_future_date.setVisibility(View.VISIBLE);
            ll_record_statu.setVisibility(View.INVISIBLE);
        } else {
            ll_future_date.setVisibility(View.INVISIBLE);
            ll_record_statu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by either calendar when a day is picked. The date string is compared with
     * TimeUtil.getTodayStr, so both must use the same format.
     */
    @Override
    public void onDatePicked(final String date) {
        if (TimeUtil.getTodayStr().equals(date)) {
            tv_back_today.setVisibility(View.INVISIBLE);
        } else {
            tv_back_today.setVisibility(View.VISIBLE);
        }

        // Posted, so both views get the new selection after this callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                monthView.setSelectDate(date);
                weekView.setSelectDate(date);
            }
        });
        // A positive day count means the picked day is after today. Such a day shows the future
        // panel and keeps the previous dataRecord.
        if (TimeUtil.daysBetween(today, TimeUtil.getDateFromString(date)) > 0) {
            ll_future_date.setVisibility(View.VISIBLE);
            ll_record_statu.setVisibility(View.INVISIBLE);
        } else {
            ll_future_date.setVisibility(View.INVISIBLE);
            ll_record_statu.setVisibility(View.VISIBLE);
        }
        Date currentDay;
        // For today, the stored today instant is used instead of the parsed date, so lookups match
        // onCreateView's.
        if (TimeUtil.daysBetween(today, TimeUtil.getDateFromString(date)) == 0) {
            currentDay = today;
        } else {
            currentDay = TimeUtil.getDateFromString(date);
        }
        //点击之前的时间 点击之后会改变
        if (TimeUtil.daysBetween(today, TimeUtil.getDateFromString(date)) <= 0) {
            // For today or a past day, that day's record is loaded, or a new unsaved one is made.
            dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, currentDay);
            if (dataRecord == null) {
                dataRecord = new DataRecord(uid, TimeUtil.getDateString(currentDay));
            }
            if (dataRecord.isWhetherAuntlsCome()) {
                calendarMentrualStatueItem.setVisibility(View.VISIBLE);
            } else {
                calendarMentrualStatueItem.setVisibility(View.GONE);
            }
        }
        // Runs for future days too, against whichever record is current, though the recording
        // panel is hidden then.
        updateRecordState();
        initRecordStatusItem();
    }
}
