/*
 * Shows the pregnancy statistics menu: findViews binds the title, three image buttons and eight
 * record rows, setListener sends all their clicks to this activity, and onClick opens the matching
 * record screen. setListener dereferences every field that findViews assigns, so findViews must
 * have run first or the first setOnClickListener call throws a NullPointerException.
 * getResLayoutId names the layout that all these ids are looked up in.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;

import com.example.windflowers.R;

/**
 * 孕期数据统计Activity
 */
public class PregnancyStatisticsActivity extends BaseActivity implements View.OnClickListener {

	private TextView textView;
	private ImageButton back_btn, orenge_btn, checklist_imageButton;
	
	// 体重、体温、腹带、血压、睡眠、运动、胎动、便便
	private RelativeLayout weight_relativeLayout,animalheat_relativeLayout,bellyband_relativeLayout,bloodpressure_relativeLayout,sleep_relativeLayout,
	sport_relativeLayout,fetalmovement_relativeLayout,shit_relativeLayout;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		// One listener instance serves every view here and onClick tells them apart by view id, so
		// a view newly registered in this list also needs its own case below to do anything.
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
		checklist_imageButton.setOnClickListener(this);
		weight_relativeLayout.setOnClickListener(this);
		animalheat_relativeLayout.setOnClickListener(this);
		bellyband_relativeLayout.setOnClickListener(this);
		bloodpressure_relativeLayout.setOnClickListener(this);
		sleep_relativeLayout.setOnClickListener(this);
		sport_relativeLayout.setOnClickListener(this);
		fetalmovement_relativeLayout.setOnClickListener(this);
		shit_relativeLayout.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("我的孕期记录统计");
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		checklist_imageButton = (ImageButton) findViewById(R.id.checklist_imageButton);
		// 体重、体温、腹带、血压、睡眠、运动、胎动、便便
		weight_relativeLayout = (RelativeLayout) findViewById(R.id.weight_relativeLayout);
		animalheat_relativeLayout = (RelativeLayout) findViewById(R.id.animalheat_relativeLayout);
		bellyband_relativeLayout = (RelativeLayout) findViewById(R.id.bellyband_relativeLayout);
		bloodpressure_relativeLayout = (RelativeLayout) findViewById(R.id.bloodpressure_relativeLayout);
		sleep_relativeLayout = (RelativeLayout) findViewById(R.id.sleep_relativeLayout);
		sport_relativeLayout = (RelativeLayout) findViewById(R.id.sport_relativeLayout);
		fetalmovement_relativeLayout = (RelativeLayout) findViewById(R.id.fetalmovement_relativeLayout);
		shit_relativeLayout = (RelativeLayout) findViewById(R.id.shit_relativeLayout);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.myrecordstatisticsduringpregnancy;
	}

	@Override
	public void onClick(View v) {
		// Back closes this screen; each of the eight rows and the checklist button starts one
		// record activity with an explicit Intent and no extras, leaving this screen under it on
		// the back stack.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.weight_relativeLayout:
			// 体重
			Intent intent = new Intent(this, WeightRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.animalheat_relativeLayout:
			// 体温
			 intent = new Intent(this, AnimalActivity.class);
			startActivity(intent);
			break;
		case R.id.bellyband_relativeLayout:
			// 腹带
			 intent = new Intent(this, BellyBandActivity.class);
			startActivity(intent);
			break;
		case R.id.bloodpressure_relativeLayout:
			// 血压
			 intent = new Intent(this, BloodPressureActivity.class);
			startActivity(intent);
			break;
		case R.id.sleep_relativeLayout:
			// 睡眠
			intent = new Intent(this, SleepActivity.class);
			startActivity(intent);
			break;
		case R.id.sport_relativeLayout:
			// 运动
			intent = new Intent(this, SportActivity.class);
			startActivity(intent);
			break;
		case R.id.fetalmovement_relativeLayout:
			// 胎动
			intent = new Intent(this, FetalMovementActivity.class);
			startActivity(intent);
			break;
		case R.id.shit_relativeLayout:
			// 便便
			intent = new Intent(this, ShitActivity.class);
			startActivity(intent);
			break;
		case R.id.checklist_imageButton:
			intent = new Intent(this, ChecklistRecordActivity.class);
			startActivity(intent);
			break;

		}

	}

}
