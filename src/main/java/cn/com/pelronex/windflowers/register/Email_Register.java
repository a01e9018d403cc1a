/*
 * Runs the email sign-up screen. Two text watchers keep the finish button grey and unclickable
 * until both the email and password fields hold text, and only then attach a click handler that
 * checks the email format and starts Finish. Finish sends the email through smsSendAuthCode. On a
 * result of 1 it writes the email and password into SharedPreferencesDB, then either starts
 * Register when the stored role is above zero or opens MyState. Register reads every sign-up field
 * back from SharedPreferencesDB, so the saves in Finish must come first. On success it marks the
 * user logged in and moves to DistributionActivity.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

import tools.AsyncTools;

/**
 * 邮箱注册
 * */
public class Email_Register extends BaseActivity {
	private ImageButton back;
	private EditText email, password;
	private Button finish;
	/**
	 * Set by the email watcher. After each edit it ends true exactly when the field has text: a
	 * change starting past index 0 leaves text before it, and an empty field can only follow a
	 * change at index 0.
	 */
	private boolean emailListener = false;
	private boolean passwordListener = false;
	/**
	 * Kept so a new tap can cancel the previous Finish before starting another; after cancel(true)
	 * the old task's onPostExecute no longer runs.
	 */
	private Finish finishAsyn;
	private StringBuilder sb;
	/**
	 * Lengths cached by each watcher so that either watcher can test both fields without reading
	 * the other EditText.
	 */
	private int passwordLength;
	private int emailLength;
	private LoadingDialog loadingDialog;
	/**
	 * Held so a later success in Finish cancels any Register still pending before starting a new
	 * one.
	 */
	private Register register;
	private SharedPreferencesDB sharedPreferencesDB;

	protected void findViews() {
		loadingDialog = new LoadingDialog(this);
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		password = (EditText) findViewById(R.id.password);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		sb = new StringBuilder();
		sb.append(tm.getDeviceId());
		finish = (Button) findViewById(R.id.finish);
		// The button starts grey; the watchers switch it to button_state once both fields are
		// non-empty.
		finish.setBackgroundResource(R.drawable.gray_button_background);
		back = (ImageButton) findViewById(R.id.back);
		email = (EditText) findViewById(R.id.email);

	}

	@Override
	public int getResLayoutId() {
		return R.layout.email_register;
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a provisional flag: it is false whenever an edit starts at index 0, and
				// afterTextChanged below sets it back to true as soon as the field is non-empty.
				if (start > 0) {
					emailListener = true;
				} else {
					emailListener = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: email "a" with an empty password gives 1 and 0, so the button stays
				// grey and unclickable; typing into the password then makes both non-zero.
				emailLength = s.length();
				if (emailLength != 0 && passwordLength != 0) {
					finish.setClickable(true);
					finish.setBackgroundResource(R.drawable.button_state);
				} else {
					finish.setClickable(false);
					finish.setBackgroundResource(R.drawable.gray_button_background);
				}
				if (s.length() > 0) {

					emailListener = true;

				}
				// The click handler is attached only here, once both flags are true, and an
				// identical one replaces it on every qualifying edit of either field.
				if (passwordListener && emailListener) {

					finish.setBackgroundResource(R.drawable.button_state);
					finish.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Only a well-formed email starts the request; otherwise a toast
							// reports a format problem and nothing is sent.
							if(StringUtil.isEmail(email.getText().toString().trim())){
								if (finishAsyn != null)
									finishAsyn.cancel(true);
								finishAsyn = new Finish();
								finishAsyn.execute();
							}else{
								Toast.makeText(Email_Register.this, "邮箱格式有问题", Toast.LENGTH_LONG).show();
							}
						}
					});
				} else {
					finish.setBackgroundResource(R.drawable.gray_button_background);
					finish.setClickable(false);

				}
			}
		});

		// Mirrors the email watcher with the two fields swapped, so the button ends in the same
		// state whichever field is edited last.
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (start > 0) {
					passwordListener = true;
				} else {
					passwordListener = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				passwordLength = s.length();
				if (passwordLength != 0 && emailLength != 0) {
					finish.setClickable(true);
					finish.setBackgroundResource(R.drawable.button_state);
				} else {
					finish.setClickable(false);
					finish.setBackgroundResource(R.drawable.gray_button_background);
				}
				if (s.length() > 0) {

					passwordListener = true;

				}
				if (passwordListener && emailListener) {

					finish.setBackgroundResource(R.drawable.button_state);
					finish.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if(StringUtil.isEmail(email.getText().toString().trim())){
								if (finishAsyn != null)
									finishAsyn.cancel(true);
								finishAsyn = new Finish();
								finishAsyn.execute();
							}else{
								Toast.makeText(Email_Register.this, "邮箱格式有问题", Toast.LENGTH_LONG).show();
							}
						}
					});
				} else {
					finish.setBackgroundResource(R.drawable.gray_button_background);
					finish.setClickable(false);

				}
			}
		});

	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	class Finish extends AsyncTask<String, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(String... arg0) {
			// Only the email is sent; the first and third arguments are passed as null.
			UserService userService = new UserServiceImpl(Email_Register.this);
			return userService.smsSendAuthCode(null, email.getText()
					.toString(), null);

		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			// The dialog opened in onPreExecute is closed before any branch, so it also closes on
			// failure.
			loadingDialog.close();
			if (result != null) {
				// An empty code means a normal reply, and result picks the case: 0 is a duplicate
				// email, 1 is accepted, and any other value shows nothing.
				if (StringUtil.isEmpty(result.getCode())) {
					switch (result.getResult()) {
					case 0:
					    Toast.makeText(Email_Register.this, "邮箱重复", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(Email_Register.this, "验证通过", Toast.LENGTH_SHORT).show();
						// The stored user is reloaded and given the email, and setUserRegist saves
						// the email and password before Register runs, because Register takes all
						// its inputs from SharedPreferencesDB.
						SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
								.getInstance(Email_Register.this);
						SystemApplication.userBeen = sharedPreferencesDB.getUser();
						SystemApplication.userBeen.setEmail(email.getText().toString().trim());
						sharedPreferencesDB.setUserRegist(null, email.getText().toString().trim(), password.getText().toString().trim());
						sharedPreferencesDB.setRigistType(false, true);
						sharedPreferencesDB.updateUser(SystemApplication.userBeen);
						LogUtils.e("SystemApplication.userBeen.getRole()==========>" + SystemApplication.userBeen.getRole());
						if(SystemApplication.userBeen.getRole() > 0){
							if(register!=null)
								register.cancel(true);
							register = new Register();
							register.execute();
						}else{
							Intent intent = new Intent(Email_Register.this, MyState.class);
							startActivity(intent);
						}
						break;

					default:
						break;
				}
				} else {
					Toast.makeText(Email_Register.this, result.getMessage(), Toast.LENGTH_SHORT)
					.show();
				}
				
			}else{
				Toast.makeText(Email_Register.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}
	class Register extends AsyncTask<Object, Void, UserBeen> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected UserBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(Email_Register.this);
			// The role is sent as its decimal string, so role 2 becomes "2"; telephone, pre-period
			// and baby date are whatever SharedPreferencesDB currently holds.
			return userService.register(sharedPreferencesDB.getTelephone(), sharedPreferencesDB.getEmail(),
					                    sharedPreferencesDB.getPassword(), sharedPreferencesDB.getRole()+"", sharedPreferencesDB.getPre_period(), sharedPreferencesDB.getBaby_date());
		}

		@Override
		protected void onPostExecute(UserBeen result) {
			loadingDialog.close();
			if(result !=null){
				if(StringUtil.isEmpty(result.getCode())){
					// On success the stored user is merged, taking pre_period from preferences and
					// reg_source and account_id from the server reply, then saved back.
					SystemApplication.userBeen = sharedPreferencesDB.getUser();
					SystemApplication.userBeen.setPre_period(sharedPreferencesDB.getPre_period());
					SystemApplication.userBeen.setReg_source(result.getReg_source());
					SystemApplication.userBeen.setAccount_id(result.getAccount_id());
					sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					// Awards 300 through AsyncTools, sets the login flag, opens
					// DistributionActivity and finishes this screen so Back does not return to it.
					new AsyncTools().AddScoreTools(Email_Register.this, 300);
					sharedPreferencesDB.setLogin(true);
					startActivity(new Intent(Email_Register.this, DistributionActivity.class));
					finish();
				}else{
					Toast.makeText(Email_Register.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Email_Register.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
