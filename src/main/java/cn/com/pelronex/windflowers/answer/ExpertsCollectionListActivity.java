/*
 * Shows the doctors the user has collected as a pull-to-refresh list that pages with a cursor.
 * Every load goes through LoadDate, which starts an AsyncTask that calls
 * ExpertService.getCollectionExperts with the shared fields type, accountId and size. Refreshes
 * and resumes set type to 1 and clear the cursor. Reaching the bottom sets type to 0 and keeps the
 * cursor. onPostExecute then either replaces or extends the adapter, and dealResponseData moves
 * the cursor to the last row. Tapping a row opens ExpertsDetailActivity with that row's accountId.
 */
package cn.com.pelronex.windflowers.answer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.ExpertsListViewAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;
import cn.com.pelronex.windflowers.view.PullToRefreshBase;

import com.example.windflowers.R;

import java.util.List;

/**
 * 我的收藏的医生ListView
 * 
 */
public class ExpertsCollectionListActivity extends BaseActivity {
	private ImageButton back_btn;
	private TextView textView;
	private PullToCustomListView pullToCustomListView;
	private ListView expertdListView;
	private LoadingDialog dialog;
	private ExpertsListViewAdapter expertsListViewAdapter;
	/**
	 * Holds only the most recent page returned by the service; the adapter keeps all rows that
	 * have accumulated.
	 */
	private List<ExpertBeen> expertBeens;
	/**
	 * Paging cursor: null asks for the first page, otherwise it is the accountId of the last row
	 * shown, so the service returns the entries after it.
	 */
	private String accountId = null;
	private int size = 10;
	/**
	 * 1 means reload from the first page and 0 means append the next page; onPostExecute also uses
	 * it to choose which completion callback the pull view gets.
	 */
	private int type = 1;
	private ExpertsCollectionAsyn expertsCollectionAsyn;
	
	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void onResume() {
		// Reloads from scratch every time the screen comes back, so a doctor whose collection was
		// changed on the detail screen is reflected here.
		type = 1;
		accountId = null;
		LoadDate();
		super.onResume();
	}
	
	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// Needs expertdListView, so findViews must already have run.
		expertsListViewAdapter = new ExpertsListViewAdapter(
				ExpertsCollectionListActivity.this);
		expertdListView.setAdapter(expertsListViewAdapter);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		pullToCustomListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						type = 1;
						accountId = null;
						LoadDate();
					}
				});
		pullToCustomListView
				.setOnAutoLoadBottomListener(new PullToCustomListView.OnAutoLoadBottomListener() {

					@Override
					public void onBottomLoad() {
						// accountId is left as the last cursor so the service continues after the
						// rows already shown.
						type = 0;
						LoadDate();
					}
				});
		pullToCustomListView.onItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The click position is used directly as the adapter index; only the
						// accountId is forwarded.
						ExpertBeen expertBeen = (ExpertBeen) expertsListViewAdapter
								.getItem(arg2);
						Intent intent = new Intent(
								ExpertsCollectionListActivity.this,
								ExpertsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("accountId", expertBeen.getAccountId());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	/**
	 * Keeps at most one request in flight; a cancelled AsyncTask goes to onCancelled instead of
	 * onPostExecute, so an outdated page is never appended.
	 */
	private void LoadDate() {
		if (expertsCollectionAsyn != null) {
			expertsCollectionAsyn.cancel(true);
		}
		expertsCollectionAsyn = new ExpertsCollectionAsyn();
		expertsCollectionAsyn.execute();
	}

	@Override
	protected void findViews() {
		dialog = new LoadingDialog(ExpertsCollectionListActivity.this);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("我收藏的医生");
		pullToCustomListView = (PullToCustomListView) this
				.findViewById(R.id.custom_list);
		expertdListView = pullToCustomListView.getRefreshableView();
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_experts_collection_list;
	}

	class ExpertsCollectionAsyn extends
			AsyncTask<Object, Void, List<ExpertBeen>> {
		@Override
		protected List<ExpertBeen> doInBackground(Object... params) {
			ExpertService expertService = new ExpertServiceImpl(
						ExpertsCollectionListActivity.this);
				// type, accountId and size are read on the worker thread when the task runs, not
				// when it is created.
				return expertService.getCollectionExperts(type, accountId,size);
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<ExpertBeen> result) {
			dialog.close();
			if (type == 1) {
				pullToCustomListView.onRefreshDownComplete();
			} else {
				pullToCustomListView.onLoadBottomComplete();
			}

			if (result != null) {
				if (result.size() > 0) {
					// A first element with a non-empty code is taken as an error carrier, and its
					// message is shown instead of any rows.
					if (!StringUtil.isEmpty(result.get(0).getCode())) {
						Toast.makeText(ExpertsCollectionListActivity.this,
								result.get(0).getMessage(), Toast.LENGTH_SHORT)
								.show();
					} else {
						if (type == 1) {
							expertsListViewAdapter.clearData();
							expertsListViewAdapter.notifyDataSetChanged();
						}
						expertBeens = result;
						dealResponseData(result);
					}
				} else {
					// Empty page: on a refresh it means nothing is collected any more, so stale
					// rows are removed; on a bottom load the existing rows stay.
					if (expertsListViewAdapter.getCount() > 0
							&& type == 1) {
						expertsListViewAdapter.clearData();
						expertsListViewAdapter.notifyDataSetChanged();
					}
					pullToCustomListView.onLoadBottomEnd();
					Toast.makeText(ExpertsCollectionListActivity.this,
							"没有更多的数据", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// A null result counts as a network failure, and rows are cleared for both refresh
				// and bottom load.
				if (expertsListViewAdapter.getCount() > 0) {
					expertsListViewAdapter.clearData();
					expertsListViewAdapter.notifyDataSetChanged();
				}
				Toast.makeText(ExpertsCollectionListActivity.this,
						"网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops a pending request so its onPostExecute does not reach views after the activity is
		// gone.
		if (expertsCollectionAsyn != null) {
			expertsCollectionAsyn.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * Example: a refresh returns 10 doctors, the adapter is cleared and holds 10 rows, and
	 * accountId becomes the 10th row's id; the next bottom load sends that id with type 0, the
	 * adapter grows to 20, and the cursor moves to the 20th.
	 */
	private void dealResponseData(List<ExpertBeen> result){
		if(type == 1){
			accountId = null;
			expertsListViewAdapter.clearData();
			expertsListViewAdapter.notifyDataSetChanged();
		}
		expertsListViewAdapter.addListData(expertBeens);
		if(expertsListViewAdapter.getCount() > 0){
			accountId = ((ExpertBeen)expertsListViewAdapter.getItem(expertsListViewAdapter.getCount() - 1)).getAccountId();
		}
	}
}
