/*
 * Owns the app's SQLite database file through ORMLite. Android's open-helper calls onCreate on the
 * first open to build tables for the six bean types, and calls onUpgrade when DATABASE_VERSION
 * rises. onUpgrade drops and rebuilds every table, so all stored rows are lost. deleteTable
 * empties the tables but keeps their schema. Each get...DataDao method creates its Dao on first
 * use and caches it in a field, so repeated calls return the same instance.
 */
package cn.com.pelronex.windflowers.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.pelronex.windflowers.bean.Chats;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Task;
import cn.com.pelronex.windflowers.bean.Todo;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "pelronex.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards the data in every
	 * table listed here.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * These cached Dao instances stay null until first requested, and each getter fills only its
	 * own field.
	 */
	private Dao<Chats, Integer> helloDao = null;
	private Dao<Notes, Integer> notesDao = null;
	private Dao<Essay, Integer> essayDao = null;
	private Dao<Inspection, Integer> inspectionDao = null;
	private Dao<Todo, Integer> todoDao = null;
	private Dao<Task, Integer> taskDao = null;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 创建数据表
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		// Tables are created one at a time. If one fails, the tables after it are not created, and
		// the error is only logged, so the app continues with part of the schema.
		try {
			// 创建ChatsData的数据表
			TableUtils.createTable(connectionSource, Chats.class);
			TableUtils.createTable(connectionSource, Essay.class);
			TableUtils.createTable(connectionSource, Inspection.class);
			TableUtils.createTable(connectionSource, Notes.class);
			TableUtils.createTable(connectionSource, Task.class);
			TableUtils.createTable(connectionSource, Todo.class);
		} catch (SQLException e) {
			Log.e(DataHelper.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}
	}

	// 更新数据表
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source,
			int oldVersion, int newVersion) {
		// Every table is dropped before onCreate rebuilds it, so an upgrade replaces the schema
		// without migrating any existing rows.
		try {
			// 删除系统记录的表
			TableUtils.clearTable(connectionSource, Chats.class);
			// The true argument makes ORMLite ignore errors, so a table that does not exist does
			// not stop the remaining drops.
			TableUtils.dropTable(connectionSource, Chats.class, true);
			TableUtils.dropTable(connectionSource, Essay.class, true);
			TableUtils.dropTable(connectionSource, Inspection.class, true);
			TableUtils.dropTable(connectionSource, Notes.class, true);
			TableUtils.dropTable(connectionSource, Task.class, true);
			TableUtils.dropTable(connectionSource, Todo.class, true);
			// 重新创建表记录
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DataHelper.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}

	/**
	 * 清空数据库的所有数据
	 */
	public void deleteTable() {
		// clearTable deletes all rows but keeps each table. A failure stops at that table, and the
		// tables after it keep their data.
		try {
			TableUtils.clearTable(connectionSource, Chats.class);
			TableUtils.clearTable(connectionSource, Essay.class);
			TableUtils.clearTable(connectionSource, Inspection.class);
			TableUtils.clearTable(connectionSource, Notes.class);
			TableUtils.clearTable(connectionSource, Task.class);
			TableUtils.clearTable(connectionSource, Todo.class);
		} catch (SQLException e) {
			Log.e(DataHelper.class.getName(), "删除数据库失败", e);
			e.printStackTrace();
		}
	}

	// 释放
	@Override
	public void close() {
		// Only the Chats Dao cache is reset. The next getChatsDataDao call builds a new Dao, while
		// the other getters keep returning their cached instances.
		super.close();
		helloDao = null;
	}

	// 获取 ChatsData 的 Dao
	public Dao<Chats, Integer> getChatsDataDao() {
		// The Dao is created once on first call and reused afterwards. Callers never see the
		// SQLException, because a failure logs it and ends the process.
		if (helloDao == null) {
			try {
				helloDao = getDao(Chats.class);
			} catch (SQLException e) {
				Log.e(DataHelper.class.getName(), "数据库异常", e);
				e.printStackTrace();
				// Ends the whole process instead of returning null, so a failed Dao lookup closes
				// the app.
				System.exit(0);
			}
		}
		return helloDao;
	}

	// 获取 Notes 的 Dao
	public Dao<Notes, Integer> getNotesDataDao() {
		// Follows the same lazy, cached pattern as getChatsDataDao, with the same exit on failure.
		if (notesDao == null) {
			try {
				notesDao = getDao(Notes.class);
			} catch (SQLException e) {
				Log.e(DataHelper.class.getName(), "数据库异常", e);
				e.printStackTrace();
				System.exit(0);
			}
		}
		return notesDao;
	}

	// 获取 Essay 的 Dao
	public Dao<Essay, Integer> getEssayDataDao() {
		if (essayDao == null) {
			try {
				essayDao = getDao(Essay.class);
			} catch (SQLException e) {
				Log.e(DataHelper.class.getName(), "数据库异常", e);
				e.printStackTrace();
				System.exit(0);
			}
		}
		return essayDao;
	}

	// 获取 Inspection 的 Dao
	public Dao<Inspection, Integer> getInspectionDataDao() {
		if (inspectionDao == null) {
			try {
				inspectionDao = getDao(Inspection.class);
			} catch (SQLException e) {
				Log.e(DataHelper.class.getName(), "数据库异常", e);
				e.printStackTrace();
				System.exit(0);
			}
		}
		return inspectionDao;
	}

	// 获取 Todo 的 Dao
	public Dao<Todo, Integer> getTodoDataDao() {
		if (todoDao == null) {
			try {
				todoDao = getDao(Todo.class);
			} catch (SQLException e) {
				Log.e(DataHelper.class.getName(), "数据库异常", e);
				e.printStackTrace();
				System.exit(0);
			}
		}
		return todoDao;
	}
	//获取 Task 的 Dao
	public Dao<Task, Integer> getTaskDataDao() {
		// Follows the same pattern for Task, caching in taskDao.
		if (taskDao == null) {
			try {
				taskDao = getDao(Task.class);
			} catch (SQLException e) {
				Log.e(DataHelper.class.getName(), "数据库异常", e);
				e.printStackTrace();
				System.exit(0);
			}
		}
		return taskDao;
	}
}
