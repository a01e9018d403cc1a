/*
 * Runs phone-number sign-up: the user enters a phone number, requests an SMS code, types the code
 * and a password, then submits. Three TextWatchers record each field's length and an edit-position
 * flag in shared fields, and use them to switch the Finish button between a gray, unclickable
 * state and an active one. The Gain task asks the server for a code while MyCount counts 60
 * seconds down on the request button. The Finish task checks the code and saves phone and password
 * in SharedPreferencesDB. It then opens MyState, or, for a user whose role is above zero, runs the
 * nested Register task, which creates the account from those saved values and opens
 * DistributionActivity.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

import tools.AsyncTools;

public class Phone_Register extends BaseActivity{
	/** 定义返回ImageButton按钮 **/
	private ImageButton back;
	/** 定义验证码EditText对象 **/
	private EditText auth;
	/** 创建计时器 **/
	private MyCount mc;
	/** 定义验证获取Button按钮*/
	private Button gain;
	/** 定义手机号码*/
	private EditText phone;
	/** 定义完成按钮*/
	private Button finish;
	/** 创建用户密码 */
	private EditText passWord;

	/** 中间容器的父容器 **/
	private RelativeLayout relayout1; 
	/** 手机号码文本输出变量长 **/
	private int phoneLength;
	/** 手机密码文本输出变量长度 **/
	private int passwordLength;
	/** 验证码文本输出变量长度 **/
	private int authLength;
	/** 手机密码文本输出变量判断 **/
	private boolean passwordListener=false;
	/** 验证码文本输出变量判断 **/
	private boolean authListener=false;
	/** 手机号码文本输出变量判断 **/
	private boolean phoneListener=false;

	
	/** 用户管理 */
	private SharedPreferencesDB sharedPreferencesDB;
	
	/** 加载框 */
	private LoadingDialog loadingDialog;
	/**注册用户**/
	private Phone_Register.Register register;
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
		
	}

	@Override
	public int getResLayoutId() {
		return R.layout.phone_register;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findViews() {
		// The dialog and preference store are created here because the Finish and Register tasks
		// use them, so they must exist before any task can run.
		loadingDialog=new LoadingDialog(Phone_Register.this);
		sharedPreferencesDB=SharedPreferencesDB.getInstance(Phone_Register.this);
		//返回键
		back=(ImageButton)findViewById(R.id.phone_Register_ImageButton_Back);
		// 输入框	
		auth=(EditText) findViewById(R.id.phone_Register_EditText_Auth);	
		// 创建计时器，时间为60秒
		mc = new MyCount(60000, 1000);
		// 输入手机号码
		phone=(EditText) findViewById(R.id.phone_Register_EditText_Phone);
		// 注册
		finish=(Button) findViewById(R.id.phone_Register_Button_Finish);
		// Finish starts gray; only the watchers below turn it active.
		finish.setBackgroundResource(R.drawable.gray_button_background);
		finish.setText("完成注册");
		 // 设置密码
		 passWord=(EditText) findViewById(R.id.phone_Register_EditText_Password);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setListener() {
		back.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each submit cancels a still-running verification task before starting a new one, so a
		// cancelled task's onPostExecute is skipped and only the latest result is handled.
		finish.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (finishAsyn != null) {
					finishAsyn.cancel(true);
				}
				finishAsyn = new Finish();
				finishAsyn.execute();
			}
		});
		// setOnClickListener makes the button clickable; it stays off until all fields have text.
		finish.setClickable(false);
		 // 监听手机号码；start > 0 表示不是在首位输入
		 phone.addTextChangedListener(new TextWatcher() {
				
			 @Override
			 public void onTextChanged(CharSequence s, int start, int before,
			 int count) {
			 // start is the offset where the edit began, so the flag is true only when the change
			 // happens after the first character. For example, typing '1' into an empty field
			 // gives start 0 and false, and a second digit gives start 1 and true.
			 if (start > 0) {
			 	phoneListener = true;
			 }else{
			 	phoneListener = false;
			 }	 
			 
			 // The click listener is set once in setListener and is replaced here whenever all
			 // three flags are true; afterTextChanged decides whether Finish is clickable.
			 if(passwordListener&&phoneListener&&authListener){
			 finish.setBackgroundResource(R.drawable.button_state);
				finish.setOnClickListener(new Button.OnClickListener() {
						
					@Override
					public void onClick(View v) {
							if (finishAsyn != null) {
								finishAsyn.cancel(true);  
					  		}
							finishAsyn = new Finish();
							finishAsyn.execute();
					}
				});
			 }else{
			 // The text is reset and the button disabled; afterTextChanged runs right after this
			 // and may enable it again from the stored lengths.
			 finish.setBackgroundResource(R.drawable.gray_button_background);
				finish.setText("完成注册");
			 finish.setClickable(false);
			 }
			 }
			
				
			 @Override
			 public void beforeTextChanged(CharSequence s, int start, int count,
			 int after) {
					
			 }
			
				
			 @Override
			 public void afterTextChanged(Editable s) {
					// The other two lengths stay 0 until their own watchers fire, so Finish
					// becomes clickable only after every field has been edited to non-empty text.
					// For example, phone 11, password 6 and auth 0 keeps it gray.
					phoneLength = s.length();
				if ((phoneLength != 0) && (passwordLength != 0) && (authLength !=0)) {
					finish.setClickable(true);
					finish.setBackgroundResource(R.drawable.button_state);
				} else {
					finish.setClickable(false);
					finish.setBackgroundResource(R.drawable.gray_button_background);
				}
			}
		});
		 
		 
		 // 监听密码
		 passWord.addTextChangedListener(new TextWatcher() {

			 @Override
			 public void onTextChanged(CharSequence s, int start, int before,
			 int count) {
			 // Same edit-position rule as the phone watcher, applied to the password flag.
			 if (start > 0) {
			 	passwordListener = true;
			 }else{
			 	passwordListener = false;
			 }	 
			 
			 if(passwordListener&&phoneListener&&authListener){
			 finish.setBackgroundResource(R.drawable.button_state);
				finish.setOnClickListener(new Button.OnClickListener() {
						
					@Override
					public void onClick(View v) {
							if (finishAsyn != null) {
								finishAsyn.cancel(true);  
					  		}
							finishAsyn = new Finish();
							finishAsyn.execute();
					}
				});
			 }else{
			 finish.setBackgroundResource(R.drawable.gray_button_background);
				finish.setText("完成注册");
			 finish.setClickable(false);
			 }
			 }

			 @Override
			 public void beforeTextChanged(CharSequence s, int start, int count,
			 int after) {

			 }

			 @Override
			 public void afterTextChanged(Editable s) {
				// Records the password length for the shared all-fields-non-empty check.
				passwordLength = s.length();
				if ((phoneLength != 0) && (passwordLength != 0) && (authLength !=0)) {
					finish.setClickable(true);
					finish.setBackgroundResource(R.drawable.button_state);
				} else {
					finish.setClickable(false);
					finish.setBackgroundResource(R.drawable.gray_button_background);
				}
			}
		});
		 auth.addTextChangedListener(new TextWatcher() {

				
			 @Override
			 public void onTextChanged(CharSequence s, int start, int before,
			 int count) {
			 // Same edit-position rule, applied to the code flag.
			 if (start > 0) {
			 	authListener = true;
			 }else{
			 	authListener = false;
			 }	 
			 if(passwordListener&&phoneListener&&authListener){
			 finish.setBackgroundResource(R.drawable.button_state);
				finish.setOnClickListener(new Button.OnClickListener() {
						
					@Override
					public void onClick(View v) {
							if (finishAsyn != null) {
								finishAsyn.cancel(true);  
					  		}
							finishAsyn = new Finish();
							finishAsyn.execute();
					}
				});
			 }else{
			 finish.setBackgroundResource(R.drawable.gray_button_background);
				finish.setText("完成注册");
			 finish.setClickable(false);
			 }
			 }

			 @Override
			 public void beforeTextChanged(CharSequence s, int start, int count,
			 int after) {

			 }

			 @Override
			 public void afterTextChanged(Editable s) {
				// Records the code length for the shared all-fields-non-empty check.
				authLength = s.length();
				if ((phoneLength != 0) && (passwordLength != 0) && (authLength !=0)) {
					finish.setClickable(true);
					finish.setBackgroundResource(R.drawable.button_state);
				} else {
					finish.setClickable(false);
					finish.setBackgroundResource(R.drawable.gray_button_background);
				}
			}
		});
		
		// gain is looked up here rather than in findViews. MyCount's callbacks write to it, and
		// the timer is only started from this listener, after the lookup.
		gain=(Button) findViewById(R.id.phone_Register_Button_gain);
		gain.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed number must be non-empty and pass StringUtil.checkPhoneNumber;
				// otherwise only a toast appears, and neither the countdown nor the request
				// starts.
				if (!StringUtil.isEmpty(phone.getText().toString().trim())&&StringUtil.checkPhoneNumber(phone
						.getText().toString().trim())) {

					// 开始计时器
					mc.start();
					// The button stays unclickable for the countdown so a second request cannot be
					// sent; MyCount.onFinish makes it clickable again.
					gain.setClickable(false);
					// A pending code request is cancelled so its result is not shown after the new
					// one starts.
					if (gainAsyn != null) {
						gainAsyn.cancel(true);  
			  		}
					gainAsyn = new Gain();
					gainAsyn.execute();
				} else {
					Toast.makeText(Phone_Register.this, "您输的手机号不正确", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}

	@Override
	protected void processLogic() {
	}

	
	@Override
	protected void onDestroy() {
		// Cancelling both tasks keeps their onPostExecute from running once the activity is gone.
		if (gainAsyn != null) {
			gainAsyn.cancel(true);  
  		}
		if(finishAsyn!=null){
			finishAsyn.cancel(true);
		}
		super.onDestroy();
	}
	
	private Gain gainAsyn;
	
	class Gain extends AsyncTask<String, Void, ErrorBeen> {
		@Override
		protected ErrorBeen doInBackground(String... params) {

			UserService userService = new UserServiceImpl(Phone_Register.this);
			return userService.getAuthCode(phone.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			// A null result is shown as a failure. An empty error code means the code was sent,
			// and any other code shows the server's own message.
			if (result != null) {

				if (StringUtil.isEmpty(result.getCode())) {
					Toast.makeText(Phone_Register.this, "获取验证码成功！！！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Phone_Register.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// 服务器错误
				Toast.makeText(Phone_Register.this, "获取验证码失败！！！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/*
	 * 计时用时进程类
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 允许点击事件
			gain.setText("发送验证码");
			gain.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down by integer division: 59400 ms displays 59.
			gain.setText("" + millisUntilFinished / 1000);
		}
	}
	
	private Finish finishAsyn;
	class Finish extends AsyncTask<String, Void, ErrorBeen>{

		@Override
		protected ErrorBeen doInBackground(String... params) {
			UserService userService = new UserServiceImpl(Phone_Register.this);
			// The phone number is sent untrimmed here, while Gain sends it trimmed; the email
			// argument is passed as null.
			return userService.smsSendAuthCode(phone.getText().toString(), null, auth.getText().toString());
		}
		
		@Override
		protected void onPostExecute(ErrorBeen result) {
			// resultInt stays -1 unless the server reported no error code.
			int resultInt = -1;
			if (result!=null) {
				if (StringUtil.isEmpty(result.getCode())) { 
					resultInt = result.getResult();
					// A result of 0 rejects the code, 1 accepts it, and 2 means the phone is
					// already registered; any other value does nothing.
					switch (resultInt) {
					case 0:
						Toast.makeText(Phone_Register.this, "验证码未通过",
								Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// 成功
						// 设置用户手机号
						Toast.makeText(Phone_Register.this, "验证码通过", Toast.LENGTH_SHORT).show();
						// The stored user is loaded into the global SystemApplication.userBeen and
						// given the phone. Phone and password are then saved as registration data
						// with no email, so the Register task can read them back.
						SystemApplication.userBeen= sharedPreferencesDB.getUser();
						SystemApplication.userBeen.setTelephone(phone.getText().toString().trim());
						sharedPreferencesDB.setUserRegist(phone.getText().toString().trim(), null,passWord.getText().toString().trim());
						sharedPreferencesDB.setRigistType(true, false); 
						sharedPreferencesDB.updateUser(SystemApplication.userBeen);
						
						// A role above zero goes straight on to account creation; otherwise
						// MyState opens, and this activity stays on the stack.
						if (SystemApplication.userBeen.getRole()>0) {
							if (register!=null) {
								register.cancel(true);
							}
							// This Register is the nested AsyncTask, which shadows the activity
							// class of the same name in this package.
							register=new Register();
							register.execute();
						}else {
							Intent intent = new Intent(Phone_Register.this,MyState.class);
							startActivity(intent);
						}
						break;
					case 2:
						Toast.makeText(Phone_Register.this, "手机号重复注册",
								Toast.LENGTH_SHORT).show();
						
						break;
					default:
						break;
					}
				}

			} else {
				// 服务器错误
				Toast.makeText(Phone_Register.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * 注册用户
	 * **/
	class Register extends AsyncTask<Object, Void, UserBeen> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is closed at the start of onPostExecute, whatever the result.
			loadingDialog.show();
		}

		@Override
		protected UserBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(Phone_Register.this);
			// Every argument comes from SharedPreferencesDB, as saved in Finish case 1; the role
			// is sent as its decimal string, so 2 becomes "2".
			return userService.register(sharedPreferencesDB.getTelephone(),sharedPreferencesDB.getEmail(), sharedPreferencesDB.getPassword(),sharedPreferencesDB.getRole()+"",sharedPreferencesDB.getPre_period(),sharedPreferencesDB.getBaby_date());
		}

		@Override
		protected void onPostExecute(UserBeen result) {
			loadingDialog.close();
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					// On success the stored user is reloaded, given the saved pre_period and the
					// server's reg_source and account_id, and saved again.
					SystemApplication.userBeen= sharedPreferencesDB.getUser();
					SystemApplication.userBeen.setPre_period(sharedPreferencesDB.getPre_period());
					SystemApplication.userBeen.setReg_source(result.getReg_source());
					SystemApplication.userBeen.setAccount_id(result.getAccount_id());
					sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					AsyncTools asyncTools = new AsyncTools();
					// AddScoreTools is called with 300 before login is flagged.
					// DistributionActivity then opens, and finish() removes this sign-up screen
					// from the back stack.
					asyncTools.AddScoreTools(Phone_Register.this, 300);
					sharedPreferencesDB.setLogin(true);
					Intent intent = new Intent(Phone_Register.this,DistributionActivity.class);
					startActivity(intent);
					finish();
					
				} else {
					Toast.makeText(Phone_Register.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// 服务器错误
				Toast.makeText(Phone_Register.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
