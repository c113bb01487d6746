/*
 * Drives the home screen: a horizontal strip of day items covering 30 past days and 31 days from
 * today, a header for the selected day, a set of reorderable cards (articles, circle, goods,
 * today's reminders), a daily sign-in, a survey icon and a banner dialog. updateUI is the one
 * rebuild path. The data-record observer, a broadcast, an EventBus message and the first view
 * setup all call it. It posts a delayed job that turns a PreDiction into the shared cylinderDatas
 * list, which then reaches the strip through setOutputData and the header and cards through
 * UpdateHeaderRunnable and refreshMain. Index size/2 of that list is today (61 entries, index 30).
 * Observers, EventBus and the receiver are registered across onCreate, onCreateView and
 * onActivityCreated, and the four are removed in onDestroy.
 */
package com.quateren.meiyun.ui.newmain;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.TaskRemindDao;
import com.quateren.meiyun.db.UserAnalysisDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.api.IUserDataManager;
import com.quateren.meiyun.engine.model.CreditTask;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.MallBanner;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.Survey;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.calendar.CalendarRecordStatusSymptoms;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.ThreadLocalDateUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.BottonSelectDialog;
import com.quateren.meiyun.view.CustomScrollView;
import com.quateren.meiyun.view.ItemView;
import com.quateren.meiyun.view.MyScrollView;
import com.quateren.meiyun.view.NewHomeHeader;
import com.quateren.meiyun.view.ShaderView;
import com.quateren.meiyun.view.ShareView;
import com.quateren.meiyun.view.banner.Banner;
import com.quateren.meiyun.view.banner.BannerConfig;
import com.quateren.meiyun.view.banner.BannerMallConfig;
import com.quateren.meiyun.view.custompulltorefresh.CanRefreshLayout;
import com.quateren.yuejing.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Receives refresh and load-more callbacks from the pull-refresh layout and record-change
 * callbacks from the user data manager; all three are implemented below.
 */
public class MainFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener,
        IUserDataManager.DataRecordChangedObserver {
    private CanRefreshLayout pullRefresh;
    private MyScrollView myScrollView;
    private String uid = null;
    private CustomScrollView circleParentView;
    private TextView chance_num;
    private TextView tv_day_time;
    private ImageView backToday;
    private ShaderView shaderView;
    private UserInfoBean user;
    private CommonUsedUtilItem commonUsedUtilItem;
    public DataRecord dataRecord=null;
    private SharedPreferencesUtil sp;
    /**
     * Today's entry of cylinderDatas, set by the updateUI job and read by refreshMain for the
     * days-to-period text, the article category and the cycle-pattern record.
     */
    private CylinderData datas;
    /**
     * Shared day list, rebuilt in place by updateUI: 30 past days oldest first, then today and 30
     * forecast days, so index size/2 (30 of 61) is today. Strip child at position p shows entry p.
     */
    private List<CylinderData> cylinderDatas = new ArrayList<CylinderData>();
    private LinearLayout ll_category;
    private LinearLayout ll_selected_category;
    private MainArticleRecommendView articleRecommendView;
    private MainUmengCircleView circleView;
    private View rootView;
    private MainGoodsRecommendView vipGodsView;
    private TodayRemindView todayRemindView;
    /**
     * Shade colours indexed by CylinderData.state, so states must stay within 0..4; for example
     * state 2 colours the bar with period_easy.
     */
    private int[] colors = new int[]{R.color.period_mentrual,R.color.period_safe,R.color.period_easy,R.color.period_safe,R.color.period_forecast};
    private Handler handler = new Handler();
    private NewHomeHeader header;
    private ImageView imageView;
    /**
     * Id of a survey the server reported whose id differs from the stored user_survey value; -1
     * until such a survey arrives.
     */
    private int surveyID = -1;
    /**
     * True while the strip rests on today; then the back-today button performs the daily sign-in
     * instead of recentring.
     */
    private boolean isMoveToday = true;
    private ObjectAnimator animator;
    private PopupWindow popupWindow;
    /**
     * 1 while the scroll view sits at its top, 0 after it has left; lets each background fade run
     * once per transition rather than on every scroll event.
     */
    private int isScrollTop = 1;
    /**
     * Reminder list shared by the today card, mission clicks and alarm scheduling; loaded through
     * TaskRemindDao in initView and reloaded from the database on each onResume.
     */
    private List<TaskAlarm> taskAlarms;
    /**
     * Analytics event names indexed by alarm id minus one, so id 1 maps to
     * remind_temperature_record and id 14 to remind_gynecological_check; the empty slots belong to
     * ids 2, 3 and 5.
     */
    private String[] remindEvent = new String[]{"remind_temperature_record","","","remind_taking_folic_acid","","remind_weight_record",
            "remind_aerobics_record","remind_pregnancy_check","remind_consult_doctor","remind_torch_check","remind_formaldehyde_detection","remind_dental_check","remind_breast_check","remind_gynecological_check"};

    /**
     * Refreshes only the header when user info changes, from today's entry; when app_state is
     * nonzero the header shows days to ovulation, otherwise days to the period.
     */
    private  GlobalManager.UserInfoChangedObserver observer = new GlobalManager.UserInfoChangedObserver() {
        @Override
        public void onUserInfoChanged() {
            CylinderData cylinderData = cylinderDatas.get(cylinderDatas.size()/2);
            boolean isPregnancy = App.getSharedPreferencesUtil().getValue("app_state",MyConstants.DEFAULT_APP_STATE)!=0?true:false;

            if (cylinderData != null) {
                header.updateView(DataRecordDao.getTodayRecord(), cylinderData.pregnantPossible, !isPregnancy?cylinderData.dayMantrual:cylinderData.dayToOvulate);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both observers are added here and removed in onDestroy, so they live for the whole
        // fragment, not only while its view exists.
        GlobalManager.getManager().getUserDataMgr().addDataRecordChangedObserver(this);
        GlobalManager.getManager().addObserver(observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // The root view is kept across view recreation: detaching it from its old parent lets the
        // new container attach it, and returning early keeps setup, EventBus registration and the
        // banner request to the first inflation.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_new_main,null);
        EventBus.getDefault().register(this);
        user = GlobalManager.getManager().getUserInfoBean();
        uid = user==null?GlobalManager.getManager().getDeviceUuid():user.getUserId();

        sp = App.getSharedPreferencesUtil();
        // Order matters: initView creates the header and scroll view that initListener uses, and
        // initHeadView finds backToday and the strip that the animator and initRefresh need;
        // updateUI's job is delayed, so it fills the strip after all of these exist.
        initView();
        initUtilsCategory();
        initHeadView();
        initListener();
        updateUI();
        // Flips the back-today icon about its vertical axis from 180 to 0 degrees over 500 ms;
        // onScrollStop replays it each time the strip settles.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("rotationY",180f,0f);
        animator = ObjectAnimator.ofPropertyValuesHolder(backToday,pvhY);
        animator.setDuration(500);
        dataRecord = DataRecordDao.getTodayRecord();
        initRefresh();
        // Requested once per fragment instance because the early return above skips it on later
        // view creations.
        getHomeBanner();
        return rootView;
    }


    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver checks this action again before acting; it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.quateren.yuejing.change_mantrualDay");
        if(getActivity()!=null){
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        UIUtils.showHomePregnantTestAlert(getActivity());
        commonUsedUtilItem.initAdapter(getChildFragmentManager());
        // Rebuilt on every start so a changed stored category order shows up when the user returns
        // to this screen.
        initMainCategory();
        // After 100 ms, recentres the strip on today, recolours the shade for index size/2,
        // restores the today icon and scrolls the page back up; the checks skip this if the
        // fragment detached meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainFragment.this.getActivity()!=null&&backToday!=null){
                    circleParentView.backToday();
                    showShade(cylinderDatas.size()/2);
                    backToday.setImageResource(R.drawable.today_sign);
                    myScrollView.smoothScrollTo(0,-300);
                }
            }
        },100);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        // Dropping every pending callback stops the delayed updateUI job, the shade recolouring
        // and the onStart recentre from touching views after destruction.
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
        GlobalManager.getManager().removeObserver(observer);
        GlobalManager.getManager().getUserDataMgr().removeDataRecordChangedObserver(this);
        EventBus.getDefault().unregister(this);
    }

    private void initRefresh(){
        // Every strip callback puts the shader in its scrolling state; only ScrollRunnable, posted
        // through showShade when scrolling stops, returns it to idle with the new colour.
        circleParentView.setSwitchListener(new CustomScrollView.OnImageSwitchListener() {
            @Override
            public void onStartScroll() {
                shaderView.setScrollType(ShaderView.scroll_ing);
                shaderView.invalidate();
            }

            @Override
            public void onImageSwitch(int currentImage) {

                shaderView.setScrollType(ShaderView.scroll_ing);
                shaderView.invalidate();
            }

            @Override
            public void onScrollStop(int currentImage) {
                shaderView.setScrollType(ShaderView.scroll_ing);
                shaderView.invalidate();
                // Child position maps to a day offset from the strip centre: with 61 children the
                // centre is 30, so position 33 is three days ahead and position 27 three days
                // back.
                Date date = ThreadLocalDateUtil.getAnyDayFromToday(currentImage-circleParentView.getChildCount()/2);
                animator.start();
                // isMoveToday set here decides what the back-today button does on its next tap.
                if (TimeUtil.isToday(date)){
                    isMoveToday = true;
                    backToday.setImageResource(R.drawable.today_sign);
                }else {
                    isMoveToday = false;
                    backToday.setImageResource(R.drawable.back_today);
                }
                showShade(currentImage);
                // The header receives a fresh record for uid and the chosen date, not one read
                // from the database.
                DataRecord dataRecord = new DataRecord(uid,date);
                // Date followed by 周 and a weekday character taken from TimeUtil.weeks by
                // Date.getDay(), which counts from 0 for Sunday.
                String str = TimeUtil.simpleDateFormat.format(date)+" 周"+TimeUtil.weeks[date.getDay()];
                tv_day_time.setText(str);
                CylinderData cylinderData = cylinderDatas.get(currentImage);
                // Nonzero app_state selects days to ovulation for the header, zero selects days to
                // the period.
                boolean isPregnancy = sp.getValue("app_state",MyConstants.DEFAULT_APP_STATE)==0?false:true;
                int i = isPregnancy?cylinderData.dayToOvulate:cylinderData.dayMantrual;
                if (cylinderData != null) {
                    header.updateView(dataRecord, cylinderData.pregnantPossible, i);
                }
            }
        });
    }
    /**
     * Finds the page views, shows today's date, inserts the header at index 0 of the category
     * column so it sits above the cards, and loads reminders.
     */
    public void initView(){
        pullRefresh=(CanRefreshLayout)rootView.findViewById(R.id.home_refresh_layout);
        pullRefresh.setOnLoadMoreListener(this);
        pullRefresh.setOnRefreshListener(this);
        myScrollView = (MyScrollView)rootView.findViewById(R.id.can_content_view);
        chance_num = (TextView)rootView.findViewById(R.id.tv_pregnancy_chance_num);
        tv_day_time = (TextView)rootView.findViewById(R.id.tv_day_time);
        imageView = (ImageView) rootView.findViewById(R.id.ic_testself);

        String str = TimeUtil.simpleDateFormat.format(TimeUtil.getToday())+" 周"+TimeUtil.weeks[TimeUtil.getToday().getDay()];
        tv_day_time.setText(str);
        commonUsedUtilItem = (CommonUsedUtilItem)rootView.findViewById(R.id.common_used_utils_item);
         shaderView = (ShaderView)rootView.findViewById(R.id.shaderView);
        ll_category = (LinearLayout)rootView.findViewById(R.id.ll_main_category);
        ll_selected_category =(LinearLayout)rootView.findViewById(R.id.ll_selected_category);
        header = new NewHomeHeader(getActivity());
        ll_category.addView(header.getHeadView(),0);

        // 任务提醒
        taskAlarms = TaskRemindDao.alarmList();
        // With no stored alarms the default set from TaskRemindDao is used, so the reminder card
        // and scheduling have entries.
        if (taskAlarms == null || taskAlarms.size() == 0) {
            taskAlarms = TaskRemindDao.initDefaultAlarmData();
        }
    }

    public void initHeadView(){
        backToday = (ImageView)rootView.findViewById(R.id.tv_back_today);
        // Every tap is logged; backToday then either recentres the strip or signs in, depending on
        // isMoveToday.
        backToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "return_today_home");
                MainFragment.this.backToday(view);
            }
        });
        circleParentView = (CustomScrollView)rootView.findViewById(R.id.srcollView);
    }
    private void initUtilsCategory(){
        // Card views are created once here; initMainCategory only attaches and detaches these same
        // instances.
        articleRecommendView = new MainArticleRecommendView(getActivity());
        circleView = new MainUmengCircleView(getActivity());
        vipGodsView = new MainGoodsRecommendView(getActivity());
        todayRemindView = new TodayRemindView(getActivity());
        todayRemindView.setCallback(new MissonCallback() {
            @Override
            public void onItemClicked(int pos) {

            }

            // missionId is the alarm id. If no alarm in taskAlarms has that id, taskAlarm stays null
            // and the event lookup below throws.
            @Override
            public void onMissionClicked(int missionId) {
                // The alarm matching missionId comes from taskAlarms. A one-off alarm (getOnce 1)
                // is switched off in memory at once, but it is persisted only where a case calls
                // TaskRemindDao.update, which for the dialog cases happens on confirmation.
                DataRecord dataRecord = DataRecordDao.getTodayRecord();
                TaskAlarm taskAlarm = null;
                for (TaskAlarm changeTaskAlrm : taskAlarms) {
                    if(changeTaskAlrm.getId()==missionId){
                        taskAlarm = changeTaskAlrm;
                        if(taskAlarm.getOnce()==1) {
                            taskAlarm.setIsOpen(0);
                        }
                    }
                }
                String todayStr = TimeUtil.getTodayStr();
                // The analytics name comes from remindEvent by id minus one; ids 2, 3 and 5 map to
                // empty names.
                MyConstants.onEvent(getContext(),remindEvent[taskAlarm.getId()-1],"click");
                // Ids 1, 6 and 7 open an input dialog, 4 records folic acid directly, 8, 10, 11
                // and 12 store today's date under a check key, and every other id just switches
                // the alarm off; each finished path refreshes the reminder card.
                switch (missionId) {
                    case 1:
                        showRecordTempAlert(taskAlarm, dataRecord);
                        break;

                    case 4:
                        // 记录叶酸
                        dataRecord.setFolicacid(1);
                        dataRecord.setUploadState(0);
                        GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                        TaskRemindDao.update(taskAlarm);
                        todayRemindView.setData(taskAlarms);
                        break;
                    case 6:
                        showRecordWeightAlert(taskAlarm, dataRecord);
                        break;
                    case 7:
                        showRecordSportAlert(taskAlarm, dataRecord);
                        break;
                    case 8:
                        // 孕检
                        App.getSharedPreferencesUtil().setValue("check_pregnancy", todayStr);
                        taskAlarm.setIsOpen(0);
                        TaskRemindDao.update(taskAlarm);
                        todayRemindView.setData(taskAlarms);
                        break;
                    case 10:
                        // TORCH 检查
                        App.getSharedPreferencesUtil().setValue("check_torch", todayStr);
                        taskAlarm.setIsOpen(0);
                        TaskRemindDao.update(taskAlarm);
                        todayRemindView.setData(taskAlarms);
                        break;
                    case 11:
                         // 甲醛检测
                        App.getSharedPreferencesUtil().setValue("check_formaldehyde", todayStr);
                        taskAlarm.setIsOpen(0);
                        TaskRemindDao.update(taskAlarm);
                        todayRemindView.setData(taskAlarms);
                        break;
                    case 12:
                        // 牙齿
                        App.getSharedPreferencesUtil().setValue("check_teeth", todayStr);
                        taskAlarm.setIsOpen(0);
                        TaskRemindDao.update(taskAlarm);
                        todayRemindView.setData(taskAlarms);
                        break;
                    default:
                        taskAlarm.setIsOpen(0);
                        TaskRemindDao.update(taskAlarm);
                        todayRemindView.setData(taskAlarms);
                        break;
                }
            }
        });
    }
    /**
     * Temperature dialog: the left button does nothing; the right button parses the text with
     * Float.valueOf (non-numeric text raises NumberFormatException), stores it as the basal
     * temperature and saves record and alarm.
     */
    private void showRecordTempAlert(final TaskAlarm taskAlarm, final DataRecord dataRecord) {
        UIUtils.recordTodayTempAlert(getActivity(), new UIUtils.RecordTempAlertListener() {
            @Override
            public void onLeftButtonClickListener() {
            }

            @Override
            public void onRightButtonClickListener(String temperature) {
                dataRecord.setBbt(Float.valueOf(temperature));
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                TaskRemindDao.update(taskAlarm);
                todayRemindView.setData(taskAlarms);
            }
        });
    }



    private void showRecordWeightAlert(final TaskAlarm taskAlarm, final DataRecord dataRecord) {
        // One PopupWindow is created on first use and handed to initWeightAlert again on later
        // calls.
        if (popupWindow == null){
            popupWindow = new PopupWindow(getActivity());
        }
        UIUtils.initWeightAlert(popupWindow, getActivity(), new UIUtils.RecordTempAlertListener() {
            @Override
            public void onLeftButtonClickListener() {

            }

            @Override
            public void onRightButtonClickListener(String temperature) {
                // The entered text, parsed with Float.valueOf, becomes the record's weight.
                dataRecord.setWeight(Float.valueOf(temperature));
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                TaskRemindDao.update(taskAlarm);
                todayRemindView.setData(taskAlarms);
            }
        });
    }
    private void showRecordSportAlert(final TaskAlarm taskAlarm, final DataRecord dataRecord) {

        BottonSelectDialog bottonSelectDialog = new BottonSelectDialog(getActivity());
        bottonSelectDialog.builder();
        CalendarRecordStatusSymptoms sportItemView = new CalendarRecordStatusSymptoms(getActivity());
        // Opens the selector with the record's current sports and type 1, with its name row
        // hidden.
        sportItemView.init(getActivity(), dataRecord.getSports(), 1);
        sportItemView.findViewById(R.id.ll_item_name).setVisibility(View.GONE);
        sportItemView.setSelectSymptomStatusItem(new CalendarRecordStatusSymptoms.SelectSymptomStatusItem() {
            @Override
            public void selectSymptomStatusItem(String symptomStr, int type) {
                // Type 0 writes the symptom field, any other type the sports field. A non-empty
                // string loses its last character, so "run," of length 4 becomes "run"; null or
                // empty becomes the empty string.
                if (type == 0) {
                    if(!TextUtils.isEmpty(symptomStr)&&symptomStr.length()>0){
                        symptomStr = symptomStr.substring(0, symptomStr.length()-1);
                        dataRecord.setSymptom(symptomStr);
                    }else{
                        symptomStr="";
                        dataRecord.setSymptom(symptomStr);
                    }
                } else {
                    if(!TextUtils.isEmpty(symptomStr)&&symptomStr.length()>0){
                        symptomStr = symptomStr.substring(0, symptomStr.length()-1);
                        dataRecord.setSports(symptomStr);
                    }else{
                        symptomStr="";
                        dataRecord.setSports(symptomStr);
                    }
                }
                // Each selection saves record and alarm at once; the 完成 button has an empty
                // listener, so nothing waits for it.
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                TaskRemindDao.update(taskAlarm);
                todayRemindView.setData(taskAlarms);
            }
        });
        bottonSelectDialog.setConentView(sportItemView);
        bottonSelectDialog.setCancelable(true);
        bottonSelectDialog.setCanceledOnTouchOutside(true);
        bottonSelectDialog.setFinishListener("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        bottonSelectDialog.show();
    }


    private void showAlertContent(int position) {

        try {
            // Reads the alarm by id straight from the database; a DbException is only logged and
            // no dialog appears.
            final TaskAlarm taskAlarm = GlobalManager.getManager().getFinalDb().findById(TaskAlarm.class, position);
            BottonSelectDialog bottonSelectDialog = new BottonSelectDialog(getActivity());
            bottonSelectDialog.builder();
            bottonSelectDialog.setCancelable(true);
            bottonSelectDialog.setCanceledOnTouchOutside(true);
            // The dialog's finish slot shows a share icon that logs remind_share and opens the
            // share panel for this alarm.
            bottonSelectDialog.setFinishListener(R.drawable.ic_share, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyConstants.onEvent(getContext(), "remind_share", "click");
                    showShareView(taskAlarm);
                }
            });
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_mission_desc, null);
            bottonSelectDialog.setConentView(view);

            // 提醒名称
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            nameView.setText(taskAlarm.getName());

            // 提醒频率
            TextView typeView = (TextView) view.findViewById(R.id.tv_type);
            // getOnce 0 leaves the frequency text empty; any other value shows 一次性.
            typeView.setText(taskAlarm.getOnce() == 0 ? "" : "一次性");

            // 提醒描述
            TextView descView = (TextView) view.findViewById(R.id.tv_desc);
            descView.setText(taskAlarm.getNotifyExplain());

            // 提醒时间
            TextView timeView = (TextView) view.findViewById(R.id.tv_time);
            int id = taskAlarm.getId();
            // Time text: id 14 gets a fixed day prefix, ids 2, 3, 5 and 13 show the hour alone,
            // and every other id is prefixed with the everyday string.
            if (id == 14) {
                // 妇检查
                timeView.setText("6月15日" + taskAlarm.getHourTime());
            } else if (id == 2 || id == 3 || id == 5 || id == 13) {
                timeView.setText(taskAlarm.getHourTime());
            } else {
                timeView.setText(getString(R.string.everyday) + taskAlarm.getHourTime());
            }
            // 设置提醒
            View setAlarm = (View) view.findViewById(R.id.set_time);
            // The set-time control is hidden because this dialog only describes the reminder.
            setAlarm.setVisibility(View.GONE);
            bottonSelectDialog.show();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void showShareView(TaskAlarm taskAlarm){
        final ShareView shareView = new ShareView(getActivity());
        // Tapping a platform hides the panel and shares the alarm name as the title, with the
        // name, explanation and 每天 plus the hour as the text.
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int position, SHARE_MEDIA platform) {
                shareView.startHideSharePanel();
                ThirdPartyHandler thirdPartyHandler = new ThirdPartyHandler(getActivity());
                thirdPartyHandler.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
                    @Override
                    public void onThirdShareSucceedListener(boolean isShowToast) {

                    }
                });
                thirdPartyHandler.performShare(platform,taskAlarm.getName(),taskAlarm.getName()+"\n"+taskAlarm.getNotifyExplain()+"\n每天" + taskAlarm.getHourTime(),null,"http://www.share.example");
            }
        });
        // The panel is laid over the page at full size; the cast requires the inflated root to be
        // a RelativeLayout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) rootView).addView(shareView,layoutParams);
        shareView.startShowSharePanel();
    }
    private void setOutputData(List<CylinderData> datas) {
        MyLog.i("cicle view init start");
        // Needs an attached activity and a non-empty list; otherwise the strip is left unchanged.
        if (getActivity()==null||datas==null||datas.size()==0){
            return;
        }

        MyLog.i("MeiyunFragment Datas:"+datas);
        int screeWidth = getResources().getDisplayMetrics().widthPixels;
        // Each item is a square one sixth of the screen width, 180 px on a 1080 px screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screeWidth/6,screeWidth/6);
        // Items are created only when the strip is empty; later calls reuse them and only rebind
        // data.
        if(circleParentView.getChildCount()==0) {
            for (int i = 0 ;i<datas.size();i++) {
                CylinderData data=datas.get(i);
                ItemView itemView = new ItemView(getActivity());
                itemView.setLayoutParams(params);
                itemView.setData(data);
                circleParentView.addView(itemView);
            }
        }
        else if(circleParentView.getChildCount()>=datas.size()) {

            // childCount minus delta equals datas.size(), so exactly the first datas.size()
            // children are rebound and any extra children keep their old data.
            int delta = circleParentView.getChildCount()-datas.size();
            for (int i = 0 ;i<circleParentView.getChildCount()-delta;i++){
                ItemView itemView = (ItemView) circleParentView.getChildAt(i);
                CylinderData data = datas.get(i);
                itemView.setData(data);
            }
        }
        else if(circleParentView.getChildCount()<datas.size()) {


            // With fewer children than entries, only as many entries as there are children are
            // shown.
            for (int i = 0 ;i<circleParentView.getChildCount();i++){
                ItemView itemView = (ItemView) circleParentView.getChildAt(i);
                CylinderData data = datas.get(i);
                itemView.setData(data);
            }
        }

        // Recentres on today after every fill.
        circleParentView.backToday();
        MyLog.i("cicle view init end");
    }

    private void initListener(){
        // Switches MainActivity to tab 1; the cast needs the host activity to be MainActivity.
        rootView.findViewById(R.id.view_go_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).changeTab(1);
            }
        });
        rootView.findViewById(R.id.alerm_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment.this.startActivity(new Intent(getActivity(),AlarmSetActivity.class));
                MobclickAgent.onEvent(getActivity(),"Remind_home");
            }
        });
        TextView tv_managerCategory = (TextView)rootView.findViewById(R.id.tv_manager_category);
        tv_managerCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(),"mainpage_customize_card");
                MainFragment.this.startActivity(new Intent(getActivity(),ManagerHomeCategoryActivity.class));
            }
        });
        final View alphaView = rootView.findViewById(R.id.view_alpha_bg);
        View view = header.getHeadView();
        final ImageView ic_arrow =  (ImageView)view.findViewById(R.id.ic_arrow);
        // Starts transparent because the list opens at the top, matching isScrollTop 1.
        alphaView.setAlpha(0f);
        // The pull-refresh header shows only at the top. Leaving the top fades the background from
        // at least 0.2 to 0.8 over 500 ms and hides the arrow. Returning fades it to 0 and shows
        // the arrow. isScrollTop makes each fade happen once per transition.
        myScrollView.setListener(new MyScrollView.OnBorderListener() {
            @Override
            public void onBottom() {
                rootView.findViewById(R.id.can_refresh_header).setVisibility(View.GONE);
            }

            @Override
            public void onOthers() {
                rootView.findViewById(R.id.can_refresh_header).setVisibility(View.GONE);
                if (isScrollTop==1){
                    float currentAlpha = alphaView.getAlpha();
                    if(currentAlpha<=0.2f){
                        currentAlpha = 0.2f;
                    }
                    ObjectAnimator.ofFloat(alphaView,"alpha",new float[]{currentAlpha,0.8f}).setDuration(500).start();
                    ic_arrow.setVisibility(View.INVISIBLE);
                    isScrollTop = 0;
                }
            }

            @Override
            public void onTop() {
                rootView.findViewById(R.id.can_refresh_header).setVisibility(View.VISIBLE);
                if (isScrollTop==0){
                    ObjectAnimator.ofFloat(alphaView,"alpha",new float[]{alphaView.getAlpha(),0.0f}).setDuration(500).start();
                    ic_arrow.setVisibility(View.VISIBLE);
                    isScrollTop = 1;
                }
            }
        });
        // Without a network the survey request is skipped and the icon keeps its layout
        // visibility.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            GlobalManager.getManager().getRequestClient().userResearch(new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(final Object obj) {
                    final  Survey survey = (Survey) obj;
                    int surveyId = sp.getValue("user_survey",0);
                    MyLog.i("survey="+surveyId+"  "+survey);
                    // The icon appears only when the server's survey id differs from the stored
                    // user_survey. The id is kept in surveyID so onResume can repeat the check. A
                    // tap opens the survey page with its url, name and id.
                    if (surveyId!=survey.getSurveyId()){
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(survey.getIconUrl(),imageView);
                        surveyID = survey.getSurveyId();
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), BasicPregnantMethodActivity.class);
                                intent.putExtra("jumpUrl",survey.getSurveyUrl());
                                intent.putExtra("fromWhere",survey.getSurveyName());
                                intent.putExtra("surveyId",survey.getSurveyId());
                                startActivity(intent);
                            }
                        });
                    }else {
                        imageView.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    // Any failed request hides the survey icon.
                    imageView.setVisibility(View.INVISIBLE);
                    MyLog.i("survey error="+strMsg);
                }
            });
        }

    }

    @Override
    public void onLoadMore() {
        // No data is loaded here; the indicator is simply closed after 2000 ms.
        pullRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefresh.refreshComplete();
            }
        },2*1000);
    }

    @Override
    public void onRefresh() {
        // Like onLoadMore, pulling down only shows the indicator for two seconds.
        pullRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefresh.refreshComplete();
            }
        },2*1000);
    }

    @Override
    public void onDataChanged(DataRecord dataRecord) {
        // Any saved record change rebuilds strip, header and cards, but only while the fragment is
        // attached.
        if(getActivity()!=null){
            MyLog.i("onDataChanged updateUI");
            updateUI();
        }
    }

    private void showShade(int currentImage){
        // 延迟设置阴影条的颜色
        handler.postDelayed(new ScrollRunnable(currentImage), 5);

    }
    private void backToday(View view){
        // On today the button performs the daily sign-in; elsewhere it recentres the strip and
        // recolours the shade for today's index.
        if(isMoveToday==true){
            signEveryday();
        }else {
            circleParentView.backToday();
            showShade(cylinderDatas.size()/2);
        }
    }

    /**
     * Recolours the shade for the settled item: it sets the idle scroll state and picks a colour
     * from colors by the item's state.
     */
    private class ScrollRunnable implements Runnable{
        private int currentImage;


        public ScrollRunnable(int currentImage) {
            this.currentImage = currentImage;
        }

        @Override
        public void run() {
            if (getActivity()!=null){
            shaderView.setScrollType(ShaderView.scroll_idle);
            int index = 0;
            // With an empty list index stays 0, so the shade takes the period_mentrual colour.
            if (cylinderDatas.size()>0){
                index = cylinderDatas.get(currentImage).state;
            }
            shaderView .setTypeColor(getResources().getColor(colors[index]));
            shaderView.invalidate();}
        }
    }

    private void updateUI(){
        user = GlobalManager.getManager().getUserInfoBean();
        uid = user==null?GlobalManager.getManager().getDeviceUuid():user.getUserId();
        // The rebuild runs 100 ms later through handler. Before that, uid is refreshed from the
        // current user, or from the device id when no user is logged in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Past arrays are indexed by days back (entry i is i days ago) and forecast arrays
                // by days ahead, matching the getAnyDayFromToday offsets below.
                PreDiction data =GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
                cylinderDatas.clear();
                int[] lastPysicalStates =  data.getLastPysicalStates();
                int[] lastConceptionRates = data.getLastConceptionRates();
                int[] conceptionRates =  data.getForeCastConceptionRates();
                int[] pysicalStates =  data.getForecastPysicalStates();
                int i;
                int index = 0;
                int period = sp.getValue("mentruation_interval_day",28);
                // Seeds the run counter for the oldest shown day by counting how many earlier days
                // share its state. If days 30, 31 and 32 back match and 33 differs, index ends at
                // 2, and the first loop pass makes that day the third of its phase.
                while (lastPysicalStates[index+30]==lastPysicalStates[index+30+1]) {
                    index++;
                }
                // Past days go from 30 back down to 1, so the list stays in date order. The day
                // index restarts at 1 when the state differs from the previous day and neither day
                // is state 4; otherwise it counts on, so a run continues across state 4.
                for(i = 30;i>0;i--) {
                    CylinderData data_i = new CylinderData(ThreadLocalDateUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
                    data_i.setDayToOvulate(data.getDayToOvulate(-i, period));
                    data_i.setDayMantrual(data.getDayToMantrual(-i, period));
                    if (lastPysicalStates[i] != 4 && lastPysicalStates[i + 1] != 4 && lastPysicalStates[i + 1] != lastPysicalStates[i]) {
                        index = 1;
                    } else {
                        index += 1;
                    }
                    data_i.setDayIndex(index);
                    cylinderDatas.add(data_i);
                }
                List<CylinderData> lastWeekDatas= new ArrayList<>(8);
                List<CylinderData> nextWeekDatas = new ArrayList<>();
                // Today and 30 forecast days follow, giving 61 entries with today at index 30.
                for (i = 0; i <= 30; i++) {
                    if (i == 0) {
                        // Today compares its forecast state with yesterday's recorded state,
                        // without the state-4 exception used elsewhere.
                        if (pysicalStates[0] != lastPysicalStates[1]) {
                            index = 1;
                        } else {
                            index += 1;
                        }
                    } else {
                        if (pysicalStates[i] != 4 && pysicalStates[i - 1] != 4 && pysicalStates[i - 1] != pysicalStates[i]) {
                            index = 1;
                        } else {
                            index += 1;
                        }
                    }
                    CylinderData data_i = new CylinderData(ThreadLocalDateUtil.getAnyDayFromToday(i), conceptionRates[i], pysicalStates[i]);
                    data_i.setDayIndex(index);
                    data_i.setDayToOvulate(data.getDayToOvulate(i, period));
                    data_i.setDayMantrual(data.getDayToMantrual(i, period));
                    cylinderDatas.add(data_i);
                    // nextWeekDatas collects today and the next six days for the header.
                    if (i>=0&&i<7){
                        nextWeekDatas.add(data_i);
                    }
                }

                // Eight days back from today, 0..-7. The ovulation count passes the day offset,
                // as the strip does.
                for(i = 0; i < 8; i++) {
                    CylinderData data_i = new CylinderData(ThreadLocalDateUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
                    data_i.setDayToOvulate(data.getDayToOvulate(-i,period));
                    lastWeekDatas.add(data_i);
                }
                // datas points at today's entry.
                if(cylinderDatas.size()!=0)
                    datas = cylinderDatas.get(cylinderDatas.size()/ 2);
                // The strip and week header are filled through the posted runnable; cards and
                // alarms through refreshMain.
                handler.post(new UpdateHeaderRunnable(nextWeekDatas,lastWeekDatas));
                refreshMain();
            }
        }, 100);
    }

    private void refreshMain() {
        // On the UI thread: refills the strip, updates the header from today's record, sets the
        // days-to-period text and the article category, records the cycle pattern, and reschedules
        // alarms against all 61 days.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity()!=null){
                    setOutputData(cylinderDatas);
                    if (cylinderDatas!=null){
                        CylinderData cylinderData = cylinderDatas.get(cylinderDatas.size()/2);
                        int value = App.getSharedPreferencesUtil().getValue("app_state",MyConstants.DEFAULT_APP_STATE);
                        boolean isPregnancy = value!=0?true:false;
                        if (cylinderData != null) {
                            header.updateView(DataRecordDao.getTodayRecord(),cylinderData.pregnantPossible,!isPregnancy?cylinderData.dayMantrual:cylinderData.dayToOvulate);
                        }
                        if (datas!=null){
                            chance_num.setText("距离月经期还有"+datas.dayMantrual+"天");
                            // Nonzero app_state asks for articles with category -1, otherwise with
                            // today's state.
                            if (isPregnancy){
                                articleRecommendView.refreshArticle(-1);
                            }else {
                                articleRecommendView.refreshArticle(datas.state);
                            }
                            // Records the app state together with today's cycle state.
                            UserAnalysisDao.clickCyclePattern(value,datas.state);
                        }
                        TaskRemindDao.setAllAlarms(getActivity(),taskAlarms,cylinderDatas);
                    }
                }
            }
        });
    }

    /**
     * Carries the two week lists from the updateUI job to the header on the handler's thread.
     */
    private class UpdateHeaderRunnable  implements Runnable{
        List<CylinderData> nextWeekDatas;
        List<CylinderData> lastWeekDatas;

        public UpdateHeaderRunnable(List<CylinderData> nextWeekDatas, List<CylinderData> lastWeekDatas) {

            this.nextWeekDatas = nextWeekDatas;
            this.lastWeekDatas = lastWeekDatas;
        }

        @Override
        public void run() {
            if (getActivity()!=null){
                setOutputData(cylinderDatas);
                header.fillData(nextWeekDatas,lastWeekDatas);
            }

        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("receive ="+intent.getAction());
            // This broadcast takes the same full rebuild path as a record change.
            if ("com.quateren.yuejing.change_mantrualDay".equals(intent.getAction())){
                MainFragment.this.updateUI();
            }
        }
    };

    private void initMainCategory(){
        // Cleared first because each card instance can have only one parent; adding it again while
        // still attached would throw IllegalStateException.
        ll_selected_category.removeAllViews();
        int appState = sp.getValue("app_state",MyConstants.DEFAULT_APP_STATE);
        if(appState==0){
            // The stored value is a comma list of negative codes whose order sets the card order.
            // Positive, empty or unknown codes are skipped. The default -1,-2,-3 gives articles,
            // circle, goods.
            String selectCategory = sp.getValue("selected_home_category_sort_mentrual","-1,-2,-3");
            MyLog.i("Main_Category:"+selectCategory);
            String[] selectCategorys = selectCategory.split(",");
            int size = selectCategorys.length;
            for (int i=0;i<size;i++){
                if(!TextUtils.isEmpty(selectCategorys[i])){
                    int index = Integer.valueOf(selectCategorys[i]);
                    if(index<0){
                        switch (Math.abs(index)){
                            case 1://文章广场
                                ll_selected_category.addView(articleRecommendView);
                                break;
                            case 2:
                                ll_selected_category.addView(circleView);
                                break;
                            case 3:
                                ll_selected_category.addView(vipGodsView);
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
        }else{
            // Codes mean different cards here: -1 is today's reminders, so the default -1,-2,-3,-4
            // gives reminders, articles, circle, goods.
            String selectCategory = sp.getValue("selected_home_category_sort_pregnant","-1,-2,-3,-4");
            MyLog.i("Main_Category:"+selectCategory);
            String[] selectCategorys = selectCategory.split(",");
            int size = selectCategorys.length;
            for (int i=0;i<size;i++){
                if(!TextUtils.isEmpty(selectCategorys[i])){
                    int index = Integer.valueOf(selectCategorys[i]);
                    if(index<0){
                        switch (Math.abs(index)){
                            case 1://今日任务
                                ll_selected_category.addView(todayRemindView);
                                break;
                            case 2://文章广场
                                ll_selected_category.addView(articleRecommendView);
                                break;
                            case 3://美云圈
                                ll_selected_category.addView(circleView);
                                break;
                            case 4://商品推荐
                                ll_selected_category.addView(vipGodsView);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页");
        // Reloads today's record and the whole alarm list from the database on each resume,
        // replacing the list from initView. A DbException leaves the previous list in place.
        dataRecord = DataRecordDao.getTodayRecord();
        try {

            taskAlarms = GlobalManager.getManager().getFinalDb().findAll(TaskAlarm.class);
            todayRemindView.setData(taskAlarms);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // surveyID stays -1 unless a survey the user has not seen is loaded, so the icon is
        // hidden on resume until such a survey is loaded.
        if (surveyID==-1||surveyID==sp.getValue("user_survey",0)){
            imageView.setVisibility(View.INVISIBLE);
        }else {
            imageView.setVisibility(View.VISIBLE);
        }
        header.upDateStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume for page analytics.
        MobclickAgent.onPageEnd("首页");
    }

    /**
     * EventBus delivers every EventBusMessage here; only the refresh-current-cycle code triggers a
     * rebuild.
     */
    @Subscribe
    public void onMessageEvent(EventBusMessage event) {
        if (event.code == MyConstants.EVENTBUS_REFERSH_CURRENT_CYCLE) {
            updateUI();
        }
    }
    // 签到
    private void signEveryday() {
        // Without a logged-in user the login screen opens instead; without a network nothing
        // happens.
        final UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user == null) {
            Intent intent = new Intent(getActivity(), NewVerificationCodeLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                // A reply with point 0 means the sign-in was already done today.
                GlobalManager.getManager().getRequestClient().completeCreditTask(user.getUserId(), user.getToken(), CreditTask.SIGN, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(final Object obj) {
                        MyLog.i("creditTask:"+obj.toString());
                        // Results that arrive after detach are ignored; a nonzero point count
                        // shows the sign-in alert with the des text.
                        if (MainFragment.this.getActivity() != null) {
                            JSONObject json = (JSONObject) obj;
                            int point = json.optInt("point");
                            if (point!=0){
                                UIUtils.showSignAlert(MainFragment.this.getActivity(), point,json.optString("des"));
                            }else {
                                Toast.makeText(MainFragment.this.getActivity(), "今日已签到", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        // Every failure shows the 当前无网络 toast, whatever errorNo says.
                        Toast.makeText(MainFragment.this.getActivity(), "当前无网络", Toast.LENGTH_SHORT).show();
                        MyLog.i(strMsg);
                    }
                });
            }
        }
    }
    private void showBannerAlert(List<MallBanner> imageUrls) {
        final Dialog dialog;
        // Banner dialog sized from the display: width 80 % of the display width and height 1.5
        // times that, so a 1080 px display gives 864 by 1296.
        dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        //填充对话框的布局
        View inflate = View.inflate(activity, R.layout.view_popupwindow_home_banner, null);
        LinearLayout llRoot = (LinearLayout)inflate.findViewById(R.id.ll_root);
        Banner slidHeadView = (Banner) inflate.findViewById(R.id.slid_headView);
        ImageView tv_close =(ImageView) inflate.findViewById(R.id.tv_close_select);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button only dismisses the dialog.
                if (dialog!=null){
                    dialog.dismiss();
                }
            }
        });
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = slidHeadView.getLayoutParams();
        layoutParams.width = ((int) (d.getWidth()* 0.8));
        layoutParams.height=((int) (layoutParams.width*1.5));
        slidHeadView.setLayoutParams(layoutParams);
        slidHeadView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        BannerMallConfig.initBanner(activity,slidHeadView,imageUrls,true);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        // The root column is given the same 80 % width after the content view is attached.
        llRoot.setLayoutParams(new FrameLayout.LayoutParams((int) (d.getWidth()*0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();//显示对话框
    }
    private void getHomeBanner() {
        // Without a logged-in user the request carries an empty uid.
        String uid = "";
        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
        if (userInfoBean!=null){
            uid =userInfoBean.getUserId();
        }
        GlobalManager.getManager().getRequestClient().getHomeBanner(uid, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                // The response text is parsed by Gson into MallBanner objects, and any non-null
                // response opens the banner dialog; failures are ignored.
                if (obj != null ) {
                    MyLog.i(obj.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<MallBanner>>() {}.getType();
                    List<MallBanner> imageUrls = gson.fromJson(String.valueOf(obj), type);
                    showBannerAlert(imageUrls);
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }
}
