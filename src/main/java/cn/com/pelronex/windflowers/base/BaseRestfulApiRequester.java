/*
 * Static helpers that resolve a request URL and an application Context, then hand the request to
 * HttpClientUtil as a POST or GET and return its response string.
 */
package cn.com.pelronex.windflowers.base;

import android.content.Context;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.Constent;
import cn.com.pelronex.windflowers.utils.LogUtils;

import java.util.HashMap;

public abstract class BaseRestfulApiRequester implements Constent {
	/** 发送post请求 **/
	public static String doPostRequest(String url, HashMap<String, String> p,
			Context c, String port) {
		Context context = null;
		// The application singleton's context is preferred. The caller's context is used only
		// while the singleton is null.
		SystemApplication app = SystemApplication.getInstance();
		if (app == null) {
			context = c.getApplicationContext();
		} else {
			context = app.getApplicationContext();
		}
		String httpUrl = null;
		// Any url containing "http" is taken as absolute. Otherwise it is appended to port, so a
		// base ending in "/api/" plus "account/login" gives "/api/account/login".
		if (!url.contains("http")) {
			httpUrl = port + url;
		} else {
			httpUrl = url;
		}
		LogUtils.e("-----url-----p----" + httpUrl);
		return HttpClientUtil.doPostRequest(httpUrl, p, context);
	}

	/** 发送get请求 */
	public static String doGettRequest(String url, HashMap<String, String> p,
			Context c, String port) {
		Context context = null;
		SystemApplication app = SystemApplication.getInstance();
		if (app == null) {
			context = c.getApplicationContext();
		} else {
			context = app.getApplicationContext();
		}
		String httpUrl = null;
		if (!url.contains("http")) {
			httpUrl = port + url;
		} else {
			httpUrl = url;
		}
		LogUtils.e("-----url-----g----" + httpUrl);
		return HttpClientUtil.doGetRequest(httpUrl, p, context);
	}
}
