/*
 * Converts reading-section JSON into Goods, Collect, AaData and ErrorBeen objects for channel
 * lists, article lists, favourites, collection state and comments. Each public list method first
 * tries the text as a JSON object and treats a non-empty "code" as an error reply, taking its
 * message from the "msg" key. When object parsing throws, the text goes to a public array reader
 * that builds one bean per element. These array readers return an empty list, not null, when the
 * text is not an array. All methods are static and share no state.
 */
package cn.com.pelronex.windflowers.service.impl.helper;

import android.text.TextUtils;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.read.AaData;
import cn.com.pelronex.windflowers.read.Collect;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.read.Parents;
import cn.com.pelronex.windflowers.utils.Constent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadServiceImplHelper implements Constent {

	public static List<Goods> getReadList(String json) {
		List<Goods> goodsLists = new ArrayList<Goods>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			// An object without a code yields an empty list, so empty means no error and no
			// channels.
			if (!TextUtils.isEmpty(code)) {
				Goods oM_Goods = new Goods();
				oM_Goods.setCode(code);
				// Error replies here take their text from the msg key, not message as in
				// MyfengxzImplHelper.
				oM_Goods.setMessage(jsonObject.optString("msg"));
				goodsLists.add(oM_Goods);
			}
		} catch (JSONException e) {
			// Any text that is not a JSON object, such as a top-level array, lands here.
			goodsLists = getReadO(json);
		}
		return goodsLists;
	}

	public static List<Goods> getReadO(String json) {
		List<Goods> oList = new ArrayList<Goods>();
		try {
			JSONArray js = new JSONArray(json);
			int length = js.length();
			for (int i = 0; i < length; i++) {
				Goods oM_BatchQueryOrders = new Goods();
				// Each element must be a JSON object for this cast to succeed. The loop bound
				// keeps the index in range, so get does not throw for a missing index.
				JSONObject jsons = (JSONObject) js.get(i);
				oM_BatchQueryOrders.setImg(jsons.optString("img"));
				oM_BatchQueryOrders.setText(jsons.optString("text"));
				oM_BatchQueryOrders.setDes(jsons.optString("des"));
				// node_count, status and type are ints that default to 0 when absent.
				oM_BatchQueryOrders.setNode_count(jsons.optInt("node_count"));
				oM_BatchQueryOrders.setEnglishname(jsons
						.optString("englishname"));
				oM_BatchQueryOrders.setStatus(jsons.optInt("status"));
				oM_BatchQueryOrders.setId(jsons.optString("id"));
				oM_BatchQueryOrders.setText(jsons.optString("text"));
				oM_BatchQueryOrders.setType(jsons.optInt("type"));
				oM_BatchQueryOrders.setKeywords(jsons.optString("keywords"));
				oList.add(oM_BatchQueryOrders);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oList;
	}
	/**
	 * 列表详情跟数据
	 */
	public static List<Goods> getContentList(String json) {
		List<Goods> goodsLists = new ArrayList<Goods>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			if (!TextUtils.isEmpty(code)) {
				Goods oM_Goods = new Goods();
				oM_Goods.setCode(code);
				oM_Goods.setMessage(jsonObject.optString("msg"));
				goodsLists.add(oM_Goods);
			}
		} catch (JSONException e) {
			// Non-object text is parsed as an array of articles; if that fails too, the result is
			// an empty list.
			goodsLists = getReadContentList(json);
		}
		return goodsLists;
	}
	
	/**
	 * Builds one Goods per article, reading top-level fields first and then the nested counts.
	 */
	public static List<Goods> getReadContentList(String json) {
		List<Goods> oList = new ArrayList<Goods>();
		try {
			JSONArray js = new JSONArray(json);
			int length = js.length();
			for (int i = 0; i < length; i++) {
				Goods oM_BatchQueryOrders = new Goods();
				JSONObject jsons = (JSONObject) js.get(i);
				oM_BatchQueryOrders.setAuthor(jsons.optString("author"));
				oM_BatchQueryOrders.setChannel_id(jsons.optString("channel_id"));
				oM_BatchQueryOrders.setChannel_name(jsons.optString("channel_name"));
				oM_BatchQueryOrders.setChannel_english_name(jsons.optString("channel_english_name"));
				oM_BatchQueryOrders.setCreate_date(jsons.optString("create_date"));
				oM_BatchQueryOrders.setContent(jsons.optString("content"));
				oM_BatchQueryOrders.setSource(jsons.optString("source"));
				oM_BatchQueryOrders.setDes(jsons.optString("des"));
				oM_BatchQueryOrders.setImg(jsons.optString("img"));
				oM_BatchQueryOrders.setTitle(jsons.optString("title"));
				oM_BatchQueryOrders.setCreate_date(jsons
						.optString("createdate"));
				oM_BatchQueryOrders.setSubtitle(jsons.optString("subtitle"));
				oM_BatchQueryOrders.setId(jsons.optString("id"));
				oM_BatchQueryOrders.setUrl(jsons.optString("url"));
				oM_BatchQueryOrders.setStatus(jsons.optInt("status"));
				// The good, view, comment and favourite counts come from a nested analytics
				// object, which each element is expected to include.
				JSONObject jsonObject=jsons.optJSONObject("analytics");
				oM_BatchQueryOrders.setGood_num(jsonObject.optInt("good_num"));
				oM_BatchQueryOrders.setView_num(jsonObject.optInt("view_num"));
				oM_BatchQueryOrders.setComments_num(jsonObject.optInt("comments_num"));
				oM_BatchQueryOrders.setFav_num(jsonObject.optInt("fav_num"));
				oList.add(oM_BatchQueryOrders);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oList;
	}
	/**
	 * 收藏
	 * @param json
	 * @return
	 */
	public static Collect getCollect(String json){
		Collect oCollect =new Collect();
		try {
			 // The text is parsed again for user, node and create_date. Each parse sees the same
			 // string, so all three values come from one top-level object.
			 JSONObject user = new JSONObject(json).optJSONObject("user");
			 JSONObject node =new JSONObject(json).optJSONObject("node");
			 // If either nested object is missing, a blank Collect is returned with no field set;
			 // for example {"user":{}} with no node gives a blank Collect.
			 if (user == null || node == null) {
				 return oCollect;
			 }
			 oCollect.setUserid(user.optString("userid"));
			 oCollect.setNode_id(node.optString("node_id"));
			 // node_title is filled from the node's title key.
			 oCollect.setNode_title(node.optString("title"));
			oCollect.setCreate_date(new JSONObject(json).optString("create_date"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oCollect;
		}
	/**
	 * 判断是否收藏
	 * @param json
	 * @return
	 */
	public static ErrorBeen collectionState(String json) {
		ErrorBeen oErrorBeen = new ErrorBeen();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Same rule as in MyfengxzImplHelper: result 1 is kept, and otherwise code and message
			// are copied.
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
	 * 评论列表
	 */
	public static List<AaData> getCommentsList(String json) {
		List<AaData> goodsLists = new ArrayList<AaData>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.optString("code");
			// A non-empty code becomes a single AaData carrying the error; an object without a
			// code gives an empty list.
			if (!TextUtils.isEmpty(code)) {
				AaData oM_Goods = new AaData();
				oM_Goods.setCode(code);
				oM_Goods.setMessage(jsonObject.optString("msg"));
				goodsLists.add(oM_Goods);
			}
		} catch (JSONException e) {
			goodsLists = getCommentlist(json);
		}
		return goodsLists;
	}

	/**
	 * Builds one AaData per comment from a top-level array and returns an empty list when the text
	 * is not an array.
	 */
	public static List<AaData> getCommentlist(String json) {
		List<AaData> oList = new ArrayList<AaData>();
		try {
			JSONArray js = new JSONArray(json);
			int length = js.length();
			for (int i = 0; i < length; i++) {
				AaData oM_BatchQueryOrders = new AaData();
				JSONObject js3 = (JSONObject) js.opt(i);
				oM_BatchQueryOrders.setNode_id(js3.optString("node_id"));
				oM_BatchQueryOrders.setNode_title(js3.optString("node_title"));
				oM_BatchQueryOrders.setLayer(js3.optInt("layer"));
				// The comment author's id, nick and image come from the nested user object.
				JSONObject js7 = js3.optJSONObject("user");
				oM_BatchQueryOrders.setUserid(js7.optString("userid"));
				oM_BatchQueryOrders.setNick(js7.optString("nick"));
				oM_BatchQueryOrders.setUser_img(js7.optString("user_img"));
				JSONArray js4 = js3.optJSONArray("parents");
				// A missing parents array counts as zero entries, so the inner loop is skipped.
				int len = js4 == null ? 0 : js4.length();
				for (int j = 0; j < len; j++) {
					Parents posingle = new Parents();
					JSONObject js5 = (JSONObject) js4.opt(j);
					posingle.setLayer(js5.optInt("layer"));
					posingle.setText(js5.optString("text"));
					JSONObject js6 = js5.optJSONObject("user");
					posingle.setUserid(js6.optString("userid"));
					posingle.setNick(js6.optString("nick"));
				}
				oM_BatchQueryOrders.setGoods(js3.optInt("goods"));
				oM_BatchQueryOrders.setCreate_date(js3
						.optString("create_date"));
				oM_BatchQueryOrders.setText(js3.optString("text"));
				oM_BatchQueryOrders.setId(js3.optString("id"));
				oM_BatchQueryOrders.setCreate_date(js3
						.optString("create_date_s"));
				oList.add(oM_BatchQueryOrders);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oList;
	}
}
