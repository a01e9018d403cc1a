/*
 * Sets up app-wide state when the process starts, then makes sure two SQLite files exist and can
 * be opened. In onCreate it configures the image loader, works out the databases directory and
 * copies a bundled asset database to external storage. It also starts a background download of a
 * zip archive when the local database cannot be opened, and loads the saved user from preferences.
 * DownloaderTask streams the archive into the directory through download(), and its completion
 * hands off to doZipExtractorWork(). Other classes read the static fields and getInstance() as
 * shared state.
 */
package cn.com.pelronex.windflowers.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.utils.LogUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SystemApplication extends Application {

	/**
	 * Assigned first in onCreate, so getInstance() returns null until the Application has been
	 * created.
	 */
	private static SystemApplication instance;
	public Activity mCurrentActivity;
	public static UserBeen userBeen;// 用户信息
	public Context mContext;
	private SharedPreferencesDB sharedPreferencesDB;
	public static List<QuestionBeen> questionTypeBeens;// 话题分组
	public static List<QuestionBeen> questionBeens;// 话题列表信息
	public static final String APPSECRET = "APP_SECRET_PLACEHOLDER";// app Secret
	public static Bitmap bitmap;
	public static boolean changeRole = false;
	public static boolean netState = false;
	public static boolean pregnant = false;
	public static boolean isAlive = true;
	String packageName = null;
	/**
	 * Holds the parent folder of the database path with a trailing slash, so callers can append
	 * file names directly; download, DownloaderTask and doZipExtractorWork all need onCreate to
	 * set it first.
	 */
	String directory = null;

	public static SystemApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Uses LIFO ordering, so the most recently requested image loads first; the disc cache is
		// limited to 10 files named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(10).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);

		mContext = getApplicationContext();
		packageName = getPackageName();
		// Must run before copyDataBase and downLoadDateBase, because both build paths from this
		// value.
		directory = getDatabasePath("fxz.db").getParent() + "/";
		// 拷贝数据库
		copyDataBase(1);
		// 下载数据库
		downLoadDateBase();
		userBeen = new UserBeen();
		questionBeens = new ArrayList<QuestionBeen>();
		sharedPreferencesDB = SharedPreferencesDB.getInstance(mContext);
		// Replaces the empty UserBeen created just above with the one stored in SharedPreferences.
		userBeen = sharedPreferencesDB.getUser();
		LogUtils.setDEBUG(false);// 取消调试
	}

	// 下载数据库
	private void downLoadDateBase() {
		String dataBaseFile = directory + "fxz.db";
		// Downloads only when the file is missing or cannot be opened as a database; a readable
		// file skips the network entirely.
		if (!checkDataBase(dataBaseFile)) {
			String url = "http://203.0.113.10:3006/fxz.zip";
			new DownloaderTask()
					.execute(new String[] { url, "fxz.zip" });
		}
	}

	/**
	 * 
	 * 判断是否登录
	 * 
	 * */
	public boolean isLogin() {
		return sharedPreferencesDB.getIsLogin();
	}

	/**
	 * 
	 * 返回用户ID
	 * 
	 * */
	public String getAccount_id() {
		return sharedPreferencesDB.getAccount_id();
	}

	/**
	 * 
	 * 返回设备IMEI码
	 * 
	 * */
	public StringBuilder getEq_no() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		sb.append(tm.getDeviceId());
		return sb;
	}

	/**
	 * 下载数据文件
	 */
	class DownloaderTask extends AsyncTask<String, Integer, String> {

		/**
		 * params[0] is the URL and params[1] the target file name. It returns that name after an
		 * HTTP 200 and null otherwise, deleting any partial file on a non-200 status or an
		 * exception.
		 */
		protected String doInBackground(String... params) {
			String url = params[0];
			fileName = params[1];
			String result = null;
			// Decoding turns an encoded name into its plain form, for example "a%20b.zip" becomes
			// "a b.zip".
			fileName = URLDecoder.decode(fileName);
			getPackageName();
			File fileAddress = new File(directory);
			if (!fileAddress.exists()) {
				fileAddress.mkdirs();
			}

			try {
				HttpClient client = new DefaultHttpClient();
				((DefaultHttpClient) client).setRoutePlanner(new SystemDefaultRoutePlanner(null));
				HttpParams p = client.getParams();
				// Allows 30 seconds to connect and 50 seconds between reads before an exception
				// leads to the delete in the catch block.
				HttpConnectionParams.setConnectionTimeout(p, 30000);
				HttpConnectionParams.setSoTimeout(p, 50000);
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				if (HttpStatus.SC_OK == response.getStatusLine()
						.getStatusCode()) {
					HttpEntity entity = response.getEntity();
					InputStream input = entity.getContent();
					download(fileName, input);
					input.close();
					result = fileName;
				} else {
					new File(directory, fileName).delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				new File(directory, fileName).delete();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Starts extraction whether or not doInBackground returned a file name.
			doZipExtractorWork();
		}

		/**
		 * Set in doInBackground so the catch block can delete the same file.
		 */
		String fileName;
	}

	public void doZipExtractorWork() {

		ZipExtractorTask task = new ZipExtractorTask(directory + "fxz.zip",
				directory, this, true);
		task.execute();
	}

	/**
	 * 下载数据文件 到本地
	 */
	public void download(String fileName, InputStream input) {
		String packageName = getPackageName();
		File file = new File(directory, fileName);
		FileOutputStream fileOutputStream;
		try {
			// A FileNotFoundException is caught before IOException because it is a subclass; it
			// only logs, while any other IOException also deletes the partial file.
			fileOutputStream = new FileOutputStream(file);
			byte[] b = new byte[2048];
			int j = 0;
			// Copies in 2048-byte chunks until read returns -1 at end of stream.
			while ((j = input.read(b)) > 0) {
				fileOutputStream.write(b, 0, j);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			file.delete();
			e.printStackTrace();
		}
	}

	// 拷贝文件
	public void copyDataBase(int where) {
		String my_diary = "tutorhousekeeper.db";
		String databaseFilename = Environment.getExternalStorageDirectory()
				+ File.separator + my_diary;
		// The check always uses the external-storage path, even when where is not 1 and the copy
		// goes to internal storage.
		if (!checkDataBase(databaseFilename)) {
			String packageName = getPackageName();
			String outFileName;
			if (where == 1) {
				outFileName = Environment.getExternalStorageDirectory()
						+ File.separator + my_diary;
			} else {
				outFileName = "/data/data/" + packageName + "/databases/"
						+ my_diary;
			}
			// 判断SD卡是否挂载
			if (where == 1) {
				// With where == 1 the copy is skipped unless external storage is mounted.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					return;
				}
			}
			File file = new File(outFileName);
			// Removes any existing unreadable file so the asset copy starts from an empty file.
			if (file.exists()) {
				file.delete(); // 文件的删除
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			InputStream myInput;
			OutputStream myOutput;
			try {
				myInput = getResources().getAssets().open(my_diary);
				myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				// Copies the asset in 1024-byte chunks; an IOException leaves whatever was already
				// written.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 链接数据库
	 * */
	public boolean checkDataBase(String fullFileName) {
		// Returns true only when the file opens read-only as SQLite; a missing or corrupt file
		// raises SQLiteException and gives false.
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(fullFileName, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			return false;
		} finally {
			// Closes the handle on both paths, so the check never leaves the database open.
			if (checkDB != null) {
				checkDB.close();
			}
		}
		return true;
	}

}
