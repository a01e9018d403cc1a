/*
 * Stores and reads Chats rows through an ORMLite DAO, which the constructor takes from the shared
 * DataHelper by way of OpenHelperManager. save inserts one chat and returns the number of rows
 * created, or 0 when a SQLException is caught. getChatsList returns the chats whose questionId
 * column equals the given id, or null if the query throws.
 */
package cn.com.pelronex.windflowers.service;

import android.content.Context;

import cn.com.pelronex.windflowers.bean.Chats;
import cn.com.pelronex.windflowers.common.DataHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

public class ChatService {
	
	private DataHelper dataHelper = null ;
	
	private Dao<Chats, Integer> chatDao = null;
	
	public ChatService(Context context){
		
		dataHelper = OpenHelperManager.getHelper(context, DataHelper.class) ;
		
		chatDao = dataHelper.getChatsDataDao();
	}
	
	public int save(Chats chat){
		int res = 0;
		try {
			res = chatDao.create(chat);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	public List<Chats> getChatsList(String qustionId) {
		List<Chats> chatList = null;
		try {
			QueryBuilder<Chats, Integer> queryBuilder = chatDao.queryBuilder();
			
			// The id is bound through a SelectArg after prepare, so it goes into the query as a
			// parameter and not into the SQL text.
			SelectArg questionArg = new SelectArg() ;
			queryBuilder.where().eq("questionId", questionArg) ;
			PreparedQuery<Chats> preparedQuery = queryBuilder.prepare() ;
			
			questionArg.setValue(qustionId) ;
			
			chatList = chatDao.query(preparedQuery) ;
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		return chatList;
	}
	
	
}
