/*
 * Hosts the app's main tabbed screen, where four image buttons each swap a fragment into the
 * R.id.information container, and only one fragment is shown and one button selected at a time.
 * During view setup it registers with the Tencent XG push service. When the returned token differs
 * from the one stored on the user, it uploads the token on a background task and saves it back
 * into the stored user. A permission-guarded broadcast receiver lets other screens switch tabs,
 * show or hide the red badge, and queue incoming questions. Pressing back twice within 2.5 seconds
 * clears image caches and files, finishes every activity and ends the process.
 */
package cn.com.pelronex.windflowers.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.fragment.ExpertsQuestionAnswerFragment;
import cn.com.pelronex.windflowers.fragment.Fragment_Record_one;
import cn.com.pelronex.windflowers.fragment.Fragment_Record_two;
import cn.com.pelronex.windflowers.fragment.MyPelronexFragment;
import cn.com.pelronex.windflowers.fragment.ReadFragment;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ActivityStack;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

public class DistributionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Broadcast actions handled by MyBroadcastReceiver: ACTION_NAME shows the badge and refreshes
	 * the answer tab, ACTION_NAME_CANCELL switches to the answer tab, ACTION_FLOWER to the read
	 * tab, ACTION_RECORD to the record tab, and ACTION_NAME_REFRESH hides the badge.
	 */
	public static final String ACTION_NAME = "cn.com.pelronex.windflowers.base.DistributionActivity";
	public static final String ACTION_NAME_CANCELL = "cn.com.pelronex.windflowers.base.DistributionActivity_cancle";
	public static final String ACTION_FLOWER = "cn.com.pelronex.windflowers.myfengxz.FlowerActivity.read";
	public static final String ACTION_RECORD = "cn.com.pelronex.windflowers.myfengxz.FlowerActivity.record";
	public static final String ACTION_NAME_REFRESH = "cn.com.pelronex.windflowers.base.DistributionActivity_refresh";
	/** Only the app itself holds it, so only its own broadcasts reach the screens' receivers. */
	public static final String BROADCAST_PERMISSION = "com.example.windflowers.permission.BROADCAST";
	private ImageButton mywindflowers;
	private ImageButton answer;
	private ImageButton read;
	private ImageButton record;
	private FragmentManager fragmentManager;
	/**
	 * Fragment last shown by changeFragment; it is hidden before the next one is shown, and it
	 * receives forwarded activity results when it is the answer fragment.
	 */
	private BaseFragment currentFragment;
	public static boolean isTrue = false;
	private ImageView image_red;
	public BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	public static DistributionActivity instance = null;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows the toast.
	 */
	private long exitTime;
	public static String action = "";
	/**
	 * Push token read in the registration callback; UpDateAccessTokenAsyn reads this field when it
	 * runs and stores it on success.
	 */
	private String accessToken = null;
	/**
	 * Kept so that a newer registration callback can cancel an upload still in progress.
	 */
	private UpDateAccessTokenAsyn accessTokenAsyn;
	/**
	 * Button of the tab last selected; onStart clicks it again so the same tab comes back after a
	 * restart, falling back to the answer tab the first time.
	 */
	public View currentView;
	private SharedPreferences preferences;
	private int role;
	private SharedPreferencesDB sharedPreferencesDB;

	/**
	 * 获取intent传值
	 */
	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViews() {
		isTrue = false;
		instance = this;
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		fragmentManager = getSupportFragmentManager();
		preferences = getSharedPreferences("role", MODE_PRIVATE);
		image_red = (ImageView) findViewById(R.id.image_red);
		record = (ImageButton) findViewById(R.id.Pregnancy_Record_Record_ImageButton);
		read = (ImageButton) findViewById(R.id.Pregnancy_Record_Read_ImageButton);
		answer = (ImageButton) findViewById(R.id.Pregnancy_Record_Answer_ImageButton);
		mywindflowers = (ImageButton) findViewById(R.id.Pregnancy_Record_Mywindflowers_ImageButton);

		XGPushConfig.enableDebug(this, false);
		// On success the token is compared with the one stored on the logged-in user, and the
		// upload runs only if the stored one is empty or differs after trimming; any earlier
		// upload is cancelled first so only the newest token is sent.
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						accessToken = XGPushConfig.getToken(DistributionActivity.this);
						if (StringUtil.isEmpty(SystemApplication.userBeen.getXinge_token()) || !SystemApplication.userBeen.getXinge_token().toString().trim().equals(accessToken)) {
							if (accessTokenAsyn != null) {
								accessTokenAsyn.cancel(true);
							}
							accessTokenAsyn = new UpDateAccessTokenAsyn();
							accessTokenAsyn.execute();
						}
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(DistributionActivity.ACTION_NAME);
		myIntentFilter.addAction(DistributionActivity.ACTION_NAME_CANCELL);
		myIntentFilter.addAction(DistributionActivity.ACTION_FLOWER);
		myIntentFilter.addAction(DistributionActivity.ACTION_RECORD);
		myIntentFilter.addAction(DistributionActivity.ACTION_NAME_REFRESH);
		// Only senders holding BROADCAST_PERMISSION can reach this receiver; it is unregistered in
		// onDestroy.
		registerReceiver(mBroadcastReceiver, myIntentFilter, BROADCAST_PERMISSION, null);
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		record.setOnClickListener(this);
		read.setOnClickListener(this);
		answer.setOnClickListener(this);
		mywindflowers.setOnClickListener(this);
	}

	/**
	 * 业务逻辑处理
	 */
	@Override
	protected void processLogic() {
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		LogUtils.e("=========1=========onClick==");
		// Role is read from the stored user on every click, so a role change takes effect on the
		// next tab switch.
		role = sharedPreferencesDB.getUser().getRole();
		switch (v.getId()) {
		case R.id.Pregnancy_Record_Record_ImageButton:
			// Role 1 gets Fragment_Record_one and any other value gets Fragment_Record_two; for
			// example, role 2 and role 0 both give the second.
			if (role > 0) {
				if (role == 1) {
					changeFragment(Fragment_Record_one.getInstance(new Bundle()));

				} else {
					changeFragment(Fragment_Record_two.getInstance(new Bundle()));
				}
			} else {
				changeFragment(Fragment_Record_two.getInstance(new Bundle()));
			}
			changeState(v);
			break;
		case R.id.Pregnancy_Record_Read_ImageButton:
			changeFragment(ReadFragment.getInstance(new Bundle()));
			changeState(v);
			break;
		case R.id.Pregnancy_Record_Answer_ImageButton:
			changeFragment(ExpertsQuestionAnswerFragment.getInstance(new Bundle()));
			changeState(v);
			break;
		case R.id.Pregnancy_Record_Mywindflowers_ImageButton:
			changeFragment(MyPelronexFragment.getInstance(new Bundle()));
			changeState(v);
			break;
		}
	}

	/**
	 * Clears the selected state on all four buttons, then selects only the given one and remembers
	 * it, so exactly one tab looks active.
	 */
	private void changeState(View view) {
		record.setSelected(false);
		read.setSelected(false);
		answer.setSelected(false);
		mywindflowers.setSelected(false);
		view.setSelected(true);
		currentView = view;
	}

	/**
	 * Builds one transaction that hides the previous fragment and then either adds the new one or
	 * shows it again if it is already added, making it current.
	 */
	private void changeFragment(BaseFragment fragment) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		// A fragment instance attached to another manager is removed there, and that removal is
		// executed at once so isAdded below reflects this manager only.
		FragmentManager owner = fragment.getFragmentManager();
		if (owner != null && owner != fragmentManager) {
			owner.beginTransaction().remove(fragment).commitAllowingStateLoss();
			owner.executePendingTransactions();
		}
		if (!fragment.isAdded()) {
			// replace also removes every fragment already added to the container, so a newly added
			// fragment displaces the earlier ones; fragments that are still added are only shown.
			fragmentTransaction.replace(R.id.information, fragment);
		} else {
			fragmentTransaction.show(fragment);
		}
		currentFragment = fragment;
		// commitAllowingStateLoss does not throw when called after state is saved, which matters
		// because broadcasts can arrive at any time; such a change may be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 获取当前布局layout ID
	 */
	@Override
	public int getResLayoutId() {
		return R.layout.pregnancy_record;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is consumed here; key repeats and all other
		// events go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms shows the toast and stores that time; a press at 11500
			// ms is 1500 ms later, which is not over 2500, so the app exits; a press at 13000 ms
			// instead would only show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2500) {
				Toast.makeText(getApplicationContext(), "再按一次退出风信子", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Marks the app not alive, empties both Universal Image Loader caches, deletes the
				// hidden image folder's contents on external storage, finishes all activities and
				// ends the process.
				SystemApplication.isAlive = false;
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				DistributionActivity.delAllFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getPackageName() + "/.image/");
				finish();
				ActivityStack.getInstance().finishAllActivity();
				System.exit(0);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 删除文件夹内的所有文件
	 */
	public static boolean delAllFile(String path) {
		// Returns false if the path is missing or is not a directory. Otherwise it deletes each
		// plain file and, for each subdirectory, empties it recursively and removes it. The result
		// is true only when a subdirectory was met, not when only files were deleted.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// A separator is inserted only when the path does not already end with one, so "a/b"
			// and "a/b/" both yield "a/b/name".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				delFolder(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 删除文件夹
	 */
	public static void delFolder(String folderPath) {
		// The folder is emptied first because File.delete removes a directory only when it is
		// empty.
		try {
			delAllFile(folderPath);
			java.io.File myFilePath = new java.io.File(folderPath);
			myFilePath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restartApplication() {
		// 重新打开该应用程序
		Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 监听通知
	 * 
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast carrying a QuestionBeen extra adds it to the shared question list,
			// unless an equal one is already there, before the action is handled.
			String action = intent.getAction();
			QuestionBeen qBeen = (QuestionBeen) intent.getExtras().getSerializable("QuestionBeen");
			if (qBeen != null && !SystemApplication.questionBeens.contains(qBeen)) {
				SystemApplication.questionBeens.add(qBeen);
			}
			if (action.equals(ACTION_FLOWER)) {
				changeFragment(ReadFragment.getInstance(new Bundle()));
				changeState(read);
			}
			if (action.equals(ACTION_NAME)) {
				image_red.setVisibility(View.VISIBLE);
				// Only when the answer tab is showing is it told to post; otherwise the visible
				// badge alone signals the new item.
				if (currentFragment instanceof ExpertsQuestionAnswerFragment) {
					ExpertsQuestionAnswerFragment answerFragment = (ExpertsQuestionAnswerFragment) currentFragment;
					answerFragment.post();
				}
			}
			if (action.equals(ACTION_NAME_CANCELL)) {
				changeFragment(ExpertsQuestionAnswerFragment.getInstance(new Bundle()));
				changeState(answer);
				image_red.setVisibility(View.VISIBLE);
			}
			if (action.equals(ACTION_NAME_REFRESH)) {
				image_red.setVisibility(View.GONE);
			}
			if (action.equals(ACTION_RECORD)) {
				// Going through onClick reuses its role check to pick which record fragment to
				// show.
				onClick(record);
			}
		}
	}

	/**
	 * Uploads accessToken through UserServiceImpl off the main thread. On a result with an empty
	 * code and result 1, it reloads the stored user, sets the new token and saves it, so a later
	 * registration with the same token skips the upload. A non-empty code shows the server
	 * message, and a null result is ignored.
	 */
	class UpDateAccessTokenAsyn extends AsyncTask<Object, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(Object... arg0) {
			UserService userService = new UserServiceImpl(DistributionActivity.this);
			return userService.updateAccessToken(accessToken);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					if (result.getResult() == 1) {
						SystemApplication.userBeen = sharedPreferencesDB.getUser();
						SystemApplication.userBeen.setXinge_token(accessToken);
						sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					}
				} else {
					Toast.makeText(DistributionActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	@Override
	protected void onStart() {
		LogUtils.e("=========1=========onStart==");
		// The app counts as alive between onStart and onStop; the exit path also clears it.
		SystemApplication.isAlive = true;
		// Clicking the remembered tab again on each start rebuilds both the selection and the
		// shown fragment.
		if (currentView == null) {
			currentView = answer;
		}
		onClick(currentView);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		LogUtils.e("=========1=========onRestart==");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		LogUtils.e("=========1=========onResume==" + currentView);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		LogUtils.e("=========1=========onDestroy==");
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onStop() {
		LogUtils.e("=========1=========onStop==");
		SystemApplication.isAlive = false;
		super.onStop();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.e("=========1=========onActivityResult==");
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the answer fragment, and only while it is the one
		// currently shown.
		if(currentFragment instanceof ExpertsQuestionAnswerFragment){
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
