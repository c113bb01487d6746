/*
 * Shows and edits one day's record, passed in the launching intent, together with that day's
 * reminders. Record rows are built in the order stored in shared preferences. Most row handlers
 * write the new value into the shared dataRecord, set its upload state to 0, save it through the
 * user data manager and post an EventBus code. Reminders come from the reminder table by record
 * date; they are added through the plan dialog, shown only for today's record, and removed by
 * tapping them. The activity is registered with EventBus from onCreate to onDestroy so it can
 * receive the remark text saved by CalendarRemarkActivity.
 */
package com.quateren.meiyun.ui.supercalendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quateren.meiyun.App;
import com.quateren.meiyun.adapter.CalendarRemindAdapter;
import com.quateren.meiyun.db.TaskRemindTodoDao;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EventBusMessage;
import com.quateren.meiyun.engine.model.TaskAlarmTodo;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.testpaper.TestPagerRecordActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.meiyun.view.OnRecyclerViewItemClickListener;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarRecordMoreActivity extends BaseActivity {

	@BindView(R.id.tv_title_text)
	TextView tvTitleText;
	/**
	 * 记录更多
	 */
	@BindView(R.id.ll_data_record)
	LinearLayout llDataRecord;
	@BindView(R.id.ll_plan)
	LinearLayout llPlan;

	/**
	 * Reminders for the record's date. The adapter is built on this same list object, so each add,
	 * remove or clear must be followed by notifyDataSetChanged.
	 */
	List<TaskAlarmTodo> list = new ArrayList<>();
	CalendarRemindAdapter mAdapter;
	@BindView(R.id.rv_todo_list)
	RecyclerView recyclerView;
	/**
	 * Read from the "dataRecord" extra in onCreate and then changed in place by the row handlers
	 * before each save; it must not be null, since initView and showRecordList read it without a
	 * check.
	 */
	public DataRecord dataRecord = null;

	/**
	 * Remark row (type 12), kept so onMessageEvent can update its text; it stays null when the
	 * stored order has no 12.
	 */
	CalendarRecordCommItem statusItemTips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_calendar_record_more);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		dataRecord = (DataRecord) getIntent().getSerializableExtra("dataRecord");
		// initRecyclerView must come before showRecordList, because showRecordList ends in
		// initTaskAlarmData, which calls notifyDataSetChanged on mAdapter.
		initView();
		initRecyclerView();
		showRecordList();
		bindEventListener();
	}

	private void initView() {
		tvTitleText.setText("记录更多");
		//只有当记录的日期为当天时才可以添加提醒
		llPlan.setVisibility(View.GONE);
		String recordDate = dataRecord.getRecordDate();
		if (!TextUtils.isEmpty(recordDate)){
			Date date = TimeUtil.getDateFromString(recordDate);
			if (TimeUtil.isToday(date)){
				llPlan.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	private void initRecyclerView() {
		LinearLayoutManager llm = new LinearLayoutManager(activity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		llm.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(llm);
		recyclerView.addItemDecoration(new DividerItemDecoration(activity,
				DividerItemDecoration.VERTICAL));
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);

		mAdapter = new CalendarRemindAdapter(activity, list);

		recyclerView.setAdapter(mAdapter);

		// The position indexes list directly. The reminder is deleted from the table, its alarm is
		// cancelled, and only then is it dropped from the list and the view refreshed.
		mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				//删除提醒
				TaskAlarmTodo taskRemindTodo = list.get(postion);
				//删除数据库
				TaskRemindTodoDao.delete(taskRemindTodo);
				//取消通知
				CommonUtils.cancleAlarm(activity, taskRemindTodo);
				list.remove(postion);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void bindEventListener() {
		llPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog gets the current record. Its callback returns content, date string
				// and hour, which become an enabled (isOpen 1) reminder. That reminder is saved,
				// scheduled and appended to the list, in that order.
				PlanDialogFragment planDialogFragment = PlanDialogFragment.getInstance(dataRecord);
				planDialogFragment.setCallBack(new PlanDialogFragment.CallBack() {
					@Override
					public void getChoiced(String content,String recordDate, String sHour) {
						//保存数据库，然后启动通知提醒
						TaskAlarmTodo taskAlarmTodo = new TaskAlarmTodo();
						taskAlarmTodo.setHourTime(sHour);
						taskAlarmTodo.setIsOpen(1);
						Date date = TimeUtil.getDateFromString(recordDate);
						taskAlarmTodo.setDate(date);
						taskAlarmTodo.setRecordDate(recordDate);
						taskAlarmTodo.setNotifyContent(content);
						//保存数据库
						TaskRemindTodoDao.save(taskAlarmTodo);
						//启动通知
						CommonUtils.startAlarm(activity,taskAlarmTodo);
						//更新列表
						list.add(taskAlarmTodo);
						mAdapter.notifyDataSetChanged();
					}
				});
				planDialogFragment.show(activity.getFragmentManager(),"dialogfragmenttest");
			}
		});
	}

	private void showRecordList(){

		// Clears earlier rows so that a repeated call rebuilds the block instead of appending a
		// second copy.
		if (llDataRecord != null){
			llDataRecord.removeAllViews();
		}
		CalendarMentrualDetail calendarMentrualDetail = new CalendarMentrualDetail(activity);
        boolean whetherAuntlsCome = dataRecord.isWhetherAuntlsCome();

		// The menstrual detail view is placed above every other row, but only when
		// isWhetherAuntlsCome is true; otherwise it is built and then left unused.
		if (whetherAuntlsCome){
			llDataRecord.addView(calendarMentrualDetail);
            calendarMentrualDetail.initStatus(dataRecord);
		}
        initRecordStatusItem();
		initTaskAlarmData();
	}

	/**
	 * 按保存的顺序添加记录项，类型取绝对值
	 */
	private void initRecordStatusItem(){

		// The comma-separated order falls back to the given default when nothing is stored.
		// Entries are turned into row types in sequence. For example "-5" becomes 5 through
		// Math.abs, so the sign never hides a row here, and an empty entry such as the middle of
		// "1,,2" is skipped. A non-numeric entry makes Integer.valueOf throw
		// NumberFormatException.
		String datas = App.getSharedPreferencesUtil().getValue("selected_calendar_status_item_v3",
				"1,2,3,4,-5,6,7,-8,9,10,11,-12");

		String[] strings = datas.split(",");
		for (int i = 0,len =strings.length;i<len;++i){

			if (!TextUtils.isEmpty(strings[i])){

				int type = Integer.valueOf(strings[i]);
				type = Math.abs(type);
				addStatusItem(type);
			}
		}
	}

	/**
	 * Adds one row for the given type and wires its handler; any type outside 1 to 12 adds
	 * nothing. Types 2 and 12 only open another screen, and type 10 gets no listener, so here it
	 * only displays.
	 */
	private void addStatusItem(final int type){

        if (type == 1){
			final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
			statusItem.setData(type, R.mipmap.calendar_temperature, "基础体温", true,dataRecord);
			statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
				@Override
				public void selecteIsRecordListener(boolean isRecord) {
					TemperatureDialogFragment temperatureDialogFragment = TemperatureDialogFragment.getInstance(dataRecord);
					temperatureDialogFragment.setCallBack(new TemperatureDialogFragment.CallBack() {
						@Override
						public void getChoiced(String str) {

							// Float.parseFloat throws on text that is not a number, so the dialog
							// must return a numeric string. setData is called again afterwards so
							// the row shows the new value.
							dataRecord.setBbt(Float.parseFloat(str));
							dataRecord.setUploadState(0);

							//保存数据库
							GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);

							statusItem.setData(type, R.mipmap.calendar_temperature, "基础体温", true,dataRecord);
							EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_bbt));
						}
					});

					temperatureDialogFragment.show(activity.getFragmentManager(),"dialogfragmenttest");
				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 2){
			final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
			statusItem.setData(type, R.mipmap.calendar_ovulate, "排卵试纸", true,dataRecord);
			statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
				@Override
				public void selecteIsRecordListener(boolean isRecord) {

					MobclickAgent.onEvent(activity, "Calendar_Oviposit_test_paper");
					TestPagerRecordActivity.jumptoTestPagerRecordActivity(activity);
				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 3){
			final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
			statusItem.setData(type,dataRecord, new CalendarRecordLove.onSelectListener() {
				@Override
				public void onSelect(String select, int value) {

					// Value-picker rows (types 3, 5, 6, 9, 11) store the picked int in their own
					// field, then redraw with postInvalidate before saving.
					dataRecord.setEarlyPregant(value);
					dataRecord.setUploadState(0);
					statusItem.postInvalidate();

					//保存数据库
					GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
					EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_earlyPregant));
				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 4){

			final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
			statusItem.setData(type, R.mipmap.folate, "吃叶酸", false,dataRecord);
			statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
				@Override
				public void selecteIsRecordListener(boolean isRecord) {

					// Acts as a toggle. If the row is recorded (true), the switch is turned off
					// and folicacid is set to 0; if not, the switch is turned on and folicacid is
					// set to 1.
					statusItem.setSwitch(!isRecord);

					dataRecord.setFolicacid(isRecord?0:1);
					dataRecord.setUploadState(0);

					//保存数据库
					GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);

					EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_folicacid));

				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 5){
			final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
			statusItem.setData(type,dataRecord, new CalendarRecordLove.onSelectListener() {
				@Override
				public void onSelect(String select, int value) {

					dataRecord.setWhetherLove(value);
					dataRecord.setUploadState(0);
					statusItem.postInvalidate();

					//保存数据库
					GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
					EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_whetherLove));
				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 6){
			final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
			statusItem.setData(type,dataRecord, new CalendarRecordLove.onSelectListener() {
				@Override
				public void onSelect(String select, int value) {
					dataRecord.setMedicine(value);
					dataRecord.setUploadState(0);
					statusItem.postInvalidate();

					//保存数据库
					GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
					EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_medicine));
				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 7){

			final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
			statusItem.setData(type, R.mipmap.heavy, "体重", true,dataRecord);
			statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
				@Override
				public void selecteIsRecordListener(boolean isRecord) {

					MobclickAgent.onEvent(activity, "Record_Weight");
					WeightDialogFragment weightDialogFragment = WeightDialogFragment.getInstance(dataRecord);
					weightDialogFragment.setCallBack(new WeightDialogFragment.CallBack() {
						@Override
						public void getChoiced(String str) {

							// Same flow as the type 1 temperature row: parse, save, then set the
							// row data again to refresh the label.
							dataRecord.setWeight(Float.parseFloat(str));
							dataRecord.setUploadState(0);

							//保存数据库
							GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);

							statusItem.setData(type, R.mipmap.heavy, "体重", true,dataRecord);
							EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_weight));
						}
					});

					weightDialogFragment.show(activity.getFragmentManager(),"dialogfragmenttest");
				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 8){

			final CalendarRecordCommItem statusItem = new CalendarRecordCommItem(activity);
			statusItem.setData(type, R.mipmap.icon_phy, "身体症状", true,dataRecord);
			statusItem.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
				@Override
				public void selecteIsRecordListener(boolean isRecord) {

					SymptomDialogFragment symptomDialogFragment = SymptomDialogFragment.getInstance(dataRecord);
					symptomDialogFragment.setCallBack(new SymptomDialogFragment.CallBack() {
						@Override
						public void getChoiced(String str) {

							dataRecord.setSymptom(str);
							dataRecord.setUploadState(0);

							//保存数据库
							GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);

							// The row text is replaced only when CommonUtils.getSymptom returns
							// non-empty text, although the symptom string is saved either way.
							String manyTags = CommonUtils.getSymptom(str);
							if (!TextUtils.isEmpty(manyTags)) {
								statusItem.setTvValue(manyTags);
							}
                            EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_symptom));

						}
					});
					symptomDialogFragment.show(activity.getFragmentManager(),"dialogfragmenttest");

				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 9){
			final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
			statusItem.setData(type,dataRecord, new CalendarRecordLove.onSelectListener() {
				@Override
				public void onSelect(String select, int value) {
					dataRecord.setMood(value);
					dataRecord.setUploadState(0);
					statusItem.postInvalidate();

					//保存数据库
					GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);

					EventBus.getDefault().post(new EventBusMessage(MyConstants.EVENTBUS_mod));
				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 10){

			CalendarRecordLove statusItem = new CalendarRecordLove(activity);
			statusItem.setData(type,dataRecord, null);
			llDataRecord.addView(statusItem);

        }else if (type == 11){
			final CalendarRecordLove statusItem = new CalendarRecordLove(activity);
			statusItem.setData(type,dataRecord, new CalendarRecordLove.onSelectListener() {
				@Override
				public void onSelect(String select, int value) {

					dataRecord.setSleep(value);
					dataRecord.setUploadState(0);
					statusItem.postInvalidate();

					//保存数据库
					GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
				}
			});
			llDataRecord.addView(statusItem);

        }else if (type == 12){
			// Assigned to the field instead of a local, so the remark text posted back later can
			// reach this row.
			statusItemTips = new CalendarRecordCommItem(activity);
			statusItemTips.setData(type, R.mipmap.remark, "备注", false,dataRecord);
			statusItemTips.setSelectIsRecordListener(new CalendarRecordCommItem.SelectIsRecordListener() {
				@Override
				public void selecteIsRecordListener(boolean isRecord) {
					// The remark is saved on the remark screen; this row changes only when the
					// EVENTBUS_tips event comes back.
					CalendarRemarkActivity.jumptoRemarkActivity(activity, dataRecord);
				}
			});
			llDataRecord.addView(statusItemTips);
        }

	}

	private void initTaskAlarmData(){
		// Reminders are looked up by the record's date string. The list is cleared before loading,
		// so a reload replaces the old entries; with no results the list stays empty.
		String dateString = dataRecord.getRecordDate();
		List<TaskAlarmTodo> taskAlarmTodos = TaskRemindTodoDao.findByDate(dateString);
		if (list != null){
			list.clear();
		}
		if (taskAlarmTodos != null && taskAlarmTodos.size() > 0){
			list.addAll(taskAlarmTodos);
			// Called only when something was loaded; a clear with no results does not notify the
			// adapter.
			mAdapter.notifyDataSetChanged();
		}
	}

	public static void jumptoRecordMoreActivity(Context context, DataRecord dataRecord){
		Intent intent = new Intent(context, CalendarRecordMoreActivity.class);
		// The record goes in as a Serializable extra under "dataRecord", the key onCreate reads
		// back with getSerializableExtra.
		intent.putExtra("dataRecord", dataRecord);
		context.startActivity(intent);
	}

	@Subscribe
	public void onMessageEvent(EventBusMessage eventBusMessage) {
		// Only EVENTBUS_tips is handled, and its obj must be a String. The text goes both to the
		// remark row and into dataRecord, so later saves from this screen keep the new remark. If
		// the remark row was never built, the event is ignored.
		switch (eventBusMessage.code) {
			case MyConstants.EVENTBUS_tips:
				String tips = (String) eventBusMessage.obj;
				if (statusItemTips != null){
					statusItemTips.setTvValue(tips);
					dataRecord.setTips(tips);
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, EventBus would keep a reference to the destroyed activity and keep
		// delivering events to it.
		EventBus.getDefault().unregister(this);
	}
}
