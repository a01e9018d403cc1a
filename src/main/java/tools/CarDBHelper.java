/*
 * Wraps one SQLite database file: creating it defines four record tables, and the helper methods
 * insert or read rows through a single handle opened in the constructor, returning rows as lists
 * of string maps. Table names passed in are concatenated into the SQL text, while values go in as
 * bound arguments.
 */
package tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarDBHelper extends SQLiteOpenHelper{

	private final static String DBNAME = "record.db";
	private final static int VERSION = 1;
	private SQLiteDatabase db =null;

	public CarDBHelper(final Context context){
		super(context, DBNAME, null, VERSION);
		// Opening here runs onCreate on the first use of the file, so the tables exist before any
		// helper method runs; every method shares this one handle.
		db = this.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only _id has a declared type; the other columns have none, so SQLite stores each value
		// with whatever type it was given.
		db.execSQL("create table essay(_id integer primary key autoincrement, id,userid,days,content,location,address,photos,createdAt,status)");
		db.execSQL("create table inspection(_id integer primary key autoincrement, id,userid,days,title,photos,createdAt,status)");
		db.execSQL("create table task(_id integer primary key autoincrement, id,tableName,type)");
		db.execSQL("create table notes(_id integer primary key autoincrement, id,userid,days,weight,temperature,bellyLength,bloodPressure,purge,SleepTime,exerciseTime,fetalMovement,symptom,createdAt,status)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**插入车辆*/
	public void insertCarIcon(String name, Map<String, String> map){
		// The table name is spliced into the statement text, while the three values are bound in
		// name, icon, history order.
		String sql="insert into "+name+" (name,icon,history) values (?,?,?)";
		String[] arr = {map.get("name"),map.get("icon"),map.get("history")};
		db.execSQL(sql, arr);
	}
	
	/**查询车辆*/
	public List<Map<String,String>> selectCarIcon(String sql,String[] arr){
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		Cursor cursor=db.rawQuery(sql, arr);
		Map<String, String> cursorMap=null;
		while(cursor.moveToNext()){
			cursorMap=new HashMap<String, String>();
			// Each entry of arr is used twice, as a bind argument for the query and as the column
			// name read from every row, so each map's keys equal arr and the query must return
			// those columns.
			for(int i=0;i<arr.length;i++){
				cursorMap.put(arr[i], cursor.getString(cursor.getColumnIndex(arr[i])));
			}
			list.add(cursorMap);
		}
		return list;
	}
	
	/**查询交通动态*/
	public List<Map<String,String>> selectTraffic(String sql,Map<String,String> map){
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		// The query needs exactly three placeholders, filled with the map's name, icon and history
		// values in that order; only the icon and title columns are read from each row.
		String[] arr={map.get("name"),map.get("icon"),map.get("history")};
		Cursor cursor=db.rawQuery(sql, arr);
		Map<String, String> cursorMap=null;
		while(cursor.moveToNext()){
			cursorMap=new HashMap<String, String>();
			cursorMap.put("icon",cursor.getString(cursor.getColumnIndex("icon")));
			cursorMap.put("title",cursor.getString(cursor.getColumnIndex("title")));
			list.add(cursorMap);
		}
		
		return list;
	}
	
	/**插入交通动态*/
	public void insertTraffic(String name, Map<String, String> map){
		String sql="insert into "+name+" (des,icon,title) values (?,?,?)";
		// The stored icon is the incoming icon value prefixed with a fixed site address, so map's
		// icon is expected as a path on that site.
		String[] arr = {map.get("des"),"http://www.bjjtgl.gov.cn"+map.get("icon"),map.get("title")};
		db.execSQL(sql, arr);
	}

	
}
