/*
 * Full-screen photo source menu that launches either the camera or an image picker through the
 * owning activity, with optional delete and big-picture rows. The constructor keeps the activity
 * and a target file path. onShowPre relabels two rows of a shared layout as take-photo and
 * choose-from-album, and show decides from isShowDeleteLayout which optional rows are visible.
 * onItemClick dispatches on the tapped view id. Results come back to the activity's
 * onActivityResult with request code 0 for the camera and 1 for the album.
 */
package cn.com.pelronex.windflowers.pop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BasePopupWindow;
import cn.com.pelronex.windflowers.utils.LogUtils;

import com.example.windflowers.R;

import java.io.File;

public class PhotoPopWindow extends BasePopupWindow {

	private LinearLayout deletepic_ll, share_layout, collection_layout, cancel_layout, more_pop_layout;
	private TextView share_view, collection_textview;

	private BaseActivity mact;
	/**
	 * The file the camera should write the full-size photo to; when it is null, no output location
	 * is passed to the camera.
	 */
	private String filePath;
	/**
	 * False by default, so the delete and cancel rows stay hidden unless setShowDeleteLayout(true)
	 * is called before show.
	 */
	private boolean isShowDeleteLayout = false;
	DeletePicListener deletePicListener;
	BigPicListener bigPicListener;

	public PhotoPopWindow(BaseActivity act, String filePath) {
		super(act, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
		// Replaces the row texts and clears their compound drawables, which drops any icons the
		// shared layout gives these two rows.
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
		// The flag is read only here, so a change made while the popup is open takes effect at the
		// next show.
		if (isShowDeleteLayout) {
			deletepic_ll.setVisibility(View.VISIBLE);
			cancel_layout.setVisibility(View.VISIBLE);
		} else {
			deletepic_ll.setVisibility(View.GONE);
			cancel_layout.setVisibility(View.GONE);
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
			// The camera and album branches start an activity but leave this popup open; the
			// remaining rows all dismiss it.
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			LogUtils.e("ACTION_IMAGE_CAPTURE==============>" + filePath);
			if (filePath != null) {
				File outFile = new File(filePath);
				// Creates the missing parent folder so the camera app has a directory to write the
				// file into.
				if (!outFile.getParentFile().exists()) {
					LogUtils.e("mkdirs==============>" + filePath);
					outFile.getParentFile().mkdirs();
				}

				// EXTRA_OUTPUT tells the camera app to save the full image at this file instead of
				// returning only a small thumbnail.
				Uri imageUri = Uri.fromFile(outFile);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			}
			mact.startActivityForResult(openCameraIntent, 0);
			LogUtils.e("startActivityForResult==============>" + filePath);
			break;
		case R.id.collection_layout:
			LogUtils.e("collection_layout==============>" + filePath);
			// ACTION_PICK over external image media, with the type narrowed to any image format.
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			openAlbumIntent.setType("image/*");
			mact.startActivityForResult(openAlbumIntent, 1);
			break;
		case R.id.deletepic_ll:
			if(deletePicListener!=null){
			deletePicListener.deletePic();
			}
			pop.dismiss();
			break;
		case R.id.cancel_layout:
			// The cancel row notifies the BigPicListener, if one is set, and then dismisses.
			if(bigPicListener!=null){
			bigPicListener.bigPic();
			}
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	public DeletePicListener getDeletePicListener() {
		return deletePicListener;
	}

	/**
	 * Optional: with no listener set, the delete row still dismisses the popup.
	 */
	public void setDeletePicListener(DeletePicListener deletePicListener) {
		this.deletePicListener = deletePicListener;
	}
	public interface DeletePicListener{
		public void deletePic();
	}
	public interface BigPicListener{
		public void bigPic();
	}
	public DeletePicListener getBigPicListener() {
		return deletePicListener;
	}
	
	public void setBigPicListener(BigPicListener bigPicListener) {
		this.bigPicListener = bigPicListener;
	}
}
