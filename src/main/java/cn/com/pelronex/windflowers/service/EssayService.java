/*
 * Keeps Essay rows in a local ORMLite table and pairs each successful write with a Task row in a
 * second table. The constructor takes both DAOs from the shared DataHelper. save inserts the
 * essay, and only if a row was created it inserts Task(uuid, "essay", 2, "C") and returns that
 * task insert's count, so 0 means either nothing was stored or a SQLException was caught. The
 * finders return the first match or null, and findAll returns every row, or null on error.
 */
package cn.com.pelronex.windflowers.service;

import android.content.Context;

import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Task;
import cn.com.pelronex.windflowers.common.DataHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class EssayService {
	
	private DataHelper dataHelper = null ;
	
	private Dao<Essay, Integer> essayDao = null;
	
	private Dao<Task, Integer> taskDao = null;
	
	public EssayService(Context context){
		
		dataHelper = OpenHelperManager.getHelper(context, DataHelper.class) ;
		
		essayDao = dataHelper.getEssayDataDao();
		
		taskDao = dataHelper.getTaskDataDao() ;
	}
	
	public int save(Essay essay){
		int res = 0;
		try {
			int created = essayDao.create(essay);
			if(created != 0){
				Task task = new Task(essay.getUuid(), "essay", 2, "C");
				res = taskDao.create(task) ;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Writes the essay row and, when it changed, records a Task so the edit is uploaded too.
	 */
	public int update(Essay essay){
		int res = 0;
		try {
			// Unlike save, update returns the essay update count, and the count from the task
			// insert is dropped.
			res = essayDao.update(essay);
			if(res != 0){
				taskDao.create(new Task(essay.getUuid(), "essay", 2, "C"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	public Essay findByID(String uuid){
		Essay res = null;
		try {
			QueryBuilder<Essay, Integer> queryBuilder = essayDao.queryBuilder() ;
			queryBuilder.where().eq("uuid", uuid);
			PreparedQuery<Essay> preparedQuery = queryBuilder.prepare() ;
			
			res = essayDao.queryForFirst(preparedQuery) ;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Several essays may share one createdAt value, and only the first row the query returns is
	 * given back.
	 */
	public Essay findByCreatedAt(long createdAt){
		Essay res = null;
		try {
			QueryBuilder<Essay, Integer> queryBuilder = essayDao.queryBuilder() ;
			queryBuilder.where().eq("createdAt", createdAt);
			PreparedQuery<Essay> preparedQuery = queryBuilder.prepare() ;
			
			res = essayDao.queryForFirst(preparedQuery) ;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	public List<Essay> findAll() {
		List<Essay> res = null;
		try {
			
			QueryBuilder<Essay, Integer> queryBuilder = essayDao.queryBuilder() ;
			
			PreparedQuery<Essay> preparedQuery = queryBuilder.prepare() ;
			
			res = essayDao.query(preparedQuery) ;
		} catch (SQLException e) {
			 
			e.printStackTrace();
		}
		return res;
	}
	
	
}
