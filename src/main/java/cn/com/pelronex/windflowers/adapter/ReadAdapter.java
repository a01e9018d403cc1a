/*
 * Shows a list of Goods rows, each with title, description and a network image loaded through
 * Universal Image Loader. The row list starts empty and is replaced with setData, appended to with
 * addData or emptied with clear; none of these calls notifyDataSetChanged. getView reuses row
 * views through a ViewHolders tag and, when an item has an image address, fades the image in the
 * first time its URL finishes loading.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.read.Goods;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReadAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private Resources resources;

	/**
	 * Starts as an empty ArrayList; after setData it is the caller's own list, which clear and
	 * addData then change in place.
	 */
	private List<Goods> list=null;

	
	/**
	 * ImageLoadingListener 图片加载监听器
	 * 首次显示图片时执行淡入动画
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(); 

	private DisplayImageOptions options;	//DisplayImageOption是用于设置网络图片显示的类

	public ReadAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		resources = context.getResources();
		this.list = new ArrayList<Goods>();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tuz)			// 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.tuz)	// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)		// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)		// 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
		.build();				// 构建完成
	}

	/**
	 * @param list  替换当前的列表数据
	 */
	public void setData(List<Goods> list)
	{
		// Keeps the given reference without copying it; getCount reads its size directly.
		this.list = list;
	}

	/**
	 * @param list  追加到当前列表的数据
	 */
	public void addData(List<Goods> list)
	{

		// A null list is ignored; new items go after the existing ones.
		if (list != null) {
			this.list.addAll(list);
		}
	}


	public void clear() {
		if (this.list != null) {
			this.list.clear();
		}
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	/**
	 *输出数据信息
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolders holder = null;
		String img;
		if (convertView == null) { 
			holder = new ViewHolders();
			// Inflating with the parent but not attaching keeps the layout params declared in
			// read_item.
			convertView = inflater.inflate(R.layout.read_item,parent, false);
			holder.mImage = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.mText = (TextView) convertView.findViewById(R.id.textView1);
			holder.mDes = (TextView) convertView.findViewById(R.id.textView2);


			holder.item = (TextView) convertView.findViewById(R.id.layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolders) convertView.getTag(); 
		}

		// Concatenating with an empty string turns the text into its string form, so null shows as
		// null.
		holder.mText.setText(list.get(position).getText() + "");
		holder.mDes.setText(list.get(position).getDes()); 

		img= list.get(position).getImg();
		// getImg must not be null, because isEmpty is called on it. An empty address skips
		// loading and shows the placeholder instead.
		if (!(img.isEmpty())){//图片地址不为空时才加载
		ImageLoader.getInstance().displayImage(list.get(position).getImg(),holder.mImage ,options,animateFirstListener );
		} else {
			// Cancelling keeps an earlier load for this recycled row from replacing the
			// placeholder afterwards.
			ImageLoader.getInstance().cancelDisplayTask(holder.mImage);
			holder.mImage.setImageResource(R.drawable.tuz);
		}
		return convertView;
	}

	/**
	 * Static and shared by all adapters: the URL list lives for the process and grows by one entry
	 * per distinct URL shown.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{

		public static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>()); //同步 LinkedList

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			// Only successful loads count; a URL fades in over 500 ms on its first completion and
			// is shown directly later, so scrolling back to an image already shown skips the
			// animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				/**
				 * 第一个参数传递过来的图片连接地址
				 * 判断当前图片是否显示
				 */
				boolean firstDisplay = !displayedImages.contains(imageUri);
				/**
				 * 第一次显示时，就执行动画
				 */
				if (firstDisplay) {
					// 设置动画图片,FadeInBitmapDisplayer是为了实现淡入效果
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);//记录显示的图片
				}
			}
		}
	}
}
