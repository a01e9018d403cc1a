/*
 * Wraps HttpClientUtil so each call is one line: the GET helpers pass null for both extra
 * arguments, and every POST method lists alternating field names and values for post to pack into
 * a map. downLoadBitmap bypasses HttpClientUtil and decodes the image straight from the URL's
 * stream.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Todo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Direct HTTP calls by full URL: password recovery, record sync (form fields "table", "action"
 * and the record's fields under the names the record lists are read with), plain GETs.
 */
public class HttpclientHelper {

	/**
	 * clientGet and getAddress make the same call and return whatever doGetRequest returns.
	 */
	public static String clientGet(String url) {
		return HttpClientUtil.doGetRequest(url, null, null);
	}

	public static String getAddress(String url) {
		return HttpClientUtil.doGetRequest(url, null, null);
	}

	public static Bitmap downLoadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			// decodeStream gives null for data that is not an image; a failed connection or read
			// is printed and also yields null.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String smsPhone(String telephone, String appsecret, String url) {
		return post(url, "telephone", telephone, "appsecret", appsecret);
	}

	public static String modificationPhone_Passpord(String telephone, String code, String newPassword, String appsecret, String url) {
		return post(url, "telephone", telephone, "code", code, "password", newPassword, "appsecret", appsecret);
	}

	public static String sendEmailAuth(String email, String appsecret, String url) {
		return post(url, "email", email, "appsecret", appsecret);
	}

	public static String modificationEmail_Password(String email, String code, String newPassword, String appsecret, String url) {
		return post(url, "email", email, "code", code, "password", newPassword, "appsecret", appsecret);
	}

	public static String task_Record(String table, Notes n, String url, String action) {
		// Every record method sends table, action, uuid, userid and days first, then its own
		// fields, and ends with createdAt and status (task_Todo adds type).
		return post(url, "table", table, "action", action, "uuid", n.getUuid(), "userid", n.getUserid(), "days", n.getDays(),
				"weight", n.getWeight(), "temperature", n.getTemperature(), "bellyLength", n.getBellyLength(),
				"bloodPressure", n.getBloodPressure(), "purge", text(n.getPurge()), "sleepTime", n.getSleepTime(),
				"exerciseTime", n.getExerciseTime(), "fetalMovement", n.getFetalMovement(), "symptom", n.getSymptom(),
				"createdAt", text(n.getCreatedAt()), "status", n.getStatus());
	}

	public static String task_Todo(String table, Todo t, String url, String action) {
		// Fields wrapped in text are sent as their string form, with null kept as null.
		return post(url, "table", table, "action", action, "uuid", t.getUuid(), "userid", t.getUserid(), "days", text(t.getDays()),
				"content", t.getContent(), "complete", text(t.getComplete()), "startAt", text(t.getStartAt()),
				"valid", text(t.getValid()), "createdAt", text(t.getCreatedAt()), "status", text(t.getStatus()), "type", t.getType());
	}

	public static String task_Note(String table, Essay e, String url, String action) {
		return post(url, "table", table, "action", action, "uuid", e.getUuid(), "userid", e.getUserid(), "days", text(e.getDays()),
				"content", e.getContent(), "location", e.getLocation(), "address", e.getAddress(), "photos", e.getPhotos(),
				"createdAt", text(e.getCreatedAt()), "status", text(e.getStatus()));
	}

	public static String task_Inspection(String table, Inspection i, String url, String action) {
		return post(url, "table", table, "action", action, "uuid", i.getUuid(), "userid", i.getUserid(), "days", text(i.getDays()),
				"title", i.getTitle(), "photos", i.getPhotos(), "createdAt", text(i.getCreatedAt()), "status", text(i.getStatus()));
	}

	private static String text(Object value) {
		// Null stays null rather than becoming the text "null", so an absent value is passed on as
		// null.
		return value == null ? null : value.toString();
	}

	private static String post(String url, String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Pairs are read two at a time: ("a", "1", "b", "2") gives {a=1, b=2}; an odd count throws
		// when the last name has no value, and a repeated name keeps its last value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return HttpClientUtil.doPostRequest(url, params, null);
	}
}
