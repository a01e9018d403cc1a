/*
 * Hosts a weight-record screen whose title-bar button switches between a list fragment and a chart
 * fragment in the information container. Each tap flips currentSelect, swaps the button icon and
 * passes the other fragment to changeFragment. changeFragment hides the current fragment, then
 * adds or shows the new one. Fragments stay attached after the first switch, so switching back
 * shows the same instance again.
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
import cn.com.pelronex.windflowers.myfengxz.fragment.WeightChartFragment;
import cn.com.pelronex.windflowers.myfengxz.fragment.WeightRecordFragment;
import cn.com.pelronex.windflowers.service.NoteService;

import com.example.windflowers.R;

import java.util.List;

public class WeightRecordActivity extends BaseActivity implements View.OnClickListener
{
	//页面控制
	private TextView textView, week_text;
	private ImageButton back_btn, orenge_btn;
	//0 是List 1是 chart
	private int currentSelect = 1;

	/**
	 * This stays null until the first changeFragment call, which onStart uses to decide whether to
	 * set up the first view.
	 */
	private BaseFragment currentFragment;
	private FragmentManager fragmentManager;
	//笔记数据
	private List<Notes> notesList ;
	private NoteService noteService;


	@Override
	public int getResLayoutId()
	{
		return R.layout.weight_record;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState)
	{

	}

	@Override
	protected void findViews()
	{
		fragmentManager =getSupportFragmentManager();
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("体重记录");
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		orenge_btn.setVisibility(View.VISIBLE);
		orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.chart));
		week_text = (TextView) findViewById(R.id.week_text);
		noteService = new NoteService(this);
	}

	@Override
	protected void setListener()
	{
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{

	}

	@Override
	protected void onStart() {
		// currentSelect starts at 1, so the simulated click below switches to 0 and the list is
		// shown first. If a fragment is already present, the view shown is kept.
		if (currentFragment == null) {
			currentSelect = 1;
			onClick(orenge_btn);
		}
		super.onStart();
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			//返回
			case R.id.back_btn:
				finish();
				break;
			case R.id.orenge_btn:
				if (currentSelect == 0)
				{
					// The button always shows the icon of the view a tap would switch to; with the
					// chart visible, it shows list_record.
					orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.list_record));
					currentSelect = 1;
					changeFragment(WeightChartFragment.getInstance(new Bundle()));
				} else
				{
					orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.chart));
					currentSelect = 0;
					changeFragment(WeightRecordFragment.getInstance(new Bundle()));
				}
				break;
		}
	}
	/**
	 * 片段切换
	 */
	private void changeFragment(BaseFragment fragment) {

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Hiding instead of replacing keeps the earlier fragment attached, with its views.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		// A fragment that is not yet attached is added to the container; one that was added
		// earlier is shown again.
		if (!fragment.isAdded()) {
			fragmentTransaction.add(R.id.information, fragment);
		} else {
			fragmentTransaction.show(fragment);
		}
		currentFragment = fragment;

		// This lets the switch commit even after the activity's state has been saved, but the
		// change may then be lost if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
