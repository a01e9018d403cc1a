/*
 * Runs the login screen and signs the user in with a phone number or an email address. findViews
 * binds the views and reads two boolean extras, "back" and "souce". Two text watchers turn the
 * login button on only when both fields have text. A tap runs the Login AsyncTask, which calls
 * UserServiceImpl.accountLogin and then stores the returned user both in SystemApplication and in
 * SharedPreferencesDB. The "souce" extra decides whether a successful login just closes this
 * screen or opens DistributionActivity, and the "back" extra decides whether the back key closes
 * the screen or the whole app.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ActivityStack;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

public class WindFlowers_Login extends BaseActivity {

	/**
	 * 用户名标志
	 */
	private boolean phoneListener = false;

	/**
	 * 密码标志
	 */
	private boolean passwordListener = false;

	/**
	 * 用户账号密码登录按钮
	 */
	private Button login;

	/**
	 * 返回按钮
	 */
	private ImageButton back;
	
	/**
	 * 忘记密码按钮
	 */
	private Button findPassword;

	/**
	 * 新用户注册按钮
	 */
	private Button newRegister;
	
	/**
	 *头部标题
	 */
	private TextView tv_title;
	
	/**
	 * 登录异步类
	 */
	private Login LoginAsy;
	
	/**
	 * 登录加载框
	 */
	private LoadingDialog dialog;
	
	/**
	 * 用户账号
	 */
	private EditText phone;
	
	/**
	 * 用户密码
	 */
	private EditText password;

	/**
	 * Set from the "back" extra. When true, the back button is hidden and the hardware back key
	 * shuts down the whole app instead of only this screen.
	 */
	private boolean backs = false;

	/**
	 * Set from the "souce" extra. When true, a successful login only finishes this screen and
	 * returns to the caller instead of opening DistributionActivity.
	 */
	private boolean souce;

	@Override
	public int getResLayoutId() {
		return R.layout.login_windflowers;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The hiding is applied on every resume, so the back button stays gone for as long as the
		// extra was set.
		if(backs == true){
			back.setVisibility(View.GONE);
		}
	}
	@Override
	protected void processLogic() {

	}

	@Override
	protected void findViews() {
		login = (Button) findViewById(R.id.login_Windflowers_Button_Login);
		// The button starts gray because both fields are empty, and the text watchers later switch
		// it to button_state.
		login.setBackgroundResource(R.drawable.gray_button_background);
		login.setText("登录");
		dialog = new LoadingDialog(this);
		backs = getIntent().getBooleanExtra("back",false); 
		souce = getIntent().getBooleanExtra("souce",false); 
		back = (ImageButton) findViewById(R.id.back_btn);
		tv_title = (TextView) findViewById(R.id.textView);
		tv_title.setText("登录");
		phone = (EditText) findViewById(R.id.new_nick);
		password = (EditText) findViewById(R.id.new_password);
		findPassword = (Button) findViewById(R.id.login_Windflowers_Button_Findpassword);
		newRegister = (Button) findViewById(R.id.login_Windflowers_Button_NewRegister);
	}

	protected void onDestroy() {
		// cancel(true) stops onPostExecute from running, so a login that finishes after the screen
		// is destroyed shows no toast and starts no activity.
		if(LoginAsy != null){
			LoginAsy.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		/**
		 * 返回按钮点击事件
		 */
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 

				// The keyboard is hidden before finish so it does not stay open over the previous
				// screen.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
		                InputMethodManager.HIDE_NOT_ALWAYS); 
				finish();
			}

		});

		/**
		 * 对用户名输入框添加变更事件
		 */
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// phoneListener records only whether the field is non-empty, and the password
				// watcher keeps the matching flag.
				if (s.length() > 0) {
					phoneListener = true;
				} else {
					phoneListener = false;
				}
				// Both watchers run the same check, so the button follows whichever field changed
				// last. For example, typing "1" into the phone field while the password already
				// has text sets button_state and attaches the click listener.
				if (passwordListener && phoneListener) {
					login.setBackgroundResource(R.drawable.button_state);
					login.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Any earlier request is cancelled first, so after repeated taps only
							// the newest request delivers a result.
							if(LoginAsy != null){
								LoginAsy.cancel(true);
							}
							LoginAsy = new Login();
							LoginAsy.execute();
						}
					});
				} else {
					login.setBackgroundResource(R.drawable.gray_button_background);
					login.setClickable(false);
					login.setText("登录");
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		/**
		 * 对密码输入框添加变更事件
		 */
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors the phone watcher, so clearing either field brings back the gray button.
				if (s.length() > 0) {
					passwordListener = true;
				} else {
					passwordListener = false;
				}
				if (passwordListener && phoneListener) {
					login.setBackgroundResource(R.drawable.button_state);
					login.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(LoginAsy != null){
								LoginAsy.cancel(true);
							}
							LoginAsy = new Login();
							LoginAsy.execute();
						}
					});
				} else {
					login.setBackgroundResource(R.drawable.gray_button_background);
					login.setText("登录");
					login.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		
		/**
		 * 忘记密码按钮点击事件
		 */
		findPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WindFlowers_Login.this,Find_Password.class));
			}
		});
		
		/**
		 * 新用户注册按钮点击事件
		 */
		newRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WindFlowers_Login.this,Register.class));
			}
		});

	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the first ACTION_DOWN of the back key is handled, so holding the key cannot run the
		// exit path twice. Returning true consumes the event, so the default back handling never
		// runs.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The exit path clears DistributionActivity.isTrue before finishing that activity,
			// then closes every activity in ActivityStack and ends the process with
			// System.exit(0).
			if(backs){
				if (DistributionActivity.instance != null) {
					DistributionActivity.isTrue = false;
					DistributionActivity.instance.finish();
				}
				
				ActivityStack.getInstance().finishAllActivity();
				System.exit(0);
			}
			else{
				finish();
			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}
	
	/**
	 * 登录
	 */
	class Login extends AsyncTask<String, Void, UserBeen> {
		
		/**
		 * The trimmed phone-field text picks the account kind. A phone number goes in the first
		 * argument with a null email, and an email goes in the third argument with a null phone.
		 * Input that is neither makes no call and returns null.
		 */
		@Override
		protected UserBeen doInBackground(String... params) {
			UserBeen user = null;
			UserService userService = new UserServiceImpl(WindFlowers_Login.this);
			if(StringUtil.checkPhoneNumber(phone.getText().toString().trim())){
				user = userService.accountLogin(phone.getText().toString().trim(), password.getText().toString().trim(), null);
			}
			else if(StringUtil.isEmail(phone.getText().toString().trim())){
				user = userService.accountLogin(null, password.getText().toString().trim(),phone.getText().toString().trim());
			}
			return user;
		}
		
		@Override
		protected void onPostExecute(UserBeen res) {
			// The dialog opened in onPreExecute is closed first, whatever the outcome.
			dialog.close();
			if(res != null){
				// A non-empty code marks an error reply, so its message is shown and the user
				// stays on this screen.
				if(!StringUtil.isEmpty(res.getCode())){
					Toast.makeText(WindFlowers_Login.this, res.getMessage(), Toast.LENGTH_SHORT).show();
				}
				else{
					// An empty code means success, so the user is kept in memory, saved to
					// preferences and marked as logged in.
					SystemApplication.userBeen = res;
					//储存用户信息
					SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(WindFlowers_Login.this);
					sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					sharedPreferencesDB.setLogin(true);
					if(souce){
						
						finish();
					}
				
					else{
					
						Intent intent = new Intent(WindFlowers_Login.this,DistributionActivity.class);
						startActivity(intent);
						WindFlowers_Login.this.finish();
					}
				}
			}
			else{
				// A null result covers both a service call that returned nothing and input that
				// was neither a phone number nor an email.
				Toast.makeText(WindFlowers_Login.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
	}

}
