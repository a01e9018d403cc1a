/*
 * Shows a paged list of questions fetched from ExpertService for the accountId and keyword passed
 * in the launching intent. Each onStart, pull-down refresh or tap on the newest-questions image
 * runs a refresh (type 1), and reaching the bottom runs a load-more (type 0). Every load goes
 * through LoadDate, which cancels any running ExpertsQestionAsyn and starts a new one. The task
 * reads the shared fields type, questionId, accountId, size and keyword, and its result passes
 * through onPostExecute into dealResponseData. questionId is the paging cursor: it is cleared on
 * refresh and set after each successful load.
 */
package cn.com.pelronex.windflowers.answer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.ExpertsReplayAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;
import cn.com.pelronex.windflowers.view.PullToRefreshBase;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生处理过的问题
 * 
 */
public class ExpertsFinishQuestionListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listView;
	private ImageButton back_btn;
	private PullToCustomListView custom_list;
	private ExpertsQestionAsyn expertsQestionAsyn;
	private ExpertsReplayAdapter expertsReplayAdapter;
	private String accountId = null;
	/**
	 * Load mode sent to the service: 1 rebuilds the list from the first page, 0 appends the page
	 * after questionId. onPostExecute reads it again when the result arrives to choose which pull
	 * indicator to complete.
	 */
	private int type = 1;
	private String questionId = null;// 问题id
	private String keyword = null; // 关键字
	/**
	 * Number of rows requested per load.
	 */
	private int size = 10;
	private LoadingDialog loadingDialog;
	private TextView textView;
	private ImageView new_question_image;  //最新问题
	private List<QuestionBeen> questionBeens;
	/**
	 * Only chooses the title wording in findViews; it does not change what is loaded.
	 */
	private boolean isSearch = false;
	/**
	 * Empty-state panel. It is shown when a load fails, or when a load returns nothing while the
	 * list is empty, and hidden again once rows arrive.
	 */
	private RelativeLayout search_any_more;


	@Override
	public int getResLayoutId() {
		return R.layout.activity_experts_finish_question;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void findViews() {
		LogUtils.e("==============ExpertsFinishQuestionListActivity===========findViews===");
		loadingDialog = new LoadingDialog(ExpertsFinishQuestionListActivity.this);
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so the launching intent must
		// supply this bundle.
		Bundle bundle = intent.getExtras();
		accountId = bundle.getString("accountId");
		keyword = bundle.getString("keyword");
		isSearch = bundle.getBoolean("isSearch");
		questionBeens = new ArrayList<QuestionBeen>();
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		textView = (TextView) findViewById(R.id.textView);
		// Without search the title is the keyword or a default label. With search the keyword is
		// quoted, e.g. keyword abc gives 搜索"abc", and an empty keyword falls back to the
		// newest-questions label.
		if (isSearch == false) {
			if (StringUtil.isEmpty(keyword)) {
				textView.setText("Ta处理过的问题");
			}else {
				textView.setText(keyword);
			}
		} else {
			if (StringUtil.isEmpty(keyword)) {
				textView.setText("搜索" + "\"最新问题\"");
			}else {
				textView.setText("搜索" + "\"" + keyword + "\"");
			}
		}
	
		custom_list = (PullToCustomListView) findViewById(R.id.custom_list);
		listView = custom_list.getRefreshableView();
		new_question_image = (ImageView) findViewById(R.id.new_question_image);
		search_any_more = (RelativeLayout) findViewById(R.id.search_any_more); //搜索无果
 	
	}

	@Override
	protected void setListener() {
		// The adapter receives the keyword only once, here; later changes to the keyword field do
		// not reach it.
		expertsReplayAdapter = new ExpertsReplayAdapter(
				ExpertsFinishQuestionListActivity.this, keyword);
		listView.setAdapter(expertsReplayAdapter);

		back_btn.setOnClickListener(this);
	
		custom_list
				.setOnAutoLoadBottomListener(new PullToCustomListView.OnAutoLoadBottomListener() {

					@Override
					public void onBottomLoad() {
						// Load-more keeps questionId so the service returns the rows after the
						// last listed one.
						type = 0;
						LoadDate();

					}
				});
		// 重新加载
		custom_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				type = 1;
				LoadDate();
			}
		});
		new_question_image.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onStart() {
		LogUtils.e("==============ExpertsFinishQuestionListActivity===========onStart===");
		// Every start reloads from the first page, so returning to this screen refreshes the list.
		type = 1;
		LoadDate();
		super.onStart();
	}

	/**
	 * 加载数据
	 */
	private void LoadDate() {
		// Cancelling stops the old task's onPostExecute from being delivered, so only the newest
		// request updates the list and the cursor.
		if (expertsQestionAsyn != null) {
			expertsQestionAsyn.cancel(true);
		}
		expertsQestionAsyn = new ExpertsQestionAsyn();
		expertsQestionAsyn.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;

		case R.id.new_question_image:
			// Clearing the keyword and rerunning onStart turns the screen into an unfiltered
			// refresh.
			keyword = "";
			textView.setText("搜索" + "\"最新问题\"");
			onStart();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a pending load so its result is not applied to the views after the activity is
		// gone.
		if (expertsQestionAsyn != null) {
			expertsQestionAsyn.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 加载网络请求数据
	 * 
	 *
	 *        AccountId : 账号 Type : 加载类型（0 加载更多 1刷新加载） QuestionId :
	 *        问题Id（如果是上拉加载更多必须有值） 上拉加载必须传回当前条数据的QuestionId,
	 *        后台根据QuestionId来重新加载数据
	 */
	class ExpertsQestionAsyn extends AsyncTask<Object, Void, List<QuestionBeen>> {

		@Override
		protected List<QuestionBeen> doInBackground(Object... params) {
			// A refresh drops the cursor before calling the service, so the request starts from
			// the first page.
			if (type == 1) {
				questionId = null;
			}
			ExpertService expertService = new ExpertServiceImpl(
					ExpertsFinishQuestionListActivity.this);
			return expertService.getExpertsQestionList(accountId, type,
					questionId, size, keyword);
		}

		@Override
		protected void onPostExecute(List<QuestionBeen> result) {
			// The dialog and the matching pull indicator are closed for every outcome, including
			// failure.
			loadingDialog.close();
			// 加载完成时， 要处理一些操作
			if (type == 1) {
				custom_list.onRefreshDownComplete(); // 顶部加载完成
			} else {
				custom_list.onLoadBottomComplete(); // 底部加载完成
			}
			if (result != null) {
				if (result.size() > 0) {
					if (search_any_more.getVisibility() == View.VISIBLE) {
						search_any_more.setVisibility(View.GONE);
					}
					// On refresh the list is emptied before the error check, so a refresh that
					// returns an error row leaves the list empty.
					if (type == 1) {
						expertsReplayAdapter.clearData();
						expertsReplayAdapter.notifyDataSetChanged();
					}
					// A non-empty code on the first element marks the whole response as an error:
					// its message is shown and no rows are added.
					if (!StringUtil.isEmpty(result.get(0).getCode())) {
						Toast.makeText(ExpertsFinishQuestionListActivity.this,
								result.get(0).getMessage(), Toast.LENGTH_SHORT)
								.show();
					} else {
						questionBeens = result;
						dealResponseData(result);
					}
				} else {
					Toast.makeText(ExpertsFinishQuestionListActivity.this,
							"没有更多的数据", Toast.LENGTH_SHORT).show();
					// The panel appears only if nothing is listed, so an empty load-more keeps the
					// existing rows visible.
					if (expertsReplayAdapter.getCount() < 1) {
						search_any_more.setVisibility(View.VISIBLE);
					}
				}

			} else {
				Toast.makeText(ExpertsFinishQuestionListActivity.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
				// A null result counts as a network failure and shows the panel even when rows are
				// still listed.
				search_any_more.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * 处理数据
	 */
	public void dealResponseData(List<QuestionBeen> result) {
		// On refresh this repeats the clear from onPostExecute, so the appended result becomes the
		// new first page.
		if (type == 1) {
			questionId = null;
			expertsReplayAdapter.clearData();
			expertsReplayAdapter.notifyDataSetChanged();
		}
		expertsReplayAdapter.addListData(result);
		// The cursor moves whenever at least one row is listed. After a first page of 10 it
		// holds the 10th row's id; with a single row it holds that row's id.
		if (expertsReplayAdapter.getCount() > 0) {
			questionId = ((QuestionBeen) expertsReplayAdapter.getItem(expertsReplayAdapter
					.getCount() - 1)).getQuestionId();
		}
	}

}
