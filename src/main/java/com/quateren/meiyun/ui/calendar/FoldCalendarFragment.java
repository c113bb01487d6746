/*
 * Shows a foldable month calendar, a one-row week strip that mirrors it, and editable health
 * records for the selected day beneath them. onCreateView builds the view once and caches it.
 * After that, onResume, date picks, swipes and month changes on either calendar all pass through
 * upSelectDateStatus, upSelectedMonth or backToToday, which keep both calendars, the header text
 * and the past/future panels in step. The field dataRecord holds the record most row listeners
 * edit and save, and state holds the period-button mode that updateRecordState derives and
 * markMenstrualDays consumes. Prediction data and period days load on a background thread and
 * reach both calendars through the handler, and marking a period start can upload how far that
 * prediction was off.
 */
package com.quateren.meiyun.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.UserAnalysisDao;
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
import com.quateren.meiyun.view.MainScrollView;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.calendar.cons.DPMode;
import com.quateren.meiyun.view.calendar.views.MonthView;
import com.quateren.meiyun.view.calendar.views.WeekView;
import com.quateren.meiyun.view.foldcalendar.CalendarAdapter;
import com.quateren.meiyun.view.foldcalendar.Constants;
import com.quateren.meiyun.view.foldcalendar.FoldCalendarView;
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
 * Fragment-> calendar
 */
public class FoldCalendarFragment extends BaseFragment {

    /**
     * Record for the day currently shown. It is replaced on resume, on every past or present date
     * pick and in backToToday, and it is built in memory whenever the store returns null for that
     * day. Listeners read this field at click time, so they always edit whichever day is selected
     * then.
     */
    public DataRecord dataRecord = null;
    /**
     * Period-button mode computed by updateRecordState from the stored period days and advanced by
     * markMenstrualDays. It stays null until updateRecordState first runs, which backToToday and
     * onResume trigger.
     */
    public DataRecordDao.RecordSaveState state = null;
    private View rootview;
    private FoldCalendarView foldCalendarView;
    private TextView tv_day_time, tv_back_today;
    private LinearLayout ll_record_status_item;
    private MainScrollView scrollView;
    private WeekView week_calendar;
    /**
     * Pixel height of one calendar row. totalHeight and both scroll thresholds are whole multiples
     * of it.
     */
    private float everyHeight;
    /**
     * Wheel labels for the two picker dialogs, filled in onCreate. Index 0 is a fixed literal for
     * the "none" choice and the rest come from string resources. The arrays are static, so every
     * instance shares the latest fill.
     */
    private static String[] leucorrhea;
    private static String[] love;
    /**
     * Used to post calendar updates from the loader thread and to defer week-strip changes until
     * the current callback has returned.
     */
    private Handler handler = new Handler();
    /**
     * Prediction filled by updateCalendar's background thread. While it is still null, the grid is
     * filled with null and analitysisPeriod returns without uploading.
     */
    private PreDiction outPut;
    private LinearLayout ll_future_date, ll_record_statu;
    private RelativeLayout mTopLayout;
    private MenstrualChangeItem menstrualChangeItem;
    private PopupWindow popupWindow;
    private SharedPreferencesUtil sp;
    private CalendarMentrualStatueItem calendarMentrualStatueItem;

    /**
     * Row encodings, stored as (lastRow - row) * Constants.scale. The value 1.0 is the first row
     * and 0 is the last, and setLine recovers the row as (1 - value) / scale. currentLoction holds
     * today's row and selectLoction the last tapped row.
     */
    private float currentLoction = 1.0f;
    private float selectLoction = 1.0f;
    /**
     * Added to jumpMonth before comparing with Constants.zMonth. This class never assigns it, so
     * the comparison effectively uses jumpMonth alone.
     */
    private int month_c = 0;
    /**
     * Row encoding currently in force. It drives setLine and the threshold at which the week strip
     * appears while scrolling.
     */
    private float location;
    /**
     * Set once in initTodayPosition. Header changes compare against these to decide whether the
     * back-to-today button and the future-date panel show.
     */
    private int todayYear;
    private int todayMonth;
    private UserInfoBean user;
    private String uid;
    /**
     * Height of the whole month grid, five or six rows. The tips prompt appears once the scroll
     * reaches one row short of it.
     */
    private float totalHeight;
    /**
     * Reset in onResume. Every "is this past, present or future" check compares against it.
     */
    private Date today = new Date();
    /**
     * Period day strings loaded by the background thread in updateCalendar and pushed to both
     * calendars.
     */
    private List<String> mentrualDays;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString needs the fragment attached to its context, so the label arrays are built here
        // rather than in field initializers.
        leucorrhea = new String[]{"无白带",
                getString(R.string.leucorrhea_status0),
                getString(R.string.leucorrhea_status1),
                getString(R.string.leucorrhea_status2),
                getString(R.string.leucorrhea_status3),
                getString(R.string.leucorrhea_status4),
                getString(R.string.leucorrhea_status5),
        };

        love = new String[]{"没有爱爱", getString(R.string.love_status0),
                getString(R.string.love_status1),
                getString(R.string.love_status2),
                getString(R.string.love_status3),
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept for the life of the fragment. On reuse it is only detached
        // from its previous parent, because a view can have just one parent. None of the init
        // steps below run again, so listeners and loaded data from the first creation stay in
        // place.
        if (rootview != null) {
            // 缓存的rootView需要判断是否已经被加过parent
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null) {
                parent.removeView(rootview);
            }
        } else {

            // The order matters. initView sets everyHeight and finds the views, initTodayPosition
            // needs both to size the grid, listeners attach next, and the background data load
            // starts last.
            rootview = inflater.inflate(R.layout.fragment_fold_calendar, null);
            user = GlobalManager.getManager().getUserInfoBean();
            // With no signed-in user, the device UUID serves as the owner id for every record read
            // and saved. onResume repeats this, so a later sign-in switches ids.
            uid = user == null ? GlobalManager.getManager().getDeviceUuid() : user.getUserId();

            dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
            if (dataRecord == null) {
                dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
            }
            sp = App.getSharedPreferencesUtil();
            initView();
            initTodayPosition();
            initListener();
            initRecordDate();
            updateCalendar();
        }
        return rootview;
    }

    /**
     * find viewById
     */
    private void initView() {
        // 48dp converted with the screen density. At a density of 3.0 this is 144px, so a five-row
        // month is 720px tall.
        everyHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());

        foldCalendarView = (FoldCalendarView) rootview
                .findViewById(R.id.fold_calendar_view);
        tv_day_time = ((TextView) rootview.findViewById(R.id.tv_day_time));
        tv_back_today = (TextView) rootview.findViewById(R.id.tv_back_today);
        // The calendar opens on today, so the back-to-today link starts hidden.
        tv_back_today.setVisibility(View.INVISIBLE);
        ll_record_statu = ((LinearLayout) rootview.findViewById(R.id.ll_record_status));
        ll_record_statu.setVisibility(View.VISIBLE);
        ll_future_date = ((LinearLayout) rootview.findViewById(R.id.ll_future_date));
        ll_future_date.setVisibility(View.INVISIBLE);
        scrollView = (MainScrollView) rootview
                .findViewById(com.ldf.mi.calendar.R.id.scrollView);

        mTopLayout = (RelativeLayout) rootview.findViewById(R.id.rl_head);

        ll_record_status_item = (LinearLayout) rootview.findViewById(R.id.ll_record_status_item);
        calendarMentrualStatueItem = (CalendarMentrualStatueItem) rootview.findViewById(R.id.calendar_mentrual_status_item);
        week_calendar = (WeekView) rootview
                .findViewById(R.id.week_calendar);
        // Single-date selection on the week strip, opened on the current month. Calendar.MONTH is
        // zero-based, hence the +1 for the one-based month this view takes.
        week_calendar.setDPMode(DPMode.SINGLE);//模式
        week_calendar.setDate(Calendar.getInstance().get(Calendar.YEAR),//年
                Calendar.getInstance().get(Calendar.MONTH) + 1);//月

        week_calendar.setFestivalDisplay(true);// 是否显示节假日
        week_calendar.setTodayDisplay(true);// 是否显示今天

        // Swaps between the scrolling month grid and the fixed week strip as the page scrolls.
        scrollView
                .setOnScrollChangedListener(new MainScrollView.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged(ScrollView who, int l, int t,
                                                int oldl, int oldt) {
                        MyLog.i("scrollView Y:" + t);
                        // The strip appears once the scroll offset passes the top of the row in
                        // force. With scale 0.25, location 0.5 (third row) and 144px rows, the
                        // threshold is (1 - 0.5) / 0.25 * 144 = 288px. The t != 0 test keeps the
                        // strip hidden at the very top, even when the first row makes the
                        // threshold 0.
                        if (t >= (1 - location) / Constants.scale * everyHeight
                                && t != 0) {
                            week_calendar.setVisibility(View.VISIBLE);
                        } else {
                            week_calendar.setVisibility(View.GONE);
                        }
                        // For a five-row grid of 144px rows, the prompt shows from 720 - 144 =
                        // 576px of scroll onward.
                        if (t >= totalHeight - everyHeight) {
                            rootview.findViewById(R.id.ll_calendar_prompt)
                                    .setVisibility(View.VISIBLE);
                        } else {
                            rootview.findViewById(R.id.ll_calendar_prompt)
                                    .setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 初始化今天在日历中的位置
     */
    private void initTodayPosition() {
        // Year, month and day all come from one "yyyy/M/d" string split on slashes, so the month
        // and day have no leading zeros and parse directly.
        Date today = TimeUtil.getToday();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d");
        todayYear = Integer.parseInt(format.format(today).split("/")[0]);
        todayMonth = Integer.parseInt(format.format(today).split("/")[1]);
        int day_c = Integer.parseInt(format.format(today).split("/")[2]);
        tv_day_time.setText(todayYear + "年" + todayMonth + "月");
        //得到某年某月的总天数
        int days = TimeUtil.getMonthTotalDay(todayYear, todayMonth);
        //得到指定月的1号是星期几
        int week = TimeUtil.getWeekdayOfMonth(todayYear, todayMonth);

        // Turns the day of the month into a zero-based cell index in the grid. When the 1st falls
        // on week value 7 there are no leading cells. Otherwise `week` leading cells come first,
        // and they are added to the cell count too. Example: a 31-day month whose 1st has week
        // value 3 gives 34 cells, and day 9 sits in cell 9 + 3 - 1 = 11.
        int nowDay = day_c;
        if (week != 7) {
            days += week;
            nowDay += week - 1;
        } else {
            nowDay -= 1;
        }
        // Up to 35 cells fit in five rows, each step being 0.25. More cells need six rows at 0.2
        // per row. Continuing the example, 34 cells give five rows, and cell 11 is in row 11 / 7 =
        // 1, so currentLoction = (4 - 1) * 0.25 = 0.75.
        if (days <= 35) {
            totalHeight = everyHeight * 5;
            // Constants.scale is static, so this choice is what later reads in this fragment see,
            // including the scroll listener and upSelectedMonth.
            Constants.scale = 0.25f;
            currentLoction = (4 - nowDay / 7) * Constants.scale;
        } else {
            Constants.scale = 0.2f;
            totalHeight = everyHeight * 6;
            currentLoction = (5 - nowDay / 7) * Constants.scale;
        }
        location = currentLoction;
        // The strip's row count is 1 / scale + 1, which is 5 rows for 0.25 and 6 for 0.2. Its
        // starting line is today's row, which is 1 in the example above.
        week_calendar.setCount((int) (1 / Constants.scale) + 1);
        week_calendar.setLine((int) ((1 - location) / Constants.scale));
    }

    /**
     * Wires the period toggle and the period-detail item. The detail item is visible only while
     * the current record is marked as a period day.
     */
    private void initRecordDate() {
        //record date view init
        menstrualChangeItem = (MenstrualChangeItem) rootview.findViewById(R.id.menstrual_edit_item);
        menstrualChangeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markMenstrualDays();
            }
        });

        if (dataRecord != null && dataRecord.isWhetherAuntlsCome()) {
            calendarMentrualStatueItem.setVisibility(View.VISIBLE);
        } else {
            calendarMentrualStatueItem.setVisibility(View.GONE);
        }

        // typr 0, 1 and 2 set dysmenorrhea, bleeding amount and bleeding colour. Any other value
        // saves the record unchanged.
        calendarMentrualStatueItem.setSelectStatusOnClickListener(
                new CalendarMentrualStatueItem.SelectStatusOnClickListener() {
                    @Override
                    public void selectStatusOnClickListener(int typr, int position) {
                        switch (typr) {
                            case 0:
                                dataRecord.setWhetherDysmenorrhea(position);
                                break;
                            case 1:
                                dataRecord.setBleedingAmount(position);
                                break;
                            case 2:
                                dataRecord.setBleedColor(position);
                                break;
                        }

                        // Every edit in this class sets the upload state to 0 just before it
                        // saves.
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                    }

                    @Override
                    public void selectAuntBloodStatus(String auntBlood) {
                        // Drops the last character of the combined selection. An empty or
                        // one-character value leaves the stored text as it was, but the record is
                        // still saved.
                        if (auntBlood.length() > 1) {
                            dataRecord.setAuntblood(auntBlood.substring(0, auntBlood.length() - 1));
                        }
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                        MyLog.i("dataRecord:" + dataRecord.getAuntblood());
                    }
                });
    }

    /**
     * Rebuilds the list of record rows for dataRecord. The sort preference is a comma list of
     * signed one-based indexes into MyConstants.statusItems, and only the negative entries become
     * rows. With the default period-mode list "1,2,-3,-4,-5,-6,7,8,-9,-10", items 3, 4, 5, 6, 9
     * and 10 are shown in that order.
     */
    private void initRecordStatusItem() {
        String sortStr = "";
        // An app_state of 1 selects the pregnancy ordering. Any other value selects the period
        // ordering.
        if (sp.getValue("app_state", MyConstants.DEFAULT_APP_STATE) == 1) {
            //pregnant
            sortStr = sp.getValue("new_user_select_record_item_sort_pregnant", "-1,-2,-3,-4,5,6,-7,-8,9,-10");
        } else {
            //mentrual
            sortStr = sp.getValue("new_user_select_record_item_sort_mentrual", "1,2,-3,-4,-5,-6,7,8,-9,-10");
        }
        // The period-detail item is re-bound to the current record before the rows are rebuilt, so
        // both show the same day.
        calendarMentrualStatueItem.init(getActivity(), dataRecord);
        // Clears the old rows first. Without this, every rebuild after an edit or a date change
        // would append a second copy.
        ll_record_status_item.removeAllViews();
        String[] sortArry = sortStr.split(",");
        for (int i = 0, size = sortArry.length; i < size; i++) {
            // Empty tokens, such as those from doubled commas, are skipped.
            if (!TextUtils.isEmpty(sortArry[i])) {
                int statustIndex = Integer.valueOf(sortArry[i]);
                if (statustIndex < 0) {
                    // A token of -3 maps to statusItems[2], the third label.
                    addStatusItem(MyConstants.statusItems[Math.abs(statustIndex) - 1]);
                }
            }
        }
    }

    /**
     * Builds one row by matching the label text exactly. A label with no matching branch adds
     * nothing. Rows of the base item type receive a mode, an icon, a title and the current stored
     * values.
     */
    private void addStatusItem(String statusStr) {
        if (statusStr.equals("我怀孕了")) {
            final CalendarRecordStatusItem pregnantItem = new CalendarRecordStatusItem(getActivity());
            pregnantItem.setData(1, R.drawable.ic_calendar_record_status_be_pregnant, "我怀孕了",
                    dataRecord.getIsPregnant(), 0);
            pregnantItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    // type is the value the row reports after a tap. It is stored as-is and saved
                    // at once.
                    dataRecord.setIsPregnant(type);
                    dataRecord.setUploadState(0);
                    MobclickAgent.onEvent(getActivity(),"Calendar_record_pregnancy");
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(pregnantItem);
        } else if (statusStr.equals("基础体温")) {
            final CalendarRecordStatusItem tempItem = new CalendarRecordStatusItem(getActivity());
            // The temperature row does not save on tap. It opens the temperature dialog, which
            // saves after a value is chosen.
            tempItem.setData(0, R.drawable.ic_calendar_record_status_temp, "基础体温",
                    0, dataRecord.getBbt());
            tempItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    recordTodayTempAlert();
                }
            });
            ll_record_status_item.addView(tempItem);
        } else if (statusStr.equals("吃叶酸")) {
            final CalendarRecordStatusItem folicItem = new CalendarRecordStatusItem(getActivity());
            folicItem.setData(1, R.drawable.ic_calendar_record_status_yesuan, "吃叶酸",
                    dataRecord.getFolicacid(), 0);
            folicItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    dataRecord.setFolicacid(type);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(folicItem);

        } else if (statusStr.equals("爱爱")) {
            final CalendarRecordStatusItem loveItem = new CalendarRecordStatusItem(getActivity());
            loveItem.setData(0, R.drawable.ic_calendar_record_status_love, "爱爱",
                    dataRecord.getWhetherLove(), 1);
            loveItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    MobclickAgent.onEvent(getActivity(),"Calendar_record_sex");
                    // Mode 2 tells the wheel dialog to read and write the love value directly as a
                    // wheel index.
                    setMentrualIntervalAlert("记录爱爱情况", love, 2);
                }
            });
            ll_record_status_item.addView(loveItem);
        } else if (statusStr.equals("体重")) {
            final CalendarRecordStatusItem weightItem = new CalendarRecordStatusItem(getActivity());
            weightItem.setData(0, R.drawable.ic_calendar_record_status_weight, "体重",
                    0, dataRecord.getWeight());
            weightItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    // The weight row also opens a picker rather than saving directly.
                    setWeightAlert();
                }
            });
            ll_record_status_item.addView(weightItem);

        } else if (statusStr.equals("心情")) {
            final CalendarRecordStatusMood moodItem = new CalendarRecordStatusMood(getActivity());
            moodItem.setData(dataRecord.getMood());
            moodItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    MobclickAgent.onEvent(getActivity(),"Calendar_record_mood");
                    dataRecord.setMood(type);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(moodItem);

        } else if (statusStr.equals("症状") || statusStr.equals("运动")) {
            // One widget serves both symptoms and sports. The third init argument, 0 or 1, selects
            // which, and the same number comes back as type in the listener.
            final CalendarRecordStatusSymptoms symptomItem = new CalendarRecordStatusSymptoms(getActivity());
            if (statusStr.equals("症状")) {
                symptomItem.init(getActivity(), dataRecord.getSymptom(), 0);
            } else {
                MyLog.i("dataRecord-sports:" + dataRecord.getSports());
                symptomItem.init(getActivity(), dataRecord.getSports(), 1);
            }
            symptomItem.setSelectSymptomStatusItem(new CalendarRecordStatusSymptoms.SelectSymptomStatusItem() {
                @Override
                public void selectSymptomStatusItem(String select, int type) {
                    if (type == 0) {
                        // The selection arrives with a trailing character that is cut off before
                        // storing. An empty selection clears the stored field to "".
                        if (!TextUtils.isEmpty(select) && select.length() > 0) {
                            dataRecord.setSymptom(select.substring(0, select.length() - 1));
                        } else {
                            dataRecord.setSymptom("");
                        }
                    } else {
                        MyConstants.onEvent(getActivity(), "calendar_aerobics_record", "click");
                        if (!TextUtils.isEmpty(select) && select.length() > 0) {
                            dataRecord.setSports(select.substring(0, select.length() - 1));
                        } else {
                            dataRecord.setSports("");
                        }
                    }
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(symptomItem);

        } else if (statusStr.equals("排卵试纸")) {
            // The row lists the ovulation papers recorded on the shown day. The start time comes
            // from parsing the record's date string.
            CalendarRecordStatusOvulatePaperItem paperItem = new CalendarRecordStatusOvulatePaperItem(getActivity());
            long startTime = TimeUtil.getDateFromString(dataRecord.getRecordDate()).getTime();
            // The query covers one day from the record date's start.
            List<OvipositPaper> ovipositPaperList = GlobalManager.getManager().getPaperDao().getTodayList(startTime, startTime + DateUtils.DAY_IN_MILLIS);
            paperItem.setData(getContext(), ovipositPaperList);
            // Tapping opens the test paper screen rather than editing here. The list is read again
            // on the next rebuild of the rows.
            paperItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(),"Calendar_Oviposit_test_paper");
                    startActivity(new Intent(getActivity(), TestPagerRecordActivity.class));
                }
            });
            ll_record_status_item.addView(paperItem);
        } else if (statusStr.equals("记录排卵日")) {
            final CalendarRecordStatusItem ovulateItem = new CalendarRecordStatusItem(getActivity());
            // Matched on one label but displayed with a shorter title. The stored field is a plain
            // on/off value written from type.
            ovulateItem.setData(1, R.drawable.ic_calendar_record_status_ovalute, "记排卵日",
                    dataRecord.getWhetherovulation(), 0);
            ovulateItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    MobclickAgent.onEvent(getActivity(),"Calendar_oviposit_day");
                    dataRecord.setWhetherovulation(type);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(ovulateItem);
        } else if (statusStr.equals("早孕试纸/验孕棒")) {
            final CalendarRecordStatusEarlyPregnant earlyPregnantItem = new CalendarRecordStatusEarlyPregnant(getActivity());
            earlyPregnantItem.setData(dataRecord.getEarlyPregant());
            earlyPregnantItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    MobclickAgent.onEvent(getActivity(),"Calendar_pregnancy_test_paper");
                    dataRecord.setEarlyPregant(type);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            ll_record_status_item.addView(earlyPregnantItem);
        } else if (statusStr.equals("白带")) {
            final CalendarRecordStatusItem leucorrheaItem = new CalendarRecordStatusItem(getActivity());
            // The leucorrhea value is stored one above its wheel index. setMentrualIntervalAlert
            // handles that offset.
            leucorrheaItem.setData(0, R.drawable.ic_calendar_record_status_baidai, "白带",
                    dataRecord.getLeucorrheaSituation(), 2);
            leucorrheaItem.setSelectIsRecordListener(new CalendarRecordStatusItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(int type) {
                    MobclickAgent.onEvent(getActivity(),"Calendar_record_leucorrhea");
                    // Mode 0 is any mode other than 2, so the wheel dialog treats it as
                    // leucorrhea.
                    setMentrualIntervalAlert("记录白带情况", leucorrhea, 0);
                }
            });
            ll_record_status_item.addView(leucorrheaItem);
        }
    }

    /**
     * Reloads today's record on every resume so that changes saved elsewhere show. backToToday
     * then saves the loaded record, reloads it, resets both calendars and rebuilds the rows, and
     * the two calls below run once more.
     */
    @Override
    public void onResume() {
        super.onResume();
        // today is refreshed here, so a fragment resumed after midnight classifies days against
        // the new date.
        today = new Date();
        //update data record today
        user = GlobalManager.getManager().getUserInfoBean();
        uid = user == null ? GlobalManager.getManager().getDeviceUuid() : user.getUserId();
        // The previously shown record is dropped here without saving. backToToday's save then
        // applies to this freshly loaded record.
        dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
        if (dataRecord == null) {
            dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
        }
        MyLog.i("dataRecord:" + dataRecord.toString());
        //update current selected data, and set selected date is today
        backToToday();

        updateRecordState();
        initRecordStatusItem();
    }

    private void initListener() {
        // 返回今天
        tv_back_today.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same action as the back-to-today button, but without the analytics event.
                backToToday();
            }
        });

        // 小贴士
        rootview.findViewById(R.id.tv_prompt).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(),"Calendar_tips");
                        // Opens the tips page in a web-style activity. The URL, source label and
                        // title are passed as extras.
                        Intent intent = new Intent(getActivity(),
                                BasicPregnantMethodActivity.class);
                        intent.putExtra("jumpUrl",
                                IRequestClient.URLConstants.CALENDAR_NEW_TIPS);
                        intent.putExtra("fromWhere",
                                "小贴士");
                        intent.putExtra("title", "小贴士");
                        startActivity(intent);
                    }
                });

        // 记录更多
        rootview.findViewById(R.id.tv_selected_more).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(),"Calendar_custom_record");
                        // The sort preferences read by initRecordStatusItem are re-read when
                        // onResume rebuilds the rows.
                        startActivity(new Intent(getActivity(),
                                SelectMoreActivity.class));
                    }
                });

        // 返回今天
        rootview.findViewById(R.id.bt_back_today).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(),"Calendar_today");
                        backToToday();
                    }
                });

        // 月份改变监听
        foldCalendarView
                .setMonthViewChange(new FoldCalendarView.MonthViewChange() {

                    @Override
                    public void monthViewChange(int type) {
                        // A type of 1 moves the strip forward a month, and any other value moves
                        // it back.
                        if (type == 1) {
                            //moveForwad, 下一个月
                            week_calendar.moveForwad();
                        } else {
                            //moveBack, 上一个月
                            week_calendar.moveBack();
                        }
                    }
                });


        // 日期点选
        week_calendar.setOnDatePickedListener(new MonthView.OnDatePickedListener() {
            // A pick on the strip updates the record panel first and then mirrors the selection
            // onto the month grid.
            @Override
            public void onDatePicked(final String date) {
                upSelectDateStatus(date);
                foldCalendarView.setSelectDate(date);
            }
        });

        // week移动监听
        week_calendar
                .setOnWeekViewChangeListener(new WeekView.OnWeekViewChangeListener() {

                    // When the strip crosses into another month, the month grid pages the same
                    // way, and the header and panels follow the new year and month.
                    @Override
                    public void onWeekViewChange(boolean isForward, int year,
                                                 int month) {
                        if (isForward) {
                            foldCalendarView.nextMonth();
                        } else {
                            foldCalendarView.lastMonth();
                        }
                        upSelectedMonth(year, month);
                    }
                });

        // 日期滑动监听
        foldCalendarView
                .setOnDateSelectListener(new FoldCalendarView.OnDateSelectListener() {

                    @Override
                    public void onDateSelectListener(int lastposition,
                                                     int endPosition, int selectedPositon, CalendarAdapter adapter) {
                        // A first estimate that always uses the six-row step of 0.2. Inside the
                        // range test below it is recomputed with the current scale, so the 0.2
                        // value remains only when the test fails.
                        location = (float) ((5 - selectedPositon / 7) * 0.2);
                        // Acts only when the selected cell lies between lastposition - 7 and
                        // endPosition - 7, both inclusive.
                        if (lastposition <= selectedPositon + 7
                                && endPosition - 7 >= selectedPositon) {
                            // The adapter's text for the cell is split on dots, and its first part
                            // is kept as the selected date.
                            String zDay = adapter.getDateByClickItem(
                                    selectedPositon).split("\\.")[0];
                            Constants.zDay = zDay;
                            // Row encoding for the tapped cell. In a five-row month, cell 16 is
                            // row 2, so location = (4 - 2) * 0.25 = 0.5, and the grid height is
                            // five rows.
                            if (Constants.scale == 0.2f) {
                                location = (5 - selectedPositon / 7)
                                        * Constants.scale;
                                totalHeight = everyHeight * 6;
                            } else {
                                location = (4 - selectedPositon / 7)
                                        * Constants.scale;
                                totalHeight = everyHeight * 5;
                            }
                            // The strip's line is the plain row index, 16 / 7 = 2 in the example
                            // above.
                            week_calendar.setLine(selectedPositon / 7);
                            // Remembered so that paging back to this month can restore the tapped
                            // row.
                            selectLoction = location;
                            if (!TextUtils.isEmpty(zDay)) {
                                upSelectDateStatus(zDay);
                            }
                        }
                    }

                    // Picks the row encoding after the grid pages. The month with jumpMonth 0 gets
                    // today's row, other months start at the first row (1.0), and a month whose
                    // offset string equals Constants.zMonth gets the saved selected row. Example:
                    // jumpMonth -1 gives the string "-1".
                    @Override
                    public void onCurrentLocationListener(
                            CalendarAdapter adapter, int jumpMonth) {
                        if (jumpMonth == 0) {
                            location = currentLoction;
                        } else {
                            location = 1f;
                        }
                        if ((month_c + jumpMonth + "").equals(Constants.zMonth)) {
                            location = selectLoction;
                        }
                        upSelectedMonth(Integer.valueOf(adapter.getShowYear()),
                                Integer.valueOf(adapter.getShowMonth()));
                    }
                });
    }

    /**
     * calendar 移动到不同月份
     *
     * @param year
     * @param month
     */
    private void upSelectedMonth(int year, int month) {
        // Recomputes the grid height from the shared scale, turns location back into a row for the
        // strip, and refills the grid with the cached prediction and period days. The cache may
        // still be null before the first background load ends.
        if (Constants.scale == 0.2f) {
            totalHeight = everyHeight * 6;
        } else {
            totalHeight = everyHeight * 5;
        }
        week_calendar.setLine((int) ((1 - location) / Constants.scale));
        foldCalendarView.fillData(outPut);
        foldCalendarView.setUserData(mentrualDays);
        // Header text is year + 年 + month + 月, with no zero padding.
        String thisMonth = year + "年" + month + "月";
        tv_day_time.setText(thisMonth);
        // The back-to-today link shows for any month other than today's.
        if (year == todayYear && month == todayMonth) {
            tv_back_today.setVisibility(View.INVISIBLE);
        } else {
            tv_back_today.setVisibility(View.VISIBLE);
        }
        // The future panel replaces the record rows for any later month of this year and for any
        // later year.
        if ((year == todayYear && month > todayMonth) || year > todayYear) {
            ll_future_date.setVisibility(View.VISIBLE);
            ll_record_statu.setVisibility(View.INVISIBLE);
        } else {
            ll_future_date.setVisibility(View.INVISIBLE);
            ll_record_statu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击某一天更新数据
     */
    private void upSelectDateStatus(final String currentTime) {
        // Posted rather than called directly, so the strip's selection changes after the current
        // callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                week_calendar.setSelectDate(currentTime);
            }
        });

        // Exact string equality, so it relies on the picked date and getTodayStr using the same
        // format.
        if (TimeUtil.getTodayStr().equals(currentTime)) {
            tv_back_today.setVisibility(View.INVISIBLE);
        } else {
            tv_back_today.setVisibility(View.VISIBLE);
        }

        // A positive day count from today to the picked day is treated as the future, which hides
        // the record rows.
        if (TimeUtil.daysBetween(today, TimeUtil.getDateFromString(currentTime)) > 0) {
            ll_future_date.setVisibility(View.VISIBLE);
            ll_record_statu.setVisibility(View.INVISIBLE);
        } else {
            ll_future_date.setVisibility(View.INVISIBLE);
            ll_record_statu.setVisibility(View.VISIBLE);
        }

        MyLog.e("currentTime:" + currentTime);
        // For today the live Date is used instead of the parsed date string, so lookups and new
        // records for today use the same Date as onResume.
        Date currentDay = today;
        if (TimeUtil.daysBetween(today, TimeUtil.getDateFromString(currentTime)) == 0) {
            currentDay = today;
        } else {
            currentDay = TimeUtil.getDateFromString(currentTime);
        }

        // Only today and past days replace dataRecord. For a future day the previous record stays
        // in the field, and the rows rebuilt below are hidden behind the future panel.
        if (TimeUtil.daysBetween(today, TimeUtil.getDateFromString(currentTime)) <= 0) {
            dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, currentDay);
            if (dataRecord == null) {
                dataRecord = new DataRecord(uid, TimeUtil.getDateString(currentDay));
            }

            // data record is selected,
            if (dataRecord.isWhetherAuntlsCome()) {
                calendarMentrualStatueItem.setVisibility(View.VISIBLE);
            } else {
                calendarMentrualStatueItem.setVisibility(View.GONE);
            }
        }

        // Always runs, so the period button's state follows the kept record even for a future
        // pick.
        updateRecordState();
        initRecordStatusItem();
    }

    /**
     * 返回今天
     */
    private void backToToday() {
        // 重置跳转的年月
        FoldCalendarView.jumpYear = 0;
        // Clears the static month offsets so the grid's next redraw is relative to the current
        // month.
        FoldCalendarView.jumpMonth = 0;
        // Posted so that it runs after this method. The strip is set to the current month, then
        // moved one month forward and back again, ending on that month.
        handler.post(new Runnable() {
            @Override
            public void run() {
                week_calendar.setDate(Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH) + 1);
                //moveForwad, 下一个月
                week_calendar.moveForwad();
                //moveBack, 上一个月
                week_calendar.moveBack();

            }
        });
        ((FoldCalendarView) rootview.findViewById(R.id.fold_calendar_view))
                .updateView();
        // Refills the grid from the cached prediction and period days without reloading them.
        foldCalendarView.fillData(outPut);
        foldCalendarView.setUserData(mentrualDays);

        tv_back_today.setVisibility(View.INVISIBLE);

        tv_day_time.setText(todayYear + "年" + todayMonth + "月");

        //save data record
        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
        // The outgoing record is saved before today's is loaded, so edits to the last viewed day
        // persist before dataRecord is replaced.
        dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
        if (dataRecord == null) {
            dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
        }

        if (dataRecord != null && dataRecord.isWhetherAuntlsCome()) {
            calendarMentrualStatueItem.setVisibility(View.VISIBLE);
        } else {
            calendarMentrualStatueItem.setVisibility(View.GONE);
        }

        //init mentrual item
        updateRecordState();
        //re init record item
        ll_future_date.setVisibility(View.INVISIBLE);
        // Today is never in the future, so the record rows always show after returning.
        ll_record_statu.setVisibility(View.VISIBLE);
        initRecordStatusItem();
    }

    /**
     * 更新日历状态
     */
    private void updateCalendar() {
        // Reads all period days and the prediction on a new thread, then posts the results to both
        // calendars on the handler. Each call starts its own thread, so calls made close together
        // can finish in either order, and the last one to post wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mentrualDays = DataRecordDao.allAuntDays(uid);
                outPut = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        foldCalendarView.setUserData(mentrualDays);
                        foldCalendarView.fillData(outPut);
                        week_calendar.setData(outPut);
                        week_calendar.setMentrualDays(mentrualDays);
                    }
                });

            }
        }).start();
    }

    /**
     * mark calendar day, mentrual day
     */
    private void markMenstrualDays() {
        // Acts on the mode set by updateRecordState. The 12-day limit keeps a new or extended
        // period within that many days of an existing one. Every branch that marks or unmarks
        // calls changeMentrualDay before assigning the new state, so markAuntDay always receives
        // the mode the tap started from.
        int maxDay = 12;
        MyLog.i("state :" + state);
        // The four modes are start-not-marked, end-marked, start-marked and end-not-marked. Any
        // other value does nothing.
        switch (state) {
            case mentrual_come_deselect:
                // If the day has to be joined to nearby period days, a period already found maxDay
                // days from this date makes the change too long. The alert is shown and the toggle
                // is flipped back.
                if (DataRecordDao.needCombine(dataRecord.getUserid(), dataRecord.getRecordDate())) {
                    // 距离当前日期是否超过12天(是否超过月经期最大天数)
                    // 如果超过，提示不能设置
                    if (DataRecordDao.isAuntComeCurrent(uid, TimeUtil.getOneDay(maxDay, dataRecord
                            .getRecordDate()))) {
                        UIUtils.builderAlert(getActivity(),
                                getString(R.string.alert_title),
                                getString(R.string.modify_mentrual_extend_max_interval),
                                getString(R.string.alert_btn_ok), null, null);
                        changeBtnType();
                    } else {
                        // 是否提前经期日
                        UIUtils.builderAlert(getActivity(),
                                getString(R.string.alert_title),
                                getString(R.string.alert_ahead_mentrual_day_msg, dataRecord.getRecordDate()),
                                getString(R.string.alert_btn_ok),
                                getString(R.string.cancel),
                                new UIUtils.AlertClickListener() {

                                    // The left button confirms moving the period start earlier. It
                                    // marks the day, reloads the calendars, feeds the
                                    // prediction-accuracy upload and broadcasts the change.
                                    @Override
                                    public void onLeftButtonClick() {

                                        menstrualChangeItem.setShowYes(true);

                                        dataRecord.setWhetherAuntlsCome(true);
                                        changeMentrualDay();
                                        state = DataRecordDao.RecordSaveState.mentrual_come_select;
                                        MyConstants.userChangedMenstrualDate = true;
                                        analitysisPeriod(dataRecord);
                                        getActivity().sendBroadcast(
                                                new Intent(
                                                        "com.quateren.yuejing.change_mantrualDay"));
                                    }

                                    @Override
                                    public void onRightButtonClick() {
                                        // Cancelling only resets the toggle. The record and state
                                        // are unchanged.
                                        menstrualChangeItem.setShowYes(false);
                                    }
                                });
                    }
                } else {
                    // No joining is needed, so the start is marked without asking.
                    // analitysisPeriod runs here before the record is flagged, while in the dialog
                    // path it runs after.
                    menstrualChangeItem.setShowYes(true);
                    analitysisPeriod(dataRecord);
                    dataRecord.setWhetherAuntlsCome(true);
                    changeMentrualDay();
                    state = DataRecordDao.RecordSaveState.mentrual_come_select;
                    MyConstants.userChangedMenstrualDate = true;
                    getActivity().sendBroadcast(
                            new Intent(
                                    "com.quateren.yuejing.change_mantrualDay"));
                }

                break;
            case mentrual_go_select:
                // An end day that is already marked cannot be toggled here. Only an explanation is
                // shown.
                UIUtils.builderAlert(getActivity(),
                        getString(R.string.alert_title),
                        getString(R.string.modify_mentrual_end_time_msg),
                        getString(R.string.alert_btn_ok), null, null);

                break;
            case mentrual_come_select:
                // Unmarks the period start and reverts the mode to start-not-marked.
                menstrualChangeItem.setShowYes(false);
                dataRecord.setWhetherAuntlsCome(false);
                changeMentrualDay();
                state = DataRecordDao.RecordSaveState.mentrual_come_deselect;
                MyConstants.userChangedMenstrualDate = true;
                getActivity().sendBroadcast(
                        new Intent(
                                "com.quateren.yuejing.change_mantrualDay"));
                break;
            case mentrual_go_deselect:
                // 查看往前12天内是否有已经记录为的经期日期，如果有提示，不能重复记录
                if (DataRecordDao.isAuntComeCurrent(uid, TimeUtil.getOneDay(-maxDay, dataRecord
                        .getRecordDate()))) {
                    // A period already present within maxDay days before this date blocks
                    // extending the end, and the toggle is flipped back.
                    UIUtils.builderAlert(getActivity(),
                            getString(R.string.alert_title),
                            getString(R.string.modify_mentrual_extend_max_interval),
                            getString(R.string.alert_btn_ok), null, null);
                    changeBtnType();
                    break;
                }
                // Marks this day as the period end. The detail item is shown explicitly, because
                // changeMentrualDay hid it while the flag was still false.
                menstrualChangeItem.setShowYes(true);
                changeMentrualDay();
                calendarMentrualStatueItem.setVisibility(View.VISIBLE);
                dataRecord.setWhetherAuntlsCome(false);
                state = DataRecordDao.RecordSaveState.mentrual_go_select;
                getActivity().sendBroadcast(
                        new Intent(
                                "com.quateren.yuejing.change_mantrualDay"));
                break;
            default:
                break;
        }
    }

    /**
     * Saves the period mark through markAuntDay with the current mode, shows the detail item only
     * for a period day, then reloads period days and the prediction in the background.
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
     * Inverts the toggle's shown answer. It is called only where a requested change is refused.
     */
    private void changeBtnType() {
        menstrualChangeItem.setShowYes(!menstrualChangeItem.isShowYes());
    }

    /**
     * 更新日期状态
     */
    private void updateRecordState() {
        // A missing date is only logged, and the checks below still run with it.
        if (dataRecord.getRecordDate() == null) MyLog.e("dataRecord date null");

        // 是否显示经期按钮
        if (DataRecordDao.isDisplayAuntCome(dataRecord.getUserid(), dataRecord.getRecordDate())) {
            // Days that can open a period get the start-style button, showing "yes" when the day
            // is already a period day.
            menstrualChangeItem.setShowCome(true);
            // 是否是显示状态
            if (DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(), dataRecord.getRecordDate())) {
                menstrualChangeItem.setShowYes(true);
                state = DataRecordDao.RecordSaveState.mentrual_come_select;
            } else {
                menstrualChangeItem.setShowYes(false);
                state = DataRecordDao.RecordSaveState.mentrual_come_deselect;
            }
        } else {
            menstrualChangeItem.setShowCome(false);
            // Other days get the end-style button. It reads "yes" only on the last day of a marked
            // run: the day is a period day and the next day is not. With period days D to D+4,
            // only D+4 is end-marked.
            if (!DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(), TimeUtil.getOneDay(1, dataRecord.getRecordDate()))
                    && DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(), dataRecord.getRecordDate())) {
                menstrualChangeItem.setShowYes(true);
                state = DataRecordDao.RecordSaveState.mentrual_go_select;
            } else {
                menstrualChangeItem.setShowYes(false);
                state = DataRecordDao.RecordSaveState.mentrual_go_deselect;
            }
        }
    }

    /**
     * 分析经期预测准确性
     */
    private void analitysisPeriod(DataRecord dataRecord) {
        // 计算偏差天数 upload through network
        if (outPut == null) {
            MyLog.i("error message = perdiction is null");
            return;
        }

        // Defaults are used when unset: a period length of 5 days and an interval of 28.
        int mantrualDays = sp.getValue("mentruation_days", 5);
        int mantrualinterval = sp.getValue("mentruation_interval_day", 28);
        // Two phase arrays indexed by day: the past one counts back from today and the forecast
        // one forward. Per the comment below, phase 0 marks a period day. The scans look for 0 and
        // 3 and never go past the array ends.
        int[] pastDayphase = outPut.getLastPysicalStates();
        int[] dayPhase = outPut.getForecastPysicalStates();
        int delta = 0; // 偏差天数
        long recordDate = dataRecord.getRecordTime(); //月经开始日期
        // record date is today or not
        if (DateUtils.isToday(recordDate)) {
            // With today inside a period, the scan looks back for the first phase-3 day within the
            // period length, and delta = 1 - i. Phase 3 at i = 3 gives delta -2.
            if (pastDayphase[0] == 0) {
                // 在月经期
                for (int i = 1; i <= mantrualDays; i++) {
                    if (pastDayphase[i] == 3) {
                        delta = -i + 1;
                        break;
                    }
                }
            } else {
                // Otherwise the start is compared with the next predicted period and the last past
                // one. next is the first forecast index with phase 0, and last is the first past
                // index with phase 0 plus the period length. Example: next 4 and a past match at
                // 20 give last 25, and since 4 < 25, delta = 4. When next is not below last, delta
                // = -last.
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
                if (next >= last) {
                    delta = -last;
                } else {
                    delta = next;
                }
            }
        } else {
            MyLog.i("error message ,not today");
            // Days from the recorded start to today. A start three days ago gives 3, and only
            // offsets below half the interval (14 for 28) are analysed. Larger offsets upload a
            // delta of 0.
            int offset = TimeUtil.daysBetween(new Date(recordDate), today);
            if (offset < (mantrualinterval / 2)) {
                // Same scan as the today case, shifted by offset. With offset 3, phase 3 at i = 6
                // gives delta -5.
                if (pastDayphase[offset] == 0) {
                    for (int i = offset + 1; i <= offset + mantrualDays; i++) {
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
                            next = i + offset;
                            break;
                        }
                    }
                    for (int i = offset; i < pastDayphase.length; i++) {
                        if (pastDayphase[i] == 0) {
                            last = i - offset + mantrualDays;
                            break;
                        }
                    }
                    // Any past period day between today and the recorded start replaces next with
                    // its distance from the start. For offset 3, a phase-0 day at i = 1 makes next
                    // 2.
                    for (int i = 0; i < offset; i++) {
                        if (pastDayphase[i] == 0) {
                            next = offset - i;
                            break;
                        }
                    }
                    if (next >= last) {
                        delta = -last;
                    } else {
                        delta = next;
                    }
                }
            }
        }
        final int perDelta = delta;
        // Example: delta -2 moves the prediction two days earlier.
        final long predictionDate = recordDate + DateUtils.DAY_IN_MILLIS * delta; //预测的月经开始日期
        // Without a stored registration token nothing is sent, and the four values are kept as one
        // comma-joined preference string in the order interval, start, prediction, delta.
        String token = App.getSharedPreferencesUtil().getValue("regisiter_token", "");
        if (TextUtils.isEmpty(token)) {
            //need register
            sp.setValue("upload_mentural_info_fail", mantrualinterval + "," + recordDate + "," + predictionDate + "," + perDelta);
        } else {
            // The upload also sends the current user bean. A failed request stores the same comma
            // string as the no-token case.
            GlobalManager.getManager().getRequestClient().analysisPredictionAccuracy(
                    GlobalManager.getManager().getUserInfoBean(), token, mantrualinterval,
                    recordDate, predictionDate, delta, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {
                            MyLog.i("result = " + obj.toString());
                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {
                            MyLog.i("error message =" + strMsg);
                            sp.setValue("upload_mentural_info_fail", mantrualinterval + "," + recordDate + "," + predictionDate + "," + perDelta);
                        }
                    });
        }
    }

    /**
     * The selected date and month offsets are static and outlive this instance. They are cleared
     * so that a new calendar screen starts on today.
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
     * 记录爱爱/白带情况的选择框
     */
    private void setMentrualIntervalAlert(String title, final String[] str, final int currentItem) {

        // One wheel dialog serves two records. Mode 2 edits the love value, and any other mode
        // edits leucorrhea.
        View contextView = LayoutInflater.from(getActivity())
                .inflate(R.layout.menstruation_dialog, null);
        final WheelView leftView = (WheelView) contextView
                .findViewById(R.id.leftWv);
        leftView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                str));
        leftView.setCyclic(false);// 不可循环
        // The love value is used directly as the wheel index. The leucorrhea value is shown one
        // lower, floored at 0, so a stored 3 selects wheel index 2 and a stored 0 selects index 0.
        leftView.setCurrentItem(currentItem == 2 ? dataRecord.getWhetherLove()
                : Math.max(dataRecord.getLeucorrheaSituation() - 1, 0));
        // The button given the cancel label has no listener. The one given the OK label saves.
        MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity()).builder()
                .setTitle(title)
                .setView(contextView)
                .setPositiveButton(getString(R.string.cancel), null)
                .setNegativeButton(getString(R.string.alert_btn_ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // currentItem is the mode. 2 means the
                        // love record; any other value means leucorrhea.
                        if (currentItem == 2) {
                            dataRecord.setWhetherLove(leftView.getCurrentItem());
                        } else {
                            // The reverse offset of the one above: wheel index 2 is saved as 3,
                            // and index 0 is saved as 1.
                            dataRecord.setLeucorrheaSituation((leftView.getCurrentItem() + 1));
                        }
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                        // After saving, the grid data and the strip are redrawn and the rows are
                        // rebuilt, so the new value shows everywhere.
                        foldCalendarView.notifyData();
                        week_calendar.postInvalidate();
                        initRecordStatusItem();
                    }
                });
        myAlertDialog.show();

    }

    private void setWeightAlert() {
        // One popup is reused across calls. Its content view and listeners are replaced on every
        // show.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        MobclickAgent.onEvent(getActivity(), "Record_Weight");
        // Three wheels: whole kilograms, a tenths digit and a fixed unit label.
        View view = View.inflate(getActivity(), R.layout.view_popupwindow_select_address, null);
        final WheelView mViewProvince = (WheelView) view.findViewById(R.id.wheel_provice);
        final WheelView mViewCity = (WheelView) view.findViewById(R.id.wheel_city);
        final WheelView mViewDistric = (WheelView) view.findViewById(R.id.wheel_district);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close_select);
        TextView tv_complet = (TextView) view.findViewById(R.id.tv_comple_select);
        // Whole kilograms run from 3 to 150, so the wheel index is the weight minus 3. The default
        // index of 52 shows 55.
        mViewProvince.setViewAdapter(new NumericWheelAdapter(getActivity(), 3, 150));
        mViewProvince.setCyclic(true);
        mViewProvince.setLabel(null);
        //默认选中55
        int currentItem = 52;
        mViewProvince.setCurrentItem(currentItem);

        // 小数位
        int[] n = new int[10];
        // Decimal labels ".0" to ".9". Their text is appended to the whole number when the value
        // is confirmed.
        String[] n_str = new String[10];
        String[] units = {"公斤"};
        for (int i = 0; i < 10; i++) {
            n[i] = i;
            n_str[i] = "." + i;
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(getActivity(),
                n_str));
        mViewCity.setCyclic(true);
        mViewCity.setLabel(null);
        mViewCity.setCurrentItem(0);

        mViewDistric.setViewAdapter(new ArrayWheelAdapter<>(getActivity(),
               units));
        mViewDistric.setCyclic(false);
        mViewDistric.setLabel(null);
        mViewDistric.setCurrentItem(0);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_complet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index plus 3 is added as an int before the string joins, so index 52 with
                // tenths index 4 yields "55.4".
                String weightText = mViewProvince.getCurrentItem() + 3 + n_str[mViewCity.getCurrentItem()];
                // Written to this preference on every confirm, whichever day is shown.
                App.getSharedPreferencesUtil().setValue("user_goal_weight", Float.valueOf(weightText).floatValue());
                // set weight
                if (TimeUtil.getTodayStr().equals(
                        DateUtil
                                .convertSecondsToDetailTime(String.valueOf(dataRecord.getRecordTime() / 1000), "yyyy-MM-dd"))) {
                    // Runs only when the shown record is dated today. It also updates the
                    // signed-in user's weight, sends it to the server, and stores a separate
                    // weight entry under the user id or, signed out, the device UUID.
                    String uid = null;
                    UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                    if (user != null) {
                        uid = user.getUserId();
                        user.setWeight(Float.valueOf(weightText));
                        //should update user weight on server
                        modifyUserInfo(IRequestClient.ModifyUserInfoType.modifyWeight, user, String.valueOf(weightText));
                    } else {
                        uid = GlobalManager.getManager().getDeviceUuid();
                    }
                    WeightRecord tempRecord = new WeightRecord();
                    tempRecord.setUid(uid);
                    tempRecord.setRecordTime(System.currentTimeMillis());
                    tempRecord.setWeight(Float.valueOf(weightText));
                    tempRecord.setSaveState(0);
                    tempRecord.setRecordData(DateUtil.convertSecondsToDetailTime(String.valueOf(System.currentTimeMillis()), "yyyyMMdd"));
                    //保存到本地数据库
                    WeightRecordDao.saveWeightRecord(tempRecord);

                }
                // The chosen weight is always stored on the shown day's record, whether or not
                // that day is today.
                dataRecord.setWeight(Float.valueOf(weightText));
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                initRecordStatusItem();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // initPopupWindow applies the new content view, and the popup is shown at the bottom of
        // the root view.
        UIUtils.initPopupWindow(popupWindow, view);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 记录基础体温
     */
    private void recordTodayTempAlert() {
        MyConstants.onEvent(getContext(), "calendar_temperature_record", "click");
        // The dialog is opened for the shown record's date. The callback reloads that day's record
        // by its date string, so the temperature lands on the day that was shown when the dialog
        // opened.
        UIUtils.setTemplatureAlert(getActivity(), dataRecord.getRecordDate(), new UIUtils.OnFinishSelected() {
            @Override
            public void onSelected(float temperature) {
                MyConstants.onEvent(getContext(), "calendar_temperature_record_done", "click");
                // This reloads the record of the day being shown and writes the temperature to it.
                String recordDate = dataRecord.getRecordDate();
                dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getDateFromString(recordDate));
                if (dataRecord == null) {
                    dataRecord = new DataRecord(uid, recordDate);
                }
                UserAnalysisDao.clickTemperature();
                dataRecord.setBbt(temperature);
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                initRecordStatusItem();
            }
        });
    }

    /**
     * @param modifyType   具体修改的是哪个信息
     * @param userInfoBean 要修改的用户信息
     * @param str          修改后的值
     */
    private void modifyUserInfo(final IRequestClient.ModifyUserInfoType modifyType,
                                final UserInfoBean userInfoBean, final String str) {
        // Sends the changed user info. On success, a weight change is applied to the bean again.
        // Failures are ignored, leaving the locally set values in place.
        GlobalManager.getManager().getRequestClient().modifyUserInfo(userInfoBean, modifyType, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                // 修改的是体重时同步到用户信息
                if (modifyType == IRequestClient.ModifyUserInfoType.modifyWeight) {
                    userInfoBean.setWeight(Float.valueOf(str));
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });

    }

}
