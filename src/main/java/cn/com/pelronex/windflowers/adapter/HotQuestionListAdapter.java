/*
 * Backs a list of hot questions that starts empty, is filled by addListData and emptied by
 * clearData. Each row shows the asker's avatar, the question text and its finish time. Tapping a
 * row opens QuestionOnlineActivity for that question.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.answer.QuestionOnlineActivity;
import cn.com.pelronex.windflowers.bean.QuestionBeen;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotQuestionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private Resources resources;
	private DisplayImageOptions options;
	private List<QuestionBeen> questionBeens;

	/**
	 * The options show a loading placeholder while an avatar downloads, and the experts default
	 * icon on failure or when the URL is empty.
	 */
	public HotQuestionListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
		questionBeens = new ArrayList<QuestionBeen>();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tuz)
				.showImageOnFail(R.drawable.experts_default_icon)
				.showImageForEmptyUri(R.drawable.experts_default_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public int getCount() {
		// The list is never null here, so this returns 0 for an empty list and the size otherwise.
		return questionBeens != null && questionBeens.size() > 0 ? questionBeens
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null while the list is empty; with items, an out-of-range position still throws
		// from List.get.
		return questionBeens != null && questionBeens.size() > 0 ? questionBeens
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up the row's views only when no recycled row is supplied; recycled
		// rows reuse the ViewHolder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_hot_question, null);
			viewHolder.user_icon = (ImageView) convertView
					.findViewById(R.id.user_icon);
			viewHolder.question_content = (TextView) convertView
					.findViewById(R.id.question_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		QuestionBeen questionBeen = questionBeens.get(position);
		ImageLoader.getInstance().displayImage(questionBeen.getImgUrl(),
				viewHolder.user_icon, options);
		viewHolder.question_content.setText(questionBeen.getText());
		viewHolder.time.setText(questionBeen.getFinishTime());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The list is read at click time, so the extras come from whatever item is at this
				// position when the row is tapped. No new-task flag is added, so this relies on
				// the context passed to the constructor being able to start activities.
				Intent intent = new Intent(context,QuestionOnlineActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isRefresh", false);
				bundle.putString("accountName", questionBeens.get(position).getAccountName());
				bundle.putString("accountId", questionBeens.get(position).getAccountId());
				bundle.putString("userId", questionBeens.get(position).getUserId());
				bundle.putString("questionId", questionBeens.get(position).getQuestionId());
				// Opens the question with a fixed reply status of 2 and refresh turned off.
				bundle.putInt("replyStatus", 2);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	

	/**
	 * Appends to the existing rows rather than replacing them; a null list is ignored and does not
	 * trigger a refresh.
	 */
	public void addListData(List<QuestionBeen> questionBeens) {
		if (questionBeens != null) {
			this.questionBeens.addAll(questionBeens);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * The list is never null, so this always clears it and refreshes the view.
	 */
	public void clearData() {
		if (questionBeens != null) {
			questionBeens.clear();
			this.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView user_icon;
		TextView question_content;
		TextView time;
	}
}
