package cn.com.pelronex.windflowers.service;

import android.content.Context;

import cn.com.pelronex.windflowers.bean.Task;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.common.DataHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TodoService {
	private DataHelper dataHelper = null;
	private Dao<Todo, Integer> todoDao = null;
	private Dao<Task, Integer> taskDao = null;

	public TodoService(Context context) {
		dataHelper = OpenHelperManager.getHelper(context, DataHelper.class);

		todoDao = dataHelper.getTodoDataDao();
		taskDao = dataHelper.getTaskDataDao();
	}

	public Todo findByID(String uuid) {
		Todo todo = null;
		try {
			QueryBuilder<Todo, Integer> builder = todoDao.queryBuilder();
			builder.where().eq("uuid", uuid);
			PreparedQuery<Todo> prepared = builder.prepare();
			todo = todoDao.queryForFirst(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return todo;
	}

	/**
	 * @param days
	 *            天数
	 * @return
	 */
	public List<Todo> findByDays(int days) {
		List<Todo> list = null;
		try {
			QueryBuilder<Todo, Integer> builder = todoDao.queryBuilder();
			builder.where().eq("days", days);
			PreparedQuery<Todo> prepared = builder.prepare();
			list = todoDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据日期范围查询所有议程
	 * 
	 * @param time
	 *            查询的时间点
	 * @return list
	 */
	public List<Todo> findByTimes(long time) {
		List<Todo> list = null;
		try {
			QueryBuilder<Todo, Integer> builder = todoDao.queryBuilder();
			Where<Todo, Integer> where = builder.where();
			where.and(where.le("startAt", time), where.ge("valid", time));
			PreparedQuery<Todo> prepared = builder.prepare();
			list = todoDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 保存议程
	 * 
	 * @param todo
	 * @return
	 */
	public int save(Todo todo) {
		int tid = 0;
		try {
			// The same create-or-update as NoteService.save; a change count of 0 means no row was
			// written, so no task is queued.
			Dao.CreateOrUpdateStatus status = todoDao.createOrUpdate(todo);
			if (status.getNumLinesChanged() != 0) {
				Task task = new Task(todo.getUuid(), "todo", Integer.valueOf(1), "C");
				// tid is the insert count from create, so the result is 1 when a task was queued
				// and 0 otherwise.
				tid = taskDao.create(task);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tid;
	}

	public int remove(String uuid) {
		int result = 0;
		try {
			DeleteBuilder<Todo, Integer> delBuilder = todoDao.deleteBuilder();
			delBuilder.where().eq("uuid", uuid);
			PreparedDelete<Todo> prepareQery = delBuilder.prepare();
			result = todoDao.delete(prepareQery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int changeStatus(String uuid, int status) {
		int result = 0;
		try {
			QueryBuilder<Todo, Integer> builder = todoDao.queryBuilder();
			builder.where().eq("uuid", uuid);
			PreparedQuery<Todo> prepared = builder.prepare();
			Todo todo = todoDao.queryForFirst(prepared);
			if (todo != null) {
				todo.setStatus(status);
				// update writes the whole object back by its id and returns the number of rows
				// changed.
				result = todoDao.update(todo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

}
