/*
 * Treats the Task table as a queue of pending sync work: isSync reports whether any row exists,
 * getNextData reads one row, and finishTask deletes rows once their work is done. Together the
 * methods fit a check, fetch and delete order. Each SQLException is printed, and the method then
 * returns false, null or 0.
 */
package cn.com.pelronex.windflowers.service;

import android.content.Context;

import cn.com.pelronex.windflowers.bean.Task;
import cn.com.pelronex.windflowers.common.DataHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

public class TaskService {
	private DataHelper dataHelper = null;
	private Dao<Task, Integer> taskDao = null;

	public TaskService(Context context) {
		dataHelper = OpenHelperManager.getHelper(context, DataHelper.class);

		taskDao = dataHelper.getTaskDataDao();
	}

	/**
	 * 检测是否有需要同步的数据
	 * 
	 * @return true or false
	 */
	public boolean isSync() {
		boolean data = false;
		try {
			// countOf counts every task row, so a single pending task of any kind makes this
			// return true.
			long count = taskDao.countOf();
			if (count > 0) {
				data = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取待同步的任务
	 * 
	 * @return
	 */
	public Task getNextData() {
		Task task = null;
		try {
			QueryBuilder<Task, Integer> builder = taskDao.queryBuilder();
			// The query has no ordering clause, so the "first" task is whatever row the database
			// returns first.
			PreparedQuery<Task> prepared = builder.prepare();
			task = taskDao.queryForFirst(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * 标记任务完成
	 * 
	 * @param taskid
	 *            任务表的uuid
	 * @return
	 */
	public int finishTask(String taskid) {
		int result = 0;
		try {
			DeleteBuilder<Task, Integer> delBuilder = taskDao.deleteBuilder();
			delBuilder.where().eq("uuid", taskid);
			PreparedDelete<Task> prepareQery = delBuilder.prepare();
			result = taskDao.delete(prepareQery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 标记一条记录的任务完成：同一天的笔记和心情用同一个uuid，按表区分 */
	public int finishTask(String taskid, String tableName) {
		int result = 0;
		try {
			DeleteBuilder<Task, Integer> delBuilder = taskDao.deleteBuilder();
			// Matching both uuid and tableName removes only this table's task and leaves the other
			// table's task with the same uuid in place. SelectArg sends the values as bound
			// parameters instead of writing them into the SQL text.
			delBuilder.where().eq("uuid", new SelectArg(taskid)).and().eq("tableName", new SelectArg(tableName));
			result = taskDao.delete(delBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
