/*
 * Shows the reading list screen: a pull-to-refresh list with a fixed header row, filled by MyAsync
 * from ReadServiceImpl, plus a full-height search popup opened from the title bar button.
 * setListener relies on the list, adapter, header and popup built in findViews. The list is
 * reloaded on every onResume while the device is connected and on every pull-down. Each successful
 * non-empty load replaces the adapter's contents. Tapping a row opens EarlyOneActivity with the
 * row's title and id and the current account id; the header row opens it without an id.
 */
package cn.com.pelronex.windflowers.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.ReadAdapter;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.read.EarlyOneActivity;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.service.impl.ReadServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ConnectityUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;
import cn.com.pelronex.windflowers.view.PullToRefreshBase;

import com.example.windflowers.R;

import java.util.List;

public class ReadFragment extends BaseFragment implements View.OnClickListener {
	private PullToCustomListView cuto_listView;
	private TextView tv_title;
	private ImageView iv_backs;
	private ImageButton iv_seach;
	private LoadingDialog loadingDialog;
	private RelativeLayout layoutsLayout;
	private ReadAdapter readAdapter;
	private PopupWindow pop_seach;
	private View view2;
	private EditText seach_content;
	private LinearLayout id_pop;
	private TextView tv_cancle;
	private static ReadFragment readFragment;
	private String userid;
	private ListView listView;

	/**
	 * Creates the fragment on the first call only. Later calls return the same instance and ignore
	 * their bundle.
	 */
	public static ReadFragment getInstance(Bundle bundle) {
		if (readFragment == null) {
			readFragment = new ReadFragment();
			readFragment.setArguments(bundle);
		}
		return readFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume either warns that there is no connection or starts a fresh load; no load is
		// attempted offline.
		if (!ConnectityUtils.isConnect(getActivity())) {
			Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
		} else {
			new MyAsync().execute();
		}
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.read_fragment, container, false);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		iv_seach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Rect frame = new Rect();
				getActivity().getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				// frame.top of the visible display frame is the status bar height, so the popup is
				// placed just below the status bar rather than under it.
				int statusBarHeight = frame.top;
				pop_seach.showAtLocation(layoutsLayout, Gravity.TOP, 0,
						statusBarHeight);
				// The 550 ms delay gives the popup time to appear before the search field takes
				// focus and the soft keyboard is requested.
				seach_content.postDelayed(new Runnable() {
					@Override
					public void run() {
						seach_content.setFocusable(true);
						seach_content.setFocusableInTouchMode(true);
						InputMethodManager inputManager = (InputMethodManager) seach_content
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(seach_content, 0);
					}

				}, 550L);
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_seach.dismiss();
			}
		});
		// Tapping the popup's root layout also closes it, like the cancel text.
		id_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_seach.dismiss();
			}
		});
		seach_content.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false still lets the key reach its default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					Toast.makeText(getActivity(), "暂未开通", Toast.LENGTH_SHORT)
							.show();
				}
				return false;
			}
		});
		cuto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new MyAsync().execute();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view added in findViews, which has no Goods behind it,
				// so only a fixed title and the account id are sent.
				if (position == 0) {
					Intent intent = new Intent(getActivity(),
							EarlyOneActivity.class);
					intent.putExtra("title", "胎教");
					intent.putExtra("userid", userid);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					getActivity().startActivity(intent);
				} else {
					ListView listView = (ListView) parent;
					// getItemAtPosition counts the header, so position 1 maps to the adapter's
					// first Goods.
					Goods goods = (Goods) listView.getItemAtPosition(position);
					Intent intent1 = new Intent(getActivity(),
							EarlyOneActivity.class);

					intent1.putExtra("id", goods.getId());
					intent1.putExtra("title", goods.getText());
					intent1.putExtra("userid", userid);
					intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					getActivity().startActivity(intent1);
				}
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	protected void findViews(View view) {
		loadingDialog = new LoadingDialog(getActivity());
		layoutsLayout = (RelativeLayout) view.findViewById(R.id.relayout);
		layoutsLayout.setBackgroundColor(Color.WHITE);
		tv_title = (TextView) view.findViewById(R.id.textView);
		iv_backs = (ImageView) view.findViewById(R.id.back_btn);
		iv_seach = (ImageButton) view.findViewById(R.id.orenge_btn);
		iv_backs.setVisibility(View.GONE);
		iv_seach.setImageResource(R.drawable.seach);
		iv_seach.setVisibility(View.VISIBLE);
		this.tv_title.setText("关爱阅读");
		cuto_listView = (PullToCustomListView) view
				.findViewById(R.id.listView1);
		listView = cuto_listView.getRefreshableView();
		// Reads the account id from the application-wide user object, which must already be set
		// when the views are built. The id is then sent with every row tap.
		userid = SystemApplication.userBeen.getAccount_id();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		View view1 = getActivity().getLayoutInflater().inflate(R.layout.heads,
				null);
		// The header is added before the adapter is set, which older ListView versions require.
		listView.addHeaderView(view1);
		readAdapter = new ReadAdapter(getActivity());
		listView.setDividerHeight(0);
		cuto_listView.setAdapter(readAdapter);
		view2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_seach, null);
		// The popup is first built around the header view, but setContentView below replaces that
		// content with the search layout in view2.
		pop_seach = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, height);
		seach_content = (EditText) view2.findViewById(R.id.seach_content);
		tv_cancle = (TextView) view2.findViewById(R.id.tv_cancle);
		id_pop = (LinearLayout) view2.findViewById(R.id.id_pop);
		// Once the content is set, the height is resized to the screen height minus the top of the
		// app's content area. For example, 1920 px minus 75 px gives 1845 px.
		pop_seach.setContentView(view2);
		// 设置vie2的高可以高过键盘
		pop_seach.setHeight(dm.heightPixels
				- getActivity().getWindow()
						.findViewById(android.R.id.content).getTop());
		// Being focusable lets the search field receive key input and the soft keyboard while the
		// popup is shown.
		pop_seach.setFocusable(true);
		pop_seach.setAnimationStyle(R.style.AnimationFade);
		// A non-null background lets the popup be closed by the back key and by outside touches on
		// older platform versions.
		pop_seach.setBackgroundDrawable(new BitmapDrawable());
	}


	@Override
	public void onClick(View v) {
	}

	/**
	 * Loads the first page of reading items, whose results replace the list rather than append to
	 * it.
	 */
	class MyAsync extends AsyncTask<String, Void, List<Goods>> {

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected List<Goods> doInBackground(String... arg0) {
			List<Goods> goods = new ReadServiceImpl(getActivity())
					.getReadLists(1);
			return goods;
		}

		@Override
		protected void onPostExecute(List<Goods> result) {
			super.onPostExecute(result);
			cuto_listView.onRefreshDownComplete();
			loadingDialog.close();
			// The refresh indicator and dialog are closed first so they never stay visible. A
			// detached fragment then stops here, because the toasts below need an activity
			// context.
			if (getActivity() == null) {
				return;
			}
			// A null result means the request failed: existing rows are cleared and a failure
			// toast is shown.
			if (result == null) {
				if (readAdapter.getCount() > 0) {
					readAdapter.clear();
					readAdapter.notifyDataSetChanged();
				}
				Toast.makeText(getActivity(), "网络请求失败~", Toast.LENGTH_SHORT)
						.show();
			} else {
				// An empty list changes nothing. Otherwise a non-empty code on the first item
				// marks an error, whose message is shown while the current rows stay.
				if (result.size() > 0) {
					if (!StringUtil.isEmpty(result.get(0).getCode())) {
						Toast.makeText(getActivity(),
								result.get(0).getMessage(), Toast.LENGTH_SHORT)
								.show();
					} else {
						readAdapter.clear();
						readAdapter.addData(result);
						readAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
