/*
 * Keeps Inspection rows in a local ORMLite table and logs each insert-or-update and each delete as
 * a Task row in a second table. Both DAOs come from the shared DataHelper in the constructor. save
 * records a Task with "C" and returns the count from that task insert, while rm records a Task
 * with "D" and returns the delete count. Queries return null when a SQLException is caught, and
 * findByID returns the first row whose uuid matches.
 */
package cn.com.pelronex.windflowers.service;

import android.content.Context;

import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Task;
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

public class InspectionService {
	
	private DataHelper dataHelper = null ;
	
	private Dao<Inspection, Integer> inspectionDao = null;
	
	private Dao<Task, Integer> taskDao = null;
	
	public InspectionService(Context context){
		
		dataHelper = OpenHelperManager.getHelper(context, DataHelper.class) ;
		
		inspectionDao = dataHelper.getInspectionDataDao();
		
		taskDao = dataHelper.getTaskDataDao() ;
	}
	
	public int save(Inspection inspection){
		int res = 0;
		try {
			// createOrUpdate matches on the DAO id field and reports one changed line for either
			// an insert or an update, so both cases queue a "C" task.
			int changed = inspectionDao.createOrUpdate(inspection).getNumLinesChanged();
			if(changed != 0){
				Task task = new Task(inspection.getUuid(), "inspection", 2, "C");
				res = taskDao.create(task) ;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public int update(Inspection inspection){
		int res = 0;
		try {
			// Only the inspection row is written here, and no Task is recorded, unlike in save and
			// rm.
			res = inspectionDao.update(inspection);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	public Inspection findByID(String uuid){
		Inspection res = null;
		try {
			QueryBuilder<Inspection, Integer> queryBuilder = inspectionDao.queryBuilder() ;
			queryBuilder.where().eq("uuid", uuid);
			PreparedQuery<Inspection> preparedQuery = queryBuilder.prepare() ;
			
			res = inspectionDao.queryForFirst(preparedQuery) ;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Returns every row whose createdAt equals time exactly, and the list is empty when none
	 * match.
	 */
	public List<Inspection> findByTimes(long time){
		List<Inspection> res = null;
		try {
			QueryBuilder<Inspection, Integer> queryBuilder = inspectionDao.queryBuilder() ;
			Where<Inspection, Integer> where = queryBuilder.where();
			where.eq("createdAt", time);
			PreparedQuery<Inspection> preparedQuery = queryBuilder.prepare() ;
			
			res = inspectionDao.query(preparedQuery) ;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	public List<Inspection> findAll() {
		List<Inspection> res = null;
		try {
			
			QueryBuilder<Inspection, Integer> queryBuilder = inspectionDao.queryBuilder() ;
			
			PreparedQuery<Inspection> preparedQuery = queryBuilder.prepare() ;
			
			res = inspectionDao.query(preparedQuery) ;
		} catch (SQLException e) {
			 
			e.printStackTrace();
		}
		return res;
	}
	
	public int rm(Inspection inspection){
		int res = 0;
		try {
			//待删除的对象
			DeleteBuilder<Inspection, Integer> delBuilder = inspectionDao.deleteBuilder();
			//约束条件
			delBuilder.where().eq("uuid", inspection.getUuid());
			//拿到前置条件
			PreparedDelete<Inspection> prepareQery	= delBuilder.prepare();  
			//存储操作
			Task task = new Task(inspection.getUuid(), "inspection", 2, "D");
			// The task is created before the delete, so it is kept even when no row matches the
			// uuid and the delete returns 0.
			taskDao.create(task) ;
			// 执行删除
			res = inspectionDao.delete(prepareQery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
}
