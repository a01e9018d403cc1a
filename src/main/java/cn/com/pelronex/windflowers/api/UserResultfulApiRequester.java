/*
 * Builds form parameters for account calls and sends each one as a POST to one fixed API base
 * through the inherited doPostRequest. It returns the raw response string. Every request carries
 * the appsecret field. Update calls add the account_id stored in SharedPreferencesDB, and
 * registration adds the device number from SystemApplication. Where telephone or email picks the
 * endpoint, the email check runs second, so email wins when both are given. Optional values are
 * put only when non-empty, so they are left out rather than sent as empty strings.
 */
package cn.com.pelronex.windflowers.api;

import android.content.Context;

import cn.com.pelronex.windflowers.base.BaseRestfulApiRequester;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.Constent;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import java.util.HashMap;

public class UserResultfulApiRequester extends BaseRestfulApiRequester
		implements Constent {

	/** 登陆 */
	public static String getUser(Context context, String telephone,
			String password, String email) {
		// Login overload: telephone and email are each optional, but the password is put
		// unconditionally.
		HashMap<String, String> p = new HashMap<String, String>();
		if (!StringUtil.isEmpty(telephone)) {
			p.put("telephone", telephone);
		}
		if (!StringUtil.isEmpty(email)) {
			p.put("email", email);
		}
		p.put("password", password);
		p.put("appsecret", "YOUR_APP_SECRET");
		// The response is returned unparsed, so the caller decides what a failed or empty reply
		// means.
		return doPostRequest("account/login", p, context, "http://203.0.113.1:3004/api/");
	}

	/** 获取验证码 */
	public static String getAuthCode(Context context, String telephone) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("telephone", telephone);
		p.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/create_send_code", p, context, "http://203.0.113.1:3004/api/");
	}

	/** 短信/邮件验证证码 */
	public static String smsSendAuthCode(Context context, String telephone,
			String email, String authCode) {
		// url is set only by a non-empty telephone or email, so callers must pass at least one of
		// them. With both, the email verification endpoint is used while both fields are still
		// sent.
		String url = null;
		HashMap<String, String> p = new HashMap<String, String>();
		if (!StringUtil.isEmpty(telephone)) {
			p.put("telephone", telephone);
			url = "account/verify_send_code";
		}
		if (!StringUtil.isEmpty(email)) {
			p.put("email", email);
			url = "account/verify_email";
		}
		// The code field is left out entirely when authCode is empty.
		if (!StringUtil.isEmpty(authCode)) {
			p.put("code", authCode);
		}
		p.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest(url, p, context, "http://203.0.113.1:3004/api/");
	}

	/** 注册匿名用户 */
	public static String getAnonymousUser(Context context, String role,
			String duedatset, String baby_date) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("role", role);
		p.put("appsecret", "YOUR_APP_SECRET");
		// Calling toString() here requires getEq_no() to be non-null at the time of the call.
		p.put("eq_no", SystemApplication.getInstance().getEq_no().toString());
		if (!StringUtil.isEmpty(duedatset)) {
			p.put("pre_period", duedatset);
		}
		if (!StringUtil.isEmpty(baby_date)) {
			p.put("baby_date", baby_date);
		}
		return doPostRequest("account/create_anonymous", p, context, "http://203.0.113.1:3004/api/");
	}
	/** 创建用户 */
	public static String getUser(Context context, String telephone,
			String email, String password, String role, String duedatset,
			String baby_date) {
		// Registration overload: the endpoint follows the same rule as smsSendAuthCode, with
		// create_email winning over create_telephone when both are given.
		String url = null;
		SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
				.getInstance(context);
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("appsecret", "YOUR_APP_SECRET");
		if (!StringUtil.isEmpty(telephone)) {
			p.put("telephone", telephone);
			url = "account/create_telephone";
		}
		if (!StringUtil.isEmpty(email)) {
			p.put("email", email);
			url = "account/create_email";
		}
		LogUtils.e("sharedPreferencesDB.getDirect_Login()=====>"+sharedPreferencesDB.getDirect_Login());
		 // A stored account_id is forwarded only while the direct-login flag is false. With the
		 // flag set, or with no stored id, the request has no account_id field.
		 if (sharedPreferencesDB.getAccount_id() != null
				 && !sharedPreferencesDB.getDirect_Login()) {
			p.put("account_id", sharedPreferencesDB.getAccount_id());
		}
		p.put("eq_no", SystemApplication.getInstance().getEq_no().toString());
		p.put("password", password);
		p.put("role", role);
		if (!StringUtil.isEmpty(duedatset)) {
			p.put("pre_period", duedatset);
		}
		if (!StringUtil.isEmpty(baby_date)) {
			p.put("baby_date", baby_date);
		}
		return doPostRequest(url, p, context, "http://203.0.113.1:3004/api/");
	}
	/** 通过手机或邮箱找回密码 */
	public static String getCode(Context context, String telephone,
			String email) {
		// The same precedence applies here: a non-empty email selects send_pwd_email even when a
		// telephone is also supplied.
		String url = null;
		HashMap<String, String> p = new HashMap<String, String>();
		if (!StringUtil.isEmpty(telephone)) {
			p.put("telephone", telephone);
			url = "account/send_pwd_telephone";
		}
		if (!StringUtil.isEmpty(email)) {
			p.put("email", email);
			url = "account/send_pwd_email";
		}
		p.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest(url, p, context, "http://203.0.113.1:3004/api/");
	}

	/**
	 * 修改用户
	 */
	public static String updateAccountAuxiliary(Context context, String age,
			int babyNum, int proNum, String oneselfSick, String familySick) {
		SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
				.getInstance(context);
		HashMap<String, String> p = new HashMap<String, String>();
		// Without a stored id the update is still sent, only with no account_id field.
		if (sharedPreferencesDB.getAccount_id() != null) {
			p.put("account_id", sharedPreferencesDB.getAccount_id());
		}
		p.put("age", age);
		// babyNum is written to pregnant_num and proNum to gnant_num, each as its decimal string,
		// so 0 is sent as "0" rather than omitted.
		p.put("pregnant_num", String.valueOf(babyNum));
		p.put("gnant_num", String.valueOf(proNum));
		p.put("disease_class_single", oneselfSick);
		p.put("disease_class_fam", familySick);
		p.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest(
				"account/update_account", p,
				context, "http://203.0.113.1:3004/api/");
	}

	/**
	 * 更新用户地址
	 * 
	 * @param context
	 * @param provinceName
	 * @param cityName
	 */
	public static String updateCity(Context context, String provinceName,
			String cityName) {
		SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
				.getInstance(context);
		HashMap<String, String> p = new HashMap<String, String>();
		if (sharedPreferencesDB.getAccount_id() != null) {
			p.put("account_id", sharedPreferencesDB.getAccount_id());
		}
		p.put("province", provinceName);
		p.put("city", cityName);
		p.put("appsecret", "YOUR_APP_SECRET");
		// All update methods post to account/update_account, so each one changes only the fields
		// it puts here.
		return doPostRequest("account/update_account", p, context, "http://203.0.113.1:3004/api/");
	}

	/**
	 * 更新用户信鸽证书
	 */
	public static String updateAccessToken(Context context,
		String 	accessToken) {
		SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
				.getInstance(context);
		HashMap<String, String> p = new HashMap<String, String>();
		if (sharedPreferencesDB.getAccount_id() != null) {
			p.put("account_id", sharedPreferencesDB.getAccount_id());
		}
		p.put("xinge_token", accessToken);
		p.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", p, context, "http://203.0.113.1:3004/api/");
	}
	/**
	 * 孕期转育期
	 * @param context
	 * @param role
	 * @param prePeriod
	 * @param babyDate
	 */
	public static String updateRole(Context context,
		String 	role,String prePeriod,String babyDate) {
	      SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
		.getInstance(context);
     	HashMap<String, String> p = new HashMap<String, String>();
     	if (sharedPreferencesDB.getAccount_id() != null) {
 			p.put("account_id", sharedPreferencesDB.getAccount_id());
 		}
   		// role is always sent, while the two dates are added only when non-empty.
   		if (!StringUtil.isEmpty(prePeriod)) {
			p.put("pre_period", prePeriod);
		}
		if (!StringUtil.isEmpty(babyDate)) {
			p.put("baby_date", babyDate);
		}
   		p.put("role", role);
    	p.put("appsecret", "YOUR_APP_SECRET");
    	return doPostRequest("account/update_account", p, context, "http://203.0.113.1:3004/api/");
}
	
	/**
	 * Carries only the stored account_id and the appsecret, with no other fields.
	 */
	public static String getCreateActivelog(Context context){
		SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
				.getInstance(context);
		HashMap<String, String> p = new HashMap<String, String>();
		if (sharedPreferencesDB.getAccount_id() != null) {
			p.put("account_id", sharedPreferencesDB.getAccount_id());
		}
		p.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/create_activelog", p, context, "http://203.0.113.1:3004/api/");
	}
	public static String upDateDueDate(Context context, String dueDate) {
		SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
				.getInstance(context);
		HashMap<String, String> p = new HashMap<String, String>();
		if (sharedPreferencesDB.getAccount_id() != null) {
			p.put("account_id", sharedPreferencesDB.getAccount_id());
		}
		// Unlike the registration methods, pre_period is put here even when dueDate is empty or
		// null.
		p.put("pre_period", dueDate);
		p.put("appsecret", "YOUR_APP_SECRET");
		return doPostRequest("account/update_account", p, context, "http://203.0.113.1:3004/api/");
	}

}
