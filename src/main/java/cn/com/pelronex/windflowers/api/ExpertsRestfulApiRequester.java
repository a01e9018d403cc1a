/*
 * Builds the request parameters for the expert question-and-answer service and hands each set to
 * the inherited doGettRequest or doPostRequest helper, returning that helper's String unchanged
 * without parsing it. Every method starts from a fresh HashMap and fills its own keys. It then
 * adds appsecret and, for most calls, askerId and userId, both read from
 * SystemApplication.getInstance().getAccount_id(), so the application singleton must hold the
 * current account before these methods run. Optional string arguments are usually turned into an
 * empty string with StringUtil.isEmpty, so the key is sent but left blank. No state is kept
 * between calls, so the methods can be called in any order.
 */
package cn.com.pelronex.windflowers.api;

import android.content.Context;

import cn.com.pelronex.windflowers.base.BaseRestfulApiRequester;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.Constent;
import cn.com.pelronex.windflowers.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods; every request target except getSport shares one expert base URL, passed as
 * the last helper argument.
 */
public class ExpertsRestfulApiRequester extends BaseRestfulApiRequester implements Constent {

	/**
	 * 专家列表
	 */
	public static String getExpertJson(Context context, int size) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// The map holds only strings, so the int is turned into decimal text, e.g. 20 becomes
		// "20".
		parmats.put("size", size + "");
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		// askerId and userId carry the same account id; both keys are set on almost every call in
		// this class.
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		// The first argument is the endpoint path, which the helper combines with the base URL
		// given last.
		return doGettRequest("ask/getAccounts", parmats, context,
				"http://203.0.113.10:3007/api/");
	}

	/**
	 * 向专家提问
	 */
	public static String getErrorBeenJson(Context context, String s, List<String> urlString, String id,String type_id) {

		HashMap<String, String> parmats = new HashMap<String, String>();
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			JSONArray ja = new JSONArray();
			// A null or empty list leaves the array empty, so desc still carries an images key
			// holding [].
			if (urlString != null && urlString.size() > 0) {
				for (int i = 0, j = urlString.size(); i < j; i++) {
					// JSONArray.put with an index declares JSONException, which is why the loop
					// sits inside the try block.
					ja.put(i, urlString.get(i));
				}
			}
			// For text "pain" and one image "a.jpg", desc becomes an object holding text "pain"
			// and images ["a.jpg"].
			jo.put("text", s);
			jo.put("images", ja);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
        // answererId is added only when an expert id is given; without it the question goes out
        // with no answerer key.
        if(!StringUtil.isEmpty(id)){
        	parmats.put("answererId", id);
        }

		// Concatenating with "" calls the JSONObject's toString, so the whole description travels
		// as one string parameter.
		parmats.put("desc", jo + "");
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		// type_id is sent as given, with no empty check, unlike most other optional values here.
		parmats.put("classification", type_id);
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doPostRequest("ask/askQuestion", parmats, context,
				"http://203.0.113.10:3007/api/");
	}

	/**
	 * 收藏专家(收藏与取消收藏)
	 */
	public static String getCollectionState(Context context, String id,
			boolean is_checked) {
		String CollectionName;
		// The flag is the current collected state, so it picks the opposite action: true leads to
		// ask/cancelCollect, false to ask/collectAccount.
		if (is_checked) {// 取消收藏
			CollectionName = "ask/cancelCollect";
		} else {// 收藏
			CollectionName = "ask/collectAccount";
		}
		HashMap<String, String> parmats = new HashMap<String, String>();
		// A null or empty id is sent as an empty string, so the accountId key is always present.
		parmats.put("accountId", StringUtil.isEmpty(id)?"":id);
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doPostRequest(CollectionName, parmats, context,
				"http://203.0.113.10:3007/api/");
	}

	/**
	 * 全部专家
	 */
	public static String getAllAccountJson(Context context, int type, String id,
			int size, String key) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("size", size + "");
		parmats.put("accountId", StringUtil.isEmpty(id)?"":id);
		parmats.put("type", type + "");
		// The keyword filter is always sent; with no search text it is an empty string.
		parmats.put("keyword", StringUtil.isEmpty(key)?"":key);
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		
		return doGettRequest("ask/getAllAccount", parmats, context,
				"http://203.0.113.10:3007/api/");
	}

	/**
	 * 新问题及对应历史问题
	 */
	public static String getExpertsQestionJson(Context context, String id,
			int reply_status, String Number, int size, String keyword) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("accountId", StringUtil.isEmpty(id)?"":id);
		// reply_status travels under the key type, not under a status key.
		parmats.put("type", reply_status + "");
		// The argument named Number becomes the questionId value.
		parmats.put("questionId", StringUtil.isEmpty(Number)?"":Number);
		parmats.put("size", size + "");
		parmats.put("keyword", StringUtil.isEmpty(keyword)?"":keyword);
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doGettRequest("ask/getQuestions", parmats, context,
				"http://203.0.113.10:3007/api/");
	}

	/**
	 * 待解决的问题列表
	 */
	public static String getExpertsQestionToBeSolvedList(Context context,
			int status, int type, String Number, int size, String keyword) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// Here the status goes under replyStatus, and type is a separate key.
		parmats.put("replyStatus", status + "");
		parmats.put("type", type + "");
		parmats.put("size", size + "");
		// The keyword argument is sent under the key new.
		parmats.put("new", keyword+"");
		parmats.put("questionId",StringUtil.isEmpty(Number)?"":Number);
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doGettRequest("ask/getQuestionsByUser", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
	/**
	 * 关闭问题
	 * @param context
	 * @param questionId
	 * @return
	 */
	public static String closeQuestion(Context context, String questionId) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// closeQuestion and endQuestion send the same keys; only the endpoint path differs.
		parmats.put("questionId", StringUtil.isEmpty(questionId)?"":questionId);
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doPostRequest("ask/closeQuestion", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
	/**
	 * 评价专家回复
	 * @param questionId
	 * @param evaluation
	 * @return
	 */
	public static String evaluateQuestion(Context context, String questionId,int evaluation) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("questionId", StringUtil.isEmpty(questionId)?"":questionId);
		// The evaluation int is sent as text, e.g. 3 becomes "3".
		parmats.put("evaluation", evaluation+"");
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doPostRequest("ask/evaluate", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
	
	/**
	 * 获取新消息记录
	 */
	public static String getMessageList(Context context,String logId,String questionId) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		// getMessageList and getMessageListAllList send identical keys and differ only in the
		// endpoint, dialog/getNewLogs versus dialog/getAllLog.
		parmats.put("logId", StringUtil.isEmpty(logId)?"":logId);
		parmats.put("questionId", StringUtil.isEmpty(questionId)?"":questionId);
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doGettRequest("dialog/getNewLogs", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
	
	/**
	 * 获取专家IDXX 的专家信息
	 * @param context
	 * @param accountId
	 * @return
	 */
	public static String getExpertsInfo(Context context,String accountId) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("accountId", StringUtil.isEmpty(accountId)?"":accountId);
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doGettRequest("ask/getAccountById", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
	/**
	 * 结束问题
	 * @param questionId
	 * @return
	 */
	public static String endQuestion(Context context,String questionId) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("questionId", StringUtil.isEmpty(questionId)?"":questionId);
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doPostRequest("ask/endQuestion", parmats, context,
				"http://203.0.113.10:3007/api/");
	}

	/**
	 * 获取全部消息记录
	 */
	public static String getMessageListAllList(Context context,String logId,String questionId) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("logId", StringUtil.isEmpty(logId)?"":logId);		
		parmats.put("questionId", StringUtil.isEmpty(questionId)?"":questionId);				
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doGettRequest("dialog/getAllLog", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
	/**
	 * 用户追问问题
	 */
	public static String getpublishUserQuesJson(Context context, String s,
			List<String> urlString, String questionId) {

		HashMap<String, String> parmats = new HashMap<String, String>();
		JSONArray ja=null;
		try {
			 // The array is created before anything in the block can throw, so ja is never null
			 // when ja.length() is read below.
			 ja = new JSONArray();
			if (urlString != null && urlString.size() > 0) {
				for (int i = 0, j = urlString.size(); i < j; i++) {
					ja.put(i, urlString.get(i));
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
        if(!StringUtil.isEmpty(questionId)){
        	// questionId is added only when it is non-empty.
        	parmats.put("questionId", questionId);
        }
		// The text is put as given, even when null or empty.
		parmats.put("text", s);
		// Unlike getErrorBeenJson, the images key is left out when there are no URLs; with two
		// URLs it carries the array text, e.g. ["a","b"].
		if(ja.length()>0){
			parmats.put("images", ja+"");
		}

		
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doPostRequest("dialog/acceptMsg", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
	
	/**
	 * 获取收藏的专家列表
	 */
	public static String getCollectionExpertsJson(Context context, int type,
			String id, int size) {
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("size", size + "");
		// Same normalization as getAllAccountJson, but with no keyword key.
		parmats.put("accountId", StringUtil.isEmpty(id)?"":id);
		parmats.put("type", type + "");
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doGettRequest("ask/getCollectedAccounts", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
	/**
	 * 查看是否有新的专家回复
	 * @param context
	 * @return
	 */
	public static String getNumListJson(Context context) {
		// Only identity keys are sent; the endpoint needs no other filter.
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		parmats.put("askerId", SystemApplication.getInstance().getAccount_id());
		parmats.put("userId", SystemApplication.getInstance().getAccount_id());
		return doGettRequest("dialog/hasReply", parmats, context,
				"http://203.0.113.10:3007/api/");
	}

	/**
	 * 获取活动信息
	 * @param context
	 * @param limit
	 * @param status
	 * @return
	 */
	public static String getSport(Context context,String limit,int status) {

		HashMap<String, String> parmats = new HashMap<String, String>();
		// limit is a String passed through unchecked, and this call sends no askerId or userId.
		parmats.put("limit", limit);
		parmats.put("status", status + "");
		// This is the only method here that uses the general secret placeholder and the activity
		// service base URL.
		parmats.put("appsecret", "YOUR_APP_SECRET");
		return doGettRequest("cms/find_activities", parmats, context,
				"http://203.0.113.10:3005/api/");
	}
	
	/**
	 * 问题类型
	 */
	public static String getQuestionType(Context context) {
		// Sends only appsecret, so the classification list does not depend on the logged-in
		// account.
		HashMap<String, String> parmats = new HashMap<String, String>();
		parmats.put("appsecret", "YOUR_EXPERTS_APP_SECRET");
		return doGettRequest("ask/getAllClassifications", parmats, context,
				"http://203.0.113.10:3007/api/");
	}
	
}
