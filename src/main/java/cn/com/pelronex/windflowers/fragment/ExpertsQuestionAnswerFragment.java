/*
 * Hosts two question-list tabs as child fragments, plus a button that opens the bundled QR
 * scanner. Tapping a tab hides the shown child, adds or shows the chosen one in the content
 * layout, and marks that tab selected. onStart replays the remembered tab. A scan result either
 * fetches an account id in the background and opens the expert detail page, or hands the text to
 * the QRcode page. A static field holds the single instance until onDetach clears it.
 */
package cn.com.pelronex.windflowers.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.answer.ExpertsDetailActivity;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.recod.QRcode;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;
import com.google.zxing.client.android.CaptureActivity;

import java.lang.reflect.Field;

import tools.HttpclientHelper;
import tools.JsonTools;

/**
 * 专家解答问题Fragment
 */
public class ExpertsQuestionAnswerFragment extends BaseFragment implements
		View.OnClickListener {
	// 切换按钮
	private TextView mothers_question_text,my_question_text;
	// 子Fragment管理
	private FragmentManager fragmentManager;
	// 当前Fragment
	private BaseFragment currentFragment;
	// 该Fragment
	private static ExpertsQuestionAnswerFragment expertsQuestionAnswerFragment;
	//扫描二维码
	private ImageButton zxing_btn;
	/**
	 * Request code shared by callCapture and onActivityResult to pick out the scan result.
	 */
	private static final int REQUEST_CODE = 200;
	private String qr;
	/**
	 * 获取该fragment实例对象
	 * @param bundle
	 * @return
	 */
	public static ExpertsQuestionAnswerFragment getInstance(Bundle bundle) {
		// The bundle is applied only when a new instance is made; later calls return the existing
		// one and ignore their argument until onDetach clears the static field.
		if (expertsQuestionAnswerFragment == null) {
			expertsQuestionAnswerFragment = new ExpertsQuestionAnswerFragment();
			expertsQuestionAnswerFragment.setArguments(bundle);
		}
		return expertsQuestionAnswerFragment;
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Child manager, so the tab fragments live inside this fragment's own layout.
		fragmentManager = getChildFragmentManager();
		return inflater.inflate(R.layout.fragment_experts_question_ansewer,
				container, false);
	}

	@Override
	protected void setListener() {
		my_question_text.setOnClickListener(this);
		mothers_question_text.setOnClickListener(this);
		zxing_btn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {}

	@Override
	protected void findViews(View view) {
		zxing_btn = (ImageButton) view.findViewById(R.id.zxing_btn);
		my_question_text = (TextView) view.findViewById(R.id.my_question_text);
		mothers_question_text = (TextView) view
				.findViewById(R.id.mothers_question_text);
	}
	/**
	 * Tab last selected; it survives stop and start, so returning shows the same tab.
	 */
	private View currentView=null;
	@Override
	public void onStart() {
		// 设置初始选中状态
		if (null==currentView) {
			currentView = my_question_text;
		} 
		// Re-running onClick restores both the child fragment and the selected look; on the first
		// start currentView is null, so the my-questions tab is chosen.
		onClick(currentView);
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		//隐藏输入法
		InputMethodManager inputMethodManager = (InputMethodManager) ((BaseActivity)getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);  
			// Any click, the scan button included, closes the soft keyboard first.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		switch (view.getId()) {
		case R.id.my_question_text:
			// 切换到我的问题列表
			changeFragment(MyAnswerFragment.getInstance(new Bundle()));
			changeState(view);
			break;
		case R.id.mothers_question_text:
			// 切换到母婴问题列表
			changeFragment(MothersFragment.getInstance(new Bundle()));
			changeState(view);
			break;
		case R.id.zxing_btn:
			callCapture("UTF-8");
			break;
		}
	}
	/**
	 * 改变选择状态
	 */
	private void changeState(View v) {
		my_question_text.setSelected(false);
		mothers_question_text.setSelected(false);
		v.setSelected(true);
		currentView = v;
	}

	/**
	 * 转变Fragment
	 * @param fragment
	 */
	private void changeFragment(BaseFragment fragment) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Hiding instead of removing keeps each child's views and state; tapping the shown tab
		// again hides and shows it in one transaction.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		// A child is added only once, since adding an already added fragment would throw.
		if (!fragment.isAdded()) {
			// 如果未被添加，则添加该Fragment
			fragmentTransaction.add(R.id.fragment_content_layout, fragment);
		} else {
			fragmentTransaction.show(fragment);
		}
		currentFragment = fragment;
		fragmentTransaction.commit();
	}
	
	private void callCapture(String characterSet) {
		Intent intent = new Intent();
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		/* SCAN_MODE
		Sets the scanning to PRODUCT_MODE (UPC-A and EAN-13 for product lookup),
	 	QR_CODE_MODE (for QR Codes), or ONE_D_MODE (for 1D codes).*/

		intent.putExtra("CHARACTER_SET", characterSet);
		//Sets CHARACTER_SET encoding if known to be different than the Barcode Scanner encoding.

		intent.putExtra("SCAN_WIDTH", 600); // pixels
		intent.putExtra("SCAN_HEIGHT", 600);
		//SCAN_WIDTH & SCAN_HEIGHT pair sets the desired barcode height and width in pixels.
		
		intent.setClass(getActivity(), CaptureActivity.class);
		// Started from the activity, so the result reaches this fragment's onActivityResult only
		// if the activity passes it on.
		getActivity().startActivityForResult(intent, REQUEST_CODE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null intent or another request code is ignored without a toast.
		if (intent != null && requestCode == REQUEST_CODE) {
			switch (resultCode) {
			// Any other code, including cancel, shows the failure toast.
			case Activity.RESULT_OK:
				if(!StringUtil.isEmpty(intent.getStringExtra("SCAN_RESULT"))){
					qr = intent.getStringExtra("SCAN_RESULT");
					// Text must be readable and start with "http"; a plain product code fails here
					// and shows the error toast.
					if(!StringUtil.isMessyCode(qr) && qr.startsWith("http")){
						// A result starting with "https" passes the check above but not this
						// prefix, so it opens the QRcode page with the raw text.
						if(qr.startsWith("http://admin")){
							new Myasnk().execute(intent.getStringExtra("SCAN_RESULT"));
							}else{
								Intent intent2 = new Intent(getActivity(), QRcode.class);
								intent2.putExtra("qr_Code", qr);
								startActivity(intent2);
								
							}
					}else{
						Toast.makeText(getActivity(), "二维码错误", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "二维码错误", Toast.LENGTH_SHORT).show();
				}
				
					break;
			default:
				Toast.makeText(getActivity(), "RESULT_false", Toast.LENGTH_SHORT).show();
				
				break;
			}
		}

	}
	@Override
	public void onDestroyView() {
		// Cleared so a rebuilt view starts on the default tab, not on a view from the old layout.
		currentView = null;
		super.onDestroyView();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		LogUtils.e("=========2=========onStop==");
		super.onStop();
	}
	@Override
	public void onDestroy() {
		LogUtils.e("=========2=========onDestroy==");
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDetach() {
		currentView = null;
		// Dropping the static reference lets the next getInstance build a fresh fragment.
		expertsQuestionAnswerFragment = null;
		super.onDetach();
		try {
			// 通过反射清空子FragmentManager
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			// Fragment's private child manager field is nulled after super.onDetach so a later
			// attach starts with a new child manager; if the field is absent, the RuntimeException
			// ends the app.
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 重启应用程序
	 */
	private void restartApplication() {
		Intent intent = getActivity().getBaseContext().getPackageManager().
		getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
		//清除目标Activity之上的所有Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * 刷新问题列表
	 */
	public void post() {
		// Only the my-questions child is told to refresh; with the other tab shown, nothing
		// happens.
		if(currentFragment instanceof MyAnswerFragment) {
			MyAnswerFragment answerFragment = (MyAnswerFragment) currentFragment;
			answerFragment.post();
		}	
	}

	
	class Myasnk extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... arg0) {
			// Runs off the main thread; the blocking GET uses the scanned text as its address.
			String json_qrCode=HttpclientHelper.clientGet(arg0[0]);
			return json_qrCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran, and getActivity then
			// returns null.
			if (getActivity() == null) {
				return;
			}
			if (!StringUtil.isEmpty(result)) {
				// The parsed account id goes to the expert detail page under "accountId"; an empty
				// id opens nothing.
				String accountId = JsonTools.qrCode(result);
				if(!StringUtil.isEmpty(accountId)){
					Intent intent3 = new Intent(getActivity(), ExpertsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("accountId", accountId+"");		//fragment传值
					intent3.putExtras(bundle);
					startActivity(intent3);
				}	
			}
		}
		
	}
	
}
