/*
 * Pages a ViewPager through a list of Sport banners, one image page per item, loaded from the
 * item's image address. Each page is inflated and added in instantiateItem and removed in
 * destroyItem, and the page view itself is the key object. Tapping a banner opens the login screen
 * when the user is not logged in, otherwise the draw screen with the banner's link.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.bean.Sport;
import cn.com.pelronex.windflowers.recod.Lucky_Draw;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.system.SystemApplication;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReadViewPageAdapter extends PagerAdapter{
	private Context context;		
	private LayoutInflater inflater;
	/**
	 * Caller's list kept by reference; getCount follows its size.
	 */
	private List<Sport> expertBeens;		//导航条的放置
	private DisplayImageOptions options;
	private String urlString;
	
	public ReadViewPageAdapter(Context context,List<Sport> expertBeens)
	{
		// The application context is kept, so activities started from it need
		// FLAG_ACTIVITY_NEW_TASK, which the click handler adds.
		this.context=context.getApplicationContext();
		inflater=LayoutInflater.from(context);
		this.expertBeens=expertBeens;
		//对image 显示的设置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.answer_bar)			// 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.answer_bar)	// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)		// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)		// 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
		.build();				// 构建完成
	}
	
	@Override
	public int getCount()
	{
		return expertBeens.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by their own view, so a page matches only the object instantiateItem
		// returned for it.
		return arg0 == (View)arg1;
	}
	
	/**
	 * @param container(FxzViewPage),position(item 位置)
	 */
	public Object instantiateItem(View container, final int position) {
		View view = inflater.inflate(R.layout.heads_item, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_title = (ImageView)view.findViewById(R.id.iv);
		Sport expertBeen=expertBeens.get(position);
		urlString = position+"";
		ImageLoader.getInstance().displayImage(expertBeen.getImg(), holder.iv_title, options);
		holder.iv_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { // 动画图片其单独设置监听器
				Intent intent=null;
				// Login is checked at tap time, not when the page is built. Without login a toast
				// shows and the login screen gets souce set to true; with login the banner's
				// trimmed link is passed as link.
				if (!SystemApplication.getInstance().isLogin()){
					Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(context,WindFlowers_Login.class);
					intent.putExtra("souce",true);
				}else{
					intent=new Intent(context,Lucky_Draw.class);
					intent.putExtra("link",expertBeens.get(position).getLink().toString().trim());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		((ViewPager)container).addView(view, 0);
		
		// This view is the key matched in isViewFromObject and removed again in destroyItem.
		return view;
	}

	/**
	 * Removes the page view that instantiateItem added and returned.
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);

	}

	/**
	 * A new holder is made for each page, since pages are inflated fresh and not recycled.
	 */
	class ViewHolder {
		ImageView iv_title;
	}
}
