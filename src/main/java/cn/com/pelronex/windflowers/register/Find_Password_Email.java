/*
 * Completes a password reset by email: the user requests a code, enters it with a new password,
 * and is then logged in with that password. Resend starts a 60-second MyCount that shows the
 * seconds left on the button and keeps it unclickable until onFinish. At the same time
 * SendEmailAuth asks the server to mail a code to the stored user's email. Typing into the code
 * field arms the finish button with modificationEmailPassword, which sends the email, code and new
 * password. A "1" reply chains into Login, which saves the returned user and opens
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.Constent;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

import tools.HttpclientHelper;
import tools.JsonTools;

public class Find_Password_Email extends BaseActivity implements Constent{
	private EditText newPassword, RenewPassword;
	private ImageButton back;
	private Button finish,reSend;
	private LoadingDialog dialog;
	private MyCount mc;
	private SharedPreferencesDB preferences;
	private EditText auth;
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
			public void onClick(View v) {
				finish();
			}
		});
			reSend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The countdown and the disabled state start before the request, so a second
					// tap cannot resend while the timer runs, whatever the reply.
					mc.start();
					reSend.setClickable(false);
					new SendEmailAuth().execute("http://203.0.113.10:3004/api/account/send_pwd_email");
				}
			});
		auth.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted, so only edits that add text arm
				// the button; a pure deletion leaves the previous state unchanged.
				if(count>0){
					finish.setBackgroundResource(R.drawable.finish_shrot_allow);
					finish.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new modificationEmailPassword().execute("http://203.0.113.10:3004/api/account/modify_pwd_email");
						}
					});
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void findViews() {
		// 60000 ms in steps of 1000 ms gives one tick per second for one minute.
		mc = new MyCount(60000,1000);
		dialog = new LoadingDialog(this);
		preferences = SharedPreferencesDB.getInstance(this);
		back = (ImageButton) findViewById(R.id.find_Password_Email_ImageView_Back);
		newPassword = (EditText) findViewById(R.id.find_Password_Email_EditText_NewPassword);
		RenewPassword = (EditText) findViewById(R.id.find_Password_Email_EditText_ReNewPassword);
		finish = (Button) findViewById(R.id.find_Password_Email_Button_Finish);	
		reSend=(Button) findViewById(R.id.find_Password_Email_Button_Resend);
		auth=(EditText) findViewById(R.id.find_Password_Email_Auth);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.find_password_emial;
	}
	class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			reSend.setText("发送验证码");
			reSend.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59500 ms left shows "59".
			reSend.setText(millisUntilFinished/1000+"");
		}
	}
	class Login extends AsyncTask<String, Void, UserBeen>{

		@Override
		protected UserBeen doInBackground(String... params) {
			UserService userService = new UserServiceImpl(Find_Password_Email.this);
			// Logs in with the stored user's email and the new password just set, with the first
			// argument null.
			return userService.accountLogin(null, newPassword.getText().toString().trim(), preferences.getUser().getEmail());
		}

		@Override
		protected void onPostExecute(UserBeen result) {
		dialog.close();
		if(result!=null){
			if(StringUtil.isEmpty(result.getCode())){
				// The server's user object replaces both the in-memory and the saved user, and the
				// login flag is set before switching to DistributionActivity. finish() removes
				// this screen from the back stack.
				SystemApplication.userBeen=result;
				SharedPreferencesDB s=SharedPreferencesDB.getInstance(Find_Password_Email.this);
				s.updateUser(SystemApplication.userBeen);
				s.setLogin(true);
				startActivity(new Intent(Find_Password_Email.this,DistributionActivity.class));
				finish();
			}else{
				Toast.makeText(Find_Password_Email.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(Find_Password_Email.this, "登录失败", Toast.LENGTH_SHORT).show();
		}	
		}

		@Override
		protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
		}
	}
	class SendEmailAuth extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return HttpclientHelper.sendEmailAuth(preferences.getUser().getEmail(), "123456789", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The raw reply is parsed by JsonTools.smsAuthJson, and only "1" produces a toast; any
			// other reply shows nothing.
			if(JsonTools.smsAuthJson(result).equals("1")){
				Toast.makeText(Find_Password_Email.this, "发送成功", Toast.LENGTH_SHORT).show();
			}
		}
	}
	class modificationEmailPassword extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return HttpclientHelper.modificationEmail_Password(preferences.getUser().getEmail(),
					auth.getText().toString().trim(), newPassword.getText().toString().trim(), "123456789", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Login runs only after a "1" reply, so it uses the password the server has just
			// accepted.
			if(JsonTools.smsAuthJson(result).equals("1")){
				Toast.makeText(Find_Password_Email.this, "修改密码成功", Toast.LENGTH_SHORT).show();
				new Login().execute();
			}else{
				Toast.makeText(Find_Password_Email.this, "修改密码失败", Toast.LENGTH_SHORT).show();		}
		}
	}
}
