/*
 * Builds the screen for asking an expert a question with text, a chosen type and up to three
 * pictures; when no expert arrives in the intent, the expert card is hidden. Each picture goes
 * through addPic, then the camera (request 0) or the gallery (request 1) in onActivityResult, then
 * saveBitmap, which writes a scaled copy and hands it to UpLoadPicPathAsyn. Only when the upload
 * returns a string containing "http" does setPic store it in the slot and reveal the next add
 * button. currentClick, set by addPic, is shared state that tells every later callback which slot
 * to act on, so those callbacks rely on addPic having run first. Publishing sends the text, the
 * slot strings, the expert account id and the type id through ExpertService in PublishOraginAsync.
 */
package cn.com.pelronex.windflowers.answer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.delegate.GetTypeDelegate;
import cn.com.pelronex.windflowers.delegate.RefreshQuestionListDelegate;
import cn.com.pelronex.windflowers.pop.BigImagePopWindow;
import cn.com.pelronex.windflowers.pop.PhoneImagePopWindow;
import cn.com.pelronex.windflowers.pop.PhotoPopWindow;
import cn.com.pelronex.windflowers.pop.PopSelectType;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.DisplayUtil;
import cn.com.pelronex.windflowers.utils.ImageUtils;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我要提问Activity
 */
public class IWantAnswerActivity extends BaseActivity implements View.OnClickListener, PhotoPopWindow.DeletePicListener,PhotoPopWindow.BigPicListener {
	private ImageView imageView_add1, imageView_add2, imageView_add3,imageView_add4,record;
	private RelativeLayout experts,record_layout,type_select_layout;
	private LinearLayout first_image_layout,star_layout;
	private TextView experts_name_possion_text,experts_department_text, experts_hospital,star_text;
	private ImageButton back_btn, orenge_btn;
	/**
	 * Request code for BigImageActivity; onActivityResult also treats a result code with this
	 * value as a request to clear the current slot.
	 */
	private static final int DELETE_IMG = 3;
	/**
	 * filePath is the picture being processed: first the camera target from addPic, then the
	 * gallery file from the MediaStore query, then the copy written by saveBitmap. filePath1 to
	 * filePath3 hold each slot's upload reply, and a non-empty value marks the slot as filled for
	 * isShowDeleteLayout, bigPic and publishing.
	 */
	private String filePath = null, filePath1 = null, filePath2 = null,
			filePath3 = null;
	/**
	 * Gallery URI paths of the pictures in slots 1 to 3, compared in onActivityResult so one
	 * gallery image cannot fill two slots; deletePic clears the slot's entry.
	 */
	private String originalPath1 = null, originalPath2 = null,
			originalPath3 = null;
	/**
	 * Gallery URI path of the image shown in the preview, kept for its slot once confirmed.
	 */
	private String pendingOriginalPath = null;
	/**
	 * View id of the slot being edited; showImgBeforeSave, setPic, deletePic and bigPic all pick
	 * their slot from it.
	 */
	private int currentClick = 0;
	private int currentImage = 0;
	/**
	 * Camera thumbnail from the "data" extra, which saveBitmap uses only when filePath is null.
	 */
	private Bitmap photoBitmap;
	PhotoPopWindow photoPopWindow;
	private TextView publish_editText,name_text;
	private ImageView experts_icon_img,isonline;//专家图像
	private PublishOraginAsync publishOraginAsync;
	private String text = null;
	/**
	 * Rebuilt from the non-empty slot values each time a publish runs.
	 */
	private List<String> filePaths = null;
	private LoadingDialog loadingDialog;
	private DisplayImageOptions options;//配置类
	private BigImagePopWindow bigImagePopWindow;
	private boolean ischeck = false;
	/**
	 * accountId comes from the passed expert; type_id is set by PopSelectType, and publishing is
	 * held back until it is set.
	 */
	private String accountId=null,type_id=null,type_name=null;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		// Restores the path written in onSaveInstanceState, so a capture target chosen before the
		// activity was recreated still reaches saveBitmap.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		imageView_add1.setOnClickListener(this);
		imageView_add2.setOnClickListener(this);
		imageView_add3.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
		experts_icon_img.setOnClickListener(this);
		record_layout.setOnClickListener(this);
		type_select_layout.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		// Three null entries so setPic can call bitmaps.set at 0, 1 or 2 directly; the index is
		// the slot number minus one, not the slot's position in the layout.
		bitmaps = new ArrayList<Bitmap>(Arrays.asList(new Bitmap[3]));
		loadingDialog = new LoadingDialog(this);
		Intent intent = getIntent();
		imageView_add1 = (ImageView) findViewById(R.id.imageView_add1);
		imageView_add2 = (ImageView) findViewById(R.id.imageView_add2);
		imageView_add3 = (ImageView) findViewById(R.id.imageView_add3);
		imageView_add4 = (ImageView) findViewById(R.id.imageView_add4);
		record =  (ImageView) findViewById(R.id.record);
		type_select_layout = (RelativeLayout) findViewById(R.id.type_select_layout);
		answer_type = (TextView) findViewById(R.id.answer_type);
		record_layout = (RelativeLayout) findViewById(R.id.record_layout);
		first_image_layout = (LinearLayout) findViewById(R.id.first_image_layout);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		publish_editText = (TextView) findViewById(R.id.publish_editText);
		filePaths = new ArrayList<String>();
		name_text=(TextView) findViewById(R.id.name_text);
		experts_name_possion_text=(TextView) findViewById(R.id.experts_name_possion_text);
		experts_department_text=(TextView) findViewById(R.id.experts_department_text);
		experts_hospital = (TextView) findViewById(R.id.experts_hospital);
		experts_icon_img = (ImageView)findViewById(R.id.experts_icon_img);
		isonline = (ImageView) findViewById(R.id.isonline);
		star_layout=(LinearLayout) findViewById(R.id.star_layout);
		star_text=(TextView) findViewById(R.id.star_text);
		payfor_text=(TextView) findViewById(R.id.payfor_text);
		experts= (RelativeLayout) findViewById(R.id.experts);
		record.setSelected(true);
		options = new DisplayImageOptions.Builder()
	    	.showImageOnLoading(R.drawable.tuz)
	    	.showImageOnFail(R.drawable.tuz)
	    	.showImageForEmptyUri(R.drawable.doctor_head)
	    	.cacheInMemory(true)
	    	.cacheOnDisk(true)
	    	.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// The expert is read only when extras exist; otherwise currentExpertBeen stays null and
		// init shows the no-expert layout.
		if(intent!=null&&intent.getExtras()!=null){
			currentExpertBeen=(ExpertBeen) intent.getSerializableExtra("currentExpertBeen");
			accountId=currentExpertBeen.getAccountId();
		}
		init(currentExpertBeen);
	}
	/**
	 * Fills the expert card. An online status of 10 selects the online indicator, and a recommend
	 * grade of 3 reveals star children 0, 1 and 2. With no expert, the null URI makes ImageLoader
	 * show the doctor_head drawable set by showImageForEmptyUri, and the card and stars are
	 * hidden.
	 */
	private void init(ExpertBeen expertBeen){
		payfor_text.setText("限时免费");
		if(currentExpertBeen!=null){
			name_text.setText(currentExpertBeen.getAccountName());
			experts_name_possion_text.setText(currentExpertBeen.getPosition());
			experts_hospital.setText(currentExpertBeen.getHospital());
			experts_department_text.setText(currentExpertBeen.getDepartmentName());
			if(currentExpertBeen.getOnlineStatus()==10){
				isonline.setSelected(true);
			}
			if(currentExpertBeen.getRecommendGrade()>0){
				// One star child is made visible per grade point.
				for(int i=0;i<currentExpertBeen.getRecommendGrade();i++){ 
					star_layout.getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
			ImageLoader.getInstance().displayImage(currentExpertBeen.getImgUrl(), experts_icon_img, options);
		}else{
			ImageLoader.getInstance().displayImage(null, experts_icon_img, options);
			experts.setVisibility(View.INVISIBLE);
			star_text.setVisibility(View.INVISIBLE);
			star_layout.setVisibility(View.INVISIBLE);
			experts_hospital.setText("风信子帮您寻找医生");
		}
	}
	@Override
	public int getResLayoutId() {
		return R.layout.i_want_answer;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Kept so getSaveData can restore the pending path after recreation.
		outState.putString("filePath", filePath);
		super.onSaveInstanceState(outState);
	}
	/**
	 * One bitmap per slot, indexed 0 to 2; isShowDeleteLayout hands the slot's entry to
	 * BigImageActivity through SystemApplication.bitmap.
	 */
	private List<Bitmap> bitmaps=null;
	private TextView payfor_text,answer_type;
	// 根据有没有图片路径来判断是否显示删除图标
	private void isShowDeleteLayout(String filePath, int position) {
		// A filled slot opens BigImageActivity for result DELETE_IMG, passing the slot's bitmap
		// through the static SystemApplication.bitmap; an empty slot shows the photo pop-up
		// without its delete row.
		if (!TextUtils.isEmpty(filePath)) {
			Intent intent = new Intent(this, BigImageActivity.class);
			SystemApplication.bitmap=bitmaps.get(position);
			startActivityForResult(intent, DELETE_IMG);
		} else {
			photoPopWindow.setShowDeleteLayout(false);
			photoPopWindow.show();
		}
	}

	private void addPic(int imageViewId) {
		// Set first because every later callback reads it to find its slot.
		currentClick = imageViewId;
		// A fresh target path is made with isTrue false, so with no external storage it is null
		// and the pop-up gets no path.
		filePath = getFilePath(false);
		if (photoPopWindow != null) {
			photoPopWindow = null;
		}
		photoPopWindow = new PhotoPopWindow(this, filePath);
		photoPopWindow.setDeletePicListener(this);
		photoPopWindow.setBigPicListener(this);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		// Slot ids map to bitmap indexes 0, 1 and 2.
		if (currentClick == R.id.imageView_add1) {
			isShowDeleteLayout(filePath1, 0);
		} else if (currentClick == R.id.imageView_add2) {
			isShowDeleteLayout(filePath2, 1);
		} else if (currentClick == R.id.imageView_add3) {
			isShowDeleteLayout(filePath3, 2);
		}
	}	

	/** 获取文件路径，没有SD卡时仅在isTrue为true时使用内部存储路径 */
	private String getFilePath(boolean isTrue) {
		String path = null;
		// Only the external branch logs; without external storage and with isTrue false the result
		// is null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// The name is the current millisecond count plus ".jpg", under a hidden folder named
			// after the package, so each call gives a new file.
			path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/."+ getPackageName() + "/.image/"+ System.currentTimeMillis()+ ".jpg";
			LogUtils.e("获得文件路径","=========path========" + path);
		} else if (isTrue) {
			path = getFilesDir().getAbsolutePath()+ "/.image/" + System.currentTimeMillis()+ ".jpg";
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.orenge_btn:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			text = publish_editText.getText().toString().trim();
			// Empty text stops with a toast; a missing type reopens the selector by calling
			// onClick with the type layout, and the user then has to press publish again.
			if (StringUtil.isEmpty(text)) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isEmpty(type_id)){
				onClick(type_select_layout);
			} else {
				if (publishOraginAsync != null) {
					// Any running publish is cancelled first, so only the newest task's result
					// drives navigation.
					publishOraginAsync.cancel(true);
				}
				publishOraginAsync = new PublishOraginAsync();
				publishOraginAsync.execute();
			}
			break;
		case R.id.imageView_add1:
			// currentImage keeps the slot number 1 to 3 alongside the view id passed to addPic.
			currentImage = 1;
			addPic(R.id.imageView_add1);
			break;
		case R.id.imageView_add2:
				currentImage = 2;
				addPic(R.id.imageView_add2);
			break;
		case R.id.imageView_add3:
				currentImage = 3;
				addPic(R.id.imageView_add3);
			break;
		case R.id.type_select_layout:
			PopSelectType ppst= new PopSelectType(this);
			ppst.setGetTypeDelegate(new GetTypeDelegate() {
				
				@Override
				public void getnum(String _id, String name) {
					LogUtils.e("===============type_select_layout================"+_id);
					// The id is what the publish check and request use; the name is only
					// displayed.
					type_id=_id;
					type_name = name;
					answer_type.setText(type_name);
				}
			});
			ppst.show();
			break;
		case R.id.record_layout:
			// Flips the record icon's selected state, which findViews starts as selected.
			if(record.isSelected()){
				record.setSelected(false);
			}else{
				record.setSelected(true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.e(
				"获得文件路径",
				"=========onActivityResult===resultCode====="
						+ resultCode + "=====this.RESULT_OK========"
						+ RESULT_OK);
		// 返回Activity时
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The thumbnail is kept, but saveBitmap still prefers filePath when addPic gave a
			// camera target; on an exception saveBitmap is tried once more after a gc.
			case 0:// 拍照
				try {
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							photoBitmap = (Bitmap) bundle.get("data");
						}
					}
					saveBitmap();
				} catch (Exception e) {
					System.gc();
					LogUtils.e("照相保存出错了===", e.toString());
					saveBitmap();
				}
				break;
			case 1:// 相册
				// The DATA column gives the file to decode, while the URI's path is the key
				// checked against the three slots; a null key is refused with the same duplicate
				// toast.
				Uri originalUri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
					String originalPath=originalUri.getPath();
					if(originalPath!=null&&(!originalPath.equals(originalPath1))&&(!originalPath.equals(originalPath2))&&(!originalPath.equals(originalPath3))){
						// The key is kept only as pending; it becomes the slot's entry once the
						// preview is confirmed.
						pendingOriginalPath=originalPath;
						showImgBeforeSave();
					}else{
						Toast.makeText(this, "不能选择两张相同的图片", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					System.gc();
					LogUtils.e("相册保存出错了===", e.toString());
					// Falls back to saveBitmap with whatever filePath and photoBitmap already
					// hold.
					saveBitmap();
				}
				break;
			}
		} else if (resultCode == DELETE_IMG) {
			LogUtils.e("=========deletePic========");
			deletePic();
		}
	}
	void showImgBeforeSave(){
		// Decodes filePath scaled to the screen's width and height for the preview; the slot key
		// and the save and upload happen only if the pop-up reports true, so cancelling leaves the
		// slot unchanged.
		int[] wh = {DisplayUtil.getDisplayWidthPixels(this),DisplayUtil.getDisplayHeightPixels(this) };
		Bitmap bitmap=ImageUtils.createNewBitmapAndCompressByFile(this.filePath, wh);
		PhoneImagePopWindow phoneImagePopWindow=new PhoneImagePopWindow(this, bitmap);
		phoneImagePopWindow.setRefreshQuestionListDelegate(new RefreshQuestionListDelegate() {
			
			@Override
			public void isRefresh(boolean isRefresh) {
				if(isRefresh){
					if (currentClick == R.id.imageView_add1) {
						originalPath1=pendingOriginalPath;
					} else if (currentClick == R.id.imageView_add2) {
						originalPath2=pendingOriginalPath;
					} else if (currentClick == R.id.imageView_add3) {
						originalPath3=pendingOriginalPath;
					}
					saveBitmap();
				}
			}
		});
		phoneImagePopWindow.show();
	}
	// 保存图片
	private void saveBitmap() {
		LogUtils.e("获得文件路径", "=========saveBitmap========");
		// Source is the decoded file when filePath is set, otherwise the camera thumbnail.
		int[] wh = {DisplayUtil.getDisplayWidthPixels(this),DisplayUtil.getDisplayHeightPixels(this) };
		Bitmap bitmap;
		if (filePath != null) {
			bitmap = ImageUtils.createNewBitmapAndCompressByFile(filePath, wh);
		} else {
			bitmap = photoBitmap;
		}
		// isTrue is true here, so internal storage is used when there is no SD card; if writing
		// fails, filePath keeps its earlier value and that file is uploaded instead.
		String newFilePath = getFilePath(true);
		if (ImageUtils.saveBitmap(newFilePath, bitmap)) {
			filePath = newFilePath;
			LogUtils.e("新的路径===", filePath);
		}
		// The bitmap travels with the task so setPic can show it once the upload answers.
		new UpLoadPicPathAsyn().execute(bitmap, filePath);
	}

	private void setPic(Bitmap photo, String filePath) {
		// With no slot matching currentClick, index stays 0 and child 0 is made visible after the
		// toast.
		int index = 0;
		if (currentClick == R.id.imageView_add1) {
			this.filePath1 = filePath;
			imageView_add1.destroyDrawingCache();
			imageView_add1.setImageBitmap(photo);
			bitmaps.set(0, photo);
			imageView_add1.setTag("photo");
			// Computed from the slot's current position because deletePic moves emptied slots to
			// the end. For example, a slot at position 1 gives index 2, revealing child 2 as the
			// next add button, while a slot at position 2 gives 3, so imageView_add4 is shown.
			index = first_image_layout.indexOfChild(imageView_add1) + 1;
		} else if (currentClick == R.id.imageView_add2) {
			imageView_add2.destroyDrawingCache();
			imageView_add2.setImageBitmap(photo);
			bitmaps.set(1, photo);
			imageView_add2.setTag("photo");
			this.filePath2 = filePath;
			index = first_image_layout.indexOfChild(imageView_add2) + 1;
		} else if (currentClick == R.id.imageView_add3) {
			imageView_add3.destroyDrawingCache();
			imageView_add3.setImageBitmap(photo);
			bitmaps.set(2, photo);
			imageView_add3.setTag("photo");
			this.filePath3 = filePath;
			index = first_image_layout.indexOfChild(imageView_add3) + 1;
		} else {
			Toast.makeText(this, "不能选择两张相同的图片", Toast.LENGTH_LONG).show();
		}
		if (index < 3) {
			View view = first_image_layout.getChildAt(index);
			view.setVisibility(View.VISIBLE);
		} else {
			imageView_add4.setVisibility(View.VISIBLE);
		}
	}
	/** 删除图片 */
	@Override
	public void deletePic() {
		ImageView imageViewTemp = null;
		// After a delete at most two slots are filled, so the extra button is hidden.
		if (imageView_add4.getVisibility() == View.VISIBLE) {
			imageView_add4.setVisibility(View.INVISIBLE);
		}
		// The chosen slot gets the placeholder image, loses both paths and its "photo" tag, and is
		// hidden.
		if (currentClick == R.id.imageView_add3) {
			imageView_add3.destroyDrawingCache();
			imageView_add3.setImageResource(R.drawable.note_add_image);
			filePath3 = null;
			originalPath3 = null;
			imageViewTemp = imageView_add3;
		} else if (currentClick == R.id.imageView_add2) {
			imageView_add2.destroyDrawingCache();
			imageView_add2.setImageResource(R.drawable.note_add_image);
			filePath2 = null;
			originalPath2 = null;
			imageViewTemp = imageView_add2;
		} else if (currentClick == R.id.imageView_add1) {
			imageView_add1.destroyDrawingCache();
			imageView_add1.setImageResource(R.drawable.note_add_image);
			filePath1 = null;
			originalPath1 = null;
			imageViewTemp = imageView_add1;
		}
		imageViewTemp.setVisibility(View.INVISIBLE);
		imageViewTemp.setTag("base");
		// Moving the emptied slot to the end keeps filled slots in front, in their current order.
		first_image_layout.removeView(imageViewTemp);
		first_image_layout.addView(imageViewTemp,first_image_layout.getChildCount());

		// With all three filled, deleting slot 1 gives the order 2, 3, 1; the child before it is
		// slot 3, tagged "photo", so slot 1 becomes visible as the add button. If slot 3 were
		// still the empty add button, slot 1 would stay hidden behind it.
		int index = first_image_layout.indexOfChild(imageViewTemp);
		ImageView imageViewTemp_last = (ImageView) first_image_layout.getChildAt(index - 1);
		if (imageViewTemp_last.getTag() != null && imageViewTemp_last.getTag().toString().equals("photo")) {
			imageViewTemp.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a running publish so its result is not handled after the screen is gone.
		if (publishOraginAsync != null) {
			publishOraginAsync.cancel(true);
		}
		super.onDestroy();

	}
	private ExpertBeen currentExpertBeen;

	/**
	 * Sends the question on a background thread, showing the loading dialog from onPreExecute
	 * until onPostExecute.
	 */
	class PublishOraginAsync extends AsyncTask<Object, Void, ErrorBeen> {
		@Override
		protected ErrorBeen doInBackground(Object... params) {
			ExpertService expertService = new ExpertServiceImpl(IWantAnswerActivity.this);
			// 重新提交时不重复添加图片
			filePaths.clear();
			// Slots are added in slot order, skipping empty ones, so a question with only slot 3
			// filled sends one value.
			if (!StringUtil.isEmpty(filePath1)) {
				filePaths.add(filePath1);
			}

			if (!StringUtil.isEmpty(filePath2)) {
				filePaths.add(filePath2);
			}

			if (!StringUtil.isEmpty(filePath3)) {
				filePaths.add(filePath3);
			}
			return expertService.publishOragin(text, filePaths,accountId, type_id);
		}
		@Override
		protected void onPostExecute(ErrorBeen result) {
			loadingDialog.close();
			// A null result means the request failed; result 1 opens FinishQuestionActivity and
			// closes this screen; any other result shows the server's message.
			if (result == null) {
				Toast.makeText(IWantAnswerActivity.this, "网络请求失败",Toast.LENGTH_SHORT).show();
			}
			if (result != null && result.getResult() == 1) {
				Toast.makeText(IWantAnswerActivity.this, "提问成功",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(IWantAnswerActivity.this, FinishQuestionActivity.class);
				startActivity(intent);
				finish();
			} else if (result != null) {
				Toast.makeText(IWantAnswerActivity.this, result.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}

	class UpLoadPicPathAsyn extends AsyncTask<Object, Void, String> {
		/**
		 * The bitmap and path are kept in fields from doInBackground's arguments, which come in
		 * that order, so onPostExecute can hand them to setPic.
		 */
		Bitmap photo;
		String filePath;
		ImageView imageView;
		@Override
		protected String doInBackground(Object... params) {
			photo = (Bitmap) params[0];
			filePath = (String) params[1];
			return HttpClientUtil.uploadFile("http://img.upload.example/upload",filePath, IWantAnswerActivity.this, null);
		}
		@Override
		protected void onPostExecute(String result) {
			loadingDialog.close();
			LogUtils.e("=============result============="+result);
			// Only a reply containing "http" counts as success and fills the slot with the
			// returned string; anything else leaves the slot empty.
			if (result.contains("http")) {
				setPic(photo, result);
			} else {
				Toast.makeText(IWantAnswerActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}

	@Override
	public void bigPic() {
		// Uses the current slot's uploaded value; an empty slot returns without any preview.
		String bigFilePath = null;
		if(currentClick == R.id.imageView_add3){
			if (StringUtil.isEmpty(this.filePath3)) {
				return;
			} else {
				bigFilePath = this.filePath3;
			}
		}else if (currentClick == R.id.imageView_add2) {
			if (StringUtil.isEmpty(this.filePath2)) {
				return;
			} else {
				bigFilePath = this.filePath2;
			}
		} else if (currentClick == R.id.imageView_add1) {
			if (StringUtil.isEmpty(this.filePath1)) {
				return;
			} else {
				bigFilePath = this.filePath1;
			}

		} 
		if (bigImagePopWindow != null) {
			bigImagePopWindow = null;
		}
		int[] screenSize = {DisplayUtil.getDisplayWidthPixels(this),DisplayUtil.getDisplayHeightPixels(this) };
		LogUtils.e("====bigFilePath===="+bigFilePath);
		// The image is loaded from that value with the loading dialog shown; the failed, cancelled
		// and complete callbacks each close it.
		ImageLoader.getInstance().loadImage(bigFilePath, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loadingDialog.show();
			}
					
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				loadingDialog.close();
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				loadingDialog.close();
				bigImagePopWindow = new BigImagePopWindow(IWantAnswerActivity.this, loadedImage);
				bigImagePopWindow.show();
				// Confirming in the preview clears the current slot through deletePic.
				bigImagePopWindow.setRefreshQuestionListDelegate(new RefreshQuestionListDelegate() {
					
					@Override
					public void isRefresh(boolean isRefresh) {
						if (isRefresh) {
							deletePic();
						}
					}
				});
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loadingDialog.close();
			}
	});
		
	}
}
