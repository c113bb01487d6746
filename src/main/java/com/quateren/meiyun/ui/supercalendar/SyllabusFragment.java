/*
 * Runs a calendar screen: a paged month grid that shows period days, predicted body states and
 * dots on recorded days, with a panel below for the selected day. Selecting a day, paging months,
 * picking a month or tapping the today icon all go through refreshClickDate. That method stores
 * currentDate and rebuilds the panel from the day's DataRecord, loading it or creating an empty
 * one. Past days get record rows, today gets record rows plus reminders, and future days get only
 * reminders and tips. Row edits are saved and posted on EventBus, and onMessageEvent in this same
 * fragment receives them to add the day's dot and redraw the grid.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.CalendarRemindAdapter;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.TaskRemindTodoDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.TaskAlarmTodo;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.ui.recorder.NewDataLineActivity;
import com.quateren.meiyun.ui.supercalendar.contract.CalendarContract;
import com.quateren.meiyun.ui.supercalendar.present.CalendarPresent;
import com.quateren.meiyun.ui.testpaper.TestPagerRecordActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.ThreadLocalDateUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements CalendarContract.CalendarView so that this fragment can be passed to CalendarPresent
 * as its view; the alert methods near the end belong to that interface.
 */
public class SyllabusFragment extends BaseFragment implements CalendarContract.CalendarView {
    @BindView(R.id.calendar_view)
    MonthPager calendarView;
    @BindView(R.id.iv_calendar_date)
    ImageView ivCalendarDate;
    @BindView(R.id.iv_calendar_today)
    ImageView ivCalendarToday;
    @BindView(R.id.tv_day_time)
    TextView tvDayTime;
    @BindView(R.id.iv_calendar_tips)
    ImageView ivCalendarTips;
    @BindView(R.id.ll_data_record)
    LinearLayout llDataRecord;
    @BindView(R.id.nsv_content)
    NestedScrollView nsvContent;
    @BindView(R.id.ll_record_more)
    LinearLayout llRecordMore;
    @BindView(R.id.ll_selected_more)
    LinearLayout llSelectedMore;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_future_tips)
    LinearLayout llFutureTips;
    @BindView(R.id.ll_more_remind)
    LinearLayout llMoreRemind;
    @BindView(R.id.rv_todo_list)
    RecyclerView recyclerView;
    @BindView(R.id.cl_content)
    CoordinatorLayout clContent;
    @BindView(R.id.tv_status_name)
    TextView tvStatusName;

    /**
     * Kept after the view is destroyed, so a later onCreateView hands back the same tree and skips
     * inflation, binding and all data loading.
     */
    private View rootView;
    private CalendarViewAdapter calendarAdapter;
    private OnSelectDateListener onSelectDateListener;
    /**
     * The selected day; set only through refreshClickDate. initTaskAlarmData and the EventBus
     * refreshes read it to know which day to reload.
     */
    private CalendarDate currentDate;
    /**
     * Replaced with the adapter's pager list each time a page is selected; it is only used to find
     * the seed date of that page.
     */
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    /**
     * Last page index reported by onPageSelected.
     */
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;
    /**
     * Set to true only at the end of the first onCreateView, so the user-change event can tell
     * whether the adapter and views exist yet.
     */
    private boolean initiated = false;
    private CalendarPresent calendarPresent;
    /**
     * Record for the selected day. After the first initDataRecord it is never null, because a
     * missing record is replaced by a new DataRecord. Row listeners read this field when clicked
     * instead of capturing it, so they always write to the current day's record.
     */
    public DataRecord dataRecord = null;
    /***
     * 引入布局
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view may still be attached to the container from the previous creation; it must
        // be detached before it is returned, or adding it again would fail.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated without a parent, so the caller attaches it; the layout is built once per
            // fragment instance.
            rootView = inflater.inflate(R.layout.frag_syllabus, null);
            ButterKnife.bind(this, rootView);
            // Registered once, together with the cached view; onDestroy unregisters, so the
            // subscription also lasts while the view is torn down and recreated.
            EventBus.getDefault().register(this);
            user = GlobalManager.getManager().getUserInfoBean();
            // Without a signed-in user, data is keyed by the device UUID. Every DAO and
            // data-manager call below uses this uid.
            uid = user == null ? GlobalManager.getManager().getDeviceUuid() : user.getUserId();
            activity = getActivity();
            // The order matters here. initWidget creates the presenter and the reminder list.
            // initCalendarView creates calendarAdapter, which the mark, period and prediction
            // loaders write into. initCurrentDate runs last because it builds the panel using all
            // of these.
            initWidget();
            initCalendarView();
            bindEventListener();
            initMarkData();
            initMentrualDays();
            initPreDictionDays();
            initCurrentDate();
            initiated = true;
        }
        return rootView;
    }

    /**
     * Both are recomputed when EVENTBUS_REFERSH_USER arrives, before any data is reloaded.
     */
    private UserInfoBean user;
    private String uid;

    /***
     * 初始化基础控件
     **/
    @Override
    public void initWidget() {
        // The month pager height is fixed at 270 dp, converted to pixels for this activity's
        // density.
        calendarView.setViewheight(Utils.dpi2px(activity, 270));
        // Static arrays, so every instance rewrites them. Index 0 holds the "none" text and the
        // string resources follow in order.
        leucorrhea = new String[]{"无白带", getString(R.string.leucorrhea_status0), getString(R.string.leucorrhea_status1), getString(R.string.leucorrhea_status2), getString(R.string.leucorrhea_status3), getString(R.string.leucorrhea_status4), getString(R.string.leucorrhea_status5)};
        love = new String[]{"没有爱爱", getString(R.string.love_status0), getString(R.string.love_status1), getString(R.string.love_status2), getString(R.string.love_status3)};
        // The presenter must exist before initCurrentDate, because showSwitch asks it for segment
        // data and status names.
        calendarPresent = new CalendarPresent(this, getActivity());
        initRecyclerView();
    }

    /***
     * 事件绑定
     **/
    @Override
    public void bindEventListener() {
        ivCalendarDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewDataLineActivity.jumptoNewDataLineActivity(activity, 0);
            }
        });
        tvDayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops rapid repeat taps so the month picker is not shown
                // twice.
                if (!CommonUtils.isFastDoubleClick(0)) {
                    SelectTimeDialogFragment fragment = SelectTimeDialogFragment.getInstance();
                    fragment.setCallBack(new SelectTimeDialogFragment.CallBack() {
                        @Override
                        public void getChoiced(int year, int month) {
                            com.quateren.meiyun.utils.MyLog.i("year:" + year + " month" + month);
                            // The chosen month is shown from its first day, and that day also
                            // becomes the selected date and fills the panel.
                            CalendarDate currentDate = new CalendarDate();
                            currentDate.setYear(year);
                            currentDate.setMonth(month);
                            currentDate.setDay(1);
                            refreshMonthPager(currentDate);
                        }
                    });
                    fragment.show(activity.getFragmentManager(), "dialogfragmenttest");
                }
            }
        });
        ivCalendarToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackToDayBtn();
            }
        });
        ivCalendarTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event on every tap, even ones the double-click check then
                // drops, before opening the tips page.
                MobclickAgent.onEvent(getActivity(), "Calendar_tips");
                if (!CommonUtils.isFastDoubleClick(0)) {
                    Intent intent = new Intent(getActivity(), BasicPregnantMethodActivity.class);
                    intent.putExtra("jumpUrl", IRequestClient.URLConstants.CALENDAR_NEW_TIPS);
                    intent.putExtra("fromWhere", "小贴士");
                    intent.putExtra("title", "小贴士");
                    startActivity(intent);
                }
            }
        });
        llRecordMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selected day's record, so the detail screen edits the same day that
                // the panel shows.
                CalendarRecordMoreActivity.jumptoRecordMoreActivity(activity, dataRecord);
            }
        });
        llSelectedMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarSelectMoreActivity.jumptoCalendarSelectMoreActivity(activity);
            }
        });
        llPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the selected day's record. Its callback returns a
                // title, a date string and an hour for a new reminder.
                PlanDialogFragment fragment = PlanDialogFragment.getInstance(dataRecord);
                fragment.setCallBack(new PlanDialogFragment.CallBack() {
                    @Override
                    public void getChoiced(String title, String recordDate, String mhour) {
                        TaskAlarmTodo taskAlarm = new TaskAlarmTodo();
                        taskAlarm.setHourTime(mhour);
                        // New reminders are created switched on. The date string is kept as text
                        // and is also parsed into a Date.
                        taskAlarm.setIsOpen(1);
                        Date date = TimeUtil.getDateFromString(recordDate);
                        taskAlarm.setDate(date);
                        taskAlarm.setRecordDate(recordDate);
                        taskAlarm.setNotifyContent(title);
                        // The reminder is stored before its alarm is scheduled, then appended to
                        // the list the adapter shows, so it appears without reloading from the
                        // DAO.
                        TaskRemindTodoDao.save(taskAlarm);
                        CommonUtils.startAlarm(activity, taskAlarm);
                        list.add(taskAlarm);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                fragment.show(activity.getFragmentManager(), "dialogfragmenttest");
            }
        });
        llMoreRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmSetActivity.jumptoAlarmSetActivity(activity);
            }
        });
    }

    /**
     * A new CalendarDate stands for today here, as in onClickBackToDayBtn. The panel is built for
     * it without moving the pager.
     */
    private void initCurrentDate() {
        currentDate = new CalendarDate();
        refreshClickDate(currentDate);
    }

    /**
     * 点击返回
     **/
    public void onClickBackToDayBtn() {
        CalendarDate today = new CalendarDate();
        refreshMonthPager(today);
    }

    /**
     * Moves the adapter to the given date first, then updates the title and panel. Both month
     * picks and the today button use this path.
     */
    private void refreshMonthPager(CalendarDate today) {
        calendarAdapter.notifyDataChanged(today);
        refreshClickDate(today);
    }

    /***
     * 初始化日历视图
     **/
    private void initCalendarView() {
        // The listener must exist before the adapter is built, because CalendarViewAdapter
        // receives it in its constructor.
        initCalendarListener();
        CustomDayView customDayView = new CustomDayView(activity, R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(activity, onSelectDateListener, CalendarAttr.CalendayType.MONTH, customDayView);
        initMonthPager();
    }

    /**
     * 初始化原点数据
     **/
    private void initMarkData() {
        // The record days for this uid become the grid's dot marks; the list is passed along as
        // the data manager returns it.
        List list = GlobalManager.getManager().getUserDataMgr().getDataRecordDays(uid);
        calendarAdapter.setMarkData(list);
    }

    /**
     * 初始化日历选择监听器
     **/
    private void initCalendarListener() {
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                // Tapping a day cell rebuilds the title and panel for that day.
                refreshClickDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // A tap on a day from a neighbouring month pages the pager by the given offset.
                calendarView.selectOtherMonth(offset);
            }
        };
    }

    /**
     * 点击颗粒呢更新标题
     **/
    private void refreshClickDate(CalendarDate date) {
        // Stored before the panel is rebuilt, because initTaskAlarmData inside initDataRecord
        // reads currentDate instead of its argument.
        currentDate = date;
        tvDayTime.setText(date.getYear() + "年" + date.getMonth() + "月");
        // The CalendarDate is turned into a Date through its string form, and initDataRecord loads
        // data with that Date.
        Date dateFromString = TimeUtil.getDateFromString(date.toString());
        initDataRecord(dateFromString);
    }

    /**
     * 初始化月视图
     **/
    private void initMonthPager() {
        calendarView.setAdapter(calendarAdapter);
        // Starts on the page the library reserves for the current month.
        calendarView.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        calendarView.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Opacity is the square root of one minus the page offset: 1 at the centre, about
                // 0.71 at half an offset, 0 when fully off screen.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        calendarView.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                currentCalendars = calendarAdapter.getPagers();
                // Positions run past the number of pagers, so the index wraps. With 3 pagers,
                // position 7 uses pager 1, because 7 % 3 = 1.
                if (currentCalendars.get(position % currentCalendars.size()) instanceof Calendar) {
                    // The page's seed date becomes the selected day, so swiping to a month also
                    // reloads the panel.
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    refreshClickDate(date);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private static String[] love;
    private static String[] leucorrhea;


    /**
     * 初始化体质状态数据
     **/
    private void initPreDictionDays() {
        // The handler posts to the calling thread's looper. During onCreateView the work therefore
        // runs after initCurrentDate has set dataRecord, and the status label is then refreshed
        // with the prediction data.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                PreDiction outPut = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
                fillData(outPut);

                // Redraws the visible month so the new prediction states show.
                calendarAdapter.invalidateCurrentCalendar();

                // Only reached when no day has been selected yet; the label is then left as it is.
                if (null == dataRecord) {
                    return;
                }
                boolean whetherAuntlsCome = dataRecord.isWhetherAuntlsCome();
                if (!whetherAuntlsCome) {
                    // Applies only to days outside a period. The day's predicted state is looked
                    // up by its record date, and -1 means no prediction covers that day.
                    todayStatus = datas.get(dataRecord.getRecordDate());
                    if (null == todayStatus) {
                        todayStatus = -1;
                    }
                    String perMenstrualName = calendarPresent.getPerMenstrualName(todayStatus);
                    if (!TextUtils.isEmpty(perMenstrualName)) {
                        tvStatusName.setVisibility(View.VISIBLE);
                        tvStatusName.setText(perMenstrualName);
                    } else {
                        tvStatusName.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /***
     * 初始化月经数据
     **/
    private List<String> mentrualDays = new ArrayList<>();

    /**
     * Reloads all period days for uid and gives them to the adapter so it can draw them; a null
     * result leaves the adapter's previous list in place.
     */
    public void initMentrualDays() {
        if (mentrualDays != null) {
            mentrualDays.clear();
        }
        mentrualDays = DataRecordDao.allAuntDays(uid);
        if (mentrualDays != null) {
            com.quateren.meiyun.utils.MyLog.i("mentrual datas:" + mentrualDays.toString());
            calendarAdapter.setMentrualDays(mentrualDays);
        }
    }

    /**
     * Predicted or past body state for each day string, filled by fillData. On first creation this
     * map is empty when showSwitch first runs, so the first lookup gives -1.
     */
    private Map<String, Integer> datas = new HashMap<>();
    /**
     * State for the shown day, shared by showSwitch and the posted prediction task.
     */
    private Integer todayStatus;

    /**
     * Rebuilds the state map from today's date. The past array fills the days before today and the
     * forecast array fills today and later days. A null prediction leaves the map and the adapter
     * as they were.
     */
    public void fillData(PreDiction data) {
        if (data != null) {
            datas.clear();
            Date thisday = TimeUtil.getToday();
            int[] pastDayphase = data.getLastPysicalStates();
            int[] dayPhase = data.getForecastPysicalStates();
            String day;
            // Starts at 1, so past[i] belongs to i days ago and past[0] is skipped. With a past
            // array of length 3, yesterday gets past[1] and the day before gets past[2].
            for (int i = 1; i < pastDayphase.length; i++) {
                day = ThreadLocalDateUtil.getOneDay(-i, thisday);
                datas.put(day, pastDayphase[i]);
            }
            // forecast[0] is today. With length 4, the entries cover today and the next three
            // days, and today's forecast replaces nothing, since the past loop never writes today.
            for (int i = 0; i < dayPhase.length; i++) {
                day = ThreadLocalDateUtil.getOneDay(i, thisday);
                datas.put(day, dayPhase[i]);
            }
            com.quateren.meiyun.utils.MyLog.i("Pysical datas:" + datas.toString());
            calendarAdapter.setAlgorithmData(datas);
        }
    }

    /**
     * Kept as a field so an EVENTBUS_tips message can update the remark row. It stays null until a
     * remark row is added.
     */
    CalendarRecordCommItem statusItemTips;
    CalendarRemindAdapter mAdapter;
    /**
     * The same list instance is given to CalendarRemindAdapter. It is only cleared and refilled,
     * never replaced, so the adapter keeps seeing its changes.
     */
    List<TaskAlarmTodo> list = new ArrayList<>();

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager2);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // Scrolling is off because the list sits inside the NestedScrollView, which scrolls the
        // whole panel.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new CalendarRemindAdapter(getActivity(), list);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap deletes the reminder: it is removed from storage, its alarm is cancelled,
                // then it leaves the shown list at that position.
                TaskAlarmTodo taskAlarm = list.get(position);
                TaskRemindTodoDao.delete(taskAlarm);
                CommonUtils.cancleAlarm(activity, taskAlarm);
                list.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 点击日期获取记录
     **/
    private void initDataRecord(Date date) {
        // The date string is only logged; the data manager is queried with the Date itself.
        String currentTime = TimeUtil.getDateString(date);
        com.quateren.meiyun.utils.MyLog.i("mdate " + currentTime);
        if (llDataRecord != null) {
            // The panel is emptied first because every later step only adds rows. Without this,
            // each date change would stack up more rows.
            llDataRecord.removeAllViews();
        }
        dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, date);
        // Days with nothing stored still get a record object, so the rows and dialogs can edit it
        // and save it later.
        if (null == dataRecord) {
            dataRecord = new DataRecord(uid, date);
        }
        showSwitch();
        // The sign of the day difference from today picks the layout. Below 0 is the past, 0 is
        // today and above 0 is the future, as the existing comments mark.
        int offDays = TimeUtil.daysBetween(TimeUtil.getToday(), date);
        //过去
        if (offDays < 0) {
            // Past days show their records but no plan, tips or reminders, and the reminder list
            // is not reloaded for them.
            llRecordMore.setVisibility(View.VISIBLE);
            llSelectedMore.setVisibility(View.VISIBLE);
            llPlan.setVisibility(View.GONE);
            llFutureTips.setVisibility(View.GONE);
            llMoreRemind.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            showRecordList();
        }
        //今天
        if (offDays == 0) {
            // Today shows the records, the plan button and the reminder list, and hides the today
            // icon because the view is already on today.
            llRecordMore.setVisibility(View.VISIBLE);
            llSelectedMore.setVisibility(View.VISIBLE);
            llPlan.setVisibility(View.VISIBLE);
            llFutureTips.setVisibility(View.GONE);
            llMoreRemind.setVisibility(View.GONE);
            ivCalendarToday.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            showRecordList();
            initTaskAlarmData();
        } else {
            // The today icon shows for every day except today, so that the user can jump back.
            ivCalendarToday.setVisibility(View.VISIBLE);
        }
        //未来
        if (offDays > 0) {
            // Future days show only the period switch rows that showSwitch may add, along with the
            // plan, tips and reminders.
            llRecordMore.setVisibility(View.GONE);
            llSelectedMore.setVisibility(View.GONE);
            llPlan.setVisibility(View.VISIBLE);
            llFutureTips.setVisibility(View.VISIBLE);
            llMoreRemind.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            initTaskAlarmData();
        }
    }

    /**
     * Adds the period start and end switch rows when the presenter returns values for them, then
     * sets the status label. The presenter's map uses a null value to mean that a switch row is
     * not shown.
     */
    private void showSwitch() {
        HashMap hashMap = calendarPresent.refreshSegmentData(dataRecord);
        Boolean startSwitch = (Boolean) hashMap.get(calendarPresent.AUNT_COME);
        Boolean endSwitch = (Boolean) hashMap.get(calendarPresent.AUNT_GO);
        com.quateren.meiyun.utils.MyLog.i("switch :" + startSwitch + "   " + endSwitch);
        if (null != startSwitch) {
            CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
            // The negative types -1 and -2 keep these switch rows apart from the record item types
            // 1 to 12 used by addStatusItem.
            statusItem.setData(-1, R.mipmap.calendar_menstrual_onset, "月经开始", startSwitch, dataRecord);
            statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(boolean isRecord) {
                    // Toggling passes the section key and the new state to the presenter, which
                    // handles the period change.
                    calendarPresent.checkedStateChangedWithSectionName(dataRecord, calendarPresent.AUNT_COME, isRecord);
                }
            });
            llDataRecord.addView(statusItem);
        }
        if (null != endSwitch) {
            CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
            statusItem.setData(-2, R.mipmap.calendar_end_of_menstruation, "月经结束", endSwitch, dataRecord);
            statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(boolean isRecord) {
                    calendarPresent.checkedStateChangedWithSectionName(dataRecord, calendarPresent.AUNT_GO, isRecord);
                }
            });
            llDataRecord.addView(statusItem);
        }
        boolean whetherAuntlsCome = dataRecord.isWhetherAuntlsCome();
        // If the day has no prediction entry, -1 is used, for example when fillData has not yet
        // run.
        todayStatus = datas.get(dataRecord.getRecordDate());
        if (null == todayStatus) {
            todayStatus = -1;
        }
        // Unlike the posted prediction task, this call also takes the period flag and both switch
        // states into account to choose the label.
        String perMenstrualName = calendarPresent.getMenstrualName(whetherAuntlsCome, startSwitch, endSwitch, todayStatus);
        if (!TextUtils.isEmpty(perMenstrualName)) {
            tvStatusName.setVisibility(View.VISIBLE);
            tvStatusName.setText(perMenstrualName);
        } else {
            tvStatusName.setVisibility(View.GONE);
        }
    }

    private void showRecordList() {
        CalendarMentrualDetail calendarMentrualDetail = new CalendarMentrualDetail(activity);
        boolean whetherAuntlsCome = dataRecord.isWhetherAuntlsCome();
        // The period detail block goes in only on days whose record says the period has come, and
        // it sits above the other record items.
        if (whetherAuntlsCome) {
            llDataRecord.addView(calendarMentrualDetail);
            calendarMentrualDetail.initStatus(dataRecord);
        }
        // Record items always follow, so their order on screen comes after the switch rows and
        // period detail.
        initRecordStatusItem();
    }

    private void initRecordStatusItem() {
        // A comma-separated list of item types, kept in shared preferences. With the default
        // value, the entries -5, -8 and -12 are negative, so types 5, 8 and 12 are added in that
        // order.
        String strIndex = App.getSharedPreferencesUtil().getValue("selected_calendar_status_item_v3", "1,2,3,4,-5,6,7,-8,9,10,11,-12");
        com.quateren.meiyun.utils.MyLog.i("strIndex:" + strIndex);
        String[] selectedItems = strIndex.split(",");
        int size = selectedItems.length;
        int index;
        for (int i = 0; i < size; i++) {
            // Empty entries, such as those from a trailing comma, are skipped. A non-numeric entry
            // would make Integer.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(selectedItems[i])) {
                index = Integer.valueOf(selectedItems[i]);
                // Only negative entries are shown, and the absolute value gives the type. Positive
                // entries are passed over.
                if (index < 0) {
                    addStatusItem(Math.abs(index));
                }
            }
        }
    }

    /**
     * 日历分段点击控件
     **/
    private void addStatusItem(final int type) {
        // Builds one record row for the given type and appends it to the panel. Types outside 1 to
        // 12 add nothing. Each editing row saves the shared dataRecord and posts its event code.
        if (type == 1) {
            final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
            statusItem.setData(type, R.mipmap.calendar_temperature, "基础体温", true, dataRecord);
            statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(boolean isRecord) {
                    TemperatureDialogFragment fragment = TemperatureDialogFragment.getInstance(dataRecord);
                    fragment.setCallBack(new TemperatureDialogFragment.CallBack() {
                        @Override
                        public void getChoiced(String str) {
                            // The dialog's text is parsed as a float, and a non-numeric string
                            // throws NumberFormatException here before anything is saved.
                            dataRecord.setBbt(Float.parseFloat(str));
                            dataRecord.setUploadState(0);
                            GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                            // The row is refilled from the updated record so that it shows the new
                            // temperature.
                            statusItem.setData(type, R.mipmap.calendar_temperature, "基础体温", true, dataRecord);
                            // This fragment is itself subscribed, so the event comes back to
                            // onMessageEvent, which adds the day's dot and redraws the grid.
                            EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_bbt));
                        }
                    });
                    fragment.show(activity.getFragmentManager(), "dialogfragmenttest");
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 2) {
            final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
            statusItem.setData(type, R.mipmap.calendar_ovulate, "排卵试纸", true, dataRecord);
            statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(boolean isRecord) {
                    // This row only logs analytics and opens the test-paper screen; it does not
                    // edit dataRecord here.
                    MobclickAgent.onEvent(activity,"Calendar_Oviposit_test_paper");
                    TestPagerRecordActivity.jumptoTestPagerRecordActivity(activity);
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 3) {
            final CalendarRecordLove statusItem3 = new CalendarRecordLove(activity);
            // The index of the chosen option is stored as the early-pregnancy value, and the view
            // is redrawn from a non-UI-safe invalidate.
            statusItem3.setData(type, dataRecord, new CalendarRecordLove.onSelectListener() {
                @Override
                public void onSelect(String value, int index) {
                    dataRecord.setEarlyPregant(index);
                    dataRecord.setUploadState(0);
                    statusItem3.postInvalidate();
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                    EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_earlyPregant));
                }
            });
            llDataRecord.addView(statusItem3);
        } else if (type == 4) {
            final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
            statusItem.setData(type, R.mipmap.folate, "吃叶酸", false, dataRecord);
            statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(boolean isRecord) {
                    // The switch is flipped to the opposite of isRecord, and the stored value
                    // follows: isRecord true stores 0 and false stores 1.
                    statusItem.setSwitch(!isRecord);
                    dataRecord.setFolicacid(isRecord ? 0 : 1);
                    dataRecord.setUploadState(0);
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                    EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_folicacid));
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 5) {
            final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
            statusItem.setData(type, dataRecord, new CalendarRecordLove.onSelectListener() {
                @Override
                public void onSelect(String value, int index) {
                    dataRecord.setWhetherLove(index);
                    dataRecord.setUploadState(0);
                    statusItem.postInvalidate();
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                    EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_whetherLove));
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 6) {
            final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
            statusItem.setData(type, dataRecord, new CalendarRecordLove.onSelectListener() {
                @Override
                public void onSelect(String value, int index) {
                    dataRecord.setMedicine(index);
                    dataRecord.setUploadState(0);
                    statusItem.postInvalidate();
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                    EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_medicine));
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 7) {
            final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
            statusItem.setData(type, R.mipmap.heavy, "体重", true, dataRecord);
            statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(boolean isRecord) {
                    MobclickAgent.onEvent(activity,"Record_Weight");
                    WeightDialogFragment fragment = WeightDialogFragment.getInstance(dataRecord);
                    fragment.setCallBack(new WeightDialogFragment.CallBack() {
                        @Override
                        public void getChoiced(String str) {
                            // Same parse and refill flow as the temperature row, applied to
                            // weight.
                            dataRecord.setWeight(Float.parseFloat(str));
                            dataRecord.setUploadState(0);
                            GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                            statusItem.setData(type, R.mipmap.heavy, "体重", true, dataRecord);
                            EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_weight));
                        }
                    });
                    fragment.show(activity.getFragmentManager(), "dialogfragmenttest");
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 8) {
            final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
            statusItem.setData(type, R.mipmap.icon_phy, "身体症状", true, dataRecord);
            statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(boolean isRecord) {
                    SymptomDialogFragment fragment = SymptomDialogFragment.getInstance(dataRecord);
                    fragment.setCallBack(new SymptomDialogFragment.CallBack() {
                        @Override
                        public void getChoiced(String str) {
                            dataRecord.setSymptom(str);
                            dataRecord.setUploadState(0);
                            GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                            // The row text changes only when CommonUtils.getSymptom gives
                            // non-empty text for the saved string, so an empty result keeps the
                            // old text.
                            String symptomText = CommonUtils.getSymptom(str);
                            if (!TextUtils.isEmpty(symptomText)) {
                                statusItem.setTvValue(symptomText);
                            }
                            EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_symptom));
                        }
                    });
                    fragment.show(activity.getFragmentManager(), "dialogfragmenttest");
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 9) {
            final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
            statusItem.setData(type, dataRecord, new CalendarRecordLove.onSelectListener() {
                @Override
                public void onSelect(String value, int index) {
                    dataRecord.setMood(index);
                    dataRecord.setUploadState(0);
                    statusItem.postInvalidate();
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                    EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_mod));
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 10) {
            final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
            // Built with a null listener, so this row only shows the record and offers no edit
            // here.
            statusItem.setData(type, dataRecord, null);
            llDataRecord.addView(statusItem);
        } else if (type == 11) {
            final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
            statusItem.setData(type, dataRecord, new CalendarRecordLove.onSelectListener() {
                @Override
                public void onSelect(String value, int index) {
                    // The sleep index is saved with no EventBus post, so this edit adds no dot by
                    // itself.
                    dataRecord.setSleep(index);
                    dataRecord.setUploadState(0);
                    statusItem.postInvalidate();
                    GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                }
            });
            llDataRecord.addView(statusItem);
        } else if (type == 12) {
            // Stored in statusItemTips instead of a local; the remark text then comes back through
            // EVENTBUS_tips after the remark screen saves it.
            statusItemTips = new CalendarRecordCommItem(activity);
            statusItemTips.setData(type, R.mipmap.remark, "备注", false, dataRecord);
            statusItemTips.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
                @Override
                public void selecteIsRecordListener(boolean isRecord) {
                    CalendarRemarkActivity.jumptoRemarkActivity(activity, dataRecord);
                }
            });
            llDataRecord.addView(statusItemTips);
        }

    }

    /**
     * Reloads the reminders for currentDate into the shared list, so refreshClickDate must already
     * have set currentDate. A null or empty result leaves the list empty.
     */
    private void initTaskAlarmData() {
        Date date = TimeUtil.getDateFromString(currentDate.toString());
        String dateString = TimeUtil.getDateString(date);
        List<TaskAlarmTodo> taskAlarmTodos = TaskRemindTodoDao.findByDate(dateString);
        if (list != null) {
            list.clear();
        }
        if (taskAlarmTodos != null && taskAlarmTodos.size() > 0) {
            list.addAll(taskAlarmTodos);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void showCalendarMonth(int year, int month) {
    }

    @Override
    public void showPeriodEndAlert() {
        // Shows a one-button alert with the standard title and the last-day message.
        String message = getString(R.string.modify_mentrual_check_last_day);
        showDialog(getResources().getString(R.string.alert_title), message);
    }

    @Override
    public void showPeriodTooLongAlert() {
        showDialog(getResources().getString(R.string.alert_title), getResources().getString(R.string.modify_mentrual_extend_max_interval));
    }

    /**
     * Builds a simple alert whose only button closes it.
     */
    protected void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Each message code starts one kind of refresh, and codes not listed are ignored. With
     * EventBus's default mode, a post made inside this fragment runs this method at once on the
     * same thread.
     */
    @Subscribe
    public void onMessageEvent(EventBusMessage event) {
        // Period data changed. Period days and predictions are reloaded, then the current
        // date is redrawn.
        if (event.code == MyConstants.EVENTBUS_REFERSH_CURRENT_CYCLE) {
            initMentrualDays();
            initPreDictionDays();
            refreshMonthPager(currentDate);
        } else if (event.code == MyConstants.EVENTBUS_REFERSH_SORT) {
            // Only the selected day's panel is rebuilt.
            Date dateFromString = TimeUtil.getDateFromString(currentDate.toString());
            initDataRecord(dateFromString);
        } else if (event.code == MyConstants.EVENTBUS_REFERSH_REMIND) {
            initTaskAlarmData();
        } else if (event.code == MyConstants.EVENTBUS_bleedingAmount
                || event.code == MyConstants.EVENTBUS_whetherDysmenorrhea
                || event.code == MyConstants.EVENTBUS_bleedColor
                || event.code == MyConstants.EVENTBUS_auntblood
                || event.code == MyConstants.EVENTBUS_folicacid
                || event.code == MyConstants.EVENTBUS_mod
                || event.code == MyConstants.EVENTBUS_symptom
                || event.code == MyConstants.EVENTBUS_sports
                || event.code == MyConstants.EVENTBUS_whetherLove
                || event.code == MyConstants.EVENTBUS_earlyPregant
                || event.code == MyConstants.EVENTBUS_sleep
                || event.code == MyConstants.EVENTBUS_weight
                || event.code == MyConstants.EVENTBUS_bbt) {
            // Any field edit marks the selected day as recorded and redraws the grid, so the dot
            // appears as soon as something is saved.
            calendarAdapter.addMarkData(dataRecord.getRecordDate());
            calendarAdapter.invalidateCurrentCalendar();
        } else if (event.code == MyConstants.EVENTBUS_tips) {
            String tips = (String) event.obj;
            // The text is copied into dataRecord and the remark row only while that row exists.
            // The dot is added either way.
            if (statusItemTips != null) {
                dataRecord.setTips(tips);
                statusItemTips.setTvValue(tips);
            }
            calendarAdapter.addMarkData(dataRecord.getRecordDate());
            calendarAdapter.invalidateCurrentCalendar();
        } else if (event.code == MyConstants.EVENTBUS_REFERSH_USER) {
            // The user changed. uid is recomputed and all calendar data is reloaded, then the
            // view returns to today.
            if (initiated) {
                // Runs only after the first onCreateView has finished, because calendarAdapter and
                // the bound views are created there.
                user = GlobalManager.getManager().getUserInfoBean();
                uid = user == null ? GlobalManager.getManager().getDeviceUuid() : user.getUserId();
                initMarkData();
                initMentrualDays();
                initPreDictionDays();
                onClickBackToDayBtn();
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single register call made when the view was first created.
        EventBus.getDefault().unregister(this);
    }
}
