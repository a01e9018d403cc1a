/*
 * Wraps account-profile and personal-content requests. Each method fills a new parameter map with
 * appsecret and an account id, then passes it, with an endpoint path and one of several base URLs,
 * to the inherited doPostRequest or doGettRequest and returns its String. Profile edits all go to
 * account/update_account with one changed field beside account_id, so each call changes a single
 * attribute. The account id comes from one of three places, depending on the method: the caller's
 * argument, SharedPreferencesDB.getInstance(context), or the static SystemApplication.userBeen.
 */
package cn.com.pelronex.windflowers.api;

import android.content.Context;

import cn.com.pelronex.windflowers.base.BaseRestfulApiRequester;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.Constent;

import java.util.HashMap;

public class MyfengxzApiRequester extends BaseRestfulApiRequester implements Constent {
	
	/**
	 * 修改昵称
	 */
	public static String renick(Context context,String id,String nick) { 
		HashMap<String, String> parmats = new HashMap<String, String>();
		// The caller's id is used as given, with no empty check.
		parmats.put("account_id", id );
		parmats.put("nick",nick);
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	/**
	 * 修改密码
	 */
	public static String repwd(Context context,String id,String oldpwd,String newpwd) { 
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("account_id", id );
		// Both passwords go out in one call; this method does no comparison or validation of them.
		parmats.put("oldpwd", oldpwd );
		parmats.put("newpwd", newpwd );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/modify_old_pwd", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	
	/**
	 * 修改妇科病属性
	 */
	public static String family(Context context,String id,String disease_class_fam) { 
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("account_id", id );
		// Same endpoint as renick; only the field key differs, so the request carries just this
		// one attribute.
		parmats.put("disease_class_fam", disease_class_fam );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	/**
	 * 修改不孕症属性
	 */
	public static String single(Context context,String id,String disease_class_single) { 
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("account_id", id );
		parmats.put("disease_class_single", disease_class_single );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	/**
	 * 修改妊娠次数
	 */
	public static String pgnums(Context context,String id,int pgnums) { 
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("account_id", id );
		// The int is sent as text under pregnant_num, e.g. 2 becomes "2".
		parmats.put("pregnant_num", pgnums+"" );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	/**
	 * 分娩次数
	 */
	public static String ganums(Context context,String id,int ganum) { 
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("account_id", id );
		// This count goes under the key gnant_num, which differs from pregnant_num above.
		parmats.put("gnant_num", ganum+"" );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	
	/**
	 * 修改年龄
	 */
	public static String ages(Context context,String id,int ages) { 
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("account_id", id );
		// The age int is sent as text, e.g. 30 becomes "30".
		parmats.put("age", ages+"" );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	/**
	 * 提交图片
	 */
	public static String imgpost(Context context,String id,String imgurl) { 
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("account_id", id );
		// Only the image URL string is sent; no file data is attached here.
		parmats.put("img_url", imgurl );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	/**
	 * 我的圈子
	 */
	public static String getMyPenEssaysJson(Context context ) {
		HashMap<String, String> parmats = new HashMap<String, String>();
        parmats.put("appsecret", "YOUR_APP_SECRET");
        // The id comes from SharedPreferencesDB for this context, under the key userid, and goes
        // to a different service base URL than the account calls.
        parmats.put("userid", SharedPreferencesDB.getInstance(context).getAccount_id());
        return doGettRequest("essays", parmats, context, "http://203.0.113.10:3006/api/");
	}
	

	/**
	 * 根据用户ID获取用户信息
	 */
	public static String getusers(Context mContext, String uids) {
        HashMap<String, String> parmats = new HashMap<String, String>();
        parmats.put("appsecret", "YOUR_APP_SECRET");
        // uids is passed through as one string; its format is left to the caller.
        parmats.put("uids", uids);
        return doGettRequest("account/find_by_uids", parmats, mContext, "http://203.0.113.10:3004/api/");
	}

	/**
	 * 我的收藏
	 */
	public static String getCollections(Context context,String id) {
		HashMap<String, String> parmats = new HashMap<String, String>();
        parmats.put("appsecret", "YOUR_APP_SECRET");
        // Here the account id comes from the caller, and the request goes to the content service
        // base URL.
        parmats.put("account_id",id);
        return doGettRequest("cms/find_favorites", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 我的检查单
	 */
	public static String getInspections(Context context) {
		HashMap<String, String> parmats = new HashMap<String, String>();
        parmats.put("appsecret", "YOUR_APP_SECRET");
        parmats.put("userid", SharedPreferencesDB.getInstance(context).getAccount_id());
        return doGettRequest("insepctions", parmats, context, "http://203.0.113.10:3006/api/");
	}
	
	/**
	 * 获取积分
	 */
	public static String getScore(Context context) {
		HashMap<String, String> parmats = new HashMap<String, String>();
        parmats.put("appsecret", "YOUR_APP_SECRET");
        // Reads the static SystemApplication.userBeen, which must be non-null here, or the
        // dereference throws NullPointerException.
        parmats.put("account_id", SystemApplication.userBeen.getAccount_id());
        return doGettRequest("account/find_score", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	/**
	 * 增加积分
	 */
	public static String addScores(Context context, int score) {
		HashMap<String, String> parmats = new HashMap<String, String>();
        parmats.put("appsecret", "YOUR_APP_SECRET");
        parmats.put("account_id", SystemApplication.userBeen.getAccount_id());
        // The score int is sent as text, e.g. 5 becomes "5".
        parmats.put("score", score+"");
        return doPostRequest("account/add_score", parmats, context, "http://203.0.113.10:3004/api/");
	}
	
	/**
	 * 我的待办
	 */
	public static String getTodoJson(Context context) {
		HashMap<String, String> parmats = new HashMap<String, String>();
        parmats.put("appsecret", "YOUR_APP_SECRET");
        // Same userid source and base URL as getMyPenEssaysJson; only the endpoint path differs.
        parmats.put("userid", SharedPreferencesDB.getInstance(context).getAccount_id());
        return doGettRequest("todo", parmats, context, "http://203.0.113.10:3006/api/");
	}
	
	/**
	 * 我的笔记
	 */
	public static String getNoteJson(Context context) {
		HashMap<String, String> parmats = new HashMap<String, String>();
        parmats.put("appsecret", "YOUR_APP_SECRET");
        // getNoteJson follows the same pattern, with the notes endpoint.
        parmats.put("userid", SharedPreferencesDB.getInstance(context).getAccount_id());
        return doGettRequest("notes", parmats, context, "http://203.0.113.10:3006/api/");
	}

}
