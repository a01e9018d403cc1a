/*
 * Turns server JSON text into lists or single beans for diaries, followed items, photo albums,
 * to-do items and notes, and into ErrorBeen status results. Most list readers work in two stages:
 * the text is first parsed as a JSON object, and a non-empty "code" field becomes a one-element
 * list holding only code and message. If object parsing throws, the same text goes to a private
 * array reader that maps each element's fields onto a new bean. All methods are static and work
 * only on their argument, so no state is shared between calls.
 */
package cn.com.pelronex.windflowers.service.impl.helper;

import android.text.TextUtils;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.utils.Constent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyfengxzImplHelper implements Constent {
	
	/**
	 * 日记
	 */
	public static List<Essay> getEssays(String json) {
		// Stays empty when the text is an object without a code, so an empty list means neither an
		// error nor any entries; for example {"ok":1} gives [].
		List<Essay> beenList = new ArrayList<Essay>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				Essay been = new Essay();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				beenList.add(been);
			}
		} catch (JSONException e) {
			// Reached when the text is not a JSON object, such as a top-level array. The array
			// reader's result replaces the empty list, and it is null if the text is not an array
			// either, so callers must check for null.
			beenList = getEssaysList(json);
		}
		return beenList;
	}

	/**
	 * Maps each element of a top-level array to an Essay. Missing keys fall back to optString's
	 * empty string and optInt/optLong's 0, so an entry without createdAt gets 0.
	 */
	private static List<Essay> getEssaysList(String json) {
		List<Essay> beenList = new ArrayList<Essay>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			int length =jsonArray.length();
			for(int i=0;i<length;i++){
				// Each array element is expected to be an object, because its fields are read from
				// it directly below.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				Essay been = new Essay();
				been.setAddress(jsonObject.optString("address"));
				been.setContent(jsonObject.optString("content"));
				been.setCreatedAt(jsonObject.optLong("createdAt"));
				been.setDays(jsonObject.optInt("days"));
				been.setLocation(jsonObject.optString("location"));
				been.setPhotos(jsonObject.optString("photos"));
				been.setStatus(jsonObject.optInt("status"));
				been.setUserid(jsonObject.optString("userid"));
				been.setUuid(jsonObject.optString("uuid"));
				beenList.add(been);
			}
			return beenList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 关注列表
	 * @param json
	 * @return
	 */

	public static List<Goods> getListConnection(String json) {
		// Unlike the private array readers, this returns the empty list rather than null when the
		// text is not an array.
		List<Goods> oList = new ArrayList<Goods>();
		
		try {
			JSONArray oJsonArray = new JSONArray(json);
			int length = oJsonArray.length();
			for(int i=0;i<length;i++){
				JSONObject js = oJsonArray.optJSONObject(i);
				Goods oM_BatchQueryOrders = new Goods();
				// The user id comes from the nested user object and the item fields from the
				// nested node object, while create_date is taken from the outer element.
				oM_BatchQueryOrders.setUser_id(js.optJSONObject("user").optString("userid"));
				JSONObject js2 = js.optJSONObject("node");
				oM_BatchQueryOrders.setNode_id(js2.optString("node_id"));
				oM_BatchQueryOrders.setNode_title(js2.optString("node_title"));
				oM_BatchQueryOrders.setAuthor(js2.optString("author"));
				oM_BatchQueryOrders.setImg(js2.optString("img"));
				oM_BatchQueryOrders.setSubtitle(js2.optString("subtitle"));
				oM_BatchQueryOrders.setSource(js2.optString("source"));
				oM_BatchQueryOrders.setTitle(js2.optString("title"));
				oM_BatchQueryOrders.setUrl(js2.optString("url"));
				oM_BatchQueryOrders.setCreate_date(js.optString("create_date"));			
				oList.add(oM_BatchQueryOrders);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oList;
	}
	
	/**
	 * 判断是否收藏
	 * @param json
	 * @return
	 */
	public static ErrorBeen collectionState(String json) {
		// On a parse failure the bean is returned with its defaults untouched.
		ErrorBeen oErrorBeen = new ErrorBeen();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only a result of exactly 1 is stored. Any other value, including a missing key that
			// optInt reads as 0, copies code and message instead; for example
			// {"result":0,"code":"x","message":"y"} yields code x and message y.
			if(jsonObject.optInt("result")==1){
				oErrorBeen.setResult(jsonObject.optInt("result"));
			}else{
				oErrorBeen.setCode(jsonObject.optString("code"));
				oErrorBeen.setMessage(jsonObject.optString("message"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		return oErrorBeen;
	}
	
	public static ErrorBeen collectionStates(String json) {
		ErrorBeen oErrorBeen = new ErrorBeen();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.optInt("result:")==1){
				oErrorBeen.setResult(jsonObject.optInt("result:"));
			}else{
				oErrorBeen.setCode(jsonObject.optString("code"));
				oErrorBeen.setMessage(jsonObject.optString("message"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		return oErrorBeen;
	}
	/**
	 * 添加分数
	 * @param json
	 * @return
	 */
	public static ErrorBeen addScoreBeen(String json){
		// Same split as collectionState: result 1 is kept, and anything else carries the server's
		// code and message.
		ErrorBeen oErrorBeen = new ErrorBeen();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.optInt("result")==1){
				oErrorBeen.setResult(jsonObject.optInt("result"));
			}else{
				oErrorBeen.setCode(jsonObject.optString("code"));
				oErrorBeen.setMessage(jsonObject.optString("message"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return oErrorBeen;
		
	}
	/**
	 * 微相册列表
	 */
	public static List<Inspection> getInspectionsFromJson(String json) {
		List<Inspection> beenList = new ArrayList<Inspection>();
		try {
			// A JSON object with a code is an error reply, and an object without one gives an
			// empty list. Text that is not an object falls through to the array reader, which can
			// return null.
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				Inspection been = new Inspection();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				beenList.add(been);
			}
		} catch (JSONException e) {
			beenList = getInspectionsLists(json);
		}
		return beenList;
	}

	public static ErrorBeen getScore(String json) {
		ErrorBeen oM_Inspection = new ErrorBeen();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			// A non-empty code means an error reply. Otherwise the score is stored in the result
			// field; for example {"score":12} gives result 12 with code and message left unset.
			if (!TextUtils.isEmpty(code)) {
				oM_Inspection.setCode(jsonObject.optString("code"));
				oM_Inspection.setMessage(jsonObject.optString("message"));
			}else {
				oM_Inspection.setResult(jsonObject.optInt("score"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return oM_Inspection;
			
		
	}
	
	/**
	 * Photo-album entries carry a title in place of diary text. Missing keys give an empty string
	 * or 0, as in the other readers.
	 */
	private static List<Inspection> getInspectionsLists(String json) {
		List<Inspection> beenList = new ArrayList<Inspection>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			int length =jsonArray.length();
			for(int i=0;i<length;i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				Inspection been = new Inspection();
				been.setUuid(jsonObject.optString("uuid"));
				been.setUserid(jsonObject.optString("userid"));
				been.setDays(jsonObject.optInt("days"));
				been.setTitle(jsonObject.optString("title"));
				been.setPhotos(jsonObject.optString("photos"));
				been.setCreatedAt(jsonObject.optLong("createdAt"));
				been.setStatus(jsonObject.optInt("status"));
				beenList.add(been);
			}
			return beenList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned when the text is neither an object nor an array, so getInspectionsFromJson can
		// hand back null.
		return null;
	}
	
	/**
	 * 查询所有对应的待办事项列表
	 */
	public static List<Todo> getTodo(String json){
		// Follows the same object-then-array path as getEssays; the result is null when the text
		// parses as neither.
		List<Todo> beenList = new ArrayList<Todo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				Todo been = new Todo();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				beenList.add(been);
			}
		} catch (JSONException e) {
			beenList = getTodoLists(json);
		}
		return beenList;
	}

	private static List<Todo> getTodoLists(String json) {
		List<Todo> beenList = new ArrayList<Todo>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			int length =jsonArray.length();
			for(int i=0;i<length;i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				Todo been = new Todo();
				been.setUuid(jsonObject.optString("uuid"));
				been.setUserid(jsonObject.optString("userid"));
				been.setDays(jsonObject.optInt("days"));
				been.setContent(jsonObject.optString("content"));
				been.setComplete(jsonObject.optInt("complete"));
				// startAt, valid and createdAt are read as longs and are 0 when absent.
				been.setStartAt(jsonObject.optLong("startAt"));
				been.setComplete(jsonObject.optInt("complete"));
				been.setValid(jsonObject.optLong("valid"));
				been.setCreatedAt(jsonObject.optLong("createdAt"));
				been.setStatus(jsonObject.optInt("status"));
				been.setType(jsonObject.optString("type"));
				beenList.add(been);
			}
			return beenList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 查询对应的产检日志列表
	 * @param json
	 * @return
	 */
	public static List<Notes> getNote(String json){
		List<Notes> beenList = new ArrayList<Notes>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				Notes been = new Notes();
				been.setCode(code);
				been.setMessage(jsonObject.optString("message"));
				beenList.add(been);
			}
		} catch (JSONException e) {
			// Non-object text, such as a top-level array, is handed to the notes array reader.
			beenList = getNotesLists(json);
		}
		return beenList;
	}
	private static List<Notes> getNotesLists(String json) {
		List<Notes> beenList = new ArrayList<Notes>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			int length =jsonArray.length();
			for(int i=0;i<length;i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				Notes been = new Notes();
				been.setUuid(jsonObject.optString("uuid"));
				been.setUserid(jsonObject.optString("userid"));
				// days arrives as a number but is stored as text: 5 becomes "5", and a missing
				// value becomes "0".
				been.setDays(jsonObject.optInt("days")+"");
				been.setWeight(jsonObject.optString("weight"));
				been.setTemperature(jsonObject.optString("temperature"));
				been.setBellyLength(jsonObject.optString("bellyLength"));
				been.setBloodPressure(jsonObject.optString("bloodPressure"));
				been.setPurge(jsonObject.optInt("purge"));
				been.setSleepTime(jsonObject.optString("sleepTime"));
				been.setExerciseTime(jsonObject.optString("exerciseTime"));
				been.setFetalMovement(jsonObject.optString("fetalMovement"));
				been.setSymptom(jsonObject.optString("symptom"));
				been.setCreatedAt(jsonObject.optLong("createdAt"));
				// status is read as a string here, while the other readers store it as an int; a
				// numeric 1 becomes "1".
				been.setStatus(jsonObject.optString("status"));
				beenList.add(been);
				}
			return beenList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
