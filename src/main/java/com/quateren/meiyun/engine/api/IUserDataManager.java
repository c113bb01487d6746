/*
 * Declares access to a user's DataRecord entries. It covers reading them by user, by date or as
 * day lists, saving single records or server batches keyed by string, listing the records still to
 * upload, and building a PreDiction. Observers registered here receive each DataRecord that
 * changes.
 */
package com.quateren.meiyun.engine.api;

import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.PreDiction;
import com.quateren.meiyun.engine.model.UserInfoBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IUserDataManager {
    public void addDataRecordChangedObserver(DataRecordChangedObserver observer);
    public void removeDataRecordChangedObserver(DataRecordChangedObserver observer);

    public List<DataRecord> getAllNeedUploadDataRecord(UserInfoBean targetUser);

    public void saveDataRecords(Map<String, DataRecord> serverDataBeans);

    public List<String> getUserMarkAuntDays(String userId);

    public int getMaxVerion(String userId);

    /**
     * The save state comes from DataRecordDao.RecordSaveState, which ties marked days to the same
     * upload tracking the DAO uses.
     */
    public void markAuntDay(DataRecord record, DataRecordDao.RecordSaveState saveState);

    public float[] getBbts(String userId, boolean getAll);

    public void saveDataRecord(DataRecord dataRecord);

    public List getLoveDays(String userId);

    public List getDataRecordDays(String userId);

    public String getFirstDayMentrualComing(String userId, String spUserId);

    public DataRecord getDataRecordByDate(String userId, Date findCalendarDate);

    public List<DataRecord> getAllRecords(String userId);

    public PreDiction changeOutPutData(String userId);

    public interface DataRecordChangedObserver {
        public void onDataChanged(DataRecord record);
    }
}
