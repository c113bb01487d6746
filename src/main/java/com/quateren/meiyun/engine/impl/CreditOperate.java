/*
 * Sends an add-credit request for a user through the global request client. When the server
 * answers, it passes the added and total points to every registered observer and caches both in
 * shared preferences under keys ending in the user id. Observers sit in a list guarded by this
 * object's monitor, and notification works on a copy of it. getTotalCredits only reads that cache,
 * so it reflects the last successful response, or 0 before one.
 */
package com.quateren.meiyun.engine.impl;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.api.ICreditOperate;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreditOperate implements ICreditOperate {

	/**
	 * After construction, every read or write of this list happens inside synchronized(this).
	 */
	private List<CreditsChangedObserver> observers = null;
	
	public CreditOperate(){
		observers = new ArrayList<CreditsChangedObserver>();
	}
	
	@Override
	public void addCreditsChangeddObserver(CreditsChangedObserver observer) {
		synchronized (this) {
			// Duplicate registrations are ignored, so an observer is called once per change.
			if(!observers.contains(observer)){
				observers.add(observer);
			}
		}
	}

	@Override
	public void removeCreditsChangeddObserver(CreditsChangedObserver observer) {
		synchronized (this) {
			observers.remove(observer);
		}
	}

	private void notifyObserver(int point , int totalCredit){
		List<CreditsChangedObserver> snapshot;
		synchronized (this) {
			// Copying under the lock lets callbacks run without holding the monitor, and lets an
			// observer remove itself inside onDataChanged without a
			// ConcurrentModificationException.
			snapshot = new ArrayList<CreditsChangedObserver>(observers);
		}
		for (CreditsChangedObserver observer : snapshot) {
			observer.onDataChanged(point,totalCredit);
		}
	}
	
	@Override
	public void addCredit(final UserInfoBean user ,String dateStr) {
		GlobalManager.getManager().getRequestClient()
		.addCredit(user.getUserId(), user.getToken(), 1,TimeUtil.format(dateStr), new IRequestClient.RequestListener() {
			
			@Override
			public void onRequestSucceed(Object oResult) {
				//判断添加成功
				MyLog.i("result" + oResult);
				JSONObject obj = (JSONObject) oResult;
				MyConstants.loginHasRecordTodayTemp = true;
				// optInt gives 0 for an absent key, so a response without all_point is passed on
				// and cached as a total of 0.
				int totalCredit = obj.optInt("all_point");
				int point = obj.optInt("add_point");
				// Observers are told before the cache is written, so an observer that calls
				// getTotalCredits during its callback still reads the previous total.
				notifyObserver(point, totalCredit);
				App.getSharedPreferencesUtil().setValue("total_credits"+user.getUserId(), totalCredit);
				App.getSharedPreferencesUtil().setValue("add_point"+user.getUserId(), point);
			}
			
			@Override
			public void onRequestFailed(int nErrorCode, String strErrorMsg) {
				
			}
		});
	}

	@Override
	public int getTotalCredits(String uid) {
		return App.getSharedPreferencesUtil().getValue("total_credits"+uid, 0);
	}

}
