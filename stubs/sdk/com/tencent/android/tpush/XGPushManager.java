package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Tencent XG push SDK (push service): registration gives this device a token,
 * kept across starts, and answers through the callback on the main thread as the SDK does.
 * Messages reach the app as broadcasts handled by {@link XGPushBaseReceiver}.
 */
public class XGPushManager {

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
	}

	/**
	 * Always succeeds with a local random token; the XG SDK gets one from Tencent's servers.
	 */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getString("token", null) == null) {
			prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		final String token = prefs.getString("token", null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
			}
		});
	}
}
