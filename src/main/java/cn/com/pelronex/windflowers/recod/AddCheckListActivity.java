/*
 * Lets the user attach one photo and an optional title to an inspection record for the day the
 * caller passes in, then saves it. Tapping the image slot opens PhotoPopWindow. The camera or
 * gallery result returns to onActivityResult, where saveBitmap compresses and stores the image and
 * starts UpLoadPicPathAsyn, whose result fills imgurl. Submitting is refused until imgurl is set;
 * then an Inspection is saved through InspectionService, a score is added at most once per
 * calendar day, and the inspection list reopens on the same day. Tapping a chosen image opens
 * BigImageActivity, whose DELETE_IMG result clears the photo.
 */
package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.answer.BigImageActivity;
import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.pop.PhotoPopWindow;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.DisplayUtil;
import cn.com.pelronex.windflowers.utils.ImageUtils;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tools.AsyncTools;
import tools.DateHelper;

/**
 * 添加检点
 */
public class AddCheckListActivity extends BaseActivity implements View.OnClickListener {
	private Time time; // 时间
	/**
	 * filePath is the local image path and stays empty until a photo is requested. imgurl holds
	 * the uploaded URL, or the local path when the upload fails, and stays null until an upload
	 * finishes.
	 */
	private String filePath, currentDay, imgurl; // 图片路径，选择日期
	private ImageButton back_btn, orenge_btn;
	private ImageView imageView_add;
	/**
	 * photo is the compressed image shown in the slot and handed to the preview screen;
	 * photoBitmap is the bitmap taken from the camera result's data extra.
	 */
	private Bitmap photo, photoBitmap;
	private PhotoPopWindow photoPopWindow;
	private UpLoadPicPathAsyn upLoadPicPathAsyn;
	private EditText edittext; // 检点主题
	private SharedPreferencesDB sharedPreferencesDB; // 配置文件
	private LoadingDialog loadingDialog; // 加载框
	private List<Inspection> inspections;
	private static final int LOAD_IMG_ON_LINE = 1;
	private static final int DELETE_IMG = 3; // 删除图片

	@Override
	protected void onStart() {
		super.onStart();
	}
	

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		imageView_add.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);

	}

	@Override
	protected void findViews() {
		// 日历选择的日期
		currentDay=this.getIntent().getStringExtra("currentDay");
		time = new Time("Asia/Shanghai");
		time.setToNow();
		sharedPreferencesDB=SharedPreferencesDB.getInstance(this);
		// 图片加载框
		loadingDialog = new LoadingDialog(this);
		inspections = new ArrayList<Inspection>();
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.yes));
		orenge_btn.setVisibility(View.VISIBLE);
		imageView_add = (ImageView) findViewById(R.id.imageView_add);
		edittext=(EditText) findViewById(R.id.edittext);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_add_checklist;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imageView_add:
				// An empty path means no photo yet, so a fresh target path is made and the picker
				// opened; otherwise the current photo is shown for viewing or deletion.
				if (StringUtil.isEmpty(filePath)) {
					// 获取文件保存路径
					filePath = getFilePath(false);
					if (photoPopWindow != null) {
						photoPopWindow = null;
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					photoPopWindow = new PhotoPopWindow(this, filePath);
					photoPopWindow.show();
				} else {
					// 如果从新拍则删图
					Intent intent = new Intent(this, BigImageActivity.class);
					// The bitmap reaches the preview screen through a static field on
					// SystemApplication, not through the intent.
					SystemApplication.bitmap = photo;
					startActivityForResult(intent, DELETE_IMG);
				}
				break;

			case R.id.back_btn:
				finish();
				break;

			case R.id.orenge_btn:
				// imgurl is set only in UpLoadPicPathAsyn.onPostExecute, so submitting needs a
				// finished upload.
				if (StringUtil.isEmpty(imgurl)) {
					Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Inspection inspection = new Inspection();
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					// reuse_Delay counts the whole days from the stored date minus its period to
					// currentDay.
					inspection.setDays(reuse_Delay(currentDay));
					inspection.setStatus(0);
					inspection.setUserid(sharedPreferencesDB.getAccount_id());
					// The id joins the account id with the wall-clock time in ms.
					inspection.setUuid(String.valueOf(sharedPreferencesDB.getAccount_id()) + System.currentTimeMillis());
					if (!StringUtil.isEmpty(imgurl)) {
						inspection.setPhotos(imgurl);
					}
					LogUtils.e("edittext.getText().toString().trim()=====>" + edittext.getText().toString().trim());
					if (!StringUtil.isEmpty(edittext.getText().toString().trim())) {
						// The trimmed title is URL-encoded with the platform default charset; an
						// empty title leaves it unset.
						inspection.setTitle(URLEncoder.encode(edittext.getText().toString().trim()));
					}
					InspectionService inspectionService = new InspectionService(this);
					inspectionService.save(inspection);
					// 自动添加分数
					if (!sharedPreferencesDB.getEassy(getDateString() + "Inspection")) {
						new AsyncTools().AddScoreTools(this, 1);
						sharedPreferencesDB.SetEassy(getDateString() + "Inspection", true);
					}
					// Any open list screen is closed and a new one started, so the list is rebuilt
					// for currentDay with the saved record.
					if (InspectionListActivity.instance != null)
						InspectionListActivity.instance.finish();
					Intent intentAdd =new Intent(this, InspectionListActivity.class);
					intentAdd.putExtra("currentDay", currentDay);
					startActivity(intentAdd);
					finish();
				}
				break;
			default:
				break;
			}
	}

	/**
	 * 
	 * @Des 获取存储路径
	 * @param isTrue
	 * @return
	 */
	private String getFilePath(boolean isTrue) {
		// Builds a millisecond-timestamped .jpg path in a hidden folder named after the package on
		// external storage. Without mounted storage it uses app-internal files only when isTrue is
		// set, and otherwise returns null.
		String file = null;
		boolean sd = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sd) {
			file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getPackageName() + "/.image/"
					+ System.currentTimeMillis() + ".jpg";
		} else {
			if (isTrue) // 无SD卡时，isTrue为true则使用内部存储
				file = getFilesDir().getAbsolutePath() + "/.image/" + System.currentTimeMillis() + ".jpg";
		}

		return file;
	}

	/**
	 * @Des 保存图片
	 */
	private void saveBitmap() {
		Bitmap cmp_bitmap = null;
		// The compression target is the screen width and height in pixels.
		int[] wihe = new int[] { DisplayUtil.getDisplayWidthPixels(this), DisplayUtil.getDisplayHeightPixels(this) };
		// 有文件路径时压缩该文件，否则使用相机返回的photoBitmap
		if (filePath != null) {
			File file = new File(filePath);
			// A missing file leaves cmp_bitmap null.
			if (file.exists()) {
				cmp_bitmap = ImageUtils.createNewBitmapAndCompressByFile(filePath, wihe);
			}
		} else {
			cmp_bitmap = photoBitmap;
		}
		// The compressed copy goes to a new path. filePath moves to it only when the write
		// succeeds; otherwise the upload uses the old path.
		String newFilePath = getFilePath(true);
		if (ImageUtils.saveBitmap(newFilePath, cmp_bitmap)) {
			filePath = newFilePath;
			LogUtils.e("新的路径===", filePath);
		}
		photo = cmp_bitmap;
		// Cancelling the earlier task stops its onPostExecute from running, so only the latest
		// image sets imgurl.
		if (upLoadPicPathAsyn != null) {
			upLoadPicPathAsyn.cancel(true);
		}
		upLoadPicPathAsyn = new UpLoadPicPathAsyn();
		upLoadPicPathAsyn.execute(filePath);
	}

	/**
	 * @Des 图片选择回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The delete screen answers with DELETE_IMG as its result code, so that case is checked on
		// resultCode rather than requestCode.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 is handled as a camera result. The extras' bitmap is used by
			// saveBitmap only when filePath is null.
			case 0:// 相机
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						photoBitmap = (Bitmap) bundle.get("data"); // get bitmap
					}
					saveBitmap();
				} catch (Exception e) {
					// On any exception, garbage collection is requested and saveBitmap runs once
					// more.
					System.gc();
					saveBitmap();
				}

				break;
			case 1:// 图库
				Uri originalUri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// The gallery URI is resolved to a file path through the MediaStore DATA
					// column. If this fails, saveBitmap still runs with the previous filePath.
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
			ImageUtils.loadImage(filePath);
		} else if (resultCode == DELETE_IMG) {
			imageView_add.destroyDrawingCache();
			imageView_add.setImageResource(R.drawable.note_add_image);
			filePath = null;
			imgurl = null;
		}
	}

	/**
	 * @Des 图片上传
	 *
	 */
	class UpLoadPicPathAsyn extends AsyncTask<Object, Void, String> {
		ImageView imageView;
		/**
		 * This shadows the activity's filePath, so the fallback in onPostExecute uses the path
		 * this task uploaded.
		 */
		String filePath;

		@Override
		protected String doInBackground(Object... arg0) {
			filePath = (String) arg0[0];
			return HttpClientUtil.uploadFile("http://img.mobile.example/upload", filePath, AddCheckListActivity.this,
					null);
		}

		@Override
		protected void onPostExecute(String result) {
			LogUtils.e("========result=========" + result);
			loadingDialog.close();
			imageView_add.setImageBitmap(photo);
			// Any result without "http" counts as failed, and the local path is kept so the record
			// still has a photo.
			if (!result.contains("http")) { // 上传失败
				imgurl = filePath;
			} else {
				imgurl = result;
			}
			LogUtils.e("========filePath=========" + imgurl);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

	}

	

	/**
	 * 计算延期天数
	 * 
	 * @return
	 */
	private int reuse_Delay(String currentDay) {
		// 取出配置文件里的时间
		String startTime = null;
		// 截取年月日
		if (!StringUtil.isEmpty(sharedPreferencesDB.getDate())) {
			String endTime = sharedPreferencesDB.getDate().toString().trim();
			// A stored date of 8 or 9 characters is kept whole, and a longer one is cut to its
			// first 10. A shorter string leaves startTime null.
			if (endTime.length() == 9) {
				startTime = endTime.substring(0, 9).toString().trim();
			} else if (endTime.length() == 8) {
				startTime = endTime.substring(0, 8).toString().trim();
			} else if (endTime.length() > 9) {
				startTime = endTime.substring(0, 10).toString().trim();
			}
		}
		Long due_Date_second = DateHelper.strToDateLongs(startTime);
		// 周期
		Long time = Long.parseLong("24192000000");
		// 天数
		Long days = Long.parseLong("86400000");
		// The constants are 280 days and one day in milliseconds, so temp is the stored date moved
		// back 280 days.
		Long temp = due_Date_second - time;
		Long temp_days = DateHelper.strToDateLong(currentDay).getTime() - temp;
		// Long division truncates: if currentDay is 10 days and 5 hours after temp, the result is
		// 10.
		Long dayTime = temp_days / days;
		return dayTime.intValue();
	}
	
	@SuppressLint("SimpleDateFormat") 
	String getDateString() {
		// Gives the current device date as yyyy-MM-dd in the default time zone, for the daily
		// score flag key.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		String defStartDate = df.format(curDate);
		return defStartDate;
	}
}
