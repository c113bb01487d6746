/*
 * Stores OvipositPaper records in a local xUtils database and synchronizes them with the server.
 * Each record has a uid and a saveState: diff sorts one uid's records by state into "add", "del"
 * and "update" lists. uploadData sends that map as JSON and, on success, marks added and updated
 * rows as uploaded, deletes the "del" rows locally and uploads each added record's image file.
 * syncData goes the other way and replaces every local row of a uid with the server's copy.
 * Database exceptions are caught and printed, so lookups return null and writes silently do
 * nothing on failure.
 */
package com.quateren.meiyun.ui.testpaper;

import android.graphics.Bitmap;
import android.os.Environment;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.OvipositPaper;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OvipositPaperDao {

	private DbUtils dbUtils;

	public OvipositPaperDao(DbUtils dbUtils) {
		this.dbUtils = dbUtils;
	}

	/**
	 * Folder under the external storage root shared by getPath and saveFile, so a file name such
	 * as "a.jpg" resolves to the same <external>/yuejing/a.jpg in both.
	 */
	public final static String PIC_SAVEPATH = "yuejing";

	/**
	 * 保存检测结果
	 *
	 * @param uid
	 * @param plsz_id
	 * @param mark
	 * @param status
	 * @param time
	 * @param is_hide
	 * @param file_path
	 * @param url_path
	 * @param lh
	 * @param saveState
	 */
	public void save(String uid, int plsz_id, long mark, int status,
					 long time, int is_hide, String file_path, String url_path, int lh,int saveState) {
		try {
			OvipositPaper paper = new OvipositPaper(uid, plsz_id, mark,
					status, time, is_hide, file_path, url_path, lh,saveState);
			dbUtils.saveOrUpdate(paper);
		} catch (DbException e) {
			MyLog.i("excp" + e);
			e.printStackTrace();
		}

	}

	/**
	 * 保存检测结果
	 *
	 * @param ovipositPaper
	 */
	public void save(OvipositPaper ovipositPaper) {
		try {
			dbUtils.saveOrUpdate(ovipositPaper);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据检测结果ID获取到检测结果
	 *
	 * @param id 检测结果ID
	 * @return com.quateren.meiyun.engine.model.OvipositPaper
	 */
	public OvipositPaper getPagerById(int id) {
		// Stays null when no row has this id or the query fails, so callers must check for null.
		OvipositPaper ovipositPaper = null;
		try {
			ovipositPaper = dbUtils.findById(OvipositPaper.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ovipositPaper;
	}

	/**
	 * 恢复已经隐藏的记录
	 */
	public void cancelHide() {
		try {
			// No uid filter is applied, so hidden rows of every user get is_hide 0; each row is
			// saved separately, and an exception midway leaves the remaining rows hidden.
			List<OvipositPaper> ovipositPapers = dbUtils.findAll(Selector
					.from(OvipositPaper.class).where("is_hide", "=", 1));
			if (ovipositPapers != null && !ovipositPapers.isEmpty()) {
				for (OvipositPaper op : ovipositPapers) {
					op.setIs_hide(0);
					dbUtils.saveOrUpdate(op);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据id删除单条检测结果
	 *
	 * @param id
	 */
	public void delete(int id) {
		try {
			// The table check lets delete be called before any record has ever been saved.
			if (dbUtils.tableIsExist(OvipositPaper.class)) {
				dbUtils.deleteById(OvipositPaper.class, id);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll(String uid) {
		try {
			if (dbUtils.tableIsExist(OvipositPaper.class)) {
				// Removes every row of this uid whatever its saveState; syncData calls this just
				// before writing the server copy.
				dbUtils.delete(OvipositPaper.class, WhereBuilder.b("uid", "=", uid));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据用户id获取本用户所有的检测记录，还要获取到所有游客状态下的检测记录
	 */
	public List<OvipositPaper> getList() {
		List<OvipositPaper> ovipositPapers = null;
		try {
			// A logged-in user gets their own rows plus rows stored under the device id, which
			// hold guest records; without a user only device-id rows are returned. Both branches
			// sort by time ascending.
			UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
			Selector selector= Selector.from(OvipositPaper.class);
			if(userInfoBean!=null){
				String uid = userInfoBean.getUserId();
				 selector.where("uid", "=", uid)
						.or(WhereBuilder.b("uid", "=", GlobalManager.getManager().getDeviceUuid())).orderBy("time");
			}else{
				selector.where("uid", "=", GlobalManager.getManager().getDeviceUuid()).orderBy("time");
			}
			ovipositPapers = dbUtils.findAll(selector);
			MyLog.i("ovipositPapers" + ovipositPapers);
		} catch (DbException e) {
			MyLog.i("excp" + e);
			e.printStackTrace();
		}
		return ovipositPapers;
	}

	public List<OvipositPaper> getTodayList(long startTime, long endTime) {
		List<OvipositPaper> ovipositPapers = null;
		try {
			MyLog.i("ovipositPaperList=startTime:"+startTime+";endTime:"+endTime);
			// Bounds arrive in milliseconds and are divided by 1000 to match the time column,
			// giving a half-open range: startTime 86,400,000 and endTime 172,800,000 select 86,400
			// <= time < 172,800. No uid filter applies.
			ovipositPapers = dbUtils.findAll(Selector.from(OvipositPaper.class)
					.where("time", ">=", startTime/1000).and(WhereBuilder.b("time","<",endTime/1000))
					.orderBy("time"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ovipositPapers;
	}
	public List<OvipositPaper> getNotUploadList(String uid) {
		List<OvipositPaper> ovipositPapers = null;
		try {
			// Returns every row of the uid in any saveState; diff does the filtering by state.
			ovipositPapers = dbUtils.findAll(Selector
					.from(OvipositPaper.class).where("uid", "=",uid));
			MyLog.i("ovipositPapers" + ovipositPapers);
		} catch (DbException e) {
			MyLog.i("excp" + e);
			e.printStackTrace();
		}
		return ovipositPapers;
	}

	public Map<String,List<OvipositPaper>> diff(String uid) {
		List<OvipositPaper> list=getNotUploadList(uid);
		// Null only when the query failed. An empty list still yields a map of three empty lists,
		// and records in any other state, such as state_upload, land in none of them.
		if(list == null){
			return null;
		}else {
			List<OvipositPaper> add = new ArrayList<>();
			List<OvipositPaper> del = new ArrayList<>();
			List<OvipositPaper> update = new ArrayList<>();
			for (OvipositPaper paper : list) {
				if (paper.getSaveState() == OvipositPaper.state_add) {
					add.add(paper);
				} else if (paper.getSaveState() == OvipositPaper.state_delete) {
					del.add(paper);
				} else if (paper.getSaveState() == OvipositPaper.state_modify) {
					update.add(paper);
				}
			}
			Map<String, List<OvipositPaper>> diffMap = new HashMap<>();
			diffMap.put("add", add);
			diffMap.put("del", del);
			diffMap.put("update", update);
			return diffMap;
		}
	}

	public void syncData(final String uid,String token) {
		GlobalManager.getManager().getRequestClient().downloadPapers(uid, token, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object obj) {
				MyLog.i( "result = " + obj);
				try {
					JSONArray result = (JSONArray) obj;
					// A null or empty array leaves local data untouched. Otherwise each record's
					// uid is overwritten with the argument, and the uid's local rows are deleted
					// before saveAll, so if saveAll throws the uid is left with no local rows.
					if(result!=null&&result.length()!=0){
						List<OvipositPaper> serverDatas=new ArrayList<>();
						for(int i=0;i<result.length();i++){
							JSONObject jsonObject=result.optJSONObject(i);
							OvipositPaper ovipositPaper=new OvipositPaper(jsonObject);
							ovipositPaper.setUid(uid);
							serverDatas.add(ovipositPaper);
						}
						deleteAll(uid);
						dbUtils.saveAll(serverDatas);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(int code, String msg) {
				MyLog.i( code+"result = " + msg);
			}
		});
	}
	/**
	 * 上传本地变更：成功后add、update标记为已同步，del从本地删除，并把新增记录的图片上传到七牛
	 *
	 * @param uid
	 * @param token
	 */
	public void uploadData(final String uid,String token) {
		// Gson writes the map as an object with keys add, del and update holding record arrays. A
		// null map serializes to "null", which JSONObject rejects, leaving jsonObject null and
		// ending the upload; three empty lists are still sent.
		final Map<String,List<OvipositPaper>> map=diff(uid);
		Gson gson = new Gson();
		String params0 = gson.toJson(map);
		JSONObject jsonObject=null;
		try {
			jsonObject = new JSONObject(params0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyLog.i("uploadData ："+ jsonObject);
		if(jsonObject == null){
			MyLog.i("没有需要上传的数据" );
			return;
		}
		GlobalManager.getManager().getRequestClient().uploadPagers(uid, token, jsonObject, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object result) {
				MyLog.i("result = " + result);
				// Order on success: add and update rows become state_upload and are saved, del
				// rows are removed from the database, then the image of each added record is
				// uploaded.
				List<OvipositPaper> addList=map.get("add");
				changeState(addList,true);
				List<OvipositPaper> updateList=map.get("update");
				changeState(updateList,true);
				List<OvipositPaper> delList=map.get("del");
				if(delList!=null&&!delList.isEmpty()){
					try {
						for(OvipositPaper p:delList){
							dbUtils.delete(p);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				if(addList!=null&&!addList.isEmpty()) {//尝试上传更新
					String qiniuToken = App.getSharedPreferencesUtil().getValue("qiniuToken", "");
					UploadManager uploadManager = GlobalManager.getManager().getUploadManager();
					for(OvipositPaper p:addList){
						// The stored file name locates the local file through getPath and also
						// serves as the upload key; the token comes from shared preferences with
						// "" as default. The completion handler only logs, so a failed image
						// upload leaves the record already marked uploaded.
						String filePath=getPath(p.getFile_path());
						uploadManager.put(filePath,p.getFile_path(), qiniuToken, new UpCompletionHandler() {
							@Override
							public void complete(String keys, ResponseInfo info, JSONObject json) {
								MyLog.i( "key=" + keys + ",json=" + json + ",response=" + info);
							}
						}, null);
					}
				}
			}

			@Override
			public void onRequestFailed(int code, String msg) {
				MyLog.i( code+"result = " + msg);
			}
		});
	}
	/**
	 * 拼接图片路径
 	 */
	public String getPath(String fileName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + PIC_SAVEPATH + File.separator + fileName;
	}
	/**
	 * Sets each record to state_upload and saves it only when isSave is true; a null or empty list
	 * is only logged.
	 */
	private void changeState(List<OvipositPaper> list,boolean isSave){
		if (list!=null&&!list.isEmpty()){
			try
			{
				for (OvipositPaper p : list)
				{
					p.setSaveState(OvipositPaper.state_upload);
					if (isSave) dbUtils.saveOrUpdate(p);
				}
			} catch (DbException e)
			{
				e.printStackTrace();
			}
		}else
		{
			MyLog.i( "server data null " );
		}
	}

	/**
	 * 保存图片文件
	 *
	 * @param bm
	 * @param fileName
	 */
	public void saveFile(Bitmap bm, String fileName) {
		// mkdir creates only the last folder level under the storage root. The bitmap is written
		// as JPEG at quality 50, and an existing file with the same name is overwritten.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + PIC_SAVEPATH;
		BufferedOutputStream outStream = null;
		try {
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File myCaptureFile = new File(path + File.separator + fileName);
			outStream = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.i("savefile" + e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
