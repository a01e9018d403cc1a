/*
 * Shows the signed-in user's profile from the shared SystemApplication.userBeen and sends taps to
 * screens that edit the nickname, password, city or due date, or to the assist screen. Changing
 * the avatar starts in a photo pop-up; its camera or gallery result comes back in
 * onActivityResult, which hands it to saveBitmap to copy into a timestamped .jpg. saveBitmap then
 * starts UpLoadPicPathAsyn, which keeps the returned URL in imgurl and chains ImgPostAsyn to link
 * that URL to the account. The fields filePath, photoBitmap and imgurl carry state from one step
 * to the next.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.pop.PhotoPopWindow;
import cn.com.pelronex.windflowers.register.DueDate_Set;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.DisplayUtil;
import cn.com.pelronex.windflowers.utils.ImageUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener
{
	private ImageButton back_btn;
	private TextView textView, nick_name_text, login_account, email_text, phone_num, country_text, due_date;
	private RelativeLayout rela_nick, rela_password,relativeLayout8,relativeLayout9;
	private ImageView user_icon;
	private DisplayImageOptions options;
	//头像
	private Bitmap photoBitmap, newBitmap;
	//头像路径
	private String filePath;
	//网络图片路径
	private String imgurl;
	//咨询
	private ImageButton diagnostic_information;

	@Override
	public int getResLayoutId()
	{
		return R.layout.my_personal_data;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void findViews()
	{
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText(R.string.oneelf_center);
		rela_nick = (RelativeLayout) findViewById(R.id.relativeLayout3);
		rela_password = (RelativeLayout) findViewById(R.id.relativeLayout5);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		nick_name_text = (TextView) findViewById(R.id.nick_name_text);
		login_account = (TextView) findViewById(R.id.login_account);
		email_text = (TextView) findViewById(R.id.email_text);
		phone_num = (TextView) findViewById(R.id.phone_num);
		country_text = (TextView) findViewById(R.id.country_text);
		due_date = (TextView) findViewById(R.id.due_date);
		diagnostic_information = (ImageButton) findViewById(R.id.diagnostic_information);
		relativeLayout8 = (RelativeLayout) findViewById(R.id.relativeLayout8);
		relativeLayout9 = (RelativeLayout) findViewById(R.id.relativeLayout9);
		// While loading or on failure the view shows tuz, and defult_hader when the URL is empty.
		// Results are cached in memory and on disk, and RGB_565 stores two bytes per pixel instead
		// of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tuz).showImageOnFail(R.drawable.tuz).//
				showImageForEmptyUri(R.drawable.defult_hader).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)//
				.build();
	}

	@Override
	protected void setListener()
	{
		back_btn.setOnClickListener(this);
		diagnostic_information.setOnClickListener(this);
		user_icon.setOnClickListener(this);
		rela_nick.setOnClickListener(this);
		relativeLayout8.setOnClickListener(this);
		relativeLayout9.setOnClickListener(this);
		rela_password.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{

	}

	@Override
	protected void onResume()
	{
		// This runs on every return to the screen, so edits made in the child activities show up
		// here. It needs SystemApplication.userBeen to be set before the activity resumes.
		UserBeen userBeen = SystemApplication.userBeen;
		ImageLoader.getInstance().displayImage(userBeen.getImg_url(), user_icon, options);
		if (!StringUtil.isEmpty(userBeen.getNick()))
		{
			nick_name_text.setText(userBeen.getNick());
		}
		if (!StringUtil.isEmpty(userBeen.getEmail()))
		{
			if (!StringUtil.isEmpty(userBeen.getAccount_id())) {
				login_account.setText(userBeen.getEmail());
			}
			email_text.setText(userBeen.getEmail());
		}
		// The phone block runs after the email block, so a user with an email, a phone and an
		// account id sees the phone number in login_account.
		if (!StringUtil.isEmpty(userBeen.getTelephone()))
		{
			if (!StringUtil.isEmpty(userBeen.getAccount_id())) {
				login_account.setText(userBeen.getTelephone());
			}
			phone_num.setText(userBeen.getTelephone());
		}
		// Both parts must be non-empty; for example province P and city C display as "P、C".
		if (!StringUtil.isEmpty(userBeen.getProvince())&&!StringUtil.isEmpty(userBeen.getCity())){
			country_text.setText(userBeen.getProvince()+"、"+userBeen.getCity());
		}
		// The due date shows only for role 2. Text from the first "T" onward is dropped, so
		// "YYYY-MM-DDThh:mm:ss" displays as "YYYY-MM-DD".
		if (!StringUtil.isEmpty(userBeen.getPre_period())&&userBeen.getRole()==2){
			String date = userBeen.getPre_period();
			if (date.contains("T")){
				String dates = date.substring(0,date.indexOf("T"));
				due_date.setText(dates);
			}else{
				due_date.setText(date);
			}
		}
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_btn:
				finish();
				break;
			case R.id.relativeLayout3:
				Intent intent = new Intent(this,NickActivity.class);
				startActivity(intent);
				break;
			case R.id.user_icon:
				// This path is null when external storage is not mounted. It is kept in filePath
				// so saveBitmap can later crop from that file or fall back to the camera
				// thumbnail.
				filePath = getFilePath(false);
				PhotoPopWindow popWindow = new PhotoPopWindow(this, filePath);
				popWindow.show();
				break;
			case R.id.relativeLayout5:
				Intent intent1 = new Intent(this,PasswordActivity.class);
				startActivity(intent1);
				break;
			case R.id.relativeLayout8:
				Intent intent2 = new Intent(this,CitySelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("city",null);
				intent2.putExtras(bundle);
				// Request code 2 has no case in onActivityResult's switch, so a RESULT_OK reply
				// still reaches the image-loading lines after the switch.
				startActivityForResult(intent2,2);
				break;

			case R.id.relativeLayout9:
				if(SystemApplication.userBeen.getRole() == 2){
					// The flag is set only for role 2, before DueDate_Set opens.
					SystemApplication.pregnant = true;
					Intent intent7 = new Intent(this,DueDate_Set.class);
					startActivity(intent7);
				}else{
					Toast.makeText(this,"您当前的角色不是准妈妈",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.diagnostic_information:
				Intent intent3 = new Intent(this,AssistActivity.class);
				startActivity(intent3);
				break;
		}
	}

	/***
	 * 设置路径
	 */

	private String getFilePath(boolean isTrue)
	{
		// File names use the current millisecond time, so each call gives a new path. The
		// internal-storage fallback applies only when isTrue, so with false and no mounted storage
		// the result is null.
		String path = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
		{
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + getPackageName() + "/.image/" + System.currentTimeMillis() + ".jpg";
		} else if (isTrue)
		{
			path = getFilesDir().getAbsolutePath() + "/.image/" + System.currentTimeMillis() + ".jpg";
		}
		return path;
	}

	/****
	 * 设置图片
	 */

	private void setPic(Bitmap photo, String filePath)
	{
		this.newBitmap = photo;
		user_icon.setImageBitmap(newBitmap);
	}

	/**
	 * 保存图片到本地
	 */

	private void saveBitmap()
	{
		Bitmap bitmap = null;
		// 屏幕宽高
		int[] wh = new int[2];
		wh[0] = DisplayUtil.getDisplayWidthPixels(this);
		// If filePath is set but the file does not exist, bitmap stays null. If filePath is null,
		// the camera thumbnail in photoBitmap is used.
		if (filePath != null)
		{
			if (new File(filePath).exists())
			{
				// The image is cut to a 1:1 ratio, scaled against the screen width.
				bitmap = ImageUtils.cutBitmapByRatio(filePath, 1f, wh[0]);
			}
		} else
		{
			bitmap = photoBitmap;
		}
		String newFilePath = getFilePath(true);
		// Only a successful save moves filePath to the new copy; otherwise the upload uses the
		// earlier path.
		if (ImageUtils.saveBitmap(newFilePath, bitmap))
		{
			filePath = newFilePath;
		}
		new UpLoadPicPathAsyn().execute(bitmap, filePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 0 is the camera and 1 is the gallery, both launched from the pop-up.
		super.onActivityResult(requestCode, resultCode, data);
		//人物图片
		if (resultCode == RESULT_OK)
		{
			Bitmap photo;
			switch (requestCode)
			{
				//拍照
				case 0:
					try
					{
						Bundle bundle = data.getExtras();
						if (bundle != null)
						{
							// The "data" extra holds the camera thumbnail; with no extras,
							// photoBitmap keeps its earlier value.
							photoBitmap = (Bitmap) bundle.get("data");
						}
						saveBitmap();
					} catch (Exception e)
					{
						// On any exception, memory is freed and saveBitmap is tried once more.
						System.gc();
						saveBitmap();
					}

					break;

				//打开图片
				case 1:
					Uri originalUri = data.getData(); // 获得图片的uri

					try
					{
						String[] proj =
								{ MediaStore.Images.Media.DATA };
						// This resolves the content URI to a file path through the DATA column of
						// the media store.
						Cursor cursor = managedQuery(originalUri, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						filePath = cursor.getString(column_index);
						saveBitmap();
					} catch (Exception e)
					{
						e.printStackTrace();
						saveBitmap();
					}

					break;
			}
			// The icon shows the local file at once, before the upload and account update finish.
			photo = ImageUtils.loadImage(filePath);
			setPic(photo, filePath);
		} else if (resultCode == 2)
		{
			Toast.makeText(getApplicationContext(), "选完返回", Toast.LENGTH_LONG).show();
		}
	}

	/******
	 * 上传图片路径
	 *
	 */

	class UpLoadPicPathAsyn extends AsyncTask<Object, Void, String>
	{
		Bitmap photo;
		String filePath;
		ImageView imageView;
		ImgPostAsyn imgPostAsyn;

		@Override
		protected String doInBackground(Object... params) {
			photo = (Bitmap) params[0];
			filePath = (String) params[1];
			// A null response means the upload failed; any other string is taken as the image URL.
			return HttpClientUtil.uploadFile("http://images.example/upload", filePath, UserCenterActivity.this, null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null)
			{
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
			} else
			{
				// imgurl is set on the main thread here, before ImgPostAsyn reads it on its
				// background thread.
				imgurl = result;
				if (imgPostAsyn != null)
				{
					imgPostAsyn.cancel(true);
				}
				imgPostAsyn = new ImgPostAsyn();
				imgPostAsyn.execute();
			}
			super.onPostExecute(result);
		}

	}

	/****
	 * 上传图片路径
	 *
	 */

	class ImgPostAsyn extends AsyncTask<String, Void, ErrorBeen>
	{
		@Override
		protected ErrorBeen doInBackground(String... params) {
			Myfengxz renickMyfengxz = new MyfengxzImpl(UserCenterActivity.this);
			// No parameters are passed in; the account id and URL come from shared state.
			return renickMyfengxz.imgpost(SystemApplication.userBeen.getAccount_id(), imgurl);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			super.onPostExecute(result);
			if (result == null)
			{
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				return;
			}
			int res = result.getResult();
			// Only result 1 updates the in-memory user, the stored copy and the icon. Other values
			// change nothing and show no message.
			if (res == 1)
			{
				SystemApplication.userBeen.setImg_url(imgurl);
				SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(UserCenterActivity.this);
				sharedPreferencesDB.updateUser(SystemApplication.userBeen);
				// filePath here is the activity's field, because this task declares none of its
				// own.
				Bitmap bmp = ImageUtils.loadImage(filePath);
				setPic(bmp, filePath);
			}

		}
	}

}
