package com.tencent.android.tpush;

import android.content.Context;

/** Stand-in for the Tencent XG push SDK: its settings; the device token that registration gave. */
public class XGPushConfig {

	/**
	 * Does nothing here, whereas the XG SDK turns on its debug logging.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}

	public static String getToken(Context context) {
		return XGPushManager.prefs(context).getString("token", null);
	}
}
