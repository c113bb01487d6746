/*
 * Stores and reads per-day DataRecord rows in a local SQLite table through the xUtils DbUtils
 * instance held by GlobalManager, keyed by a userid plus a recordDate string. Most lookups catch
 * DbException and return null, false or zero-filled arrays instead of failing. getDataRecordByDate
 * drives the day-by-day walks in recordDays, combineSalivaRes and the period-marking logic.
 * markAuntDay, with needCombine, isAuntComeCurrent and setAuntDay, rewrites the whetherAuntlsCome
 * flag across runs of days using the period length and interval read from shared preferences.
 * toJSONObject and jsonToDataRecord convert records to and from JSON, while syncData,
 * upDateLocalData and updateDataRecordId set uploadState and move rows between the device uuid and
 * the user id.
 */
package com.quateren.meiyun.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 数据表操作类
 * 
 */
public class DataRecordDao {
	/**
	 * Number of day slots combineBBT and combineSalivaRes fill, one per day counted back from
	 * their start.
	 */
	private static final int MAX_LENGTH = 100;

	/**
	 * Uses the logged-in user's id, or the device uuid when no UserInfoBean is held, and returns
	 * that owner's row for today. When there is no row it returns a new unsaved DataRecord, so
	 * callers must save it to keep any edits.
	 */
	public static DataRecord getTodayRecord() {
		UserInfoBean info = GlobalManager.getManager().getUserInfoBean();
		String userid;
		if (info == null) {
			userid = GlobalManager.getManager().getDeviceUuid();
		} else {
			userid = info.getUserId();
		}
		DataRecord data = getDataRecordByDate(userid, TimeUtil.getTodayStr());
		if (data == null) {
			data = new DataRecord(userid, TimeUtil.getTodayStr());
		}
		return data;
	}

	/*
	 * 处理体温显示 日历上的数字显示需要处理
	 * 
	 * 1.是否有效 2.哪天有效
	 */
	public static float[] getBBTS(int length, List<DataRecord> allDatas,
			boolean isNeedTrick) {
		// Slot i holds the temperature of the record i days before today, and days with no record
		// stay 0. Absolute values are used, so a stored negative reading shows as positive. A
		// reading becomes 0 when the day is marked cold or late sleep, or lies outside 36.0 to
		// 37.5, unless isNeedTrick is set, which keeps it. Example: 38.2 two days ago gives slot 2
		// = 0 without the flag and 38.2 with it.
		float[] allTempVals = new float[length];
		if (allDatas == null || allDatas.size() == 0) {
			return allTempVals;
		}
		Date today = TimeUtil.getToday();
		for (int i = 0; i < allDatas.size(); i++) {
			DataRecord data = allDatas.get(i);
			float temptVal = Math.abs(data.getBbt());
			// A record dated after today gets a negative index and is skipped.
			int index = TimeUtil.daysBetween(new Date(data.getRecordTime()),
					today);
			if (index < 0 || index > allTempVals.length - 1) {
				// Breaking here instead of skipping assumes the list runs newest first, as
				// getAllDataRecords orders it by recordTime descending, so every later entry would
				// be older still.
				if (index >= allTempVals.length) {
					break;
				}
				continue;
			}
			if (data.getWhetherCold() == 1 || data.getWhetherSleepLate() == 1) {
				temptVal = isNeedTrick ? temptVal : 0;
				allTempVals[index] = temptVal;
			} else {
				if (temptVal < 36.0f || temptVal > 37.5f) {
					temptVal = isNeedTrick ? temptVal : 0;
				}
				allTempVals[index] = temptVal;
			}

		}
		return allTempVals;
	}

	/*
	 * 累积推算测算
	 */
	public static int recordDays(String userInfoId, Date parse) {
		// Counts consecutive days with a nonzero bbt, walking backwards. If parse has a reading,
		// parse is counted: readings on parse, parse-1 and parse-2 but none on parse-3 return 3.
		// Otherwise the walk starts from the day TimeUtil.getOneDay(-1) gives and ignores parse:
		// readings on that day and the day before return 2. A missing row ends the run just as a
		// zero reading does.
		DataRecord data = getDataRecordByDate(userInfoId,
				TimeUtil.getDateString(parse));
		boolean isGetOneDay = false;
		if (data != null && data.getBbt() != 0) {
			isGetOneDay = true;
		}
		if (isGetOneDay) {
			int index = 0;
			while (data != null && data.getBbt() != 0) {
				index = index + 1;
				String day = TimeUtil.getOneDay(-index, parse);
				data = getDataRecordByDate(userInfoId, day);
			}
			return index;
		} else {
			int index = 0;
			String nearCycleKey = TimeUtil.getOneDay(-1);
			data = getDataRecordByDate(userInfoId, nearCycleKey);
			while (data != null && data.getBbt() != 0) {
				index = index + 1;
				String day = TimeUtil.getOneDay(-index, nearCycleKey);
				data = getDataRecordByDate(userInfoId, day);
			}
			return index;
		}
	}

	public static float[] combineSalivaRes(String userInfoId, String mentrualStartKey) {
		// Slot i holds the saliva resistance of the day i days before mentrualStartKey. It is 0
		// when that day has no row or is marked cold or late sleep. This costs one query per slot,
		// 100 in all.
		float[] allSalivaRes = new float[MAX_LENGTH];
		for (int i = 0; i < MAX_LENGTH; i++) {
			String day = TimeUtil.getOneDay(-i, mentrualStartKey);
			DataRecord data = getDataRecordByDate(userInfoId, day);
			if (data == null) {
				allSalivaRes[i] = 0;
			} else {
				if (data.getWhetherCold() == 1 || data.getWhetherSleepLate() == 1) {
					allSalivaRes[i] = 0;
				} else {
					allSalivaRes[i] = data.getResistanceSaliva();
				}
			}
		}
		return allSalivaRes;
	}

	public static DataRecord getDataRecordByDate(String mUserInfoId, String startDay) {
		// Matches the recordDate string exactly, so callers must pass the same date format the
		// rows were saved with. A null id, no match or a DbException all return null.
		if (mUserInfoId == null) {
			return null;
		}
		DataRecord record = null;
		try {
			Selector selector = Selector.from(DataRecord.class)
					.where("userid", "=", mUserInfoId).and(WhereBuilder.b("recordDate", "=", startDay));
			record = GlobalManager.getManager().getFinalDb().findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return record;

	}

	/*
	 * 获取到所有姨妈日
	 */
	public static List<String> allAuntDays(String mUserInfoId) {
		// Returns the recordDate of every row for the user with whetherAuntlsCome set. It returns
		// null, not an empty list, when there are none or the query fails, and hasAuntDayBefore
		// checks for that.
		List<DataRecord> datas = null;
		try {
			datas = GlobalManager
					.getManager()
					.getFinalDb()
					.findAll(Selector.from(DataRecord.class)
							.where("userid", "=", mUserInfoId)
							.and(WhereBuilder.b("whetherAuntlsCome", "=", 1)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (datas != null && datas.size() > 0) {
			List<String> mentrualDays = new ArrayList<String>();
			for (DataRecord d : datas) {
				mentrualDays.add(d.getRecordDate());
			}
			return mentrualDays;
		}
		return null;
	}

	/*
	 * 把设备uuid下的记录改为该用户的id
	 */
	public static void updateDataRecordId(UserInfoBean info) {
		// Moves rows stored under the device uuid to the given user, saving each one in turn; info
		// is only used when such rows exist. A DbException stops the loop, leaving earlier rows
		// under the new id and the rest under the uuid. upDateLocalData moves rows the other way.
		try {
			List<DataRecord> datas = GlobalManager
					.getManager()
					.getFinalDb()
					.findAll(
							Selector.from(DataRecord.class).where(
									"userid",
									"=",
									GlobalManager.getManager()
											.getDeviceUuid()));
			if (datas != null && datas.size() > 0) {
				for (int i = 0; i < datas.size(); i++) {
					DataRecord d = datas.get(i);
					d.setUserid(info.getUserId());
					GlobalManager.getManager().getFinalDb().saveOrUpdate(d);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public static void saveOrUpdate(DataRecord data) {
		try {
			GlobalManager.getManager().getFinalDb().saveOrUpdate(data);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/*
	 * 删除本地表所有纪录
	 */
	public static void deleteAllDate() {
		try {
			GlobalManager.getManager().getFinalDb().delete(DataRecord.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 保存体温状态
	 */
	public static int updateDateRecord(DataRecord mNewDataRecord,
			boolean isfilterTemp) {
		// Writes one day's record keyed by userid and recordDate. It returns 0 after updating an
		// existing row, 1 after inserting, 2 for a null argument and 3 after a DbException.
		if (mNewDataRecord == null) {
			return 2;
		}
		int updateState = 0; // 0更新, 1插入, 2对象为空, 3异常

		try {
			// 查找userId和Date都符合条件的对象
			Selector all = Selector
					.from(DataRecord.class)
					.where("userid", "=", mNewDataRecord.getUserid())
					.and(WhereBuilder.b("recordDate", "=",
							mNewDataRecord.getRecordDate()));
			List<DataRecord> dataRecords = GlobalManager.getManager().getFinalDb().findAll(all);
			if (dataRecords != null && dataRecords.size() > 0) {
				// With exactly one match, the loaded row is changed in place and then updated. Any
				// field not copied below, including userid and recordDate, keeps its stored value.
				if (dataRecords.size() == 1) {
					DataRecord dataRecord = dataRecords.get(0);
					if (dataRecord != null) { // 修改记录

						dataRecord.setWhetherAuntlsCome(mNewDataRecord
								.isWhetherAuntlsCome());

						String strDate = mNewDataRecord.getRecordDate();
						// 存入日期时 格式化时间
						if (!TextUtils.isEmpty(strDate)) {
							dataRecord.setRecordTime(TimeUtil
									.getDateFromString(strDate).getTime());
						}

						dataRecord
								.setMenstrualCycle(mNewDataRecord
										.getMenstrualCycle());
						dataRecord.setAuntGoTime(mNewDataRecord
								.getAuntGoTime());
						dataRecord.setAuntStartTime(mNewDataRecord
								.getAuntStartTime());

						// 体温有效且有变化时才更新
						if (Math.abs(mNewDataRecord.getBbt()) > 0.01
								&& dataRecord.getBbt() != mNewDataRecord.getBbt()) {
							dataRecord.setBbt(mNewDataRecord.getBbt());
						}
						// isfilterTemp is applied after that check and sets the reading to 0
						// whatever was kept.
						if (isfilterTemp) {
							dataRecord.setBbt(0);
						}
						dataRecord.setBleedingAmount(mNewDataRecord
								.getBleedingAmount());
						dataRecord.setVersion(mNewDataRecord.getVersion());
						// 白带情况
						dataRecord
								.setLeucorrheaSituation(mNewDataRecord
										.getLeucorrheaSituation());
						dataRecord.setWhetherAuntlsCome(mNewDataRecord
								.isWhetherAuntlsCome());

						dataRecord.setWhetherCold(mNewDataRecord
								.getWhetherCold());
						dataRecord.setWhetherleucorrhea(mNewDataRecord
								.getWhetherleucorrhea());
						dataRecord.setWhetherLove(mNewDataRecord
								.getWhetherLove());
						dataRecord.setWhetherSleepLate(mNewDataRecord
								.getWhetherSleepLate());
						dataRecord
								.setResistanceSaliva(mNewDataRecord
										.getResistanceSaliva());

						// 排卵时间
						dataRecord.setOvulationTime(mNewDataRecord
								.getOvulationTime());
						// 饮酒量
						dataRecord.setDrunk(mNewDataRecord.getDrunk());

						// 情绪
						dataRecord.setMood(mNewDataRecord.getMood());
						// 症状
						dataRecord.setSymptom(mNewDataRecord.getSymptom());
						// 运动方式
						dataRecord.setSports(mNewDataRecord.getSports());
						// 是否怀孕
						dataRecord.setIsPregnant(mNewDataRecord
								.getIsPregnant());
						// 是否排卵
						dataRecord.setWhetherovulation(mNewDataRecord
								.getWhetherovulation());
						// 早孕试纸
						dataRecord.setEarlyPregant(mNewDataRecord
								.getEarlyPregant());
						// 经血颜色
						dataRecord.setBleedColor(mNewDataRecord
								.getBleedColor());
						// 备注
						dataRecord.setAuntblood(mNewDataRecord.getAuntblood());

						// 情绪
						dataRecord.setMood(mNewDataRecord.getMood());
						// 症状
						dataRecord.setSymptom(mNewDataRecord.getSymptom());
						// 睡眠
						dataRecord.setSleep(mNewDataRecord.getSleep());
						// 贴士
						dataRecord.setTips(mNewDataRecord.getTips());

						dataRecord.setMedicine(mNewDataRecord.getMedicine());

						// 体重
						dataRecord.setWeight(mNewDataRecord.getWeight());

						//叶酸
						dataRecord.setFolicacid(mNewDataRecord.getFolicacid());

						//同步标识
						dataRecord.setUploadState(mNewDataRecord.getUploadState());

						//腹部隆起
						dataRecord.setWhetherBelly(mNewDataRecord.getWhetherBelly());
						//是否痛经
						dataRecord.setWhetherDysmenorrhea(mNewDataRecord.getWhetherDysmenorrhea());

						GlobalManager.getManager().getFinalDb().update(dataRecord);

					} else { // 插入记录
						GlobalManager.getManager().getFinalDb().save(mNewDataRecord);
						
						updateState = 1;
					}
				} else {
					// 查找出多余的记录 删除，防止查询失败
					GlobalManager.getManager().getFinalDb().deleteAll(dataRecords);
					// 插入记录
					GlobalManager.getManager().getFinalDb().save(mNewDataRecord);
					updateState = 1;
				}
			} else { // 插入记录
				GlobalManager.getManager().getFinalDb().save(mNewDataRecord);
				updateState = 1;
			}
		} catch (DbException e) {
			MyLog.i("error " + e);
			e.printStackTrace();
			updateState = 3;
		}
		return updateState;
	}

	public static JSONObject toJSONObject(DataRecord mCurDataRecord)
			throws JSONException {
		// Writes the record under JSON keys that jsonToDataRecord must read back. Several keys
		// differ from the field names: whetherDysmenorrhea is dysmenorrhea, whetherBelly is bulge,
		// folicacid is folate, bleedColor is bloodcolor, earlyPregant is plsz and sports is sport.
		// The boolean whetherAuntlsCome is written as 1 or 0. Fields such as resistanceSaliva,
		// ovulationTime and uploadState are not written.
		JSONObject joDateilInfo = new JSONObject();
		joDateilInfo.put("userid", mCurDataRecord.getUserid()); // 用户id
		String strTime = mCurDataRecord.getRecordDate(); // 时间：yyyy-MM-dd格式
		strTime = TimeUtil.format(strTime);
		joDateilInfo.put("recordDate", strTime);
		// 体温
		joDateilInfo.put("bbt", mCurDataRecord.getBbt());
		// 姨妈日
		joDateilInfo.put("whetherAuntlsCome",
				mCurDataRecord.isWhetherAuntlsCome() ? 1 : 0);
		// 熬夜
		joDateilInfo.put("whetherSleepLate",
				mCurDataRecord.getWhetherSleepLate());
		// 感冒
		joDateilInfo.put("whetherCold", mCurDataRecord.getWhetherCold());
		// 性生活
		joDateilInfo.put("whetherLove", mCurDataRecord.getWhetherLove());
		// 白带分泌物状况
		joDateilInfo.put("leucorrheaSituation",
				mCurDataRecord.getLeucorrheaSituation());
		// 出血量
		joDateilInfo.put("bleedingAmount", mCurDataRecord.getBleedingAmount());
		// 体重
		joDateilInfo.put("weight", mCurDataRecord.getWeight());
		// 版本号
		joDateilInfo.put("version", mCurDataRecord.getVersion());
		// 喝酒
		joDateilInfo.put("drunk", mCurDataRecord.getDrunk());
		// 痛经
		joDateilInfo.put("dysmenorrhea", mCurDataRecord.getWhetherDysmenorrhea());
		// 腹部隆起
		joDateilInfo.put("bulge", mCurDataRecord.getWhetherBelly());
		// 叶酸
		joDateilInfo.put("folate", mCurDataRecord.getFolicacid());

		// 经血颜色
		joDateilInfo.put("bloodcolor", mCurDataRecord.getBleedColor());

		// 经血备注
		joDateilInfo.put("auntblood", mCurDataRecord.getAuntblood());

		// 是否排卵
		joDateilInfo.put("whetherovulation",
				mCurDataRecord.getWhetherovulation());

		// 早孕试纸
		joDateilInfo.put("plsz", mCurDataRecord.getEarlyPregant());

		// 运动
		joDateilInfo.put("sport", mCurDataRecord.getSports());
		// 症状
		joDateilInfo.put("symptom", mCurDataRecord.getSymptom());
		// 心情
		joDateilInfo.put("mood", mCurDataRecord.getMood());
		// 睡眠
		joDateilInfo.put("sleep", mCurDataRecord.getSleep());
		// TIPS
		joDateilInfo.put("tips", mCurDataRecord.getTips());
		// 避孕药
		joDateilInfo.put("medicine", mCurDataRecord.getMedicine());

		return joDateilInfo;
	}

	public static DataRecord jsonToDataRecord(JSONObject jsonObject) {
		// Reverses toJSONObject. A key missing from the JSON leaves the opt default of 0 or an
		// empty string, and fields the JSON never carries keep DataRecord's own defaults.
		DataRecord mCurDataRecord = new DataRecord();
		mCurDataRecord.setUserid(jsonObject.optString("userid")); // 用户id
		String strTime = jsonObject.optString("recordDate");

		// recordTime is set only when a recordDate is present, after the string passes through
		// TimeUtil.formatDate; otherwise it keeps its default.
		if (!TextUtils.isEmpty(strTime)) {
			strTime = TimeUtil.formatDate(strTime);
			mCurDataRecord.setRecordDate(strTime);
			mCurDataRecord.setRecordTime(TimeUtil.getDateFromString(strTime)
					.getTime());
		}
		mCurDataRecord.setLeucorrheaSituation(jsonObject
				.optInt("leucorrheaSituation"));
		// Only the value 1 marks a period day; any other number, or a missing key, gives false.
		int flag = jsonObject.optInt("whetherAuntlsCome");
		// 姨妈日
		mCurDataRecord.setWhetherAuntlsCome(flag == 1 ? true : false);
		// 感冒
		mCurDataRecord.setWhetherCold(jsonObject.optInt("whetherCold"));
		// 性生活
		mCurDataRecord.setWhetherLove(jsonObject.optInt("whetherLove"));
		// 熬夜
		mCurDataRecord
				.setWhetherSleepLate(jsonObject.optInt("whetherSleepLate"));
		// A missing bbt or weight becomes 0, as optInt and optString give 0 and "".
		Double bbt = jsonObject.optDouble("bbt", 0);
		mCurDataRecord.setBbt(bbt.floatValue()); // 体温 格式为32.00

		Double weight = jsonObject.optDouble("weight", 0);
		mCurDataRecord.setWeight(weight.floatValue()); // 体重

		mCurDataRecord.setBleedingAmount(jsonObject.optInt("bleedingAmount"));
		mCurDataRecord.setVersion(jsonObject.optInt("version"));

		mCurDataRecord.setDrunk(jsonObject.optInt("drunk"));

		mCurDataRecord.setWhetherBelly(jsonObject.optInt("bulge"));
		mCurDataRecord.setWhetherDysmenorrhea(jsonObject.optInt("dysmenorrhea"));
		mCurDataRecord.setFolicacid(jsonObject.optInt("folate"));

		mCurDataRecord.setSports(jsonObject.optString("sport"));

		mCurDataRecord.setWhetherovulation(jsonObject.optInt("whetherovulation"));
		mCurDataRecord.setEarlyPregant(jsonObject.optInt("plsz"));

		mCurDataRecord.setBleedColor(jsonObject.optInt("bloodcolor"));
		mCurDataRecord.setAuntblood(jsonObject.optString("auntblood"));

		mCurDataRecord.setSymptom(jsonObject.optString("symptom"));
		mCurDataRecord.setMood(jsonObject.optInt("mood"));
		mCurDataRecord.setSleep(jsonObject.optInt("sleep"));
		mCurDataRecord.setMedicine(jsonObject.optInt("medicine"));
		mCurDataRecord.setTips(jsonObject.optString("tips"));
		return mCurDataRecord;

	}

	public static void updateRecordTime(DbUtils DB) {
		List<DataRecord> list = null;
		try {
			// Rewrites every row. It loads all rows, collapses entries that DataRecord's equals
			// and hashCode treat as equal, deletes what remains, then saves each again with
			// recordTime recomputed from recordDate. If loading fails, the table is left
			// untouched.
			list = DB.findAll(DataRecord.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (list != null && list.size() != 0) {
			// 先删掉相同记录
			Set<DataRecord> newList = new HashSet<DataRecord>();
			newList.addAll(list);
			list.clear();
			list.addAll(newList);
			try {
				DB.deleteAll(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// 再更新时间
			if (list.size() > 0) {
				try {
					// All saves share one try block, so a DbException ends the loop and later
					// entries, already deleted, are not written back.
					for (DataRecord mCurDataRecord : list) {
						String strDate = mCurDataRecord.getRecordDate();
						// 存入日期时 格式化时间
						if (!TextUtils.isEmpty(strDate)) {
							mCurDataRecord.setRecordTime(TimeUtil
									.getDateFromString(strDate).getTime());
						}
						DB.save(mCurDataRecord);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 查询 某天是否是姨妈日
	 * 
	 * @param userInfoId
	 * @param date
	 * @return
	 */
	public static boolean isAuntComeCurrent(String userInfoId, String date) {
		// True only when a row exists for that exact date string and its whetherAuntlsCome flag is
		// set; a missing row counts as not a period day.
		DataRecord mDataDay = DataRecordDao.getDataRecordByDate(
				userInfoId, date);
		if (mDataDay != null && mDataDay.isWhetherAuntlsCome()) {
			return true;
		}
		return false;
	}

	/**
	 * 查询需要合并的 是否合并
	 * 
	 * @param userInfoId
	 * @param date
	 * @return 之前的经期天数内没有姨妈日时为true
	 */
	public static boolean isDisplayAuntCome(String userInfoId, String date) {
		// 合并天数
		int mentrualDayCount = App.getSharedPreferencesUtil().getValue(
				"mentruation_days", 5);
		// Checks the days just before date, as many as the mentruation_days preference gives
		// (default 5). For date D it checks D-1 through D-5 and returns false at the first flagged
		// day. The date itself is not checked.
		for (int i = 1; i <= mentrualDayCount; i++) {
			String oneday = TimeUtil.getOneDay(-i, date);
			if (isAuntComeCurrent(userInfoId, oneday)) {
				return false;
			}

		}
		return true;
	}

	/**
	 * 查询经期是否需要合并 标记
	 * 
	 * @return true 代表需要合并 false不需要
	 */
	public static boolean needCombine(String userInfoId, String currentDay) {
		// 月经周期
		int mentrualDayCount = App.getSharedPreferencesUtil().getValue(
				"mentruation_interval_day", 28);
		// Looks ahead from currentDay for a flagged day within a third of the
		// mentruation_interval_day preference, default 28. Integer division gives 9, so days +1 to
		// +8 are checked. An interval of 3 or less checks nothing and returns false. markAuntDay
		// relies on a true result to end its forward fill.
		for (int i = 1; i < mentrualDayCount / 3; i++) {
			String oneday = TimeUtil.getOneDay(i, currentDay);
			if (isAuntComeCurrent(userInfoId, oneday)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * 经期更新
	 */
	public static void markAuntDay(DataRecord dataRecord, RecordSaveState state) {
		// 合并天数
		int mentrualDayCount = App.getSharedPreferencesUtil().getValue(
				"mentruation_days", 5);
		// Offsets given to setAuntDay and getOneDay count from the record's recordDate.
		// come_select clears a run of flagged days, come_deselect fills forward, go_select changes
		// nothing, and go_deselect trims after the date or fills back to an earlier period.
		MyLog.i("dataRecord =" + dataRecord + ",state= " + state);
		int i = 0;
		String uid = dataRecord.getUserid();
		String day = dataRecord.getRecordDate(); // //当前的日期
		boolean isComeAunt;
		switch (state) {
		case mentrual_come_select: // 姨妈来了选中
			// Starts at offset 0, so the record's own date is cleared along with each consecutive
			// flagged day after it. If the date itself is unflagged, nothing changes.
			while (isAuntComeCurrent(uid,
					TimeUtil.getOneDay(i, day))) {
				setAuntDay(uid, day, i, false);
				i++;
			}
			break;
		case mentrual_come_deselect: // 姨妈来了取消选中
			// When needCombine finds a flagged day ahead, the gap up to it is filled: with the
			// next flagged day at D+4, days D to D+3 are set. The do-while always marks D first
			// and stops at that flagged day, so it ends within a third of the interval.
			if (needCombine(uid, day)) { // 往后合并到下一个姨妈日
				i = 0;
				do {
					setAuntDay(uid, day, i, true);
					i++;
					isComeAunt = isAuntComeCurrent(uid,
							TimeUtil.getOneDay(i, day));
				} while (!isComeAunt);
			} else { // 往后标记经期天数
				// Otherwise it marks the mentruation_days count of days from D onward, D to D+4
				// with the default of 5.
				for (i = 0; i < mentrualDayCount; i++) {
					setAuntDay(uid, day, i, true);
				}
			}
			break;
		case mentrual_go_select: // 姨妈走了选中
			// 无状态

			break;
		case mentrual_go_deselect: // 姨妈走了取消选中
			// //往前取消 姨妈来了 -其本身
			if (isAuntComeCurrent(uid, day)) {
				// 往后取消-接下来的
				i = 1;
				while (isAuntComeCurrent(uid, TimeUtil.getOneDay(
						i, day))) {
					setAuntDay(uid, (day), i, false);
					i++;
				}
			} else if (hasAuntDayBefore(uid, day)) { // 往前取消--过去的
				i = 0;
				do {
					setAuntDay(uid, day, i, true);
					i--;
					isComeAunt = isAuntComeCurrent(uid,
							TimeUtil.getOneDay(i, day));
				} while (!isComeAunt);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sets the flag on the day i days from day (i may be negative), creates a new row for that
	 * user and date when none exists, and saves it.
	 */
	private static void setAuntDay(String uid, String day, int i, boolean isAunt) {
		String date = TimeUtil.getOneDay(i, day);
		DataRecord info = DataRecordDao.getDataRecordByDate(uid, date);
		if (info == null)
			info = new DataRecord(uid, date);
		info.setWhetherAuntlsCome(isAunt);
		saveOrUpdate(info);
	}

	private static boolean hasAuntDayBefore(String uid, String day) {
		// True when any flagged day for uid lies strictly before day, that is, daysBetween from it
		// to day is positive. A null list from allAuntDays means there are none.
		List<String> auntDays = allAuntDays(uid);
		if (auntDays == null) {
			return false;
		}
		Date target = TimeUtil.getDateFromString(day);
		for (String d : auntDays) {
			if (TimeUtil.daysBetween(TimeUtil.getDateFromString(d), target) > 0) {
				return true;
			}
		}
		return false;
	}

	// 获取version最大值
	public int getMaxVersion(String mUserInfoId) {
		// Reads the user's highest version from userRecordTable with raw SQL. It returns 0 for a
		// null id, an empty cursor or a DbException. The cursor is closed in finally on every
		// path, including the return from inside the try.
		if (mUserInfoId == null) {
			return 0;
		}
		DbUtils DB = GlobalManager.getManager().getFinalDb();
		Cursor c = null;
		try {
			c = DB.execQuery(new SqlInfo("SELECT max(version) as ver FROM userRecordTable WHERE userid = ?",
					mUserInfoId));
			if (c != null) {
				MyLog.i("cursor = " + c);
				if (c.moveToFirst()) {

					return c.getInt(c.getColumnIndex("ver"));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}

	/*
	 * 显示体温的累积
	 */
	public float[] combineBBT(String userInfoId, boolean isNeedTrick) {
		// Temperatures for the last 100 days, slot 0 being today, built from the newest-first list
		// that getBBTS expects.
		List<DataRecord> list = getAllDataRecords(userInfoId);

		return getBBTS(DataRecordDao.MAX_LENGTH, list, isNeedTrick);
	}

	/**
	 * Same as combineBBT, limited to 30 days.
	 */
	public float[] combineMonthBBT(String userInfoId, boolean isNeedTrick) {
		List<DataRecord> list = getAllDataRecords(userInfoId);
		return getBBTS(30, list, isNeedTrick);

	}

	/**
	 * Returns the user's rows with uploadState 0 (syncData and upDateLocalData set it to 1) and a
	 * recordTime before now. It returns null for a null id or a failed query.
	 */
	public List<DataRecord> getDataRecords(String userId) {
		if (userId == null) {
			return null;
		}
		List<DataRecord> list = null;
		try {
			Selector all = Selector
					.from(DataRecord.class)
					.where("userid", "=", userId)
					.and(WhereBuilder.b("uploadState", "=", 0).and(
							"recordTime", "<", System.currentTimeMillis()));
			list = GlobalManager.getManager().getFinalDb().findAll(all);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns all of the user's rows with recordTime before now, newest first; combineBBT depends
	 * on this order. It returns null for a null id or on a DbException.
	 */
	public static List<DataRecord> getAllDataRecords(String userId) {
		if (userId == null) {
			return null;
		}
		List<DataRecord> list = null;
		try {
			Selector all = Selector
					.from(DataRecord.class)
					.where("userid", "=", userId)
					.and("recordTime", "<", System.currentTimeMillis())
					.orderBy("recordTime", true);
			list = GlobalManager.getManager().getFinalDb().findAll(all);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the user's flagged period rows, newest first, without the time limit that
	 * getAllDataRecords applies.
	 */
	public List<DataRecord> getMentrualDateRecords(String userId) {
		if (userId == null) {
			return null;
		}
		List<DataRecord> list = null;
		try {
			Selector all = Selector
					.from(DataRecord.class)
					.where("userid", "=", userId)
					.and(WhereBuilder.b("whetherAuntlsCome", "=", 1))
					.orderBy("recordTime", true);
			list = GlobalManager.getManager().getFinalDb().findAll(all);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getStartMentrualDay(String mUserInfoId,
			String strNearCycleKey) {
		// Walks back one to ten days from strNearCycleKey, and each flagged day found overwrites
		// startKey. The result is the earliest flagged day in that window, even across unflagged
		// gaps: with D-1, D-2 and D-5 flagged it returns D-5, and with none flagged it returns
		// strNearCycleKey.
		int k = 10; // 往前查找10天
		String startKey = strNearCycleKey;
		for (int i = 1; i <= k; i++) {
			String key2 = TimeUtil.getOneDay(-i, strNearCycleKey);
			Selector all = null;
			List<DataRecord> list = null;
			try {
				all = Selector
						.from(DataRecord.class)
						.where("userid", "=", mUserInfoId)
						.and(WhereBuilder.b("recordDate", "=", key2));
				list = GlobalManager.getManager().getFinalDb().findAll(all);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// A null list comes only from a failed query, which ends the search with the result
			// found so far.
			if (list == null) {
				break;
			} else {
				if (list.size() > 0) {
					boolean isComeAunt = list.get(0).isWhetherAuntlsCome();
					if (isComeAunt) { // 逆向查找的日期 从大到小
						startKey = key2;
					}
				}
			}
		}
		return startKey;
	}

	public boolean saveDataRecords(List<DataRecord> datas) {
		// Saves or updates the whole list in one call; returns false for a null list or on a
		// DbException.
		boolean updateSuccessed = false;
		if (datas != null) {
			try {
				GlobalManager.getManager().getFinalDb().saveOrUpdateAll(datas);
				updateSuccessed = true;
			} catch (DbException e) {
				MyLog.i("error " + e);
				e.printStackTrace();
			}
		}
		return updateSuccessed;
	}

	/*
	 * 更新本地数据保存
	 */
	public boolean saveDataRecord(DataRecord data) {
		// Replaces rather than merges. The first row matching userid and recordDate is deleted and
		// data is saved as a new row, so any stored field that data lacks is lost. Returns false
		// for null data or on a DbException.
		boolean updateSuccessed = false;
		if (data != null) {
			try {
				Selector all = Selector
						.from(DataRecord.class)
						.where("userid", "=", data.getUserid())
						.and(WhereBuilder.b("recordDate", "=",
								data.getRecordDate()));
				DataRecord record = GlobalManager.getManager().getFinalDb().findFirst(all);
				if (record != null) {
					GlobalManager.getManager().getFinalDb().delete(record);
				}
				GlobalManager.getManager().getFinalDb().save(data);
				updateSuccessed = true;
			} catch (DbException e) {
				MyLog.i("error " + e);
				e.printStackTrace();
			}
		}
		return updateSuccessed;
	}

	public void deleteDataRecord(UserInfoBean mUserInfoBean) {
		
	}

	// 获取有性生活记录的日期
	public static List getDataLoveDays(String userid) {
		// Returns the recordDate of each past day flagged whetherLove. Unlike most lookups here, a
		// null id gives an empty list, not null. The current time is written into the SQL text,
		// while userid is bound as a parameter.
		List mList = new ArrayList();
		if (userid == null) {
			return mList;
		}

		try {
			String sql = "select recordDate from userRecordTable  t where 1=1 and whetherLove=1 and  userid= ? "
					+ "  and recordTime<" + System.currentTimeMillis();
			Cursor c = GlobalManager.getManager().getFinalDb()
					.execQuery(new SqlInfo(sql, userid));
			// The loop runs getCount times from the first row, so an empty cursor adds nothing.
			c.moveToFirst(); // 游标移动到第一条记录的位置，也可以用 c.moveToLast() 等方法
			for (int i = 0; i < c.getCount(); i++) {
				String date = c.getString(0);
				mList.add(date);
				c.moveToNext();
			}
			c.close();

		} catch (DbException e) {
			e.printStackTrace();
		}

		return mList;
	}

	// 获取用户有记录的日期
	public static List getDataRecordDays(String userid) {
		// Returns dates before now on which the user recorded anything: any listed numeric column
		// above 0, or a non-empty auntblood, symptom or tips. whetherAuntlsCome on its own does
		// not count.
		List mList = new ArrayList();
		if (userid == null) {
			return mList;
		}

		try {
			StringBuffer sql = new StringBuffer();
			sql.append(" select recordDate from userRecordTable  t where 1=1 ");
			sql.append(" and  userid = ? ");
			sql.append(" and recordTime <" + System.currentTimeMillis());
			sql.append(" and  ( bleedingAmount>0 or whetherDysmenorrhea>0 or bleedColor>0 or  whetherLove>0  ");
			sql.append(" or folicacid>0 or  mood>0 or earlyPregant>0 or sleep>0  or medicine>0  or weight>0  or bbt>0  or sports>0  ");
			sql.append(" or  auntblood!=''  or  symptom!=''  or  tips!='')");
		
			Cursor c = GlobalManager.getManager().getFinalDb()
					.execQuery(new SqlInfo(sql.toString(), userid));
			c.moveToFirst(); // 游标移动到第一条记录的位置，也可以用 c.moveToLast() 等方法
			for (int i = 0; i < c.getCount(); i++) {
				String date = c.getString(0);
				mList.add(date);
				c.moveToNext();
			}
			c.close();

		} catch (DbException e) {
			e.printStackTrace();
		}

		return mList;
	}

	/**
	 * 同步数据
	 * 
	 * @param dataRecordList
	 */
	public static void syncData(List<DataRecord> dataRecordList) {
		// Marks each record as uploaded and passes it to the user data manager's saveDataRecord.
		// It locks the GlobalManager instance, the same object upDateLocalData locks.
		synchronized (GlobalManager.getManager()) {
			for (DataRecord d : dataRecordList) {
				d.setUploadState(1);
				GlobalManager.getManager().getUserDataMgr().saveDataRecord(d);
			}
		}
	}

	/**
	 * 把用户的记录标记为已同步，并改存到设备uuid下
	 * 
	 * @param uid
	 */
	public static void upDateLocalData(String uid) {
		// The reverse of updateDataRecordId: each of the user's past rows is marked uploaded and
		// moved under the device uuid. Rows with a future recordTime are not loaded and stay under
		// uid.
		List<DataRecord> dataRecordList = getAllDataRecords(uid);
		if (dataRecordList != null) {
			synchronized (GlobalManager.getManager()) {
				for (DataRecord d : dataRecordList) {
					d.setUploadState(1);
					d.setUserid(GlobalManager.getManager().getDeviceUuid());
					DataRecordDao.saveOrUpdate(d);
				}
			}
		}

	}

	/*
	 * 经期状态的描述
	 */
	public enum RecordSaveState {
		/**
		 * The selection changes markAuntDay responds to, one switch case each.
		 */
		mentrual_come_select, // 姨妈来了选中
		mentrual_come_deselect, // 姨妈来了取消选中
		mentrual_go_select, // 姨妈走了选中
		mentrual_go_deselect
		// 姨妈走了取消选中
	}

}
