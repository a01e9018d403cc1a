/*
 * Lists the user's essays, each row showing a date, the text if present, and up to three photos.
 * Rows are recycled, so getView first hides every optional part and then shows only what the
 * current essay has. Data is appended with addListData and removed with clearData.
 */
package cn.com.pelronex.windflowers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPenAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private List<Essay> essays;
	/**
	 * Overwritten on every getView call with the date of the row being bound; it is not per-row
	 * state.
	 */
	private String currentDate=null;
	public MyPenAdapter(final Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		essays = new ArrayList<Essay>();
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory each decoded
		// photo takes.
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tuz)
		.showImageOnFail(R.drawable.tuz)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public int getCount() {
		return essays!=null&&essays.size()>0 ? essays.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		return essays!=null&&essays.size()>0 ? essays.get(position):null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_pen, null);
			holder.content_text =  (TextView)convertView.findViewById(R.id.content_text);
			holder.time_box = (TextView) convertView.findViewById(R.id.time_box);
			holder.red_point = (ImageView)convertView.findViewById(R.id.red_point);
			holder.time_bar = (LinearLayout) convertView.findViewById(R.id.time_bar);
			holder.image_box_up = (LinearLayout) convertView.findViewById(R.id.image_box_up);
			holder.image1 = (ImageView)convertView.findViewById(R.id.image1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A recycled row may still show the previous essay's text or photos, so every optional
		// part is hidden before binding.
		holder.time_box.setVisibility(View.GONE);
		holder.red_point.setVisibility(View.GONE);
		holder.content_text.setVisibility(View.GONE);
		holder.image_box_up.setVisibility(View.GONE);
		Essay essay = essays.get(position);
		// createdAt is taken as epoch milliseconds and shown as a date only.
		currentDate =formateDateLong(essay.getCreatedAt());
		holder.time_box.setText(currentDate);
		holder.red_point.setVisibility(View.VISIBLE);
		holder.time_box.setVisibility(View.VISIBLE);
		if(!StringUtil.isEmpty(essay.getContent())){
			holder.content_text.setVisibility(View.VISIBLE);
			holder.content_text.setText(essay.getContent());
		}
		if(!StringUtil.isEmpty(essay.getPhotos())){
			LogUtils.e("===essay.getPhotos()======="+essay.getPhotos());
			holder.image_box_up.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the space of the second and third image slots; each is made visible
			// only when a matching URL exists.
			holder.image3.setVisibility(View.INVISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
			holder.image1.destroyDrawingCache();
			holder.image2.destroyDrawingCache();
			holder.image3.destroyDrawingCache();
			// Photos is a comma-separated URL list. For example, "a,b" loads a into image1 and b
			// into a now-visible image2, and image3 stays invisible. Any URLs after the third are
			// ignored by the default branch.
			if(essay.getPhotos().contains(",")){
				// String.split drops trailing empty strings, so "a," yields a single URL and only
				// image1 is filled.
				String [] url = essay.getPhotos().split(",");
				for (int i = 0; i < url.length; i++) {
					switch (i) {
					case 0:
						ImageLoader.getInstance().displayImage(url[i],holder.image1,options);
						break;
					case 1:
						holder.image2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(url[i],holder.image2,options);
						break;
					case 2:
						holder.image3.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(url[i],holder.image3,options);
						break;
					default:
						break;
					}
				}
			}else{
				// Without a comma the whole string is treated as one URL for image1.
				ImageLoader.getInstance().displayImage(essay.getPhotos(),holder.image1,options);
			}
		}
		return convertView;
	}
	
	public void addListData(List<Essay> essays) {
		// A null or empty list is ignored, so no needless refresh happens.
		if (essays != null && !essays.isEmpty()) {
			this.essays.addAll(essays);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
			essays.clear();
			this.notifyDataSetChanged();
	}
	
	@SuppressLint("SimpleDateFormat")
	 String formateDateLong(Long date) {
		 SimpleDateFormat dateFormat = new SimpleDateFormat(
		   "yyyy-MM-dd");
		  Date date1 = new Date(date);
		  return dateFormat.format(date1);
		 }

	class ViewHolder {
		LinearLayout time_bar;
		TextView time_box;
		ImageView red_point;
		TextView content_text;
		LinearLayout image_box_up;
		ImageView image1;
		ImageView image2;
		ImageView image3;
	}

}
