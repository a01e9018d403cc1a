/*
 * Full-screen photo source menu that hides the soft keyboard when it is created, then launches the
 * camera or a content picker through the owning activity. The constructor keeps the activity and a
 * target file path. onShowPre relabels two rows of a shared layout as take-photo and
 * choose-from-album, and show toggles the delete row from isShowDeleteLayout. onItemClick
 * dispatches on the tapped view id. The activity receives results with request code 0 for the
 * camera and 1 for the picker.
 */
package cn.com.pelronex.windflowers.pop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BasePopupWindow;
import cn.com.pelronex.windflowers.utils.LogUtils;

import com.example.windflowers.R;

import java.io.File;

public class Photo_camera extends BasePopupWindow {

	private LinearLayout deletepic_ll, share_layout, collection_layout, cancel_layout, more_pop_layout;
	private TextView share_view, collection_textview;

	private BaseActivity mact;
	private String filePath;
	/**
	 * False by default, so the delete row stays hidden unless setShowDeleteLayout(true) is called
	 * before show.
	 */
	private boolean isShowDeleteLayout = false;

	DeletePicListener deletePicListener;

	public Photo_camera(BaseActivity act, String filePath) {
		super(act, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Hide the soft keyboard before the popup appears
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// The window token comes from the focused view, so when nothing has focus the keyboard is
		// left as it is.
		View focus = act.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),  
					InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		
		
		
		this.mact = act;
		this.filePath = filePath;
	}

	@Override
	protected void setListener() {
		share_layout.setOnClickListener(this);
		collection_layout.setOnClickListener(this);
		cancel_layout.setOnClickListener(this);
		more_pop_layout.setOnClickListener(this);
		deletepic_ll.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		deletepic_ll = (LinearLayout) findViewById(R.id.deletepic_ll);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		collection_layout = (LinearLayout) findViewById(R.id.collection_layout);
		cancel_layout = (LinearLayout) findViewById(R.id.cancel_layout);
		share_view = (TextView) findViewById(R.id.share_view);
		collection_textview = (TextView) findViewById(R.id.collection_textview);
		more_pop_layout = (LinearLayout) findViewById(R.id.more_pop_layout);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.parents_detail_more_pop;
	}

	@Override
	protected void initViewDrawableSelectCache() {

	}

	@Override
	protected void onShowPre() {
		// Replaces the labels and clears the compound drawables so that both rows show text only.
		share_view.setText("拍照");
		share_view.setCompoundDrawables(null, null, null, null);
		collection_textview.setText("从相册中选择");
		collection_textview.setCompoundDrawables(null, null, null, null);
		super.onShowPre();
	}

	public boolean isShowDeleteLayout() {
		return isShowDeleteLayout;
	}

	public void setShowDeleteLayout(boolean isShowDeleteLayout) {
		this.isShowDeleteLayout = isShowDeleteLayout;
	}

	@Override
	public void show() {
		// Only the delete row is toggled; the cancel row keeps the visibility the layout gives it.
		if (isShowDeleteLayout) {
			deletepic_ll.setVisibility(View.VISIBLE);
		} else {
			deletepic_ll.setVisibility(View.GONE);
		}
		super.show();
	}

	@Override
	protected void onItemClick(View view, PopupWindow pop) {

		switch (view.getId()) {
		case R.id.more_pop_layout:
			pop.dismiss();
			break;
		case R.id.share_layout:
			// The camera and picker branches start the activity but leave this popup open.
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			LogUtils.e("ACTION_IMAGE_CAPTURE==============>" + filePath);
			if (filePath != null) {
				File outFile = new File(filePath);
				// Creates the missing parent folder so the camera app can write the file there.
				if (!outFile.getParentFile().exists()) {
					LogUtils.e("mkdirs==============>" + filePath);
					outFile.getParentFile().mkdirs();
				}

				Uri imageUri = Uri.fromFile(outFile);
				// With a path set, the camera saves the full image to this file; with a null path
				// no output location is requested.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			}
			mact.startActivityForResult(openCameraIntent, 0);
			LogUtils.e("startActivityForResult==============>" + filePath);
			break;
		case R.id.collection_layout:
			LogUtils.e("collection_layout==============>" + filePath);
			// ACTION_GET_CONTENT with an image MIME type lets any content provider that offers
			// images answer.
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setType("image/*");
			mact.startActivityForResult(openAlbumIntent, 1);
			break;
		case R.id.deletepic_ll:
			if(deletePicListener!=null){
			deletePicListener.deletePic();
			}
			pop.dismiss();
			break;
		// Cancel only dismisses and notifies no listener.
		case R.id.cancel_layout:
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	public DeletePicListener getDeletePicListener() {
		return deletePicListener;
	}

	public void setDeletePicListener(DeletePicListener deletePicListener) {
		this.deletePicListener = deletePicListener;
	}
	public interface DeletePicListener{
		public void deletePic();
	}
}
