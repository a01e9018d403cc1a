package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the accounts server (port 3004, hosts .1 and .10): accounts, sent codes, scores, activity log. */
class Accounts {
	private static final String[] TEXTS = { "nick", "img_url", "province", "city", "disease_class_single", "disease_class_fam", "xinge_token", "eq_no" };
	private static final String[] NUMBERS = { "role", "age", "pregnant_num", "gnant_num" };
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	Object handle(String call, Backend.Req r) throws JSONException {
		String tel = r.get("telephone") == null ? null : r.get("telephone").trim(), email = r.get("email");
		JSONObject a = r.get("account_id") == null ? null : accounts.get(r.get("account_id"));
		if (call.equals("login")) {
			JSONObject found = registered(tel, email);
			return found == null || !passwords.get(found.getString("id")).equals(r.get("password")) ? Backend.obj("result", 0)
					: Backend.obj("result", 1, "account_id", found.getString("id"), "account", found);
		} else if (call.equals("create_send_code")) {
			if (tel == null) {
				return Backend.error("400", "请输入手机号");
			}
			sendCode(tel);
			return Backend.obj("res_code", 0, "res_message", "验证码已发送", "idertifier", "SMS" + System.currentTimeMillis());
		} else if (call.equals("verify_send_code")) {
			return Backend.obj("result", registered(tel, null) != null ? 2 : r.get("code") != null && r.get("code").equals(codes.get(tel)) ? 1 : 0);
		} else if (call.equals("verify_email")) {
			return Backend.obj("result", email == null || registered(null, email) != null ? 0 : 1);
		} else if (call.equals("create_anonymous")) {
			a = create();
			a.put("reg_source", 0);
			update(a, r);
			return Backend.obj("account_id", a.getString("id"), "reg_source", 0);
		} else if (call.equals("create_telephone") || call.equals("create_email")) {
			if (tel == null && email == null || r.get("password") == null) {
				return Backend.error("400", "请输入账号和密码");
			} else if (registered(tel, null) != null || registered(null, email) != null) {
				return Backend.error("409", "该账号已注册");
			}
			if (a == null || passwords.containsKey(a.getString("id"))) {
				a = create();
			}
			a.put("telephone", tel == null ? "" : tel).put("email", email == null ? "" : email).put("reg_source", 1);
			passwords.put(a.getString("id"), r.get("password"));
			update(a, r);
			return Backend.obj("account_id", a.getString("id"), "reg_source", 1);
		} else if (call.equals("send_pwd_telephone") || call.equals("send_pwd_email")) {
			if (registered(tel, email) == null) {
				return Backend.obj("result", 0);
			}
			sendCode(tel != null ? tel : email);
			return Backend.ok();
		} else if (call.equals("modify_pwd_telephone") || call.equals("modify_pwd_email")) {
			JSONObject found = registered(tel, email);
			String to = tel != null ? tel : email;
			if (found == null || r.get("password") == null || r.get("code") == null || !r.get("code").equals(codes.get(to))) {
				return Backend.obj("result", 0);
			}
			codes.remove(to);
			passwords.put(found.getString("id"), r.get("password"));
			return Backend.ok();
		} else if (call.equals("find_by_uids")) {
			JSONArray list = new JSONArray();
			for (String id : String.valueOf(r.get("uids")).split(",")) {
				if (accounts.containsKey(id.trim())) {
					list.put(accounts.get(id.trim()));
				}
			}
			return list;
		} else if (a == null) {
			return call.matches("update_account|modify_old_pwd|find_score|add_score|create_activelog") ? Backend.error("404", "用户不存在") : null;
		} else if (call.equals("update_account")) {
			if (r.get("pre_period") != null && r.get("role") == null && r.get("baby_date") == null) {
				a.put("role", 2);
			}
			update(a, r);
			return Backend.ok();
		} else if (call.equals("modify_old_pwd")) {
			String id = a.getString("id");
			if (r.get("newpwd") == null || !String.valueOf(passwords.get(id)).equals(r.get("oldpwd"))) {
				return Backend.error("401", "原密码错误").put("result", 0).put("result:", 0);
			}
			passwords.put(id, r.get("newpwd"));
			return Backend.obj("result", 1, "result:", 1);
		} else if (call.equals("find_score")) {
			return Backend.obj("score", a.getInt("score"));
		} else if (call.equals("add_score")) {
			a.put("score", a.getInt("score") + r.num("score", 0));
			return Backend.ok();
		} else if (call.equals("create_activelog")) {
			return Backend.obj("account_id", a.getString("id"), "date_s", Backend.now("yyyy-MM-dd HH:mm:ss"));
		}
		return null;
	}

	/** The last code sent to a phone or mailbox. */
	String code(String to) {
		return codes.get(to);
	}

	JSONObject get(String id) {
		return id == null ? null : accounts.get(id);
	}

	private void sendCode(String to) {
		codes.put(to, String.valueOf(100000 + random.nextInt(900000)));
	}

	/** The registered (password-holding) account with this phone or e-mail. */
	private JSONObject registered(String tel, String email) throws JSONException {
		for (JSONObject a : accounts.values()) {
			if (passwords.containsKey(a.getString("id"))
					&& (tel != null && tel.equals(a.getString("telephone")) || email != null && email.equals(a.getString("email")))) {
				return a;
			}
		}
		return null;
	}

	private JSONObject create() throws JSONException {
		String id = "A" + (10001 + accounts.size());
		JSONObject a = Backend.obj("id", id, "uid", id, "email", "", "telephone", "", "nick", "", "img_url", "",
				"reg_date", Backend.now("yyyy-MM-dd"), "role", 0, "score", 0, "rmb", "0", "province", "", "city", "",
				"weibo_uid", "", "pre_period", "", "pre_period_s", "", "baby_date_s", "", "disease_class_fam", "",
				"disease_class_single", "", "pregnant_num", 0, "age", 0, "gnant_num", 0, "status", 1);
		accounts.put(id, a);
		return a;
	}

	private void update(JSONObject a, Backend.Req r) throws JSONException {
		for (String key : TEXTS) {
			if (r.params.containsKey(key)) {
				a.put(key, r.get(key) == null ? "" : r.get(key));
			}
		}
		for (String key : NUMBERS) {
			a.put(key, r.num(key, a.optInt(key)));
		}
		if (r.get("pre_period") != null) {
			a.put("pre_period", date(r.get("pre_period"))).put("pre_period_s", date(r.get("pre_period")));
		}
		if (r.get("baby_date") != null) {
			a.put("baby_date_s", date(r.get("baby_date")));
		}
	}

	/** "2015-6-1" or "2015-06-01" as "2015-06-01T00:00:00.000Z" (the calendar day in the first 10 characters). */
	private static String date(String text) {
		Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(text);
		return m.find() ? String.format("%s-%02d-%02dT00:00:00.000Z", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : text;
	}
}
