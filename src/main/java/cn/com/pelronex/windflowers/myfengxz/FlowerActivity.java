/*
 * Fills the title and the score text from the starting intent, then wires three buttons. The read
 * and record buttons each broadcast an action that DistributionActivity handles. Every click, back
 * included, ends in finish, so this screen closes once the broadcast is sent.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.DistributionActivity;

import com.example.windflowers.R;

/**
 * 风信子等级: shows the points passed as extra "score" and sends the main screen to the Read or
 * Record tab, where points are earned.
 */
public class FlowerActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back_btn;
	private Button read_btn, record_btn;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_flower;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.textView)).setText("风信子等级");
		((TextView) findViewById(R.id.flower_score)).setText(getIntent().getStringExtra("score"));
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		read_btn = (Button) findViewById(R.id.flower_read);
		record_btn = (Button) findViewById(R.id.flower_record);
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		read_btn.setOnClickListener(this);
		record_btn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flower_read:
			// The read button sends ACTION_FLOWER rather than a read-named action. Both constants
			// belong to DistributionActivity, so the tab each one opens is decided there.
			sendTab(DistributionActivity.ACTION_FLOWER);
			break;
		case R.id.flower_record:
			sendTab(DistributionActivity.ACTION_RECORD);
			break;
		}
		// Also reached for back_btn, which has no case above, so back simply closes the screen
		// without any broadcast.
		finish();
	}

	/** DistributionActivity's receiver reads the extras of every broadcast, so they must exist. */
	private void sendTab(String action) {
		Intent intent = new Intent(action);
		intent.putExtras(new Bundle());
		sendBroadcast(intent);
	}
}
