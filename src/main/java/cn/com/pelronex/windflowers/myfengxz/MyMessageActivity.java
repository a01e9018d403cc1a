/*
 * Shows a pull-to-refresh list of Goods that is fully reloaded and also grows by paging.
 * MyAsyncTask fetches the first page and replaces the adapter contents. It runs on every onResume
 * and on every pull-down. UpdateContent runs when the list reaches its bottom and appends the
 * items that follow node_id. Both tasks set node_id to the id of the last adapter item, so a
 * bottom load continues from whatever the previous load left at the end of the list. The loading
 * dialog is shown only for full reloads.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.EarlyOneAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.service.ReadService;
import cn.com.pelronex.windflowers.service.impl.ReadServiceImpl;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;
import cn.com.pelronex.windflowers.view.PullToRefreshBase;

import com.example.windflowers.R;

import java.util.List;

public class MyMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToCustomListView cuto_listView;
	private ImageView iv_backs;
	private TextView tv_title;
	private UpdateContent updateContent;
	private LoadingDialog loadingDialog;
	private String node_id;
	private EarlyOneAdapter adapter;
	private ListView listView;
	private RelativeLayout eo_layout;



	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the foreground, so the list is rebuilt from the
		// server instead of keeping stale rows.
		new MyAsyncTask().execute();
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		iv_backs.setOnClickListener(this);

		cuto_listView
				.setOnAutoLoadBottomListener(new PullToCustomListView.OnAutoLoadBottomListener() {

					@Override
					public void onBottomLoad() {
						// Only one append task is kept. cancel(true) stops the previous one, and a
						// cancelled AsyncTask skips onPostExecute, so two pages can't be appended
						// at once.
						if (updateContent != null) {
							updateContent.cancel(true);
						}
						updateContent = new UpdateContent();
						updateContent.execute();
					}
				});

		// A pull-down uses the same replace-all path as onResume rather than the append path.
		cuto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new MyAsyncTask().execute();
			}
		});
	}

	@Override
	protected void findViews() {
		// The dialog is created here because both onPreExecute and onPostExecute of MyAsyncTask
		// use it.
		loadingDialog = new LoadingDialog(this);
		cuto_listView = (PullToCustomListView) findViewById(R.id.listView1);
		tv_title = (TextView) findViewById(R.id.textView);
		iv_backs = (ImageView) findViewById(R.id.back_btn);
		eo_layout = (RelativeLayout) findViewById(R.id.eo_layout);
		eo_layout.setBackgroundColor(Color.WHITE);
		tv_title.setText("我的消息");
		adapter = new EarlyOneAdapter(MyMessageActivity.this);
		cuto_listView.setAdapter(adapter);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.early_education;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	class MyAsyncTask extends AsyncTask<String, Void, List<Goods>> {

		@Override
		protected List<Goods> doInBackground(String... params) {

			ReadService readService = new ReadServiceImpl(MyMessageActivity.this);
			// Asks for the first page with the fixed arguments "10", 1 and the id string.
			// ReadService gives these arguments their meaning.
			return readService.getReadContentLists("10", 1,
					"53869f8d3f536b5b63000003");
		}

		@Override
		protected void onPostExecute(List<Goods> result) {
			super.onPostExecute(result);
			// Closed before the null check, so a failed request never leaves the dialog on screen.
			loadingDialog.close();
			// A null list means the request failed. The current rows and node_id are left
			// unchanged.
			if (result == null) {
				Toast.makeText(MyMessageActivity.this, "网络请求失败~", Toast.LENGTH_SHORT).show();
			} else {
				// Clearing first makes a refresh replace the rows instead of adding a duplicate
				// copy of page one.
				adapter.clear();
				adapter.addData(result);
				adapter.notifyDataSetChanged();
				cuto_listView.onRefreshDownComplete();
				// This guard avoids getItem(-1) when the server returns an empty list. In that
				// case node_id keeps its earlier value.
				if (adapter.getCount() > 0) {
					node_id = ((Goods) adapter.getItem(adapter.getCount() - 1))
							.getId();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

	}

	class UpdateContent extends AsyncTask<String, Void, List<Goods>> {

		@Override
		protected List<Goods> doInBackground(String... arg0) {
			ReadService readService = new ReadServiceImpl(MyMessageActivity.this);
			// Uses node_id, the id of the last row shown, as the point to continue from, along
			// with the fixed arguments "2", "10", 1 and the same id string.
			return readService.getUpList(node_id, "2", "10", 1,
					"53869f8d3f536b5b63000003");
		}

		@Override
		protected void onPostExecute(List<Goods> result) {
			super.onPostExecute(result);
			if (result == null) {
				// Both bottom-load callbacks are called on failure too, so the list always leaves
				// its loading-at-bottom state.
				cuto_listView.onLoadBottomComplete();
				cuto_listView.onLoadBottomEnd();
				Toast.makeText(MyMessageActivity.this, "网络请求失败~", Toast.LENGTH_SHORT).show();
			} else {
				adapter.addData(result);
				adapter.notifyDataSetChanged();
				cuto_listView.onLoadBottomComplete();
				cuto_listView.onLoadBottomEnd();
				// Example: after 10 rows, a page of 10 more gives a count of 20, so node_id
				// becomes the id of item 19 and the next bottom load continues from there.
				if (adapter.getCount() > 0) {
					node_id = ((Goods) adapter.getItem(adapter.getCount() - 1))
							.getId();
				}
			}
		}
	}
}
