/*
 * Shows exercise records either as a list (SportFragment) or as a chart (SportChartFragment) in
 * the information container, switching on each orenge_btn click. The toggle reads and flips
 * currentSelect, where 0 means the list is up and 1 the chart, and sets the button icon to the
 * view the next click will open. changeFragment keeps earlier fragments in the manager, hidden,
 * and tracks the visible one in currentFragment.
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
import cn.com.pelronex.windflowers.myfengxz.fragment.SportChartFragment;
import cn.com.pelronex.windflowers.myfengxz.fragment.SportFragment;

import com.example.windflowers.R;

import java.util.List;

/**
 * 运动Activity
 */
public class SportActivity extends BaseActivity implements View.OnClickListener {

	private TextView textView,week_text;
	private ImageButton back_btn, orenge_btn;
	private List<Notes> notesList;
	private FragmentManager fragmentManager;
	/**
	 * Holds the fragment on screen; onStart treats null as "nothing shown yet".
	 */
	private BaseFragment currentFragment;
	
	private int type = 6;
	private int currentSelect = 1;//0为列表显示 1为曲线显示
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
		textView.setText("运动记录");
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
	    // When no fragment is shown, currentSelect is set to 1 so the onClick below lands in the
	    // else branch and starts on the list view. A later onStart keeps the view shown.
	    if(currentFragment==null){
	        currentSelect=1;
	        onClick(orenge_btn);
	    }
	    super.onStart();
	}

	@Override
	public int getResLayoutId() {
		// Ids looked up in findViews and the information container in changeFragment must all
		// exist in this layout.
		return R.layout.weight_record;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.orenge_btn:
        // Chart branch when the list is up, list branch otherwise; each sets the icon to the other
        // view and stores the matching currentSelect value.
        if(currentSelect==0){
            orenge_btn.setImageDrawable(getResources().getDrawable(
                    R.drawable.list_record));
            currentSelect=1;
            changeFragment(SportChartFragment.getInstance(new Bundle()));
        }else{
            orenge_btn.setImageDrawable(getResources().getDrawable(
                    R.drawable.chart));
            currentSelect=0;
            changeFragment(SportFragment.getInstance(new Bundle()));
        }
			break;
		}
	}
    /**
     * Hides the current fragment, then adds the target into R.id.information when isAdded is false
     * or shows it when it is true, all in one transaction. currentFragment is set before the
     * commit, and commitAllowingStateLoss lets the swap go through after the activity's state has
     * been saved, at the risk of it not being restored.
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
