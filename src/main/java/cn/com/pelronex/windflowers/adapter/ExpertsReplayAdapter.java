/*
 * Shows questions an expert has answered. Each row carries the asker's avatar, the question text
 * with an optional search keyword coloured, a rating label and icon, and a time. The keyword is
 * fixed at construction, while rows accumulate through addListData and are removed by clearData,
 * both notifying the view. Tapping a row opens QuestionOnlineActivity with that question's
 * account, user and question identifiers. Rows are recycled through a holder stored in the view
 * tag.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelronex.windflowers.answer.QuestionOnlineActivity;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.RoundedImageView;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家已回复问题列表适配器
 * 
 */
public class ExpertsReplayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	private List<QuestionBeen> questionBeens;
	private DisplayImageOptions options;
	/**
	 * Search keyword to highlight; when StringUtil.isEmpty reports it empty, no highlighting is
	 * done.
	 */
	private String seek;

	// 构造函数
	public ExpertsReplayAdapter(Context context, String seek) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		questionBeens = new ArrayList<QuestionBeen>();
		this.seek = seek;
		// Loading and failure show the tuz drawable, while an empty URI shows the default expert
		// icon.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tuz)
				.showImageOnFail(R.drawable.tuz)
				.showImageForEmptyUri(R.drawable.experts_default_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public int getCount() {
		return questionBeens != null && questionBeens.size() > 0 ? questionBeens
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return questionBeens != null && questionBeens.size() > 0 ? questionBeens
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vi;
		if (convertView == null) {
			vi = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_experts_finish_question_list, null);
			vi.user_icon_img = (RoundedImageView) convertView
					.findViewById(R.id.user_icon_img);
			vi.prize_img = (ImageView) convertView.findViewById(R.id.prize_img);
			vi.question_content_text = (TextView) convertView
					.findViewById(R.id.question_content_text);
			vi.prize_text = (TextView) convertView.findViewById(R.id.prize_text);
			vi.finish_time_text = (TextView) convertView
					.findViewById(R.id.finish_time_text);
			vi.seeing_repaly = (TextView) convertView
					.findViewById(R.id.seeing_repaly);
			vi.prize_layout = (LinearLayout) convertView
					.findViewById(R.id.prize_layout);
			convertView.setTag(vi);
		} else {
			vi = (ViewHolder) convertView.getTag();
		}

		QuestionBeen been = questionBeens.get(position);
		ImageLoader.getInstance().displayImage(been.getImgUrl(),
				vi.user_icon_img, options);
		
		// Set visible first because a recycled row whose rating was 3 left this layout hidden.
		vi.prize_layout.setVisibility(View.VISIBLE);
		// Ratings 0, 1 and 2 choose the label and icon, and 3 hides the rating area.
		switch (been.getEvaluation()) {
		case 0:
			vi.prize_text.setText(resources.getString(R.string.yawp));
			vi.prize_img.setImageResource(R.drawable.yawp_press);
			break;
		case 1:
			vi.prize_text.setText(resources.getString(R.string.ordinary));
			vi.prize_img.setImageResource(R.drawable.ordinary);
			break;
		case 2:
			vi.prize_text.setText(resources
					.getString(R.string.satisfaction));
			vi.prize_img.setImageResource(R.drawable.satisfied_press);
			break;
		case 3:
			vi.prize_layout.setVisibility(View.GONE);
			break;
		}
		
		vi.question_content_text.setText(been.getText());
		
		// 高亮显示搜索关键字
		if (!StringUtil.isEmpty(seek) && been.getText().contains(seek)) {
			// Only the first occurrence is coloured; e.g. keyword "ab" in "xxabab" gives start 2
			// and a span from index 2 up to 4, end exclusive.
			int start = vi.question_content_text.getText().toString()
					.indexOf(seek);
			SpannableStringBuilder style = new SpannableStringBuilder(
					vi.question_content_text.getText().toString());
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.parseColor("#eeb461"));
			// EXCLUSIVE_EXCLUSIVE keeps the colour from extending to text inserted at either edge
			// of the keyword.
			style.setSpan(span, start, start + seek.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vi.question_content_text.setText(style);
		}
		
		vi.finish_time_text.setText(been.getCreateTime());
		
		// A new listener is set on every bind, so a recycled row opens the item at its current
		// position; the item is read from the list when the click happens.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						QuestionOnlineActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isRefresh", false);
				bundle.putString("accountName", questionBeens.get(position)
						.getAccountName());
				bundle.putString("accountId", questionBeens.get(position)
						.getAccountId());
				bundle.putString("userId", questionBeens.get(position)
						.getUserId());
				bundle.putString("questionId", questionBeens.get(position)
						.getQuestionId());
				// isRefresh false and replyStatus 2 are sent unchanged for every row.
				bundle.putInt("replyStatus", 2);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/*
	 * 添加数据列表
	 */
	public void addListData(List<QuestionBeen> goodsList_) {
		// Unlike the expert list adapter, an empty list still triggers a redraw; only null is
		// ignored.
		if (goodsList_ != null) {
			questionBeens.addAll(goodsList_);
			notifyDataSetChanged();
		}
	}

	// 清空数据
	public void clearData() {
		if (questionBeens != null) {
			questionBeens.clear();
			notifyDataSetChanged();
		}
	}

	// 视图容器
	class ViewHolder {
		RoundedImageView user_icon_img;
		ImageView prize_img;
		TextView question_content_text;
		TextView prize_text;
		TextView finish_time_text;
		TextView seeing_repaly;

		LinearLayout prize_layout;
	}
}
