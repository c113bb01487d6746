/*
 * Gives static helpers around an xUtils DbUtils instance. Most helpers use the shared instance
 * from GlobalManager, and they turn DbExceptions into log output or a false result. Two factory
 * methods instead create a separate instance from a Context, one of them with a named, versioned
 * database file.
 */
package com.quateren.meiyun.db;

import android.content.Context;

import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

public class XDbUtils {

		/**
		 * Used only by getDbUtilsWithUpdate. The other accessors rely on the default database that
		 * DbUtils.create or GlobalManager picks.
		 */
		private static final String dbName ="aa.db";
		private static final int dbVersion =2;
		/**
		 * 获取数据库实例对象
		 * @return
		 */
		public static synchronized DbUtils getDefaultDbUtils() {
			// Returns the GlobalManager instance itself. Debug logging is switched on for it on
			// every call while MyLog reports debugging.
			DbUtils defaultDbUtils = GlobalManager.getManager().getFinalDb();
			if(MyLog.isDebuging()){
				defaultDbUtils.configDebug(true);
			}
			return defaultDbUtils;
		}
		
		/**
		 * 获取数据库的实例而不使用GlobalManager
		 * @param ctx
		 * @return
		 */
		public static synchronized DbUtils getDefaultDbUtils2(Context ctx) {
			// Creates a new DbUtils from the Context on each call instead of going through
			// GlobalManager.
			DbUtils defaultDbUtils =  DbUtils.create(ctx);
			if(MyLog.isDebuging()){
				defaultDbUtils.configDebug(true);
			}
			return defaultDbUtils;
		}
		/**
		 * 升级数据库时用的
		 */
		public static DbUtils getDbUtilsWithUpdate(Context ctx){
			DbUtils db = DbUtils.create(ctx, dbName, dbVersion, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils arg0, int arg1, int arg2) {
					//对dbUtils做对应的升级操作
				}
			});
			// Unlike the two other accessors, this one enables debug output unconditionally.
			db.configDebug(true);
			return db;
		}
		
		/**
		 * 保存一个单个的对象到数据库
		 * @param obj
		 */
		public static void saveOrUpdate(Object obj){
			DbUtils dbUtils = getDefaultDbUtils();
			try {
				dbUtils.saveOrUpdate(obj);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 保存对象并把自增长主键的id绑定到该对象上
		 * @param obj
		 * @return 是否保存成功
		 */
		public static boolean saveBindingId(Object obj){
			boolean boo = false;
			try {
				DbUtils dbUtils = getDefaultDbUtils();
				// Returns false both when saveBindingId reports failure and when it throws.
				boo = dbUtils.saveBindingId(obj);
			} catch (DbException e) {
				e.printStackTrace();
			}
			return boo;
		}
		
		
		/**
		 * 根据对象删除
		 */
		public static boolean deleteObj(Object obj){
			boolean delete = false;
			try {
				DbUtils dbUtils = getDefaultDbUtils();
				dbUtils.delete(obj);
				// Reaches true only if delete returned without throwing.
				delete = true;
			} catch (DbException e) {
				LogUtils.e("DbException..."+e.toString());
			}
			return delete;
		}
		/**
		 *  根据Class删除
		 */
		public static boolean deleteByClassName(Class<?> className){
			boolean delete = false;
			try {
				DbUtils dbUtils = getDefaultDbUtils();
				// Removes every row of the given class's table. deleteAllByClassName below does
				// exactly the same.
				dbUtils.deleteAll(className);
				delete = true;
			} catch (DbException e) {
				LogUtils.e("DbException..."+e.toString());
			}
			return delete;
		}
		/**
		 *  根据Class删除
		 */
		public static boolean deleteAllByClassName(Class<?> className){
			boolean delete = false;
			try {
				DbUtils dbUtils = getDefaultDbUtils();
				dbUtils.deleteAll(className);
				delete = true;
			} catch (DbException e) {
				LogUtils.e("DbException..."+e.toString());
			}
			return delete;
		}
}
