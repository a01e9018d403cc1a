/*
 * Reads and writes Notes rows through ORMLite DAOs taken from the shared DataHelper, and queues a
 * Task row after each save that changes the database. Each query method builds a where clause,
 * prepares it and runs it on the notes DAO. Every method catches SQLException, prints it and
 * returns its default: 0 for save, null for the finders. The constructor must run first, because
 * it sets both DAOs that the methods use.
 */
package cn.com.pelronex.windflowers.service;

import android.content.Context;

import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Task;
import cn.com.pelronex.windflowers.common.DataHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class NoteService {
	private DataHelper dataHelper = null;
	private Dao<Notes, Integer> notesDao = null;
	private Dao<Task, Integer> taskDao = null;

	public NoteService(Context context) {
		// Both DAOs come from this one helper, so notes and their queued tasks are written to the
		// same database.
		dataHelper = OpenHelperManager.getHelper(context, DataHelper.class);

		notesDao = dataHelper.getNotesDataDao();
		taskDao = dataHelper.getTaskDataDao();
	}

	/**
	 * 保存笔记
	 * 
	 * @param notes
	 * @return
	 */
	public int save(Notes notes) {
		int tid = 0;
		try {
			// createOrUpdate inserts the note when no row has its id and updates the row
			// otherwise; a change count of 0 means nothing was written, so no task is queued.
			Dao.CreateOrUpdateStatus status = notesDao.createOrUpdate(notes);
			if (status.getNumLinesChanged() != 0) {
				// The task is keyed by the note's uuid, tagged with the label "notes" and carries
				// the fixed values 2 and "C".
				Task task = new Task(notes.getUuid(), "notes", Integer.valueOf(2), "C");
				// ORMLite's create returns the number of rows inserted rather than the new id, so
				// save returns 1 when a task was queued and 0 otherwise.
				tid = taskDao.create(task);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tid;
	}

	public Notes findByID(String uid) {
		Notes notes = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			// queryForFirst returns null when no note has this uuid, so callers must handle a null
			// result.
			builder.where().eq("uuid", uid);

			PreparedQuery<Notes> prepared = builder.prepare();
			notes = notesDao.queryForFirst(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return notes;
	}

	/**
	 * 获取所有笔记
	 * 
	 * @return 笔记列表
	 */
	public List<Notes> findAll() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			PreparedQuery<Notes> prepared = builder.prepare();
			// With no where clause this returns every note; an empty table gives an empty list,
			// and null comes only from a SQLException.
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询体重记录
	 * 
	 * @return
	 */
	public List<Notes> findByWeight() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			// ne("weight", "") becomes SQL weight <> '', which also leaves out rows where weight
			// is NULL, because a comparison with NULL is never true. The finders below follow the
			// same pattern, each on its own column.
			builder.where().ne("weight", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询血压记录
	 * 
	 * @return
	 */
	public List<Notes> findBloodPressure() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			builder.where().ne("bloodPressure", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询腹围记录
	 * 
	 * @return
	 */
	public List<Notes> findBelly() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			builder.where().ne("bellyLength", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询胎动记录
	 * 
	 * @return
	 */
	public List<Notes> findFetal() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			builder.where().ne("fetalMovement", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询睡眠时间记录
	 * 
	 * @return
	 */
	public List<Notes> findSleep() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			// The column name is written here as "SleepTime" and must match the column name in the
			// database.
			builder.where().ne("SleepTime", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询运动时间记录
	 * 
	 * @return
	 */
	public List<Notes> findSport() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			builder.where().ne("exerciseTime", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询体温信息
	 * 
	 * @return
	 */
	public List<Notes> findByTemprature() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			builder.where().ne("temperature", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询含天数的记录
	 * 
	 * @return
	 */
	public List<Notes> findByDays() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			builder.where().ne("days", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询排便信息
	 * 
	 * @return
	 */
	public List<Notes> findByPurge() {
		List<Notes> list = null;
		try {
			QueryBuilder<Notes, Integer> builder = notesDao.queryBuilder();
			// Like the other finders, the list has no ordering clause, so rows come back in
			// whatever order the database returns them.
			builder.where().ne("purge", "");
			PreparedQuery<Notes> prepared = builder.prepare();
			list = notesDao.query(prepared);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

}
