/*
 * A question-and-answer tab with entry points to ask a question, view one's asked questions, view
 * collected items and list all experts. Each onResume refreshes the question and collection
 * counters through NumAsyn. While no banner items are loaded, onResume also runs
 * ExpertsViewPageListAsync. A successful banner load fills the ViewPager adapter and calls
 * initViewPager, which adds indicator dots and a page listener, then starts a scheduled executor.
 * The executor's SlideShowTask advances currentItem off the main thread and hands the page change
 * to handler. The fields currentItem, sportsBeens and size are shared between these callbacks.
 */
package cn.com.pelronex.windflowers.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.ReadViewPageAdapter;
import cn.com.pelronex.windflowers.answer.AuxiliarySickActivity;
import cn.com.pelronex.windflowers.answer.ExpertsCollectionListActivity;
import cn.com.pelronex.windflowers.answer.ExpertsListActivity;
import cn.com.pelronex.windflowers.answer.IWantAnswerActivity;
import cn.com.pelronex.windflowers.answer.MyQuestionStateActivity;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.Sport;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.DisplayUtil;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyAnswerFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Cached instance for getInstance. The constructor assigns it and onDestroy resets it to null.
	 */
	private static MyAnswerFragment baseFragment = null;
	private RelativeLayout asck_history;// 我的提问记录
	private RelativeLayout my_collected_layout;// 我收藏
	private RelativeLayout all_experts;// 所有专家
	private ImageView asck_img;// 我要回答按钮
	private LoadingDialog loadingDialog;

	private TextView question_num;// 问题
	private TextView experts_collect;// 收藏数
	private List<Sport> sportsBeens;
	private ViewPager advPager = null;
	private boolean isSwitchStop = false;
	private ReadViewPageAdapter readViewPageAdapter;
	/**
	 * Set by onPageSelected to the page the user or the slideshow moved to.
	 */
	private int pageIndex = 0;
	private ImageView imageView = null;
	private ImageView[] imageViews = null;
	private ViewGroup group;// 容器
	// 轮询
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the banner page to show. SlideShowTask advances it on the executor thread;
	 * onPageSelected overwrites it so auto-play continues from the page the user reached.
	 */
	private int currentItem = 0;
	/**
	 * Number of banner items from the last successful load. It fixes how many indicator dots
	 * initViewPager creates.
	 */
	private int size;
	/**
	 * Last positive question count from NumAsyn, passed to MyQuestionStateActivity. It stays 0
	 * until the server reports more than zero.
	 */
	private int askNum = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			advPager.setCurrentItem(currentItem);
		}
	};

	public MyAnswerFragment() {
		baseFragment = this;
	}

	/**
	 * Arguments are set only when a new instance is built; an existing cached instance is returned
	 * unchanged.
	 */
	public static MyAnswerFragment getInstance(Bundle args) {
		if (baseFragment == null) {
			baseFragment = new MyAnswerFragment();
			baseFragment.setArguments(args);
		}
		return baseFragment;
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_answer, container, false);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		asck_img.setOnClickListener(this);
		asck_history.setOnClickListener(this);
		my_collected_layout.setOnClickListener(this);
		all_experts.setOnClickListener(this);
	}

	@Override
	protected void findViews(View view) {
		LogUtils.e("=========3=========findViews==");
		loadingDialog = new LoadingDialog(getActivity());// loading
		question_num = (TextView) view.findViewById(R.id.question_num);
		experts_collect = (TextView) view.findViewById(R.id.experts_collect);
		asck_img = (ImageView) view.findViewById(R.id.asck_img);
		asck_history = (RelativeLayout) view.findViewById(R.id.asck_history);
		my_collected_layout = (RelativeLayout) view
				.findViewById(R.id.my_collected_layout);
		all_experts = (RelativeLayout) view.findViewById(R.id.all_experts);
		// viewPager
		advPager = (ViewPager) view.findViewById(R.id.adv_pager);
		// 轮播点
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		// An empty list here is what lets onResume start the first banner load.
		sportsBeens = new ArrayList<Sport>();
		advPager.setCurrentItem(currentItem);
	}

	@Override
	public void onResume() {
		LogUtils.e("=========3=========onResume==");
		loadDate();
		// The banner request runs only while the list is empty. A failed load leaves the list
		// empty, so the next resume retries.
		if (sportsBeens != null && sportsBeens.size() < 1) {
			new ExpertsViewPageListAsync().execute();
		}
		super.onResume();
	}

	private NumAsyn numAsyn;

	/**
	 * An earlier request that is still running is cancelled, so its onPostExecute is skipped and
	 * only the newest counts reach the views.
	 */
	private void loadDate() {// 重新获取问题和收藏数
		if (numAsyn != null) {
			numAsyn.cancel(true);
		}
		numAsyn = new NumAsyn();
		numAsyn.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asck_img:// 我要回答
			ask();
			break;
		case R.id.asck_history:// 我的提问记录
			Intent intent;
			// A logged-out user is sent to the login screen instead of the question history.
			if (!SystemApplication.getInstance().isLogin()) {// 用户未登录
				Toast.makeText(getActivity(),"您还未登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(getActivity(), WindFlowers_Login.class);
				intent.putExtra("souce", true);
			} else {
				intent = new Intent(getActivity(), MyQuestionStateActivity.class);
				intent.putExtra("askNum", askNum);// 提问数
			}
			getActivity().startActivity(intent);
			break;
		case R.id.my_collected_layout:// 我的收藏
			startActivity(new Intent(getActivity(),
					ExpertsCollectionListActivity.class));
			break;
		case R.id.all_experts:// 所有专家
			startActivity(new Intent(getActivity(), ExpertsListActivity.class));
			break;
		}
	}

	/**
	 * Requires login first. Then AuxiliarySickActivity or IWantAnswerActivity opens, depending on
	 * whether the stored user profile is complete.
	 */
	void ask() {// 我要回答
		if (!SystemApplication.getInstance().isLogin()) {// 用户未登录
			Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), WindFlowers_Login.class);
			intent.putExtra("souce", true);
			startActivity(intent);
		} else {
			SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
					.getInstance(getActivity());
			UserBeen userBeen = sharedPreferencesDB.getUser();
			Intent intent = null;
			// A field below 1 (-1 never stored, 0 from the server) marks profile data that is not
			// set; a missing user or any such field routes to AuxiliarySickActivity first.
			if (userBeen == null || userBeen.getPregnant_num() < 1
					|| userBeen.getGnant_num() < 1 || userBeen.getAge() < 1) {// 没有完善的资料
				intent = new Intent(getActivity(), AuxiliarySickActivity.class);
			} else {
				intent = new Intent(getActivity(), IWantAnswerActivity.class);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onStart() {
		LogUtils.e("=========3=========onStart==");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		LogUtils.e("=========3=========onDestroy==");
		// Stops the slideshow thread so SlideShowTask no longer posts to handler after the
		// fragment is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		baseFragment = null;
		super.onDestroy();
	}

	class ExpertsViewPageListAsync extends
			AsyncTask<Object, Void, List<Sport>> {
		@Override
		protected List<Sport> doInBackground(Object... params) {
			ExpertServiceImpl expertServiceImpl = new ExpertServiceImpl(
					getActivity());// 网络访问数据
			// Runs on a worker thread. The returned list either holds banner items or, on failure,
			// a first element whose code field is filled.
			return expertServiceImpl.getSportBeens("10", 1);// 分页获取
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Sport> result) {
			loadingDialog.close();
			// A null or empty result takes the else branch, which shows the fallback image. A
			// non-empty code on the first item means the request failed, and its message is shown.
			if (result != null && result.size() > 0) {
				if (!StringUtil.isEmpty(result.get(0).getCode())) {// 请求失败
					Toast.makeText(getActivity(), result.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (MyAnswerFragment.this.getActivity() != null) {
					sportsBeens = result;// 分页数据加载
					if (result.size() > 0) {
						for (int i = 0; i < result.size(); i++) {
							size = result.size();
							// 创建容器
							ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							ImageView imageView = new ImageView(getActivity());
							imageView.setPadding(0, 0,
									DisplayUtil.dip2px(getActivity(), 5.0F), 0);
							imageView.setImageDrawable(getActivity()
									.getResources()
									.getDrawable(
											R.drawable.viewpage_circle_drawable));
							imageView.setLayoutParams(layoutParams);

						}
					}

					readViewPageAdapter = new ReadViewPageAdapter(
							getActivity(), sportsBeens);// viewPage适配器
					advPager.setAdapter(readViewPageAdapter);// 设置适配器
					// 加入轮播滚动监听
					initViewPager();
				}
			} else {
				advPager.setBackgroundResource(R.drawable.answer_bar);// 显示错误图片
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 定时切换到下一页
	 */
	private class SlideShowTask implements Runnable {
		public void run() {
			synchronized (advPager) {
				// 下一个页面
				currentItem = (currentItem + 1) % sportsBeens.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * 初始化轮播指示点和滚动监听
	 */
	private void initViewPager() {
		advPager.setOnTouchListener(new View.OnTouchListener() {// 触摸监听
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							isSwitchStop = true;
							break;
						case MotionEvent.ACTION_UP:
							isSwitchStop = false;
							break;
						default:
							isSwitchStop = false;
							break;
						}
						return false;
					}
				});

		// One dot per loaded item. The first starts highlighted with page_now because the pager
		// opens on page 0.
		imageViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(5, 5, 5, 5);
			imageViews[i] = imageView;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12,
					12);
			params.setMargins(0, 0, 13, 0);
			imageViews[i] = new ImageView(getActivity());
			imageViews[i].setLayoutParams(params);
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_now);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page);
			}
			group.addView(imageViews[i]);
		}
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			boolean isScrolled = false;

			@Override
			public void onPageSelected(int arg0) {
				// Every dot is reset to the normal drawable, then only the selected index gets
				// page_now, so exactly one dot stays highlighted.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setBackgroundResource(R.drawable.page);
					if (i == arg0) {
						imageViews[i].setBackgroundResource(R.drawable.page_now);
					}
				}
				pageIndex = arg0;
				currentItem = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// ViewPager scroll states are 0 idle, 1 dragging and 2 settling. isScrolled
				// records whether a page switch settled during the last gesture.
				switch (arg0) {
				case 0:
					// On reaching idle without a settle, e.g. dragging past the last of 3 pages,
					// the pager jumps to page 0. The reverse drag on page 0 jumps to the last
					// page. Automatic switches pass through settling, so they never trigger this
					// wrap.
					if (advPager.getCurrentItem() == advPager.getAdapter()
							.getCount() - 1 && !isScrolled) {
						advPager.setCurrentItem(0);
					} else if (advPager.getCurrentItem() == 0 && !isScrolled) {
						advPager.setCurrentItem(advPager.getAdapter()
								.getCount() - 1);
					}
					break;
				case 1:// 手势滑动中
					isScrolled = false;
					break;
				case 2:// 界面切换中
					isScrolled = true;
					break;
				}
			}
		});
		// 定时轮播图片，需要在主线程里面修改 UI
		startPlay();
	}

	/**
	 * 开启轮询
	 */
	private void startPlay() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();// 创建单线程的定时执行器
		// The first switch comes after 1 second, then one every 4 seconds. Each call replaces the
		// previous executor.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
				TimeUnit.SECONDS);// 定时执行了
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {// 保存数据
		super.onSaveInstanceState(outState);
	}

	class NumAsyn extends AsyncTask<Object, Void, ErrorBeen> {// 获取 问题和收藏数

		@Override
		protected ErrorBeen doInBackground(Object... params) {
			ExpertService expertService = new ExpertServiceImpl(getActivity());
			return expertService.getNumList();
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			// Both counters start hidden, so a failed request or a zero count leaves its badge
			// invisible.
			question_num.setVisibility(View.GONE);
			experts_collect.setVisibility(View.GONE);
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {// 请求成功
					// askNum changes only for a positive count, so a zero reply keeps the previous
					// value for the history screen.
					if (result.getAskNum() > 0) {
						askNum = result.getAskNum();
						question_num.setText(askNum + "");
						question_num.setVisibility(View.VISIBLE);
					}
					if (result.getCollectNum() > 0) {
						experts_collect.setText(result.getCollectNum() + "");
						experts_collect.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(getActivity(), result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Lets other code refresh the counters outside onResume, for example after a question is asked
	 * or an item is collected.
	 */
	public void post() {
		loadDate();
	}
}
