/*
 * Shows the comments of one node, whose id comes from the launching intent, in a pull-to-refresh
 * list. GetCommentAs loads the first page and replaces the list. It runs on every resume and on
 * each pull-down. UpdateComments appends the next page when the list auto-loads at the bottom,
 * using comment_id, the id of the last loaded item, as its cursor. Both tasks call ReadService on
 * a worker thread and share the loading dialog and the adapter. The two publish buttons open
 * PublishComment only when the device is online and the user is logged in; the back button and the
 * back key finish with result 1002.
 */
package cn.com.pelronex.windflowers.read;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.SeeCommentAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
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

public class SeeComment extends BaseActivity implements View.OnClickListener {
	private LoadingDialog dialog ;
	/**
	 * Page size sent as a string to both requests, so each asks for up to 15 comments.
	 */
	private int limit = 15 ;
	private RelativeLayout layout ;
	private SeeCommentAdapter adapter ;
	private TextView tv_title ;
	private ListView listView ;
	private ImageView iv_publish ;
	private ImageButton iv_back ;
	private String node_id ;
	/**
	 * Paging cursor: the id of the last adapter item after each load that returns items. It stays
	 * null until the first such load.
	 */
	private String comment_id ;
	private String title ;
	private String node_title;
	private PullToCustomListView cuto_listView ;
	private GetCommentAs getCommentAs ;
	private UpdateComments updateComments ;
	/**
	 * Set to 2 before every next-page request and passed to UpdateComments; that is its only
	 * assignment here.
	 */
	private int type ;
	private ImageView iv_comment;
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayout2; 
	private TextView tv_comment_num ;
	private String empty;
	/**
	 * First read from the intent in findViews, then replaced from SystemApplication.userBeen on
	 * every resume; it is forwarded to PublishComment.
	 */
	private String userid;
	
	
	@Override
	protected void getSaveData(Bundle paramBundle) {
		
	}


	@Override
	protected void processLogic() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume means returning from PublishComment fetches page one again.
		userid = SystemApplication.userBeen.getAccount_id();
		// A cancelled AsyncTask skips onPostExecute, so only the newest first-page load clears and
		// fills the adapter.
		if(getCommentAs != null){
			getCommentAs.cancel(true);
		}
		getCommentAs = new GetCommentAs();
		getCommentAs.execute();
	}

	@Override
	protected void setListener() {
		iv_publish.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		cuto_listView.setOnAutoLoadBottomListener(new PullToCustomListView.OnAutoLoadBottomListener() {
			
			@Override
			public void onBottomLoad() {
				// Each bottom load cancels any pending one so that two appends cannot land in the
				// same list.
				type = 2 ;
				if(updateComments != null ){
					updateComments.cancel(true);
				}
				updateComments = new UpdateComments();
				updateComments.execute();
			}
			
		});
		cuto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-down repeats the resume logic, so a refresh replaces the whole list with
				// page one.
				if(getCommentAs != null){
					getCommentAs.cancel(true);
				}
				getCommentAs = new GetCommentAs();
				getCommentAs.execute();
			}
		});
	}


	@Override
	protected void findViews() {
		dialog =new LoadingDialog(this);
		layout = (RelativeLayout) this.findViewById(R.id.layout);
		cuto_listView = (PullToCustomListView) this.findViewById(R.id.listView1);
	    // The adapter goes on the inner ListView, not on the pull-to-refresh wrapper.
	    listView = cuto_listView.getRefreshableView();
		iv_publish = (ImageView) this.findViewById(R.id.imageView1);
		iv_back = (ImageButton) this.findViewById(R.id.back_btn);
		tv_title =  (TextView) this.findViewById(R.id.textView);
		tv_comment_num = (TextView) this.findViewById(R.id.tv_comment_num);
		node_id = this.getIntent().getStringExtra("node_id");
		title = this.getIntent().getStringExtra("title");
		userid = this.getIntent().getStringExtra("account_id");
		iv_comment = (ImageView) this.findViewById(R.id.imageView3);
		relativeLayout = (RelativeLayout) this.findViewById(R.id.mylayout);
		relativeLayout2 = (RelativeLayout) this.findViewById(R.id.mylayouts);
		node_title = this.getIntent().getStringExtra("node_title");
		adapter = new SeeCommentAdapter(this);
		tv_title.setText("评论");
		listView.setDividerHeight(1);
		listView.setAdapter(adapter);
		layout.setBackgroundColor(Color.WHITE);
		// Offline only produces a toast here; onResume still starts a load, which then reports
		// failure.
		if (!ConnectityUtils.isConnect(this)) {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@Override
	public int getResLayoutId() {
		return R.layout.comment_publish_fragment;
	} 


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same exit as the back key: result 1002 with an empty intent.
		case R.id.back_btn:
			Intent i = new Intent();
			setResult(1002, i);
			finish();
			break;
		// Both publish buttons run the same checks and send PublishComment the same four extras.
		case R.id.imageView3:
			if (!ConnectityUtils.isConnect(this)) {
				Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// When logged out, the login screen opens and nothing else happens; the user must tap
			// again after logging in.
			if (!SystemApplication.getInstance().isLogin()) {
				Intent intent = new Intent(SeeComment.this, WindFlowers_Login.class);
				intent.putExtra("souce", true);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(this,PublishComment.class);
			intent.putExtra("node_id", node_id);
			intent.putExtra("title", title);
			intent.putExtra("node_title", node_title);
			intent.putExtra("userid", userid);
			startActivity(intent);
			break;
		case R.id.imageView1:
			if (!ConnectityUtils.isConnect(this)) {
				Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!SystemApplication.getInstance().isLogin()) {
				Intent intent1 = new Intent(this, WindFlowers_Login.class);
				intent1.putExtra("souce", true);
				startActivity(intent1);
				return;
			}
			Intent intent1 = new Intent(this,PublishComment.class);
			intent1.putExtra("node_id", node_id);
			intent1.putExtra("title", title);
			intent1.putExtra("userid", userid);
			intent1.putExtra("node_title", node_title);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling does not finish the
		// activity a second time.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent i = new Intent();
			setResult(1002, i);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}
	
	/**
	 * Loads the first page and replaces the list contents, then sets comment_id for later appends.
	 */
	class GetCommentAs extends AsyncTask<Object, Void,List<AaData> >{

		@Override
		protected void onPreExecute() {
			// The dialog is shown before the background work and closed in onPostExecute on every
			// outcome.
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected List<AaData> doInBackground(Object... params) {
			ReadService readService =  new ReadServiceImpl(SeeComment.this);
			List<AaData> comments = readService.getComments(limit+"",node_id);
			return comments;
		}
		
		@Override
		protected void onPostExecute(List<AaData> result) {
			super.onPostExecute(result);
			// The refresh indicator stops whatever the result was.
			cuto_listView.onRefreshDownComplete();
			dialog.close();
			if(result == null){
				Toast.makeText(getApplicationContext(), "网络请求失败~", Toast.LENGTH_SHORT).show();
			}else if(result.size()>0){
				// An empty code on the first element means success; otherwise that element carries
				// the server's message.
				if(StringUtil.isEmpty(result.get(0).getCode())){
					relativeLayout2.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.GONE);
					adapter.clear();
					adapter.addData(result);
					adapter.notifyDataSetChanged();
					if(adapter.getCount()>0){
						// Example: with 15 items loaded, the id of the item at index 14 becomes
						// the cursor.
						comment_id = ((AaData) adapter.getItem(adapter.getCount()-1)).getId();
					}
				}else{
					Toast.makeText(SeeComment.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				// An empty first page swaps the visible layout: relativeLayout shows and
				// relativeLayout2 hides.
				relativeLayout2.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Fetches the page after comment_id and appends it to the list.
	 */
	class UpdateComments extends AsyncTask<Object, Void,List<AaData> >{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected List<AaData> doInBackground(Object... params) {
				ReadService readService =  new ReadServiceImpl(SeeComment.this);
				List<AaData> comments = readService.UpdateComments(comment_id,type,limit+"",node_id);
				return comments;
		}
		
		@Override
		protected void onPostExecute(List<AaData> result) {
			cuto_listView.onLoadBottomComplete();
			dialog.close();
			if(result == null){
				// Both a failed request and an empty page end bottom loading; an error code only
				// produces a toast.
				cuto_listView.onLoadBottomEnd();
				Toast.makeText(SeeComment.this, "网络请求失败~", Toast.LENGTH_SHORT).show();
			}else if(result.size()>0){
				if(StringUtil.isEmpty(result.get(0).getCode())){
					// Appends without clearing, so earlier pages stay in the list.
					adapter.addData(result);
					adapter.notifyDataSetChanged();
					if(adapter.getCount()>0){
						// The cursor moves forward: after a second page of 15 items, the item at
						// index 29 supplies it.
						comment_id = ((AaData) adapter.getItem(adapter.getCount()-1)).getId();
					}
				}else{
					Toast.makeText(SeeComment.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				cuto_listView.onLoadBottomEnd();
				Toast.makeText(getApplicationContext(), "已经到底部", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the same result code 1002 that the other exits use.
		Intent i = new Intent();
		i.putExtra("ss", "");
		this.setResult(1002, i );
		finish();
	}
	
	
	
}
