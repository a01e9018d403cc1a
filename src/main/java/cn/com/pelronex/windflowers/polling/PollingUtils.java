/*
 * Schedules and cancels a repeating alarm that starts a given service class with a given action.
 * Both methods use request code 0, so stop finds the same PendingIntent that start created.
 */
package cn.com.pelronex.windflowers.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/** 用AlarmManager定时启动轮询服务 */
public class PollingUtils {

	public static void startPollingService(Context context, int seconds, Class<?> cls,
			String action, String questionId, String logId) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		intent.putExtra("questionId", questionId);
		intent.putExtra("logId", logId);
		// FLAG_UPDATE_CURRENT on a matching class and action reuses the existing PendingIntent and
		// overwrites its questionId and logId, so each class and action has only one schedule.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first start is immediate, then repeats every seconds × 1000 ms. The product is int
		// arithmetic, so more than 2147483 seconds overflows.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000, pendingIntent);
	}

	public static void stopPollingService(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
		// Extras take no part in PendingIntent matching, so this intent, built without questionId
		// and logId, still cancels the alarm set above.
		context.stopService(intent);
	}
}
