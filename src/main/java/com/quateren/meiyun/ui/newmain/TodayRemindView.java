/*
 * Shows today's reminder tasks in two lists, pending and finished, built from the task alarms
 * passed to setData. setData sorts each alarm into one list, or into neither. It decides from the
 * alarm's once flag, open flag and id, from today's data record for the current user (or the
 * device id when nobody is logged in), and from day strings saved in shared preferences. It then
 * hands both lists to their adapters. Tapping a pending task's check icon sends its id to the
 * callback given to setCallback, its detail text opens a web detail page, the header opens alarm
 * settings, and a text toggle shows or hides the finished list.
 */
package com.quateren.meiyun.ui.newmain;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.FinishMissionAdapter;
import com.quateren.meiyun.db.TaskRemindDao;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.MissionItem;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.mine.AlarmSetActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.MyListView;
import com.quateren.yuejing.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayRemindView extends FrameLayout {
    private Context context;
    private MyListView myListView;
    private MyListView finishListView;
    private TodayRemindAdapter adapter;
    private FinishMissionAdapter finishAdapter;
    /**
     * Both lists are replaced with new instances on every setData call with a non-null list, so
     * the adapters never share a list from an earlier call.
     */
    private ArrayList<MissionItem> missionItems;
    private ArrayList<MissionItem> finishItems;

    /**
     * Receives the ids of tapped pending tasks; while it is null, a tap is only logged.
     */
    private MissonCallback callback;

    public TodayRemindView(Context context) {
        this(context, null);
    }

    public TodayRemindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout to this FrameLayout, so the views below are
        // looked up inside it.
        View itemView = View.inflate(context, R.layout.view_main_today_remind, this);
        myListView = (MyListView) itemView.findViewById(R.id.listview_remind);
        finishListView = (MyListView) itemView.findViewById(R.id.listview_remind_finish);
        adapter = new TodayRemindAdapter();
        myListView.setAdapter(adapter);
        // missionItems is still unset here; the finished adapter gets its real list later through
        // setFinishItems in setData.
        finishAdapter = new FinishMissionAdapter(context, missionItems);
        finishListView.setAdapter(finishAdapter);

        itemView.findViewById(R.id.ll_remind).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, AlarmSetActivity.class));
            }
        });
        final TextView setHideView = (TextView) itemView.findViewById(R.id.tv_set_hide);
        setHideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decision rests on the list's current visibility, and the label is switched
                // to name the action the next tap will take.
                if (finishListView.getVisibility() == View.VISIBLE) {
                    finishListView.setVisibility(View.GONE);
                    ((TextView) view).setText("显示已完成任务");
                } else {
                    ((TextView) view).setText("隐藏已完成任务");
                    finishListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A null list is ignored and the earlier lists stay on screen. Each alarm ends up in at most
     * one list, and an alarm whose id fits no rule below is left out of both.
     */
    public void setData(List<TaskAlarm> taskRemindList) {
        if (taskRemindList != null) {
            missionItems = new ArrayList<MissionItem>();
            finishItems = new ArrayList<MissionItem>();

            // With no logged-in user, the device id stands in as the user id, so today's record is
            // looked up per device.
            UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
            String userId = "";
            if (userInfoBean == null) {
                userId = GlobalManager.getManager().getDeviceUuid();
            } else {
                userId = userInfoBean.getUserId();
            }
            DataRecord dataRecordByDate = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(userId, new Date());
            String todayStr = TimeUtil.getTodayStr();
            // A fresh record for today replaces a missing one, so the id 4 and id 7 checks below
            // can read its fields without a null check.
            if (dataRecordByDate == null) {
                dataRecordByDate = new DataRecord(userId, todayStr);
            }

            for (TaskAlarm taskAlarm : taskRemindList) {

                MyLog.i("todayRemindViewLIst:" + taskAlarm.toString());
                // One-time alarms take this branch unless their id is 1, 6, 9 or 14; those ids
                // fall through to the switch.
                if (taskAlarm.getOnce() == 1 && taskAlarm.getId() != 1 && taskAlarm.getId() != 6
                        && taskAlarm.getId() != 9 && taskAlarm.getId() != 14) {
                    //否孕检查
                    if (taskAlarm.getId() == 8) {
                        // The saved value is compared with todayStr. If it is empty or equal to
                        // today, the task is shown; any other saved day skips it. The same rule is
                        // applied for ids 10, 11 and 12 with their own keys.
                        String timePregnant = App.getSharedPreferencesUtil().getValue("check_pregnancy", "");
                        if (!TextUtils.isEmpty(timePregnant) && !timePregnant.equals(todayStr)) {
                            continue;
                        }
                    }
                    //弓形体
                    if (taskAlarm.getId() == 10) {
                        String torch = App.getSharedPreferencesUtil().getValue("check_torch", "");
                        if (!TextUtils.isEmpty(torch) && !torch.equals(todayStr)) {
                            continue;
                        }
                    }
                    //甲醛
                    if (taskAlarm.getId() == 11) {
                        String formaldehyde = App.getSharedPreferencesUtil().getValue("check_formaldehyde", "");
                        if (!TextUtils.isEmpty(formaldehyde) && !formaldehyde.equals(todayStr)) {
                            continue;
                        }
                    }
                    //口腔
                    if (taskAlarm.getId() == 12) {
                        String teeth = App.getSharedPreferencesUtil().getValue("check_teeth", "");
                        if (!TextUtils.isEmpty(teeth) && !teeth.equals(todayStr)) {
                            continue;
                        }
                    }

                    // An open one-time alarm counts as pending and unchecked, and a closed one
                    // counts as finished and checked.
                    if (taskAlarm.getIsOpen() == 1) {
                        missionItems.add(new MissionItem(taskAlarm.getId(), taskAlarm.getName(), false));
                    } else {
                        finishItems.add(new MissionItem(taskAlarm.getId(), taskAlarm.getName(), true));
                    }
                    // This keeps one-time alarms from also being handled by the switch.
                    continue;
                }

                // Only ids 4, 7 and 14 produce items here. For ids 4 and 7, a closed alarm lands
                // in neither list.
                switch (taskAlarm.getId()) {
                    case 4:
                        // Id 4 is done when today's folic-acid value is non-zero. For example, an
                        // open alarm with a value of 0 is pending, and the same alarm with a value
                        // of 1 is finished.
                        if (taskAlarm.getIsOpen() == 1 && dataRecordByDate.getFolicacid() == 0) {
                            missionItems.add(new MissionItem(taskAlarm.getId(), taskAlarm.getName(), false));
                        } else if (taskAlarm.getIsOpen() == 1 && dataRecordByDate.getFolicacid() != 0) {
                            finishItems.add(new MissionItem(taskAlarm.getId(), taskAlarm.getName(), true));
                        }
                        break;
                    case 7:
                        // Id 7 is done when today's sports text is non-empty.
                        if (taskAlarm.getIsOpen() == 1 && TextUtils.isEmpty(dataRecordByDate.getSports())) {
                            missionItems.add(new MissionItem(taskAlarm.getId(), taskAlarm.getName(), false));
                        } else if (taskAlarm.getIsOpen() == 1 && !TextUtils.isEmpty(dataRecordByDate.getSports())) {
                            finishItems.add(new MissionItem(taskAlarm.getId(), taskAlarm.getName(), true));
                        }
                        break;
                    case 14:
                        // Shown only on a single fixed day each year (zero-based month 5, day 15)
                        // and only while open. It is never moved to the finished list.
                        if (TimeUtil.getToday().getMonth() == 5 && TimeUtil.getToday().getDate() == 15) {
                            if (taskAlarm.getIsOpen() == 1) {
                                missionItems.add(new MissionItem(taskAlarm.getId(), taskAlarm.getName(), false));
                            }
                        }
                        break;
                }
            }
            // Both setters replace the adapter's list, and the pending adapter refreshes through
            // notifyDataSetChanged.
            adapter.setMissionItems(missionItems);
            finishAdapter.setFinishItems(finishItems);
        }
    }

    public void setCallback(MissonCallback callback) {
        this.callback = callback;
    }

    private class TodayRemindAdapter extends BaseAdapter {
        /**
         * Starts empty, so the list shows no rows before the first setData.
         */
        ArrayList<MissionItem> missionItems = new ArrayList<>();

        public void setMissionItems(ArrayList<MissionItem> missionItems) {
            this.missionItems = missionItems;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, for example from a setData call where missionItems was never built,
            // counts as zero rows instead of failing.
            return missionItems == null ? 0 : missionItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Callers must pass a position below getCount.
            return missionItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(context, R.layout.view_main_today_remind_item, null);
            }

            TextView tv_remind_name = (TextView) view.findViewById(R.id.tv_remind_name);
            ImageView ic_isSelected = (ImageView) view.findViewById(R.id.ic_isSelected);

            // Listeners are set again on every call because recycled row views still carry the
            // listeners of the row they showed before.
            ic_isSelected.setOnClickListener(new MissionListener(missionItems.get(i).id));
            tv_remind_name.setText(missionItems.get(i).name);
            TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            // The id is copied into a final local so the click handler opens the detail of this
            // row even after the list is replaced.
            final int id = missionItems.get(i).id;
            tv_detail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskRemindDao.showRemindWebDetail(context, id);
                }
            });
            return view;
        }
    }

    /**
     * Each instance is bound to one mission id and forwards that id, not a row position, to the
     * view's callback.
     */
    private class MissionListener implements OnClickListener {

        private int missionId;

        public MissionListener(int missionId) {
            this.missionId = missionId;
        }

        @Override
        public void onClick(View view) {
            MyLog.i("mission =" + missionId);
            // The callback is read when the click happens, so a callback set after the rows were
            // built still receives it.
            if (callback != null) {
                callback.onMissionClicked(missionId);
            }
        }
    }


}
