/*
 * Lists TaskAlarm reminders, one row each, showing the name, whether the reminder is on, and
 * schedule text chosen by the alarm's id. The toggle button flips isOpen, starts or cancels the
 * alarm through CommonUtils, saves the item to the database, and redraws. Turning a check reminder
 * on also removes its saved preference record.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.yuejing.R;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

public class TimerAdapter extends BaseAdapter {

    /**
     * Shared by reference, so toggles change the caller's objects.
     */
    private ArrayList<TaskAlarm> times;
    private Context context;

    public TimerAdapter(Context context, ArrayList<TaskAlarm> times) {
        this.context = context;
        this.times = times;
    }

    /**
     * Null is allowed and shows zero rows.
     */
    public void setTimes(ArrayList<TaskAlarm> times) {
        this.times = times;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return times == null ? 0 : times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used, so the child views are looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timer, null);
        }

        final TaskAlarm remainTimes = times.get(position);
        RelativeLayout rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
        TextView timeView = (TextView) convertView.findViewById(R.id.tv_times);
        TextView dayView = (TextView) convertView.findViewById(R.id.tv_times_day);
        dayView.setText(remainTimes.getName());
        ImageView openBtn = (ImageView) convertView.findViewById(R.id.iv_open_btn);
        // Only 0 counts as off; any other value is shown as on.
        if (remainTimes.getIsOpen() == 0) {//未开启
            rl_content.setBackgroundColor(Color.parseColor("#f8f8f8"));
            timeView.setTextColor(Color.parseColor("#999999"));
            dayView.setTextColor(Color.parseColor("#999999"));
            timeView.setText(context.getString(R.string.not_open));
            openBtn.setImageResource(R.drawable.ic_menstrual_new_end);
        } else {//开启
            openBtn.setImageResource(R.drawable.ic_menstrual_new_start);
            rl_content.setBackgroundColor(Color.parseColor("#ffffff"));
            dayView.setTextColor(Color.parseColor("#333333"));
            timeView.setTextColor(Color.parseColor("#ff7d9b"));
            remainTimes.getId();
            // The suffix depends on the id. Id 2 with 3 days shows hourTime followed by "(提前3天)".
            // Ids 8 to 12 show only the hour. Id 14 adds a fixed date prefix. Ids not listed, such
            // as 7, fall to the "(2天一次)" text.
            switch (remainTimes.getId()) {
                case 1:
                case 4:
                case 6:
                    timeView.setText(context.getString(R.string.everyday) + remainTimes.getHourTime());
                    break;
                case 2:
                case 3:
                    timeView.setText(remainTimes.getHourTime() + "(提前" + remainTimes.getDays() + "天)");
                    break;
                case 5:
                case 13:
                    timeView.setText(remainTimes.getHourTime() + "(连续" + remainTimes.getDays() + "天)");
                    break;
                case 8://孕检提醒
                case 9:
                case 10://弓形检查
                case 11://甲醛检查
                case 12://牙齿检查
                    timeView.setText(remainTimes.getHourTime() + "");
                    break;
                case 14:
                    timeView.setText("6月15日" + remainTimes.getHourTime());
                    break;
                default:
                    timeView.setText(remainTimes.getHourTime() + "(2天一次)");
                    break;

            }

        }
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When turning on, the saved check record is cleared before the alarm is
                // scheduled. When turning off, the alarm is only cancelled.
                if (remainTimes.getIsOpen() == 0) {//如果当前是关闭状态则打开提醒
                    remainTimes.setIsOpen(1);
                    checkRemindClear(remainTimes);
                    CommonUtils.startAlarm(context, remainTimes);
                } else {
                    remainTimes.setIsOpen(0);
                    CommonUtils.cancleAlarm(context, remainTimes);
                }
                // If the database update throws, only a stack trace is printed. The in-memory flag
                // and the alarm have already changed, and the redraw below still shows the new
                // state.
                try {
                    GlobalManager.getManager().getFinalDb().update(remainTimes);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    /**
     * 根据提醒类型id,清除该项检查提醒保存的记录
     *
     * @param remainTimes id 8孕检提醒 10 弓形检查 11 甲醛检查 12 牙齿检查
     */
    private void checkRemindClear(TaskAlarm remainTimes) {
        // Only ids 8, 10, 11 and 12 have a preference key. Any other id, including 9, removes
        // nothing.
        if (remainTimes.getId() == 8) {//孕检提醒
            App.getSharedPreferencesUtil().remove("check_pregnancy");
        } else if (remainTimes.getId() == 10) {//弓形检查
            App.getSharedPreferencesUtil().remove("check_torch");
        } else if (remainTimes.getId() == 11) { //甲醛检查
            App.getSharedPreferencesUtil().remove("check_formaldehyde");
        } else if (remainTimes.getId() == 12) { //牙齿检查
            App.getSharedPreferencesUtil().remove("check_teeth");
        }
    }
}
