/*
 * Shows SystemApplication.bitmap in a full-size view with three buttons. Exit and enter only
 * finish. Delete sets result code 3 before finishing, so a caller that started this screen for a
 * result receives 3. getInstance builds a plain object with new, separate from any instance the
 * framework starts, and its delegate is only stored and returned.
 */
package cn.com.pelronex.windflowers.answer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.delegate.RefreshQuestionListDelegate;
import cn.com.pelronex.windflowers.system.SystemApplication;

import com.example.windflowers.R;

public class BigImageActivity extends BaseActivity implements View.OnClickListener {

	private Button photo_bt_exit, photo_bt_del, photo_bt_enter;
	private RefreshQuestionListDelegate refreshQuestionListDelegate;
	private ImageView big_img;
	/**
	 * Set only by getInstance; the constructor does not store instances the framework creates.
	 */
	private static BigImageActivity activity;

	public BigImageActivity() {

	}

	public static BigImageActivity getInstance() {
		if (activity == null) {
			activity = new BigImageActivity();
		}
		return activity;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void findViews() {
		photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
		photo_bt_enter = (Button) findViewById(R.id.photo_bt_enter);
		big_img= (ImageView) findViewById(R.id.big_img);
		// The bitmap must already be stored in SystemApplication before launch; a null bitmap
		// leaves the view empty.
		big_img.setImageBitmap(SystemApplication.bitmap);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		photo_bt_exit.setOnClickListener(this);
		photo_bt_del.setOnClickListener(this);
		photo_bt_enter.setOnClickListener(this);
	}

	@Override
	public int getResLayoutId() {

		return R.layout.activity_big_img;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_exit:
			finish();
			break;

		case R.id.photo_bt_del:
			// Result code 3 is the only result this screen sets; exit and enter leave the default.
			BigImageActivity.this.setResult(3);
			finish();
			break;
		case R.id.photo_bt_enter:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The delegate is only stored here and returned by the getter; nothing in this class calls it.
	 */
	public void setRefreshQuestionListDelegate(
			RefreshQuestionListDelegate refreshQuestionListDelegate) {
		this.refreshQuestionListDelegate = refreshQuestionListDelegate;
	}

	public RefreshQuestionListDelegate getRefreshQuestionListDelegate() {
		return refreshQuestionListDelegate;
	}	
	

}
