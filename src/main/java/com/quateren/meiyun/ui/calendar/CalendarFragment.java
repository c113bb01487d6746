/*
 * Shows a month calendar of cycle records and lets the user pick a day, mark where a period starts
 * or ends, and log eight daily states for that day. onCreateView inflates the layout once and
 * caches it. init loads today's DataRecord into the static dataRecord and wires the listeners.
 * updateCalendar reads records and the prediction on a worker thread, then posts them to the
 * calendar view. Clicking a past day or today swaps dataRecord. updateRecordState then picks the
 * period-button mode held in state, and updateNewRecordState turns the record's fields into flags
 * and labels. initNewRecordState rebuilds the state panel from those flags. Edits write straight
 * into dataRecord, reset its upload state to 0 and save it. On the first visit a chain of guide
 * overlays runs looping animators, which are kept in guideAnims so they can be cancelled.
 */
package com.quateren.meiyun.ui.calendar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.bluetoothdevice.utils.ByteUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.StatusItemView;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The change* flags and the label strings are a derived copy of dataRecord. Code that replaces or
 * edits dataRecord has to refresh them through updateNewRecordState or set them by hand, or the
 * panel icons will show stale state.
 */
public class CalendarFragment extends BaseFragment implements OnTouchListener {

    /**
     * Static unit strings filled in onCreate. The title texts built in the calendar listeners and
     * in backToToday read them, so they must be set before those callbacks fire.
     */
    private static String yearUnit = null;
    private static String monthUnit = null;
    private static String dateUnit = null;

    /**
     * Label tables for stored codes. A stored value v greater than zero selects array[v - 1], and
     * 0 means nothing was recorded. For example, whetherLove 2 shows love[1]. stateString has
     * eight entries, and that count sets how many items initNewRecordState builds.
     */
    private static String[] leucorrhea = null;
    private static String[] love = null;
    private static String[] stateString = null;
    /**
     * Icon tables indexed by panel position 0 to 7. They must stay in the same order as
     * stateString and as the switch cases in initNewRecordState and NewSelectOnClickListener.
     */
    private static final int[] stateUnSelect = {R.drawable.ic_record_state_yesuan_gray, R.drawable.ic_record_state_temp_gray,
            R.drawable.ic_record_state_aiai_gray, R.drawable.ic_record_state_cold_gray, R.drawable.ic_record_state_aoye_gray,
            R.drawable.ic_record_state_drink_gray, R.drawable.ic_record_state_baidai_gray, R.drawable.ic_record_state_weight_gray};

    private static final int[] stateSelect = {R.drawable.ic_record_state_yesuan, R.drawable.ic_record_state_temp,
            R.drawable.ic_record_state_aiai, R.drawable.ic_record_state_cold, R.drawable.ic_record_state_aoye,
            R.drawable.ic_record_state_drink, R.drawable.ic_record_state_baidai, R.drawable.ic_record_state_weight};

    private MenstrualChangeItem menstrualChangeItem;
    private MenstrualAmountItem amountItem;

    /**
     * Record of the day that is currently selected. Day clicks and backToToday replace it, and
     * every dialog and toggle writes into this object before saving it.
     */
    public static DataRecord dataRecord = null;
    private SharedPreferencesUtil sp;

    /**
     * Period-button mode chosen by updateRecordState and read by markMenstrualDays. It stays null
     * until updateRecordState has run once, which happens in onResume or after a day click.
     */
    DataRecordDao.RecordSaveState state = null;
    private float TEXT_SIZE = 72.0f;
    private TextView monthTextView;
    /**
     * Captured when the fragment is constructed and never refreshed, so "today" stays fixed for
     * the life of this instance.
     */
    private Date today = new Date();

    /**
     * Cached root view. onCreateView hands it back on later calls instead of inflating again,
     * which keeps listeners and field references valid.
     */
    private View view;

    private NewCalendarView calendarView;
    /**
     * A Handler created with no Looper argument binds to the constructing thread's looper.
     * updateCalendar posts its view updates through it so they run on that thread and not on the
     * worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Used only for the first title in init. Later titles are assembled from the unit strings.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");

    private View todayView;
    private View backView;
    /**
     * Each flag is true when the matching record field is nonzero. The panel uses them to choose
     * the coloured or grey icon, and isHasChanged ORs a subset of them.
     */
    private boolean changeBleedingAmount = false;
    private boolean changeWhetherCold = false;
    private boolean changeWhetherSleepLate = false;
    private boolean changeWhetherLove = false;
    private boolean changeLeucorrheaSituation = false;
    private boolean changeWeight = false;
    private boolean changeDysmenorrhea = false;
    private boolean changeDrunk = false;
    private boolean changeBelly = false;
    private boolean changeFolicacid = false;
    private boolean changeTemp = false;
    /**
     * Display overrides for panel items 2, 6, 7 and 1. When one is null or empty, the item falls
     * back to its stateString label.
     */
    private String loveStr = null;
    private String leucorrheaiStr = null;
    private String weightStr = null;
    private String tempStr = null;
    private String uid;
    private LinearLayout ll_parent;
    private View preMonthBtn;
    private View nextMonthBtn;
    private LinearLayout rl_cover;
    private ImageView ic_hand_left_right;
    private ImageView ic_circle_today;
    private RelativeLayout rl_first_guide;
    private ImageView ic_click_mentrual;
    private RelativeLayout rl_second_guide;
    private RelativeLayout rl_guide_bg;
    private RelativeLayout rl_third_guide;
    private RelativeLayout rl_four_guide;
    private ImageView ic_click_everyday_status;
    /**
     * Pixel rectangle, built in initView, where the first guide's swipe has to begin to count.
     */
    private RectF touchRectF;
    /**
     * Raw screen coordinates captured on ACTION_DOWN. They are compared with endX on ACTION_UP to
     * detect a horizontal swipe.
     */
    private float startX;
    private float startY;
    private float endX;
    private boolean isMenstrualDay;
    /**
     * Base duration in milliseconds for the looping guide animators. The daily prompt fades over
     * ten times this value.
     */
    private static int ANIM_TIME = 1000;
    private ObjectAnimator anim;
    /**
     * Every infinite-repeat guide animator that has been started and not yet cancelled. Because
     * they never end on their own, each one must be removed through cancelGuideAnim.
     */
    private final List<ObjectAnimator> guideAnims = new ArrayList<ObjectAnimator>();
    private LinearLayout ll_status_item;
    private View statePanel;
    /**
     * Prediction written by the worker thread in updateCalendar and read by analitysisPeriod. It
     * is null until the first load finishes, and analitysisPeriod checks for that.
     */
    private PreDiction outPut;

    /**
     * Loads the localised strings into the static tables before onCreateView runs, because init's
     * listeners and the panel builders index into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yearUnit = getString(R.string.year);
        monthUnit = getString(R.string.month);
        dateUnit = getString(R.string.day);
        // The order here defines the stored codes: leucorrhea_status0 is code 1,
        // leucorrhea_status1 is code 2, and so on. Reordering the list would change how saved
        // records are shown.
        leucorrhea = new String[]{getString(R.string.leucorrhea_status0),
                getString(R.string.leucorrhea_status1), getString(R.string.leucorrhea_status2),
                getString(R.string.leucorrhea_status3), getString(R.string.leucorrhea_status4),
                getString(R.string.leucorrhea_status5)};
        love = new String[]{getString(R.string.love_status0), getString(R.string.love_status1),
                getString(R.string.love_status2), getString(R.string.love_status3)};
        stateString = new String[]{getString(R.string.today_status0), getString(R.string.today_status1),
                getString(R.string.today_status2), getString(R.string.today_status3),
                getString(R.string.today_status4), getString(R.string.today_status5),
                getString(R.string.today_status6), getString(R.string.today_status7)};
    }

    /**
     * Inflates and initialises the view only once. If the cached view already exists, it is
     * detached from its previous parent and returned, because a View may belong to only one parent
     * at a time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaching is needed because the container adds the returned view again, and adding a
        // view that still has a parent throws IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.frag_calendar, null);
        MyLog.i("calendar view init start");
        init();
        // The flag defaults to true. The first visit runs the guide and clears the flag, and later
        // visits show the once-a-day prompt instead. The guide also ends in isShowPrompt.
        boolean isFirstToCalander = App.getSharedPreferencesUtil().getValue("is_first_to_calander", true);
        MyLog.i("isFirstToCalander:" + isFirstToCalander);
        if (isFirstToCalander) {
            initView();
            App.getSharedPreferencesUtil().setValue("is_first_to_calander", false);
        } else {
            isShowPrompt();
        }
        MyLog.i("calendar view init end");

        return view;
    }

    /**
     * Works out the user id, loads today's record, finds views, attaches listeners and starts the
     * first calendar load. The uid falls back to the device UUID when no user info is held, so
     * records are still keyed without a login.
     */
    private void init() {
        sp = App.getSharedPreferencesUtil();
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        uid = user == null ? GlobalManager.getManager().getDeviceUuid()
                : user.getUserId();

        dataRecord = GlobalManager.getManager().getUserDataMgr()
                .getDataRecordByDate(uid, today);
        // If nothing is stored for today, an empty record keyed by uid and date is used, so later
        // code can read dataRecord without null checks.
        if (dataRecord == null) {
            dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
        }
        calendarView = (NewCalendarView) view.findViewById(R.id.calendar);
        todayView = view.findViewById(R.id.iv_today_btn);
        backView = view.findViewById(R.id.iv_back_btn);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The toolbar today icon and the bt_back_today button share one listener and behave the
        // same.
        todayView.setOnClickListener(backTodayListener);
        View backToday = view.findViewById(R.id.bt_back_today);
        backToday.setOnClickListener(backTodayListener);
        monthTextView = (TextView) view.findViewById(R.id.tv_title_text);
        monthTextView.setText(sdf.format(today));

        ll_parent = (LinearLayout) view.findViewById(R.id.ll_change_statu_parent);
        rl_cover = (LinearLayout) view.findViewById(R.id.rl_record_cover);
        statePanel = view.findViewById(R.id.ll_state_panel);
        nextMonthBtn = view.findViewById(R.id.iv_next_month);
        preMonthBtn = view.findViewById(R.id.iv_pre_month);
        ll_status_item = (LinearLayout) view.findViewById(R.id.ll_status_item);

        preMonthBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.lastMonth();
            }
        });
        nextMonthBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                calendarView.nextMonth();
            }
        });

        // Runs when the calendar pages. It rebuilds the year-month title and shows or hides the
        // today button for the new position.
        calendarView
                .setOnCalendarDateChangedListener(new NewCalendarView.OnCalendarDateChangedListener() {
                    @Override
                    public void onCalendarDateChanged(int year, int month, int date) {
                        String text = year + yearUnit
                                + ByteUtils.addZero(month + "") + monthUnit;
                        monthTextView.setText(text);
                        hideToday(month, date);
                    }
                });
        calendarView
                .setOnCalendarClickListener(new NewCalendarView.OnCalendarClickListener() {

                    // Handles a cell tap. dateFormat is split on "-" into year, month and day. A
                    // cell from the neighbouring month only pages the calendar; the wrap test of
                    // -11 covers the year boundary. For example, with month 1 shown, tapping a
                    // cell of month 12 gives 1 - 12 = -11, which pages back. Only a tap inside the
                    // shown month loads that day's record and refreshes the panels.
                    @Override
                    public void onCalendarClick(int row, int col, String dateFormat, int state) {
                        if (!TextUtils.isEmpty(dateFormat)) {
                            String newText[] = dateFormat.split("-");
                            int month = Integer.parseInt(newText[1]);
                            int date = Integer.parseInt(newText[2]);

                            // The sign of days selects the branch below. Zero or less loads and
                            // shows the record, and a positive value covers the record panels.
                            int days = TimeUtil.daysBetween(today, TimeUtil.getDateFromString(dateFormat));

                            hideToday(month, date);
                            if (calendarView.getCalendarMonth() - month == 1
                                    || calendarView.getCalendarMonth() - month == -11) {
                                calendarView.lastMonth();
                            } else if (month - calendarView.getCalendarMonth() == 1
                                    || month - calendarView.getCalendarMonth() == -11) {
                                calendarView.nextMonth();
                            } else {
                                Date currentDay;
                                // When the tapped day is today, the existing today object is
                                // passed instead of a date parsed from the string.
                                if (days == 0) {
                                    currentDay = today;
                                } else {
                                    currentDay = TimeUtil.getDateFromString(dateFormat);
                                }
                                if (days <= 0) {
                                    dataRecord.isWhetherAuntlsCome();
                                    // The record for the tapped day replaces the current one. An
                                    // unsaved edit is not written here; backToToday is the only
                                    // path in this code that saves the current record before
                                    // switching.
                                    dataRecord = GlobalManager.getManager().getUserDataMgr()
                                            .getDataRecordByDate(uid, currentDay);
                                    if (dataRecord == null) {
                                        dataRecord = new DataRecord(uid,
                                                TimeUtil.getDateString(currentDay));
                                    }
                                    hideRecordItem(false);
                                    if (dataRecord.isWhetherAuntlsCome()) {
                                    }
                                } else {
                                    hideRecordItem(true);
                                }
                                String text;
                                // Title shows the full year, month and day of the tapped cell.
                                if (newText.length == 3) {
                                    text = newText[0] + yearUnit + newText[1]
                                            + monthUnit + newText[2] + dateUnit;
                                } else {
                                    text = calendarView.getCalendarYear() + yearUnit
                                            + ByteUtils.addZero(month + "") + monthUnit;
                                }
                                monthTextView.setText(text);
                                // updateRecordState rebuilds the panel while the labels from the
                                // previous record are still in place. updateNewRecordState must
                                // follow it so the flags and labels are recomputed from the newly
                                // loaded record.
                                updateRecordState();
                                updateNewRecordState();
                            }
                        }
                    }
                });
        // initRecordDate has to run before the first updateRecordState (in onResume), because that
        // method uses menstrualChangeItem.
        updateCalendar();
        initRecordDate();
    }

    /**
     * Rebuilds every flag and label from dataRecord, then redraws the panel. A value of 0 or 0.0f
     * means "not recorded", giving a false flag and a null label. Any other value sets the flag,
     * and a coded field picks its label from the 1-based table.
     */
    private void updateNewRecordState() {
        MyLog.i("dataRecord Data:" + dataRecord);
        changeFolicacid = dataRecord.getFolicacid() == 0 ? false : true;
        changeTemp = dataRecord.getBbt() == 0.0f ? false : true;
        MyLog.i("dataRecord Data:" + changeFolicacid);
        changeWhetherLove = dataRecord.getWhetherLove() == 0 ? false : true;
        changeWhetherCold = dataRecord.getWhetherCold() == 0 ? false : true;
        changeWhetherSleepLate = dataRecord.getWhetherSleepLate() == 0 ? false : true;
        changeDrunk = dataRecord.getDrunk() == 0 ? false : true;
        changeWeight = dataRecord.getWeight() == 0.0f ? false : true;
        changeLeucorrheaSituation = dataRecord.getLeucorrheaSituation() == 0 ? false : true;
        // For example, leucorrheaSituation 3 gives leucorrhea[2]. The stored code must stay
        // between 0 and 6 to index this six-entry table.
        leucorrheaiStr = dataRecord.getLeucorrheaSituation() == 0 ? null : leucorrhea[dataRecord.getLeucorrheaSituation() - 1];
        loveStr = dataRecord.getWhetherLove() == 0 ? null : love[dataRecord.getWhetherLove() - 1];
        // Weight is shown as the plain float text here, while the weight dialog appends "kg" to
        // the label.
        weightStr = dataRecord.getWeight() == 0.0f ? null : String.valueOf(dataRecord.getWeight());
        tempStr = dataRecord.getBbt() == 0.0f ? null : String.valueOf(dataRecord.getBbt());
        initNewRecordState();
    }

    /**
     * Finds the period toggle item and sends its clicks to markMenstrualDays, which acts on the
     * current state.
     */
    private void initRecordDate() {
        menstrualChangeItem = (MenstrualChangeItem) view.findViewById(R.id.menstrual_edit_item);
        menstrualChangeItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                markMenstrualDays();
            }
        });
    }

    /**
     * Hands the current record and mode to DataRecordDao.markAuntDay to store the change, then
     * reloads the calendar so its marks match. Callers set whetherAuntlsCome on dataRecord before
     * or after this call, depending on the case.
     */
    private void changeMentrualDay() {
        DataRecordDao.markAuntDay(dataRecord, state);
        MyLog.i("mark aunt day");
        if (dataRecord != null && dataRecord.isWhetherAuntlsCome()) {
        }
        updateCalendar();
    }

    /**
     * Flips the yes indicator on the toggle item. markMenstrualDays calls it on the paths where
     * the requested change is refused or cancelled.
     */
    private void changeBtnType() {
        menstrualChangeItem.setShowYes(!menstrualChangeItem.isShowYes());
    }

    /**
     * Chooses one of four modes for the period toggle. When the DAO allows a "came" option for
     * this day, the mode is come_select if the day is already marked and come_deselect if not.
     * Otherwise it is go mode, which is selected only when this day is marked and the day at
     * offset 1 from TimeUtil.getOneDay is not, that is, the last marked day of a run.
     */
    private void updateRecordState() {
        if (DataRecordDao.isDisplayAuntCome(dataRecord.getUserid(),
                dataRecord.getRecordDate())) {
            menstrualChangeItem.setShowCome(true);
            boolean isSelected = DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(),
                    dataRecord.getRecordDate());
            menstrualChangeItem.setShowYes(isSelected);
            if (isSelected) {
                state = DataRecordDao.RecordSaveState.mentrual_come_select;
            } else {
                state = DataRecordDao.RecordSaveState.mentrual_come_deselect;
            }

        } else {
            menstrualChangeItem.setShowCome(false);
            if (DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(),
                    TimeUtil.getOneDay(1, dataRecord.getRecordDate())) == false
                    && DataRecordDao.isAuntComeCurrent(dataRecord.getUserid(),
                    dataRecord.getRecordDate()) == true) {
                menstrualChangeItem.setShowYes(true);
                state = DataRecordDao.RecordSaveState.mentrual_go_select;
            } else {
                menstrualChangeItem.setShowYes(false);
                state = DataRecordDao.RecordSaveState.mentrual_go_deselect;
            }
        }
        // These three flags are refreshed here because the panel is rebuilt at the end of this
        // method, before updateNewRecordState has run.
        changeWhetherCold = dataRecord.getWhetherCold() == 0 ? false : true;
        changeWhetherSleepLate = dataRecord.getWhetherSleepLate() == 0 ? false : true;
        changeDrunk = dataRecord.getDrunk() == 0 ? false : true;
        // The preference holds a string of '0' and '1' characters, where position i enables
        // StatusItemView type i. For example, "01000001" adds types 1 and 7. Only those two types
        // get a value text. An empty string leaves the list empty, and the list is cleared first
        // so repeated calls do not add duplicate items.
        String selects = sp.getValue("new_user_select_record_item_sort_mentrual", "");
        ll_parent.removeAllViews();
        if (!TextUtils.isEmpty(selects)) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            char[] array = selects.toCharArray();
            for (int i = 0; i < array.length; i++) {
                if (array[i] == '1') {
                    StatusItemView itemView = new StatusItemView(getActivity());
                    itemView.setItemType(i);
                    switch (i) {
                        case 1:
                            if (dataRecord.getWhetherLove() == 0) {
                                itemView.setOtherView(getString(R.string.no_record));
                            } else {
                                itemView.setOtherView(love[dataRecord.getWhetherLove() - 1]);
                            }
                            break;
                        case 7:
                            if (dataRecord.getWeight() == 0.0f) {
                                itemView.setOtherView(getString(R.string.no_record));
                            } else {
                                itemView.setOtherView(dataRecord.getWeight() + "kg");
                            }
                            break;
                    }
                    ll_parent.addView(itemView, params);
                }
            }
        }
        ll_parent.invalidate();
        initNewRecordState();
    }

    /**
     * true covers a day with positive distance from today, so nothing can be recorded for it.
     * INVISIBLE keeps the panels' layout space, so the cover does not make the screen jump.
     */
    private void hideRecordItem(boolean isFutureDay) {

        if (isFutureDay) {
            rl_cover.setVisibility(View.VISIBLE);
            statePanel.setVisibility(View.INVISIBLE);
            ll_status_item.setVisibility(View.INVISIBLE);
        } else {
            rl_cover.setVisibility(View.GONE);
            statePanel.setVisibility(View.VISIBLE);
            ll_status_item.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Date.getMonth is zero-based, so +1 matches the 1-based month from the calendar. Only month
     * and day are compared, not the year.
     */
    private void hideToday(int month, int date) {
        if (today.getDate() == date
                && today.getMonth() + 1 == month) {
            todayView.setVisibility(View.INVISIBLE);
        } else {
            todayView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads all records, the marked period days and the prediction on a new thread, so the
     * database work stays off the caller's thread. The posted runnable then pushes the three
     * results into the calendar view and redraws it. Each call starts its own thread, so
     * overlapping calls can finish in any order.
     */
    private void updateCalendar() {
        new Thread(new Runnable() {
            // Fields of the anonymous Runnable carry the worker's results into the posted
            // runnable, which reads them after handler.post.
            List<DataRecord> records;
            List<String> mentrualDays;

            public void run() {
                records = GlobalManager.getManager().getUserDataMgr()
                        .getAllRecords(uid);
                mentrualDays = DataRecordDao.allAuntDays(uid);
                // Stored in the fragment field instead of a local variable so that
                // analitysisPeriod can use the latest prediction later.
                outPut = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
                handler.post(new Runnable() {
                    public void run() {
                        //这里是填充预测的经期
                        calendarView.fillData(outPut);
                        //填充记录天数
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
     * Refreshes the toggle mode and the panel from dataRecord each time the page becomes visible.
     * The global flag is cleared before the reload so one change triggers only one calendar
     * refresh.
     */
    @Override
    public void onResume() {

        super.onResume();
        updateRecordState();
        updateNewRecordState();
        if (MyConstants.userManstrualInfoChanged) {
            MyConstants.userManstrualInfoChanged = false;
            updateCalendar();
        }
        // This page start pairs with the page end in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Passing null cancels every guide animator still running. Because they repeat forever, they
     * would otherwise keep updating views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        cancelGuideAnim(null);
        super.onDestroy();
    }

    /**
     * Cancels the repeating guide animators on target, or all of them when target is null.
     */
    private void cancelGuideAnim(View target) {
        // Walks backwards so that remove(i) only shifts entries that have already been visited.
        for (int i = guideAnims.size() - 1; i >= 0; i--) {
            ObjectAnimator a = guideAnims.get(i);
            if (target == null || a.getTarget() == target) {
                a.cancel();
                guideAnims.remove(i);
            }
        }
    }

    /**
     * Shared by both today buttons, so they behave identically.
     */
    private OnClickListener backTodayListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            backToToday();
        }
    };

    /**
     * Returns the screen to today. It first saves the current record if any tracked flag is set,
     * then loads today's record (or a new empty one), refreshes the toggle and panel, and pages
     * the calendar to the current month with today selected.
     */
    private void backToToday() {
        String newText[] = TimeUtil.getDateString(today).split("-");
        String text = newText[0] + yearUnit + newText[1]
                + monthUnit + newText[2] + dateUnit;
        monthTextView.setText(text);
        hideRecordItem(false);
        // The save resets the upload state to 0 before writing, the same as the other edit paths.
        if (isHasChanged()) {
            dataRecord.setUploadState(0);
            GlobalManager.getManager().getUserDataMgr()
                    .saveDataRecord(dataRecord);
        }
        dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
        if (dataRecord == null) {
            dataRecord = new DataRecord(uid,
                    TimeUtil.getDateString(today));
        }
        MyLog.i("dataRecord Data:" + dataRecord);
        updateRecordState();
        updateNewRecordState();
        // Date.getYear counts years from 1900, so 1900 is added. getMonth's zero-based value is
        // passed to setDates unchanged.
        calendarView.setDates(today.getYear() + 1900, today.getMonth());
        calendarView.setSelectDate(TimeUtil.getTodayStr());
        todayView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returning false leaves every event unconsumed, so normal touch handling continues.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Weight picker. The left wheel gives the whole part from 35 to 100, and the right wheel gives
     * one decimal digit from 0 to 9. The start items 6 and 5 preselect 41.5. On confirm the value
     * is saved right away and the label gets a "kg" suffix.
     */
    private void setTemplatureAlert(String title, final int position) {

        final Integer[] left = new Integer[171];
        final int point[] = new int[10];
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.menstruation_dialog, null);

        final WheelView leftView = (WheelView) view
                .findViewById(R.id.leftWv);
        // Wheel index k maps to left[k] = 35 + k. Only indices 0 to 65 are filled, which matches
        // the adapter's 35 to 100 range.
        for (int i = 35; i < 101; i++) {
            left[i - 35] = i;
        }
        NumericWheelAdapter typeAdapter = new NumericWheelAdapter(getActivity(), 35, 100);
        leftView.setViewAdapter(typeAdapter);
        leftView.setCyclic(true);
        leftView.setLabel(".");
        leftView.setCurrentItem(6);
        final WheelView rightView = (WheelView) view.findViewById(R.id.rightWv);
        rightView.setVisibility(View.VISIBLE);
        for (int i = 0; i < 10; i++) {
            point[i] = i;
        }
        NumericWheelAdapter typeAdapter2 = new NumericWheelAdapter(getActivity(), 0, 9);
        rightView.setViewAdapter(typeAdapter2);
        rightView.setCyclic(true);
        rightView.setLabel("kg");
        rightView.setCurrentItem(5);
        // setNegativeButton receives the OK label and the save action, and setPositiveButton
        // receives cancel with no listener.
        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder()
                .setTitle(title).setView(view)
                .setPositiveButton(getString(R.string.cancel), null)
                .setNegativeButton(getString(R.string.alert_btn_ok), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The number is built as text and parsed. For example, left index 6 and
                        // right index 5 give "41" + "." + "5", which is 41.5f.
                        float weight = Float.valueOf(String.valueOf(left[leftView.getCurrentItem()]) + "." + point[rightView.getCurrentItem()]);

                        dataRecord.setWeight(weight);
                        changeWeight = true;
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr()
                                .saveDataRecord(dataRecord);
                        weightStr = weight + "kg";
                        initNewRecordState();
                    }
                });
        dialog.show();
    }


    /**
     * Temperature picker. The left wheel covers PERIOD_MIN_DAY to PERIOD_MAX_DAY - 1 with 36
     * preselected, and the right wheel covers hundredths from 0 to 99, shown as ".%02d". The
     * confirmed value is stored as bbt, saved, and shown as the label.
     */
    private void showTempDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.menstruation_dialog, null);
        final WheelView leftView = (WheelView) view
                .findViewById(R.id.leftWv);
        // The array size equals the adapter's item count, so each wheel index k maps to left[k] =
        // PERIOD_MIN_DAY + k.
        final Integer[] left = new Integer[MyConstants.PERIOD_MAX_DAY - MyConstants.PERIOD_MIN_DAY];
        for (int i = MyConstants.PERIOD_MIN_DAY; i < MyConstants.PERIOD_MAX_DAY; i++) {
            left[i - MyConstants.PERIOD_MIN_DAY] = i;
        }
        NumericWheelAdapter typeAdapter = new NumericWheelAdapter(getActivity(), MyConstants.PERIOD_MIN_DAY, MyConstants.PERIOD_MAX_DAY - 1);
        leftView.setViewAdapter(typeAdapter);
        leftView.setCyclic(true);
        // Preselects 36 as an offset from the range start. This needs 36 to lie inside the wheel's
        // range.
        leftView.setCurrentItem(36 - MyConstants.PERIOD_MIN_DAY);
        final WheelView rightView = (WheelView) view.findViewById(R.id.rightWv);
        rightView.setVisibility(View.VISIBLE);
        final int point[] = new int[100];
        for (int i = 0; i < 100; i++) {
            point[i] = i;
        }
        NumericWheelAdapter typeAdapter2 = new NumericWheelAdapter(getActivity(), point[0], point[point.length - 1], ".%02d");
        rightView.setViewAdapter(typeAdapter2);
        rightView.setCyclic(true);
        rightView.setLabel(getActivity().getString(R.string.temperlature_unit_text));
        // Index 50 preselects .50 on the hundredths wheel.
        rightView.setCurrentItem(50);
        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder()
                .setTitle(getString(R.string.record_basic_temp1))
                .setView(view)
                .setPositiveButton(getActivity().getString(R.string.cancel), null)
                .setNegativeButton(getActivity().getString(R.string.alert_btn_ok), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        float temperature;
                        // Values below 10 need a leading zero, or the digits would be read as
                        // tenths. For example, 36 with 5 gives "36.05", which is 36.05f, while 36
                        // with 50 gives "36.50", which is 36.5f.
                        if (rightView.getCurrentItem() < 10) {
                            temperature = Float.valueOf(String.valueOf(left[leftView.getCurrentItem()]) + ".0" + point[rightView.getCurrentItem()]);
                        } else {
                            temperature = Float.valueOf(String.valueOf(left[leftView.getCurrentItem()]) + "." + point[rightView.getCurrentItem()]);
                        }
                        dataRecord.setBbt(temperature);
                        changeTemp = true;
                        tempStr = String.valueOf(temperature);
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr()
                                .saveDataRecord(dataRecord);
                        initNewRecordState();
                    }
                });
        dialog.show();
    }

    /**
     * Single-wheel choice dialog for the love and leucorrhea codes. currentItem is both the
     * wheel's start position and the switch that decides which field is written: 2 means love, and
     * any other value means leucorrhea. The stored code is the wheel index + 1, so 0 keeps meaning
     * "not recorded".
     */
    private void setMentrualIntervalAlert(String title, final String[] str, final int currentItem) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menstruation_dialog, null);
        final WheelView leftView = (WheelView) view
                .findViewById(R.id.leftWv);

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), str);

        leftView.setViewAdapter(adapter);
        leftView.setCyclic(false);
        leftView.setCurrentItem(currentItem);


        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder()
                .setTitle(title).setView(view)
                .setPositiveButton(getString(R.string.cancel), null)
                .setNegativeButton(getString(R.string.alert_btn_ok), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (currentItem == 2) {
                            // The flag and label are set here so initNewRecordState below shows
                            // the chosen text at once.
                            dataRecord.setWhetherLove(leftView.getCurrentItem() + 1);
                            changeWhetherLove = true;
                            loveStr = love[leftView.getCurrentItem()];
                        } else {
                            dataRecord.setLeucorrheaSituation(leftView.getCurrentItem() + 1);
                            changeLeucorrheaSituation = true;
                            leucorrheaiStr = leucorrhea[leftView.getCurrentItem()];
                        }
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr()
                                .saveDataRecord(dataRecord);
                        initNewRecordState();
                    }
                });
        dialog.show();
    }

    /**
     * ORs nine of the flags. backToToday uses it to decide whether to save before switching.
     * Because the flags mirror nonzero record fields, a record loaded with any of these values set
     * also counts as changed.
     */
    private boolean isHasChanged() {
        return changeBleedingAmount || changeWhetherCold || changeWhetherSleepLate
                || changeWhetherLove || changeLeucorrheaSituation
                || changeWeight || changeDysmenorrhea
                || changeBelly || changeDrunk;
    }

    /**
     * Works out delta, the number of days between this record's date and the matching day in the
     * prediction, then uploads the interval, the record time, the predicted time and delta.
     * Without a token, or when the request fails, the same four values are saved as a comma-joined
     * preference string. Nothing happens while the prediction has not loaded yet.
     */
    private void analitysisPeriod(DataRecord record) {
        if (outPut == null) {
            MyLog.i("error message = perdiction is null");
            return;
        }
        // Stored period length and interval in days, with defaults of 5 and 28.
        int mantrualDays = sp.getValue("mentruation_days", 5);
        int mantrualinterval = sp.getValue("mentruation_interval_day", 28);
        // pastDayphase[i] holds the phase i days back from today, and dayPhase[i] holds the phase
        // i days ahead. Both are scanned for the literal values 0 and 3 below.
        int pastDayphase[] = outPut.getLastPysicalStates();
        int dayPhase[] = outPut.getForecastPysicalStates();
        long recordDate = record.getRecordTime();
        int delta = 0;
        // Record for today. If today's past phase is 0, delta counts back to the start of that
        // run. Otherwise delta is the forward offset to the next predicted 0 or the backward
        // offset to the last run, whichever is smaller in this comparison.
        if (DateUtils.isToday(recordDate)) {
            // The scan looks at indices 1 to mantrualDays for the first value 3, and then delta =
            // -(i - 1). For example, with 5 days and values 0, 0, 3 at indices 1 to 3, i = 3 gives
            // delta = -2. If no 3 is found, delta stays 0. The array must have more than
            // mantrualDays entries.
            if (pastDayphase[0] == 0) {
                int i = 1;
                for (; i <= mantrualDays; i++) {
                    if (pastDayphase[i] == 3) {
                        delta = -(i - 1);
                        break;
                    }
                }
            } else {
                //预测中下一次经期的天数
                int index = 0;
                //和上次经期相差的天数
                int last = 0;

                // index is the first day ahead with phase 0. It stays 0 if there is none.
                for (int i = 1; i < dayPhase.length; i++) {
                    if (dayPhase[i] == 0) {
                        index = i;
                        break;
                    }
                }

                // last is the first earlier day with phase 0 plus the period length. For example,
                // 0 at index 4 with 5 days gives last = 9.
                for (int i = 1; i < pastDayphase.length; i++) {
                    if (pastDayphase[i] == 0) {
                        last = i + mantrualDays;
                        break;
                    }
                }

                // For example, index 10 and last 9 give delta = -9, while index 3 and last 9 give
                // delta = 3.
                if (index >= last) {
                    delta = -last;
                } else {
                    delta = index;
                }
            }
        } else {
            MyLog.i("error message ,not today");
            // Days from the record's date to today. Records at least half an interval back (14
            // days with the default 28) leave delta at 0.
            int pastBetween = TimeUtil.daysBetween(new Date(recordDate), today);
            if (pastBetween < (mantrualinterval / 2)) {
                // The same scan as the today case, shifted to start at the record's position. For
                // example, pastBetween 3 with 5 days checks indices 4 to 8 for the value 3.
                if (pastDayphase[pastBetween] == 0) {
                    int i = pastBetween + 1;
                    for (; i <= pastBetween + mantrualDays; i++) {
                        if (pastDayphase[i] == 3) {
                            delta = -(i - 1);
                            break;
                        }
                    }
                } else {
                    // index is measured from the record date, so the forward offset is added to
                    // pastBetween. last is scanned from the record's position onward. The third
                    // loop then replaces index with the gap to the nearest phase-0 day between
                    // today and the record, when one exists.
                    int index = 0;
                    int last = 0;
                    for (int i = 1; i < dayPhase.length; i++) {
                        if (dayPhase[i] == 0) {
                            index = pastBetween + i;
                            break;
                        }
                    }
                    for (int i = pastBetween; i < pastDayphase.length; i++) {
                        if (pastDayphase[i] == 0) {
                            last = i - pastBetween + mantrualDays;
                            break;
                        }
                    }
                    for (int i = 0; i < pastBetween; i++) {
                        if (pastDayphase[i] == 0) {
                            index = pastBetween - i;
                            break;
                        }
                    }

                    if (index >= last) {
                        delta = -last;
                    } else {
                        delta = index;
                    }
                }
            }
        }
        // perDelta is a copy that is never reassigned, so the anonymous listener below can capture
        // it; delta itself is reassigned above and cannot be captured.
        int perDelta = delta;
        // The long constant keeps the product in long arithmetic; as int it
        // would overflow once delta reaches 25 days.
        long predictionDate = recordDate + DateUtils.DAY_IN_MILLIS * delta;
        // With no registration token the values are kept under upload_mentural_info_fail and no
        // request is made. Each call overwrites the previously stored string.
        String token = App.getSharedPreferencesUtil().getValue("regisiter_token", "");
        if (TextUtils.isEmpty(token)) {
            sp.setValue("upload_mentural_info_fail", mantrualinterval + "," + recordDate + "," + predictionDate + "," + perDelta);
            return;
        }
        // The success path only logs. The failure path stores the same comma-joined string, for
        // example "28,<recordTime>,<predictionTime>,-2".
        GlobalManager.getManager().getRequestClient().analysisPredictionAccuracy(GlobalManager.getManager()
                .getUserInfoBean(), token, mantrualinterval, recordDate, predictionDate, delta, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object o) {
                MyLog.i("result = " + o.toString());
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                MyLog.i("error message =" + strMsg);
                sp.setValue("upload_mentural_info_fail", mantrualinterval + "," + recordDate + "," + predictionDate + "," + perDelta);
            }
        });
    }

    /**
     * Carries out a click on the period toggle according to state. Starting a period from
     * come_deselect may need confirmation, go_select asks before clearing the end day, come_select
     * unmarks immediately, and go_deselect extends the period to this day. maxDay is the 12-day
     * reach checked before start and end changes.
     */
    private void markMenstrualDays() {
        int maxDay = 12;
        MyLog.i("state :" + state);
        switch (state) {
            // needCombine asks the DAO whether marking this day joins it with an existing period.
            // If the day 12 ahead is already marked, the change is refused and the toggle is
            // flipped back; otherwise the user is asked to confirm moving the start earlier.
            case mentrual_come_deselect:
                if (DataRecordDao.needCombine(dataRecord.getUserid(),
                        dataRecord.getRecordDate())) {
                    if (DataRecordDao.isAuntComeCurrent(uid, TimeUtil.getOneDay(
                            maxDay, dataRecord.getRecordDate()))) {
                        UIUtils.builderAlert(getActivity(), getString(R.string.alert_title),
                                getString(R.string.modify_mentrual_extend_max_interval),
                                getString(R.string.alert_btn_ok), null, null);
                        changeBtnType();
                        return;
                    }
                    // 对用户进行提示，是否要更改上次大姨妈从来时候开始算起后的日期。
                    UIUtils.builderAlert(
                            getActivity(),
                            getString(R.string.alert_title),
                            getString(R.string.alert_ahead_mentrual_day_msg, dataRecord
                                    .getRecordDate()),
                            getString(R.string.alert_btn_ok),
                            getString(R.string.cancel),
                            new UIUtils.AlertClickListener() {

                                // On confirm, the record is marked and stored, the mode becomes
                                // come_select, the global changed flag is set, and the prediction
                                // check runs.
                                @Override
                                public void onLeftButtonClick() {
                                    menstrualChangeItem.setShowYes(true);
                                    dataRecord.setWhetherAuntlsCome(true);
                                    changeMentrualDay();
                                    state = DataRecordDao.RecordSaveState.mentrual_come_select;
                                    MyConstants.userChangedMenstrualDate = true;
                                    analitysisPeriod(dataRecord);
                                }

                                @Override
                                public void onRightButtonClick() {
                                    menstrualChangeItem.setShowYes(false);
                                }

                            });
                } else {
                    // Without merging the mark happens at once. Here analitysisPeriod runs before
                    // whetherAuntlsCome is set on the record, unlike the confirm path above.
                    menstrualChangeItem.setShowYes(true);
                    // 更新预测数据
                    analitysisPeriod(dataRecord);
                    dataRecord.setWhetherAuntlsCome(true);
                    changeMentrualDay();
                    state = DataRecordDao.RecordSaveState.mentrual_come_select;
                    MyConstants.userChangedMenstrualDate = true;
                }
                break;
            // Clearing the end day needs confirmation. The confirm action writes whetherAuntlsCome
            // false directly through saveDataRecord instead of markAuntDay, and cancel flips the
            // toggle back.
            case mentrual_go_select:
                UIUtils.builderAlert(
                        getActivity(),
                        getString(R.string.alert_title),
                        getString(R.string.modify_mentrual_end_time_msg),
                        getString(R.string.alert_btn_ok),
                        getString(R.string.cancel),
                        new UIUtils.AlertClickListener() {
                            @Override
                            public void onRightButtonClick() {
                                changeBtnType();
                            }

                            @Override
                            public void onLeftButtonClick() {
                                dataRecord.setWhetherAuntlsCome(false);
                                dataRecord.setUploadState(0);
                                GlobalManager.getManager().getUserDataMgr()
                                        .saveDataRecord(dataRecord);
                                updateCalendar();
                            }
                        });
                break;
            // Unmarking a start day needs no dialog. The mode moves to come_deselect so the next
            // click marks it again.
            case mentrual_come_select:
                menstrualChangeItem.setShowYes(false);
                dataRecord.setWhetherAuntlsCome(false);
                changeMentrualDay();
                state = DataRecordDao.RecordSaveState.mentrual_come_deselect;
                MyConstants.userChangedMenstrualDate = true;
                break;
            // The end can only be extended if the day 12 before this one is not marked; otherwise
            // an alert is shown and the toggle is flipped back. markAuntDay receives the
            // go_deselect mode, and whetherAuntlsCome is cleared on the in-memory record only
            // after that call.
            case mentrual_go_deselect:
                if (DataRecordDao.isAuntComeCurrent(uid,
                        TimeUtil.getOneDay(-maxDay,
                                dataRecord.getRecordDate()))) {
                    UIUtils.builderAlert(getActivity(), getString(R.string.alert_title),
                            getString(R.string.modify_mentrual_extend_max_interval),
                            getString(R.string.alert_btn_ok), null, null);
                    changeBtnType();
                    return;
                }
                menstrualChangeItem.setShowYes(true);
                changeMentrualDay();
                // For today, the following days from 1 to mantrualDays - 1 are added as calendar
                // marks. For example, with 5 days, dates[1] to dates[4] come from
                // TimeUtil.getOneDay(1) to getOneDay(4), and dates[0] is left unset.
                if (DateUtils.isToday(dataRecord.getRecordTime())) {
                    int mantrualDays = sp.getValue("mentruation_days", 5);
                    String[] dates = new String[mantrualDays];
                    for (int i = 1; i < mantrualDays; i++) {
                        dates[i] = TimeUtil.getOneDay(i);
                    }
                    calendarView.addMarks(dates);
                }
                dataRecord.setWhetherAuntlsCome(false);
                state = DataRecordDao.RecordSaveState.mentrual_go_select;
                break;
        }
    }


    /**
     * Clears and rebuilds the eight-item state panel from the flags and labels. Each item gets its
     * label, its coloured or grey icon, its check mark visibility and a click listener bound to
     * its index. The method is called after almost every change, so each call inflates all eight
     * item views again.
     */
    private void initNewRecordState() {
        MyLog.i("dataRecord Data:" + dataRecord);
        MyLog.i("dataRecord Data:changeFolicacid:" + changeFolicacid + ",changeWhetherLove:" + changeWhetherLove + ",changeWhetherCold:"
                + changeWhetherCold + ",changeWhetherSleepLate:" + changeWhetherSleepLate + ",changeDrunk:" + changeDrunk + ",changeLeucorrheaSituation:"
                + changeLeucorrheaSituation + ",changeWeight:" + changeWeight);
        ll_status_item.removeAllViews();
        for (int i = 0; i < stateString.length; i++) {
            View view1 = View.inflate(getActivity(), R.layout.view_record_state_item, null);
            TextView tv_name = (TextView) view1.findViewById(R.id.tv_state_name);
            ImageView ic_icon = (ImageView) view1.findViewById(R.id.ic_state_icon);
            ImageView ic_state_ok = (ImageView) view1.findViewById(R.id.ic_state_ok);
            // The label overrides apply only to their own index: 2 love, 6 leucorrhea, 7 weight
            // and 1 temperature. Any other item, or an empty override, uses its stateString label.
            if (!TextUtils.isEmpty(loveStr) && i == 2) {
                tv_name.setText(loveStr);
            } else if (!TextUtils.isEmpty(leucorrheaiStr) && i == 6) {
                tv_name.setText(leucorrheaiStr);
            } else if (!TextUtils.isEmpty(weightStr) && i == 7) {
                tv_name.setText(weightStr);
            } else if (!TextUtils.isEmpty(tempStr) && i == 1) {
                tv_name.setText(tempStr);
            } else {
                tv_name.setText(stateString[i]);
            }
            view1.setOnClickListener(new NewSelectOnClickListener(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Only the first item gets the 10dip left margin, and every item gets a 5dip right
            // margin.
            if (i == 0) {
                params.leftMargin = (int) getResources().getDimension(R.dimen.ten_dip);
            }
            params.rightMargin = (int) getResources().getDimension(R.dimen.five_dip);
            // Every case picks the icon from stateSelect or stateUnSelect at the same index and
            // shows the check mark only when that item's flag is set.
            switch (i) {
                case 0:
                    ic_icon.setImageResource(changeFolicacid ? stateSelect[i] : stateUnSelect[i]);
                    ic_state_ok.setVisibility(changeFolicacid ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 1:
                    ic_icon.setImageResource(changeTemp ? stateSelect[i] : stateUnSelect[i]);
                    ic_state_ok.setVisibility(changeTemp ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 2:
                    ic_icon.setImageResource(changeWhetherLove ? stateSelect[i] : stateUnSelect[i]);
                    ic_state_ok.setVisibility(changeWhetherLove ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 3:
                    //是否全身发冷
                    ic_icon.setImageResource(changeWhetherCold ? stateSelect[i] : stateUnSelect[i]);
                    ic_state_ok.setVisibility(changeWhetherCold ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 4:
                    //是否熬夜
                    ic_icon.setImageResource(changeWhetherSleepLate ? stateSelect[i] : stateUnSelect[i]);
                    ic_state_ok.setVisibility(changeWhetherSleepLate ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 5:
                    //是否饮酒
                    ic_icon.setImageResource(changeDrunk ? stateSelect[i] : stateUnSelect[i]);
                    ic_state_ok.setVisibility(changeDrunk ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 6:
                    //白带情况
                    ic_icon.setImageResource(changeLeucorrheaSituation ? stateSelect[i] : stateUnSelect[i]);
                    ic_state_ok.setVisibility(changeLeucorrheaSituation ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 7:
                    //体重
                    ic_icon.setImageResource(changeWeight ? stateSelect[i] : stateUnSelect[i]);
                    ic_state_ok.setVisibility(changeWeight ? View.VISIBLE : View.INVISIBLE);
                    break;
            }
            ll_status_item.addView(view1, params);
        }
    }

    /**
     * Sets up the first-run guide. It finds the overlay views, shows step one, attaches the step
     * listeners, and handles the swipe that ends step one on the guide background.
     */
    private void initView() {
        Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DS-DIGI.TTF");
        ic_hand_left_right = (ImageView) view.findViewById(R.id.ic_hand_left_right);
        ic_circle_today = (ImageView) view.findViewById(R.id.ic_circle_tody);
        ic_click_mentrual = (ImageView) view.findViewById(R.id.ic_click_mentrual);
        ic_click_everyday_status = (ImageView) view.findViewById(R.id.ic_click_everyday_status);
        rl_first_guide = (RelativeLayout) view.findViewById(R.id.rl_first_guide);

        rl_second_guide = (RelativeLayout) view.findViewById(R.id.rl_guide_second);
        rl_third_guide = (RelativeLayout) view.findViewById(R.id.rl_guide_third);
        rl_four_guide = (RelativeLayout) view.findViewById(R.id.rl_guide_four);
        rl_guide_bg = (RelativeLayout) view.findViewById(R.id.rl_guide_bg);


        isShowGuide();
        initListener();

        // The start rectangle is given in dp and converted to pixels. For example, at density 2.0,
        // 125, 250, 300 and 350 dp become 250, 500, 600 and 700 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, dm);
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, dm);
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, dm);
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, dm);
        touchRectF = new RectF(left, top, right, bottom);
        // The rectangle is compared with getRawX and getRawY, which are screen coordinates rather
        // than coordinates local to the view.
        rl_guide_bg.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = motionEvent.getRawX();
                        startY = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = motionEvent.getRawX();
                        // Step one counts only when the touch started inside touchRectF and moved
                        // more than 50 px horizontally. It then advances to step two, starts the
                        // today-circle pulse, and pages the calendar in the swipe direction.
                        if (rl_first_guide.getVisibility() == View.VISIBLE) {
                            if (touchRectF.contains(startX, startY)) {
                                if (Math.abs(endX - startX) > 50) {
                                    rl_first_guide.setVisibility(View.GONE);
                                    rl_second_guide.setVisibility(View.VISIBLE);
                                    circleScalAnim(ic_circle_today);
                                    // A swipe to the right (endX greater than startX) pages back,
                                    // and a swipe to the left pages forward.
                                    if (endX - startX > 0) {
                                        calendarView.lastMonth();
                                    } else {
                                        calendarView.nextMonth();
                                    }
                                }
                            }
                        }
                        break;
                }

                // Returning true consumes every touch on the guide background, so the views
                // beneath cannot be used while the guide is shown.
                return true;
            }
        });
    }

    /**
     * Shows step one and hides the other steps and their images. The hand animation is started
     * twice, but the second call cancels the first through cancelGuideAnim, so only one animator
     * stays on the view.
     */
    private void isShowGuide() {
        rl_first_guide.setVisibility(View.VISIBLE);
        leftRightTouchAnim(ic_hand_left_right);
        rl_guide_bg.setVisibility(View.VISIBLE);
        rl_second_guide.setVisibility(View.GONE);
        rl_third_guide.setVisibility(View.GONE);
        rl_four_guide.setVisibility(View.GONE);
        view.findViewById(R.id.ic_mentruel_come).setVisibility(View.GONE);
        view.findViewById(R.id.ic_status).setVisibility(View.GONE);
        view.findViewById(R.id.ic_calander_guide_complete).setVisibility(View.GONE);

        leftRightTouchAnim(ic_hand_left_right);
    }

    /**
     * Links the guide steps. Tapping step two jumps to today and shows step three. Step three's
     * hand shows step four, step four's hand shows the completion image, and tapping that hides
     * the guide and runs the daily prompt. Each step cancels the animators of the views it leaves.
     */
    private void initListener() {
        rl_second_guide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backToToday();
                rl_second_guide.setVisibility(View.GONE);
                rl_third_guide.setVisibility(View.VISIBLE);
                view.findViewById(R.id.ic_mentruel_come).setVisibility(View.VISIBLE);
                circleScalAnim(ic_click_mentrual);
                // clearAnimation only stops view Animations. The ObjectAnimators started here also
                // have to be cancelled through cancelGuideAnim.
                ic_hand_left_right.clearAnimation();
                cancelGuideAnim(ic_hand_left_right);
                cancelGuideAnim(ic_circle_today);
            }
        });
        view.findViewById(R.id.ic_click_mentrual_hand).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_third_guide.setVisibility(View.GONE);
                view.findViewById(R.id.ic_mentruel_come).setVisibility(View.GONE);
                rl_four_guide.setVisibility(View.VISIBLE);
                view.findViewById(R.id.ic_status).setVisibility(View.VISIBLE);
                ic_click_mentrual.clearAnimation();
                cancelGuideAnim(ic_click_mentrual);

                circleScalAnim(ic_click_everyday_status);
            }
        });

        view.findViewById(R.id.ic_click_everyday_status_hand).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.ic_status).setVisibility(View.GONE);
                view.findViewById(R.id.ic_everyday_status).setVisibility(View.GONE);
                ic_click_everyday_status.clearAnimation();
                cancelGuideAnim(ic_click_everyday_status);
                view.findViewById(R.id.ic_calander_guide_complete).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ic_click_everyday_status).setVisibility(View.GONE);
                view.findViewById(R.id.ic_click_everyday_status_hand).setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.ic_calander_guide_complete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_guide_bg.setVisibility(View.GONE);
                isShowPrompt();
            }
        });
    }

    /**
     * Slides the view from translationX 300 px back to 0 once per ANIM_TIME, forever. Any animator
     * already on the view is cancelled first so calls do not stack, and the new one is registered
     * for later cancellation.
     */
    private void leftRightTouchAnim(View view) {
        cancelGuideAnim(view);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 300, 0);
        guideAnims.add(objectAnimator);
        objectAnimator.setDuration(ANIM_TIME);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    /**
     * Pulses the view between scale 1.0 and 1.5 once per ANIM_TIME, forever. The animated value is
     * applied by the update listener below, which copies it to scaleX and scaleY. Existing
     * animators on the view are cancelled first, and the new one is registered in guideAnims.
     */
    private void circleScalAnim(final View view) {
        cancelGuideAnim(view);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "zhy", 1.0F, 1.5F);
        guideAnims.add(objectAnimator);
        objectAnimator.setDuration(ANIM_TIME);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cVal = (Float) valueAnimator.getAnimatedValue();
                view.setScaleX(cVal);
                view.setScaleY(cVal);
            }
        });
    }


    /**
     * Shows the record prompt at most once per calendar day. The stored date string is compared
     * with today's; on the first call of a day, the prompt fades from alpha 1 to 0 over ten times
     * ANIM_TIME and today is stored. The view stays VISIBLE at alpha 0 after the fade.
     */
    private void isShowPrompt() {
        final TextView tv_prompt = (TextView) view.findViewById(R.id.tv_record_prompt);
        String strToday = TimeUtil.getDateString(new Date());
        if (!App.getSharedPreferencesUtil().getValue("today_prompt", "").equals(strToday)) {
            tv_prompt.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tv_prompt, "alpha", 1.0f, 0.0f);
            objectAnimator.setDuration(ANIM_TIME * 10);
            objectAnimator.start();
            App.getSharedPreferencesUtil().setValue("today_prompt", strToday);
        } else {
            tv_prompt.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for panel item i, using the same indices as stateString.
     */
    private class NewSelectOnClickListener implements OnClickListener {
        private int i;

        public NewSelectOnClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View view) {

            // Items 0, 3, 4 and 5 flip their flag and write 1 or 0. Items 1, 2, 6 and 7 clear
            // their value if it is set, or open their input dialog if not; the dialog saves again
            // on confirm.
            switch (i) {
                case 0:
                    //叶酸
                    changeFolicacid = !changeFolicacid;
                    dataRecord.setFolicacid(changeFolicacid ? 1 : 0);
                    break;
                case 1:
                    //体温
                    if (changeTemp) {
                        changeTemp = !changeTemp;
                        dataRecord.setBbt(0.0f);
                        tempStr = null;
                        initNewRecordState();
                    } else {
                        showTempDialog();
                    }
                    break;
                case 2:
                    //同房情况
                    if (changeWhetherLove) {
                        changeWhetherLove = !changeWhetherLove;
                        dataRecord.setWhetherLove(0);
                        loveStr = null;
                        initNewRecordState();
                    } else {
                        setMentrualIntervalAlert(getString(R.string.record_love), love, i);
                    }
                    break;
                case 3:
                    //是否发冷
                    changeWhetherCold = !changeWhetherCold;
                    dataRecord.setWhetherCold(changeWhetherCold ? 1 : 0);
                    break;
                case 4:
                    //是否熬夜
                    changeWhetherSleepLate = !changeWhetherSleepLate;
                    dataRecord.setWhetherSleepLate(changeWhetherSleepLate ? 1 : 0);
                    break;
                case 5:
                    //是否饮酒
                    changeDrunk = !changeDrunk;
                    dataRecord.setDrunk(changeDrunk ? 1 : 0);
                    break;
                case 6:
                    //白带情况
                    if (changeLeucorrheaSituation) {
                        changeLeucorrheaSituation = !changeLeucorrheaSituation;
                        dataRecord.setLeucorrheaSituation(0);
                        leucorrheaiStr = null;
                        initNewRecordState();
                    } else {
                        setMentrualIntervalAlert(getString(R.string.record_leucorrhea), leucorrhea, i);
                    }
                    break;
                case 7:
                    //体重
                    if (changeWeight) {
                        changeWeight = !changeWeight;
                        dataRecord.setWeight(0.0f);
                        weightStr = null;
                        initNewRecordState();
                    } else {
                        setTemplatureAlert(getString(R.string.record_weight), i);
                    }
                    break;
            }
            // Runs after every case, including those that only opened a dialog. The record is
            // saved with upload state 0 and the panel is rebuilt, so the clearing paths rebuild
            // the panel twice.
            dataRecord.setUploadState(0);
            GlobalManager.getManager().getUserDataMgr()
                    .saveDataRecord(dataRecord);
            initNewRecordState();
        }
    }
}
