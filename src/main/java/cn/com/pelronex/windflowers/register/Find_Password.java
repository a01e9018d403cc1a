/*
 * Runs the forgotten-password entry screen, where one field takes either a phone number or an
 * email. After each edit the watcher decides which kind the text is. It installs a next-button
 * handler that starts GetCode with 0 for a phone or 1 for an email, or one that only shows a toast
 * when the text is neither. GetCode sends the value in the matching argument of smsPhone. On a
 * result of 1 it stores the value on the saved user and opens the phone or email follow-up screen.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

public class Find_Password extends BaseActivity {
	private ImageButton back;
	private Button next;
	private EditText phone_email;
	private GetCode getCode;
	private LoadingDialog loadingDialog;
	private SharedPreferencesDB preferencesDB;
	/**
	 * Written by GetCode in the background as 0 for phone or 1 for email, and read in
	 * onPostExecute to pick the next screen. AsyncTask runs onPostExecute only after
	 * doInBackground has returned, so the value is already set.
	 */
	private int currentNet;
	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		phone_email.addTextChangedListener(new TextWatcher() {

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
				if(s.length()>0){
					next.setBackgroundResource(R.drawable.button_state);
					// The phone check runs first, so text that passes both tests takes the phone
					// path.
					if(StringUtil.checkPhoneNumber(phone_email.getText().toString().trim())){
						next.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// cancel(true) stops the earlier request from delivering its
								// onPostExecute, so only the latest tap decides the next screen.
								if(getCode!= null)
								getCode.cancel(true);
								 getCode = new GetCode();
								getCode.execute(0);
							}
						});
					}else if(StringUtil.isEmail(phone_email.getText().toString().trim())){
						next.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(getCode!= null)
								getCode.cancel(true);
								 getCode = new GetCode();
								
								getCode.execute(1);
							}
						});
					}else{
						next.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
									Toast.makeText(Find_Password.this, "您输入的不是手机号也不是邮箱", Toast.LENGTH_LONG).show();
							}
						});
				}
					
				}else{
				   // Emptying the field restores the grey background and the default label.
				   next.setBackgroundResource(R.drawable.gray_button_background);
				   next.setText("下一步");
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void findViews() {
		preferencesDB = SharedPreferencesDB.getInstance(this);
		loadingDialog = new LoadingDialog(this);
		back = (ImageButton) findViewById(R.id.find_Password_ImageButton_Back);
		next = (Button) findViewById(R.id.find_Password_Button);
		next.setBackgroundResource(R.drawable.gray_button_background);
		next.setText("下一步");
		phone_email = (EditText) findViewById(R.id.find_Password_EditText);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.find_password;
	}
	class GetCode extends AsyncTask<Object, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(Find_Password.this);
			ErrorBeen result = null;
			// Example: an email entry runs execute(1), so netChoose is 1 and the text goes in the
			// second argument of smsPhone, with the first left null.
			int netChoose =(Integer)params[0];
			if(netChoose == 0){
				currentNet = 0;
				result = userService.smsPhone(phone_email.getText().toString().trim(), null);
			}else{
				currentNet = 1;
				result = userService.smsPhone(null, phone_email.getText().toString().trim());
			}
			return result;
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			loadingDialog.close();
			if (result != null) {
				// An empty code means a normal reply: result 1 is success and any other value
				// shows a send-failure toast. A non-empty code shows the server's message instead.
				if (StringUtil.isEmpty(result.getCode())) {
					if (result.getResult() == 1) {
						// The saved user is reloaded and given the phone or email depending on
						// currentNet, then written back after the next screen is started.
						SystemApplication.userBeen = preferencesDB.getUser();
						if(currentNet == 0){
							SystemApplication.userBeen.setTelephone(phone_email.getText().toString().trim());
							Find_Password.this.startActivity(new Intent(Find_Password.this, Find_Password_Tel.class));
						}else{
							SystemApplication.userBeen.setEmail(phone_email.getText().toString().trim());
							Find_Password.this.startActivity(new Intent(Find_Password.this, Find_Password_Email.class));
						}
						preferencesDB.updateUser(SystemApplication.userBeen);
					} else {
						Toast.makeText(Find_Password.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Find_Password.this, result.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(Find_Password.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}
}
