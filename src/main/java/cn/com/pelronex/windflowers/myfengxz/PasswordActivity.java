/*
 * Changes the user's password. Confirm first checks the input locally, then RePwdAsy sends the
 * trimmed old and new passwords with the account id to repwd. On result 1 it stores the new
 * password in SystemApplication.userBeen, saves it through SharedPreferencesDB, and closes the
 * screen. Any other result shows a failure toast.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;

import com.example.windflowers.R;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton iv_back;
    private ImageButton orenge_btn;
    private TextView tv_old;
    private TextView new_pd;
    private TextView new_pd2;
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
        iv_del.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageButton) findViewById(R.id.back_btn);
        tv_title=(TextView)findViewById(R.id.textView);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_old=(TextView)findViewById(R.id.old_pd);
        new_pd=(TextView)findViewById(R.id.new_pd);
        new_pd2=(TextView)findViewById(R.id.new_pd2);
        tv_title.setText("修改密码");
        orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
        orenge_btn.setImageDrawable(getResources().getDrawable(
                R.drawable.yes));
   orenge_btn.setVisibility(View.VISIBLE);

    }

    @Override
    public int getResLayoutId() {
        return R.layout.change_password;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.orenge_btn:
            // The match check runs first and compares the untrimmed texts. The length check then
            // needs both the trimmed new and trimmed old values to be at least 6 characters:
            // "abc123" passes and "abc12" fails.
            if (!(new_pd.getText().toString().equals(new_pd2.getText().toString()))) {
                Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            }else if(new_pd.getText().toString().trim().length()<6||tv_old.getText().toString().trim().length()<6){
                Toast.makeText(getApplicationContext(), "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
            }else{
                new RePwdAsy().execute();
            }
            break;
        case R.id.iv_del:
        	// The delete icon clears only the old-password field.
        	tv_old.setText("");
        default:
            break;
        }
    }

    class RePwdAsy extends AsyncTask<String, Void, ErrorBeen> {
        @Override
        protected ErrorBeen doInBackground(String... params) {

            Myfengxz repwdMyfengxz = new MyfengxzImpl(PasswordActivity.this);
            // The trimmed values are sent, the same form that the length check measured.
            return repwdMyfengxz.repwd(SystemApplication.userBeen.getAccount_id(),
                    tv_old.getText().toString().trim(),new_pd.getText().toString().trim());
        }

        @Override
        protected void onPostExecute(ErrorBeen result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(getApplicationContext(), "网络数据请求失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only result 1 counts as success, so anything else shows the failure toast and keeps
            // the screen open.
            if (result.getResult() == 1) {
                // The new field is read and trimmed again here, so the stored password matches
                // what was sent unless the field was edited in the meantime.
                SystemApplication.userBeen.setPassword(new_pd.getText().toString().trim());
                SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(PasswordActivity.this);
                sharedPreferencesDB.updateUser(SystemApplication.userBeen);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
