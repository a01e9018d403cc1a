/*
 * Collects an age, one choice from each of two five-button groups and two free-text history
 * fields, then submits them. orenge_btn is marked selected only while the age field has text and a
 * button in each group has been chosen. A click on it submits only in that state.
 * updateAccountAsyn shows the loading dialog, calls UserService.updateAccountAuxiliary in the
 * background, then closes the dialog. It either shows the returned error message, or on result 1
 * writes age and counts into SystemApplication.userBeen and SharedPreferencesDB and finishes.
 * findViews must run before setListener, because the listeners attach to the fields it assigns.
 */
package cn.com.pelronex.windflowers.answer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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

/**
 * 诊断辅助病情
 *
 */
public class AuxiliarySickActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton back_btn,orenge_btn;
	private Button baby_button_1,baby_button_2,baby_button_3,baby_button_4,baby_button_5;
	private Button button_pro1,button_pro2,button_pro3,button_pro4,button_pro5;
	private LoadingDialog loadingDialog;
	private SharedPreferencesDB sharedPreferencesDB;
	private TextView textView;
	//判断baby_button 是否选中，如果这有其中一个为fasle，则橘色 button飞灰色不可点击
	private boolean isBabyButtonSelect = false;
	//判断button_pro 是否选中
	private boolean isButtonProSelect = false;
	//判断年龄输入框是否为空
	private boolean isAgeEdittextNull = true; 
	/**
	 * Hold the 1 to 5 value of the last pressed button in each group; they stay 0 until a button
	 * is pressed.
	 */
	private int babyNum,proNum;
	/**
	 * Written in doInBackground and read again in onPostExecute when the cache is updated.
	 */
	private String age;
	/**
	 * The most recently started submit task, kept so that a new submission can cancel it.
	 */
	private updateAccountAsyn accountAsyn;
	private EditText age_edittext,sick_pass_edittext,family_sick__edittext;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void findViews() {
		loadingDialog = new LoadingDialog(this);
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		back_btn = (ImageButton)findViewById(R.id.back_btn);
		orenge_btn = (ImageButton)findViewById(R.id.orenge_btn);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText(R.string.auxiliary_sick);
		orenge_btn.setImageResource(R.drawable.next_drawable);
		orenge_btn.setVisibility(View.VISIBLE);
		age_edittext = (EditText) findViewById(R.id.age_edittext);
		// The number keypad is used for the age. The text must still parse as an int when the
		// result is cached.
		age_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		sick_pass_edittext = (EditText) findViewById(R.id.sick_pass_edittext);
		family_sick__edittext = (EditText) findViewById(R.id.family_sick__edittext);
		baby_button_1 = (Button) findViewById(R.id.baby_button_1);
		baby_button_2 = (Button) findViewById(R.id.baby_button_2);
		baby_button_3 = (Button) findViewById(R.id.baby_button_3);
		baby_button_4 = (Button) findViewById(R.id.baby_button_4);
		baby_button_5 = (Button) findViewById(R.id.baby_button_5);
		button_pro1 = (Button) findViewById(R.id.button_pro1);
		button_pro2 = (Button) findViewById(R.id.button_pro2);
		button_pro3 = (Button) findViewById(R.id.button_pro3);
		button_pro4 = (Button) findViewById(R.id.button_pro4);
		button_pro5 = (Button) findViewById(R.id.button_pro5);
	
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
		baby_button_1.setOnClickListener(this);
		baby_button_2.setOnClickListener(this);
		baby_button_3.setOnClickListener(this);
		baby_button_4.setOnClickListener(this);
		baby_button_5.setOnClickListener(this);
		button_pro1.setOnClickListener(this);
		button_pro2.setOnClickListener(this);
		button_pro3.setOnClickListener(this);
		button_pro4.setOnClickListener(this);
		button_pro5.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
		age_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The age counts as filled while the field holds text.
				isAgeEdittextNull = s==null||s.length()==0;
				changeOrengeBtn();
				
			}
		});
		
	}

	@Override
	public int getResLayoutId() {
		return R.layout.diagnostic_message;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回按钮
		case R.id.back_btn:
			finish();
			break;
		//下一步按钮
		case R.id.orenge_btn:
			InputMethodManager inputMethodManager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The selected state set by changeOrengeBtn serves as the enabled flag; an unselected
			// button only hides the keyboard.
			if(v.isSelected()){
				// The two history texts are captured here, before the task starts, while the age
				// is read inside doInBackground.
				oneselfSick = sick_pass_edittext.getText().toString().trim();
				familySick = family_sick__edittext.getText().toString().trim();
				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so only the
				// newest task updates the cache and closes the screen.
				if(accountAsyn!=null){
					accountAsyn.cancel(true);
				}
				accountAsyn = new updateAccountAsyn();
				accountAsyn.execute();
			}
			break;
		case R.id.baby_button_1:
			babyNum = 1;
			changeBaby_buttonState(v);
			break;
		case R.id.baby_button_2:
			babyNum = 2;
			changeBaby_buttonState(v);
			break;
		// The order of these two lines has no effect, because changeBaby_buttonState does not read
		// babyNum.
		case R.id.baby_button_3:
			changeBaby_buttonState(v);
			babyNum = 3;
			break;
		case R.id.baby_button_4:
			babyNum = 4;
			changeBaby_buttonState(v);
			break;
		case R.id.baby_button_5:
			babyNum = 5;
			changeBaby_buttonState(v);
			break;
		case R.id.button_pro1:
			proNum = 1;
			changebutton_proState(v);
			break;
		case R.id.button_pro2:
			proNum = 2;
			changebutton_proState(v);
			break;
		case R.id.button_pro3:
			proNum = 3;
			changebutton_proState(v);
			break;
		case R.id.button_pro4:
			proNum = 4;
			changebutton_proState(v);
			break;
		case R.id.button_pro5:
			proNum = 5;
			changebutton_proState(v);
			break;
		}
		
	}
	
	private String oneselfSick;//自身病史
	private String familySick;//家族史
	/**
	 * Flips the selected state of the given view.
	 */
	void changeState(View v){
		if(v.isSelected()){
			v.setSelected(false);
		}else{
			v.setSelected(true);
		}
		
	}
	/**
	 * 改变 baby_button 的状态
	 * @param v
	 */
	void changeBaby_buttonState(View v){
		// Clearing all five and then selecting v keeps exactly one button in the group selected;
		// isBabyButtonSelect is never reset to false afterwards.
		baby_button_1.setSelected(false);
		baby_button_2.setSelected(false);
		baby_button_3.setSelected(false);
		baby_button_4.setSelected(false);
		baby_button_5.setSelected(false);
		v.setSelected(true);
		isBabyButtonSelect = true;
		changeOrengeBtn();
	}
	
	/**
	 * 改变 button_pro 的状态
	 * @param v
	 */
	void changebutton_proState(View v){
		// Same single-selection rule as the baby group, for the button_pro group.
		button_pro1.setSelected(false);
		button_pro2.setSelected(false);
		button_pro3.setSelected(false);
		button_pro4.setSelected(false);
		button_pro5.setSelected(false);
		v.setSelected(true);
		isButtonProSelect = true;
		changeOrengeBtn();
	}
	
	/**
	 * 设置 orenge_btn 的状态,是否可点击
	 */
	void changeOrengeBtn(){
		//设置下一步的状态
		if(isBabyButtonSelect&&isButtonProSelect&&!isAgeEdittextNull){
			orenge_btn.setSelected(true);
		}else{
			orenge_btn.setSelected(false);
		}
		
	}
	
	//向服务器提交数据
	class updateAccountAsyn extends AsyncTask<Object, Void, ErrorBeen>{

		/**
		 * Returns the ErrorBeen from the service call; onPostExecute treats a null return as a
		 * failed submission.
		 */
		@Override
		protected ErrorBeen doInBackground(Object... params) {
			age = age_edittext.getText().toString().trim();
			UserService userService = new UserServiceImpl(AuxiliarySickActivity.this);
			return userService.updateAccountAuxiliary(age, babyNum, proNum, oneselfSick, familySick);
		}
		
		@Override
		protected void onPostExecute(ErrorBeen result) {
			loadingDialog.close();
			if(result!=null){
				// A non-empty code marks a server-side error: its message is shown and the screen
				// stays open.
				if(!StringUtil.isEmpty(result.getCode())){
					Toast.makeText(AuxiliarySickActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					// Only result 1 updates the cached user and closes the screen; any other
					// result does nothing visible.
					if(result.getResult() == 1){
						//更新缓存;
						SystemApplication.userBeen.setAge(Integer.parseInt(age));
						SystemApplication.userBeen.setPregnant_num(babyNum);
						SystemApplication.userBeen.setGnant_num(proNum);
						sharedPreferencesDB.updateUser(SystemApplication.userBeen);
						AuxiliarySickActivity.this.finish();
					}
				}
			}else{
				Toast.makeText(AuxiliarySickActivity.this, "数据提交失败", Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog opens on the UI thread before the background work and is closed first in
			// onPostExecute.
			loadingDialog.show();
			super.onPreExecute();
		}
		
	}


}
