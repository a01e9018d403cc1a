/*
 * Feedback form whose text is capped at 500 characters, with a live count of the characters that
 * remain. Only the back button is handled by onClick, and it closes the screen.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;

import com.example.windflowers.R;

/**
 * 意见反馈
 */
public class FeedBack extends BaseActivity implements View.OnClickListener {
	private TextView tv_num,tv_title;
	private EditText content;
	private ImageButton iv_back, pull;
	
	private int contentLength;
	
	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		content.setOnClickListener(this);
		//为输入框添加输入监听事件监听
		content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//取得输入字数
				contentLength = s.length();
				// Shows the characters left: for example, 120 typed shows 380; the length filter
				// keeps this from going below 0.
				tv_num.setText((500 - contentLength)+"");
			}
		});
	}

	@Override
	protected void findViews() {
		content = (EditText) findViewById(R.id.editText1);
		tv_num = (TextView) findViewById(R.id.textView2);
		tv_title = (TextView) findViewById(R.id.textView);
		iv_back = (ImageButton) findViewById(R.id.back_btn);
		tv_title = (TextView) findViewById(R.id.textView);
		iv_back = (ImageButton) findViewById(R.id.back_btn);
		pull = (ImageButton) findViewById(R.id.orenge_btn);
		pull.setImageResource(R.drawable.pull1);
		pull.setVisibility(View.VISIBLE);
		//限制字体输入长度
		content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
		tv_title.setText("反馈");
		
	}

	@Override
	public int getResLayoutId() {
		return R.layout.feedback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	
}
