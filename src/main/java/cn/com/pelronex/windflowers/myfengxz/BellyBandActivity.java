/*
 * Shows the belly girth record screen by switching between a list fragment and a chart fragment
 * inside R.id.information of the shared weight_record layout. On first start, onStart fakes a
 * press of orenge_btn, so the list comes up first. Each later press flips currentSelect and the
 * icon and hands the other fragment to changeFragment, which hides the old fragment and adds or
 * shows the new one. The back button finishes the activity.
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
import cn.com.pelronex.windflowers.myfengxz.fragment.BellyBandChartFragment;
import cn.com.pelronex.windflowers.myfengxz.fragment.BellyBandFragment;

import com.example.windflowers.R;

import java.util.List;

/***
 * 腹围记录
 */
public class BellyBandActivity extends BaseActivity implements View.OnClickListener {

	// 回返按钮
	private ImageButton back_btn;

	// 周数
	private TextView week_text;

	// 保存的数据
	private List<Notes> notesList;

	// 记录类型
	private int type = 3;

	private FragmentManager fragmentManager;
	private BaseFragment currentFragment;
	/**
	 * Says what the next orenge_btn press shows: 0 means the chart fragment comes next, 1 means
	 * the list fragment comes next.
	 */
	private int currentSelect = 1;
	private ImageButton orenge_btn;
	private TextView textView;

	// 页面起始加载判断
	@Override
	protected void onStart() {
		// Runs only while no fragment is shown yet. Forcing currentSelect to 1 sends the fake
		// click down the else branch, so the list appears and currentSelect ends at 0. orenge_btn
		// must already be bound in findViews.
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
		textView.setText("肚围记录");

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
			// The icon always offers the view that is not shown: list_record while the chart is
			// up, chart while the list is up.
			if (currentSelect == 0) {
				orenge_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.list_record));
				currentSelect = 1;
				// 切换fragment
				changeFragment(BellyBandChartFragment.getInstance(new Bundle()));
			} else {
				orenge_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.chart));
				currentSelect = 0;
				// 切换fragment
				changeFragment(BellyBandFragment.getInstance(new Bundle()));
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
		// This is set before the commit so the next switch hides the right fragment.
		// commitAllowingStateLoss still commits after the state is saved, and that change can then
		// be lost on restore.
		currentFragment = targetFragment;
		transaction.commitAllowingStateLoss();
	}

}
