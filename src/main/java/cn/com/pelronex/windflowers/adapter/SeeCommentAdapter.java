/*
 * Supplies list rows for comment entries of type AaData. Each row shows the nickname, the creation
 * date and the text, plus an avatar. The avatar is loaded through Universal Image Loader when the
 * image string starts with "http". Otherwise it is a local drawable picked from the role in
 * SystemApplication.userBeen, not from the row's own data. setData, addData and clear change the
 * backing list without calling notifyDataSetChanged, so the caller must call it afterwards.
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

import cn.com.pelronex.windflowers.read.AaData;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.view.RoundedImageView;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SeeCommentAdapter extends BaseAdapter{

    private Context context;	
    private LayoutInflater inflater;
    private List<AaData> list = null;
    private DisplayImageOptions options;
    private Resources resources;

    public SeeCommentAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        list = new ArrayList<AaData>();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and drops alpha,
        // which halves the memory of each cached avatar.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.tuz) //设置图片在下载期间显示的图片
        .showImageOnFail(R.drawable.tuz) //设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true)//设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build(); //创建配置过得DisplayImageOption对象
    }
    /**
     * Stores the given list itself rather than a copy, so later addData and clear calls act on the
     * caller's list.
     */
    public void setData(List<AaData>list){

        this.list = list;
    }
    public void addData(List<AaData> result){
        // A null result is ignored, so the row count stays unchanged.
        if (result !=null) {
            list.addAll(result);
        }
    }
    public void clear(){
        if (list !=null) {
            list.clear();
        }
    }
    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its SViewHolder as the tag, so the findViewById lookups
        // run only once per inflated row.
        SViewHolder holder = null;
        if (convertView==null) {
            holder = new SViewHolder();
            convertView = inflater.inflate(R.layout.read_fragment_item, parent, false);
            holder.mImage = (RoundedImageView)convertView.findViewById(R.id.imageView1);
            holder.mText = (TextView)convertView.findViewById(R.id.textView1);
            holder.mDes = (TextView)convertView.findViewById(R.id.textView2);
            holder.mCount = (TextView)convertView.findViewById(R.id.textView3);
            convertView.setTag(holder);
        }else {
        holder = (SViewHolder) convertView.getTag();
        }
        // Appending "" turns each value into a string; a null value shows as the text "null".
        holder.mText.setText(list.get(position).getNick()+"");
        holder.mCount.setText(list.get(position).getCreate_date()+"");
        holder.mDes.setText(list.get(position).getText()+"");
       // Only a string starting with "http" goes to the network loader; any other value falls
       // through to the role-based local drawable below.
       if(list.get(position).getUser_img().startsWith("http")){
    	   ImageLoader.getInstance().displayImage(list.get(position).getUser_img(), holder.mImage, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					//开始加载
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					//加载失败
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					//加载成功
					ImageView imagview = (ImageView)view;
					// Replaces the loaded bitmap with a rounded-corner copy from
					// InspectionListAdapter.getRoundCornerImage with 10 as the corner argument,
					// instead of the plain image the loader would show.
					imagview.setImageBitmap(InspectionListAdapter.getRoundCornerImage(loadedImage, 10));
					
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					//加载取消
				}
			});
       }else{
    // Roles 0 and 1 both give mother_prepare, role 2 gives mother_tobe and role 3 gives
    // mother_hader; any other role sets no image here.
    if (SystemApplication.userBeen.getRole()==0) {
		holder.mImage.setImageResource(R.drawable.mother_prepare);
	}
    if (SystemApplication.userBeen.getRole()==1) {
		holder.mImage.setImageResource(R.drawable.mother_prepare);
	}
    if (SystemApplication.userBeen.getRole()==2) {
		holder.mImage.setImageResource(R.drawable.mother_tobe);
	}
    if (SystemApplication.userBeen.getRole()==3) {
		holder.mImage.setImageResource(R.drawable.mother_hader);
	}
       }
        return convertView;
    }
 
}
