/*
 * Shows one page per expert in a ViewPager, binding each page's avatar, gender and online icons,
 * name, position, hospital and collection state from the list given to the constructor. Each page
 * gets its own ExpertsOnClickListener, which opens the question screen (or the login screen when
 * logged out) or the expert detail screen, or starts a CollectionExperts task to toggle the
 * collection. That task and the click share two adapter fields: the clicked button and the
 * isCollectioned flag. The click sets both before the task runs, and the task reads them again in
 * onPostExecute.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.answer.ExpertsDetailActivity;
import cn.com.pelronex.windflowers.answer.IWantAnswerActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.view.RoundedImageView;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 描述： 专家界面适配器
 */
public class ExpertsViewPageAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ExpertBeen> expertBeens;
	private DisplayImageOptions options;
	/**
	 * Holds the collection button from the most recent click on any page, so onPostExecute updates
	 * whichever button was clicked last.
	 */
	private ImageButton collection_btn;
	private CollectionExperts collectionExperts;
	/**
	 * True when the clicked button was already selected, which asks the service to remove the
	 * collection; it is passed to the service in the background and checked again when the result
	 * arrives.
	 */
	private boolean isCollectioned = false;

	public ExpertsViewPageAdapter(Context context, List<ExpertBeen> expertBeens) {
		// Only the application context is kept, so every startActivity below has to add
		// FLAG_ACTIVITY_NEW_TASK, as Android requires when starting an activity from a
		// non-Activity context.
		this.context = context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.expertBeens = expertBeens;
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tuz)
				.showImageOnFail(R.drawable.tuz)
				.showImageForEmptyUri(R.drawable.defult_hader)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public int getCount() {
		return expertBeens.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page's key object is the inflated view itself (see the return value of
		// instantiateItem), so identity comparison is enough.
		return view == (View) object;
	}
	

	@Override
	public Object instantiateItem(View container, int position) {
		// Inflated without a parent; it is attached to the pager explicitly further down and
		// detached in destroyItem.
		View view = inflater.inflate(R.layout.experts_viewpage_item, null);
		ViewHolder holder = new ViewHolder();
		holder.experts_icon_img = (RoundedImageView) view
				.findViewById(R.id.experts_icon_img);
		holder.experts_sex_img = (ImageView) view
				.findViewById(R.id.experts_sex_img);
		holder.experts_name_text = (TextView) view
				.findViewById(R.id.experts_name_text);
		holder.experts_name_possion_text = (TextView) view
				.findViewById(R.id.experts_name_possion_text);
		holder.experts_conperny_text = (TextView) view
				.findViewById(R.id.experts_conperny_text);
		holder.is_online_img = (ImageView) view
				.findViewById(R.id.is_online_img);
		holder.collection_btn = (ImageButton) view
				.findViewById(R.id.collection_btn);
		holder.question_btn = (ImageButton) view.findViewById(R.id.question_btn);
		holder.up_layout =(RelativeLayout) view.findViewById(R.id.up_layout);
		ExpertBeen expertBeen = expertBeens.get(position);
		ImageLoader.getInstance().displayImage(expertBeen.getImgUrl(),
				holder.experts_icon_img, options);
		LogUtils.e("expertBeen.getGender()=====>"+expertBeen.getGender());
		// Gender 0 shows the women icon; any other value, including unknown ones, shows the man
		// icon.
		if (expertBeen.getGender() == 0) {
			holder.experts_sex_img.setImageResource(R.drawable.women);
		} else {
			holder.experts_sex_img.setImageResource(R.drawable.man);
		}
		holder.experts_name_text.setText(expertBeen.getAccountName());
		holder.experts_name_possion_text.setText(expertBeen.getPosition());
		holder.experts_conperny_text.setText(expertBeen.getHospital());
		// Online status 0 shows the offline icon; any other value shows the online icon.
		if(expertBeen.getOnlineStatus() == 0){
			holder.is_online_img.setImageResource(R.drawable.no_line);
		}else{
			holder.is_online_img.setImageResource(R.drawable.on_line);
		}
		((ViewPager)container).addView(view,0);
		// Only collect status 1 counts as collected. The button's selected state is what the click
		// handler later reads to choose between collecting and uncollecting.
		if(expertBeen.getCollectStatus() == 1){
			holder.collection_btn.setSelected(true);
		}else{
			holder.collection_btn.setSelected(false);
		}
		// One listener per clickable view, each bound to this page's expert; onClick picks the
		// action from the clicked view's id.
		holder.collection_btn.setOnClickListener(new ExpertsOnClickListener(expertBeen));
		holder.question_btn.setOnClickListener(new ExpertsOnClickListener(expertBeen));
		holder.up_layout.setOnClickListener(new ExpertsOnClickListener(expertBeen));
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		 ((ViewPager)container).removeView((View) object);
	}

	class ViewHolder {
		RoundedImageView experts_icon_img;
		ImageView experts_sex_img;
		TextView experts_name_text;
		TextView experts_name_possion_text;
		TextView experts_conperny_text;
		ImageView is_online_img;
		ImageButton collection_btn;
		ImageButton question_btn;
		RelativeLayout up_layout;
	}
	
class ExpertsOnClickListener implements View.OnClickListener{
	ExpertBeen expertBeen;
		public ExpertsOnClickListener(ExpertBeen expertBeen){
			this.expertBeen =expertBeen;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.question_btn://提问
				// When logged out, the login screen opens with the "souce" extra set to true
				// instead of the question screen.
				if(!SystemApplication.getInstance().isLogin()){
					Toast.makeText(context,"您还未登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context,WindFlowers_Login.class);
					intent.putExtra("souce", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,IWantAnswerActivity.class);
					Bundle bundle =new Bundle();
					bundle.putString("accountId", expertBeen.getAccountId());
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				
				break;
			case R.id.collection_btn:
				//判断收藏状态
				collection_btn = (ImageButton) v;
				// A selected button means the expert is already collected, so this click asks to
				// remove it; otherwise it asks to add it.
				if (v.isSelected()) {
					if(collectionExperts!=null){
						// Any task still running from an earlier click is cancelled before the new
						// one starts, so only the latest request is meant to update the button.
						collectionExperts.cancel(true);
					}
					isCollectioned = true;
					collectionExperts = new CollectionExperts();
					collectionExperts.execute(expertBeen.getAccountId());
				} else {
					if (collectionExperts != null) {
						collectionExperts.cancel(true);
					}
					isCollectioned = false;
					collectionExperts = new CollectionExperts();
					collectionExperts.execute(expertBeen.getAccountId());
				}
				
				break;
			case R.id.up_layout:
				Intent intent = new Intent(context,ExpertsDetailActivity.class);
				Bundle bundle =new Bundle();
				bundle.putString("accountId", expertBeen.getAccountId());
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
/**
 * Runs the collect or uncollect call off the UI thread and shows the outcome on the UI thread.
 */
class CollectionExperts extends AsyncTask<Object, Void, ErrorBeen> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ErrorBeen doInBackground(Object... params) {
		ExpertService expertService = new ExpertServiceImpl(context);
		String accountId = (String) params[0];
		// Reads isCollectioned when the task runs, so it uses the value set by the most recent
		// click.
		return expertService.collectionState(accountId, isCollectioned);
	}

	@Override
	protected void onPostExecute(ErrorBeen result) {
		// A null result shows a failure toast. A result other than 1 shows nothing and leaves the
		// button unchanged.
		if (result == null) {
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
		} else if (result.getResult() == 1) {
			// On success the button is flipped: after an uncollect it is deselected, and after a
			// collect it is selected.
			if(isCollectioned){
				collection_btn.setSelected(false);
				Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				collection_btn.setSelected(true);
			}
		}
	}
}
}
