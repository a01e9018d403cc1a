/*
 * Shows one doctor's profile and lets the user toggle the doctor in their collection, ask the
 * doctor a question, or view the doctor's answered questions. findViews reads accountId from the
 * launching intent and starts ExpertsInfoAsyn. Its result is stored in currentExpertBeen and
 * rendered by init. The collect button's selected state is the shared record of whether the doctor
 * is collected: onClick copies it into isCollectioned before starting CollectionExperts, and that
 * task's onPostExecute reads the same flag to flip the button.
 */
package cn.com.pelronex.windflowers.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.RoundedImageView;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 医生详情页面
 * 
 */
public class ExpertsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back_btn;// 返回按钮
	private RoundedImageView experts_icon_img;// 医生头像
	private ImageView is_online_img;// 是否在线的图片
	private TextView experts_name_text;// 医生名字
	private TextView experts_name_possion_text;// 医生的职称
	private TextView experts_department_text;// 医生的科室
	private TextView experts_conperny_text;// 所在的医院
	private TextView payfor_text;// 收费说明
	private Button examine_his_question_btn;// 查看他的提问
	private WebView oneself_infermation_web;// 自我介绍
	private ImageButton collection_imgbtn;// 收藏按钮
	private ImageButton rangin_imgbtn;// 向医生提问按钮
	private ExpertsInfoAsyn expertsInfoAsyn;
	/**
	 * Starts as an empty bean so the question and answer-list screens never receive null before
	 * loading finishes; ExpertsInfoAsyn replaces it with the loaded doctor.
	 */
	private ExpertBeen currentExpertBeen;
	private TextView textView;
	private DisplayImageOptions options;
	private RelativeLayout layout1, layout2;
	private LinearLayout star_layout;
	/**
	 * True means the button was selected (collected) when tapped, so the request asks to
	 * un-collect; false asks to collect.
	 */
	private boolean isCollectioned = false;// 是否被收藏
	private CollectionExperts collectionExperts;
	/**
	 * Never assigned in this class, so answer-list screens always receive null here.
	 */
	private String keyword = null;
	private String accountId = null;
	private String accountName = null;
	private WebSettings mWebSettings;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		collection_imgbtn.setOnClickListener(this);
		rangin_imgbtn.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		// Expects the launching intent to carry extras with "accountId"; without a bundle the next
		// lines throw.
		currentExpertBeen = new ExpertBeen();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		accountId = (String) bundle.get("accountId");
		accountName = (String) bundle.get("accountName");
		textView = (TextView) findViewById(R.id.textView);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		experts_icon_img = (RoundedImageView) findViewById(R.id.experts_icon_img);
		is_online_img = (ImageView) findViewById(R.id.is_online_img);
		experts_name_text = (TextView) findViewById(R.id.experts_name_text);
		experts_name_possion_text = (TextView) findViewById(R.id.experts_name_possion_text);
		experts_department_text = (TextView) findViewById(R.id.experts_department_text);
		experts_conperny_text = (TextView) findViewById(R.id.experts_conperny_text);
		payfor_text = (TextView) findViewById(R.id.payfor_text);
		collection_imgbtn = (ImageButton) findViewById(R.id.collection_imgbtn);
		rangin_imgbtn = (ImageButton) findViewById(R.id.rangin_imgbtn);
		examine_his_question_btn = (Button) findViewById(R.id.examine_his_question_btn);
		oneself_infermation_web = (WebView) findViewById(R.id.oneself_infermation_web);
		star_layout = (LinearLayout) findViewById(R.id.star_layout);
		mWebSettings = oneself_infermation_web.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);
		oneself_infermation_web.setHapticFeedbackEnabled(false);

		// Cancels any earlier load so only one detail request is pending.
		if (expertsInfoAsyn != null) {
			expertsInfoAsyn.cancel(true);
		}
		expertsInfoAsyn = new ExpertsInfoAsyn();
		expertsInfoAsyn.execute();
		// options is built after execute yet is still ready for init, because onPostExecute is
		// posted to the main thread and cannot run until findViews has returned.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tuz)
				.showImageOnFail(R.drawable.tuz)
				.showImageForEmptyUri(R.drawable.doctor_head)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	/**
	 * Fills every view from the loaded bean; called only from ExpertsInfoAsyn after
	 * currentExpertBeen has been set to the same object.
	 */
	private void init(ExpertBeen expertBeen) {
		ImageLoader.getInstance().displayImage(expertBeen.getImgUrl(),
				experts_icon_img, options);
		payfor_text.setText("限时免费");
		experts_name_text.setText(expertBeen.getAccountName());
		textView.setText(expertBeen.getAccountName());
		experts_name_possion_text.setText(expertBeen.getPosition());
		experts_conperny_text.setText(expertBeen.getHospital());
		experts_department_text.setText(expertBeen.getDepartmentName());
		// A collectStatus of 1 marks the doctor as collected; any other value shows the button as
		// uncollected.
		if (expertBeen.getCollectStatus() == 1) {
			collection_imgbtn.setSelected(true);
		} else {
			collection_imgbtn.setSelected(false);
		}
		// Example: a grade of 3 makes the first three children of star_layout visible; the other
		// stars keep whatever visibility the layout gave them.
		if(currentExpertBeen.getRecommendGrade() > 0){
			for(int i = 0;i < currentExpertBeen.getRecommendGrade(); i++){
				star_layout.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
		// Only 0 means offline; any other status value shows the online state.
		if (expertBeen.getOnlineStatus() == 0) {
			is_online_img.setSelected(false);
		} else {
			is_online_img.setSelected(true);
		}
		// The description is treated as HTML and rendered in the WebView, which findViews set up
		// with JavaScript enabled.
		oneself_infermation_web.loadDataWithBaseURL("www.baidu.com",
				expertBeen.getDes(), "text/html", "utf-8", "");
	}
	
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	
	@Override
	public int getResLayoutId() {
		return R.layout.detail_experts_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.collection_imgbtn:
			// Both branches cancel the previous toggle request and then send accountId; the only
			// difference is the direction stored in isCollectioned.
			if (collection_imgbtn.isSelected()) {
				if (collectionExperts != null) {
					collectionExperts.cancel(true);
				}
				// set the flag before the task reads it on the background thread
				isCollectioned = true;
				collectionExperts = new CollectionExperts();
				collectionExperts.execute(accountId);
			} else {
				if (collectionExperts != null) {
					collectionExperts.cancel(true);
				}
				isCollectioned = false;
				collectionExperts = new CollectionExperts();
				collectionExperts.execute(accountId);
			}
			break;
		case R.id.rangin_imgbtn:
			// Asking requires a login; otherwise the login screen opens with the "souce" flag set.
			if (!SystemApplication.getInstance().isLogin()) {
				Toast.makeText(this, "您还未登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, WindFlowers_Login.class);
				intent.putExtra("souce", true);
				startActivity(intent);
			} else {
				// Passes the whole loaded bean so the question screen knows which doctor is being
				// asked.
				Intent intent = new Intent(this, IWantAnswerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("currentExpertBeen", currentExpertBeen);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.layout1:
			// Opens the list of this doctor's answered questions in non-search mode, with the same
			// accountId and bean.
			Intent intent2 = new Intent(this,
					ExpertsFinishQuestionListActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("accountId", accountId);
			bundle1.putBoolean("isSearch", false);
			bundle1.putSerializable("currentExpertBeen", currentExpertBeen);
			bundle1.putString("keyword", keyword);
			intent2.putExtras(bundle1);
			startActivity(intent2);
			break;
		case R.id.layout2:
			// layout2 only shows a notice and opens nothing.
			Toast.makeText(getApplicationContext(), "敬请期待~~", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}
	}

	class ExpertsInfoAsyn extends AsyncTask<Object, Void, ExpertBeen> {

		@Override
		protected ExpertBeen doInBackground(Object... arg0) {
			ExpertService expertService = new ExpertServiceImpl(
					ExpertsDetailActivity.this);
			return expertService.getExpertsInfo(accountId);
		}

		@Override
		protected void onPostExecute(ExpertBeen result) {
			if (result != null) {
				// An empty code means success; a non-empty code carries an error message to show
				// instead.
				if (StringUtil.isEmpty(result.getCode())) {
					currentExpertBeen = result;
					init(result);
				} else {
					Toast.makeText(ExpertsDetailActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ExpertsDetailActivity.this, "没有数据",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 收藏医生
	 * */
	class CollectionExperts extends AsyncTask<Object, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(Object... arg0) {
			ExpertService expertService = new ExpertServiceImpl(
					ExpertsDetailActivity.this);
			// This local accountId is the value passed to execute and hides the field of the same
			// name.
			String accountId = (String) arg0[0];
			// isCollectioned is read on the worker thread, so it must be set before execute, as
			// onClick does.
			return expertService.collectionState(accountId, isCollectioned);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			// A null reply means the request itself failed.
			if (result == null) {
				Toast.makeText(ExpertsDetailActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only a result of 1 changes the button; any other result leaves it and shows
				// nothing. Example: a selected button gives isCollectioned true, and on success
				// the button is deselected with an un-collect message.
				if (result.getResult() == 1) {
					if (isCollectioned) {
						collection_imgbtn.setSelected(false);
						Toast.makeText(ExpertsDetailActivity.this, "取消收藏成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ExpertsDetailActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
						collection_imgbtn.setSelected(true);
					}
				}
			}
		}
	}
}
