/*
 * Collects three facts about the user's last period through picker dialogs: the start date, how
 * many days it lasted and the cycle length. The dialogs write into the shared fields startTime,
 * days and peroid, and next() reads them through saveMentrualInfoByUserSet. The start date has to
 * be picked first, because confirming it resets the other two values to 5 and 28. Saving sends the
 * values to the server when a user is logged in, or writes them to shared preferences when not. It
 * then marks a local record and moves on either to MainActivity or to SelectBasicInfoActivity,
 * whose RESULT_OK is passed back up.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.login.SelectBasicInfoActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.ScreenInfo;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.WheelMain;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

import java.util.Calendar;

public class SelectPeriodActivity extends BaseActivity {
    /**
     * Display targets for the three pickers; the start and interval views are also overwritten
     * when a start date is confirmed.
     */
    private TextView startTimeView,endTimeView,periodInterValView;
    /**
     * startTime stays null, and days and peroid stay 0, until the matching dialog is confirmed;
     * the save step treats any of these as incomplete input.
     */
    String startTime=null;
    int peroid=0,days=0;
    /**
     * Bounds passed to the interval picker, which lists minNumber up to maxNumber - 1, so the
     * cycle wheel runs from 15 to 60 days.
     */
    private int PERIOD_MIN_DAY = 15;
    private int PERIOD_MAX_DAY = 61;
    private int PERIOD_DEFAULT_DAY = 28;/*28*/
    private UserInfoBean user;
    /**
     * Bounds for the duration wheel: 3 to 15 days, since the upper bound is exclusive.
     */
    private int max_interval = 16;
    private int min_interval =3;
    /**
     * Value of the "login_succeeed" extra meaning this screen follows a successful login; it hides
     * the fast-login button and sends a finished save to MainActivity.
     */
    public static final int From_Login_Succeed =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_period);
        user = GlobalManager.getManager().getUserInfoBean();
        initView();
    }
    private void initTitleBar(){
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("选择经期信息");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    private void initView(){
        initTitleBar();
        startTimeView = (TextView) findViewById(R.id.tv_start_time_value);
        endTimeView = (TextView) findViewById(R.id.tv_end_time_value) ;
        periodInterValView = (TextView) findViewById(R.id.tv_period_interval_value);
        findViewById(R.id.ll_start_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeAlert(activity,getString(R.string.start_time),1,startTimeView);
            }
        });

        findViewById(R.id.ll_end_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMentrualIntervalAlert(getString(R.string.end_time), max_interval, min_interval, endTimeView, 1);
            }
        });

        findViewById(R.id.ll_period_interval_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMentrualIntervalAlert(getString(R.string.peroid_interval), PERIOD_MAX_DAY, PERIOD_MIN_DAY, periodInterValView, 0);
            }
        });
        TextView fastLoginBtn = (TextView) findViewById(R.id.tv_fast_login);

        // The fast-login entry is shown only when this screen was not opened after login and
        // GlobalManager holds no user.
        if(getIntent() != null&& getIntent().getIntExtra("login_succeeed", 0) == SelectPeriodActivity.From_Login_Succeed) fastLoginBtn.setVisibility(View.INVISIBLE);
        else{
            if(GlobalManager.getManager().getUserInfoBean()!=null){
                fastLoginBtn.setVisibility(View.INVISIBLE);
            }else{
                fastLoginBtn.setVisibility(View.VISIBLE);
            }
        }
        final SpannableString spannableString = new SpannableString(getString(R.string.login_by_count));
        // Colours characters 4 through 7 of the login_by_count string, so that string must be at
        // least 8 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_color)), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fastLoginBtn.setText(spannableString);
        fastLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectPeriodActivity.this, NewVerificationCodeLoginActivity.class);
                intent.putExtra("where_to_login",MyConstants.from_selectState);
                // Uses the same TO_LOGIN request code as the SelectBasicInfoActivity launch, so
                // onActivityResult handles both the same way.
                startActivityForResult(intent,TO_LOGIN);
            }
        });
    }

    /**
     * Takes a View so it fits the signature of a layout onClick handler.
     */
    public void back(View v){
       finish();
    }

    /**
     * Layout-style handler for the next button; all validation and navigation happen in
     * saveMentrualInfoByUserSet.
     */
    public void next(View v){
        saveMentrualInfoByUserSet();
    }
    private  void showTimeAlert(Context context, String title, final int type, final TextView showView){
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker,null);
        final ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelMain wheelMain = new WheelMain(timepickerview,context);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // Opens the date wheel one month before today; Calendar months are 0-based, so in January
        // 0 - 1 = -1, which becomes month 11 of the previous year.
        int month = calendar.get(Calendar.MONTH)-1;
        int year=month<0?calendar.get(Calendar.YEAR)-1:calendar.get(Calendar.YEAR);
        month=month<0?month+12:month;
        MyLog.i("month = " + month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year,month,day);
        MyAlertDialog dialog = new MyAlertDialog(context).builder()
                .setTitle(title)
                .setView(timepickerview)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(getString(R.string.first_set_period_commit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView.setText(wheelMain.getTime());
                        // Type 1 is the start-date dialog: confirming it stores the date and
                        // resets duration to 5 days and cycle to PERIOD_DEFAULT_DAY, replacing any
                        // earlier picks.
                        if(type==1){
                            MyLog.i("month time = "+wheelMain.getTime());
                            startTime=wheelMain.getTime();

                            days=5;
                            endTimeView.setText(days+getString(R.string.text_day));
                            peroid=PERIOD_DEFAULT_DAY;
                            periodInterValView.setText(peroid+getString(R.string.text_day));
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Shared picker for duration (type 1) and cycle length (type 0); the chosen value goes to
     * showView and to days or peroid.
     */
    private void setMentrualIntervalAlert(String title,final int maxNumber,final int minNumber,final TextView showView,final int type){
        View view = LayoutInflater.from(this).inflate(R.layout.menstruation_dialog, null);
        final WheelView leftView = (WheelView)view.findViewById(R.id.leftWv);
        // left maps a wheel index to its value, with left[i - minNumber] = i; for the cycle wheel
        // that gives 46 entries, 15..60.
        final Integer[] left = new Integer[maxNumber-minNumber];
        for(int i = minNumber;i<maxNumber;i++){
            left[i-minNumber] = i;
        }
        // The adapter shows the same minNumber..maxNumber-1 range, so the displayed item and
        // left[currentItem] agree.
        leftView.setViewAdapter(new NumericWheelAdapter(this, minNumber, maxNumber - 1));
        leftView.setCyclic(true);
        // Preselects the default: for cycle 28 - 15 = 13, which shows 28; for duration 5 - 3 = 2,
        // which shows 5.
        leftView.setCurrentItem(type==0?PERIOD_DEFAULT_DAY-minNumber:5-minNumber);
        MyAlertDialog dialog =new MyAlertDialog(this).builder().setTitle(title)
                .setView(view)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(getString(R.string.first_set_period_commit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView.setText(String.valueOf(left[leftView.getCurrentItem()]+getString(R.string.text_day)));
                        App.getSharedPreferencesUtil();
                        // Reads the value from left by index rather than from the adapter text.
                        int picked=left[leftView.getCurrentItem()];
                        if(type==1){
                            days=picked;
                        }else
                        {
                            peroid=picked;
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Validates the three values, saves them, records the start day locally, then navigates; on
     * any failed check it only shows a message and stays.
     */
    public void saveMentrualInfoByUserSet(){
        MyLog.i("startTime ="+startTime+",days= " +days+",peroid ="+peroid);
        // Rejects the save when no start date was confirmed or either count is still 0.
        if(TextUtils.isEmpty(startTime)||days==0||peroid==0){
            UIUtils.showPrompt(getString(R.string.warning_not_finish_endtime_or_starttime),this);
        }else if(TimeUtil.daysBetween(TimeUtil.getDateFromString(startTime), TimeUtil.getToday()) <= 0){
            Toast.makeText(getApplicationContext(), getString(R.string.warning_starttime_after_today), Toast.LENGTH_SHORT).show();
        }else{
            final SharedPreferencesUtil sp = App.getSharedPreferencesUtil();
            // With a logged-in user the values are copied into the bean and sent to the server;
            // preferences are written only in the success callback, from the bean's values.
            if(user!=null){
                user.setStartMentrualTime(startTime);
                user.setMentrualDays(days);
                user.setMentralPeriod(peroid);
                GlobalManager.getManager().getRequestClient().modifyUserInfo(user, IRequestClient.ModifyUserInfoType.modifyMantrual, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object msg) {
                        MyLog.i("msg = " + msg.toString());
                        int auntCycle = user.getMentrualDays();
                        if(auntCycle>0){
                            App.getSharedPreferencesUtil().setValue("mentruation_days", auntCycle);
                        }
                        int menstrualCycle=user.getMentralPeriod();
                        if(menstrualCycle>0){
                            App.getSharedPreferencesUtil().setValue("mentruation_interval_day", menstrualCycle);
                        }
                        String auntStartTime=user.getStartMentrualTime();
                        // Skips an empty start time and the literal text "null".
                        if(!TextUtils.isEmpty(auntStartTime)&&!auntStartTime.equals("null")){
                            App.getSharedPreferencesUtil().setValue("mentruation_start_day", auntStartTime);
                        }
                        // user_update_select_data records whether the server update succeeded:
                        // true here, false in onRequestFailed.
                        sp.setValue("user_update_select_data",true);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String strMsg) {
                        MyLog.i("strMsg = " + strMsg);
                        sp.setValue("user_update_select_data",false);
                    }
                });
            }else{
                sp.setValue("mentruation_start_day", startTime);
                sp.setValue("mentruation_interval_day",peroid);
                sp.setValue("mentruation_days",days);
            }

            // This line and the steps after it run right after modifyUserInfo returns, without
            // waiting for its listener.
            sp.setValue("first_set_menstrual",false);
            String uid = GlobalManager.getManager().getDeviceUuid();
            // Local record keyed by the device UUID and start date; it is marked with the
            // mentrual_come_deselect save state.
            DataRecord dataRecord = new DataRecord(uid, startTime);
                /* save mentrual info */
            dataRecord.setMenstrualCycle(peroid);
            dataRecord.setAuntStartTime(startTime);
            DataRecordDao.markAuntDay(dataRecord, DataRecordDao.RecordSaveState.mentrual_come_deselect);

            // After a login-success entry, go to MainActivity and close; otherwise open
            // SelectBasicInfoActivity and wait for its result.
            if(getIntent()!=null&&getIntent().getIntExtra("login_succeeed", 0)==From_Login_Succeed){
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }else{
                Intent intent= new Intent(this, SelectBasicInfoActivity.class);
                startActivityForResult(intent,TO_LOGIN);
            }
        }
    }
    /**
     * Request code for both the login screen and SelectBasicInfoActivity.
     */
    private final int TO_LOGIN=1001;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either child is passed on to this screen's caller, and this screen
        // closes, so the chain of screens unwinds.
        if(requestCode==TO_LOGIN&&resultCode==RESULT_OK){
            MyLog.i("startActivityForResultstart66666");
            setResult(RESULT_OK);
            finish();
        }else if(requestCode==TO_LOGIN&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
