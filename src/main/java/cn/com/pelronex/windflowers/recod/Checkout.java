/*
 * Runs a screen of up to ten photo slots for one inspection day, where each slot holds an image
 * and a title typed by the user. Tapping an empty slot records its index in image_Count and opens
 * a chooser popup. A gallery pick comes back through onActivityResult, which stores the file path
 * in filePath, shows a shrunken copy and starts Check_OutAsynck. That task uploads the file, then
 * saves an Inspection record holding either the returned URL or the local path, and rebinds the
 * slot to a full-screen preview with a delete button. findViews wires all views, loads the day's
 * saved records and hands them to dwhile, which redraws every slot from a record list and is
 * called again after each deletion.
 */
package cn.com.pelronex.windflowers.recod;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import tools.DateHelper;

public class Checkout extends BaseActivity {

	/**
	 * Root layout of the screen; both popups are shown anchored to it at the bottom.
	 */
	private RelativeLayout layout;
	/**
	 * The ten slot containers; only visible containers can be tapped, and count tracks how many
	 * the add button has revealed.
	 */
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3,
			relativeLayout4, relativeLayout5, relativeLayout6,
			relativeLayout7, relativeLayout8, relativeLayout9, relativeLayout10;
	/**
	 * Same ten containers in slot order; dwhile indexes this array in step with imageViews and
	 * editTexts, so the three arrays must keep the same order.
	 */
	private RelativeLayout[] relativeLayout;

	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6, imageView7, imageView8, imageView9,
			imageView10;
	/**
	 * Slot image views in slot order; index i here matches record i in the list given to dwhile.
	 */
	private ImageView[] imageViews;
	private EditText editText1, editText2, editText3, editText4, editText5,
			editText6, editText7, editText8, editText9, editText10;
	/**
	 * Slot title fields in slot order; the title of a new record is read from the field of the
	 * slot being filled.
	 */
	private EditText[] editTexts;
	private ImageButton back, add;
	/**
	 * Image-loader display options built in findViews and used for slot thumbnails and the preview
	 * image.
	 */
	private DisplayImageOptions options;

	/**
	 * view is the chooser popup content with the camera and gallery buttons; view_photo is the
	 * preview popup content with pop_imaView and the delete button.
	 */
	private View view, view_photo;

	// PopupWindow ===========================================
	private PopupWindow popupWindow;
	/**
	 * Chooser buttons; photo starts the gallery pick, camera only closes the chooser.
	 */
	private Button camera, photo;
	// ========================================================
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Path of the most recently picked image, set just before an upload starts and read by the
	 * background upload; listeners that read this field at click time see the latest pick, while
	 * the slot-0 success branch keeps a captured copy in shownPath.
	 */
	private String filePath;
	/**
	 * Full-screen preview popup whose delete button is rebound every time a slot's preview opens.
	 */
	private PopupWindow window;
	private ImageView pop_imaView;
	/**
	 * Progress dialog shown for the length of one upload, from onPreExecute to the end of
	 * onPostExecute.
	 */
	private LoadingDialog dialog;

	/**
	 * Set to 0 through 9 by the slot click listeners before the chooser opens, then read both when
	 * the pick returns and when the upload finishes, so a tap on another slot in between moves
	 * where the result lands.
	 */
	private int image_Count;// 用来判断图片次序
	/**
	 * Last record built by onPostExecute; a new object is made for every upload.
	 */
	private Inspection inspection;
	private InspectionService inspectionService;
	/**
	 * Account id from shared preferences, used as the record's user id and as the prefix of its
	 * uuid.
	 */
	private String id;

	/**
	 * Records returned by findByTimes for currentDay; delete handlers refill it before picking the
	 * record to remove.
	 */
	private List<Inspection> list;
	/**
	 * Day key in year:month:day form, taken from the intent or built from today; it is the key for
	 * record timestamps and every findByTimes query on this screen.
	 */
	private String currentDay;
	/**
	 * Current time in the zone set in findViews, read by findViews and reuse_Delay to build
	 * today's day key.
	 */
	private Time time;
	/**
	 * Number of slots treated as shown; starts at 1 because slot 1 is visible at start, the add
	 * button increments it and dwhile resets it to the record count.
	 */
	private int count = 1;
	/**
	 * Delete button inside the preview popup.
	 */
	private Button delete;

	/**
	 * Layout resource for this screen; findViews looks up every slot view in it by id.
	 */
	@Override
	public int getResLayoutId() {
		return R.layout.checkout;
	}

	/**
	 * Nothing is restored from saved state; slot contents are rebuilt from stored records in
	 * findViews.
	 */
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Receives the gallery pick started by the photo button and routes the chosen file into the
	 * slot named by image_Count.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code used by the photo button with an OK result and non-null data is
		// handled; a cancelled pick leaves the slot and filePath as they were.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// The picked content URI is resolved to a file path by querying its MediaStore DATA
			// column, because decodeFile and the upload both need a path.
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// Reads the first row, which for a single picked image is the only one.
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			// Each case does the same three steps for a different image view: store the path, show
			// a shrunken copy, start the upload.
			switch (image_Count) {
			case 0:
				// filePath must be set before execute, because doInBackground reads this field
				// rather than taking the path as a parameter.
				filePath = picturePath;
				// The full-size file is decoded first, then comp downsamples and recompresses it
				// before it is shown.
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				imageView1.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				Check_OutAsynck cAsynck = new Check_OutAsynck();
				// The upload runs on a worker thread; its outcome is handled in onPostExecute
				// using the value image_Count has at that later time.
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			// Cases 1 to 9 repeat case 0 for imageView2 through imageView10.
			case 1:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView2.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			case 2:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView3.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			case 3:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView4.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			case 4:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView5.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			case 5:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView6.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			case 6:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView7.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			case 7:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView8.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			case 8:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView9.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;
			case 9:
				filePath = picturePath;
				bitmap = BitmapFactory.decodeFile(picturePath);
				imageView10.setImageBitmap(comp(bitmap));
				// 图片上传操作----------------------------------------开始
				cAsynck = new Check_OutAsynck();
				cAsynck.execute("http://img.mobile.app.example/upload");

				break;

			// An image_Count outside 0 to 9 drops the pick without showing or uploading it.
			default:
				break;

			}
		}
	}

	/**
	 * Lowers JPEG quality until the encoded size is at most 100 KB, then decodes the bytes back to
	 * a bitmap with the same pixel size but lossy content.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The first encoding at quality 100 gives the size the loop compares against.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Integer division means the loop stops once the size is below 101 KB: 102400 bytes gives
		// 100 and stops, 103424 bytes gives 101 and goes on.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			// On the first pass options is still 100, so the first lower quality is 90 on the
			// second pass, then 80, 70 and so on.
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
			// Keeps the quality passed to compress at 1 or more once the steps of 10 go below
			// zero.
			if (options < 1)
				options = 1;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// Decoding with null options gives a full-size bitmap from the compressed bytes.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Shrinks a bitmap for display in two stages: subsample its pixel size toward 480 by 800, then
	 * hand the result to compressImage for quality compression.
	 */
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Either way baos ends up holding the bitmap encoded as a quality-100 JPEG, which is the
		// source for both decodes below.
		if (baos.toByteArray().length > 1024) {// 图片大于1024字节时重新压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 以100%质量重新压缩，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
		// no pixels, so the size is known before the real decode.
		BitmapFactory.decodeStream(isBm, null, newOpts);
		// Cleared before the second decode so that one returns an actual bitmap.
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Landscape case: 2000x1500 gives be = (int)(2000 / 480) = 4; a square image matches
		// neither branch and keeps be = 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1 so the decode never upsizes.
		if (be <= 0)
			be = 1;
		// BitmapFactory treats inSampleSize as a power of two, rounding down, so 4 quarters each
		// side (2000x1500 becomes 500x375) and 3 acts like 2.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	// ------------------------------------------------------------------
	class Check_OutAsynck extends AsyncTask<String, Void, String> {

		/**
		 * Shows the progress dialog on the main thread before the upload starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		/**
		 * Uploads the file at filePath to the address given as the first parameter and returns the
		 * response text, which onPostExecute treats as a URL when it starts with http.
		 */
		@Override
		protected String doInBackground(String... params) {
			return HttpClientUtil.uploadFile(params[0], filePath, Checkout.this, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The slot is chosen by image_Count as it is now, not as it was when the upload
			// started.
			switch (image_Count) {
			case 0:
				// A result starting with http counts as the uploaded image's URL and is stored as
				// the photo; anything else falls to the branch that stores the local path instead.
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					// The uuid is the account id followed by the current time in milliseconds, so
					// two saves in the same millisecond by the same account would share one.
					inspection.setUuid(id + System.currentTimeMillis());
					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					// Stores the whole days left until the due date in shared preferences, counted
					// from today.
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText1.getText().toString().trim());
					// Captures the path now so this slot's preview keeps showing this file after
					// later picks change filePath.
					final String shownPath = filePath;
					inspection.setStatus(0);
					inspection.setUserid(id);
					// Persists the record; every later query by currentDay's timestamp returns it
					// along with the other records of that day.
					inspectionService.save(inspection);

					// Replaces the chooser listener set in findViews, so a filled slot opens the
					// preview popup instead of the chooser.
					imageView1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(shownPath));

							// The delete listener is set anew each time a preview opens, so it
							// always acts for the slot whose preview is showing.
							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Removal goes by position in the list just returned by
									// findByTimes, so the index means the nth record of the day in
									// that query's order.
									image_Count = 0;
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									// Redraws every slot from the records left for the day, which
									// also rebinds all slot listeners.
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText1.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// This handler always removes the first record of the day's
									// query.
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(0));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;

			// Same steps as case 0 for slot 2, using editText2 and imageView2.
			case 1:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText2.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// image_Count is decremented before use, so with image_Count
									// at 1 the record at position 0 is removed.
									image_Count = image_Count - 1;
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									System.out.println("====" + list);
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText2.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									// Removes the record at position image_Count in the day's
									// query, using the field's value at the moment delete is
									// tapped.
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;
			// Same steps as case 0 for slot 3, using editText3 and imageView3.
			case 2:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText3.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Decrements image_Count before indexing: from 2 it removes
									// the record at position 1.
									image_Count = image_Count - 1;
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									System.out.println("====" + list + image_Count);
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText3.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));
							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;
			// Same steps as case 0 for slot 4, using editText4 and imageView4.
			case 3:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText4.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Decrements image_Count before indexing: from 3 it removes
									// the record at position 2.
									image_Count = image_Count - 1;
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									System.out.println("====" + list + image_Count);
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText4.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;
			// Same steps as case 0 for slot 5, using editText5 and imageView5.
			case 4:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText5.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView5.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sets image_Count to 4 each time this preview opens, so the delete
							// below removes the record at position 4.
							image_Count = 4;
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText5.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView5.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Decrements image_Count before indexing: from 4 it removes
									// the record at position 3.
									image_Count = image_Count - 1;
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;
			// Same steps as case 0 for slot 6, using editText6 and imageView6; both delete
			// handlers index by image_Count as it stands when tapped.
			case 5:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText6.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView6.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText6.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView6.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;
			// Same steps as case 0 for slot 7, using editText7 and imageView7.
			case 6:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText7.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView7.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText7.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView7.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;
			// Same steps as case 0 for slot 8, using editText8 and imageView8.
			case 7:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText8.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView8.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText8.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView8.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));
							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;
			// Same steps as case 0 for slot 9, using editText9 and imageView9.
			case 8:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText9.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView9.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText9.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView9.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));
							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;
			// Same steps as case 0 for slot 10, using editText10 and imageView10.
			case 9:
				if (result.substring(0, 4).equals("http")) {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(result);
					inspection.setTitle(editText10.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView10.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));

							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				} else {

					// 赋值给inspection对象
					inspection = new Inspection();
					inspection.setUuid(id + System.currentTimeMillis());

					// 时间初始化
					inspection.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					inspection.setDays(reuse_Delay());
					inspection.setPhotos(filePath);
					inspection.setTitle(editText10.getText().toString().trim());
					inspection.setStatus(0);
					inspection.setUserid(id);
					inspectionService.save(inspection);

					imageView10.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
							pop_imaView.setImageBitmap(BitmapFactory.decodeFile(filePath));
							delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									inspectionService.rm(list.get(image_Count));
									List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
									dwhile(list1);
									window.dismiss();
								}
							});
						}
					});
				}
				break;

			default:
				break;
			}
			// Reached after every case, including default, so the dialog opened in onPreExecute is
			// always closed once a result arrives.
			dialog.close();
		}
	}

	// 计算到期日距今天的天数
	private SharedPreferencesDB sharedPreferencesDB;

	/**
	 * Returns whole days from today to the due date in shared preferences, which is negative once
	 * the due date has passed.
	 */
	private int reuse_Delay() {
		String Due_Date = null;
		if (!StringUtil.isEmpty(sharedPreferencesDB.getDate())) {
			Due_Date = sharedPreferencesDB.getDate().toString().trim();
			// A stored value with a time part, in the form date T time, is cut to the date part
			// before the T.
			if (Due_Date.contains("T")) {
				Due_Date = Due_Date.substring(0, Due_Date.indexOf("T"));
			}

			// Converts dash separators to colons so the date matches the year:month:day form used
			// for currentDay.
			Due_Date = Due_Date.replaceAll("-", ":");
		}

		long due_Date_second = DateHelper.strToDateLong(Due_Date).getTime();
		// Time.month counts from 0, so 1 is added to build today's key in the same form as the due
		// date.
		long current_Date = DateHelper.strToDateLong(time.year + ":" + (time.month + 1) + ":" + time.monthDay).getTime();
		// 1000 * 60 * 60 * 24 = 86,400,000 ms per day, and the int cast truncates toward zero: 3 *
		// 86,400,000 ms gives 3, 2.5 days gives 2, minus half a day gives 0.
		int difference = (int) ((due_Date_second - current_Date) / (1000 * 60 * 60 * 24));
		return difference;

	}

	// ------------------------------------------------------------------
	@Override
	protected void findViews() {
		// All setup happens here, and the order matters: layout, inspectionService, time and id
		// must be assigned before dwhile runs below, while popupWindow is only read inside click
		// listeners. A null currentDay means no day was passed, and today is used further down.
		currentDay = getIntent().getStringExtra("currentDay");// 获取当前检查日期
		// 给提示框窗口加载页面
		view = LayoutInflater.from(this).inflate(R.layout.take_picture_pop, null);

		// Preview popup content; its image view and delete button are reused by every slot.
		view_photo = LayoutInflater.from(this).inflate(R.layout.checkout_show, null);
		// Both popups fill the whole screen.
		window = new PopupWindow(view_photo, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pop_imaView = (ImageView) view_photo.findViewById(R.id.checkout_pop_imageView1);
		delete = (Button) view_photo.findViewById(R.id.checkout_pop_button1);
		// 拍照
		camera = (Button) view.findViewById(R.id.camera);
		// The camera button only closes the chooser and starts no capture.
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 相册
		photo = (Button) view.findViewById(R.id.photo);
		photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system gallery picker; its result comes back to onActivityResult under
				// RESULT_LOAD_IMAGE, where image_Count picks the slot.
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMAGE);
				popupWindow.dismiss();
			}
		});

		// Loading and failure both show the launcher icon; images are cached in memory and on
		// disk, and RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		dialog = new LoadingDialog(this);

		// Shared preferences give the account id here and the due date in reuse_Delay.
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		// 将控件都弄出来用数组放起来
		// 照片展示的区域
		relativeLayout1 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout5);
		relativeLayout6 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout6);
		relativeLayout7 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout7);
		relativeLayout8 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout8);
		relativeLayout9 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout9);
		relativeLayout10 = (RelativeLayout) findViewById(R.id.checkout_RelativeLayout10);
		// Slot containers are kept in slot order so dwhile can index them together with imageViews
		// and editTexts.
		relativeLayout = new RelativeLayout[] { relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4,
				relativeLayout5, relativeLayout6, relativeLayout7, relativeLayout8, relativeLayout9,
				relativeLayout10 };

		// 照片
		imageView1 = (ImageView) findViewById(R.id.checkout_back_button_image1);
		imageView2 = (ImageView) findViewById(R.id.checkout_back_button_image2);
		imageView3 = (ImageView) findViewById(R.id.checkout_back_button_image3);
		imageView4 = (ImageView) findViewById(R.id.checkout_back_button_image4);
		imageView5 = (ImageView) findViewById(R.id.checkout_back_button_image5);
		imageView6 = (ImageView) findViewById(R.id.checkout_back_button_image6);
		imageView7 = (ImageView) findViewById(R.id.checkout_back_button_image7);
		imageView8 = (ImageView) findViewById(R.id.checkout_back_button_image8);
		imageView9 = (ImageView) findViewById(R.id.checkout_back_button_image9);
		imageView10 = (ImageView) findViewById(R.id.checkout_back_button_image10);
		imageViews = new ImageView[] { imageView1, imageView2, imageView3, imageView4, imageView5, imageView6,
				imageView7, imageView8, imageView9, imageView10 };

		// 照片标题
		editText1 = (EditText) findViewById(R.id.checkout_back_edittext1);
		editText2 = (EditText) findViewById(R.id.checkout_back_edittext2);
		editText3 = (EditText) findViewById(R.id.checkout_back_edittext3);
		editText4 = (EditText) findViewById(R.id.checkout_back_edittext4);
		editText5 = (EditText) findViewById(R.id.checkout_back_edittext5);
		editText6 = (EditText) findViewById(R.id.checkout_back_edittext6);
		editText7 = (EditText) findViewById(R.id.checkout_back_edittext7);
		editText8 = (EditText) findViewById(R.id.checkout_back_edittext8);
		editText9 = (EditText) findViewById(R.id.checkout_back_edittext9);
		editText10 = (EditText) findViewById(R.id.checkout_back_edittext10);
		editTexts = new EditText[] { editText1, editText2, editText3, editText4, editText5, editText6, editText7,
				editText8, editText9, editText10 };

		// Empty-slot listeners: each stores its slot index in image_Count and then opens the
		// chooser. onPostExecute or dwhile replaces them once a slot holds a record.
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 0;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 1;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 2;

				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 3;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 4;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 5;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 6;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 7;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 8;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		imageView10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_Count = 9;
				popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});

		// Only slot 1 starts visible, which matches count starting at 1.
		relativeLayout2.setVisibility(View.INVISIBLE);
		relativeLayout3.setVisibility(View.INVISIBLE);
		relativeLayout4.setVisibility(View.INVISIBLE);
		relativeLayout5.setVisibility(View.INVISIBLE);
		relativeLayout6.setVisibility(View.INVISIBLE);
		relativeLayout7.setVisibility(View.INVISIBLE);
		relativeLayout8.setVisibility(View.INVISIBLE);
		relativeLayout9.setVisibility(View.INVISIBLE);
		relativeLayout10.setVisibility(View.INVISIBLE);

		layout = (RelativeLayout) findViewById(R.id.checkout_layout);
		inspectionService = new InspectionService(this);

		id = sharedPreferencesDB.getAccount_id();
		// Today's date is taken in a fixed zone, so the day key does not depend on the device's
		// zone setting.
		time = new Time("Asia/Shanghai");
		time.setToNow();
		if (currentDay == null) {
			// Month and day are not zero-padded, so month 3 day 7 gives a key ending in :3:7; this
			// string must match what strToDateLong parses and what records were saved under.
			currentDay = time.year + ":" + (time.month + 1) + ":" + time.monthDay;
			list = inspectionService.findByTimes(
					DateHelper.strToDateLong(time.year + ":" + (time.month + 1) + ":" + time.monthDay).getTime());
		} else {
			list = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
		}
		// With no records the initial state stays as is, slot 1 shown and the rest hidden;
		// otherwise dwhile shows one slot per record.
		if (list.size() > 0) {
			dwhile(list);
		}

		// 返回按钮
		back = (ImageButton) findViewById(R.id.checkout_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		add = (ImageButton) findViewById(R.id.checkout_add);
		// Each tap reveals the next hidden slot: count 1 becomes 2 and shows slot 2, and after
		// dwhile with 3 records the next tap shows slot 4. Past 10, count keeps rising but nothing
		// more changes.
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				switch (count) {
				case 2:
					relativeLayout2.setVisibility(View.VISIBLE);
					break;
				case 3:
					relativeLayout3.setVisibility(View.VISIBLE);
					break;
				case 4:
					relativeLayout4.setVisibility(View.VISIBLE);
					break;
				case 5:
					relativeLayout5.setVisibility(View.VISIBLE);
					break;
				case 6:
					relativeLayout6.setVisibility(View.VISIBLE);
					break;
				case 7:
					relativeLayout7.setVisibility(View.VISIBLE);
					break;
				case 8:
					relativeLayout8.setVisibility(View.VISIBLE);
					break;
				case 9:
					relativeLayout9.setVisibility(View.VISIBLE);
					break;
				case 10:
					relativeLayout10.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});

		// Created last; the slot listeners above only read popupWindow when tapped, by which time
		// it is set.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	}

	/**
	 * Redraws all slots from a list of records: hides every slot, then for each of the first ten
	 * records shows its slot, loads its image when the stored photo is a URL, binds its preview
	 * and delete, and fills its title. count is set to the list size even when that exceeds ten.
	 */
	private void dwhile(final List<Inspection> list) {
		relativeLayout1.setVisibility(View.INVISIBLE);
		relativeLayout2.setVisibility(View.INVISIBLE);
		relativeLayout3.setVisibility(View.INVISIBLE);
		relativeLayout4.setVisibility(View.INVISIBLE);
		relativeLayout5.setVisibility(View.INVISIBLE);
		relativeLayout6.setVisibility(View.INVISIBLE);
		relativeLayout7.setVisibility(View.INVISIBLE);
		relativeLayout8.setVisibility(View.INVISIBLE);
		relativeLayout9.setVisibility(View.INVISIBLE);
		relativeLayout10.setVisibility(View.INVISIBLE);
		count = list.size();

		// 这里开始所添照片重新绑定事件和添加到图片区域
		for (int i = 0; i < list.size() && i < relativeLayout.length; i++) {
			final int f = i;
			relativeLayout[i].setVisibility(View.VISIBLE);
			// Only URL photos are loaded into the slot thumbnail; a record holding a local path
			// shows whatever that image view already had. getPhotos must return at least four
			// characters for this check.
			if (list.get(i).getPhotos().substring(0, 4).equals("http")) {
				ImageLoader.getInstance().displayImage(list.get(i).getPhotos(), imageViews[i], options);
			}
			// Overrides the empty-slot chooser listener set in findViews for every slot that has a
			// record.
			imageViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
					// The preview loads the stored photo string through the image loader, URL or
					// not.
					ImageLoader.getInstance().displayImage(list.get(f).getPhotos(), pop_imaView, options);

					delete.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes the exact record captured for this slot, not a position
							// looked up again, so the right record goes even if the day's list
							// order changed.
							inspectionService.rm(list.get(f));
							List<Inspection> list1 = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
							// Re-queries the day and redraws, which rebinds all slot listeners to
							// the new positions.
							dwhile(list1);
							window.dismiss();
						}
					});
				}
			});
			// Titles are filled only for slots with records; fields beyond the list keep their
			// earlier text while hidden.
			editTexts[i].setText(list.get(i).getTitle().toString().trim());
		}

	}

}
