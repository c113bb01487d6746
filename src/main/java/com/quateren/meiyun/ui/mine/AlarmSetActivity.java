/*
 * Lists reminder tasks loaded from the database and lets the user open one, share it or change its
 * time. An item click shows a bottom sheet for open tasks (getIsOpen() == 1) with name, one-time
 * tag, description and time. The sheet's share icon shows a ShareView panel, and its set-time view
 * opens a wheel dialog. Confirming the dialog writes the new time, and for some tasks a day count,
 * into the same TaskAlarm object held in times. It then saves the task through TaskRemindDao,
 * refreshes the adapter and books the alarm. The fields are injected by ButterKnife, so bind must
 * run after setContentView and before any of them is used.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quateren.meiyun.adapter.TimerAdapter;
import com.quateren.meiyun.db.TaskRemindDao;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.login.ThirdPartyHandler;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.view.BottonSelectDialog;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.ShareView;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 事件提醒
 */
public class AlarmSetActivity extends BaseActivity {


    @BindView(R.id.tv_title_text)
    TextView titleView;
    @BindView(R.id.iv_back_btn)
    View leftBtn;
    @BindView(R.id.lv_common_list)
    ListView timerListView;
    /**
     * The same list object is given to TimerAdapter, so changes to its elements show up after
     * notifyDataSetChanged.
     */
    private ArrayList<TaskAlarm> times;
    private TimerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alarm_remainder);
        ButterKnife.bind(this);
        initView();
        initListenr();
    }

    private void initView() {
        titleView.setText("提醒事项");
        timerListView = (ListView) findViewById(R.id.lv_common_list);
        try {
            // Loads every stored TaskAlarm; on a DbException the error is printed and the list
            // gets no adapter.
            times = (ArrayList<TaskAlarm>) GlobalManager.getManager().getFinalDb().findAll(TaskAlarm.class);
            adapter = new TimerAdapter(this, times);
            timerListView.setAdapter(adapter);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initListenr() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        timerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is used directly as an index into times, the list backing the
                // adapter.
                TaskAlarm taskAlarm = times.get(i);
                if (taskAlarm.getIsOpen() == 1)
                    showAlertContent(taskAlarm);
                else
                    Toast.makeText(AlarmSetActivity.this, getString(R.string.record_remind_closed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAlertContent(final TaskAlarm taskAlarm) {
        BottonSelectDialog bottonSelectDialog = new BottonSelectDialog(this);
        bottonSelectDialog.builder();
        bottonSelectDialog.setCancelable(true);
        bottonSelectDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_mission_desc, null);
        bottonSelectDialog.setConentView(view);
        bottonSelectDialog.setFinishListener(R.drawable.ic_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showShareView(taskAlarm);


            }
        });

        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setText(taskAlarm.getName());
        TextView typeView = (TextView) view.findViewById(R.id.tv_type);
        // The tag text is shown only when getOnce() is non-zero; otherwise the label is empty.
        typeView.setText(taskAlarm.getOnce() != 0 ? "一次性" : "");
        TextView descView = (TextView) view.findViewById(R.id.tv_desc);
        descView.setText(taskAlarm.getNotifyExplain());
        final TextView timeView = (TextView) view.findViewById(R.id.tv_time);
        int id = taskAlarm.getId();
        // Label rules by task id: id 14 gets a fixed date prefix, ids 2, 3, 5 and 13 show the bare
        // time, and all others get the "every day" prefix. setAlarmTime repeats these rules, so
        // both places must change together.
        if (id == 14)
            timeView.setText("6月15日" + taskAlarm.getHourTime());
        else if (id == 2 || id == 3 || id == 5 || id == 13)
            timeView.setText(taskAlarm.getHourTime());
        else
            timeView.setText(getString(R.string.everyday) + taskAlarm.getHourTime());
        view.findViewById(R.id.set_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = taskAlarm.getId();
                // Ids 2, 3, 5 and 13 open the picker in type 1, which also shows the day wheel;
                // all other ids use type 0 with only hour and minute.
                if (id == 2 || id == 3 || id == 5 || id == 13) {
                    showSetTimeAlert(1, taskAlarm, timeView);
                } else
                    showSetTimeAlert(0, taskAlarm, timeView);
            }
        });
        bottonSelectDialog.show();
    }

    /**
     * Each call adds a new full-size ShareView to rootView and animates it in. Picking a platform
     * hides the panel and shares the task name as the title, with name, explanation and time as
     * the body.
     */
    private void showShareView(final TaskAlarm taskAlarm) {
        final ShareView shareView = new ShareView(this);
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
            @Override
            public void onItemSelectedListener(int position, SHARE_MEDIA share_media) {
                shareView.startHideSharePanel();
                ThirdPartyHandler thirdPartyHandler = new ThirdPartyHandler(AlarmSetActivity.this);
                thirdPartyHandler.setOnThirdShareSucceed(new ThirdPartyHandler.OnThirdShareSucceedListener() {
                    @Override
                    public void onThirdShareSucceedListener(boolean isShowToast) {

                    }
                });
                thirdPartyHandler.performShare(share_media, taskAlarm.getName(), taskAlarm.getName() + "\n" + taskAlarm.getNotifyExplain() + "\n" + "每天" + taskAlarm.getHourTime(), null, "http://www.alarmapp.example");
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        rootView.addView(shareView, params);
        shareView.startShowSharePanel();
    }

    /**
     * Builds a three-wheel picker. The left wheel covers days 1 to 10, the middle covers hours and
     * the right covers minutes, all cyclic and preset from the task. The day and the hour:minute
     * string must already be valid, since they are used without checks.
     */
    private void showSetTimeAlert(final int type, final TaskAlarm taskAlarm, final TextView tvTime) {
        Integer[] days = new Integer[10];
        for (int i = 0; i < days.length; i++) {
            days[i] = i;
        }
        Integer[] hours = new Integer[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = i;
        }
        Integer[] minutes = new Integer[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = i;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        final WheelView leftView = (WheelView) view.findViewById(R.id.leftWv);//left
        leftView.setViewAdapter(new NumericWheelAdapter(this, 1, 10));
        leftView.setCyclic(true);
        leftView.setLabel(getString(R.string.day));
        // Wheel items are zero-based while days start at 1, so a stored value of 3 selects item 2.
        leftView.setCurrentItem(taskAlarm.getDays() - 1);

        // getHourTime is expected as "HH:mm"; "08:05" gives hour 8 and minute 5, which are also
        // the wheel item indexes because both wheels start at 0.
        String[] time = taskAlarm.getHourTime().split(":");
        final int hour = Integer.valueOf(time[0]), minute = Integer.valueOf(time[1]);

        final WheelView rightView = (WheelView) view.findViewById(R.id.rightWv);//right
        rightView.setVisibility(View.VISIBLE);
        // The range is hours[0] to minutes[59], which is 0 to 59 in two-digit form.
        rightView.setViewAdapter(new NumericWheelAdapter(this, hours[0], minutes[minutes.length - 1], "%02d"));
        rightView.setCyclic(true);
        rightView.setLabel(getString(R.string.minute));
        rightView.setCurrentItem(minute);

        final WheelView middleView = (WheelView) view.findViewById(R.id.middleWv);//middle
        middleView.setVisibility(View.VISIBLE);
        // The range is minutes[0] to hours[23], which is 0 to 23 in two-digit form.
        middleView.setViewAdapter(new NumericWheelAdapter(this, minutes[0], hours[hours.length - 1], "%02d"));
        middleView.setCyclic(true);
        middleView.setLabel(getString(R.string.hour));
        middleView.setCurrentItem(hour);
        if (type == 0)
            leftView.setVisibility(View.GONE);
        else
            leftView.setVisibility(View.VISIBLE);
        MyAlertDialog dialog = new MyAlertDialog(AlarmSetActivity.this).builder().setTitle(getString(R.string.seleted_remind_time))
                .setView(view).setNegativeButton(getString(R.string.complete), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setAlarmTime(leftView, middleView, rightView, taskAlarm, tvTime, type);
                    }
                });
        dialog.show();
    }

    /**
     * Reads the wheels back into taskAlarm, refreshes the sheet's time label, then saves the task,
     * refreshes the list and books the alarm, in that order.
     */
    private void setAlarmTime(WheelView leftView, WheelView middleView, WheelView rightView, final TaskAlarm taskAlarm, TextView tvTime, int type) {
        Integer[] days = new Integer[10];
        for (int i = 0; i < days.length; i++) {
            days[i] = i;
        }
        Integer[] hours = new Integer[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = i;
        }
        Integer[] minutes = new Integer[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = i;
        }

        // Since hours[i] and minutes[i] equal i, the item indexes are formatted directly; middle 8
        // and right 5 give "08:05".
        taskAlarm.setHourTime(String.format("%02d", hours[middleView.getCurrentItem()]) + ":" + String.format("%02d", minutes[rightView.getCurrentItem()]));
        // Only type 1 stores days, turning the zero-based item back into a count, so item 2 saves
        // 3.
        if (type == 1) {
            taskAlarm.setDays(leftView.getCurrentItem() + 1);
        }
        int id = taskAlarm.getId();
        if (id == 14)
            tvTime.setText("6月15日" + taskAlarm.getHourTime());
        else if (id == 2 || id == 3 || id == 5 || id == 13)
            tvTime.setText(taskAlarm.getHourTime());
        else
            tvTime.setText(getString(R.string.everyday) + taskAlarm.getHourTime());
        TaskRemindDao.update(taskAlarm);
        adapter.notifyDataSetChanged();
        MyLog.i("cylinderData--->" + taskAlarm.toString());
        TaskRemindDao.setAlarm(this, taskAlarm);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the analytics page span; onPause closes it with the same name, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("手机号");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("手机号");
    }

    /**
     * Starts this screen from any Context.
     */
    public static void jumptoAlarmSetActivity(Context c) {
        Intent intent = new Intent(c, AlarmSetActivity.class);
        c.startActivity(intent);
    }
}
