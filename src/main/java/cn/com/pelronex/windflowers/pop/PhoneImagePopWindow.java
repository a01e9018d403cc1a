/*
 * Shows one bitmap full-screen in a popup with a back button and a save button. findViews binds
 * the image view and both buttons, and setListener registers this window for their clicks.
 * onShowPre puts the stored bitmap into the image view. onItemClick dismisses on either button
 * and, for save only, first passes true to the RefreshQuestionListDelegate.
 */
package cn.com.pelronex.windflowers.pop;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BasePopupWindow;
import cn.com.pelronex.windflowers.delegate.RefreshQuestionListDelegate;

import com.example.windflowers.R;

public class PhoneImagePopWindow extends BasePopupWindow implements View.OnClickListener{

	private ImageView big_imageview;
	private Bitmap mbitmap;
	private RelativeLayout big_img_pop;
	private RefreshQuestionListDelegate refreshQuestionListDelegate;
    private ImageButton back_btn;
    private Button save;
	/**
	 * The popup is full-screen in both directions, and the bitmap is only stored here until
	 * onShowPre applies it.
	 */
	public PhoneImagePopWindow(BaseActivity act,Bitmap bitmap ) {
		super(act, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.mbitmap = bitmap;
		
	}


	@Override
	protected void onShowPre() {
		 // The view is cleared first so that a null bitmap leaves it blank instead of keeping an
		 // earlier image.
		 big_imageview.setImageBitmap(null);
		 if(mbitmap!=null){
			 big_imageview.setImageBitmap(mbitmap);
		 }
			super.onShowPre();
	}
	
	
	
	@Override
	protected void setListener() {
		// Relies on findViews having bound both buttons first.
		back_btn.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		big_imageview = (ImageView) findViewById(R.id.big_imageview);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		save = (Button) findViewById(R.id.save);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.pop_phone_image_save;
	}

	@Override
	protected void initViewDrawableSelectCache() {

	}

	@Override
	protected void onItemClick(View view, PopupWindow pop) {
		switch (view.getId()) {
		case R.id.back_btn:
			pop.dismiss();
			break;

		case R.id.save:
			// The save tap reports true and then closes, so setRefreshQuestionListDelegate must
			// have been called before this button is used.
			refreshQuestionListDelegate.isRefresh(true);
			pop.dismiss();
			break;
			default:
			break;
		}
	}


	public void setRefreshQuestionListDelegate(RefreshQuestionListDelegate refreshQuestionListDelegate) {
		this.refreshQuestionListDelegate = refreshQuestionListDelegate;
	}
}
