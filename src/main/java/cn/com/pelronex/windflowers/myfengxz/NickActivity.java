/*
 * Edits the user's nickname. The confirm button runs UpdateAsy, which sends the edited text with
 * the current account id to renick. A result of 1 writes the nickname into the shared
 * SystemApplication.userBeen, saves that user through SharedPreferencesDB, and closes the screen.
 * The field name carries the exact sent text from doInBackground to onPostExecute.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;

import com.example.windflowers.R;

public class NickActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout  relativeLayout;
    private ImageButton iv_back;
    private ImageButton orenge_btn;
    private EditText nick;
    private String  name;
    private TextView tv_title;
    private ImageView iv_del;
    
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
		// Tapping the surrounding container toggles the soft keyboard.
		relativeLayout.setOnClickListener(this);
		iv_del.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		tv_title=(TextView)findViewById(R.id.textView);
		relativeLayout=(RelativeLayout)findViewById(R.id.rela);
		iv_back=(ImageButton)findViewById(R.id.back_btn);
		nick=(EditText)findViewById(R.id.nick_text);
		iv_del=(ImageView)findViewById(R.id.iv_del);
		tv_title.setText("修改昵称");
		 orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		 orenge_btn.setImageDrawable(getResources().getDrawable(
					R.drawable.yes));
		 orenge_btn.setVisibility(View.VISIBLE);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.nick;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.orenge_btn:
			// No local check is made here, so an empty nickname is sent as typed.
			new UpdateAsy().execute();
		    break;
		case R.id.iv_del:
		    // The delete icon only clears the field. Nothing is sent until confirm is pressed.
		    nick.setText("");
		    break;
		case  R.id.rela:
			InputMethodManager imm = (InputMethodManager) getSystemService(
					   Context.INPUT_METHOD_SERVICE);
			   imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		default:
			break;
		}
	}
	
	class UpdateAsy extends AsyncTask<String, Void, ErrorBeen> {
		@Override
		protected ErrorBeen doInBackground(String... params) {
		    Myfengxz renickMyfengxz = new MyfengxzImpl(NickActivity.this);
		    // Stored in a field so onPostExecute saves the same text that was sent, even if the
		    // field changes while the request runs.
		    name=nick.getText().toString();
			return renickMyfengxz.renick(SystemApplication.userBeen.getAccount_id(),name);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			super.onPostExecute(result);
			// Null means the request failed. Any result other than 1 keeps the screen open with no
			// message.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				return;
			}
				if (result.getResult() == 1) {
					// The in-memory user is updated first, and then the whole user object is
					// written to preferences, so both copies match.
					SystemApplication.userBeen.setNick(name);
					SharedPreferencesDB sharedPreferencesDB=SharedPreferencesDB.getInstance(NickActivity.this);
					sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					finish();
				} 
			}
		}
}
