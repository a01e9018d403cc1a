/*
 * Lets the user pick one of three roles, "1", "2" or "3", by tapping an icon. Each tap writes the
 * role to the "role" preferences, swaps the icon images and rebinds the finish button's click and
 * touch listeners, so finish has no click action until an icon is picked. Role "1" runs one of
 * three network tasks, chosen by login and registration state. Roles "2" and "3" open a date
 * screen instead. The tasks combine the chosen role with the user stored in SharedPreferencesDB,
 * publish the result to SystemApplication.userBeen, persist it and close the screen.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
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

public class MyState extends BaseActivity {
	/**
	 * Assigned in findViews to the most recently created screen and not cleared in this class.
	 */
	public static MyState instance=null;
	private LoadingDialog loadingDialog;
	private Button finish,register_Windflowers,direct_Login;
	private ImageView for_pregnant_mothers, mother_to_be, mother;
	/**
	 * Stays null until an icon is tapped. The tasks call Integer.parseInt on it, which works
	 * because a task can only be started from a listener installed after role is set.
	 */
	private String role;
	/**
	 * Each task field keeps the last started instance so that a repeated finish tap can cancel it
	 * before starting a new one.
	 */
	private RegisterAsyn register;
	private UpDateRoleAsyn upDateRoleAsyn;
	private SharedPreferencesDB sharedPreferencesDB;

	private PregnantMothersAsyn pregnantMothersAsyn;

	@Override
	protected void findViews() {
		instance=this;
		loadingDialog=new LoadingDialog(this);
		
		sharedPreferencesDB=SharedPreferencesDB.getInstance(this);
		// Runs before any icon tap, so the value written is role's current value, which is null on
		// a newly created screen.
		SharedPreferences preferences = getSharedPreferences("role",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("role", role);
		editor.commit();
		
		direct_Login=(Button) findViewById(R.id.denglu);
		register_Windflowers=(Button) findViewById(R.id.zhuce);
		
		// Hides the login and register shortcuts when a registration type has been saved (a value
		// above -1) or the application reports a logged-in user.
		if (sharedPreferencesDB.getRigistType()>-1||SystemApplication.getInstance().isLogin()) {
			direct_Login.setVisibility(View.GONE);
			register_Windflowers.setVisibility(View.GONE);
		}
		
		for_pregnant_mothers = (ImageView) findViewById(R.id.My_State_for_pregnant_mothers);
		mother_to_be = (ImageView) findViewById(R.id.My_State_mother_to_be);
		mother = (ImageView) findViewById(R.id.My_State_mother);
		finish = (Button) findViewById(R.id.My_State_button);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.mystate;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		direct_Login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MyState.this, WindFlowers_Login.class);
				intent.putExtra("back", false);
				intent.putExtra("souce", false);
				startActivity(intent);
			}
		});
		register_Windflowers.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the direct-login path and replaces the stored user with an empty UserBeen
				// before Register opens.
				sharedPreferencesDB.setDirect_Login(true);
				sharedPreferencesDB.updateUser(new UserBeen());
				startActivity(new Intent(MyState.this, Register.class));
			}
		});
		for_pregnant_mothers.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				role = "1";
				// 写入缓存
				SharedPreferences preferences = getSharedPreferences("role",
						Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString("role", role);
				editor.commit();

				for_pregnant_mothers
						.setImageResource(R.drawable.for_pregnant_mothers_after);
				mother_to_be.setImageResource(R.drawable.mother_to_be_befor);
				mother.setImageResource(R.drawable.mother_befor);

				finish.setBackgroundResource(R.drawable.button_finish_up);
				// Chooses the task by state. A logged-in user updates the role on the server. A
				// saved registration type completes registration with the direct-login flag set.
				// Otherwise PregnantMothersAsyn fetches a user for the role.
				finish.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (SystemApplication.getInstance().isLogin()) {
							if (upDateRoleAsyn != null) {
								// cancel(true) allows an interrupt of the running background call;
								// its onPostExecute is then skipped in favour of onCancelled.
								upDateRoleAsyn.cancel(true);
							}
							upDateRoleAsyn = new UpDateRoleAsyn();
							upDateRoleAsyn.execute();
						} else {

							if (sharedPreferencesDB.getRigistType() > -1) {
								// 登录的时候选择角色
								sharedPreferencesDB.setDirect_Login(true);
								if (register != null) {
									register.cancel(true);
								}
								register = new RegisterAsyn();
								register.execute();
							}else {
								// 未注册直接登录
								if (pregnantMothersAsyn != null) {
									pregnantMothersAsyn.cancel(true);
								}
								pregnantMothersAsyn = new PregnantMothersAsyn();
								pregnantMothersAsyn.execute();
							}
							
						}
					}
				});
				// Attaches the touch listener that swaps the finish drawables; it returns false,
				// so the click listener still fires.
				finish.setOnTouchListener(button1Listener);
			}
		});

		mother_to_be.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				role = "2";
				// 写入缓存
				SharedPreferences preferences = getSharedPreferences("role",
						Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString("role", role);
				editor.commit();
				mother_to_be.setImageResource(R.drawable.mother_to_be_after);
				for_pregnant_mothers
						.setImageResource(R.drawable.for_pregnantmother_befor);
				mother.setImageResource(R.drawable.mother_befor);
				// Role "2" makes no network call and just opens DueDate_Set; role "3" below does
				// the same with BabyBirthday_Set.
				finish.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MyState.this,
								DueDate_Set.class));

					}
				});
				finish.setBackgroundResource(R.drawable.button_next_up);
				finish.setOnTouchListener(button1ListenerNext);
			}
		});

		mother.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				role = "3";
				// 写入缓存
				SharedPreferences preferences = getSharedPreferences("role",
						Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString("role", role);
				editor.commit();
				mother.setImageResource(R.drawable.mother_after);
				for_pregnant_mothers
						.setImageResource(R.drawable.for_pregnantmother_befor);
				mother_to_be.setImageResource(R.drawable.mother_to_be_befor);
				finish.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MyState.this,
								BabyBirthday_Set.class));
					}
				});
				finish.setBackgroundResource(R.drawable.button_next_up);
				finish.setOnTouchListener(button1ListenerNext);
			}
		});
	}

	/**
	 * Swaps between the pressed and released finish drawables on ACTION_DOWN and ACTION_UP only.
	 * Returning false lets the event reach the click listener.
	 */
	private OnTouchListener button1Listener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			int iAction = event.getAction();
			switch (iAction) {
			case MotionEvent.ACTION_DOWN:
				// 按下
				v.setBackgroundResource(R.drawable.button_finish_press);
				break;
			case MotionEvent.ACTION_UP:
				// 抬起
				v.setBackgroundResource(R.drawable.button_finish_up);
				break;
			}
			return false;
		}
	};

	/**
	 * Same pattern as button1Listener, but with the "next" drawables used by roles "2" and "3".
	 */
	private OnTouchListener button1ListenerNext = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			int iAction = event.getAction();
			switch (iAction) {
			case MotionEvent.ACTION_DOWN:
				// 按下
				v.setBackgroundResource(R.drawable.button_next_press);
				break;
			case MotionEvent.ACTION_UP:
				// 抬起
				v.setBackgroundResource(R.drawable.button_next_up);
				break;
			}
			return false;
		}
	};
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		// Only PregnantMothersAsyn is cancelled here, and SystemApplication.changeRole is reset
		// whenever the screen is destroyed.
		if (pregnantMothersAsyn != null) {
			pregnantMothersAsyn.cancel(true);
		}
		SystemApplication.changeRole = false;
		super.onDestroy();
	}
	
	// 注册
	class RegisterAsyn extends AsyncTask<Object, Void, UserBeen> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected UserBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(MyState.this);
			// Every field except role is read from SharedPreferencesDB; role is the value picked
			// on this screen.
			return userService.register(sharedPreferencesDB.getTelephone(),
					sharedPreferencesDB.getEmail(),
					sharedPreferencesDB.getPassword(), role,
					sharedPreferencesDB.getPre_period(), null);
		}

		@Override
		protected void onPostExecute(UserBeen result) {
			loadingDialog.close();
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					// Starts from the stored user rather than the result. Only reg_source, and
					// account_id on the direct-login path, are taken from the server's bean.
					SystemApplication.userBeen=sharedPreferencesDB.getUser();
					// 反回的正常信息
					SystemApplication.userBeen.setRole(Integer.parseInt(role));
					SystemApplication.userBeen
							.setPre_period(sharedPreferencesDB.getPre_period());
					SystemApplication.userBeen
							.setReg_source(result.getReg_source());

					// The finish tap sets the direct-login flag just before starting this task, so
					// on that path the account id is copied.
					if (sharedPreferencesDB.getDirect_Login()) {
						// 从直接登录跳转过来
						SystemApplication.userBeen.setAccount_id(result
								.getAccount_id());
					}
					// Clears the flag, persists the user and marks it logged in, awards 300 points
					// through AsyncTools, then replaces this screen with DistributionActivity.
					sharedPreferencesDB.setDirect_Login(false);
					sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					// 修改登录状态
					sharedPreferencesDB.setLogin(true);
					// 用户激活加分
					new AsyncTools().AddScoreTools(MyState.this, 300);
					startActivity(new Intent(MyState.this,
							DistributionActivity.class));
					finish();
				} else {
					Toast.makeText(MyState.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(MyState.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 修改角色信息
	class UpDateRoleAsyn extends AsyncTask<Object, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(MyState.this);
			return userService.updateRole(role, null, null);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			loadingDialog.close();
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					// 没有出错
					if (result.getResult() == 1) {
						// 修改成功 关闭刷新页面
						SystemApplication.userBeen=sharedPreferencesDB.getUser();
						SystemApplication.userBeen.setRole(Integer.parseInt(role));
						sharedPreferencesDB.updateUser(SystemApplication.userBeen);
						finish();
					}
				} else {
					Toast.makeText(MyState.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(MyState.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

	}
	// 未登录角色  注册 点击完成
		class PregnantMothersAsyn extends AsyncTask<Object, Void, UserBeen> {

			/**
			 * Fetches a user for the chosen role; unlike the other tasks, no loading dialog is
			 * shown or closed.
			 */
			@Override
			protected UserBeen doInBackground(Object... params) {
				UserService userService = new UserServiceImpl(MyState.this);
				return userService.getUser(role, null, null);
			}

			@Override
			protected void onPostExecute(UserBeen result) {
				if (result != null) {
					if (StringUtil.isEmpty(result.getCode())) {
						SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
								.getInstance(MyState.this);

						// Combines the stored user with the account id and reg_source from the
						// result, plus the parsed role, before persisting it.
						SystemApplication.userBeen=sharedPreferencesDB.getUser();
						// 反回的正常信息
						SystemApplication.userBeen
								.setAccount_id(result.getAccount_id());
						// Points are awarded and the login flag is set only when a registration
						// type above -1 is saved. Otherwise the user is persisted without changing
						// the login state.
						if (sharedPreferencesDB.getRigistType()>-1) {
							//  赠送积分
							new AsyncTools().AddScoreTools(MyState.this, 300);
							// 设置登陆状态
							sharedPreferencesDB.setLogin(true);
						}

						sharedPreferencesDB.setDirect_Login(false);
						SystemApplication.userBeen.setRole(Integer.parseInt(role));
						SystemApplication.userBeen
								.setReg_source(result.getReg_source());
						sharedPreferencesDB.updateUser(SystemApplication.userBeen);

						// 跳转界面
						startActivity(new Intent(MyState.this,
								DistributionActivity.class));
						finish();
					} else {
						Toast.makeText(MyState.this,
								result.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(MyState.this,
							"网络请求失败", Toast.LENGTH_SHORT)
							.show();
				}
				super.onPostExecute(result);
			}

		}
}
