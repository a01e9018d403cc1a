/*
 * Lists expert profiles in a ListView. Each row shows an avatar fetched through the Universal
 * Image Loader, along with name, position, hospital and department text. It also has a fixed price
 * label, a row of star views for the recommendation grade and an online indicator. Data
 * accumulates through addListData and is emptied by clearData, each notifying the view, and rows
 * are recycled through a holder kept in the view tag. Avatars fade in through a listener whose
 * record of shown URIs is static, so every instance shares it.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.view.RoundedImageView;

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

public class ExpertsListViewAdapter extends BaseAdapter {

	private Context context;
	private List<ExpertBeen> expertBeens;
	private LayoutInflater inflater;
	/**
	 * The tuz drawable shows while loading, and failures and empty URIs fall back to the default
	 * expert icon; ARGB_8888 keeps full colour and alpha at four bytes per pixel.
	 */
	private DisplayImageOptions options;// 异步加载
	/**
	 * One listener instance serves all rows of this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public ExpertsListViewAdapter(Context context){
		this.context = context;
		expertBeens = new ArrayList<ExpertBeen>();
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.tuz).//加载过程中显示的图片
				showImageOnFail(R.drawable.experts_default_icon).
				showImageForEmptyUri(R.drawable.experts_default_icon).
				cacheInMemory(true).
				cacheOnDisk(true).
				bitmapConfig(Bitmap.Config.ARGB_8888).//设置bitmap的图像化，设置IMAGE每个像素的格式
				build();	
	}
	
	@Override
	public int getCount() {
		return expertBeens!=null?expertBeens.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null on an empty list instead of reading at the given position.
		return expertBeens!=null&&expertBeens.size()!=0?expertBeens.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_experts_list, null);
			vh.experts_icon_img = (RoundedImageView)convertView.findViewById(R.id.experts_icon_img);
			vh.experts_name_text = (TextView)convertView.findViewById(R.id.experts_name_text);
			vh.experts_name_possion_text = (TextView)convertView.findViewById(R.id.experts_name_possion_text);
			vh.experts_conperny_text = (TextView)convertView.findViewById(R.id.experts_conperny_text);
			vh.experts_department_text = (TextView)convertView.findViewById(R.id.experts_department_text);
			vh.payfor_text = (TextView)convertView.findViewById(R.id.payfor_text);
			vh.is_online_img = (ImageView)convertView.findViewById(R.id.is_online_img);
			vh.star_layout = (LinearLayout)convertView.findViewById(R.id.star_layout);
			vh.img1 = (ImageView)convertView.findViewById(R.id.img1);
			vh.img2 = (ImageView)convertView.findViewById(R.id.img2);
			vh.img3 = (ImageView)convertView.findViewById(R.id.img3);
			vh.img4 = (ImageView)convertView.findViewById(R.id.img4);
			vh.img5 = (ImageView)convertView.findViewById(R.id.img5);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		ExpertBeen expertBeen = expertBeens.get(position);
		
		// Passing the listener makes an avatar fade in only the first time its URI finishes
		// loading.
		ImageLoader.getInstance().displayImage(expertBeen.getImgUrl(), vh.experts_icon_img, options, animateFirstListener);
		
		vh.payfor_text.setText("限时免费");		
		vh.experts_name_text.setText(expertBeen.getAccountName());
		vh.experts_name_possion_text.setText(expertBeen.getPosition());
		vh.experts_conperny_text.setText(expertBeen.getHospital());
		vh.experts_department_text.setText(expertBeen.getDepartmentName());
		
		// Every star is hidden first so a recycled row does not keep the stars of its previous
		// expert; then the first grade children are shown, e.g. grade 3 shows children 0, 1 and 2.
		for(int i = 0; i < vh.star_layout.getChildCount(); i++){
			vh.star_layout.getChildAt(i).setVisibility(View.GONE);
		}
		if(expertBeen.getRecommendGrade() > 0){
			for(int i = 0; i< expertBeen.getRecommendGrade(); i++){
				vh.star_layout.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
		// Status 0 clears the selected state of the online icon; any other value sets it.
		if(expertBeen.getOnlineStatus() == 0){
			vh.is_online_img.setSelected(false);
		}else{
			vh.is_online_img.setSelected(true);
		}
		return convertView;
	}
	
	/*添加数据列表*/
	public void addListData( List<ExpertBeen> goodsList_) {
		// Null or empty lists are ignored and cause no redraw.
		if (goodsList_ != null && !goodsList_.isEmpty()) {
			expertBeens.addAll(goodsList_);
			notifyDataSetChanged();
		}
	}
	
	//清空数据
	public void clearData(){
		expertBeens.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * @ClassName: AnimateFirstDisplayListener
	 * @Description: 首次加载图片监听器
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so a URI shown by any instance stays recorded for the life of the process and is
		 * never faded in again.
		 */
		public static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A load that yields no bitmap is neither animated nor recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);// 是否第一次显示
				if (firstDisplay) {
					// Fades the view in over 500 ms, then records the URI so later completions,
					// such as cache hits while scrolling, show without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);// 图片淡入效果
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Built once per inflated row and stored in its tag so getView does not repeat the
	 * findViewById calls.
	 */
	class ViewHolder {
		RoundedImageView experts_icon_img;
		TextView experts_name_text;
		TextView experts_name_possion_text;
		TextView experts_conperny_text;
		TextView experts_department_text;
		TextView payfor_text;
		ImageView is_online_img;
		
		LinearLayout star_layout;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
	}
}
