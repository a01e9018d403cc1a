/*
 * Requests content-service data: channels, article lists, comments and favorites. Each method
 * fills a new map with its arguments and appsecret, then calls the inherited doGettRequest or
 * doPostRequest against one shared base URL and returns the resulting string. Four methods share
 * cms/find_articles and differ only in which filter keys they send. The favorite methods form a
 * set keyed by node_id and account_id: getCollect queries, getCollectionState adds and delConnect
 * removes. Arguments pass through with no empty checks, so callers decide what a null or empty
 * value means.
 */
package cn.com.pelronex.windflowers.api;

import android.content.Context;

import cn.com.pelronex.windflowers.base.BaseRestfulApiRequester;
import cn.com.pelronex.windflowers.utils.Constent;

import java.util.HashMap;

public class ReadResultApiRequest extends BaseRestfulApiRequester implements Constent {
	
	/**
	 * 获取主题列表Json
	 */
	public static String getReadJson(Context context,int status) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// The status int is sent as text, e.g. 1 becomes "1".
		parmats.put("status", status+"" );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_channels", parmats, context, "http://203.0.113.10:3005/api/");
	}

	/**
	 * 获取那个主题的内容列表Json
	 */
	public static String getReadContentListJson(Context context, String limit, int status, String channel_id) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("limit", limit );
		parmats.put("status", status+"" );
		// Filters the article list by channel only.
		parmats.put("channel_id", channel_id );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_articles", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 内容列表Json
	 */
	public static String getUplist(Context context, String node_id,String type,String limit, int status, String channel_id) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// Sends the same keys as getReadContentListJson, plus node_id and type.
		parmats.put("node_id",node_id);
		parmats.put("type",type+"");
		parmats.put("limit", limit );
		parmats.put("status", status+"" );
		parmats.put("channel_id", channel_id );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_articles", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 按标签获取内容列表Json
	 */
	public static String getUplists(Context context,String node_id,String type,String limit, int status, String tags) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("node_id",node_id);
		parmats.put("type", type+"");
		parmats.put("limit", limit );
		parmats.put("status", status+"" );
		// tags takes the place of channel_id, so this list is filtered by tag instead of channel.
		parmats.put("tags", tags );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_articles", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 收藏
	 * @param context
	 * @return
	 */
	public static String getCollectionState(Context context, String node_id, String account_id, String node_title) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("node_id", node_id );
		parmats.put("account_id", account_id );
		// The title is sent with the favorite, on top of the node and account ids.
		parmats.put("node_title", node_title );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("cms/add_favorite", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 评论
	 * @param context
	 * @return
	 */
	public static String getComment(Context context,String node_id,String node_title,String user_id,String user_nick,String text,String user_img) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("node_id", node_id );
		parmats.put("node_title", node_title );
		parmats.put("user_id", user_id );
		parmats.put("user_nick", user_nick );
		parmats.put("text", text );
		// A comment carries the user's id, nick and image with the text, so the caller supplies
		// them all.
		parmats.put("user_img", user_img );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("cms/add_comment", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 判断是否收藏
	 * @param context
	 * @return
	 */
	public static String getCollect(Context context, String node_id, String account_id) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// Same keys as delConnect; only the endpoint decides query versus removal.
		parmats.put("node_id", node_id );
		parmats.put("account_id", account_id );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_favorite", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	
	/**
	 * 取消收藏
	 * @param mContext
	 */
	public static String delConnect(Context mContext, String node_id, String account_id) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("node_id", node_id );
		parmats.put("account_id", account_id );
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("cms/del_favorite", parmats, mContext, "http://203.0.113.10:3005/api/");
	}
	
	
	/**
	 * 评价列表
	 * @param context
	 * @return
	 */
	public static String DoComment(Context context, String limit,  String node_id) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// The first page of comments needs no comment_id; UpdateDoComment adds it to load more.
		parmats.put("limit", limit );
		parmats.put("node_id", node_id);
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_comments", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 加载更多评论
	 * @param context
	 * @return
	 */
	public static String UpdateDoComment(Context context,  String comment_id, int type, String limit, String node_id) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// comment_id and type are the extra keys that set where the next batch of comments starts.
		parmats.put("comment_id", comment_id );
		parmats.put("type", type+"" );
		parmats.put("limit", limit );
		parmats.put("node_id", node_id);
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_comments", parmats, context, "http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 按标签获取文章
	 * @param context
	 * @param limit
	 * @param status
	 * @param tag
	 * @return
	 */
	public static String getTagString(Context context, String limit, int status, String tag) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("limit", limit);
		parmats.put("status", status + "");
		// Same request as getUplists but without node_id and type.
		parmats.put("tags", tag);
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_articles", parmats, context, "http://203.0.113.10:3005/api/");
	}

}
