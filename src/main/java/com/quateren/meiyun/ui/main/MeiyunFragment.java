/*
 * Shows a home screen with a horizontally scrolling strip of day circles and a header that
 * summarises the week before and after today. update() builds the day list on a background thread
 * from the prediction data and posts two tasks to the main-thread handler. The first replaces
 * cylinderDatas, and the second (UpdateHeaderRunnable) then fills the strip and the header from
 * it, so the order of those posts matters. When scrolling stops, the title month, the
 * back-to-today buttons, the shade colour and dataRecord are updated for the centred day. onStart
 * rebuilds the display when shared flags report new temperature or cycle data, and onResume opens
 * the record-complete screen when the credit flag is set.
 */
package com.quateren.meiyun.ui.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.api.IUserDataManager;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.calendar.CalendarActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.CircleProgressBar;
import com.quateren.meiyun.view.CustomScrollView;
import com.quateren.meiyun.view.HeartView;
import com.quateren.meiyun.view.ItemView;
import com.quateren.meiyun.view.NewHomeHeader;
import com.quateren.meiyun.view.ShaderView;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class MeiyunFragment extends BaseFragment implements IUserDataManager.DataRecordChangedObserver {

    private SharedPreferencesUtil sp;

    private ProgressDialog pd;

    /**
     * Root view is cached so that later onCreateView calls return the same tree instead of
     * inflating again.
     */
    private View view;

    /**
     * Record for the day centred in the strip. It starts as today's record and is replaced on
     * every scroll stop, falling back to a new unsaved record when none is stored for that date.
     */
    private DataRecord dataRecord;
    private NewHomeHeader header;
    private LinearLayout listParentView;
    private TextView tv_title;

    @Override
    public void onDataChanged(final DataRecord record) {
        // The record is dereferenced before any check, so callers must pass a non-null record.
        MyLog.i("onDataChanged" + record.getBbt());
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Registered with GlobalManager in onCreate and removed in onDestroy, the same pairing used
     * for the data-record observer.
     */
    private GlobalManager.UserInfoChangedObserver observer = new GlobalManager.UserInfoChangedObserver() {
        @Override
        public void onUserInfoChanged() {
        }
    };
    /**
     * Created on the thread that builds the fragment. It carries update() results back from the
     * worker thread and delays the shade animation, and onDestroy clears all of its pending
     * callbacks.
     */
    private Handler handler = new Handler();
    private CustomScrollView circleParentView;
    /**
     * After update() it holds 61 days: 30 past days, then today at index 30, then 30 forecast
     * days. It stays empty until update()'s first post runs.
     */
    private List<CylinderData> cylinderDatas = new ArrayList<CylinderData>();
    private ShaderView shaderView;
    /**
     * Indexed by CylinderData.state in ScrollRunnable, so each state must lie in 0..4 (for
     * example, state 2 picks period_easy).
     */
    private int[] colors = new int[]{R.color.period_mentrual, R.color.period_safe, R.color.period_easy, R.color.period_safe, R.color.period_forecast};
    private String[] prePregnant_event_keys = new String[]{"Click_PregnantNutritionKnowledge_MainPage",
            "Click_PreconceptionLifeKnowledge", "Click_PregnantCommonKnowledge",
            "Click_PreconceptionCheckKnowledge_MainPage"};
    private String[] contraception_event_keys = new String[]{"Click_PeriodKnowledge_MainPage", "Click_SafePeriodKnowledge_MainPage",
            "Click_OvulationKnowledge_MainPage", "Click_ContraceptionKnowledge_MainPage"};
    /**
     * Last seen value of the app_state preference, which onStart compares against the stored
     * value.
     */
    private int appState = MyConstants.DEFAULT_APP_STATE;

    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties both observers to the fragment's
        // lifetime rather than to its view's lifetime.
        GlobalManager.getManager().getUserDataMgr().addDataRecordChangedObserver(MeiyunFragment.this);
        GlobalManager.getManager().addObserver(observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned; otherwise adding it again would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        } else {
            // Inflated with a null root, so the layout's own root parameters are not resolved
            // against the container.
            view = inflater.inflate(R.layout.new_fragment_main, null);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            sp = App.getSharedPreferencesUtil();
            MyLog.i("onCreateView init start");

            shaderView = (ShaderView) view.findViewById(R.id.shaderView);
            // initHeadView looks up children of view, so it must run after inflation.
            initHeadView();
            header = new NewHomeHeader(getActivity());
            listParentView = (LinearLayout) view.findViewById(R.id.ll_list_parent);
            listParentView.addView(header.getHeadView());

            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.loading_en));
            pd.setCanceledOnTouchOutside(false);
            // Today's record is loaded first because getTodayRecord also sets uid, which update()
            // and the scroll listener read.
            dataRecord = getTodayRecord();
            update();
            initMainAlertContent();
            MyLog.i("onCreateView init end");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initHeadView() {
        final TextView backToday = (TextView) view.findViewById(R.id.tv_back_today);
        backToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToday(v);
            }
        });
        final TextView backTodayRight = (TextView) view.findViewById(R.id.tv_back_today_right);
        backTodayRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToday(v);
            }
        });
        circleParentView = (CustomScrollView) view.findViewById(R.id.srcollView);
        circleParentView.setSwitchListener(new CustomScrollView.OnImageSwitchListener() {
            // While the strip moves, the shade switches to scroll type 1; ScrollRunnable switches
            // it back to type 0 with the day's colour after scrolling stops.
            public void onStartScroll() {
                shaderView.setScrollType(1);
                shaderView.invalidate();
            }

            public void onImageSwitch(int position) {
                shaderView.setScrollType(1);
                shaderView.invalidate();
            }

            @Override
            public void onScrollStop(int position) {
                // Converts a strip position into a day offset from today, assuming today sits in
                // the middle. With 61 children, position 30 gives offset 0 (today) and position 33
                // gives 3 days ahead.
                Date date = TimeUtil.getAnyDayFromToday(position - circleParentView.getChildCount() / 2);
                if (TimeUtil.isToday(date)) {
                    backToday.setVisibility(View.GONE);
                    backTodayRight.setVisibility(View.GONE);
                } else {
                    backToday.setVisibility(View.VISIBLE);
                    backTodayRight.setVisibility(View.GONE);
                }
                showShade(position);
                // Title shows the year and month with Chinese unit characters.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                String str = simpleDateFormat.format(date);
                tv_title.setText(str);
                // uid was set by getTodayRecord during onCreateView, before any scroll can happen.
                dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, date);
                if (dataRecord == null) {
                    dataRecord = new DataRecord(uid, TimeUtil.getDateString(date));
                }
            }
        });

        setListener();
    }

    private void showShade(int position) {
        // Posting through handler means onDestroy's removeCallbacksAndMessages also cancels a
        // pending shade update.
        handler.postDelayed(new ScrollRunnable(position), 5);//滚动结束五毫秒后启动动画
    }

    /**
     * Recentres the strip, hides whichever button was clicked, and shades the middle index. With
     * 61 days, 61 / 2 = 30, which is today.
     */
    private void backToday(View view) {
        circleParentView.backToday();
        view.setVisibility(View.GONE);
        showShade(cylinderDatas.size() / 2);
    }

    private void setListener() {
        view.findViewById(R.id.bt_complain_temp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Click_BBT_Pregnant_Main_Page");
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                intent.putExtra("title", getString(R.string.basic_temp_pregnant));
                startActivity(intent);
            }
        });

        view.findViewById(R.id.bt_set_alarm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Click_RecordPage");
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                startActivity(intent);
                // No enter animation; the current screen slides out to the left.
                getActivity().overridePendingTransition(0, R.anim.push_left_out);
            }
        });
    }

    private void loadCategory() {
        if (getActivity() == null)
            return;
    }

    @Override
    public void onStart() {
        super.onStart();

        MyLog.i("onStart init end");
        // The preference is read on every start; loadCategory runs only when the stored state
        // differs from the one seen last.
        if (appState != App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)) {// state change
            appState = App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE);
            loadCategory();
        }
        DataRecord todayRecord = getTodayRecord();
        // The header raises isSavedTemp after a temperature is saved. The flag is cleared, and the
        // display rebuilt and today's record uploaded, only once today's basal temperature is
        // above zero; otherwise the flag waits for the next onStart.
        if (header.isSavedTemp() && todayRecord != null && todayRecord.getBbt() > 0f) {
            header.setSavedTemp(false);
            update();
            // 同步  
            GlobalManager.getManager().getSyncRecordData().uploadTodayData(todayRecord);
        }
        // menstrual date changed or today's temperature recorded at login: update header
        if (MyConstants.userChangedMenstrualDate || MyConstants.loginHasRecordTodayTemp) {
            // Both flags are cleared before update() so each change triggers only one rebuild.
            MyConstants.userChangedMenstrualDate = false;
            MyConstants.loginHasRecordTodayTemp = false;
            update();
        }
        MyLog.i("onStart init end");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the record-complete screen appears whenever the credit flag
        // was set while this screen was hidden.
        initRecordCompleteAlert();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Fills the circle strip from the day list. The first call creates one ItemView per day; later
     * calls rebind the existing children by index without adding or removing any. It returns early
     * when the fragment is detached or the list is null or empty.
     */
    private void setOutputData(List<CylinderData> datas) {
        MyLog.i("cicle view init start");
        if (getActivity() == null || datas == null || datas.size() == 0) {
            return;
        }
        MyLog.i("MeiyunFragment Datas:" + datas);
        int screeWidth = getResources().getDisplayMetrics().widthPixels;
        // Each circle is a square one sixth of the screen width, so a 1080-pixel-wide screen gets
        // 180 by 180 items and six fit across.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screeWidth / 6, screeWidth / 6);
        if (circleParentView.getChildCount() == 0) {
            for (int i = 0; i < datas.size(); i++) {
                CylinderData data = datas.get(i);
                ItemView itemView = new ItemView(getActivity());
                itemView.setLayoutParams(params);
                itemView.setData(data);
                circleParentView.addView(itemView);
            }
        } else if (circleParentView.getChildCount() >= datas.size()) {
            int delta = circleParentView.getChildCount() - datas.size();
            // The bound childCount - delta equals datas.size(), so only children with a matching
            // day are rebound. For example, 61 children and 61 days give delta 0, and all 61 are
            // rebound.
            for (int i = 0; i < circleParentView.getChildCount() - delta; i++) {
                ItemView itemView = (ItemView) circleParentView.getChildAt(i);
                CylinderData data = datas.get(i);
                itemView.setData(data);
            }
        } else if (circleParentView.getChildCount() < datas.size()) {
            // When there are fewer children than days, only the first childCount days are shown.
            for (int i = 0; i < circleParentView.getChildCount(); i++) {
                ItemView itemView = (ItemView) circleParentView.getChildAt(i);
                CylinderData data = datas.get(i);
                itemView.setData(data);
            }
        }
        // Recentres on today after every fill so that the strip and the middle-index shade stay in
        // step.
        circleParentView.backToday();
        MyLog.i("cicle view init end");
    }

    private void update() {
        // The prediction work runs off the main thread, and every view change is posted back
        // through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cycle length in days (default 28), passed to getDayToOvulate for every day built
                // below.
                int period = App.getSharedPreferencesUtil().getValue("mentruation_interval_day", 28);
                PreDiction data = GlobalManager.getManager().getUserDataMgr().changeOutPutData(uid);
                final List<CylinderData> newDatas = new ArrayList<CylinderData>();
                int[] lastPysicalStates = data.getLastPysicalStates();
                int[] lastConceptionRates = data.getLastConceptionRates();
                List<CylinderData> lastWeekDatas = new ArrayList<CylinderData>(8);
                // Counting i down from 30 to 1 adds the oldest day first (offset -30 up to -1).
                // The past arrays are read at indexes 1..30 here and 0..7 below, so they need at
                // least 31 entries.
                for (int i = 30; i > 0; i--) {
                    CylinderData cylinder = new CylinderData(TimeUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
                    cylinder.setDayToOvulate(data.getDayToOvulate(-i, period));
                    newDatas.add(cylinder);
                }
                List<CylinderData> nextWeekDatas = new ArrayList<CylinderData>();
                int[] conceptionRates = data.getForeCastConceptionRates();
                int[] pysicalStates = data.getForecastPysicalStates();
                // today and the forecast days; the first seven form the next week
                for (int i = 0; i <= 30; i++) {
                    // The forecast arrays are read at indexes 0..30, so they need at least 31
                    // entries; index 0 is today.
                    CylinderData cylinderData = new CylinderData(TimeUtil.getAnyDayFromToday(i), conceptionRates[i], pysicalStates[i]);
                    cylinderData.setDayToOvulate(data.getDayToOvulate(i, period));
                    newDatas.add(cylinderData);
                    if (i >= 0 && i < 7) {
                        nextWeekDatas.add(cylinderData);
                    }
                }
                // 取前一周的数据
                for (int i = 0; i < 8; i++) {
                    CylinderData cylinder = new CylinderData(TimeUtil.getAnyDayFromToday(-i), lastConceptionRates[i], lastPysicalStates[i]);
                    cylinder.setDayToOvulate(data.getDayToOvulate(-i, period));
                    lastWeekDatas.add(cylinder);
                }
                // Handler tasks run in posting order, so cylinderDatas is replaced on the main
                // thread before UpdateHeaderRunnable reads it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cylinderDatas = newDatas;
                    }
                });
                handler.post(new UpdateHeaderRunnable(nextWeekDatas, lastWeekDatas));
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending ScrollRunnable or UpdateHeaderRunnable so that none touches views
            // after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        GlobalManager.getManager().removeObserver(observer);
        GlobalManager.getManager().getUserDataMgr().removeDataRecordChangedObserver(MeiyunFragment.this);
    }

    /**
     * Fixed when the fragment is created and not recomputed, so every getTodayRecord call looks up
     * this same date.
     */
    private Date today = new Date();

    /**
     * Sets uid to the logged-in user's id, or to the device id when no user is logged in. It
     * returns the stored record for today, or a new unsaved record when none exists.
     */
    private DataRecord getTodayRecord() {
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        uid = user == null ? GlobalManager.getManager().getDeviceUuid() : user.getUserId();
        DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, today);
        if (dataRecord == null) {
            dataRecord = new DataRecord(uid, TimeUtil.getDateString(today));
        }
        return dataRecord;
    }

    private String uid = null;

    public void initMainAlertContent() {
        // Stores the alert texts under keys "1" to "3" in preferences. optString yields an empty
        // string for a missing key, and a failed request leaves the previously stored values in
        // place.
        GlobalManager.getManager().getRequestClient().fetchMainAlertMsg(new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                App.getSharedPreferencesUtil().setValue("main_first_alert", jsonObject.optString("1"));
                App.getSharedPreferencesUtil().setValue("main_second_alert", jsonObject.optString("2"));
                App.getSharedPreferencesUtil().setValue("main_third_alert", jsonObject.optString("3"));

            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

    private void initRecordCompleteAlert() {
        MyLog.i("add credit : " + App.getSharedPreferencesUtil().getValue("today_add_credit", false));
        // The flag is cleared inside newShowshowRecordCompleteAlert, so the screen opens once per
        // set flag.
        if (App.getSharedPreferencesUtil().getValue("today_add_credit", false)) {
            newShowshowRecordCompleteAlert(true);
        }
    }

    private void onThirdCircleClicked(boolean isAdd) {
        newShowshowRecordCompleteAlert(isAdd);
    }


    /**
     * Opens GifActivity with the header's record dates and clears the credit flag. When isAdd is
     * true, it also sets the three circle alert flags before the header refreshes its red point
     * from them.
     */
    private void newShowshowRecordCompleteAlert(boolean isAdd) {
        Intent intent = new Intent(getActivity(), GifActivity.class);
        intent.putExtra("type", 1); //todo do not use magic const 
        intent.putExtra("record_dates", header.recordDates());
        startActivity(intent);
        App.getSharedPreferencesUtil().setValue("today_add_credit", false);
        if (isAdd) {
            App.getSharedPreferencesUtil().setValue("main_alert_first_circle", true);
            App.getSharedPreferencesUtil().setValue("main_alert_second_circle", true);
            App.getSharedPreferencesUtil().setValue("main_alert_thied_circle", true);
        }
        if (header != null) {
            header.updateRedPoint();
        }
    }

    private void showRecordCompleteAlert(final boolean isAdd) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_record_temp_complete_layout, null);
        TextView tv_add_credit = (TextView) view.findViewById(R.id.tv_add_yeujing_coin);
        TextView tv_today_pregancy = (TextView) view.findViewById(R.id.tv_today_pregancy);
        tv_today_pregancy.setTextColor(Color.parseColor("#fd9420"));
        TextView tv_date_ovulate = (TextView) view.findViewById(R.id.tv_date_ovulate);
        tv_date_ovulate.setTextColor(Color.parseColor("#fd9420"));
        TextView tv_record_days = (TextView) view.findViewById(R.id.tv_record_days);
        tv_record_days.setTextColor(Color.parseColor("#fd9420"));
        TextView tv_mentrual_days = (TextView) view.findViewById(R.id.tv_mentrual_days);

        HeartView ovalateDaysView = (HeartView) view.findViewById(R.id.tv_date_ovulate_value);
        ovalateDaysView.setBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rate_heart));

        CylinderData data = cylinderDatas.get(cylinderDatas.size() / 2);
        ovalateDaysView.setText(String.valueOf(data.dayToOvulate));
        if (cylinderDatas != null) {
            tv_mentrual_days.setText(MyConstants.stateStr[data.state]);
            ovalateDaysView.setRate(data.dayToOvulate);
        }
        TextView tv_record_days_value = (TextView) view.findViewById(R.id.tv_record_days_value);
        tv_record_days_value.setText(String.valueOf(DataRecordDao.recordDays(uid, new Date())));
        TextView tv_today_pregancy_value = (TextView) view.findViewById(R.id.tv_today_pregancy_value);
        tv_today_pregancy_value.setText(data.pregnantPossible + "%");
        CircleProgressBar pb_pregancy = (CircleProgressBar) view.findViewById(R.id.pb_pregancy);
        pb_pregancy.setProgress(data.pregnantPossible);
        view.findViewById(R.id.image_close_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    App.getSharedPreferencesUtil().setValue("today_add_credit", false);
                    if (isAdd) {
                        App.getSharedPreferencesUtil().setValue("main_alert_first_circle", true);
                        App.getSharedPreferencesUtil().setValue("main_alert_second_circle", true);
                        App.getSharedPreferencesUtil().setValue("main_alert_thied_circle", true);
                    }
                    if (header != null) {
                        header.updateRedPoint();
                    }
                }
            }
        });
        if (GlobalManager.getManager().getUserInfoBean() != null) {
            tv_add_credit.setText(getString(R.string.get_10_yuejing_coin));
        } else {
            tv_add_credit.setText(getString(R.string.give_up_credit1));
        }

        UIUtils.initPopupWindow(popupWindow, view);

    }

    /**
     * Applies the colour of the day at the given strip index to the shade once scrolling has
     * settled. It skips the update when the fragment is detached, because getResources needs an
     * attached fragment.
     */
    private class ScrollRunnable implements Runnable {

        private int currentImage;

        public ScrollRunnable(int currentImage) {
            this.currentImage = currentImage;
        }

        @Override
        public void run() {
            if (getActivity() != null) {
                shaderView.setScrollType(0);
                shaderView.setTypeColor(getResources().getColor(colors[cylinderDatas.get(currentImage).state]));
                shaderView.invalidate();
            }
        }
    }

    /**
     * Runs on the main thread after the cylinderDatas replacement has been posted. It reads the
     * field at run time rather than a captured list, and it carries the header's two week lists.
     */
    private class UpdateHeaderRunnable implements Runnable {

        List<CylinderData> nextWeekDatas;
        List<CylinderData> lastWeekDatas;

        public UpdateHeaderRunnable(List<CylinderData> nextWeekDatas, List<CylinderData> lastWeekDatas) {
            this.nextWeekDatas = nextWeekDatas;
            this.lastWeekDatas = lastWeekDatas;
        }

        @Override
        public void run() {
            if (getActivity() != null) {
                setOutputData(cylinderDatas);
                header.fillData(nextWeekDatas, lastWeekDatas);
            }
        }
    }
}
