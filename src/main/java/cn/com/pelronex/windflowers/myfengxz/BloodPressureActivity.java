/*
 * Shows the blood pressure record screen by switching between a list fragment and a chart fragment
 * inside R.id.information of the weight_record layout, which the other record screens use too. On
 * first start, onStart fakes a press of orenge_btn, so the list opens first. Each later press
 * flips currentSelect and the icon and passes the other fragment to changeFragment, which hides
 * the old fragment and adds or shows the new one. The back button finishes the activity.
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
import cn.com.pelronex.windflowers.myfengxz.fragment.BloodPressureChartFragment;
import cn.com.pelronex.windflowers.myfengxz.fragment.BloodPressureFragment;

import com.example.windflowers.R;

import java.util.List;

/***
 * 血压记录Activity
 */
public class BloodPressureActivity extends BaseActivity implements
		View.OnClickListener {

	// 回返按钮
	private ImageButton back_btn;

	// 周数
	private TextView week_text;

	// 保存的数据
	private List<Notes> notesList;

	// 记录类型
	private int type = 1;

	private FragmentManager fragmentManager;
	private BaseFragment currentFragment;
	/**
	 * Says what the next orenge_btn press shows: 0 means the chart comes next, 1 means the list
	 * comes next.
	 */
	private int currentSelect = 1;
	private ImageButton orenge_btn;
	private TextView textView;

	// 页面起始加载判断
	@Override
	protected void onStart() {
		// Runs only while no fragment is shown. With currentSelect set to 1, the fake click takes
		// the else branch, so the list fragment appears and currentSelect becomes 0. orenge_btn
		// must already be bound in findViews, because onClick reads its id.
		if (currentFragment == null) {
			currentSelect = 1;
			onClick(orenge_btn);
		}
		super.onStart();
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		fragmentManager = getSupportFragmentManager();

		textView = (TextView) findViewById(R.id.textView);
		textView.setText("血压记录");

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		orenge_btn.setVisibility(View.VISIBLE);
		orenge_btn
				.setImageDrawable(getResources().getDrawable(R.drawable.chart));
		// 周数显示
		week_text = (TextView) findViewById(R.id.week_text);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.weight_record;
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.orenge_btn:
			// The icon always offers the view that is hidden: list_record while the chart is
			// shown, chart while the list is shown.
			if (currentSelect == 0) {
				orenge_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.list_record));
				currentSelect = 1;
				// 切换fragment
				changeFragment(BloodPressureChartFragment
						.getInstance(new Bundle()));

			} else {
				orenge_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.chart));
				currentSelect = 0;
				// 切换fragment
				changeFragment(BloodPressureFragment.getInstance(new Bundle()));
			}
			break;
		default:
			break;
		}
	}

	private void changeFragment(BaseFragment targetFragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		if (!targetFragment.isAdded()) {
			transaction.add(R.id.information, targetFragment);
		} else {
			transaction.show(targetFragment);
		}
		// This is stored before the commit so the next switch hides this fragment.
		// commitAllowingStateLoss lets the switch run even after the state was saved, at the cost
		// of possibly losing it on restore.
		currentFragment = targetFragment;
		transaction.commitAllowingStateLoss();
	}

}
