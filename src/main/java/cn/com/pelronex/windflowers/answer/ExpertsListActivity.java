/*
 * Lists experts page by page from ExpertService.getAllAccount, filtered by whatever text is in the
 * search box at the time of each load. Pull-down refresh, the search icon and the Enter key clear
 * the cursor accountId and run a refresh (type 1). Reaching the bottom runs a load-more (type 0)
 * that continues after the last listed expert. LoadDate reads the keyword, cancels any running
 * ExpertsViewPageListAsync and starts a new one, whose result passes through onPostExecute into
 * dealResponseData. Tapping a row opens ExpertsDetailActivity for that expert's accountId.
 */
package cn.com.pelronex.windflowers.answer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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
 * 专家列表
 * 
 * 
 */
public class ExpertsListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView expertdListView; //列表控件
	private ImageButton back_btn; //返回

	private ExpertsViewPageListAsync expertsViewPageListAsync; //加载线程
	private ExpertsListViewAdapter expertsListViewAdapter;  //适配器

	private String keyword = null; // 关键字
	private boolean isSearch = false;
	private List<ExpertBeen> expertBeens;
	private LoadingDialog dialog;
	private int position;
	/**
	 * 1 reloads from the first page, 0 appends after accountId. onPostExecute reads it again to
	 * pick which pull indicator to complete.
	 */
	private int type = 1;
	/**
	 * Paging cursor: the last listed expert's account id, or null for a first-page request.
	 */
	private String accountId = null;
	private int size = 10;
	private PullToCustomListView pullToCustomListView;
	private ImageView search_img; //搜索
	private EditText search_edittext;  //搜索框

 

	@Override
	public int getResLayoutId() {
		return R.layout.activity_experts_list;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void findViews() {
		dialog = new LoadingDialog(this);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		search_img = (ImageView) findViewById(R.id.search_img);
		search_edittext = (EditText) findViewById(R.id.search_edittext);  //搜索框
		pullToCustomListView = (PullToCustomListView) findViewById(R.id.custom_list);
		expertdListView = pullToCustomListView.getRefreshableView();
	    // The first load starts here, as soon as the views are found; onStart does not load.
	    LoadDate();
	}

	@Override
	protected void setListener() {
		expertsListViewAdapter = new ExpertsListViewAdapter(this);
		expertdListView.setAdapter(expertsListViewAdapter);

		back_btn.setOnClickListener(this);
		search_img.setOnClickListener(this);
	 
		// 重新加载
		pullToCustomListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				type = 1;
				// Clearing the cursor makes the service return the first page.
				accountId = null;
				LoadDate();
			}
		});

		pullToCustomListView
				.setOnAutoLoadBottomListener(new PullToCustomListView.OnAutoLoadBottomListener() {

					@Override
					public void onBottomLoad() {
						type = 0;
						LoadDate();
					}
				});
		// 搜索框实现
		search_edittext.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isOnKey = false;
				// Only Enter is consumed; returning false for other keys lets the EditText handle
				// normal typing.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏键盘
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

					// Hides the soft keyboard through the focused view's window token before
					// searching.
					inputMethodManager.hideSoftInputFromWindow(
							ExpertsListActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					isSearch = true;
					type = 1;
					accountId = null;
					LoadDate();
					isOnKey = true;
				}
				return isOnKey;
			}
		});
		pullToCustomListView.onItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes the adapter, and only that expert's accountId is
				// handed to the detail screen, under the extras key accountId.
				ExpertBeen expertBeen = (ExpertBeen) expertsListViewAdapter
						.getItem(arg2);

				Intent intent = new Intent(ExpertsListActivity.this,
						ExpertsDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("accountId", expertBeen.getAccountId());
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onStart() {
		// Only resets the load mode; no reload happens on start.
		type = 1;
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
 
 
	
	/**
	 * 加载数据
	 */
	private void LoadDate() {
		// The keyword is read from the box on every load, so a load-more page uses the current
		// text, not the text of the last search.
		keyword =search_edittext.getText().toString().trim();
		// Cancelling the previous task keeps its result from being delivered, so only the newest
		// request changes the list and cursor.
		if (expertsViewPageListAsync != null) {
			expertsViewPageListAsync.cancel(true);
		}
		expertsViewPageListAsync = new ExpertsViewPageListAsync();
		expertsViewPageListAsync.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.search_img:
			// The search icon behaves like Enter: the cursor is cleared and the first page is
			// requested.
			isSearch = true;
			type = 1;
			accountId = null;
			LoadDate();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (expertsViewPageListAsync != null) {
			expertsViewPageListAsync.cancel(true);
		}
		super.onDestroy();
	}
	

	/**
	 *专家列表页异步处理类
	 * 
	 * 
	 */
	class ExpertsViewPageListAsync extends
			AsyncTask<Object, Void, List<ExpertBeen>> {

		@Override
		protected List<ExpertBeen> doInBackground(Object... params) {
			// A new ExpertServiceImpl is built for each request, with the activity as its context,
			// and called off the main thread.
			ExpertService expertService = new ExpertServiceImpl(
					ExpertsListActivity.this);
			return expertService.getAllAccount(type, accountId, size, keyword);
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<ExpertBeen> result) {
			dialog.close();
			// 加载完成时， 要处理一些操作
			if (type == 1) {
				pullToCustomListView.onRefreshDownComplete(); // 顶部加载完成
			} else {
				pullToCustomListView.onLoadBottomComplete(); // 底部加载完成
			}
			if (result != null) {
				if (result.size() > 0) {
					// An error code on the first element shows its message and leaves the list
					// unchanged, even on a refresh.
					if (!StringUtil.isEmpty(result.get(0).getCode())) {
						Toast.makeText(ExpertsListActivity.this,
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

					// An empty page empties the list only on refresh, e.g. a search with no
					// matches; on load-more the rows stay and the bottom loader is marked as
					// ended.
					if (expertsListViewAdapter.getCount() > 0
							&& type == 1) {
						expertsListViewAdapter.clearData();
						expertsListViewAdapter.notifyDataSetChanged();
					}
					pullToCustomListView.onLoadBottomEnd(); // 底部加载完成
					Toast.makeText(ExpertsListActivity.this, "没有更多的医生",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// On a null result the list is cleared whatever the mode, and then a failure toast
				// is shown.
				if (expertsListViewAdapter.getCount() > 0) {
					expertsListViewAdapter.clearData();
					expertsListViewAdapter.notifyDataSetChanged();
				}
				Toast.makeText(ExpertsListActivity.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 处理数据
	 */
	private void dealResponseData(List<ExpertBeen> result) {
		if (type == 1) {
			accountId = null;
			expertsListViewAdapter.clearData();
			expertsListViewAdapter.notifyDataSetChanged();
		}
		// expertBeens was set to result just before this call, so the page just received is the
		// one appended.
		expertsListViewAdapter.addListData(expertBeens);
		// The cursor is updated whenever at least one expert is listed; a page of 10 leaves
		// accountId at the 10th expert's id.
		if (expertsListViewAdapter.getCount() > 0) {
			accountId = ((ExpertBeen) expertsListViewAdapter.getItem(expertsListViewAdapter
					.getCount() - 1)).getAccountId();
		}
	}

}
