/*
 * Shows a three-tab screen of question lists by swapping one of three fragments into the
 * question_list_layout container when the left, center or right button is tapped. findViews reads
 * the "askNum" extra and looks up the views, and setListener routes all four buttons to onClick.
 * onStart chooses a tab and passes its button to onClick. changeFragment hides the fragment held
 * in currentFragment and adds or shows the new one. changeState marks only the chosen button as
 * selected and stores it in currentView, which later onStart calls reuse.
 */
package cn.com.pelronex.windflowers.answer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.fragment.QuestionArrivingFragment;
import cn.com.pelronex.windflowers.fragment.QuestionClosedFragment;
import cn.com.pelronex.windflowers.fragment.QuestionToBeSolvedFragment;
import cn.com.pelronex.windflowers.utils.LogUtils;

import com.example.windflowers.R;

public class MyQuestionStateActivity extends BaseActivity implements View.OnClickListener {
	private Button center_btn, left_btn;
	private Button right_btn;
	private ImageButton back_btn;
	private TextView textView;
	private FragmentManager fragmentManager;
	private BaseFragment currentFragment;
	/**
	 * Comes from the "askNum" intent extra. A positive value makes the next onStart open the
	 * center tab once, and the value is then reset to 0.
	 */
	private int askNum=0;
	private View currentView;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void onStart() {
		LogUtils.e("=======MyQuestionStateActivity===============onStart=====");
		// With no tab yet and askNum 0, the left tab opens. With askNum 3, the center tab opens
		// and askNum becomes 0. When a tab exists and askNum is 0, neither branch runs, so the tab
		// last recorded by changeState is shown again.
		if(currentView==null&&askNum<1){
			currentView=left_btn;
		}else if(askNum>0){
			currentView=center_btn;
			askNum=0;
		}
		// Runs the tab switch again on every start. A fragment that is already added is only
		// shown; otherwise it is added.
		onClick(currentView);
		super.onStart();
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		center_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

	}

	@Override
	protected void findViews() {
		LogUtils.e("=======MyQuestionStateActivity===============findViews=====");
		fragmentManager = getSupportFragmentManager();
		askNum = getIntent().getIntExtra("askNum", 0);
		left_btn = (Button) findViewById(R.id.left_btn);
		center_btn = (Button) findViewById(R.id.center_btn);
		right_btn = (Button) findViewById(R.id.right_btn);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText(R.string.my_question_mark);
		back_btn = (ImageButton) findViewById(R.id.back_btn);

	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_my_question_state;
	}

	/**
	 * Clears all three buttons before selecting v, so only one tab ever looks selected.
	 */
	private void changeState(View v) {
		left_btn.setSelected(false);
		center_btn.setSelected(false);
		right_btn.setSelected(false);
		v.setSelected(true);
		currentView=v;
	}

	private void changeFragment(BaseFragment baseFragment) {
		// Hiding the current fragment before showing the new one keeps one list visible at a time.
		// commitAllowingStateLoss lets the commit go through even after state was saved, but that
		// change may be lost on restore.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (null != currentFragment) {
			fragmentTransaction.hide(currentFragment);
		}
		if (!baseFragment.isAdded()) {
			fragmentTransaction.add(R.id.question_list_layout, baseFragment);
		} else {
			fragmentTransaction.show(baseFragment);
		}
		currentFragment = baseFragment;
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// back_btn only finishes the activity. The tab buttons switch the fragment first and then
		// update the selection.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.left_btn:// 待回答
			changeFragment(QuestionToBeSolvedFragment.getInstance(new Bundle()));
			changeState(v);
			break;
		case R.id.center_btn:// 已送达
			changeFragment(QuestionArrivingFragment.getInstance(new Bundle()));
			changeState(v);
			break;
		case R.id.right_btn:// 已回答
			changeFragment(QuestionClosedFragment.getInstance(new Bundle()));
			changeState(v);
			break;
		}
	}
}
