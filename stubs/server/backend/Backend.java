package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend servers: accounts (:3004), cms (:3005), records and fxz.zip
 * (:3006), experts (:3007), the upload hosts, the geocode host and scanned "http://admin..."
 * links. One local HTTP server that the app reaches through the proxy setting
 * (http.proxyHost/http.proxyPort): it answers by host, port and path and keeps its state in
 * memory. Admin calls (/admin/..., asked directly) stand for the phone/mailbox and the expert's side.
 */
public class Backend implements HttpHandler {
	static final String DIR = "stubs/server/";
	private final HttpServer server;
	private final Map<String, Integer> hits = new HashMap<String, Integer>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Accounts accounts = new Accounts();
	private final Cms cms;
	private final Records records = new Records();
	private final Experts experts;

	private Backend(int port) throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(DIR + "seed.json").toPath()), "UTF-8"));
		cms = new Cms(seed);
		experts = new Experts(seed, accounts);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts a server on the given port (0: a free one). */
	public static Backend start(int port) throws Exception {
		return new Backend(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** How many requests reached this path. */
	public synchronized int hits(String path) {
		Integer n = hits.get(path);
		return n == null ? 0 : n;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		Object reply;
		try {
			Req r = new Req(ex);
			hits.put(r.path, hits(r.path) + 1);
			reply = route(r);
			if (reply instanceof byte[]) {
				type = r.path.endsWith(".zip") ? "application/zip" : r.path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (reply instanceof String) {
				type = "text/html; charset=utf-8";
			} else if (reply == null) {
				status = 404;
				reply = error("404", "没有这个地址");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = "{\"code\":\"500\",\"msg\":\"服务器错误\",\"message\":\"服务器错误\"}";
		}
		byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object route(Req r) throws Exception {
		String host = r.host == null ? "" : r.host;
		if (r.path.startsWith("/admin/")) {
			return admin(r.path.substring(7), r);
		} else if (host.startsWith("admin")) {
			return experts.qrCode(r.path.substring(r.path.lastIndexOf('/') + 1));
		} else if (r.path.equals("/upload")) {
			return upload(r, host.length() == 0 ? "127.0.0.1:" + port() : host);
		} else if (r.path.startsWith("/uploads/")) {
			return uploads.get(r.path.substring(9));
		} else if (host.equals("maps.google.cn") && r.path.equals("/maps/api/geocode/json")) {
			// The answer is a phrase built from the coordinates themselves, not a looked-up
			// address. Each result carries only formatted_address, whereas the Google Geocoding
			// API also gives address_components, geometry and more for a place.
			String[] ll = String.valueOf(r.get("latlng")).split(",");
			String address = ll.length == 2 ? "北纬" + ll[0] + "，东经" + ll[1] + "附近" : null;
			return address == null ? obj("status", "INVALID_REQUEST", "results", new JSONArray())
					: obj("status", "OK", "results", new JSONArray().put(obj("formatted_address", address)));
		} else if (r.path.startsWith("/img/")) {
			File file = new File(DIR + "img/" + r.path.substring(5));
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} else if (r.port == 3006 && r.path.equals("/fxz.zip")) {
			return Records.fxzZip();
		} else if (r.port == 3005 && r.path.startsWith("/article/")) {
			return cms.page(r.path.substring(9).replace(".html", ""));
		} else if (r.path.startsWith("/api/")) {
			String p = r.path.substring(5);
			switch (r.port) {
			case 3004: return accounts.handle(p.replace("account/", ""), r);
			case 3005: return cms.handle(p.replace("cms/", ""), r);
			case 3006: return records.handle(p, r);
			case 3007: return experts.handle(p, r);
			}
		}
		return null;
	}

	/** Calls of the stood-for other side: the phone/mailbox that receives codes, the expert. */
	private Object admin(String call, Req r) throws JSONException {
		if (call.equals("code")) {
			return obj("to", r.get("to"), "code", accounts.code(r.get("to")));
		} else if (call.equals("reply")) {
			return experts.expertReply(r.get("questionId"), r.get("text"), r.get("accountId"), false);
		} else if (call.equals("close")) {
			return experts.expertReply(r.get("questionId"), r.get("text"), r.get("accountId"), true);
		}
		return null;
	}

	private Object upload(Req r, String host) throws JSONException {
		if (r.file == null) {
			return error("400", "没有收到文件");
		}
		String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
		String name = "u" + (uploads.size() + 1) + ext;
		uploads.put(name, r.file);
		return obj("files", new JSONArray().put(obj("url", "http://" + host + "/uploads/" + name, "name", name, "size", r.file.length)));
	}

	static JSONObject obj(Object... keysAndValues) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	/** An error reply: the text under both names the app reads it by. */
	static JSONObject error(String code, String text) throws JSONException {
		return obj("code", code, "msg", text, "message", text);
	}

	static JSONObject ok() throws JSONException {
		return obj("result", 1);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Now as a 24-character ISO time in UTC. */
	static String iso() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** A request's parameters from its query string and its body (form, JSON or multipart). */
	static class Req {
		final String host;
		final String path;
		final int port;
		final Map<String, String> params = new HashMap<String, String>();
		byte[] file;
		String fileName;

		Req(HttpExchange ex) throws IOException, JSONException {
			URI uri = ex.getRequestURI();
			host = uri.getHost();
			port = uri.getPort();
			path = uri.getPath();
			form(uri.getRawQuery());
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;) {
				buffer.write(chunk, 0, n);
			}
			byte[] body = buffer.toByteArray();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) {
				multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (body.length > 0 && body[0] == '{') {
				JSONObject o = new JSONObject(new String(body, "UTF-8"));
				for (Iterator<String> keys = o.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put(key, o.optString(key));
				}
			} else {
				form(new String(body, "UTF-8"));
			}
		}

		/** A parameter, null when missing, empty or "null". */
		String get(String key) {
			String v = params.get(key);
			return v == null || v.length() == 0 || v.equals("null") ? null : v;
		}

		String text(String key) {
			return get(key) == null ? "" : get(key);
		}

		int num(String key, int otherwise) {
			try {
				return (int) Double.parseDouble(get(key).trim());
			} catch (RuntimeException e) {
				return otherwise;
			}
		}

		private void form(String text) throws IOException {
			if (text == null || text.length() == 0) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void multipart(byte[] body, String delimiter) throws IOException {
			String text = new String(body, "ISO-8859-1");
			Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), fileNamed = Pattern.compile("filename=\"([^\"]*)\"");
			for (int start = text.indexOf(delimiter); start >= 0;) {
				int end = text.indexOf("\r\n" + delimiter, start + delimiter.length());
				int head = text.indexOf("\r\n\r\n", start);
				if (end < 0 || head < 0 || head > end) {
					break;
				}
				String headers = text.substring(start, head);
				byte[] content = Arrays.copyOfRange(body, head + 4, end);
				Matcher f = fileNamed.matcher(headers), n = name.matcher(headers);
				if (f.find()) {
					file = content;
					fileName = new String(f.group(1).getBytes("ISO-8859-1"), "UTF-8");
				} else if (n.find()) {
					params.put(n.group(1), new String(content, "UTF-8"));
				}
				start = end + 2;
			}
		}
	}
}
