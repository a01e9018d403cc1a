/*
 * Backs a chat list of MessageBeen rows, inflating one of two bubble layouts per row from
 * getIsUser and caching the row views in a ViewHolder. Rows come in through addListData and
 * clearData, each of which refreshes the list. Each bind first hides the optional image, text and
 * voice parts, then shows those the message carries. A closed request also gets a three-row rating
 * area, and a tap on the sender's avatar can open an expert detail or user centre screen.
 * PrizeClickListener opens a PopSelectPrize picker and, on its callback, leaves only the chosen
 * rating row visible.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelronex.windflowers.answer.ExpertsDetailActivity;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.delegate.GetPositionDelegate;
import cn.com.pelronex.windflowers.myfengxz.UserCenterActivity;
import cn.com.pelronex.windflowers.pop.PopSelectPrize;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.RoundedImageView;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线交流Adapter
 */
public class OnLineTalkWithAdapter extends BaseAdapter {

    private DisplayImageOptions options;
    private Context context;
    private String questionId;
    private LayoutInflater inflater;
    private List<MessageBeen> messageBeens;
    private boolean isPrize = false;
    private String accountId;
    private String title;
    private String userId;

    public OnLineTalkWithAdapter(Context context, String accountId, String questionId, String title, String userId) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messageBeens = new ArrayList<>();
        this.questionId = questionId;
        this.accountId = accountId;
        this.title = title;
        this.userId = userId;

        // Avatars and message images share these options, so a null or empty URL and a failed load
        // both fall back to experts_default_icon, while the tuz drawable shows during loading.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tuz)
                .showImageOnFail(R.drawable.experts_default_icon)
                .showImageForEmptyUri(R.drawable.experts_default_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        // Same as size(): the guard only turns an empty list into 0.
        return this.messageBeens.isEmpty() || this.messageBeens.size() <= 0 ? 0 : this.messageBeens.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise an out-of-range position throws from List.get.
        return this.messageBeens.isEmpty() || this.messageBeens.size() <= 0 ? null : this.messageBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types match the two bubble layouts, so getIsUser must be 0 or 1 for every message,
        // since ListView expects a type below this count.
        return 2;
    }

    /**
     * Its values are the two getIsUser values that getItemViewType returns.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }


    @Override
    public int getItemViewType(int position) {
        // -1 is returned only when the list is empty; otherwise the type is the message's
        // getIsUser, which keeps recycled rows on the layout they were inflated with.
        return this.messageBeens.isEmpty() || this.messageBeens.size() <= 0 ? -1 : this.messageBeens.get(position)
                .getIsUser();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageBeen messageBeen = this.messageBeens.get(position);
        ViewHolder viewHolder = null;
        // A recycled convertView already has the layout matching this row, because getItemViewType
        // keys recycling on the same getIsUser value.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (messageBeen.getIsUser() == 0) {
                // With a null parent, the inflated root's own layout params are not applied from
                // the list.
                convertView = this.inflater.inflate(R.layout.chat_to_item, null);
            } else {
                convertView = this.inflater.inflate(R.layout.chat_from_item, null);
            }
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_user_image = (RoundedImageView) convertView.findViewById(R.id.iv_user_image);

            viewHolder.image = (RoundedImageView) convertView.findViewById(R.id.image);

            viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            viewHolder.position_text = (TextView) convertView.findViewById(R.id.position_text);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.voice_time = (TextView) convertView.findViewById(R.id.voice_time);
            viewHolder.voice_img = (ImageView) convertView.findViewById(R.id.voice_img);
            viewHolder.voice_layout = (LinearLayout) convertView.findViewById(R.id.voice_layout);


            viewHolder.prize_layout = (LinearLayout) convertView.findViewById(R.id.prize_layout);
            viewHolder.yawp_layout = (LinearLayout) convertView.findViewById(R.id.yawp_layout);
            viewHolder.ordinary_layout = (LinearLayout) convertView.findViewById(R.id.ordinary_layout);
            viewHolder.satisfied_layout = (LinearLayout) convertView.findViewById(R.id.satisfied_layout);

            viewHolder.yawp_img = (ImageView) convertView.findViewById(R.id.yawp_img);
            viewHolder.ordinary_img = (ImageView) convertView.findViewById(R.id.ordinary_img);
            viewHolder.satisfied_img = (ImageView) convertView.findViewById(R.id.satisfied_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep the visibility of their previous message, so the optional parts are
        // hidden here and only re-shown below when this message has them.
        viewHolder.image.destroyDrawingCache();
        viewHolder.image.setVisibility(View.GONE);
        viewHolder.tv_content.setVisibility(View.GONE);
        viewHolder.voice_layout.setVisibility(View.GONE);

        viewHolder.tv_time.setText(messageBeen.getCreateTime());
        // The sender's avatar.
        ImageLoader.getInstance().displayImage(messageBeen.getImgUrl(), viewHolder.iv_user_image, options);

        // A user message (isUser 1) shows no nickname unless the logged-in account is the userId
        // passed in; expert messages always show it.
        if (messageBeen.getIsUser() == 1 && !SystemApplication.getInstance().getAccount_id().equals(userId)) {
            viewHolder.name_text.setText("");
        } else {
            viewHolder.name_text.setText(messageBeen.getNick());
        }


        if (StringUtil.isEmpty(messageBeen.getPosition())) {
            viewHolder.position_text.setVisibility(View.GONE);
        } else {
            viewHolder.position_text.setText(messageBeen.getPosition());
        }

        if (!StringUtil.isEmpty(messageBeen.getText())) {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.tv_content.setText(messageBeen.getText());
        }


        // Only the first image in the list is shown, even when the message has several.
        if (messageBeen.getImages() != null && messageBeen.getImages().size() > 0) {
            viewHolder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageBeen.getImages().get(0), viewHolder.image, options);
        }


        LogUtils.e("=========voice======1======" + messageBeen.getAudio());
        // The voice part shows only when an audio value is present; a tap just starts or stops the
        // icon animation.
        if (!StringUtil.isEmpty(messageBeen.getAudio())) {
            LogUtils.e("=========voice============");
            viewHolder.voice_layout.setVisibility(View.VISIBLE);
            viewHolder.voice_img.setBackgroundResource(R.drawable.voice);
            viewHolder.voice_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("=========voice========2====");
                    // The cast relies on the voice drawable set above being an animation list; the
                    // same drawable is shared by start and stop, so taps alternate between them.
                    AnimationDrawable anim = (AnimationDrawable) v.getBackground();
                    if (anim.isRunning()) {
                        anim.stop();
                    } else {
                        anim.start();
                    }
                }
            });
        }


        // Evaluation 3 shows the prize area with all three option rows visible.
        // PrizeClickListener only opens the picker while all three rows are visible. Evaluations 0
        // to 2 show just the chosen row, and any other value hides all three.
        if (messageBeen.getIsCloseReq() == 1 && messageBeen.getEvaluation() == 3) {
            viewHolder.prize_layout.setVisibility(View.VISIBLE);
            viewHolder.yawp_layout.setVisibility(View.VISIBLE);
            viewHolder.ordinary_layout.setVisibility(View.VISIBLE);
            viewHolder.satisfied_layout.setVisibility(View.VISIBLE);
        } else if (messageBeen.getIsCloseReq() == 1 && messageBeen.getEvaluation() != 3) {
            viewHolder.prize_layout.setVisibility(View.VISIBLE);
            viewHolder.yawp_layout.setVisibility(View.GONE);
            viewHolder.ordinary_layout.setVisibility(View.GONE);
            viewHolder.satisfied_layout.setVisibility(View.GONE);
            switch (messageBeen.getEvaluation()) {
                case 0:
                    viewHolder.yawp_layout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    viewHolder.ordinary_layout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHolder.satisfied_layout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Only the container is hidden; the three rows inside keep whatever visibility they
            // had.
            viewHolder.prize_layout.setVisibility(View.GONE);
        }

        // Listeners are rebuilt on every bind so they hold this holder's rows; each row carries
        // its fixed index 0, 1 or 2.
        viewHolder.yawp_layout.setOnClickListener(new PrizeClickListener(viewHolder.yawp_layout,
                viewHolder.ordinary_layout, viewHolder.satisfied_layout, 0));
        viewHolder.ordinary_layout.setOnClickListener(new PrizeClickListener(viewHolder.yawp_layout,
                viewHolder.ordinary_layout, viewHolder.satisfied_layout, 1));
        viewHolder.satisfied_layout.setOnClickListener(new PrizeClickListener(viewHolder.yawp_layout,
                viewHolder.ordinary_layout, viewHolder.satisfied_layout, 2));

        /**
         * 点击头像事件
         */
        viewHolder.iv_user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The message is looked up at tap time by the captured position, so the adapter
                // list must still hold that row.
                if (OnLineTalkWithAdapter.this.messageBeens.get(position).getIsUser() == 0) {
                    Intent intent = new Intent(context, ExpertsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("accountId", OnLineTalkWithAdapter.this.accountId);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (SystemApplication.userBeen.getAccount_id().equals(userId)) {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("accountId", OnLineTalkWithAdapter.this.accountId);
                    // The title given to the constructor is sent as the account name.
                    bundle.putString("accountName", title);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }


    /**
     * A null or empty list is ignored without a refresh; otherwise the rows are appended after the
     * existing ones, with no check for duplicates.
     */
    public void addListData(List<MessageBeen> messageBeens) {
        if (null != messageBeens && !messageBeens.isEmpty()) {
            this.messageBeens.addAll(messageBeens);
            notifyDataSetChanged();
        }

    }


    /**
     * Empties the list and refreshes, so getCount drops to 0.
     */
    public void clearData() {
        messageBeens.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the row's subviews once per inflated layout so rebinding needs no repeated
     * findViewById; not every view looked up here is used in binding.
     */
    class ViewHolder {
        TextView tv_time;
        RoundedImageView iv_user_image;
        RoundedImageView image;
        TextView name_text;
        TextView position_text;
        TextView tv_content;
        TextView voice_time;
        ImageView voice_img;
        LinearLayout voice_layout;
        LinearLayout prize_layout;
        LinearLayout yawp_layout;
        LinearLayout ordinary_layout;
        LinearLayout satisfied_layout;
        ImageView yawp_img;
        ImageView ordinary_img;
        ImageView satisfied_img;


    }


    /**
     * Holds the three rating rows of one bound row and the index of the row it was attached to.
     */
    class PrizeClickListener implements View.OnClickListener {
        LinearLayout view;
        LinearLayout view1;
        LinearLayout view2;
        int evaluation;

        PrizeClickListener(LinearLayout view, LinearLayout view1, LinearLayout view2, int evaluation) {
            this.view = view;
            this.view1 = view1;
            this.view2 = view2;
            this.evaluation = evaluation;
        }

        /**
         * For example, with evaluation 3 all rows are visible; tapping satisfied_layout opens the
         * picker with 2, and a callback of 2 leaves only that row visible.
         */
        @Override
        public void onClick(View arg0) {
            // 三个评价都显示时（尚未评价）才允许选择
            if (view.getVisibility() == View.VISIBLE && view1.getVisibility() == View.VISIBLE
                    && view2.getVisibility() == View.VISIBLE) {
                // The adapter's context must be a BaseActivity or this cast throws; the picker
                // gets the tapped index, the questionId and a fixed 0.
                PopSelectPrize popSelectPrize = new PopSelectPrize((BaseActivity) OnLineTalkWithAdapter.this.context, evaluation, questionId,0);
                popSelectPrize.setGetPositionDelegate(new GetPositionDelegate() {
                    @Override
                    public void getnum(int num) {
                        view.setVisibility(View.GONE);
                        view1.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        switch (num) {
                            case 0:
                                view.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                view1.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                view2.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });

                popSelectPrize.show();
            }
        }
    }


}
