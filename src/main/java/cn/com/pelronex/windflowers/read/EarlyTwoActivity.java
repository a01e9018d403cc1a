/*
 * Shows one article in a WebView and lets the reader collect or uncollect it, open its comments,
 * or share it to four social platforms. findViews reads the article extras, builds the two popups
 * and starts CollectionReadState, whose reply fills the shared results flag (0 means not
 * collected, 1 means collected). onClick then uses results to choose between the CollectionRead
 * and DelConnection tasks, and each task rewrites results and the heart icon when it finishes. The
 * islive flag is set on create and resume and cleared on pause, stop and destroy, and it gates the
 * share popup and Sina shares.
 */
package cn.com.pelronex.windflowers.read;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.service.ReadService;
import cn.com.pelronex.windflowers.service.impl.ReadServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ConnectityUtils;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import tools.AsyncTools;

/**
 * 文章阅读界面：显示文章网页，支持收藏、评论和分享
 */
public class EarlyTwoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back,iv_comment,iv_love,iv_share;
	private TextView tv_title;
	private WebView webView;
	private LoadingDialog dialog;
	//分享界面相关
	
		private ImageView iv_xl, iv_wx, iv_wb, iv_qq; 
		/**
		 * The share popup holds the four platform icons and the love popup briefly confirms a
		 * successful collect.
		 */
		private PopupWindow popupWindow_share,popupWindow_love; 
		/**
		 * height is the screen height in pixels; bom_height is the measured height of the bottom
		 * bar, used to lift the share popup above it.
		 */
		private int height, bom_height;
		private View view,view1;
		private RelativeLayout relativeLayout;
		private TextView comm_num;
		//界面是否处于活动状态
		private boolean islive;
		//判断是否收藏了
		private int results;
	//传入的文章参数
	private String node_id,node_title,account_id;
	//标题
	private String title;
	//网址
	private String WEB_URL;
	//评论数
	private String comment_num;
	private ImageView iv_light;
	//底部栏
	private LinearLayout bottom;
	/**
	 * JavaScript is turned on for the article page below, hence the lint suppression.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		// 标记界面处于活动状态
		islive = true;
		webView = (WebView) findViewById(R.id.webView1);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_title = (TextView) findViewById(R.id.textView);
		iv_back = (ImageView) findViewById(R.id.back_btn);
		iv_love = (ImageView) findViewById(R.id.iv_lv);
		iv_light = (ImageView)findViewById(R.id.iv_light);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		comm_num = (TextView) findViewById(R.id.comm_num);
		//获得传递的参数
		node_id = getIntent().getStringExtra("node_id");
		//得到文章标题
		node_title = getIntent().getStringExtra("node_title");
		//点击阅读的账号id
		account_id = getIntent().getStringExtra("account_id");
		//标题
		title = getIntent().getStringExtra("title");
		//网址
		WEB_URL = getIntent().getStringExtra("url");
		//评论数
		comment_num = getIntent().getStringExtra("comment_num");
		
		// The intent must carry comment_num: the string "0" hides the count badge, and any other
		// string is shown as it is.
		if (comment_num.equals("0")) {
			comm_num.setVisibility(View.GONE);
		}else{
			comm_num.setText(comment_num);
		}
		
		// 获取对分享的控制器
		tenController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		// mController is a field initialiser, so it already exists here; the share text embeds the
		// article title and its URL.
		mController.setShareContent("我刚阅读了【" + node_title
				+ "】，对于孕麻麻非常有帮助，风信子所有的文章都是精挑细选，还可以随时在线和专家进行对话，孕期健康有保障，妈妈宝宝都安心！-----" + WEB_URL);

		dialog = new LoadingDialog(this);
		//先整个布局（相当于背景）
		relativeLayout = (RelativeLayout) findViewById(R.id.read_layout);
		tv_title.setText(title);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(WEB_URL);
		//分享	
			view = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.pop_read_share, null);
			iv_xl = (ImageView) view.findViewById(R.id.iv_xl);
			iv_wx = (ImageView) view.findViewById(R.id.iv_wx);
			iv_wb = (ImageView) view.findViewById(R.id.iv_wb);
			iv_qq = (ImageView) view.findViewById(R.id.iv_qq);
		//收藏
			view1 = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.pop_read_love, null);
			// This image inside the love popup is the one faded in after a successful collect.
			imageView = (ImageView) view1.findViewById(R.id.imageView1);
		
		// 获取窗口管理器
		WindowManager wm = getWindowManager();
		// 获取窗口对象
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		// 给DisplayMetrics对象赋值
		display.getMetrics(dm);
		
		// 获得屏幕高度
		height = dm.heightPixels;
		int fat = 5;
		// The 5/11 height uses integer division, e.g. 1920 px gives 1920 / 11 = 174, times 5 =
		// 870; for the share popup this is replaced just below by height / 3.
		popupWindow_share = new PopupWindow(view, LayoutParams.FILL_PARENT, height / 11 * fat);
		int kransen = 5;
		// The love popup keeps the 5/11 height, 870 px on a 1920 px screen.
		popupWindow_love = new PopupWindow(view1, LayoutParams.FILL_PARENT, height / 11 * kransen);
		// 设置popupWindow高度
		popupWindow_share.setHeight(height / 3);
		// 设置popupWindow的选项.可以弹出软键盘
		popupWindow_share.setFocusable(true);
		// 设置popupWindow的背景
		popupWindow_share.setBackgroundDrawable(new BitmapDrawable());
		collectionReadState = new CollectionReadState();
		// Runs the collect-state query at once; until it answers, results stays 0, so a tap on the
		// heart tries to collect.
		collectionReadState.execute();
		
		// Only warns; the page load and state query above are started either way.
		if (!ConnectityUtils.isConnect(this)) {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		} 
		int w = View. MeasureSpec .makeMeasureSpec( 0, View. MeasureSpec . UNSPECIFIED);
		int h = View. MeasureSpec . makeMeasureSpec( 0, View. MeasureSpec . UNSPECIFIED); 
		// Measuring with UNSPECIFIED gives the bar its natural height before layout has run, so
		// bom_height is ready for the first share tap.
		bottom.measure(w, h);
		//得到高度
		bom_height = bottom.getMeasuredHeight();
		
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void setListener() {
		iv_share.setOnClickListener(this);
		iv_love.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// The four platform icons live in the inflated share view, so findViews must have inflated
		// it before these listeners are set.
		iv_xl.setOnClickListener(this);
		iv_wx.setOnClickListener(this);
		iv_wb.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_light.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public int getResLayoutId() {

		return R.layout.early_education_content;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		islive = true;
		// Replaces the account id from the intent with the logged-in user's id; a user who logs in
		// elsewhere and returns is picked up here.
		account_id = SystemApplication.userBeen.getAccount_id();
	}

	@Override
	protected void onPause() {
		super.onPause();
		islive = false;
	}
	@Override
	protected void onStop() {
		super.onStop();
		islive = false;
	}
	/**
	 * 
	 * <pre>
	 * requestCode  请求码，即调用startActivityForResult()传递过去的值
	 * resultCode  结果码，结果码用于标识返回数据来自哪个新Activity
	 * </pre>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Only platforms with a registered SSO handler answer here; other request codes fall
		// through to the comment check.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		//得到返回来的命令。判断是否有评论
				if (resultCode == 1002) {

					// This tests the result code, not the request code: a 1002 result from the
					// comment screen hides the count badge.
					comm_num.setVisibility(View.GONE);
				}
	}
	//该变量决定该收藏的状态
		private CollectionReadState collectionReadState;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.back_btn:
				finish();
				break;
			case R.id.iv_lv://收藏
				if (ConnectityUtils.isConnect(this)) {
					// Collecting needs both a connection and a logged-in user; account_id is
					// read again on every resume, after a login too.
					if (SystemApplication.getInstance().isLogin()) {
						// results changes only in a task's onPostExecute on the UI thread, so the
						// second test cannot also fire in the same tap; values other than 0 and 1
						// do nothing.
						if (results == 0) {
							collectionRead = new CollectionRead();
							collectionRead.execute();
						}
						if (results == 1) {
							
							//取消收藏
							new DelConnection().execute();
						}	
					}else{
						Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_share:
				if (islive) {
					AnimationSet animationSet = new AnimationSet(true);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setDuration(500);
					animationSet.addAnimation(alphaAnimation);
					// Only the 500 ms fade-in is started on the share view; the AnimationSet is
					// not used.
					view.startAnimation(alphaAnimation);
					// Anchored at the bottom and offset by bom_height, the popup sits just above
					// the bottom bar.
					popupWindow_share.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, bom_height);
				}
			
				break;
			case R.id.iv_comment:
				//跳转到另一个activity
				if (ConnectityUtils.isConnect(this)) {
					// The comment screen gets the article's ids, title and count, and its result
					// comes back through onActivityResult.
					Intent intent = new Intent(this,SeeComment.class);
					intent.putExtra("node_id", node_id);
					intent.putExtra("title", title);
					intent.putExtra("comment_num", comment_num);
					intent.putExtra("node_title", node_title);
					intent.putExtra("account_id", account_id);
					//在回调中得到相关数据
					startActivityForResult(intent,1002);
				}else{	
					Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.iv_xl://新浪
				if (islive) {
					if (ConnectityUtils.isConnect(this)) {
						mController.getConfig().setSsoHandler(new SinaSsoHandler());
						// The Sina handler is set before posting so that onActivityResult can hand
						// the authorisation result to it.
						mController.postShare(EarlyTwoActivity.this,
								SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

									@Override
									public void onStart() {
										// Each listener closes the share popup as soon as posting
										// starts.
										popupWindow_share.dismiss();
										Toast.makeText(EarlyTwoActivity.this, "开始分享.",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(SHARE_MEDIA platform,
											int eCode, SocializeEntity entity) {
										// A code of 200 counts as success, which shows a toast and
										// calls AddScoreTools with 2; every other code shows the
										// failure toast.
										if (eCode == 200) {
											Toast.makeText(EarlyTwoActivity.this, "分享成功.",
													Toast.LENGTH_SHORT).show();
											//加积分
											new AsyncTools().AddScoreTools(EarlyTwoActivity.this, 2);
										} else {
											Toast.makeText(EarlyTwoActivity.this,
													"分享失败 " ,
													Toast.LENGTH_SHORT).show();

										}
									}
								});
						
					}else{
						Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			//微信
			case R.id.iv_wx:
				// 添加微信平台
				// 在微信开发平台注册应用的AppID
				String appID = "YOUR_WX_APP_ID";
				// Unlike Sina, this branch checks neither islive nor connectivity, and it
				// registers the WeChat platform again on each tap, with the article URL as the
				// link.
				mController.getConfig().supportWXPlatform(
						EarlyTwoActivity.this, appID, WEB_URL)
						.setWXTitle("风信子微信分享");

				mController.postShare(EarlyTwoActivity.this, SHARE_MEDIA.WEIXIN,
						new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {
								popupWindow_share.dismiss();
								Toast.makeText(EarlyTwoActivity.this, "开始分享.",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int eCode, SocializeEntity entity) {
								if (eCode == 200) {
									Toast.makeText(EarlyTwoActivity.this, "分享成功.",
											Toast.LENGTH_SHORT).show();
									//加积分
									new AsyncTools().AddScoreTools(EarlyTwoActivity.this, 2);
								} else {
									Toast.makeText(EarlyTwoActivity.this,
											"分享失败 " ,
											Toast.LENGTH_SHORT).show();

								}
							}
						});
				break;
			case R.id.iv_wb://腾讯微博
				if (ConnectityUtils.isConnect(this)) {
					// Tencent shares go through tenController, a second service instance, rather
					// than mController.
					tenController.getConfig().setSsoHandler(new TencentWBSsoHandler());
					tenController.postShare(EarlyTwoActivity.this, SHARE_MEDIA.TENCENT,
							new SocializeListeners.SnsPostListener() {

								@Override
								public void onStart() {
									popupWindow_share.dismiss();
									Toast.makeText(EarlyTwoActivity.this, "开始分享.",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onComplete(SHARE_MEDIA platform, int eCode,
										SocializeEntity entity) {
									if (eCode == 200) {
										Toast.makeText(EarlyTwoActivity.this, "分享成功.",
												Toast.LENGTH_SHORT).show();
										//加积分
										new AsyncTools().AddScoreTools(EarlyTwoActivity.this, 2);
									} else {
										Toast.makeText(EarlyTwoActivity.this,
												"分享失败 " ,
												Toast.LENGTH_SHORT).show();

									}
								}
							});
				}else{
					Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
				break;
			//QQ
			case R.id.iv_qq:
				if (ConnectityUtils.isConnect(this)) {
					// 添加QQ平台
					String QQID = "YOUR_QQ_APP_ID";
					String QQKEY = "YOUR_QQ_APP_KEY";
					// QQ is registered on each tap with the article URL as its target.
					mController.getConfig().supportQQPlatform(EarlyTwoActivity.this,
							QQID, QQKEY, WEB_URL);
					mController.postShare(EarlyTwoActivity.this, SHARE_MEDIA.QQ,
							new SocializeListeners.SnsPostListener() {

								@Override
								public void onStart() {
									popupWindow_share.dismiss();
									Toast.makeText(EarlyTwoActivity.this, "开始分享.",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onComplete(SHARE_MEDIA platform,
										int eCode, SocializeEntity entity) {
									// Only success shows feedback here; a QQ failure code shows no
									// toast.
									if (eCode == 200) {
										Toast.makeText(EarlyTwoActivity.this, "分享成功.",
												Toast.LENGTH_SHORT).show();
										//加积分
										new AsyncTools().AddScoreTools(EarlyTwoActivity.this, 2);
									}
								}
							});
				}else{
					Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			
				

				break;
			default:
				break;
			}
		}
		/**
		 * 分享的控制器
		 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
	/**
	 * Created in findViews and used only for Tencent Weibo sharing.
	 */
	private UMSocialService tenController;
	//判断是否收藏的UI
	private ImageView imageView;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag so that no share popup is opened after destruction.
		islive = false;
		finish();	
	}
    
	/**
	 * 收藏这篇文章
	 */
	private CollectionRead collectionRead;
		 
	/**
	 * Sends a collect request; the loading dialog is shown before the call and closed when the
	 * result arrives.
	 */
	class CollectionRead extends AsyncTask<Object, Void, Collect> {
		 		@Override
		 		protected void onPreExecute() {
		 			dialog.show();
		 			super.onPreExecute();
		 		}

		 		@Override
		 		protected Collect doInBackground(Object... params) {
		 			ReadService readService = new ReadServiceImpl(EarlyTwoActivity.this);
		 			// account_id is read when the background work runs, so it holds the value set
		 			// by the latest onResume.
		 			return readService.collection(node_id, account_id, node_title);
		 		}

		 		@Override
		 		protected void onPostExecute(Collect result) {
		 			dialog.close();
		 			if (result == null) {
		 				Toast.makeText(getApplicationContext(), "网络请求失败",
		 						Toast.LENGTH_SHORT).show();
		 	
		 			} else {
		 				// Success is judged by a non-null node id in the reply; a reply without
		 				// one leaves the icon and results unchanged, with no message.
		 				if (result.getNode_id() != null) {
		 					
		 					 AnimationSet animationSet = new AnimationSet(true);
		 			            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		 			            alphaAnimation.setDuration(500);
		 			            animationSet.addAnimation(alphaAnimation);
		 			            imageView.startAnimation(alphaAnimation);
		 			           popupWindow_love.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
		 			           
		 			          iv_love.setImageResource(R.drawable.collect_press);
		 			         final Handler handler = new Handler();
		 		        	final Runnable runnable = new Runnable() {

		 		        	    public void run() {
		 		        	       popupWindow_love.dismiss();
		 		        	    }

		 		        	};
		 		        	// The confirmation popup closes after 1000 ms.
		 		        	handler.postDelayed(runnable, 1000);
		 		        	
		 		        	// Marks the article as collected, so the next heart tap runs
		 		        	// DelConnection.
		 		        	results = 1;
		 				} 
		 			}
		 		}
	 }
	/**
	 * 得到当前这篇文章的状态 是否收藏
	 */
	class CollectionReadState extends
			AsyncTask<Object, Void, ErrorBeen> {

		/**
		 * No loading dialog is shown for this query; it only sets up the initial heart state.
		 */
		@Override
		protected ErrorBeen doInBackground(Object... params) {
			ReadService readService = new ReadServiceImpl(EarlyTwoActivity.this);
			return readService.getcollectState(node_id, account_id);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// results takes any value the server returns, but only 1 switches the icon to the
				// pressed image.
				results = result.getResult();
				
				if (result.getResult() == 1) {
					// 已经收藏了
					iv_love.setImageResource(R.drawable.collect_press);
				}
				
			}
		}
	}
	
	/**
	 * 取消收藏
	 */

	class DelConnection extends AsyncTask<Object, Void, ErrorBeen> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected ErrorBeen doInBackground(Object... params) {

			ReadService readService = new ReadServiceImpl(EarlyTwoActivity.this);
			return readService.delCollect(node_id, account_id);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			dialog.close();
			if (result == null) {
				Toast.makeText(getApplicationContext(), "操作失败",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only a reply of 1 resets the icon and sets results back to 0; any other value
				// leaves the collected state as it was.
				if (result.getResult() == 1) {
					Toast.makeText(getApplicationContext(), "收藏已取消", Toast.LENGTH_LONG)
							.show();
					iv_love.setImageResource(R.drawable.collect_up);
					results = 0;
				
				}
			}
		}

	}
}
