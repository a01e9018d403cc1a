/*
 * Shows a success title after a question is asked, and below it a list of up to 6 questions from
 * ExpertService.getExpertsQestionList. Pull-down refresh is disabled and no load-more listener is
 * set, so only the load started in each onStart fills the list. type stays 1, and questionId,
 * accountId and keyword are never assigned. Every request therefore asks for the first page with a
 * null account and a null keyword, and each result replaces the adapter's contents.
 */
package cn.com.pelronex.windflowers.answer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.HotQuestionListAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;

import com.example.windflowers.R;

import java.util.List;

/**
 * 提问成功页面
 * 
 * 
 */
public class FinishQuestionActivity extends BaseActivity {

 
	private ListView listView;
	private ImageButton back_btn;
	private PullToCustomListView custom_list;
	private ExpertsQestionAsyn expertsQestionAsyn;
	private HotQuestionListAdapter hotQuestionListAdapter;
	private String accountId = null;
	private int type = 1;
	private String questionId = null;// 问题id
	private String keyword = null; // 关键字
	/**
	 * Number of questions requested for the list.
	 */
	private int size = 6;
	private LoadingDialog loadingDialog;
	private TextView textView;



	@Override
	public int getResLayoutId() {
		return R.layout.activity_finish_question;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void findViews() {
		loadingDialog = new LoadingDialog(FinishQuestionActivity.this);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("提问成功");
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		custom_list = (PullToCustomListView) findViewById(R.id.custom_list);
		listView = custom_list.getRefreshableView();
		custom_list.setPullToRefreshEnabled(false);
		hotQuestionListAdapter = new  HotQuestionListAdapter(this);
		listView.setAdapter(hotQuestionListAdapter);
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishQuestionActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onStart() {
		// Reloads on every start, so coming back to this page fetches the list again.
		LoadDate();
		super.onStart();
	}
 
	/**
	 * 加载数据
	 */
	private void LoadDate() {
		// Cancelling a running task keeps a stale result from overwriting the newer one.
		if (expertsQestionAsyn != null) {
			expertsQestionAsyn.cancel(true);
		}
		expertsQestionAsyn = new ExpertsQestionAsyn();
		expertsQestionAsyn.execute();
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
			if (type == 1) {
				questionId = null;
			}
			ExpertService expertService = new ExpertServiceImpl(
					FinishQuestionActivity.this);
			return expertService.getExpertsQestionList(accountId, type,
					questionId, size, keyword);
		}

		@Override
		protected void onPostExecute(List<QuestionBeen> result) {
			// An empty page only shows a toast and keeps the previous rows; a null result is
			// reported as a network failure.
			loadingDialog.close();
			if (result != null) {
				if (result.size() > 0) {
					dealResponseData(result);
				} else {
					Toast.makeText(FinishQuestionActivity.this,
							"没有更多的数据", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(FinishQuestionActivity.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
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
		// Existing rows are dropped first, so each load replaces the list rather than extending
		// it.
		if (hotQuestionListAdapter.getCount() > 0) {
			hotQuestionListAdapter.clearData();
		}
		hotQuestionListAdapter.addListData(result);
	}
  

}
