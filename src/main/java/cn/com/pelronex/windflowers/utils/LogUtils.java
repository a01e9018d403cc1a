/*
 * Writes to the Android log under a fixed tag unless one is given; DEBUG starts true until
 * setDEBUG changes it.
 */
package cn.com.pelronex.windflowers.utils;

import android.util.Log;

/** 日志工具，DEBUG为false时不输出 */
public class LogUtils {
	private static final String TAG = "windflowers";
	private static boolean DEBUG = true;

	public static void setDEBUG(boolean debug) {
		DEBUG = debug;
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			// A null message is logged as "null".
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
