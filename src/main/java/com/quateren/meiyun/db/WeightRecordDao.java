/*
 * Stores a user's weight records in the local xUtils database that GlobalManager supplies, and
 * keeps it in step with the server. Each record carries a saveState (add, modify, delete or
 * upload). Local reads skip records in the delete state. diff groups one user's records by state,
 * and uploadData sends that grouping as JSON. When the server accepts the upload, added and
 * updated records are marked uploaded and deleted records are removed. syncData goes the other way
 * and replaces the user's local rows with the server's list. Database errors are caught and
 * printed, so the query methods return null on failure.
 */
package com.quateren.meiyun.db;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightRecordDao {
	
		
	/**
	 * Builds a record from the raw fields and lets saveOrUpdate choose between insert and update.
	 * A DbException is logged and swallowed, so callers get no sign of failure.
	 */
	public void save(String uid, String data, long mark, float weight, int saveState) {
		try {
			WeightRecord record = new WeightRecord(uid, data, mark, weight, saveState);
			GlobalManager.getManager().getFinalDb().saveOrUpdate(record);
		} catch (DbException e) {
			MyLog.i("excp" + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Covers every user in the table, because the query has no uid condition.
	 */
	public static List<WeightRecord> getAllWeightRecord() {
		List<WeightRecord> list = null;
		try {
			// Hides records waiting to be deleted and lists the newest mark first. The result is
			// null if the query fails.
			list = GlobalManager.getManager()
									.getFinalDb()
									.findAll(Selector.from(WeightRecord.class)
													.where("saveState", "!=", WeightRecord.state_delete)
													.orderBy("mark", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Uses a plain save, so the caller's saveState is stored exactly as set on the record.
	 */
	public static void saveWeightRecord(WeightRecord record) {
		try {
			GlobalManager.getManager()
										.getFinalDb()
										.save(record);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 获得最大体重
	 * @return
	 */
	public static WeightRecord getMaxWeight() {
		WeightRecord record = null;
		try {
			// Sorts by weight descending and takes the first row. Returns null when no live record
			// exists or the query fails.
			record = GlobalManager.getManager().getFinalDb().findFirst(Selector.from(WeightRecord.class).where("saveState", "!=", WeightRecord.state_delete).orderBy("weight", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return record;
	}
	/**
	 * 获得按 mark 降序排列的第一条体重纪录
	 * @return
	 */
	public static WeightRecord getFirstData() {
		WeightRecord record = null;
		try {
			// Uses the same filter and ordering as getAllWeightRecord but returns only the first
			// row, which is the record with the newest mark.
			record = GlobalManager.getManager().getFinalDb().findFirst(Selector.from(WeightRecord.class).where("saveState", "!=", WeightRecord.state_delete).orderBy("mark", true));
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return record;
	}
	/**
	 * 获得最小体重
	 * @return
	 */
	public static WeightRecord getMinWeight() {
		WeightRecord record = null;
		
		try {
			// Single-argument orderBy sorts ascending, so the first row is the lightest record
			// that is not marked for deletion.
			record = GlobalManager.getManager().getFinalDb().findFirst(Selector.from(WeightRecord.class).where("saveState", "!=", WeightRecord.state_delete).orderBy("weight"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return record;
	}
	/**
	 * Returns null only when the query fails. An empty table still yields a map with three empty
	 * lists.
	 */
	public static Map<String, List<WeightRecord>> diff(String uid) {
		List<WeightRecord> notUploadList = getNotUploadList(uid);
		if (notUploadList == null) {
			return null;
		}
		List<WeightRecord> addedList = new ArrayList<>();
		List<WeightRecord> deletedList = new ArrayList<>();
		List<WeightRecord> upDatedList = new ArrayList<>();
		// Records in any other state, such as state_upload, match no branch and are left out. So a
		// user whose rows are all uploaded gets three empty lists.
		for (WeightRecord record : notUploadList) {
			if (record.getSaveState() == WeightRecord.state_add) {
				addedList.add(record);
			} else if (record.getSaveState() == WeightRecord.state_delete) {
				deletedList.add(record);
			} else if (record.getSaveState() == WeightRecord.state_modify) {
				upDatedList.add(record);
			}
		}
		Map<String, List<WeightRecord>> resultMap = new HashMap<>();
		resultMap.put("add", addedList);
		resultMap.put("del", deletedList);
		resultMap.put("update", upDatedList);
		return resultMap;
	}
	/**
	 * Filters on uid only, so uploaded records are included as well, and diff drops them.
	 */
	public static List<WeightRecord> getNotUploadList(String uid) {
		List<WeightRecord> weightRecords = null;
		try {
			weightRecords = GlobalManager.getManager().getFinalDb().findAll(Selector.from(WeightRecord.class).where("uid", "=", uid));
			MyLog.i("weightRecords"+weightRecords);
		} catch (DbException e) {
			MyLog.i("excp"+e);
			e.printStackTrace();
		}
		
		return weightRecords;
	}

	/**
	 * The upload runs asynchronously. Local state changes happen only inside the success callback,
	 * so a failed request leaves every record in its pending state, ready for the next call.
	 */
	public static void uploadData(String uid,String token) {
		// Kept final so the callback can update and delete the same record objects that were sent.
		final Map<String, List<WeightRecord>> map = diff(uid);
		Gson gson = new Gson();
		// If diff returned null, Gson writes the text "null". The JSONObject constructor then
		// throws, obj stays null, and the method returns early.
		String json = gson.toJson(map);
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyLog.i("uploadData ："+obj);
		if (obj == null) {
			MyLog.i("没有需要上传的数据");
			return;
		}
		// An upload goes ahead even when all three lists are empty.
		GlobalManager.getManager().getRequestClient().uploadWeight(uid,token, obj, new IRequestClient.RequestListener() {
			
			@Override
			public void onRequestSucceed(Object result) {
				MyLog.i("result = " + result);
				// 请求成功后更改本地数据库的状态
				List<WeightRecord> addList = map.get("add");
				// Passing true writes state_upload back to the database, so these records drop out
				// of the next diff.
				changeState(addList, true);
				List<WeightRecord> updateList = map.get("update");
				changeState(updateList, true);
				// Records in the delete state are removed outright after the server has accepted
				// them. Before that they stay in the table only to be reported as "del".
				List<WeightRecord> deleteList = map.get("del");
				// 删除需要删除的数据
				if (deleteList == null || deleteList.isEmpty()) {
					return;
				}
				// A DbException on one delete ends the loop, and the remaining records keep the
				// delete state for the next upload.
				try {
					for (WeightRecord record : deleteList) {
						GlobalManager.getManager().getFinalDb().delete(record);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onRequestFailed(int errorCode, String msg) {
				MyLog.i(errorCode + "result = " + msg);
			}
		});
		
	}
	
	/**
	 * With needSave false, only the objects in memory change. A DbException partway through stops
	 * the remaining saves.
	 */
	private static void changeState(List<WeightRecord> list, boolean needSave) {
		if (list == null || list.isEmpty() ) {
			MyLog.i("server data null ");
			return;
		}
		try {
			for (WeightRecord record : list) {
				// The state is set before the save, so the row is written as uploaded.
				record.setSaveState(WeightRecord.state_upload);
				if (needSave) {
					GlobalManager.getManager().getFinalDb().saveOrUpdate(record);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * On success, the server's array replaces every local record for this uid, so local changes
	 * not yet uploaded are discarded. An empty or missing array leaves the local data untouched.
	 */
	public static void syncData(final String uid, String token){

		GlobalManager.getManager().getRequestClient().syncWeightRecord(uid,token, new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object result) {
				MyLog.i("result = " + result);

				try {

					JSONArray records = (JSONArray) result;
					if (records == null||records.length() == 0) {
						return;
					}
					List<WeightRecord> serverDatas = new ArrayList<>();
					for (int i = 0; i < records.length(); i++) {
						JSONObject optObj = records.optJSONObject(i);


						// Server rows are stored as already uploaded. A missing weight becomes 0,
						// and missing date or mark fields get optString and optLong defaults.
						WeightRecord record = new WeightRecord(uid,
								optObj.optString("date"),
								optObj.optLong("mark"),
								(float) optObj.optDouble("weight", 0),
								WeightRecord.state_upload);

						serverDatas.add(record);
					}
					// Deleting first and then saving the whole list keeps the user's rows equal to
					// the server copy, without duplicates from an earlier sync.
					deleteAll(uid);
					GlobalManager.getManager().getFinalDb().saveAll(serverDatas);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(int errorCode, String msg) {
				MyLog.i(errorCode + "result = " + msg);
			}
		});
	}

	/**
	 * 同步服务器数据之前先删除数据库中该用户的所有数据
	 */
	public static void deleteAll(String uid) {

		try {
			// Skips the delete when the WeightRecord table has not been created yet.
			if (GlobalManager.getManager().getFinalDb().tableIsExist(WeightRecord.class)) {
				GlobalManager.getManager().getFinalDb().delete(WeightRecord.class, WhereBuilder.b("uid", "=", uid));
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
