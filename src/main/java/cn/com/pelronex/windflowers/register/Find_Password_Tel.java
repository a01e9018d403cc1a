/*
 * Resets a password using a code sent to the telephone number saved in SharedPreferencesDB's user.
 * findViews caches that number in tel. setListener wires the resend button to SmsResend and the
 * code field to a watcher that enables the finish button. Finish compares the two new-password
 * fields and then starts Submit. When the server replies "1", Submit starts Login, which signs in
 * with tel and the new password, persists the user and login flag, and opens DistributionActivity.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.Constent;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

import tools.HttpclientHelper;
import tools.JsonTools;

public class Find_Password_Tel extends BaseActivity implements Constent {
    private EditText auth, newPassword, renewPassword;
    private Button finish, reSend;
    private LoadingDialog dialog;
    /**
     * Read once in findViews and shared by all three tasks, so the number used is whatever the
     * saved user held when the screen opened.
     */
    private String tel;

    @Override
    protected void findViews() {
        dialog = new LoadingDialog(this);
        auth = (EditText) findViewById(R.id.find_password_tel_EditText_Auth);
        newPassword = (EditText) findViewById(R.id.find_password_tel_EditText_NewPassword);
        renewPassword = (EditText) findViewById(R.id.find_password_tel_EditText_ReNewPassword);

        finish = (Button) findViewById(R.id.find_password_tel_Button_finish);

        // 获取手机号码
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
                .getInstance(this);
        // Runs before setListener, so tel is already set by the time any button can start a task
        // that reads it.
        tel = sharedPreferencesDB.getUser().getTelephone();

        reSend = (Button) findViewById(R.id.find_password_tel_Button_ReSend);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.find_password_tel;
    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // 重新发送短信
        reSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new SmsResend().execute("http://203.0.113.1:3004/api/account/create_send_code");

            }
        });

        // 监听文本框
        auth.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // count is the number of characters just inserted, so any typing enables the
                // button; a pure deletion (count 0) leaves the button in whatever state it already
                // had.
                if (count > 0) {
                    finish.setText("完成");
                    finish.setTextColor(Color.WHITE);
                    finish.setBackgroundResource(R.drawable.finish_shrot_allow);

                    // Each insertion installs a new listener that replaces the previous one; only
                    // the latest is active, and all of them behave the same.
                    finish.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both values are trimmed before comparing, so "abc " and "abc" match,
                            // and two empty fields also count as equal.
                            if (newPassword.getText().toString().trim()
                                    .equals(renewPassword.getText().toString().trim())) {
                                new Submit().execute("http://203.0.113.1:3004/api/account/modify_pwd_telephone");
                            } else {
                                Toast.makeText(Find_Password_Tel.this,
                                        "您输入的新密码不一致，请重新输入",
                                        Toast.LENGTH_LONG).show();
                            }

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

    // 登录异步类
    class Login extends AsyncTask<String, Void, UserBeen> {

        /**
         * Logs in with the cached telephone and the trimmed new-password text, so it is only
         * started after Submit has reported success.
         */
        @Override
        protected UserBeen doInBackground(String... params) {

            UserService userService = new UserServiceImpl(
                    Find_Password_Tel.this);
            return userService.accountLogin(tel, newPassword.getText()
                    .toString().trim(), null);
        }

        @Override
        protected void onPostExecute(UserBeen result) {
            // Closes the dialog first on every outcome, pairing with the show in onPreExecute.
            dialog.close();
            if (result != null) {
                // A non-empty code in the returned bean marks a server error, and its message is
                // shown; an empty code means the login succeeded.
                if (!StringUtil.isEmpty(result.getCode())) {
                    // 返回错误代码
                    Toast.makeText(Find_Password_Tel.this, result.getMessage(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Publishes the user app-wide and persists it before setting the login flag;
                    // finishing afterwards keeps Back from returning to this screen.
                    SystemApplication.userBeen = result;
                    // 更改为登录状态
                    SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
                            .getInstance(Find_Password_Tel.this);
                    // 将用户信息持久化存储
                    sharedPreferencesDB.updateUser(SystemApplication.userBeen);
                    sharedPreferencesDB.setLogin(true);

                    startActivity(new Intent(Find_Password_Tel.this,
                            DistributionActivity.class));
                    Find_Password_Tel.this.finish();
                }

            } else {
                // A null result, with no bean at all, gets a generic failure toast.
                Toast.makeText(Find_Password_Tel.this,
                        "登录失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

    }

    // 重新发送短信
    class SmsResend extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            // args[0] is the URL passed to execute by the resend listener.
            return HttpclientHelper.smsPhone(tel, "123456789", args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a parsed value of "0" counts as sent; a null parse result or any other value
            // shows the failure toast.
            if (JsonTools.AuthCallBack(result) != null
                    && JsonTools.AuthCallBack(result).equals("0")) {
                Toast.makeText(Find_Password_Tel.this, "发送成功", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(Find_Password_Tel.this, "发送失败", Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

    // 提交信息
    class Submit extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            // Sends the cached telephone, the trimmed code and the trimmed new password, together
            // with the fixed string argument, to the URL in args[0].
            return HttpclientHelper.modificationPhone_Passpord(tel, auth
                            .getText().toString().trim(),
                    newPassword.getText().toString().trim(), "123456789", args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtils.e("====result===" + result);
            // Only "1" from smsAuthJson is treated as success, and it chains into Login; any other
            // value shows the failure toast and the user stays on this screen.
            if (JsonTools.smsAuthJson(result).equals("1")) {
                Toast.makeText(Find_Password_Tel.this, "修改密码成功", Toast.LENGTH_SHORT)
                        .show();
                new Login().execute();
            } else {
                Toast.makeText(Find_Password_Tel.this, "发送失败", Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

}
