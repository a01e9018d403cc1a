/*
 * Shows saved inspections as rows of a decoded title and a thumbnail. Thumbnails load through
 * Universal Image Loader, with a placeholder and a fade on first display. The adapter owns its
 * list: rows enter through addListData and leave through clearData or the popup callback. Tapping
 * a row loads the full image, stores it in the photo field and opens a BigImagePopWindow on it.
 * When that popup reports back, the inspection is deleted through InspectionService and removed
 * from the list. getRoundCornerImage is a separate static helper that reads no adapter state.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.delegate.RefreshQuestionListDelegate;
import cn.com.pelronex.windflowers.pop.BigImagePopWindow;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: InspectionListAdapter
 * @Description: 查看巡检列表适配器
 */
public class InspectionListAdapter extends BaseAdapter {
    /**
     * The list is created in the constructor and only modified in place, so it is never null here.
     */
    private LayoutInflater inflater; // 视图容器
    /**
     * Must be a BaseActivity, because showBigImage casts it to build the popup.
     */
    private Context context;
    private List<Inspection> inspections; // 巡检集合
    private DisplayImageOptions options;
    /**
     * Holds only the most recently opened popup; every tap builds a new one.
     */
    private BigImagePopWindow bigImagePopWindow;
    /**
     * Carries the bitmap from the click handler to showBigImage. It is set right before every
     * showBigImage call, and set to null when there is no image.
     */
    private Bitmap photo;

    public InspectionListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.inspections = new ArrayList<Inspection>();
        // Tuz is shown both while loading and on failure. Memory and disk caching let a recycled
        // row show an image it already loaded without downloading it again. IN_SAMPLE_INT scales
        // large photos down by a whole-number factor.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tuz).showImageOnFail(R.drawable.tuz)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null or empty.
        return inspections != null && inspections.size() > 0 ? inspections.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list. A position outside a non-empty list throws from
        // List.get.
        return inspections != null && inspections.size() > 0 ? inspections.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Each row view is inflated once, and its child views are kept in the tag. A recycled view
        // reuses that holder.
        if (convertView == null) {
            vh = new ViewHolder();
            // With a null parent, the inflater does not apply the layout_ attributes of the row's
            // root element.
            convertView = inflater.inflate(R.layout.item_checkout_inspection, null);
            vh.checkout_back_edittext = (TextView) convertView.findViewById(R.id.checkout_back_edittext);
            vh.checkout_back_button_image = (ImageView) convertView.findViewById(R.id.checkout_back_button_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Inspection inspection = inspections.get(position);
        // The title is stored URL-encoded and decoded as UTF-8 before display. When the title is
        // empty the TextView is left untouched.
        if (!StringUtil.isEmpty(inspection.getTitle())) {
            try {
                LogUtils.e("inspection.getTitle()======" + URLDecoder.decode(inspection.getTitle(), "utf-8") );
                vh.checkout_back_edittext.setText(URLDecoder.decode(inspection.getTitle(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Photos holds one URL-encoded image URI, which is decoded before it is handed to the
        // loader.
        if (!StringUtil.isEmpty(inspection.getPhotos())) {
            try {
                ImageLoader.getInstance().displayImage(URLDecoder.decode(inspection.getPhotos(), "utf-8"), vh.checkout_back_button_image,
                        options, animateFirstListener);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Cancelling the pending load matters for a recycled view. Otherwise an image
            // requested for the view's earlier row could arrive later and replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(vh.checkout_back_button_image);
            vh.checkout_back_button_image.setImageResource(R.drawable.tuz);
        }

        // 点击查看大图，大图弹窗回调时删除该条巡检
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bigImagePopWindow != null) {
                    bigImagePopWindow = null;
                }
                // loadImage decodes the bitmap off the UI thread, and the popup then receives the
                // finished bitmap, or null if loading failed or there is no photo.
                String photos = inspections.get(position).getPhotos();
                if (StringUtil.isEmpty(photos)) {
                    photo = null;
                    showBigImage(position);
                    return;
                }
                try {
                    // Both the success and the failure callback open the popup. No popup opens
                    // only when decoding the URI throws.
                    ImageLoader.getInstance().loadImage(URLDecoder.decode(photos, "utf-8"), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            photo = loadedImage;
                            showBigImage(position);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            photo = null;
                            showBigImage(position);
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    private void showBigImage(final int position) {
        // The popup takes the bitmap at construction, so photo must already be set when this runs.
        bigImagePopWindow = new BigImagePopWindow((BaseActivity) context,photo);
        bigImagePopWindow.show();
        bigImagePopWindow.setRefreshQuestionListDelegate(new RefreshQuestionListDelegate() {
            @Override
            public void isRefresh(boolean isRefresh) {
                // The boolean argument is not read, so any callback deletes the inspection. It is
                // removed from storage first, while inspections.get(position) still returns it,
                // then from the list, and the list is redrawn.
                InspectionService inspectionService = new InspectionService(context);
                inspectionService.rm(inspections.get(position));
                inspections.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     *
     * @Title: addListData
     * @Description: 添加数据列表
     * @param xunJianList_
     */
    public void addListData(List<Inspection> xunJianList_) {
        // A null or empty input is ignored and no refresh is triggered.
        if (xunJianList_ != null && !xunJianList_.isEmpty()) {
            // Appends to the existing rows instead of replacing them; call clearData first to
            // reload from scratch.
            this.inspections.addAll(xunJianList_);
            notifyDataSetChanged(); // 刷新列表数据
        }
    }

    public void clearData() {
        inspections.clear();
        notifyDataSetChanged();
    }

    /**
     * 返回带圆角的位图副本，radius 为圆角半径（像素）
     */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int radius) {
        // Example: a 100x80 bitmap with radius 10 gives a 100x80 copy with each corner cut on a
        // circle of radius 10. ARGB_8888 is needed so the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws the opaque rounded shape first; it acts as the mask for the next draw.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the mask was drawn, so everything outside
        // the rounded rectangle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    // 视图容器
    static class ViewHolder {
        /**
         * Both holder fields are filled once, when the row is first inflated, and are reused
         * whenever that row view is recycled.
         */
        ImageView checkout_back_button_image;
        TextView checkout_back_edittext;

    }

    /**
     * @ClassName: AnimateFirstDisplayListener
     * @Description: 首次加载图片监听器
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * This list is static, so all instances share it. An image fades in only the first time
         * its URI is shown while the process lives. URIs are added and never removed here.
         */
        public static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips the fade. The fade lasts 500 ms.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains walks the linked list, so this check takes longer as more URIs are
                // recorded.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * getView call even though it is declared last.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
