/*
 * Shows the user's own profile screen and sends each tapped row to its activity. On every resume
 * it loads the avatar from the stored image URL. A logged-out user gets a login prompt. A
 * logged-in user gets two background tasks: GetUserAsy saves the fetched user to
 * SystemApplication.userBeen and to SharedPreferencesDB, then fills in the nickname, score and
 * role labels, while ScoreAsync stores a score in the score field and shows it. setListener and
 * initDate use the views that findViews assigns, so findViews has to run before them.
 */
package cn.com.pelronex.windflowers.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.myfengxz.CollectContent;
import cn.com.pelronex.windflowers.myfengxz.FlowerActivity;
import cn.com.pelronex.windflowers.myfengxz.MoreFunction;
import cn.com.pelronex.windflowers.myfengxz.MypenActivity;
import cn.com.pelronex.windflowers.myfengxz.PregnancyStatisticsActivity;
import cn.com.pelronex.windflowers.myfengxz.UserCenterActivity;
import cn.com.pelronex.windflowers.register.MyState;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ConnectityUtils;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.RoundImageView;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的风信子
 * */
public class MyPelronexFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Row that opens MyState; guests are sent to the login screen instead.
	 */
	private RelativeLayout my_state_layout;
	// 我的记录
	private RelativeLayout my_record_layout;
	// 我的收藏
	private RelativeLayout my_collect_layout;
	// 我的风铃花
	private RelativeLayout my_flower_layout;

	/**
	 * Created in findViews, shown when GetUserAsy starts and closed when its result arrives.
	 */
	private LoadingDialog loadingDialog;

	private RelativeLayout my_message_layout;
	// 我的中奖纪录
	private RelativeLayout my_prize_layout;
	// 更多功能
	private RelativeLayout more_layout;

	private GetUserAsy getUserAsy;

	private TextView textView;
	private View view;
	private SharedPreferencesDB sharedPreferencesDB;
	/**
	 * login_nick and login_text are never both visible; initDate shows the nickname when logged in
	 * and the login prompt otherwise.
	 */
	private TextView login_nick, login_text, score_text;

	private TextView my_state_text;

	private RelativeLayout buylayout;

	/**
	 * textViewnum shows the ScoreAsync result with a leading space, or " 0" when logged out.
	 */
	private TextView pregnant_mothers_text, textViewnum;

	private ImageButton finish_btn, back_btn;

	/**
	 * Avatar options, built once in findViews and reused by every displayImage call in this class.
	 */
	private DisplayImageOptions options;

	private RoundImageView user_icon_img;

	private ImageView statistics_button_img, iv_buy;

	@Override
	public void onResume() {
		// Refreshing here rather than once at creation means every return to this screen reloads
		// the avatar and, if logged in, refetches the user and the score.
		initDate();

		super.onResume();
	}

	/**
	 * Single shared instance handed out by getInstance.
	 */
	private static MyPelronexFragment pelronexFragment;

	/**
	 * Only the first call creates the fragment and applies its bundle; later calls return the same
	 * object and ignore their bundle, so calling with A and then B leaves A as the arguments.
	 */
	public static MyPelronexFragment getInstance(Bundle bundle) {
		if (pelronexFragment == null) {
			pelronexFragment = new MyPelronexFragment();
			pelronexFragment.setArguments(bundle);
		}
		return pelronexFragment;
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, as a fragment's view must be.
		view = inflater.inflate(R.layout.my_windflower, container, false);
		return view;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// The fragment is the click handler for each view; onClick tells them apart by id.
		login_text.setOnClickListener(this);
		my_state_layout.setOnClickListener(this);
		my_record_layout.setOnClickListener(this);
		my_collect_layout.setOnClickListener(this);
		my_state_layout.setOnClickListener(this);
		my_flower_layout.setOnClickListener(this);
		my_message_layout.setOnClickListener(this);
		my_prize_layout.setOnClickListener(this);
		more_layout.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
		user_icon_img.setOnClickListener(this);
		statistics_button_img.setOnClickListener(this);
	}

	@Override
	protected void findViews(View view) {
		// This preference store is also used by initDate, the logout branch and GetUserAsy.
		sharedPreferencesDB = SharedPreferencesDB.getInstance(getActivity());
		textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(R.string.my_pelronex);
		login_nick = (TextView) view.findViewById(R.id.user_name_text);
		score_text = (TextView) view.findViewById(R.id.score_text);
		login_text = (TextView) view.findViewById(R.id.login_text);
		my_state_text = (TextView) view.findViewById(R.id.my_state_text);
		textViewnum = (TextView) view.findViewById(R.id.textViewnum);
		iv_buy = (ImageView)view.findViewById(R.id.iv_buy);

		pregnant_mothers_text = (TextView) view.findViewById(R.id.pregnant_mothers_text);
		back_btn = (ImageButton) view.findViewById(R.id.back_btn);
		statistics_button_img = (ImageView) view.findViewById(R.id.statistics_button_img);

		// The back button is hidden on this screen.
		back_btn.setVisibility(View.GONE);
		loadingDialog = new LoadingDialog(getActivity());

		user_icon_img = (RoundImageView) view.findViewById(R.id.user_icon_img);
		my_state_layout = (RelativeLayout) view.findViewById(R.id.my_state_layout);
		my_record_layout = (RelativeLayout) view.findViewById(R.id.my_record_layout);
		my_collect_layout = (RelativeLayout) view.findViewById(R.id.my_collect_layout);
		my_message_layout = (RelativeLayout) view.findViewById(R.id.my_message_layout);

		my_flower_layout = (RelativeLayout) view.findViewById(R.id.my_flower_layout);
		my_prize_layout = (RelativeLayout) view.findViewById(R.id.my_prize_layout);
		more_layout = (RelativeLayout) view.findViewById(R.id.more_layout);
		finish_btn = (ImageButton) view.findViewById(R.id.finish_btn);

		buylayout = (RelativeLayout) view.findViewById(R.id.buylayout);

		// A missing connection only produces a toast; setup still finishes and the later tasks
		// still run.
		if (!ConnectityUtils.isConnect(getActivity())) {
			Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}

		// The default header image covers loading, failure and empty-URI cases, and RGB_565 halves
		// the memory of each decoded bitmap compared with ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defult_hader)
				.showImageOnFail(R.drawable.defult_hader).showImageForEmptyUri(R.drawable.defult_hader).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Last score from ScoreAsync, 0 until a request succeeds.
	 */
	private int score;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon_img:
			// Guests are redirected to the login screen, and return ends handling there, so the
			// user center never opens.
			if (!SystemApplication.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), WindFlowers_Login.class);
				intent.putExtra("souce", true);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(getActivity(), UserCenterActivity.class);
			startActivity(intent);

			break;

		case R.id.statistics_button_img:
			Intent intent3 = new Intent(getActivity(), PregnancyStatisticsActivity.class);
			startActivity(intent3);
			break;

		case R.id.login_text:
			// Unlike the logout branch, this passes "back" as false.
			Intent intent4 = new Intent(getActivity(), WindFlowers_Login.class);
			intent4.putExtra("souce", true);
			intent4.putExtra("back", false);
			startActivity(intent4);
			break;

		// 我的状态
		case R.id.my_state_layout:
			if (!SystemApplication.getInstance().isLogin()) {
				Intent intent5 = new Intent(getActivity(), WindFlowers_Login.class);
				intent5.putExtra("souce", true);
				startActivity(intent5);
				return;
			}
			// The static changeRole flag is set before MyState starts.
			SystemApplication.changeRole = true;
			Intent intent1 = new Intent(getActivity(), MyState.class);
			startActivity(intent1);
			break;
		// 风信子等级
		case R.id.my_flower_layout:
			if (!SystemApplication.getInstance().isLogin()) {
				Intent intent6 = new Intent(getActivity(), WindFlowers_Login.class);
				intent6.putExtra("souce", true);
				startActivity(intent6);
				return;
			}
			Intent intent2 = new Intent(getActivity(), FlowerActivity.class);
			// The score is sent as text with a leading space, so a score of 120 arrives as " 120".
			intent2.putExtra("score", " " + score);
			startActivity(intent2);
			break;
		// 我的记录
		case R.id.my_record_layout:
			if (!SystemApplication.getInstance().isLogin()) {
				Intent intent7 = new Intent(getActivity(), WindFlowers_Login.class);
				intent7.putExtra("souce", true);
				startActivity(intent7);
				return;
			}
			Intent intent9 = new Intent(getActivity(), MypenActivity.class);
			startActivity(intent9);
			break;
		// 我的收藏
		case R.id.my_collect_layout:
			if (!SystemApplication.getInstance().isLogin()) {
				Intent intent11 = new Intent(getActivity(), WindFlowers_Login.class);
				intent11.putExtra("souce", true);
				startActivity(intent11);
				return;
			}
			Intent intent8 = new Intent(getActivity(), CollectContent.class);
			startActivity(intent8);
			break;
		// 我的消息
		case R.id.my_message_layout:

			// The message row only shows a toast saying the feature is not yet available.
			Toast.makeText(getActivity(), "暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
			break;

		case R.id.more_layout:// 更多
			Intent intent10 = new Intent(getActivity(), MoreFunction.class);
			startActivity(intent10);
			break;

		case R.id.finish_btn: // 退出登录

			// The current account id is read and saved as the last user before init() is called on
			// the store, and the shared user object is cleared before the login screen opens with
			// "back" as true.
			sharedPreferencesDB.setLastUser(sharedPreferencesDB.getAccount_id());
			SystemApplication.userBeen = null;
			sharedPreferencesDB.init();
			Intent intentLogin = new Intent(getActivity(), WindFlowers_Login.class);
			intentLogin.putExtra("back", true);
			intentLogin.putExtra("souce", true);
			startActivity(intentLogin);
			break;
		}
	}

	void initDate() {
		// The avatar loads in both branches, so logged-out users also see an image or the default
		// header.
		ImageLoader.getInstance().displayImage(sharedPreferencesDB.getImg_url(), user_icon_img, options);
		if (SystemApplication.getInstance().isLogin()) {
			login_nick.setVisibility(View.VISIBLE);
			login_text.setVisibility(View.GONE);
			iv_buy.setVisibility(View.VISIBLE);
			// Both tasks start on each logged-in resume and finish independently, so the nickname
			// and the score may update at different times.
			new GetUserAsy().execute();
			new ScoreAsync().execute();

		} else {

			// Logged-out users cannot tap the statistics button.
			statistics_button_img.setClickable(false);
			login_text.setVisibility(View.VISIBLE);
			login_nick.setVisibility(View.GONE);
			textViewnum.setText(" 0");
			iv_buy.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the current account's user record and applies it to the shared user object, the
	 * preferences and the profile views.
	 */
	class GetUserAsy extends AsyncTask<String, Void, List<UserBeen>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected List<UserBeen> doInBackground(String... arg0) {
			// A new service object is built for each call on the background thread, using the
			// account id from preferences.
			Myfengxz pelronex = new MyfengxzImpl(getActivity());
			return pelronex.getuser(sharedPreferencesDB.getAccount_id());
		}

		@Override
		protected void onPostExecute(List<UserBeen> result) {
			super.onPostExecute(result);
			loadingDialog.close();
			// The dialog is closed first, then results are dropped if the fragment is no longer
			// attached.
			if (getActivity() == null) {
				return;
			}

			// A null or empty list leaves the views as they were and only shows a failure toast.
			if (result == null || result.size() < 1) {
				Toast.makeText(getActivity(), "网络数据请求失败", Toast.LENGTH_SHORT).show();
				return;
			}

			// Only the first record is used. It is stored statically and written to preferences
			// twice: once through the field and once through a handle fetched again from the
			// current activity.
			if (result.size() > 0) {
				SystemApplication.userBeen = result.get(0);
				sharedPreferencesDB.updateUser(SystemApplication.userBeen);
				SharedPreferencesDB sharedPreferencesDBs = SharedPreferencesDB.getInstance(getActivity());
				sharedPreferencesDBs.updateUser(SystemApplication.userBeen);
			}

			// The score text is only replaced when the record carries a non-empty score, so an
			// empty value keeps the previous text.
			if (SystemApplication.userBeen != null && !StringUtil.isEmpty(SystemApplication.userBeen.getScore())) {
				score_text.setText(SystemApplication.userBeen.getScore());
			}

			if (SystemApplication.userBeen != null && !StringUtil.isEmpty(SystemApplication.userBeen.getNick())) {
				login_nick.setText(SystemApplication.userBeen.getNick());
			} else {
				login_nick.setText("未设置昵称");
			}

			// Role 0 or 1 is shown as a mother preparing for pregnancy with statistics disabled, 2
			// as an expectant mother and 3 as a mother (both with statistics enabled); any other
			// role leaves the labels and the button unchanged.
			if (SystemApplication.userBeen.getRole() == 1 || SystemApplication.userBeen.getRole() == 0) { // 备孕妈妈
				ImageLoader.getInstance().displayImage(sharedPreferencesDB.getImg_url(), user_icon_img, options);
				pregnant_mothers_text.setText("我是备孕麻麻");
				statistics_button_img.setClickable(false);
				statistics_button_img.setImageResource(R.drawable.statistics_button_no);
				my_state_text.setText("我是备孕麻麻");
			}
			if (SystemApplication.userBeen.getRole() == 2) { // 准妈妈
				ImageLoader.getInstance().displayImage(sharedPreferencesDB.getImg_url(), user_icon_img, options);
				pregnant_mothers_text.setText("我是准麻麻");
				my_state_text.setText("我是准麻麻");
				statistics_button_img.setClickable(true);
				statistics_button_img.setImageResource(R.drawable.statistics_yes_up);
			}
			if (SystemApplication.userBeen.getRole() == 3) { // 妈妈
				pregnant_mothers_text.setText("我是妈妈");
				my_state_text.setText("我是妈妈");
				ImageLoader.getInstance().displayImage(sharedPreferencesDB.getImg_url(), user_icon_img, options);
				statistics_button_img.setClickable(true);
				statistics_button_img.setImageResource(R.drawable.statistics_yes_up);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Only logs the destroy event before the base call.
		LogUtils.e("=========42=========onDestroy==");
		super.onDestroy();
	}

	// 获取积分

	class ScoreAsync extends AsyncTask<String, Void, ErrorBeen> {
		/**
		 * Requests the score on a background thread; unlike GetUserAsy, it shows no loading
		 * dialog.
		 */
		@Override
		protected ErrorBeen doInBackground(String... arg0) {
			Myfengxz pelronex = new MyfengxzImpl(getActivity());
			return pelronex.getScore();
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				return;
			}
			// A null result means the request failed. A non-empty message means the score call was
			// rejected. Otherwise getResult is stored and shown, so a result of 35 displays " 35"
			// and later reaches FlowerActivity as " 35".
			if (result == null) {
				Toast.makeText(getActivity(), "网络数据请求失败", Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.isEmpty(result.getMessage())) {
				Toast.makeText(getActivity(), "积分获取失败", Toast.LENGTH_SHORT).show();
			} else {
				score = result.getResult();
				textViewnum.setText(" " + result.getResult());
			}
		}
	}

}
