/*
 * Handles push callbacks; only text messages do real work. The custom JSON is parsed into a
 * QuestionBeen, and the message is dropped if parsing fails. A custom-layout notification is built
 * with the account name and the current time, and its content intent broadcasts the
 * DistributionActivity_cancle action carrying the bean. The notification is posted, and then a
 * second broadcast with the DistributionActivity action and the same bean is sent at once. The
 * other callbacks are empty or only log.
 */
package cn.com.pelronex.windflowers.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.utils.LogUtils;

import com.example.windflowers.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PelronexNotificationReceiver extends XGPushBaseReceiver {
	/**
	 * Fetched again on every text message before it is used.
	 */
	private NotificationManager notiManager;

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		if (message.getActionType() != 0L) {
			message.getActionType();
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {

	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		LogUtils.e("FengxzNotificationReceiver================onRegisterResult");
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {

		LogUtils.e("FengxzNotificationReceiver================onTextMessage"
				+ message.getCustomContent());
		String customContent = message.getCustomContent(); // 获取服务端推送过来的json串信息
		QuestionBeen questionBeen = new QuestionBeen();
		// Null here means the JSON could not be parsed, and no notification or broadcast follows.
		questionBeen = paserJson(customContent);
		if (questionBeen == null) {
			return;
		}
		LogUtils.e("=======1=========onTextMessage" + isBackground(context));
		notiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		RemoteViews expandedView = new RemoteViews(context.getPackageName(),
				R.layout.custom_notification);
		expandedView.setTextViewText(R.id.titles, "风信子");
		expandedView.setTextViewText(R.id.text, questionBeen.getAccountName()
				+ " 回复了您的问题");
		expandedView.setImageViewResource(R.id.image, R.drawable.icon);
		// Current time as 24-hour hours and minutes, for example 14:05.
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
		expandedView.setTextViewText(R.id.time, sd.format(new Date()));

		// Tapping the notification sends this broadcast and auto-cancel removes the notification.
		PendingIntent pendingIntent = getDeleteIntent(context, questionBeen);
		// 1.设置 pendingIntent
		builder.setContentIntent(pendingIntent);
		// 2.当点击消息时通知被清除.
		builder.setAutoCancel(true);
		// The custom RemoteViews layout is used as the notification content.
		builder.setContent(expandedView);
		// 3.设置 smallIcon
		builder.setSmallIcon(R.drawable.icon);
		// 4.设置tickerText
		builder.setTicker("风信子");
		// 5.创建通知
		Notification notification = builder.build();
		// 6.设置声音
		notification.defaults = Notification.DEFAULT_SOUND;
		// The fixed id 0 means a new message replaces the earlier notification instead of adding
		// another.
		notiManager.notify(0, notification);
		LogUtils.e("=======2=========onTextMessage" + isBackground(context));
		// Sent whether or not the notification is tapped, with the bean stored under the
		// "QuestionBeen" key.
		Intent intent = new Intent("cn.com.pelronex.windflowers.base.DistributionActivity");
		Bundle bundle = new Bundle();
		bundle.putSerializable("QuestionBeen", questionBeen);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {

	}

	protected PendingIntent getDeleteIntent(Context context,
			QuestionBeen questionBeen) {
		LogUtils.e("===========getDeleteIntent===============");
		Intent cancelIntent = new Intent(
				"cn.com.pelronex.windflowers.base.DistributionActivity_cancle");
		cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle information = new Bundle();
		// 使用BUNDLE来传递消息内容
		information.putSerializable("QuestionBeen", questionBeen);
		cancelIntent.putExtras(information);
		// With request code 0, a later call for the same action returns the existing
		// PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with those of this call.
		return PendingIntent.getBroadcast(context, 0, cancelIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 判断app是否在后台运行
	 */
	public static boolean isBackground(Context context) {
		// Returns true only when this app's process is listed with importance exactly
		// IMPORTANCE_BACKGROUND; any other level, such as FOREGROUND or EMPTY, gives false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list also yields false.
		if (appProcesses != null) {
			for (RunningAppProcessInfo appProcess : appProcesses) {
				/*
				 * BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000
				 * PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
				 */
				if (appProcess.processName.equals(context.getPackageName())
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 解析JSON
	 */
	private QuestionBeen paserJson(String strJson) {
		// Returns a filled bean, or null when the text is not a JSON object.
		QuestionBeen questionBeen = new QuestionBeen();
		try {
			// Missing keys do not cause failure: optString gives a default value instead of
			// throwing.
			JSONObject jsonObject = new JSONObject(strJson);
			questionBeen.setQuestionId(jsonObject.optString("questionId"));
			questionBeen.setAccountName(jsonObject.optString("accountName"));
			questionBeen.setSource(jsonObject.optString("source"));
		} catch (JSONException e) {
			// Null is how onTextMessage learns to drop the message.
			questionBeen = null;
			e.printStackTrace();
		}
		return questionBeen;
	}
}
