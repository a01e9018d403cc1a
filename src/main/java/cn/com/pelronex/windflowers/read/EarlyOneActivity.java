/*
 * Shows a paged, pull-to-refresh list of Goods for the category named in the launching Intent, and
 * opens EarlyTwoActivity when an item is tapped. When the title extra equals "胎教", loading goes
 * through the tag requests MyTagsTask and UpdateContents. Any other title loads through
 * MyAsyncTask and UpdateContent, which use the category id. Pulling down reloads the first page
 * and replaces the list; reaching the bottom appends the next page. After each successful load the
 * id of the adapter's last item is stored in node_id, and bottom loads send it as the point to
 * continue from.
 */
package cn.com.pelronex.windflowers.read;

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

import cn.com.pelronex.windflowers.adapter.EarlyOneAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.service.ReadService;
import cn.com.pelronex.windflowers.service.impl.ReadServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ConnectityUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;
import cn.com.pelronex.windflowers.view.PullToRefreshBase;

import com.example.windflowers.R;

import java.util.List;

public class EarlyOneActivity extends BaseActivity implements View.OnClickListener{

	
	private ImageView iv_backs;
	
    private TextView tv_title; 
    private PullToCustomListView cuto_listView;
	private EarlyOneAdapter adapter;
	/**
	 * Category id from the Intent, sent by the requests that are not tag requests.
	 */
	private String id;
	/**
	 * Id of the last item shown. It is updated after each successful load and read by the next
	 * bottom load.
	 */
	private String node_id;
	private String title;
	private ListView listView;
	private String userid;
	private RelativeLayout eo_layout;
	private LoadingDialog loadingDialog;
	//接收数据的条数
	private int limit=15;
	private UpdateContent updateContent;
	private UpdateContents updateContents;
	@Override
	protected void getSaveData(Bundle arg0) {

	}

	@Override
	protected void setListener() {
		iv_backs.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Gets the item through the ListView and casts it to Goods, the type every task
				// adds to the adapter. SystemApplication.userBeen must already be set, because its
				// account id is read here.
				ListView listView=(ListView) parent;
				//把数据放去
				Goods contentBean=(Goods) listView.getItemAtPosition(position);
				//跳转到详情页面
				Intent it=new Intent(EarlyOneActivity.this,EarlyTwoActivity.class);
				it.putExtra("url", contentBean.getUrl());
				it.putExtra("node_id", contentBean.getId());
				it.putExtra("account_id", SystemApplication.userBeen.getAccount_id());
				it.putExtra("title", title);
				it.putExtra("node_title", contentBean.getTitle());
				it.putExtra("comment_num",contentBean.getComments_num()+"");
				startActivity(it);
			}
		});
		//底部加载
		cuto_listView.setOnAutoLoadBottomListener(new PullToCustomListView.OnAutoLoadBottomListener() {
			
			@Override
			public void onBottomLoad() {
				// Cancels the previous bottom load of the same kind first, so only the latest page
				// request reaches onPostExecute. The two kinds are tracked in separate fields.
				if(title.equals("胎教")){
					if(updateContents!=null){
						updateContents.cancel(true);
					}
					updateContents=new UpdateContents();
					updateContents.execute();
				}
				else{
					if(updateContent!=null){
						updateContent.cancel(true);
					}
					updateContent=new UpdateContent();
					updateContent.execute();
				}
			}
		});
		//顶部加载
       cuto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Each pull-down starts a new task without cancelling earlier ones.
				if(title.equals("胎教")){
					new MyTagsTask().execute();
				}
				else{
					new MyAsyncTask().execute();
				}
			}
		});
	}
	
	//根据分类id请求来的数据
	class MyAsyncTask extends AsyncTask<String, Void, List<Goods>>{

		@Override
		protected void onPreExecute() {
			//请求之间弹出对话框
			loadingDialog.show();
			super.onPreExecute();
		}
		@Override
		protected List<Goods> doInBackground(String... arg0) {
			ReadService readService = new ReadServiceImpl(EarlyOneActivity.this);
			// Asks for limit items, sent as the string "15", for category id.
			return readService.getReadContentLists(limit+"",1, id);
		}
		@Override
		protected void onPostExecute(List<Goods> result) {
			// The refresh header is reset and the dialog closed before the result is checked, so
			// both also happen on failure. A null result shows a network failure toast. A
			// non-empty code on the first item shows that item's message instead of data. An empty
			// list keeps the current rows.
			super.onPostExecute(result);
			cuto_listView.onRefreshDownComplete();
			loadingDialog.close();
			if(result==null){
				Toast.makeText(EarlyOneActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();	
			}
			else{
				if(result.size()>0){
					if(!StringUtil.isEmpty(result.get(0).getCode())){
						Toast.makeText(EarlyOneActivity.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();	
					}
					else{
						//在添加前就里面所有数据然后再重新添加数据
						adapter.clear();
						adapter.addData(result);
						adapter.notifyDataSetChanged();	
						if(adapter.getCount()>0){
						// If 15 items came back, this reads index 14; the next bottom load
						// continues after that item's id.
						node_id=((Goods) adapter.getItem(adapter.getCount()-1)).getId();	
						}
					}
				}
			}
		}	
	}		
	
	//数据的加载
	class UpdateContent extends AsyncTask<String, Void, List<Goods>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected List<Goods> doInBackground(String... params) {
			ReadService readService = new ReadServiceImpl(EarlyOneActivity.this);
			// Continues from node_id with the same page size and category id.
			return readService.getUpList(node_id,2+"",limit+"",1,id);
		}

		@Override
		protected void onPostExecute(List<Goods> result) {
			cuto_listView.onLoadBottomComplete();
			loadingDialog.close();
			if(result==null){
				Toast.makeText(EarlyOneActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();	
				cuto_listView.onLoadBottomEnd();
			}
			else{
				if(result.size()>0){
					if(!StringUtil.isEmpty(result.get(0).getCode())){
						Toast.makeText(EarlyOneActivity.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();	
					}
					else{
						// Appends without clearing, then moves node_id to the new last item.
						adapter.addData(result);
						adapter.notifyDataSetChanged();	
						if(adapter.getCount()>0){
						node_id=((Goods) adapter.getItem(adapter.getCount()-1)).getId();	
						}
					}
				}
				else{
					cuto_listView.onLoadBottomEnd();
					Toast.makeText(EarlyOneActivity.this.getApplicationContext(), "已经到底部了", Toast.LENGTH_SHORT).show();	
				}
			}
		}
	}
	
	class MyTagsTask extends AsyncTask<String, Void, List<Goods>>{

		

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
		@Override
		protected List<Goods> doInBackground(String... arg0) {
			ReadService readService = new ReadServiceImpl(EarlyOneActivity.this);
			// Tag request that uses the fixed tag "胎教" in place of the category id.
			return readService.getGoodsTagList(limit+"", 1, "胎教");
		}
		@Override
		protected void onPostExecute(List<Goods> result) {
			super.onPostExecute(result);
			loadingDialog.close();
			cuto_listView.onRefreshDownComplete();
			if(result==null){
				Toast.makeText(EarlyOneActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();	
			}
			else{
				if(result.size()>0){
					if(!StringUtil.isEmpty(result.get(0).getCode())){
						Toast.makeText(EarlyOneActivity.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();	
					}
					else{
						//在添加前就里面所有数据然后再重新添加数据
						adapter.clear();
						adapter.addData(result);
						adapter.notifyDataSetChanged();	
						
						if(adapter.getCount()>0){
						node_id=((Goods) adapter.getItem(adapter.getCount()-1)).getId();	
						}
					}
				}
			}
			
		}

		
}
	
	
	//数据的加载
		class UpdateContents extends AsyncTask<String, Void, List<Goods>>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog.show();
			}

			@Override
			protected List<Goods> doInBackground(String... params) {
				ReadService readService = new ReadServiceImpl(EarlyOneActivity.this);
				// Works like UpdateContent but continues through the tag list for "胎教".
				return readService.getUpLists(node_id,2+"",limit+"",1,"胎教");
			}

			@Override
			protected void onPostExecute(List<Goods> result) {
				cuto_listView.onLoadBottomComplete();
				loadingDialog.close();
				if(result==null){
					Toast.makeText(EarlyOneActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();	
					cuto_listView.onLoadBottomEnd();
				}
				else{
					if(result.size()>0){
						if(!StringUtil.isEmpty(result.get(0).getCode())){
							Toast.makeText(EarlyOneActivity.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();	
						}
						else{
							adapter.addData(result);
							adapter.notifyDataSetChanged();
							if(adapter.getCount()>0){
								node_id=((Goods) adapter.getItem(adapter.getCount()-1)).getId();	
								}
						}
					}
					else{
						cuto_listView.onLoadBottomEnd();
						Toast.makeText(EarlyOneActivity.this.getApplicationContext(), "已经到底部了", Toast.LENGTH_SHORT).show();	
					}
				}
			}
		}
	
	
	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViews() {
		// The dialog and adapter are created before a task starts, because onPreExecute shows the
		// dialog and onPostExecute fills the adapter.
		loadingDialog = new LoadingDialog(this);
		cuto_listView=(PullToCustomListView) findViewById(R.id.listView1);
		tv_title=(TextView) findViewById(R.id.textView);
		iv_backs=(ImageView) findViewById(R.id.back_btn);
		eo_layout=(RelativeLayout) findViewById(R.id.eo_layout);
		eo_layout.setBackgroundColor(Color.WHITE);
		listView=cuto_listView.getRefreshableView();	
		listView.setDividerHeight(1);
		adapter = new EarlyOneAdapter(this);
		cuto_listView.setAdapter(adapter);
		id=getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("title");
		// The title extra must be present, since equals is called on it. It also decides which
		// kind of request the refresh and bottom listeners use later.
		if(title.equals("胎教")){
			new MyTagsTask().execute();
		}
		else{
			new MyAsyncTask().execute();
		}
		userid=getIntent().getStringExtra("userid");
		tv_title.setText(title);
		//判断网络是否连接
		if(!ConnectityUtils.isConnect(this)){
			Toast.makeText(EarlyOneActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
