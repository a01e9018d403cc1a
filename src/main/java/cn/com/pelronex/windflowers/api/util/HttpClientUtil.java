/*
 * Sends form-encoded POST and GET requests and multipart file uploads. All three share one open,
 * read and copy path, with fixed timeouts and UTF-8 bodies. Parameters with a null value are
 * skipped in every mode. Any IOException ends the call with its fallback value, including the one
 * getInputStream throws for an error status. The Context arguments are not read.
 */
package cn.com.pelronex.windflowers.api.util;

import android.content.Context;

import cn.com.pelronex.windflowers.service.impl.helper.ExpertServiceImplHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP calls of the app (java.net.HttpURLConnection, so the standard proxy setting applies).
 * A failed call answers "" (the parsers cannot take null).
 */
public class HttpClientUtil {

	public static String doPostRequest(String url, HashMap<String, String> params, Context context) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The parameters become the request body. For example, {a=1, b=x y} becomes a=1&b=x+y,
			// with pairs in HashMap order, which is not fixed.
			out.write(encode(params).getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String doGetRequest(String url, HashMap<String, String> params, Context context) {
		String query = encode(params);
		try {
			return read(open(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Multipart upload of one local file; answers the stored file's URL, or on failure the local
	 * path itself (callers keep a path that does not start with "http" for a later upload).
	 */
	public static String uploadFile(String url, String filePath, Context context, HashMap<String, String> params) {
		// The boundary only has to stay absent from the part contents; four dashes followed by a
		// millisecond timestamp are used.
		String boundary = "----" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
								+ e.getValue() + "\r\n").getBytes("UTF-8"));
					}
				}
			}
			// Takes the text after the last slash, so /sdcard/a/b.jpg is sent as b.jpg; a path
			// with no slash is sent whole.
			String name = filePath.substring(filePath.lastIndexOf('/') + 1);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"files[]\"; filename=\"" + name
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(filePath);
			copy(in, out);
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Only a result starting with http counts as success; anything else falls through to
			// returning the local path.
			String fileUrl = ExpertServiceImplHelper.getFileName(read(conn));
			if (fileUrl != null && fileUrl.startsWith("http")) {
				return fileUrl;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePath;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 30 seconds to connect and 50 seconds per read. After that a
		// SocketTimeoutException, which is an IOException, ends the call.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(50000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(in, body);
		in.close();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	private static String encode(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					try {
						// Every pair after the first is preceded by &. Keys and values are
						// URL-encoded as UTF-8, so spaces become +.
						sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					} catch (java.io.UnsupportedEncodingException ex) {
						// UTF-8 is a charset every Java platform must support, so this branch is
						// not expected to run.
						throw new RuntimeException(ex);
					}
				}
			}
		}
		return sb.toString();
	}
}
