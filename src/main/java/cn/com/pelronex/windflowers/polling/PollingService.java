/*
 * Runs as a background service that polls for expert messages on a given question. Each start
 * command reads questionId (and logId on the first start) from the intent and starts a thread that
 * counts starts. Every fifth start launches an AsyncTask that fetches messages since logId. A
 * successful batch moves logId to its last message and is broadcast to the app. A batch with a
 * code broadcasts a stop action instead. A broadcast on ACTION_RECEIVER resets the logId, the
 * counter and the first-start flag.
 */
package cn.com.pelronex.windflowers.polling;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class PollingService extends Service {

	public static final String ACTION = "com.ryantang.service.PollingService";

	public static final String ACTION_RECEIVER = "com.ryantang.service.PollingService_receiver";

	private BroadcastReceiver serviceReceiver = new ServiceReceiver();

	private PollingAsyn pollingAsyn;

	/**
	 * Position sent with each query; it starts from the first start intent and then follows the
	 * last message of each successful batch.
	 */
	private String logId;
	private String questionId;

	/**
	 * True only until the first start after creation or after a reset, so later start intents
	 * cannot overwrite logId.
	 */
	private boolean isFirst = false;
	/**
	 * Counts handled start commands since creation or the last reset; it is shared by the polling
	 * threads and the receiver.
	 */
	int count = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_RECEIVER);
		// The receiver only accepts senders that hold DistributionActivity.BROADCAST_PERMISSION.
		registerReceiver(serviceReceiver, myIntentFilter, DistributionActivity.BROADCAST_PERMISSION, null);

		isFirst = true;

	}

	@Override
	public void onStart(Intent intent, int startId) {

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			questionId = bundle.getString("questionId");
			if (isFirst) {
				logId = bundle.getString("logId");
			}
			isFirst = false;
			PollingThread pollingThread = new PollingThread();
			pollingThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	class PollingThread extends Thread {
		@Override
		public void run() {
			System.out.println("Polling...");
			count++;
			// only every fifth start actually queries the server
			if (count % 5 == 0) {
				if (pollingAsyn != null)
					pollingAsyn.cancel(true);
				pollingAsyn = new PollingAsyn();
				pollingAsyn.execute();
			}
		}
	}

	class PollingAsyn extends AsyncTask<Object, Void, List<MessageBeen>> {
		@Override
		protected List<MessageBeen> doInBackground(Object... params) {
			ExpertService expertService = new ExpertServiceImpl(
					PollingService.this);
			return expertService.getMessageList(logId, questionId);
		}

		@Override
		protected void onPostExecute(List<MessageBeen> result) {
			if (result != null) {
				if (result.size() > 0) {
					// An empty code on the first element marks a normal batch; any code turns the
					// result into a stop signal. An empty list causes no broadcast at all.
					if (StringUtil.isEmpty(result.get(0).getCode())) {
						logId = result.get(result.size() - 1).getLogId();
						Intent intent = new Intent("cn.com.pelronex.windflowers.answer");
						// Setting the package limits delivery to receivers in this app.
						intent.setPackage(getPackageName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("MessageBeens", (Serializable)result);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					} else {
						Intent intent = new Intent("cn.com.pelronex.windflowers.answer.stop");
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
					}
				}
			} else {
				Toast.makeText(PollingService.this, "没有数据", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	class ServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_RECEIVER)) {
				LogUtils.e("重置logId-----------------？");
				// Clearing logId and setting isFirst makes the next start take logId from its
				// intent again, and the count restarts so the fifth start after the reset queries.
				logId = null;
				count = 0;
				isFirst = true;
			}
		}

	}
}
