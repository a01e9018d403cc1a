/*
 * Shows the sign-up choice screen: the title is set to 注册, the back button is hidden, and two
 * image buttons open Phone_Register or Email_Register. setListener attaches clicks to fields
 * assigned in findViews, so those lookups must run first.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;

import com.example.windflowers.R;

public class Register extends BaseActivity {
	/** 返回按钮 */
	private ImageButton iv_back;
	/** 标题栏 */
	private TextView tv_title;
	/** 定义注册方式按钮 **/
	private ImageButton phone_ImageButon, email_ImageButon;
	
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
		
	}

	

	@Override
	protected void findViews() {
		// 定义注册方式按钮 
		phone_ImageButon = (ImageButton) findViewById(R.id.register_PhoneImageButon);
		email_ImageButon = (ImageButton) findViewById(R.id.register_EmailImageButon);
		iv_back = (ImageButton) findViewById(R.id.back_btn);
		// Hidden, so no listener is attached to this back button.
		iv_back.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.textView);
		tv_title.setText("注册");
	}

	@Override
	protected void setListener() {
		// 手机注册
		phone_ImageButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each choice starts a new activity without finishing this one, so leaving that
				// activity returns here.
				startActivity(new Intent(Register.this, Phone_Register.class));
			}
		});

		// 邮箱注册
		email_ImageButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Register.this, Email_Register.class));
			}
		});

	}

	@Override
	protected void processLogic() {

	}

	@Override
	public int getResLayoutId() {
		return R.layout.register;
	}

}
