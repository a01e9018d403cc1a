/*
 * Runs the screen for writing a new note or editing a passed-in one: up to 140 characters of text,
 * up to three pictures, a day count and an optional location. findViews sets up views, location
 * updates and, when an Essay arrives in the intent, edit mode, which fills the text and picture
 * slots from it. A picture moves from a popup (camera, gallery or delete) through onActivityResult
 * and saveBitmap to an upload task, whose result setPic places in the slot named by currentClick.
 * The slot state lives in three parallel places: filePath1–3, bitmaps indexes 0–2 and the child
 * order of first_image_layout. The save button joins the slot paths into the Essay, calls
 * EssayService save or update and grants a score once per day.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.answer.BigImageActivity;
import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.delegate.RefreshQuestionListDelegate;
import cn.com.pelronex.windflowers.pop.BigImagePopWindow;
import cn.com.pelronex.windflowers.pop.PhotoPopWindow;
import cn.com.pelronex.windflowers.service.EssayService;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tools.AsyncTools;
import tools.DateHelper;
import tools.HttpclientHelper;
import tools.JsonTools;

public class AddMyPenActivity extends BaseActivity implements View.OnClickListener,PhotoPopWindow.DeletePicListener,PhotoPopWindow.BigPicListener{
	
	
	/**
	 * Serves as the request code for BigImageActivity and as the result code that onActivityResult
	 * treats as "delete the current picture".
	 */
	private static final int DELETE_IMG = 3;
	private ImageButton back_btn, orenge_btn,location_btn, photo_btn;
	private TextView textView, time_text,location_text,num_text;
	private EditText write_pen;
	private String imgurl =null;       //定义一个imgurl变量用来获取服务传回的图片地址
	private String currentDay;
	private Essay essay;
	/**
	 * filePath is the working path of the picture being picked; filePath1–3 hold each slot's
	 * stored address (upload result or local path), empty meaning the slot is free;
	 * originalPath1–3 hold the gallery URI path per slot for the duplicate check.
	 */
	private String filePath,filePath1= null, filePath2 = null, filePath3 = null,originalPath1 = null,originalPath2 = null,originalPath3 = null;
	private LinearLayout first_image_layout;
	/**
	 * currentClick holds the view id of the slot that pick, delete and enlarge act on; the
	 * asynchronous results read it later, so it must still name the same slot when they arrive.
	 */
	private int currentClick,currentImage = 0;
	private boolean isUpdate = false;
	private LoadingDialog loadingDialog;
	private SimpleDateFormat sdf;
	private Bitmap photoBitmap,newBitmap;
	private Time time;
	private LocationManager locationManager;
	/**
	 * locations holds "longitude,latitude" and locationStr the first geocoded address; both stay
	 * empty until a fix and lookup arrive, and a new note saves whatever they hold.
	 */
	private String locationStr = "",locations ="";
	/**
	 * Index 0–2 matches slot 1–3; an entry may be null while a picture loads or after it is
	 * deleted.
	 */
	private List<Bitmap> bitmaps;
	private DisplayImageOptions options;
	private SharedPreferencesDB sharedPreferencesDB;
	PhotoPopWindow photoPopWindow; //拍照或选择图片的PopWindow
	private ImageView imageView_add1,imageView_add2,imageView_add3;//后面三个图片需要根据第一个图片是否显示来设置显示
	private BigImagePopWindow bigImagePopWindow;
	
	/**
	 * Each fix goes to updateToNewLocation; disabling a provider passes null, which
	 * updateToNewLocation ignores.
	 */
	public  final LocationListener mLocationListener01 = new LocationListener() {
        public void onLocationChanged(Location location) {
            updateToNewLocation(location);
        }

        public void onProviderDisabled(String provider) {
            updateToNewLocation(null);             //当位置源不可用或者关闭位置源时调用
        }

        public void onProviderEnabled(String provider) {
        	//当位置源可用时调用
        }

        public void onStatusChanged(String provider, int status, Bundle extras) { //每当位置源的状态发生变化的时候就调用
        }
	};

	@Override
	protected void onDestroy() {
		// Removing the listener here keeps location callbacks from reaching a destroyed screen.
		locationManager.removeUpdates(mLocationListener01);
		super.onDestroy();
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		if(savedInstanceState!=null) {
			// Reads back the list stored under the "bitmaps" key when a saved state is present.
			bitmaps = (List<Bitmap>) savedInstanceState.getSerializable("bitmaps");
		}
	}

	@Override
	protected void processLogic() {
	}
	
	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
		location_btn.setOnClickListener(this);
		photo_btn.setOnClickListener(this);
		write_pen.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the characters left, e.g. 130 typed gives "10"; the toast fires only when
				// the length equals the limit exactly.
				num_text.setText((as_number-s.length())+"");
				if(s.length()==as_number)
				{
					Toast.makeText(AddMyPenActivity.this, "内容过长", Toast.LENGTH_SHORT).show();
				}
			}
		});
		imageView_add1.setOnClickListener(this);
		imageView_add2.setOnClickListener(this);
		imageView_add3.setOnClickListener(this);
	}
	
	/**
	 * Character limit used both for the remaining-count text and for the "too long" toast.
	 */
	private int as_number=140;
	

	@Override
	protected void findViews() {
		// The list must exist before any slot loads, since putBitmap pads it by index.
		bitmaps = new ArrayList<Bitmap>();
		sdf = new SimpleDateFormat("MM月dd日");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);//获取系统信息
        // Updates start only if at least one provider is enabled; otherwise only the toast shows
        // and the location fields stay empty.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)&&!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){  //如果设备没有GPS会显示toast
            Toast.makeText(getApplicationContext(), "该设备没有GPS！",Toast.LENGTH_SHORT ).show();
        }else{
            // Asks both providers for fixes at least 3000 ms apart with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, mLocationListener01);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, mLocationListener01);
        }
        sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
        loadingDialog = new LoadingDialog(this);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("随笔");
		time_text = (TextView) findViewById(R.id.time_text);
		location_text = (TextView) findViewById(R.id.location_text);
		num_text=(TextView)findViewById(R.id.num_text);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		location_btn = (ImageButton) findViewById(R.id.location_btn);
		photo_btn = (ImageButton) findViewById(R.id.photo_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		orenge_btn.setVisibility(View.VISIBLE);
		orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.yes));
		write_pen = (EditText) findViewById(R.id.write_pen);
		Intent intent = getIntent();
		// A non-null essay means edit mode; currentDay must parse with DateHelper.strToDateLong,
		// since it is formatted here and later used for createdAt and uuid.
		essay = (Essay) intent.getSerializableExtra("essay");
		currentDay = intent.getStringExtra("currentDay");
		time_text.setText(sdf.format(DateHelper.strToDateLong(currentDay).getTime()));
		// Snapshot of "now" in that zone; reuse_Delay reads its fields as today's date.
		time = new Time("Asia/Shanghai");
		time.setToNow();
		
		first_image_layout = (LinearLayout) findViewById(R.id.first_image_layout);
		imageView_add1 = (ImageView) findViewById(R.id.imageView_add1);
		imageView_add2 = (ImageView) findViewById(R.id.imageView_add2);
		imageView_add3 = (ImageView) findViewById(R.id.imageView_add3);
		// Shows a placeholder while loading and on failure, and caches in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tuz)
		.showImageOnFail(R.drawable.tuz)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		if(essay!=null) {
			initDate(essay);
		}
	}

	private void initDate(Essay essay) {
		// With isUpdate set, the save button updates the passed essay instead of building a new
		// one.
		isUpdate = true;
		if(!StringUtil.isEmpty(essay.getContent())) {
			write_pen.setText(essay.getContent());
			Editable etext = write_pen.getText();
			num_text.setText((as_number-essay.getContent().length())+"");
			// Places the cursor after the loaded text so typing continues at the end.
			Selection.setSelection(etext, etext.length());
		}
		
		if(!StringUtil.isEmpty(essay.getPhotos())) {
			first_image_layout.setVisibility(View.VISIBLE);
			// Stored photos are a comma-separated list; a value without a comma is one picture.
			if(essay.getPhotos().contains(",")) {
				String[] url = essay.getPhotos().split(",");
				setBitmap(url);
			}else {
				filePath1 = essay.getPhotos();
				// One picture fills slot 1 and reveals slot 2 as the next place to add.
				displaySlot(filePath1, imageView_add1, 0);//设置第一张图片的Bitmap
				imageView_add2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills slots in order and reveals the next one; addresses past the third are ignored.
	 * Example: "a,b" puts a in slot 1, b in slot 2 and shows slot 3 empty.
	 */
	void setBitmap(String[] url) {
		//图片地址拆分处理
		for (int i = 0; i < url.length; i++) {
			switch (i) {
			case 0:
				filePath1 = url[i];
				displaySlot(url[i], imageView_add1, 0);//设置第一张图片的Bitmap
				imageView_add2.setVisibility(View.VISIBLE);
				break;
			case 1:
				filePath2 = url[i];
				displaySlot(url[i], imageView_add2, 1);//设置第二张图片的Bitmap
				imageView_add2.setVisibility(View.VISIBLE);
				imageView_add3.setVisibility(View.VISIBLE);
				break;
			case 2:
				filePath3 = url[i];

				displaySlot(url[i], imageView_add3, 2);//设置第三张图片的Bitmap
				imageView_add3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pads with nulls so any index can be set, e.g. an empty list and index 2 gets three nulls,
	 * then position 2 is set.
	 */
	private void putBitmap(int index, Bitmap bitmap) {
		while (bitmaps.size() <= index) {
			bitmaps.add(null);
		}
		bitmaps.set(index, bitmap);
	}

	/**
	 * Reserves the index as null first so the list lines up with the slot before the asynchronous
	 * load stores the bitmap.
	 */
	private void displaySlot(String uri, ImageView imageView, final int index) {
		putBitmap(index, null);
		ImageLoader.getInstance().displayImage(uri, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				putBitmap(index, loadedImage);
			}
		});
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_publish_my_pen;
	}
	
	
	/*
	 * 发布随笔的点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		/*
		 * 此处判断用户是否添加了内容,没有的话不保存
		 */
		case R.id.orenge_btn:
			EssayService essayService = new EssayService(this);
			String content = write_pen.getText().toString().trim();
			// Content that is empty after trimming saves nothing and leaves the screen open.
			if(!StringUtil.isEmpty(content)) {
				
				// Only a new note gets creation time, status 0, day count, owner, uuid and
				// location; an edited note keeps its own.
				if(!isUpdate) {
					essay = new Essay();
					essay.setCreatedAt(DateHelper.strToDateLong(currentDay).getTime());
					essay.setStatus(0);
					essay.setDays(reuse_Delay());
					essay.setUserid(sharedPreferencesDB.getAccount_id());
					// The uuid is the account id followed by the day's millis as text, e.g.
					// account 12 and millis 1500 give "121500".
					essay.setUuid(sharedPreferencesDB.getAccount_id()+""+(DateHelper.strToDateLong(currentDay).getTime()));
					
					essay.setLocation(locations);
					essay.setAddress(locationStr);
				}
				essay.setContent(content);
				// Joins non-empty slots with commas, skipping gaps: slot 1 empty, slot 2 "a", slot
				// 3 "b" gives "a,b".
				String url = null;
				if(!StringUtil.isEmpty(filePath1)) {
					url = filePath1;
				}
				if(!StringUtil.isEmpty(filePath2)) {
					url = StringUtil.isEmpty(url) ? filePath2 : url+","+filePath2;
				}
				if(!StringUtil.isEmpty(filePath3)) {
					url = StringUtil.isEmpty(url) ? filePath3 : url+","+filePath3;
				}
				// With no pictures an empty string is stored, so an edit that removes every
				// picture clears the old list.
				if(!StringUtil.isEmpty(url)) {
					essay.setPhotos(url);
				}else {
					essay.setPhotos("");
				}
				int i;
				if(isUpdate) {
					i = essayService.update(essay);
				}else {
					i = essayService.save(essay);
				}
				// Only a positive result from save or update counts as success; otherwise the
				// screen stays open.
				if(i>0) {
					// Location updates stop once the note is saved, so no further lookups start
					// once the page is left.
					locationManager.removeUpdates(mLocationListener01);
					// The flag key carries today's date, so the score call happens at most once
					// per calendar day.
					if(!sharedPreferencesDB.getEassy(getDateString()+"Eassy")){
						new AsyncTools().AddScoreTools(this, 1);//与后台的积分接口，发送需要增加的积分	
						sharedPreferencesDB.SetEassy(getDateString()+"Eassy", true);//添加到数据缓存，免得重复增加积分	
					}
					finish();
				}
			}
			break;
			
		/*
		 * 点击添加的图片,会弹出一个popuWindown
		 */
		case R.id.imageView_add1:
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
			
		case R.id.photo_btn:
			// Acts only while the picture row is hidden: shows it, opens the first slot as if
			// tapped and hides itself.
			if (first_image_layout.getVisibility() == View.GONE) {
				currentClick =R.id.imageView_add1;
				first_image_layout.setVisibility(View.VISIBLE);
				onClick(imageView_add1);
				photo_btn.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	String getDate() {
		SimpleDateFormat dateFormat=new SimpleDateFormat("MM月dd日");
		Date date=new Date();
		return dateFormat.format(date); 
	}
	
	@SuppressLint("SimpleDateFormat")
	String getLargeDate() {
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Date date=new Date();
		return dateFormat.format(date); 
	}
	
	/***
	 * 时间字符串
	 
	 */
	@SuppressLint("SimpleDateFormat")
	String formateDateLong(Long date) {
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = new Date(date);
		return dateFormat.format(date1); 
	}
	
	/**
	 * A filled slot opens BigImageActivity, handing its bitmap over through
	 * SystemApplication.bitmap; an empty slot shows the popup without its delete option.
	 */
	private void isShowDeleteLayout(String filePath,int position) {
		if (!TextUtils.isEmpty(filePath)) {
			Intent intent =new Intent(this,BigImageActivity.class);
			SystemApplication.bitmap = bitmaps.get(position);
        	startActivityForResult(intent, DELETE_IMG);
		}else {
			photoPopWindow.setShowDeleteLayout(false);
			photoPopWindow.show();
		}
	}
	
	/**
	 * 为选中的Item添加图片
	 */
	private void addPic( int imageViewId) {
		this.currentClick = imageViewId;
		// A fresh target path, or null when external storage is absent, is given to the popup;
		// saveBitmap later decodes from filePath when set and falls back to photoBitmap when null.
		filePath = getFilePath(false);
		if (photoPopWindow != null) 
			photoPopWindow = null;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		photoPopWindow = new PhotoPopWindow(this, filePath);
		photoPopWindow.setDeletePicListener(this);
		photoPopWindow.setBigPicListener(this);
		if (currentClick == R.id.imageView_add1)
			isShowDeleteLayout(filePath1,0);
		else if (currentClick == R.id.imageView_add2)
			isShowDeleteLayout(filePath2,1);
		else if (currentClick == R.id.imageView_add3)
			isShowDeleteLayout(filePath3,2);
	}
	
	/**
	 * 获取图片存储路径
	 */
	private String getFilePath(boolean isTrue) {
		// With storage mounted the path is <external>/.<package>/.image/<millis>.jpg; otherwise
		// isTrue picks the internal files directory, and false returns null.
		String path = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/."+getPackageName()+"/.image/" + System.currentTimeMillis()+".jpg";
		} else {
			if (isTrue) 
				path = getFilesDir().getAbsolutePath()+"/.image/"+System.currentTimeMillis()+".jpg";
		}
		return path;
	}
	
	/**
	 * 为指定ImageVIew设置图片
	 */
	private void setPic(Bitmap photo,String filePath){
		// Writes the picture and address into the slot named by currentClick and records its view
		// position plus one.
		int index = 0;
	    if(currentClick == R.id.imageView_add1) { //ImageView添加图片
	    	filePath1 = filePath;
	    	imageView_add1.destroyDrawingCache();
	        imageView_add1.setImageBitmap(photo);
	        putBitmap(0, photo);
	        imageView_add1.setTag("photo");
	        index = first_image_layout.indexOfChild(imageView_add1) +1;
	    }
	    else if (currentClick ==  R.id.imageView_add2) {
	    	imageView_add2.destroyDrawingCache();
	        imageView_add2.setImageBitmap(photo);
	        putBitmap(1, photo);
	        imageView_add2.setTag("photo");
	        filePath2 = filePath;
	        index = first_image_layout.indexOfChild(imageView_add2) +1;
		}else if (currentClick ==  R.id.imageView_add3) {
			imageView_add3.destroyDrawingCache();
	        imageView_add3.setImageBitmap(photo);
	        putBitmap(2, photo);
	        imageView_add3.setTag("photo");
	        filePath3 = filePath;
	        index = first_image_layout.indexOfChild(imageView_add3) +1;
		} else {
			Toast.makeText(this, "不能选择两张相同的图片", Toast.LENGTH_LONG).show();
		}
	    // Reveals the next child: a slot at position 0 gives index 1, so child 1 shows; the last
	    // position gives 3 and nothing changes.
	    if (index < 3) {
	        View view = first_image_layout.getChildAt(index);
	        view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 将Bitmap压缩成符合屏幕的大小
	 */
	private void saveBitmap(){
		// The screen width and height bound the decoded size.
		int[] wh = new int[2];
		wh[0] = DisplayUtil.getDisplayWidthPixels(this);
		wh[1] = DisplayUtil.getDisplayHeightPixels(this);
		Bitmap bitmap = null;
		if(filePath != null) {
			bitmap = ImageUtils.createNewBitmapAndCompressByFile(filePath, wh);
		}else {
			bitmap = photoBitmap;
		}
		// The scaled copy is saved under a new path; if saving fails, filePath keeps its previous
		// value for the upload.
		String newFilePath = getFilePath(true);
		if(ImageUtils.saveBitmap(newFilePath, bitmap)){
			filePath = newFilePath;
			LogUtils.e("新的路径===", filePath);
		}
		// The upload runs off the main thread and ends in setPic, which needs currentClick
		// unchanged.
		new UpLoadPicPathAsyn().execute(bitmap,filePath);
	}

	@SuppressLint({ "NewApi", "SdCardPath" }) 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	        // Request code 0 is handled as a camera result.
	        case 0:					// 拍照
	        	try {
	        		Bundle bundle = data.getExtras();
	        		// The "data" extra holds the returned bitmap; without it photoBitmap keeps its
	        		// previous value.
	        		if (bundle != null) 
	        			photoBitmap = (Bitmap) bundle.get("data");
	        		saveBitmap();
	        	} catch (Exception e) {
	        		System.gc();
	        		saveBitmap();
	        	}
	            break;
	        // Request code 1 is handled as a gallery pick: the media DATA column gives the file
	        // path.
	        case 1:					// 相册
	        	Uri originalUri = data.getData();
	        	try {
	        	    String[] proj = { MediaStore.Images.Media.DATA };
	        	    Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
	        	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        	    cursor.moveToFirst();
	        	    filePath = cursor.getString(column_index);
	        	    LogUtils.e("===相册======filePath===="+filePath);
	        	    String originalPath = originalUri.getPath();
	        	    LogUtils.e("===相册======originalPath===="+originalPath);
	        	    // The URI path must differ from all three slots' stored paths; a match only
	        	    // shows the "duplicate" toast.
	        	    if (originalPath != null && !originalPath.equals(originalPath1) &&
	        	            !originalPath.equals(originalPath2) && !originalPath.equals(originalPath3)) {
	        	    	if (currentClick == R.id.imageView_add1) 
							originalPath1 = originalPath;
						else if (currentClick == R.id.imageView_add2)
							originalPath2 = originalPath;
						else if (currentClick == R.id.imageView_add3)
							originalPath3 = originalPath;
	        	    	saveBitmap();
					}else {
						Toast.makeText(this, "照片重复", Toast.LENGTH_SHORT).show();
					}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        		saveBitmap();
	        	}
	            break; 
	        default:
	            break;
	            }
        } else if (resultCode == DELETE_IMG) {		//删除图片
        	deletePic();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only filePath goes into the saved state.
		outState.putString("filePath", filePath);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 删除图片
	 */
	@Override
	public void deletePic() {
		// Resets the slot named by currentClick, then moves its view to the end of the row and
		// hides it.
		ImageView imageViewTemp = null;
		if (currentClick == R.id.imageView_add3) {
			imageView_add3.destroyDrawingCache();
			imageView_add3.setImageResource(R.drawable.note_add_image);
			filePath3 = null;
			putBitmap(2, null);
			imageViewTemp = imageView_add3;
		}else if (currentClick == R.id.imageView_add2) {
			imageView_add2.destroyDrawingCache();
			imageView_add2.setImageResource(R.drawable.note_add_image);
			filePath2 = null;
			putBitmap(1, null);
			imageViewTemp = imageView_add2;
		}else if (currentClick == R.id.imageView_add1) {
			imageView_add1.destroyDrawingCache();
			imageView_add1.setImageResource(R.drawable.note_add_image);
			filePath1 = null;
			putBitmap(0, null);
			imageViewTemp = imageView_add1;
		}
		imageViewTemp.setVisibility(View.INVISIBLE);
		imageViewTemp.setTag("base");
		first_image_layout.removeView(imageViewTemp);
		first_image_layout.addView(imageViewTemp,first_image_layout.getChildCount());
		// The moved view shows again as the add slot only if the view before it holds a photo,
		// e.g. deleting slot 1 while the other two hold photos leaves the empty slot visible at
		// the end.
		int index = first_image_layout.indexOfChild(imageViewTemp);
        ImageView imageViewTemp_last =(ImageView) first_image_layout.getChildAt(index -1);
        if (imageViewTemp_last.getTag() != null && imageViewTemp_last.getTag().toString().equals("photo")) 
        	imageViewTemp.setVisibility(View.VISIBLE);
	}

	
	/*
	 * 计算天数：（当前日期 - （到期日期D - 280天））/ 一天的毫秒数
	 */
	private int reuse_Delay() {
		// Counts days from the start date, taken as the stored date D minus 280 days, up to today.
		String dates = "";
		if(!StringUtil.isEmpty(sharedPreferencesDB.getDate())) {
			String currentDate = sharedPreferencesDB.getDate().toString().trim();
			// A stored date of 8 or 9 characters is kept whole and a longer one is cut to its
			// first 10; a shorter or missing one leaves dates empty, which strToDateLongs reads as 0.
			if(currentDate.length()==9) {
				dates = currentDate.substring(0, 9).toString().trim();
			}else if(currentDate.length()==8) {
				dates = currentDate.substring(0, 8).toString().trim();
			}else if(currentDate.length()>9) {
				dates = currentDate.substring(0, 10).toString().trim();
			}
		}

		Long due_Date_second = DateHelper.strToDateLongs(dates);  //D
		// 280 days × 86,400,000 ms per day = 24,192,000,000 ms.
		Long longTime = Long.parseLong("24192000000");  //280天的毫秒数
		Long one_Day_millis=Long.parseLong("86400000");
		Long longDate = due_Date_second-longTime ; //D-280天
		// Today at day resolution, built as "year:month:day"; month gets +1 because Time months
		// run from 0.
		Long current_Date = DateHelper.strToDateLong(time.year+":"+(time.month+1)+":"+time.monthDay).getTime();
		Long subValue = current_Date-longDate; //当前时间-（D-280天）
		// Integer division truncates. Example: D 200 days ahead of today gives (280 − 200) days =
		// 80.
		Long one_Day_of_Millis=(subValue/one_Day_millis);
		int Reuse_Date = (int) one_Day_of_Millis.longValue();
		return Reuse_Date;
	}
	
	
	
	/*
	 * 根据经纬度获取地址
	 */
	private Location updateToNewLocation(Location location) {
        if (location != null) {
                 // Stored as "longitude,latitude", the reverse of the order sent in the lookup
                 // request.
                 locations = location.getLongitude()+","+location.getLatitude();
                 // Each fix starts a reverse-geocoding request in Chinese for that point.
                 new MyAsyncTaskMyInfo().execute("http://maps.google.cn/maps/api/geocode/json?latlng="+location.getLatitude()+","+location.getLongitude()+"&language=zh-CN&sensor=true");
        }
        return location;
	}
	
	/**
	 * Fetches the geocoding response off the main thread and shows the parsed address.
	 */
	class MyAsyncTaskMyInfo extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			return HttpclientHelper.getAddress(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			LogUtils.e("onPostExecute============>" + result);
			List<String> list = JsonTools.addrassJson(result);
			if (list != null && list.size() > 0) {
				// Only the first parsed address is kept; an empty or null list leaves the last
				// value.
				locationStr = list.get(0);
			}
			// The first finished lookup stops updates, so later fixes start no more requests.
			locationManager.removeUpdates(mLocationListener01);
			location_text.setText(locationStr+"");
		}
	}
	
	// 参数：图片Bitmap和本地文件路径
	class UpLoadPicPathAsyn extends AsyncTask<Object, Void, String> {
		/**
		 * Keeps the bitmap and local path from doInBackground so onPostExecute can place them.
		 */
		String filePath;
		Bitmap photo;
		ImageView imageView;
		UserCenterActivity.ImgPostAsyn imgPostAsyn;

		@Override
		protected String doInBackground(Object... params) {
			photo = (Bitmap) params[0];
			filePath = (String) params[1];
			return HttpClientUtil.uploadFile("http://img.upload.example/upload", filePath,
					AddMyPenActivity.this, null);
		}

		@Override
		protected void onPostExecute(String result) {
			loadingDialog.close();
			// On upload failure the local path is stored instead, so the slot still holds the
			// picture.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT)
						.show();
				imgurl = filePath;
			} else {
				imgurl = result;
			}
			setPic(photo,imgurl);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	String getDateString() {
		// Today as yyyy-MM-dd, used in the daily score flag key.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}

	@Override
	public void bigPic() {
		// Picks the current slot's address and returns early if the slot is empty.
		String bigFilePath = null;
		if (currentClick == R.id.imageView_add3) {
			if (StringUtil.isEmpty(filePath3)) {
				return;
			}
			bigFilePath = filePath3;
		}else if (currentClick == R.id.imageView_add2) {
			
			if (StringUtil.isEmpty(filePath2)) {
				return;
			}
			bigFilePath = filePath2;
		}else if (currentClick == R.id.imageView_add1) {
			if (StringUtil.isEmpty(filePath1)) {
				return;
			}
			bigFilePath = filePath1;
		}
		if (bigImagePopWindow != null) 
			bigImagePopWindow = null;
		
		int[] size = new int[2];
		size[0] = DisplayUtil.getDisplayWidthPixels(this);
		size[1] = DisplayUtil.getDisplayHeightPixels(this);
		LogUtils.e("====bigFilePath====" + bigFilePath);
		// The loading dialog covers the load and closes on failure, cancel or completion.
		ImageLoader.getInstance().loadImage(bigFilePath, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loadingDialog.show();
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadingDialog.close();
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				loadingDialog.close();
				bigImagePopWindow = new BigImagePopWindow(AddMyPenActivity.this, loadedImage);
				bigImagePopWindow.show();
				bigImagePopWindow.setRefreshQuestionListDelegate(new RefreshQuestionListDelegate() {
					@Override
					public void isRefresh(boolean isRefresh) {
						// A true refresh from the enlarge popup deletes the current slot's
						// picture.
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

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("bitmaps",(Serializable)bitmaps);  
        super.onRestoreInstanceState(savedInstanceState);  
	}
	
}
