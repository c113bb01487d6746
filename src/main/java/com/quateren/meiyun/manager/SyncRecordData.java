/*
 * Coordinates pushing local records to the server and pulling newer ones back, using GlobalManager
 * for the current user, the request client and the test paper DAO. syncData is the full pass after
 * login, while uploadData, uploadTodayData and uploadUserAnalysis are narrower uploads. Every
 * network step is asynchronous and failures are only logged, so nothing here waits for or retries
 * a request.
 */
package com.quateren.meiyun.manager;

import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.db.UserAnalysisDao;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserAnalysis;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后和退出前，把本地的记录、体重、试纸和使用统计与服务器同步
 */
public class SyncRecordData {

    /**
     * 登录成功后：未登录时记下的数据归到该用户，上传本地未上传的记录，再取回服务器上较新的记录、体重和试纸
     */
    public void syncData(final UserInfoBean user) {
        if (user == null) {
            return;
        }
        // Local records are moved to the user's id before uploading, so records made while signed
        // out are included in the upload.
        DataRecordDao.updateDataRecordId(user);
        // uploadData reads the user from GlobalManager rather than from this argument, so it
        // uploads nothing unless that user is already set there.
        uploadData();
        // The highest local version is sent so the server can return only records newer than it.
        String version = String.valueOf(GlobalManager.getManager().getUserDataMgr().getMaxVerion(user.getUserId()));
        // Returns before the response arrives; the weight and paper sync start without waiting for
        // it.
        GlobalManager.getManager().getRequestClient().syncDailyPhysiology(user, version, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                if (obj != null) {
                    DataRecordDao.syncData((List<DataRecord>) obj);
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                MyLog.i("sync records fail " + code + "," + msg);
            }
        });
        WeightRecordDao.syncData(user.getUserId(), user.getToken());
        GlobalManager.getManager().getPaperDao().syncData(user.getUserId(), user.getToken());
    }

    /**
     * 上传登录用户未上传的记录、体重和试纸
     */
    public void uploadData() {
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if (user == null) {
            return;
        }
        List<DataRecord> records = GlobalManager.getManager().getUserDataMgr().getAllNeedUploadDataRecord(user);
        // An empty list skips the request entirely.
        if (records != null && !records.isEmpty()) {
            uploadRecords(user, records);
        }
        WeightRecordDao.uploadData(user.getUserId(), user.getToken());
        GlobalManager.getManager().getPaperDao().uploadData(user.getUserId(), user.getToken());
    }

    /**
     * 上传今天的使用统计
     */
    public void uploadUserAnalysis() {
        // Returns without a request when there is no usage row for today.
        UserAnalysis analysis = UserAnalysisDao.getTodayUserData();
        if (analysis == null) {
            return;
        }
        GlobalManager.getManager().getRequestClient().uploadUserAnalysis(analysis, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                MyLog.i("upload analysis " + obj);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                MyLog.i("upload analysis fail " + code + "," + msg);
            }
        });
    }

    /**
     * 上传今天的记录
     */
    public void uploadTodayData(DataRecord todayRecord) {
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        // Does nothing when signed out or when no record is given.
        if (user == null || todayRecord == null) {
            return;
        }
        List<DataRecord> records = new ArrayList<DataRecord>();
        records.add(todayRecord);
        uploadRecords(user, records);
    }

    /** 上传成功后记下服务器给的版本号，并标记为已上传 */
    private void uploadRecords(UserInfoBean user, final List<DataRecord> records) {
        GlobalManager.getManager().getRequestClient().uploadDailyPhysiology(user, records, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object version) {
                // Every record in the batch gets the same server version and upload state 1 before
                // it is saved back.
                for (DataRecord record : records) {
                    record.setVersion((Integer) version);
                    record.setUploadState(1);
                    DataRecordDao.saveOrUpdate(record);
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                MyLog.i("upload records fail " + code + "," + msg);
            }
        });
    }
}
