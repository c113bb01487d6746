/*
 * Keeps one usage-tracking row per calendar day, keyed by record_date, and updates fields on it as
 * the user acts. getTodayUserData finds today's row, or creates and stores one holding the
 * logged-in user's id. Each click method fetches that row, changes one or two fields and writes it
 * back through XDbUtils.saveOrUpdate. Today's row is read from the GlobalManager database, while
 * getUserData and saveOrUpdate go through XDbUtils.
 */
package com.quateren.meiyun.db;

import android.text.TextUtils;

import com.quateren.meiyun.engine.model.UserAnalysis;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.TimeUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class UserAnalysisDao {
	/**
	 * 获取今天的用户分析的数据
	 */
	public static UserAnalysis getTodayUserData() {
		String day = TimeUtil.getTodayStr();
		UserAnalysis user = null;
		try {
			DbUtils dbUtils = GlobalManager.getManager().getFinalDb();
			user = dbUtils.findFirst(Selector.from(UserAnalysis.class).where(
					"record_date", "=", day));
			// With no row for today, a new one is created and saved at once. u_id is set only when
			// a user is logged in. A non-numeric user id makes parseLong throw, and that is not
			// caught here.
			if (user == null) {
				user = new UserAnalysis();
				UserInfoBean info = GlobalManager.getManager().getUserInfoBean();
				if (info != null) {
					user.setU_id(Long.parseLong(info.getUserId()));
				}
				user.setRecord_date(day);
				dbUtils.saveOrUpdate(user);
			}

		} catch (DbException e) {
			e.printStackTrace();
			// Returning null on a database error makes every caller below skip its update.
			user = null;
		}
		return user;
	}

	public static void setUid(long u_id) {
		// An id of 0 is ignored, leaving today's row unchanged.
		if (u_id != 0) {
			UserAnalysis user = getTodayUserData();
			if (user == null)
				return;
			user.setU_id(u_id);
			UserAnalysisDao.saveOrUpdate(user);
		}
	}

	/**
	 * 记录点击文章
	 * 
	 * @param article_id
	 */
	public static void clickArticle(long article_id) {
		UserAnalysis user = getTodayUserData();
		if (user == null)
			return;
		String primal = user.getClick_article();
		// Builds a comma-separated list. An empty field becomes "15", and a later click on 42
		// makes it "15,42". Repeated clicks add the id again.
		if (TextUtils.isEmpty(primal))
			user.setClick_article("" + article_id);
		else
			user.setClick_article(primal + "," + article_id);
		UserAnalysisDao.saveOrUpdate(user);
	}

	/**
	 * 记录点击商品
	 * 
	 * @param goods_id
	 */
	public static void clickGoods(long goods_id) {
		UserAnalysis user = getTodayUserData();
		if (user == null)
			return;
		String primal = user.getClick_goods();
		if (TextUtils.isEmpty(primal))
			user.setClick_goods("" + goods_id);
		else
			user.setClick_goods(primal + "," + goods_id);
		UserAnalysisDao.saveOrUpdate(user);
	}

	/***
	 * 记录用户周期型
	 * 
	 * @param plantType
	 * @param customCycle
	 */
	public static void clickCyclePattern(int plantType, int customCycle) {
		UserAnalysis user = getTodayUserData();
		if (user == null)
			return;
		user.setCycle(customCycle);
		user.setPattern(plantType);
		UserAnalysisDao.saveOrUpdate(user);
	}

	/**
	 * 记录使用上传体温
	 */
	public static void clickTemperature() {
		UserAnalysis user = getTodayUserData();
		if (user == null)
			return;
		// Sets a flag of 1 meaning the feature was used today. Nothing here resets it, and a new
		// day starts with a fresh row.
		user.setTemperature(1);
		UserAnalysisDao.saveOrUpdate(user);
	}

	/**
	 * 记录使用上传验孕棒
	 */
	public static void clickTest_paper() {
		UserAnalysis user = getTodayUserData();
		if (user == null)
			return;
		user.setTest_paper(1);
		UserAnalysisDao.saveOrUpdate(user);
	}

	/**
	 * 本地获取id对应的UserData
	 * 
	 * @param id
	 */
	public static UserAnalysis getUserData(long id) {
		UserAnalysis user = null;
		try {
			DbUtils dbUtils = XDbUtils.getDefaultDbUtils();
			user = dbUtils.findById(UserAnalysis.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 保存对象到本地数据库
	 * 
	 * @param mUserData
	 */
	public static void saveOrUpdate(UserAnalysis mUserData) {
		XDbUtils.saveOrUpdate(mUserData);
	}

}
