/*
 * Turns JSON response strings from the user service into UserBeen and ErrorBeen objects, with one
 * static parser per kind of response. Each parser builds a fresh bean and reads fields with the
 * opt methods, so missing keys give empty strings or 0 instead of exceptions. It then picks a
 * success shape or an error shape, based on the result field or on whether a code field is
 * present. On unparseable input the object parsers return null, while the list parser returns the
 * list built so far, so callers must handle both.
 */
package cn.com.pelronex.windflowers.service.impl.helper;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.utils.Constent;
import cn.com.pelronex.windflowers.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImplHelper implements Constent {
	/**
	 * Parses a login or profile response: result 1 fills the bean from the nested account object,
	 * result 0 marks a plain login failure, and any other value copies the server's msg and code.
	 * For example {"result":2,"code":"5","msg":"x"} yields code "5" and message "x" without
	 * setResult being called.
	 */
	public static UserBeen getUser(String json) {
		JSONObject jsonObject;
		UserBeen userBeen = new UserBeen();
		try {
			jsonObject = new JSONObject(json);
			// optInt gives 0 for a missing or non-numeric result, so a response with no result
			// takes the result 0 branch below.
			if (jsonObject.optInt("result") == 1) {
				userBeen.setResult(jsonObject.optInt("result"));
				userBeen.setAccount_id(jsonObject.optString("account_id"));
				// Profile fields come from the account object, while account_id is read from the
				// top level.
				JSONObject jsons = jsonObject.optJSONObject("account");
				userBeen.setUid(jsons.optString("uid"));
				userBeen.setEmail(jsons.optString("email"));
				userBeen.setNick(jsons.optString("nick"));
				userBeen.setTelephone(jsons.optString("telephone"));
				userBeen.setImg_url(jsons.optString("img_url"));
				userBeen.setReg_date(jsons.optString("reg_date"));
				userBeen.setRole(jsons.optInt("role"));
				userBeen.setScore(jsons.optString("score"));
				userBeen.setRmb(jsons.optString("rmb"));
				userBeen.setProvince(jsons.optString("province"));
				userBeen.setCity(jsons.optString("city"));
				userBeen.setWeibo_uid(jsons.optString("weibo_uid"));
				userBeen.setPre_period(jsons.optString("pre_period"));
				userBeen.setPre_period_s(jsons.optString("pre_period_s"));
				userBeen.setDisease_class_fam(jsons
						.optString("disease_class_fam"));
				userBeen.setDisease_class_single(jsons
						.optString("disease_class_single"));
				userBeen.setPregnant_num(jsons.optInt("pregnant_num"));
				userBeen.setAge(jsons.optInt("age"));
				userBeen.setGnant_num(jsons.optInt("gnant_num"));
				userBeen.setBaby_date(jsons.optString("baby_date_s"));
				userBeen.setBaby_date_s(jsons.optString("baby_date_s"));
				userBeen.setStatus(jsons.optInt("status"));
			} else if (jsonObject.optInt("result") == 0) {
				// A fixed login-failure message and code "111" are set locally, since this reply
				// carries no error details of its own.
				userBeen.setMessage("登录失败");
				userBeen.setCode("111");
			} else {
				// msg and code are copied only when code is non-empty; otherwise the bean comes
				// back with none of its setters called.
				if (!StringUtil.isEmpty(jsonObject.optString("code"))) {
					userBeen.setMessage(jsonObject.optString("msg"));
					userBeen.setCode(jsonObject.optString("code"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return userBeen;
	}

	/**
	 * A code that StringUtil.isEmpty accepts means success, and optString gives "" for a missing
	 * key; success reads res_code, res_message and idertifier, while a non-empty code reads msg
	 * and code instead.
	 */
	public static ErrorBeen getAuthCode(String json) {
		JSONObject jsonObject;
		ErrorBeen errorBeen = new ErrorBeen();
		try {
			jsonObject = new JSONObject(json);
			if (StringUtil.isEmpty(jsonObject.optString("code"))) {
				errorBeen.setRes_code(jsonObject.optInt("res_code"));
				errorBeen.setMessage(jsonObject.optString("res_message"));
				errorBeen.setIdertifier(jsonObject.optString("idertifier"));
			} else {
				errorBeen.setMessage(jsonObject.optString("msg"));
				errorBeen.setCode(jsonObject.optString("code"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return errorBeen;
	}

	/**
	 * Uses the same code test as getAuthCode, but on success keeps only the numeric result, which
	 * becomes 0 when missing.
	 */
	public static ErrorBeen smsSendAuthCode(String json) {
		JSONObject jsonObject;
		ErrorBeen errorBeen = new ErrorBeen();
		try {
			jsonObject = new JSONObject(json);
			if (StringUtil.isEmpty(jsonObject.optString("code"))) {
				errorBeen.setResult(jsonObject.optInt("result"));
			} else {
				errorBeen.setCode(jsonObject.optString("code"));
				errorBeen.setMessage(jsonObject.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return errorBeen;
	}

	/**
	 * Reads the reply for an anonymous account: success gives account_id and the numeric
	 * reg_source, an error gives code and msg.
	 */
	public static UserBeen getAnonymousUser(String json) {
		JSONObject jsonObject;
		UserBeen userBeen = new UserBeen();
		try {
			jsonObject = new JSONObject(json);
			if (StringUtil.isEmpty(jsonObject.optString("code"))) {
				userBeen.setAccount_id(jsonObject.optString("account_id"));
				userBeen.setReg_source(jsonObject.optInt("reg_source"));
			} else {
				userBeen.setCode(jsonObject.optString("code"));
				userBeen.setMessage(jsonObject.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return userBeen;
	}

	/**
	 * Parses a top-level JSON array into users in array order, and an empty array gives an empty
	 * list. Each element's id key fills account_id here, unlike getUser, which reads account_id.
	 */
	public static List<UserBeen> getuserBeen(String json) {
		List<UserBeen> userBeens = new ArrayList<UserBeen>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0, p = jsonArray.length(); i < p; i++) {
				UserBeen userBeen = new UserBeen();
				JSONObject jsons = (JSONObject) jsonArray.get(i);
				userBeen.setAccount_id(jsons.optString("id"));
				userBeen.setEmail(jsons.optString("email"));
				userBeen.setNick(jsons.optString("nick"));
				userBeen.setTelephone(jsons.optString("telephone"));
				userBeen.setImg_url(jsons.optString("img_url"));
				userBeen.setReg_date(jsons.optString("reg_date"));
				userBeen.setRole(jsons.optInt("role"));
				userBeen.setScore(jsons.optString("score"));
				userBeen.setRmb(jsons.optString("rmb"));
				userBeen.setAge(jsons.optInt("age"));
				userBeen.setProvince(jsons.optString("province"));
				userBeen.setCity(jsons.optString("city"));
				userBeen.setWeibo_uid(jsons.optString("weibo_uid"));
				userBeen.setPre_period(jsons.optString("pre_period"));
				userBeen.setDisease_class_single(jsons
						.optString("disease_class_single"));
				userBeen.setDisease_class_fam(jsons
						.optString("disease_class_fam"));
				userBeen.setPregnant_num(jsons.optInt("pregnant_num"));
				userBeen.setGnant_num(jsons.optInt("gnant_num"));
				userBeen.setBaby_date(jsons.optString("baby_date_s"));
				userBeen.setStatus(jsons.optInt("status"));
				userBeens.add(userBeen);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns the users parsed before the failure rather than null, so this method never
			// returns null.
			return userBeens;
		}
		return userBeens;
	}

	/**
	 * Decides by result == 1 and reads the error text from message rather than msg; any other
	 * result, including a missing one, takes the error branch.
	 */
	public static ErrorBeen getErrorBeen(String json) {
		JSONObject jsonObject;
		ErrorBeen errorBeen = new ErrorBeen();
		try {
			jsonObject = new JSONObject(json);
			if (jsonObject.optInt("result") == 1) {
				errorBeen.setResult(jsonObject.optInt("result"));
			} else {
				errorBeen.setCode(jsonObject.optString("code"));
				errorBeen.setMessage(jsonObject.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return errorBeen;
	}

	/**
	 * Reads the reply to creating an activity log entry; on success the date comes from the date_s
	 * key.
	 */
	public static UserBeen getCreateActivelog(String json) {
		JSONObject jsonObject;
		UserBeen userBeen = new UserBeen();
		try {
			jsonObject = new JSONObject(json);
			if (StringUtil.isEmpty(jsonObject.optString("code"))) {
				userBeen.setAccount_id(jsonObject.optString("account_id"));
				userBeen.setDate(jsonObject.optString("date_s"));
			} else {
				userBeen.setMessage(jsonObject.optString("msg"));
				userBeen.setCode(jsonObject.optString("code"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return userBeen;
	}
}
