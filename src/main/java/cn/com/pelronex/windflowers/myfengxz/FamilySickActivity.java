/*
 * Edits the user's family disease history. The field is prefilled from SystemApplication.userBeen,
 * and the check button sends the text through MyfengxzImpl.family. On result 1 the same text is
 * written into the shared user object and saved through SharedPreferencesDB before the screen
 * closes. Any other result leaves the screen open with no message.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

/**
 * 编辑家族病史的页面
 */
public class FamilySickActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton orenge_btn;
	private ImageButton back_btn;
	private TextView textView;
	private EditText family_edit;
	private LoadingDialog loadingDialog;
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void processLogic() {
	
	}

	@Override
	protected void setListener() {
		
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
		
	}

	@Override
	protected void findViews() {
		loadingDialog= new LoadingDialog(this);
		back_btn=(ImageButton)findViewById(R.id.back_btn);
		textView=(TextView)findViewById(R.id.textView);
		textView.setText("家族病史");
		
		orenge_btn=(ImageButton)findViewById(R.id.orenge_btn);
		orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.yes));
		orenge_btn.setVisibility(View.VISIBLE);
		
		family_edit=(EditText)findViewById(R.id.family_edit);
		// A saved history is shown with the cursor placed after its last character; an empty one
		// leaves only the hint.
		if(!StringUtil.isEmpty(SystemApplication.userBeen.getDisease_class_fam())){
			family_edit.setText(SystemApplication.userBeen.getDisease_class_fam());
			family_edit.setSelection(SystemApplication.userBeen.getDisease_class_fam().length());
		}else{
			family_edit.setHint("输入家族病史");
		}
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_family_sick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.orenge_btn:
			// Each press starts a new task, and the task reads the text of the field when it runs.
			new FamilyAsy().execute();
			break;

		default:
			break;
		}
	}
/**
 * 提交家族病史
 */
	class FamilyAsy extends AsyncTask<String, Void, ErrorBeen>{
		@Override
		protected ErrorBeen doInBackground(String... params) {
			Myfengxz renickMyfengxz=new MyfengxzImpl(FamilySickActivity.this);
			return renickMyfengxz.family(SystemApplication.userBeen.getAccount_id(),family_edit.getText().toString());
		}
		@Override
		protected void onPostExecute(ErrorBeen result) {
			super.onPostExecute(result);
			// The dialog is closed before the result is checked, so it closes on every outcome.
			loadingDialog.close();
			if(result==null){
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
			}else{
				if(result.getResult()==1){
					// The local copy is changed only after the server confirms with result 1, so a
					// rejected edit leaves the stored history untouched.
					SystemApplication.userBeen.setDisease_class_fam(family_edit.getText().toString());
					SharedPreferencesDB sharedPreferencesDB=SharedPreferencesDB.getInstance(FamilySickActivity.this);
					sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					finish();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}
}
