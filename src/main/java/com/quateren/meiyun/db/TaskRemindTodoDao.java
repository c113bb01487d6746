/*
 * Thin static wrappers over the shared xUtils database for to-do reminder records: list all, find
 * by id, find by recordDate, save and delete. Each method catches its error and prints it, then
 * returns null or does nothing, so callers cannot tell a failure from having no data.
 */
package com.quateren.meiyun.db;

import com.quateren.meiyun.engine.model.TaskAlarmTodo;
import com.quateren.meiyun.manager.GlobalManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TaskRemindTodoDao {

	/**
	 * 查询数据库中的所有数据
	 */
	public static List<TaskAlarmTodo> findAll() {
		List<TaskAlarmTodo> list = null;
		try {
			list = GlobalManager.getManager().getFinalDb()
					.findAll(TaskAlarmTodo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static TaskAlarmTodo findById(long id) {
		TaskAlarmTodo taskAlarm = null;
		try {
			// Catches every Exception, so any failure returns null.
			taskAlarm = GlobalManager.getManager().getFinalDb()
					.findById(TaskAlarmTodo.class, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskAlarm;

	}

	public static List<TaskAlarmTodo> findByDate(String date) {
		List<TaskAlarmTodo> list = null;
		try {
			// Matches recordDate by exact string equality, so date must use the same format as the
			// stored values. The cast narrows the library's generic result.
			list = (List<TaskAlarmTodo>) GlobalManager.getManager()
					.getFinalDb()
					.findAll(
							Selector.from(TaskAlarmTodo.class).where(
									"recordDate", "=", date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 向数据库中保存数据
	 * 
	 * @param taskAlarm
	 */
	public static void save(TaskAlarmTodo taskAlarm) {
		try {
			// saveBindingId writes the new row id back into the object, so it can later be passed
			// to delete.
			GlobalManager.getManager().getFinalDb().saveBindingId(taskAlarm);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void delete(TaskAlarmTodo taskAlarm) {
		try {
			GlobalManager.getManager().getFinalDb().delete(taskAlarm);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
