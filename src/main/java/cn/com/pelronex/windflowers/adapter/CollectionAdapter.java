/*
 * Backs a ListView of Goods rows, each showing a title, a trimmed creation date and an image
 * loaded through the Universal Image Loader singleton. All rows come from one list: setData
 * replaces it, while addData and clear change it in place. addData and clear notify the view;
 * setData does not. getView reuses inflated rows through a holder stored in the view tag, then
 * fills the row from the item at that position. Loaded images get rounded corners, and an item
 * with an empty image URL gets the placeholder drawable.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏ListView的适配器
 */
public class CollectionAdapter extends BaseAdapter {
    private Context context; // 上下文环境
    private Resources resources; // 资源文件读取
    private LayoutInflater inflater; // 视图容器
    /**
     * Shared by every row: the same drawable covers loading and failure, decoded bitmaps are
     * cached in memory and on disk, and RGB_565 stores two bytes per pixel instead of four for
     * ARGB_8888.
     */
    private DisplayImageOptions options;

    List<Goods> list = null; // 资讯视图

    // 构造函数
    public CollectionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        resources = this.context.getResources();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tuz).showImageOnFail(R.drawable.tuz)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        list = new ArrayList<Goods>();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addData and clear change that same
     * list; no notification is sent here, so the view refreshes only after a later notify.
     */
    public void setData(List<Goods> list2) {
        list = list2;
    }

    public void addData(List<Goods> list2) {
        if (list2 != null) {
            list.addAll(list2);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewsolder vh;
        if (convertView == null) {
            vh = new Viewsolder();
            convertView = inflater.inflate(R.layout.read_fragment_item2, parent, false);
            vh.Img = (ImageView) convertView.findViewById(R.id.imageView1);
            vh.Title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.Date = (TextView) convertView.findViewById(R.id.tv_date);

            convertView.setTag(vh);
        } else {
            vh = (Viewsolder) convertView.getTag();
        }
        // Concatenating with an empty string makes a null title show as the text null instead of
        // passing null to setText.
        vh.Title.setText("" + list.get(position).getTitle());
        // 去掉日期末尾5个字符并把'T'换成空格
        String date_sub = list.get(position).getCreate_date().toString();
        char[] c = date_sub.toCharArray();
        // Requires at least five characters; the char array only supplies the length, and for
        // example "aTbc12345" keeps "aTbc" and becomes "a bc".
        date_sub = date_sub.substring(0, c.length - 5).replace('T', ' ');

        vh.Date.setText(date_sub);

        // getImg must not be null. An empty string skips loading and shows the placeholder.
        if (!list.get(position).getImg().isEmpty()) {
            ImageLoader.getInstance().displayImage(list.get(position).getImg(), vh.Img, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageView img_ = (ImageView) view;
                            // The loaded bitmap is passed with 10 to
                            // InspectionListAdapter.getRoundCornerImage, and the returned bitmap
                            // replaces what the loader set on the view.
                            img_.setImageBitmap(InspectionListAdapter.getRoundCornerImage(loadedImage, 10));

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            // A recycled row may still have a pending load for an earlier item; cancelling it
            // keeps that load from landing on top of the placeholder set next.
            ImageLoader.getInstance().cancelDisplayTask(vh.Img);
            vh.Img.setImageResource(R.drawable.tuz);
        }

        return convertView;
    }
}
