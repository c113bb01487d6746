/*
 * Stores reminder records in the app's xUtils database and turns them into scheduled alarms.
 * initDefaultAlarmData seeds five records, and alarmList, getCurrentItem and update read or
 * rewrite them. Reminders with ids 2, 3, 5 and 13 get their fire dates from per-day cycle
 * forecasts. setAllAlarms takes those forecasts from the caller, while setAlarm builds 31 days of
 * them on a worker thread and hands them to an Activity's UI thread. Every other reminder goes
 * straight to CommonUtils.startAlarm. Each date calculator reads only the first forecast entry,
 * schedules one alarm per repeat day, then saves the record.
 */
package com.quateren.meiyun.db;

import android.app.Activity;
import android.content.Context;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.TaskAlarm;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.newmain.WebViewActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class TaskRemindDao {

	public static final String TAG = TaskRemindDao.class.getSimpleName()
			+ "-->";

	/**
	 * 初始化默认表
	 */
	public static List<TaskAlarm> initDefaultAlarmData() {
		List<TaskAlarm> taskAlarms = new ArrayList<TaskAlarm>();
		taskAlarms.add(new TaskAlarm(2, "8:30", 0, 3, 0, 0, "经期提醒",
				"别忘了记录你的经期哦",
				"不但能预报姨妈，还能提理您及时记录姨妈", 0));
		taskAlarms.add(new TaskAlarm(6, "7:45", 0, 0, 0, 0, "记体重",
				"保持体重健康可提高受孕机会，别忘了记体重哦", "体重不足或肥胖的女性会出现排卵问题，保持体重健康来提高受孕机会",
				0));
		taskAlarms.add(new TaskAlarm(7, "8:00", 1, 0, 0, 0, "运动",
				"经常运动，对女性健康很有帮助", "最适合备孕女性的五大运动：散步、慢跑或快走、瑜伽、游泳、普拉提",
				482));
		taskAlarms.add(new TaskAlarm(13, "7:30", 0, 4, 0, 0, "乳房自检",
				"今天该进行每月一次乳房自检了", "建议成年女性每月进行一次自我检查，在月经后7至10天进行自我视查和触诊", 0));
		taskAlarms.add(new TaskAlarm(14, "13:00", 0, 0, 0, 0, "妇科检查",
				"关爱自我，一年最少进行一次全面妇科检查哦",
				"含内诊、B超检查、阴道分泌物检查、宫颈检查等", 0));
		// If saveAll fails the error is only printed and the list is still returned, so callers
		// get the defaults in memory even when nothing was stored.
		try {
			GlobalManager.getManager().getFinalDb().saveAll(taskAlarms);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return taskAlarms;
	}

	public static List<TaskAlarm> alarmList() {
		// Stays null when the query throws, so callers must check for null.
		List<TaskAlarm> list = null;
		try {
			list = GlobalManager.getManager().getFinalDb()
					.findAll(TaskAlarm.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询ID对应的数据库中的数据
	 * 
	 * @param id
	 *            数据库中的id
	 * @return 每个提醒
	 */
	public static TaskAlarm getCurrentItem(Object id) {
		TaskAlarm taskAlarm = null;
		try {
			taskAlarm = GlobalManager.getManager().getFinalDb()
					.findById(TaskAlarm.class, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskAlarm;

	}

	/**
	 * 更新数据库中传来的按时数据
	 * 
	 * @param taskAlarm
	 */
	public static void update(TaskAlarm taskAlarm) {
		try {
			GlobalManager.getManager().getFinalDb().update(taskAlarm);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void setAllAlarms(Context context,
			List<TaskAlarm> taskAlarms, List<CylinderData> cylinderDatas) {
		MyLog.i("setAllAlarms  start");
		List<CylinderData> laterDatas = null;
		// Uses the second half of the list. For 62 entries, middle is 31 and the view covers
		// indexes 31 to 61. For 63 entries, middle is also 31 and the view holds 32 items. The
		// calculators read only element 0 of this view, which is cylinderDatas[middle]. An empty
		// list gives an empty view, and get(0) throws for any cycle reminder.
		int middle = cylinderDatas.size() / 2;
		laterDatas = cylinderDatas.subList(middle, cylinderDatas.size());
		for (int i = 0; i < taskAlarms.size(); i++) {
			TaskAlarm taskAlarm = taskAlarms.get(i);
			// Only these four ids need forecast-based dates. The switch below repeats the same id
			// check to pick the calculator.
			if (taskAlarm.getId() == 2 || taskAlarm.getId() == 3
					|| taskAlarm.getId() == 5 || taskAlarm.getId() == 13) {
				int id = taskAlarms.get(i).getId();
				switch (id) {
				case 2:
					calculateMenstrualAlarmTime(context, taskAlarm,
							laterDatas);
					break;
				case 3:
					calculateOvulationAlarmTime(context, taskAlarm,
							laterDatas);
					break;
				case 5:
					calculateEatFolicAcidAlarmTime(context, taskAlarm,
							laterDatas);
					// For id 5, the reminder's hour is also kept in preferences under
					// "ovulation_hour_time" once its dates are set.
					App.getSharedPreferencesUtil().setValue(
							"ovulation_hour_time", taskAlarm.getHourTime());
					break;
				case 13:
					calculateBrestCheckAlarmTime(context, taskAlarm,
							laterDatas);
					break;
				}
			} else {
				CommonUtils.startAlarm(context, taskAlarm);
			}
		}
	}

	public static void setAlarm(final Context context, final TaskAlarm taskAlarm) {
		MyLog.i(TAG + taskAlarm.toString());
		final int id = taskAlarm.getId();
		if (taskAlarm.getId() == 2 || taskAlarm.getId() == 3
				|| taskAlarm.getId() == 5 || taskAlarm.getId() == 13) {
			// Filled on the worker thread and read on the UI thread. The runOnUiThread call is the
			// only handoff between them.
			final List<CylinderData> cylinderDatas = new ArrayList<CylinderData>();
			UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
			// With no logged-in user, the device uuid is used as the id for the forecast.
			final String uid = user == null ? GlobalManager.getManager()
					.getDeviceUuid() : user.getUserId();
			new Thread(new Runnable() {
				@Override
				public void run() {
					PreDiction preDiction = GlobalManager.getManager()
							.getUserDataMgr().changeOutPutData(uid);
					cylinderDatas.clear();
					// Cycle length from preferences, 28 when unset, passed to both day-offset
					// getters.
					int day = App.getSharedPreferencesUtil().getValue(
							"mentruation_interval_day", 28);
					int[] conception = preDiction.getForeCastConceptionRates();
					int[] physicalStates = preDiction.getForecastPysicalStates();
					// j runs from 0 to 30 inclusive, which is 31 days, so both forecast arrays
					// need at least 31 entries. j is the day offset from today.
					for (int j = 0; j <= 30; j++) {
						CylinderData mCylinderData = new CylinderData(
								TimeUtil.getAnyDayFromToday(j), conception[j],
								physicalStates[j]);
						mCylinderData.setDayToOvulate(preDiction
								.getDayToOvulate(j, day));
						mCylinderData.setDayMantrual(preDiction
								.getDayToMantrual(j, day));
						cylinderDatas.add(mCylinderData);
					}
					MyLog.i(TAG + taskAlarm.toString());
					// When context is not an Activity, the forecast is built but no alarm is
					// scheduled and nothing is saved.
					if (context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (id) {
								case 2:
									calculateMenstrualAlarmTime(context,
											taskAlarm, cylinderDatas);
									break;
								case 3:
									calculateOvulationAlarmTime(context,
											taskAlarm, cylinderDatas);
									break;
								case 5:
									calculateEatFolicAcidAlarmTime(context,
											taskAlarm, cylinderDatas);
									App.getSharedPreferencesUtil().setValue(
											"ovulation_hour_time",taskAlarm.getHourTime());
									break;
								case 13:
									calculateBrestCheckAlarmTime(context,
											taskAlarm, cylinderDatas);
									break;
								}
							}
						});
					}

				}
			}).start();
		} else {
			CommonUtils.startAlarm(context, taskAlarm);
		}
	}

	/**
	 * Schedules one alarm for each of the days before the predicted period day. With dayMantrual
	 * 10 and days 3, the offsets from today are 9, 8 and 7. The same object is reused for each
	 * alarm, so update saves the last date set, offset 7. When days is 0, no alarm is set but the
	 * record is still saved.
	 */
	private static void calculateMenstrualAlarmTime(Context context,
			TaskAlarm taskAlarm, List<CylinderData> list) {
		int days = taskAlarm.getDays();
		for (int j = 1; j < days + 1; j++) {
			int AlarmDay = list.get(0).dayMantrual - j;
			taskAlarm.setDate(TimeUtil.getAnyDayFromToday(AlarmDay));
			CommonUtils.startAlarm(context, taskAlarm);
		}
		update(taskAlarm);
	}

	/**
	 * Offsets are dayMantrual + 7 + j. With dayMantrual 10 and days 3, this gives 18, 19 and 20
	 * days from today.
	 */
	private static void calculateBrestCheckAlarmTime(Context context,
			TaskAlarm taskAlarm, List<CylinderData> list) {
		int days = taskAlarm.getDays();
		for (int j = 1; j < days + 1; j++) {
			int AlarmDay = list.get(0).dayMantrual + 7 + j;
			taskAlarm.setDate(TimeUtil.getAnyDayFromToday(AlarmDay));
			CommonUtils.startAlarm(context, taskAlarm);
		}
		update(taskAlarm);
	}

	/**
	 * Counts back from the predicted ovulation offset. With dayToOvulate 12 and days 2, alarms
	 * fall at offsets 11 and 10.
	 */
	private static void calculateOvulationAlarmTime(Context context,
			TaskAlarm taskAlarm, List<CylinderData> list) {
		int days = taskAlarm.getDays();
		for (int j = 1; j < days + 1; j++) {
			int AlarmDay = list.get(0).dayToOvulate - j;
			taskAlarm.setDate(TimeUtil.getAnyDayFromToday(AlarmDay));
			CommonUtils.startAlarm(context, taskAlarm);
		}
		update(taskAlarm);
	}

	/**
	 * Starts five days before ovulation and moves forward. With dayToOvulate 12 and days 3, this
	 * gives offsets 8, 9 and 10.
	 */
	private static void calculateEatFolicAcidAlarmTime(Context context,
			TaskAlarm taskAlarm, List<CylinderData> list) {
		int days = taskAlarm.getDays();
		for (int j = 1; j < days + 1; j++) {
			int AlarmDay = list.get(0).dayToOvulate - 5 + j;
			taskAlarm.setDate(TimeUtil.getAnyDayFromToday(AlarmDay));
			CommonUtils.startAlarm(context, taskAlarm);
		}
		update(taskAlarm);
	}

	/**
	 * pos is used as the record id. The article page opens only when the record has a nonzero
	 * article id, and the URL is the knowledge-article base plus that id. A missing record gives
	 * null, and the getter call then throws outside the DbException catch.
	 */
	public static void showRemindWebDetail(Context context, int pos) {
		try {
			TaskAlarm taskAlarm = GlobalManager.getManager().getFinalDb()
					.findById(TaskAlarm.class, pos);
			long article_id = taskAlarm.getArticle_id();
			if (article_id != 0) {
				String url = IRequestClient.URLConstants.KNOWLEDGE_ARTICLE_URL + article_id;
				WebViewActivity.jumptoWebViewActivity(context,
						taskAlarm.getName(), url);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
