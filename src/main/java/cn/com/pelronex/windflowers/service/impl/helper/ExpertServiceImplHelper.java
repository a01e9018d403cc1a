/*
 * Turns JSON reply text from a server into the app's bean objects through static methods that
 * share no state. Many public methods first try the text as a JSON object and treat a non-empty
 * "code" as an error reply, copying code and message into a bean. List methods switch to array
 * parsing only when object parsing throws, so a top-level array reaches the field-by-field
 * helpers. Missing keys come through as "" or 0 because of the opt getters, and parse failures
 * usually end in null rather than an exception.
 */
package cn.com.pelronex.windflowers.service.impl.helper;

import android.text.TextUtils;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.bean.MyBean;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.bean.Sport;
import cn.com.pelronex.windflowers.utils.Constent;
import cn.com.pelronex.windflowers.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertServiceImplHelper implements Constent {

	/**
	 * Returns a one-element list holding code and message for an error object, an empty list for
	 * an object without "code", or the parsed experts when the text is not an object. Callers must
	 * handle null, because the array helper returns null if the text is neither form.
	 */
	public static List<ExpertBeen> getExpertsBeens(String json) {

		List<ExpertBeen> expertBeens = new ArrayList<ExpertBeen>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				ExpertBeen been = new ExpertBeen();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				expertBeens.add(been);
			}
		} catch (JSONException e) {
			// A JSON array such as [{"accountId":"7"}] makes the JSONObject constructor throw, so
			// this catch is the normal path for real data, not only for bad input.
			expertBeens = getExpertsBeenLists(json);
		}
		return expertBeens;
	}
	
	/**
	 * Follows the same object-or-array decision as getExpertsBeens, but builds Sport beans. An
	 * object without "code" gives an empty list.
	 */
	public static List<Sport> getSportBeens(String json) {

		List<Sport> expertBeens = new ArrayList<Sport>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				Sport been = new Sport();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				expertBeens.add(been);
			}
		} catch (JSONException e) {
			expertBeens = getSports(json);
		}
		return expertBeens;
	}

	/**
	 * Expects every array element to be an object. Absent keys become "" for text and 0 for
	 * status.
	 */
	static List<Sport> getSports(String json) {
		JSONArray jsonArray = null;
		List<Sport> list = new ArrayList<Sport>();
		try {
			jsonArray = new JSONArray(json);
			int j = jsonArray.length();
			for (int i = 0; i < j; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				Sport sport = new Sport();
				sport.setImg(jsonObject.optString("img"));
				sport.setLink(jsonObject.optString("link"));
				sport.setName(jsonObject.optString("name"));
				sport.setStatus(jsonObject.optInt("status"));
				list.add(sport);
			}
			// The list is returned from inside the try, so the null below is reached only when the
			// text is not a JSON array.
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Maps each array element to an ExpertBeen with the same keys that getExpertsInfo reads from a
	 * single object. Keep the two in step when fields change.
	 */
	static List<ExpertBeen> getExpertsBeenLists(String json) {
		JSONArray jsonArray = null;
		List<ExpertBeen> expertBeenList = new ArrayList<ExpertBeen>();
		try {
			jsonArray = new JSONArray(json);
			int j = jsonArray.length();
			for (int i = 0; i < j; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				ExpertBeen expertBeen = new ExpertBeen();
				expertBeen.setAccountId(jsonObject.optString("accountId"));
				expertBeen.setAccountName(jsonObject.optString("accountName"));
				expertBeen.setImgUrl(jsonObject.optString("imgUrl"));
				expertBeen.setOnlineStatus(jsonObject.optInt("onlineStatus"));
				expertBeen
						.setCollectStatus(jsonObject.optInt("collectStatus"));
				expertBeen
						.setRecommendGrade(jsonObject.optInt("recommendGrade"));
				expertBeen.setPosition(jsonObject.optString("position"));
				expertBeen.setGender(jsonObject.optInt("gender"));
				expertBeen.setHospital(jsonObject.optString("hospital"));
				expertBeen.setDes(jsonObject.optString("des"));
				expertBeen.setDepartmentName(jsonObject
						.optString("departmentName"));
				expertBeenList.add(expertBeen);
			}
			return expertBeenList;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * A "result" of exactly 1 marks success and only that value is stored. Any other value,
	 * including a missing key read as 0, is treated as an error and copies code and message.
	 * Unparseable text returns null.
	 */
	public static ErrorBeen getErrorBeen(String json) {
		ErrorBeen errorBeen = new ErrorBeen();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.optInt("result") == 1) {
				errorBeen.setResult(jsonObject.optInt("result"));
			} else {
				errorBeen.setCode(jsonObject.optString("code"));
				errorBeen.setMessage(jsonObject.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorBeen = null;
		}
		return errorBeen;
	}

	/**
	 * Gives the same result as getErrorBeen for the same text. A change to the success rule must
	 * be made in both methods.
	 */
	public static ErrorBeen collectionState(String json) {
		ErrorBeen errorBeen = new ErrorBeen();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.optInt("result") == 1) {
				errorBeen.setResult(jsonObject.optInt("result"));
			} else {
				errorBeen.setCode(jsonObject.optString("code"));
				errorBeen.setMessage(jsonObject.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorBeen = null;
		}
		return errorBeen;
	}

	/**
	 * An object without "code" yields an empty list. Only text that fails object parsing goes on
	 * to getExpertsQestionLists.
	 */
	public static List<QuestionBeen> getExpertsQestions(String json) {

		List<QuestionBeen> questionBeens = new ArrayList<QuestionBeen>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				QuestionBeen been = new QuestionBeen();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				questionBeens.add(been);
			}
		} catch (JSONException e) {
			questionBeens = getExpertsQestionLists(json);
		}
		return questionBeens;
	}

	/**
	 * Reads the question fields used by the plain question list. isCloseReq, isAssign and count
	 * are not read here, so they keep the bean's defaults.
	 */
	static List<QuestionBeen> getExpertsQestionLists(String json) {
		JSONArray jsonArray = null;
		List<QuestionBeen> questionBeenLists = new ArrayList<QuestionBeen>();
		try {
			jsonArray = new JSONArray(json);
			int p = jsonArray.length();
			for (int i = 0; i < p; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				QuestionBeen questionBeen = new QuestionBeen();
				questionBeen.setQuestionId(jsonObject.optString("questionId"));
				questionBeen.setCreateTime(jsonObject.optString("createTime"));
				questionBeen.setFinishTime(jsonObject.optString("finishTime"));
				questionBeen.setEvaluation(jsonObject.optInt("evaluation"));
				questionBeen.setNick(jsonObject.optString("nick"));
				questionBeen.setImgUrl(jsonObject.optString("imgUrl"));
				questionBeen.setAccountName(jsonObject.optString("accountName"));
				questionBeen.setAccountId(jsonObject.optString("accountId"));
				questionBeen.setPosition(jsonObject.optString("position"));
				questionBeen.setText(jsonObject.optString("text"));
				questionBeen.setUserId(jsonObject.optString("userId"));
				questionBeenLists.add(questionBeen);
			}
			return questionBeenLists;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike the list methods, an object without "code" is the normal success case and is passed
	 * on to getExpertsBeenList. That method parses the same text again.
	 */
	public static MyBean getExpertsQestionToBeSolvedList(String json) {

		MyBean mBean = new MyBean();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				mBean.setCode(code);
				mBean.setMessage(jsonObject.optString("message"));
			} else {
				mBean = getExpertsBeenList(json);
			}
		} catch (JSONException e) {
			// Text that is not an object also fails inside getExpertsBeenList, so this path
			// returns null.
			mBean = getExpertsBeenList(json);
		}
		return mBean;
	}
	
	/**
	 * The reply must be an object with the three counters and a "questions" array. A missing or
	 * non-array "questions" makes getJSONArray throw, and the whole bean is dropped as null even
	 * though the counters were already read.
	 */
	public static MyBean getExpertsBeenList(String json){
		MyBean myBean=new MyBean();
		try {
			List<QuestionBeen> questionBeenLists = new ArrayList<QuestionBeen>();
			JSONObject jsonObjects = new JSONObject(json);
			myBean.setNumberOfNotReply(jsonObjects
					.optInt("numberOfNotReply"));
			myBean.setNumberOfReply(jsonObjects
					.optInt("numberOfReply"));
			myBean.setNumberOfResolve(jsonObjects
					.optInt("numberOfResolve"));
			
			JSONArray jsonArray = jsonObjects.getJSONArray("questions");
			
			
			// Each question also carries the expert's profile fields, so one bean holds both the
			// question and the expert who answered it.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				QuestionBeen questionBeen = new QuestionBeen();
				questionBeen.setQuestionId(jsonObject.optString("questionId"));
				questionBeen.setCreateTime(jsonObject.optString("createTime"));
				questionBeen.setFinishTime(jsonObject.optString("finishTime"));
				questionBeen.setUserId(jsonObject.optString("userId"));
				questionBeen.setText(jsonObject.optString("text"));
				questionBeen.setIsCloseReq(jsonObject.optInt("isCloseReq"));
				questionBeen.setIsAssign(jsonObject.optInt("isAssign"));
				questionBeen.setEvaluation(jsonObject.optInt("evaluation"));
				questionBeen.setCount(jsonObject.optInt("count"));
				questionBeen.setAccountId(jsonObject.optString("accountId"));
				questionBeen
						.setAccountName(jsonObject.optString("accountName"));
				questionBeen.setImgUrl(jsonObject.optString("imgUrl"));
				questionBeen
						.setOnlineStatus(jsonObject.optInt("onlineStatus"));
				questionBeen.setRecommendGrade(jsonObject
						.optInt("recommendGrade"));
				questionBeen.setPosition(jsonObject.optString("position"));
				questionBeen.setGender(jsonObject.optInt("gender"));
				questionBeen.setHospital(jsonObject.optString("hospital"));
				questionBeen.setDes(jsonObject.optString("des"));
				questionBeenLists.add(questionBeen);
			}
			myBean.setList(questionBeenLists);
			return myBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null; 
	}

	/**
	 * Returns a one-element error list for an object with "code", an empty list for any other
	 * object, and the parsed messages when the text is an array.
	 */
	public static List<MessageBeen> getMessageList(String json) {

		List<MessageBeen> messageBeens = new ArrayList<MessageBeen>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				MessageBeen been = new MessageBeen();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				messageBeens.add(been);
			}
		} catch (JSONException e) {
			messageBeens = getExpertsMessageBeens(json);
		}
		return messageBeens;
	}

	/**
	 * Builds one MessageBeen per array element. The nested "images" array is flattened to its
	 * "image" strings.
	 */
	private static List<MessageBeen> getExpertsMessageBeens(String json) {
		JSONArray jsonArray;
		List<MessageBeen> messageBeens = new ArrayList<MessageBeen>();
		try {
			jsonArray = new JSONArray(json);
			int p = jsonArray.length();
			for (int i = 0; i < p; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				MessageBeen been = new MessageBeen();
				been.setCreateTime(jsonObject.optString("createTime"));
				been.setNick(jsonObject.optString("nick"));
				been.setImgUrl(jsonObject.optString("imgUrl"));
				been.setPosition(jsonObject.optString("position"));
				been.setIsUser(jsonObject.optInt("isUser"));
				been.setLogId(jsonObject.optString("logId"));
				been.setText(jsonObject.optString("text"));
				been.setEvaluation(jsonObject.optInt("evaluation"));
				been.setIsCloseReq(jsonObject.optInt("isCloseReq"));
				been.setAudio(jsonObject.optString("audio"));
				
				JSONArray jsonArrayImg = jsonObject.optJSONArray("images");
				// A missing or empty "images" array skips setImages, so the bean keeps whatever
				// default it has instead of getting an empty list.
				if(jsonArrayImg!=null&&jsonArrayImg.length()>0){
					List<String> lists = new ArrayList<String>();
					int k = jsonArrayImg.length();
					for (int j = 0; j < k; j++) {
						// Each images entry must be an object. For
						// [{"image":"a.jpg"},{"image":"b.jpg"}] the list becomes
						// ["a.jpg","b.jpg"].
						lists.add(jsonArrayImg.optJSONObject(j).optString("image"));
					}
					been.setImages(lists);
				}
				
				messageBeens.add(been);
			}
			return messageBeens;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads a single expert object. A non-empty "code" fills only code and message. Text that is
	 * not a JSON object returns null.
	 */
	public static ExpertBeen getExpertsInfo(String json) {
		ExpertBeen expertBeen = new ExpertBeen();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				expertBeen.setCode(code);
				expertBeen.setMessage(jsonObject.optString("message"));
			} else {
				expertBeen.setAccountId(jsonObject.optString("accountId"));
				expertBeen.setAccountName(jsonObject.optString("accountName"));
				expertBeen.setImgUrl(jsonObject.optString("imgUrl"));
				expertBeen.setOnlineStatus(jsonObject.optInt("onlineStatus"));
				expertBeen
						.setCollectStatus(jsonObject.optInt("collectStatus"));
				expertBeen
						.setRecommendGrade(jsonObject.optInt("recommendGrade"));
				expertBeen.setPosition(jsonObject.optString("position"));
				expertBeen.setGender(jsonObject.optInt("gender"));
				expertBeen.setHospital(jsonObject.optString("hospital"));
				expertBeen.setDes(jsonObject.optString("des"));
				expertBeen.setDepartmentName(jsonObject
						.optString("departmentName"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			expertBeen = null;
		}
		return expertBeen;
	}

	/**
	 * Finds the array by text search instead of parsing the whole reply. It returns null for empty
	 * input, for text without "files", for an unparseable cut, or for an empty array.
	 */
	public static String getFileName(String jsonStr) {

		String s = null;
		if (StringUtil.isEmpty(jsonStr))
			return s;
		if (jsonStr.contains("files")) {
			// This relies on the first colon in the text coming just before the array. For
			// {"files":[{"url":"u1"}]} the cut starts at [{"url":"u1"}] and gives "u1".
			jsonStr = jsonStr.substring(jsonStr.indexOf(":") + 1);
			try {
				JSONArray jsonAry = new JSONArray(jsonStr);
				for (int i = 0, p = jsonAry.length(); i < p; i++) {
					// only the first entry's url is used
					s = jsonAry.optJSONObject(i).optString("url");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * The server's "count" is stored as askNum, and "collectNum" is kept under the same name. An
	 * error object fills only code and message, and unparseable text returns null.
	 */
	public static ErrorBeen getNumList(String json) {
		ErrorBeen errorBeen = new ErrorBeen();
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				errorBeen.setCode(code);
				errorBeen.setMessage(jsonObject.optString("message"));
			} else {
				errorBeen.setAskNum(jsonObject.optInt("count"));
				errorBeen.setCollectNum(jsonObject.optInt("collectNum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorBeen = null;

		}
		return errorBeen;
	}

	/**
	 * Uses the same object-or-array split as the other list methods. Question types reuse
	 * QuestionBeen, carrying only an id and a name.
	 */
	public static List<QuestionBeen> getQuestionType(String json) {

		List<QuestionBeen> questionBeenLists = new ArrayList<QuestionBeen>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				QuestionBeen been = new QuestionBeen();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				questionBeenLists.add(been);
			}
		} catch (JSONException e) {
			questionBeenLists = getQuestionTypeList(json);
		}
		return questionBeenLists;
	}

	/**
	 * For [{"_id":"1","name":"A"}] this gives one bean with _id "1" and name "A". An element
	 * missing either key gets "".
	 */
	private static List<QuestionBeen> getQuestionTypeList(String json) {
		JSONArray jsonArray;
		List<QuestionBeen> questionBeenLists = new ArrayList<QuestionBeen>();
		try {
			jsonArray = new JSONArray(json);

			int p = jsonArray.length();
			for (int i = 0; i < p; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				QuestionBeen questionBeen = new QuestionBeen();
				questionBeen.set_id(jsonObject.optString("_id"));
				questionBeen.setName(jsonObject.optString("name"));
				questionBeenLists.add(questionBeen);
			}
			return questionBeenLists;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
