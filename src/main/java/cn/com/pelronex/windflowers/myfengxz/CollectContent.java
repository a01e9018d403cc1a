/*
 * Shows the current user's collected articles in a pull-to-refresh list and reloads them through
 * MyfengxzImpl.getcollections each time the screen resumes. findViews creates the loading dialog
 * and adapter that MyAsyncTask later shows and fills, so it has to run before onResume. Tapping an
 * article opens EarlyTwoActivity with its url, node id, title and comment count.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.CollectionAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.read.EarlyTwoActivity;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ConnectityUtils;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;

import com.example.windflowers.R;

import java.util.List;

/**
 *	收藏的文章
 */
public class CollectContent extends BaseActivity implements View.OnClickListener{
	private TextView tv_title;
	private ImageView iv_backs;
	private PullToCustomListView cuto_listView;
	private RelativeLayout eo_layout;
	private CollectionAdapter adapter;
	private String node_id;
	private LoadingDialog loadingDialog;
	private ListView listView;
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh task is started on every resume, because an AsyncTask instance can run only
		// once; returning from an article therefore refreshes the list.
		new MyAsyncTask().execute();
	}
	/**
	 * 加载收藏列表
	 */
	class MyAsyncTask extends AsyncTask<String, Void, List<Goods>>{



		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected List<Goods> doInBackground(String... params) {
			Myfengxz myfengxz=new MyfengxzImpl(CollectContent.this);
			// The account id comes from the shared user object, and a null list is treated below
			// as a failed request.
			return myfengxz.getcollections(SystemApplication.userBeen.getAccount_id());
		}
		@Override
		protected void onPostExecute(List<Goods> result) {
			super.onPostExecute(result);
			loadingDialog.close();
			if(result==null){
				Toast.makeText(CollectContent.this, "网络请求失败~", Toast.LENGTH_SHORT).show();
			}else{
				// The list is replaced rather than appended to, so repeated resumes do not show
				// the same article twice.
				adapter.clear();
				adapter.addData(result);
				adapter.notifyDataSetChanged();
			}
		}
	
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the ListView, whose own adapter also accounts for any
				// header rows, so the position matches the tapped row.
				ListView listView=(ListView)parent;
				Goods goods=(Goods)listView.getItemAtPosition(position);
				Intent intent=new Intent(CollectContent.this,EarlyTwoActivity.class);
				intent.putExtra("url", goods.getUrl());
				intent.putExtra("node_id", goods.getNode_id());
				intent.putExtra("account_id", SystemApplication.userBeen.getAccount_id());
				intent.putExtra("title", "收藏文章");
				intent.putExtra("node_title", goods.getTitle());
				// The comment count is passed as a string.
				intent.putExtra("comment_num", goods.getComments_num()+"");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void findViews() {
		loadingDialog=new LoadingDialog(this);
		cuto_listView=(PullToCustomListView)findViewById(R.id.listView1);
		tv_title=(TextView)findViewById(R.id.textView);
		iv_backs=(ImageView)findViewById(R.id.back_btn);
		eo_layout=(RelativeLayout)findViewById(R.id.eo_layout);
		eo_layout.setBackgroundColor(Color.WHITE);
		// The inner ListView receives the item listener, while the adapter is set on the
		// pull-to-refresh wrapper.
		listView=cuto_listView.getRefreshableView();
		tv_title.setText("收藏的文章");
		adapter=new CollectionAdapter(this);
		cuto_listView.setAdapter(adapter);
		// This only warns; loading is still attempted in onResume.
		if(!ConnectityUtils.isConnect(this)){
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}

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
		}
	}
}
