/*
 * Parses each reply with the object helper, which turns null or malformed text into null, then
 * reads one field with optString, which yields "" when the field is missing.
 */
package tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads single values out of the replies of the HttpclientHelper calls. */
public class JsonTools {

	/** "result" of a sync reply ("1" = stored), null if unreadable. */
	public static String synchronization(String json) {
		JSONObject o = object(json);
		return o == null ? null : o.optString("result");
	}

	/** "result" of a password-recovery reply ("1" = done), "" if unreadable. */
	public static String smsAuthJson(String json) {
		JSONObject o = object(json);
		return o == null ? "" : o.optString("result");
	}

	/** "res_code" of a send-code reply ("0" = sent), null if unreadable. */
	public static String AuthCallBack(String json) {
		JSONObject o = object(json);
		return o == null ? null : o.optString("res_code");
	}

	/** The expert id behind a scanned admin link. */
	public static String qrCode(String json) {
		JSONObject o = object(json);
		return o == null ? null : o.optString("accountId");
	}

	/** The formatted addresses of a geocode reply, null if unreadable. */
	public static List<String> addrassJson(String json) {
		JSONObject o = object(json);
		// A missing or non-array "results" also gives null, while an empty array gives an empty
		// list.
		JSONArray results = o == null ? null : o.optJSONArray("results");
		if (results == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.optJSONObject(i);
			// Results without a non-empty formatted_address are skipped, so the list can be
			// shorter than the array.
			if (result != null && result.optString("formatted_address").length() > 0) {
				list.add(result.optString("formatted_address"));
			}
		}
		return list;
	}

	private static JSONObject object(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Only a JSON object at the top level parses; an array or a bare value throws and
			// gives null.
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
