/*
 * Shows one bitmap full-screen in a popup and reports a delete tap to a
 * RefreshQuestionListDelegate. findViews binds the image view, the delete button and the outer
 * layout, and setListener registers this window for clicks on the button and the layout. onShowPre
 * puts the stored bitmap into the image view. onItemClick dismisses on either tap and signals the
 * delegate only for the delete button.
 */
package cn.com.pelronex.windflowers.pop;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BasePopupWindow;
import cn.com.pelronex.windflowers.delegate.RefreshQuestionListDelegate;

import com.example.windflowers.R;

public class BigImagePopWindow extends BasePopupWindow implements View.OnClickListener{

	private ImageView big_imageview;
	private Bitmap mbitmap;
	private RelativeLayout big_img_pop;
	private RefreshQuestionListDelegate refreshQuestionListDelegate;
    private ImageButton del_img;
	/**
	 * The popup fills its parent in both directions, and the bitmap is only stored here; it is
	 * applied later in onShowPre.
	 */
	public BigImagePopWindow(BaseActivity act,Bitmap bitmap ) {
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
		// Uses fields assigned in findViews, so findViews must have run before this.
		del_img.setOnClickListener(this);
		big_img_pop.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		big_imageview = (ImageView) findViewById(R.id.big_imageview);
		del_img = (ImageButton) findViewById(R.id.del_img);
		big_img_pop = (RelativeLayout) findViewById(R.id.big_img_pop);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.pop_view_big_img;
	}

	@Override
	protected void initViewDrawableSelectCache() {

	}

	@Override
	protected void onItemClick(View view, PopupWindow pop) {
		switch (view.getId()) {
		case R.id.big_img_pop:
			pop.dismiss();
			break;

		case R.id.del_img:
			// Passes true to the delegate before closing, so setRefreshQuestionListDelegate must
			// have been called before the delete button can be tapped.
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
