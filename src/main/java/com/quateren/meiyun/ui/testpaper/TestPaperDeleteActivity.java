/*
 * Edits the time of one ovulation test paper record or marks it deleted. onCreate loads the record
 * by the "paperId" extra. The day and hour pickers change the shared changeDate calendar and the
 * two labels. Save copies changeDate, with hour and minute read back from the hour label, into the
 * record's time in seconds and saves it. Delete opens a confirmation popup that sets the record's
 * delete state and saves it, then uploads when a user is logged in or removes the record locally
 * otherwise.
 */
package com.quateren.meiyun.ui.testpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.model.OvipositPaper;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.ScreenInfo;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.WheelMain;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TestPaperDeleteActivity extends BaseActivity {


    private TextView tv_cancle;
    private TextView tv_save;
    private TextView tv_delete;
    private TextView tv_dayTime;
    private TextView tv_hourTime;
    private RelativeLayout rl_dayTime;
    private RelativeLayout rl_hourTime;

    /**
     * Editable copy of the record's time; both pickers write into it and Save reads it, so
     * initView must set it before any click.
     */
    private Calendar changeDate;
    /**
     * The hour label must keep an "hours:minutes" shape, since Save splits it on ':'.
     */
    private SimpleDateFormat sdfHour;
    private SimpleDateFormat sdfDate;
    private PopupWindow popupWindow;
    private OvipositPaper paper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_paper_delete);

        sdfHour = new SimpleDateFormat("HH:mm");
        sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        // A missing extra gives id 0.
        int id = getIntent().getIntExtra("paperId", 0);
        paper = GlobalManager.getManager().getPaperDao().getPagerById(id);
        if (paper == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.get_user_info_fail), Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so initView and initListener still run; initView
            // falls back to the current time for that case.
            finish();
        }
        initView();
        initListener();
    }

    private void initView() {
        rl_dayTime = (RelativeLayout) findViewById(R.id.rl_day_time);
        rl_hourTime = (RelativeLayout) findViewById(R.id.rl_hour_time);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_dayTime = (TextView) findViewById(R.id.tv_day_time);

        // 获取时间
        if (paper != null) {
            changeDate = Calendar.getInstance();
            // The record stores seconds, so it is scaled to milliseconds for Date.
            changeDate.setTime(new Date(paper.getTime() * 1000));
        } else {
            changeDate = Calendar.getInstance();
        }

        tv_dayTime.setText(sdfDate.format(changeDate.getTime()));
        tv_hourTime = (TextView) findViewById(R.id.tv_hour_time);
        tv_hourTime.setText(sdfHour.format(changeDate.getTime()));
    }

    private void initListener() {
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDeleteAlert(); // 删除
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (changeDate != null) {

                    // Hour and minute come from the label rather than from changeDate, because the
                    // day picker replaces changeDate's whole time with the picked date; for
                    // example "9:05" splits to 9 and 5.
                    String[] time = tv_hourTime.getText().toString().split(":");
                    int h = Integer.valueOf(time[0]);
                    int m = Integer.valueOf(time[1]);
                    changeDate.set(Calendar.HOUR_OF_DAY, h);
                    changeDate.set(Calendar.MINUTE, m);
                    // Truncated to whole seconds, the unit the record list compares against.
                    paper.setTime(changeDate.getTime().getTime() / 1000);
                    // Only an uploaded record is marked as modified; other states are kept.
                    if (paper.getSaveState() == OvipositPaper.state_upload) {
                        paper.setSaveState(OvipositPaper.state_modify);
                    }

                    try {
                        GlobalManager.getManager().getFinalDb().saveOrUpdate(paper);
                    } catch (DbException e) {
                        e.printStackTrace();
                        // On a database error the screen stays open and no success toast is shown;
                        // the paper object already holds the new time and state in memory.
                        return;
                    }

                    Toast.makeText(TestPaperDeleteActivity.this, getString(R.string.save_succeed), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        rl_dayTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectDayTime(getString(R.string.selected_record_date));
            }
        });

        rl_hourTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectHourDay();
            }
        });

    }


    private void selectDayTime(String title) {

        View timepickerview = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);


        final WheelMain wheelMain = new WheelMain(timepickerview, this);
        wheelMain.screenheight = screenInfo.getHeight();

        Calendar calendar = Calendar.getInstance();
        // Month is zero-based; one is subtracted and then added back in the call, so outside
        // January the picker gets the current year and the current zero-based month, for example
        // May gives 4, then 3, then 4. In January the -1 wraps to 11 and the year drops by one, so
        // the picker gets the previous year and 12.
        int month = calendar.get(Calendar.MONTH) - 1;
        int year = (month < 0) ? calendar.get(Calendar.YEAR) - 1 : calendar.get(Calendar.YEAR);
        month = (month < 0) ? month + 12 : month;
        MyLog.i("month = " + month);

        // Today's day of month, whatever month was chosen above.
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month + 1, day);
        MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle(title).setView(
                timepickerview).setCanceledOnTouchOutside(false).setNegativeButton(getString(R.string.complete), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Date date = TimeUtil.getDateFromString(wheelMain.getTime());

                // A date at or after the present moment is refused with a toast, and changeDate is
                // left unchanged.
                if (date.getTime() >= System.currentTimeMillis()) {
                    Toast.makeText(GlobalManager.getManager().getContext(), getString(R.string.set_future_date_prompt), Toast.LENGTH_LONG).show();
                } else {
                    // This replaces the hour and minute too; Save restores them from tv_hourTime.
                    changeDate.setTime(date);
                    tv_dayTime.setText(sdfDate.format(changeDate.getTime()));
                }


            }
        });
        dialog.show();
    }

    private void selectHourDay() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        // 分
        final Integer[] right = new Integer[60];
        // Each value equals its index (0..59 here, 0..23 below), so a wheel position maps straight
        // to its minute or hour.
        for (int i = 0; i < right.length; i++) {
            right[i] = i;
        }

        // 时
        final Integer[] middle = new Integer[24];
        for (int i = 0; i < middle.length; i++) {
            middle[i] = i;
        }


        final WheelView leftView = (WheelView) view.findViewById(R.id.leftWv);

        final WheelView rightView = (WheelView) view.findViewById(R.id.rightWv);
        rightView.setVisibility(View.VISIBLE);
        rightView.setViewAdapter(new NumericWheelAdapter(this, right[0], right[right.length - 1], "%02d"));
        rightView.setCyclic(true);
        rightView.setLabel(getString(R.string.minute));
        rightView.setCurrentItem(0);

        final WheelView middleWv = (WheelView) view.findViewById(R.id.middleWv);
        middleWv.setVisibility(View.VISIBLE);
        middleWv.setViewAdapter(new NumericWheelAdapter(this, middle[0], middle[middle.length - 1], "%02d"));
        middleWv.setCyclic(true);
        middleWv.setLabel(getString(R.string.hour));
        // The hour wheel opens at 10 and the minute wheel at 0 each time, not at the record's
        // current time.
        middleWv.setCurrentItem(10);

        leftView.setVisibility(View.GONE);


        MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle(getString(R.string.selected_record_time)).setView(
                view).setNegativeButton(getString(R.string.complete), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MyLog.i("middle:" + middleWv.getCurrentItem() + ":" + rightView.getCurrentItem());

                String hourTime = "";
                // Minutes are padded to two digits but hours are not, so hour 9 and minute 5 give
                // "9:05", which Save still parses.
                if (rightView.getCurrentItem() < 10) {
                    hourTime = String.valueOf(middle[middleWv.getCurrentItem()]) + ":" + "0" + String.valueOf(right[rightView.getCurrentItem()]);
                } else {
                    hourTime = String.valueOf(middle[middleWv.getCurrentItem()]) + ":" + String.valueOf(right[rightView.getCurrentItem()]);
                }
                changeDate.set(Calendar.HOUR_OF_DAY, middle[middleWv.getCurrentItem()]);
                changeDate.set(Calendar.MINUTE, right[rightView.getCurrentItem()]);

                tv_hourTime.setText(hourTime);
            }
        });
        dialog.show();

    }

    private void initDeleteAlert() {
        // The popup object is reused across taps; its content view and listeners are rebuilt each
        // time.
        if (popupWindow == null)
            popupWindow = new PopupWindow();

        View alertView = View.inflate(this, R.layout.view_delete_test_paper_alert, null);
        TextView tv_cancle = (TextView) alertView.findViewById(R.id.tv_cancle);
        TextView tv_confirm = (TextView) alertView.findViewById(R.id.tv_confirm);

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record list also filters out this mark. It is saved locally first
                // so the mark survives even if the upload does not run.
                paper.setSaveState(OvipositPaper.state_delete);
                GlobalManager.getManager().getPaperDao().save(paper); // 保存删除标记
                UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
                if (user != null) {
                    GlobalManager.getManager().getPaperDao().uploadData(user.getUserId(), user.getToken());
                } else {
                    // With no logged-in user there is no upload, so the record just marked is
                    // removed from the local store by its id.
                    GlobalManager.getManager().getPaperDao().delete(paper.getId());
                }
                Toast.makeText(TestPaperDeleteActivity.this, getString(R.string.delete_succeed), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        UIUtils.initPopupWindow(popupWindow, alertView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name for Umeng analytics.
        MobclickAgent.onPageStart("编辑删除");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("编辑删除");
    }

}
