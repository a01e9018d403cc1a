/*
 * Shows sleep records in one of two fragments inside the information container: a list
 * (SleepFragment) or a chart (SleepChartFragment). orenge_btn toggles between them. currentSelect
 * records which one is up, 0 for the list and 1 for the chart, and the button's icon shows the
 * view a click will switch to. changeFragment swaps views by hiding the current fragment rather
 * than removing it.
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
import cn.com.pelronex.windflowers.myfengxz.fragment.SleepChartFragment;
import cn.com.pelronex.windflowers.myfengxz.fragment.SleepFragment;

import com.example.windflowers.R;

import java.util.List;

/**
 * 睡眠Activity
 */
public class SleepActivity extends BaseActivity implements View.OnClickListener {

	private TextView textView,week_text;
	private ImageButton back_btn, orenge_btn;
	private List<Notes> notesList;
	private FragmentManager fragmentManager;
    /**
     * The fragment now on screen; it stays null until the first changeFragment call, which is what
     * onStart tests.
     */
    private BaseFragment currentFragment;
    
    private int type = 5;
    private int currentSelect = 1;// 0为列表显示 1为曲线显示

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
		textView.setText("睡眠记录");
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		orenge_btn.setVisibility(TextView.VISIBLE);
		orenge_btn.setImageDrawable(getResources().getDrawable(
				R.drawable.chart));
		week_text = (TextView) findViewById(R.id.week_text);
	}

	@Override
	protected void processLogic() {
	}
	    @Override
	    protected void onStart() {
	        // With no fragment shown yet, currentSelect is forced to 1, so the onClick below takes
	        // the else branch and opens the list view. A later onStart keeps the view shown.
	        if(currentFragment==null){
	            currentSelect=1;
	            onClick(orenge_btn);
	        }
	        super.onStart();
	    }

	@Override
	public int getResLayoutId() {
		// The layout must provide the textView, back_btn, orenge_btn and week_text ids and the
		// information container used here.
		return R.layout.weight_record;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.orenge_btn:
		    // A 0 means the list is showing, so this branch switches to the chart, sets the list
		    // icon and records 1; the else branch does the reverse.
		    if(currentSelect==0){
		        orenge_btn.setImageDrawable(getResources().getDrawable(
		                R.drawable.list_record));
		        currentSelect=1;
		        changeFragment(SleepChartFragment.getInstance(new Bundle()));
		    }else{
		        orenge_btn.setImageDrawable(getResources().getDrawable(
		                R.drawable.chart));
		        currentSelect=0;
		        changeFragment(SleepFragment.getInstance(new Bundle()));
		    }
			break;
		}
	}
	/**
	 * In one transaction, hides the current fragment, then adds the target to R.id.information if
	 * the manager doesn't hold it yet, or shows it if it does. currentFragment is updated before
	 * the commit so the next call hides the right one. commitAllowingStateLoss lets this run even
	 * after the activity's state has been saved, though the change may then not be restored.
	 */
	private void changeFragment(BaseFragment targetFragment) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		if (!targetFragment.isAdded()) {
			fragmentTransaction.add(R.id.information, targetFragment);
		} else {
			fragmentTransaction.show(targetFragment);
		}
		currentFragment = targetFragment;
		fragmentTransaction.commitAllowingStateLoss();
	}

}
