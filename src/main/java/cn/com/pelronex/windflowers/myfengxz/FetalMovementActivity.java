/*
 * Shows fetal-movement records in one container, switching between a list fragment and a chart
 * fragment with the top-right button. currentSelect tracks which view is shown, and the button
 * icon shows the view it will switch to. onStart makes the first switch while no fragment is
 * displayed yet. changeFragment hides the previous fragment and then adds or shows the new one.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.myfengxz.fragment.FetalMoveChartFragment;
import cn.com.pelronex.windflowers.myfengxz.fragment.FetalMoveFragment;

import com.example.windflowers.R;

import java.util.List;

/**
 * 
 * 胎动记录
 * 
 */
public class FetalMovementActivity extends BaseActivity implements View.OnClickListener {
	// 切换图表样式的按钮
	private ImageButton orenge_btn;
	// 关闭按钮
	private ImageButton back_btn;
	// 标题
	private TextView textView;
	private TextView week_text;
	private List<Notes> notesList;
	// Fragment管理
	private FragmentManager fragmentManager;

	private int type = 7;

	// 当前显示的视图：0 列表，1 图表
	private int currentSelect = 1;

	// 当前切换的Fragment
	private BaseFragment currentFragment = null;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onStart() {
		// Setting 1 before calling onClick sends it to the else branch, so the first view is the
		// list with the chart icon; the check on currentFragment keeps later restarts on the
		// current view.
		if (currentFragment == null) {
			currentSelect = 1;
			onClick(orenge_btn);
		}
		super.onStart();

	}

	@Override
	protected void setListener() {
		// 关闭按钮
		back_btn.setOnClickListener(this);
		// 切换图表样式的按钮
		orenge_btn.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		fragmentManager = getSupportFragmentManager();
		// 标题
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("胎动记录");
		// 关闭按钮
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		// 切换图表样式的按钮
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		orenge_btn.setVisibility(View.VISIBLE);
		orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.chart));

		week_text = (TextView) findViewById(R.id.week_text);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.weight_record;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.orenge_btn:
			// Toggle: from the list (0) to the chart with a list icon, otherwise from the chart to
			// the list with a chart icon.
			if (currentSelect == 0) {
				orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.list_record));
				currentSelect = 1;
				// changeFragment handles both a new and an already added instance through isAdded.
				changeFragment(FetalMoveChartFragment.getInstance(new Bundle()));
			} else {
				orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.chart));
				currentSelect = 0;
				changeFragment(FetalMoveFragment.getInstance(new Bundle()));
			}
			break;
		}

	}

	/**
	 * 切换Fragment
	 * 
	 * @param baseFragment
	 */
	private void changeFragment(BaseFragment baseFragment) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The previous fragment is hidden rather than removed, so it keeps its views and state.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		if (!baseFragment.isAdded()) {
			fragmentTransaction.add(R.id.information, baseFragment);
		} else {
			fragmentTransaction.show(baseFragment);
		}
		currentFragment = baseFragment;
		// Unlike commit, this does not throw if the activity state has already been saved; the
		// change may then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

}
