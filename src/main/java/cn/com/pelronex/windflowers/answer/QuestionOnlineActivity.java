/*
 * Shows the message thread of one question with an expert and lets the user reply with text or a
 * photo. findViews reads the identifiers from the launching intent, registers MyBroadcastReceiver
 * and starts PollingAsyn to load the thread. When isRefresh is set, that load also starts
 * PollingService with the last logId, and later batches arrive through the receiver. A chosen
 * photo goes through onActivityResult, then saveBitmap, then UpLoadPicPathAsyn. That upload
 * re-enters onClick on send_btn, which runs PublishOraginAsync. The text, images, logId and
 * messageBeens fields are shared between these UI-thread callbacks and the tasks.
 */
package cn.com.pelronex.windflowers.answer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.OnLineTalkWithAdapter;
import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.polling.PollingService;
import cn.com.pelronex.windflowers.polling.PollingUtils;
import cn.com.pelronex.windflowers.pop.PhotoPopWindow;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.DisplayUtil;
import cn.com.pelronex.windflowers.utils.ImageUtils;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;

import com.example.windflowers.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 在线的问答
 */
public class QuestionOnlineActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action that MyBroadcastReceiver is registered for in findViews; its extras carry the new
	 * messages under "MessageBeens".
	 */
	public static final String ACTION_NAME = "cn.com.pelronex.windflowers.answer";// 接收消息
	public static final String ACTION_NAME_STOP = "cn.com.pelronex.windflowers.answer.stop";// 停止轮询
	/**
	 * Read from the intent extras in findViews; a non-empty userId makes the bottom input bar
	 * depend on replyStatus.
	 */
	private String questionId = null, userId = null, accountId = null, title = null;
	private TextView textView;
	private ImageButton back_btn, orenge_btn;
	private Button question_btn;
	private PullToCustomListView custom_list;
	private ListView listView;
	private List<MessageBeen> messageBeens;
	private OnLineTalkWithAdapter onLineTalkWithAdapter;
	public BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	/**
	 * Id of the last loaded message, passed to getMessageListAll and to the polling service; it is
	 * null on the first load.
	 */
	private String logId = null;
	/**
	 * When true, a successful load starts PollingService, and onDestroy stops it.
	 */
	private boolean isRefresh = false;
	private Long lastTime = null;
	private EditText publish_text;
	private ImageView picture_img, send_btn;
	private RelativeLayout bottom_layout;
	/**
	 * Path of the photo being sent. It is first the target path given to PhotoPopWindow, then may
	 * be replaced by the gallery path or by the path of the saved copy.
	 */
	private String filePath;
	/**
	 * Camera thumbnail from the result extras; saveBitmap uses it only when filePath is null.
	 */
	private Bitmap photoBitmap;
	/**
	 * Content of the next message; text is read on each send, and images holds the one string
	 * returned by the last upload.
	 */
	private String text;
	private List<String> images;
	private PublishOraginAsync publishOraginAsync;
	private LoadingDialog dialog;
	private ExpertBeen expertBeen;
	/**
	 * Bundle.getInt returns 0 when the key is missing, so -1 survives only until findViews runs; 2
	 * replaces the input bar with question_btn.
	 */
	private int replyStatus = -1;
	private PollingAsyn pollingAsyn;//轮询线程

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		// The adapter takes the identifiers set in findViews, so findViews must have run first,
		// and PollingAsyn results need this adapter to exist.
		onLineTalkWithAdapter = new OnLineTalkWithAdapter(this, accountId, questionId, title, userId);
		listView.setAdapter(onLineTalkWithAdapter);
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
		picture_img.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		question_btn.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		dialog = new LoadingDialog(QuestionOnlineActivity.this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		title = bundle.getString("accountName");
		questionId = bundle.getString("questionId");
		userId = bundle.getString("userId");
		accountId = bundle.getString("accountId");
		isRefresh = bundle.getBoolean("isRefresh");
		// A missing key yields 0 here and null for the string and serializable reads around it.
		replyStatus = bundle.getInt("replyStatus");
		expertBeen = (ExpertBeen) bundle.getSerializable("currentExpertBeen");
		textView = (TextView) findViewById(R.id.textView);
		textView.setText(title);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		orenge_btn.setVisibility(View.VISIBLE);
		orenge_btn.setImageResource(R.drawable.doctor_button_drawable);
		picture_img = (ImageView) findViewById(R.id.picture_img);
		send_btn = (ImageView) findViewById(R.id.send_btn);
		publish_text = (EditText) findViewById(R.id.publish_text);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		question_btn = (Button) findViewById(R.id.question_btn);
		custom_list = (PullToCustomListView) findViewById(R.id.custom_list);
		custom_list.setRefreshing(false);
		listView = custom_list.getRefreshableView();

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(QuestionOnlineActivity.ACTION_NAME);
		// Only senders holding DistributionActivity.BROADCAST_PERMISSION can deliver; onDestroy
		// unregisters the receiver to match.
		registerReceiver(mBroadcastReceiver, myIntentFilter, DistributionActivity.BROADCAST_PERMISSION, null);
		// With a userId the input bar is hidden and question_btn shown when replyStatus is 2,
		// otherwise the bar is shown again; with no userId the layout stays as inflated.
		if (!StringUtil.isEmpty(userId)) {
			bottom_layout.setVisibility(View.GONE);
			if (replyStatus == 2) {
				question_btn.setVisibility(View.VISIBLE);
				// The stored account id decides the label: equal to userId gives the ask-again
				// text, any other value gives the ask-them text.
				if (SharedPreferencesDB.getInstance(QuestionOnlineActivity.this).getAccount_id().equals(userId)) {
					question_btn.setText("再次提问");
				} else {
					question_btn.setText("向Ta提问");
				}
			} else {
				bottom_layout.setVisibility(View.VISIBLE);
			}
		}
		// Cancels an earlier load if findViews runs again, so only one thread load delivers
		// results.
		if (pollingAsyn != null) {
			pollingAsyn.cancel(true);
		}
		pollingAsyn = new PollingAsyn();
		pollingAsyn.execute();
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_question_online;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			finish();
			break;
		case R.id.orenge_btn:// 点击医生
			Intent intent = new Intent(QuestionOnlineActivity.this, ExpertsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("accountId", accountId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.picture_img:// 点击图片
			// getFilePath(false) returns null when external storage is not mounted, and that null
			// is handed to the pop-up.
			filePath = getFilePath(false);
			PhotoPopWindow popWindow = new PhotoPopWindow(QuestionOnlineActivity.this, filePath);
			popWindow.show();
			break;
		case R.id.send_btn:
			text = publish_text.getText().toString().trim();
			// Sends unless both parts are empty. For example, text "" with images holding one
			// string sends, while text "" with images null shows the empty-content toast.
			if (!(StringUtil.isEmpty(text) && (images == null || images.size() <= 0))) {
			// Cancelling the earlier publish means only the newest one reaches onPostExecute.
			if (publishOraginAsync != null) {
				publishOraginAsync.cancel(true);
			}
			publishOraginAsync = new PublishOraginAsync();
			publishOraginAsync.execute();
			} else {
				Toast.makeText(QuestionOnlineActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.question_btn:// 去提问，加载数据返回
			// Fetches the expert first; the dialog and the next screen are handled in
			// ExpertsInfoAsyn.
			new ExpertsInfoAsyn().execute();
			break;
		}

	}

	/**
	 * Loads every message of the question after logId on a background thread.
	 */
	class PollingAsyn extends AsyncTask<Object, Void, List<MessageBeen>> {

		@Override
		protected List<MessageBeen> doInBackground(Object... params) {
			ExpertService expertService = new ExpertServiceImpl(QuestionOnlineActivity.this);
			return expertService.getMessageListAll(logId, questionId);
		}

		@Override
		protected void onPostExecute(List<MessageBeen> result) {
			if (result != null) {
				if (result.size() > 0) {
					// An empty code on the first item means success; otherwise that item carries
					// the error message shown in the toast.
					if (StringUtil.isEmpty(result.get(0).getCode())) {
						// Keeping the last item's logId makes the next fetch and the polling
						// service start after it.
						logId = result.get(result.size() - 1).getLogId();
						messageBeens = result;
						// A last message with isCloseReq 1 closes the conversation, so the input
						// bar is hidden.
						if (messageBeens.get(messageBeens.size() - 1).getIsCloseReq() == 1) {
							bottom_layout.setVisibility(View.GONE);
						}
						onLineTalkWithAdapter.addListData(messageBeens);
						// Scrolls to the newest row; with 12 rows the selection is 11.
						listView.setSelection(onLineTalkWithAdapter.getCount() - 1);
						if (isRefresh) {
							// Passes the interval argument 5 together with questionId and the
							// logId just stored, so polling continues from the newest message.
							PollingUtils.startPollingService(QuestionOnlineActivity.this, 5, PollingService.class, "com.example.service.PollingService", questionId, logId);
						}
					} else {
						Toast.makeText(QuestionOnlineActivity.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// A null result shows the no-data toast, while an empty list leaves the screen
				// unchanged.
				Toast.makeText(QuestionOnlineActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		LogUtils.e("onDestroy----------------------->");
		// The service is only running when isRefresh started it. It gets a broadcast on its
		// receiver action before it is stopped.
		if (isRefresh) {
			Intent intentService = new Intent("com.example.service.PollingService_receiver");
			sendBroadcast(intentService);
			PollingUtils.stopPollingService(QuestionOnlineActivity.this, PollingService.class, "com.example.service.PollingService");
		}
		unregisterReceiver(mBroadcastReceiver);
		// A cancelled AsyncTask skips onPostExecute, so a pending publish does not touch views
		// after destruction.
		if (publishOraginAsync != null) {
			publishOraginAsync.cancel(true);
		}
		super.onDestroy();
	}

	class UpLoadPicPathAsyn extends AsyncTask<Object, Void, String> {
		ImageView imageView;
		Bitmap photo;
		String filePath;

		@Override
		protected String doInBackground(Object... params) {
			// The caller passes the bitmap first and the path second; only the path is used for
			// the upload.
			photo = (Bitmap) params[0];
			filePath = (String) params[1];
			return HttpClientUtil.uploadFile("http://img.mobile.example/upload", filePath, QuestionOnlineActivity.this, null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
			} else {
				// Replacing images with a one-element list, then calling onClick(send_btn), sends
				// the photo together with whatever text is in the input, even when that text is
				// empty.
				images = new ArrayList<String>();
				LogUtils.e("===========result===========" + result);
				images.add(result);
				onClick(send_btn);
			}
			super.onPostExecute(result);
		}
	}

	@SuppressLint("SimpleDateFormat")
	String getTime() {
		Date date = new Date();
		// Produces local time with a 24-hour clock, matching the timestamp format given to locally
		// added messages.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	// 自定义广播
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			// The list is read before the action is checked and replaces messageBeens for either
			// action.
			messageBeens = (List<MessageBeen>) bundle.getSerializable("MessageBeens");
			if (action.equals(ACTION_NAME)) {
				LogUtils.e("==========MyBroadcastReceiver=============" + messageBeens.size());
				if (messageBeens.size() > 0) {
					// Same closing rule as PollingAsyn: isCloseReq 1 on the newest message hides
					// the input bar.
					if (messageBeens.get(messageBeens.size() - 1).getIsCloseReq() == 1) {
						bottom_layout.setVisibility(View.GONE);
					}
					onLineTalkWithAdapter.addListData(messageBeens);
					listView.setSelection(onLineTalkWithAdapter.getCount() - 1);
				}
			} else if (action.equals(ACTION_NAME_STOP)) {
				// Stops polling the same way onDestroy does, but only if it was started.
				if (isRefresh) {
					Intent intentService = new Intent("com.example.service.PollingService_receiver");
					sendBroadcast(intentService);
					PollingUtils.stopPollingService(QuestionOnlineActivity.this, PollingService.class, "com.example.service.PollingService");
				}
			}
		}

	}

	/**
	 * 生成图片的保存路径
	 * 
	 * @param isTrue 没有sd卡时是否使用应用内部目录
	 * @return
	 */
	private String getFilePath(boolean isTrue) {
		// Example result: external root + "/." + package name + "/.image/" + current millis +
		// ".jpg". It is null when no card is mounted and isTrue is false.
		String path = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getPackageName() + "/.image/" + System.currentTimeMillis() + ".jpg";
		} else if (isTrue) {
			path = getFilesDir().getAbsolutePath() + "/.image/" + System.currentTimeMillis() + ".jpg";
		}
		return path;
	}

	/**
	 * 封装一个设置照片的方法
	 * 
	 * @param photo
	 */
	private void setPic(Bitmap photo, String path) {
	}

	/**
	 * 保存照片
	 */
	private void saveBitmap() {
		Bitmap photo = null;
		// Target size is a quarter of the screen width by the full height; a 1080x1920 screen
		// gives {270, 1920}.
		int wh[] = { DisplayUtil.getDisplayWidthPixels(this) / 4, DisplayUtil.getDisplayHeightPixels(this) };
		// A path that does not exist on disk leaves photo null; the camera thumbnail is used only
		// when there is no path at all.
		if (filePath != null) {
			if (new File(filePath).exists()) {
				photo = ImageUtils.createNewBitmapAndCompressByFile(filePath, wh);
			}
		} else {
			photo = photoBitmap;
		}
		// isTrue allows the internal files directory, so a copy can be saved without a card. If
		// saving fails, filePath keeps its earlier value.
		String filePath2 = getFilePath(true);
		if (ImageUtils.saveBitmap(filePath2, photo)) {
			filePath = filePath2;
			LogUtils.e("新的路径===", filePath);
		}
		// 上传图片
		new UpLoadPicPathAsyn().execute(photo, filePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回成功
		if (resultCode == RESULT_OK) {
			// Request 0 returns from the camera with an optional thumbnail, and request 1 returns
			// a gallery URI.
			switch (requestCode) {
			case 0:
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null)
						photoBitmap = (Bitmap) bundle.get("data");
					saveBitmap();
				} catch (Exception e) {
					// On failure it frees memory and retries saveBitmap with whatever filePath and
					// photoBitmap hold.
					System.gc();
					saveBitmap();
				}
				break;
			// 从相册中选取图片
			case 1:
				Uri originalUri = data.getData(); // 获得图片的uri

				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the gallery URI to a file path through the MediaStore DATA column,
					// taken from the first row.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
					saveBitmap();
				} catch (Exception e) {
					e.printStackTrace();
					saveBitmap();
				}
				break;
			}

			// Runs after either branch, using the path that saveBitmap may have replaced.
			Bitmap bmp = ImageUtils.loadImage(filePath);
			/** 执行封装的setPic()方法 */
			setPic(bmp, filePath);
		} else if (resultCode == 2) {
			Toast.makeText(getApplicationContext(), "选完返回", Toast.LENGTH_LONG).show();
		}
	}

	class PublishOraginAsync extends AsyncTask<Object, Void, ErrorBeen> {
		@Override
		protected ErrorBeen doInBackground(Object... params) {
			ExpertService expertService = new ExpertServiceImpl(QuestionOnlineActivity.this);
			// Reads text and images as they are when the task runs, not as they were when the
			// click happened.
			return expertService.publishUserQues(text, images, questionId);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			if (result == null) {
				Toast.makeText(QuestionOnlineActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
			// A result of 1 means the server accepted the message. Any other non-null result shows
			// its message, and null shows the network-failure toast.
			if (result != null && result.getResult() == 1) {
				// 收起输入框
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard of the focused view before clearing the input.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				publish_text.setText("");
				List<MessageBeen> beens = new ArrayList<MessageBeen>();
				MessageBeen been = new MessageBeen();
				// The sent message is added on the client, with isUser 1 and the current user's
				// avatar and nickname, rather than waiting for the next poll.
				been.setIsUser(1);
				been.setText(text);
				been.setImages(images);
				been.setImgUrl(SystemApplication.userBeen.getImg_url());
				been.setNick(SystemApplication.userBeen.getNick());
				been.setCreateTime(getTime());
				beens.add(been);
				onLineTalkWithAdapter.addListData(beens);
				listView.setSelection(onLineTalkWithAdapter.getCount() - 1);
				// Resetting images makes the next send text-only unless another photo is uploaded.
				images = new ArrayList<String>();
			} else if (result != null) {
				Toast.makeText(QuestionOnlineActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * 动态加载专家数据
	 */
	class ExpertsInfoAsyn extends AsyncTask<Object, Void, ExpertBeen> {

		@Override
		protected void onPreExecute() {
			// The dialog opened here is closed at the start of onPostExecute on every outcome.
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected ExpertBeen doInBackground(Object... params) {
			ExpertService expertService = new ExpertServiceImpl(QuestionOnlineActivity.this);
			return expertService.getExpertsInfo(accountId);
		}

		@Override
		protected void onPostExecute(ExpertBeen result) {
			dialog.close();
			if (result != null) {
				// An empty code means success: the fetched expert is passed on to
				// IWantAnswerActivity.
				if (StringUtil.isEmpty(result.getCode())) {// 成功
					Intent intent = new Intent(QuestionOnlineActivity.this, IWantAnswerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("currentExpertBeen", result);
					intent.putExtras(bundle);
					startActivity(intent);
				} else { // 失败
					Toast.makeText(QuestionOnlineActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(QuestionOnlineActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
