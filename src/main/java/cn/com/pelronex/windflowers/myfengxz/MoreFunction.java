/*
 * Sets the title, then routes clicks: the feedback row opens FeedBack on top of this screen, and
 * any other click finishes it.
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
 * 更多功能: leads to the feedback page.
 */
public class MoreFunction extends BaseActivity implements View.OnClickListener {
	private ImageButton back_btn;
	private RelativeLayout feedback_layout;

	@Override
	public int getResLayoutId() {
		return R.layout.more_function;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.textView)).setText("更多功能");
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		feedback_layout.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		// Only back_btn and feedback_layout have this listener, so the else branch is the back
		// button. FeedBack is started without finishing, so going back from it returns here.
		if (v.getId() == R.id.feedback_layout) {
			startActivity(new Intent(this, FeedBack.class));
		} else {
			finish();
		}
	}
}
