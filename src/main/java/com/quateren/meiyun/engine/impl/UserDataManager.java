/*
 * Wraps DataRecordDao for one user's daily records, and most methods just forward a user id or
 * date string to it. Saving a single record notifies observers only when that record's time falls
 * on today. The prediction path combines the DAO's BBT array, cycle settings from shared
 * preferences and today's position in the current period into the input for the algorithm
 * library's predictor. Observers are kept as in CreditOperate, in a list guarded by this object's
 * monitor and copied before callbacks run.
 */
package com.quateren.meiyun.engine.impl;

import android.content.Context;

import com.quateren.algorithm.InputParams;
import com.quateren.algorithm.OutputData;
import com.quateren.algorithm.PhysicalManager;
import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IUserDataManager;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserDataManager implements IUserDataManager {

	private DataRecordDao recordDao = null;
	private List<DataRecordChangedObserver> observers = null;

	public UserDataManager(Context context) {
		recordDao = new DataRecordDao();
		observers = new ArrayList<IUserDataManager.DataRecordChangedObserver>();
	}

	@Override
	public void addDataRecordChangedObserver(DataRecordChangedObserver observer) {
		synchronized (this) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}

	}

	@Override
	public void removeDataRecordChangedObserver(
			DataRecordChangedObserver observer) {
		synchronized (this) {
			observers.remove(observer);
		}
	}


	@Override
	public DataRecord getDataRecordByDate(String uid, Date date) {
		// The DAO looks records up by date string, so the Date is first formatted with TimeUtil's
		// shared format.
		String dateString = TimeUtil.getFormat().format(date);
		return DataRecordDao.getDataRecordByDate(uid, dateString);
	}

	public List getLoveDays(String uid) {
		return DataRecordDao.getDataLoveDays(uid);
	}

	public List getDataRecordDays(String uid) {
		return DataRecordDao.getDataRecordDays(uid);
	}

	public void markAuntDay(DataRecord data, DataRecordDao.RecordSaveState mState) {
		DataRecordDao.markAuntDay(data, mState);
	}

	public String getFirstDayMentrualComing(String uid, String day) {
		return recordDao.getStartMentrualDay(uid, day);
	}

	@Override
	public void saveDataRecord(DataRecord data) {
		// The record is written before observers hear of it, so an observer that reloads from the
		// DAO sees the new values.
		DataRecordDao.updateDateRecord(data,false);
		// Only a record whose recordTime falls on today is broadcast, and edits to earlier days
		// are saved without notification.
		if(TimeUtil.isToday(new Date(data.getRecordTime()))){
			List<DataRecordChangedObserver> snapshot;
			synchronized (this) {
				snapshot = new ArrayList<DataRecordChangedObserver>(observers);
			}
			for (DataRecordChangedObserver observer : snapshot) {
				observer.onDataChanged(data);
			}
		}

	}

	@Override
	public void saveDataRecords(Map<String, DataRecord> dataRecordsMaps) {
		// The map keys are dropped and only the record values reach the DAO.
		List<DataRecord> records = new ArrayList<DataRecord>(dataRecordsMaps.values());
		recordDao.saveDataRecords(records);
	}

	@Override
	public List<DataRecord> getAllNeedUploadDataRecord(UserInfoBean user) {
		// A null user yields null rather than an empty list, so callers must check for it.
		if (user == null)
			return null;
		return recordDao.getDataRecords(user.getUserId());
	}

	public List<DataRecord> getAllRecords(String uid) {
		return DataRecordDao.getAllDataRecords(uid);
	}

	public List<String> getUserMarkAuntDays(String user) {
		return DataRecordDao.allAuntDays(user);
	}

	@Override
	public PreDiction changeOutPutData(String uid) {
		return prediction(uid);
	}

	private PreDiction prediction(String uid) {
		// Passes true here, the flag that getBbts leaves to its caller.
		float[] BBT = recordDao.combineBBT(uid, true);

		// The two cycle settings fall back to 28 and 5 when they are not stored.
		int period = App.getSharedPreferencesUtil().getValue("mentruation_interval_day", 28);

		int days = App.getSharedPreferencesUtil().getValue("mentruation_days", 5);

		String startTime = App.getSharedPreferencesUtil().getValue("mentruation_start_day", TimeUtil.getTodayStr());// 初始日期，默认今天
		
		int menstruationDays = 0;
		List<DataRecord> records = recordDao.getMentrualDateRecords(uid);
		// menstruationDays counts how far today lies from the start of the current period, and
		// stored period records take priority over the configured start day.
		if (records != null && records.size() > 0) {

			DataRecord record = records.get(0);
			String start = record.getRecordDate();
			Date startDate = TimeUtil.convertToDate("yyyy-MM-dd", start);
			// When the first record is today, the loop checks getOneDay(-1), getOneDay(-2) and so
			// on while the DAO reports the period as current. If the first two checks pass and the
			// third fails, the count is 2.
			if (TimeUtil.isToday(startDate)) {
				int i = 0;
				while (DataRecordDao.isAuntComeCurrent(uid,
						TimeUtil.getOneDay(-(i + 1)))) {
					i++;
				}
				menstruationDays = i;
			} else {
				// Otherwise the count starts at the days between that record and today and grows
				// while earlier days are still marked. A record 3 days back, with checks at -4 and
				// -5 passing and -6 failing, gives 5.
				menstruationDays = TimeUtil.daysBetween(startDate,
						TimeUtil.getToday());

				while (DataRecordDao.isAuntComeCurrent(uid,
						TimeUtil.getOneDay(-(menstruationDays + 1)))) {
					menstruationDays++;
				}
			}
		} else {
			// With no records, the configured start day is used, and its default of today gives 0.
			menstruationDays = TimeUtil.daysBetween(TimeUtil.getDateFromString(startTime),
					TimeUtil.getToday());
		}
		
		MyLog.i("startday = " + startTime + ", menstruationDays =" + menstruationDays);

		// Counts past one cycle wrap round, so 30 days in a 28-day cycle becomes 2, while exactly
		// 28 stays 28 because the test is strictly greater.
		if (menstruationDays > period) {
			menstruationDays %= period;
		} 
		InputParams inputData = new InputParams(menstruationDays, period, days,
				BBT);

		PhysicalManager predictor = PhysicalManager.getInstance(0);
		OutputData predictResult = predictor.predict(inputData);

		PreDiction outPut = new PreDiction(predictResult);
		return outPut;
	}

	@Override
	public float[] getBbts(String uid, boolean needUpload) {
		return recordDao.combineBBT(uid, needUpload);
	}

	public int getMaxVerion(String uid) {
		return recordDao.getMaxVersion(uid);
	}

}
