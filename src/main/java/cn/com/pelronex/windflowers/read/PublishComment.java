/*
 * Lets the user write a comment of at most 140 characters and post it for one article. The article
 * ids and the user id come from the intent, while the nickname and avatar URL come from the global
 * user bean. A text watcher keeps a remaining-characters label and the publish button's enabled
 * state in step with the input, and a tap on publish runs CommentRead, which closes the screen
 * when the server reports success.
 */
package cn.com.pelronex.windflowers.read;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.service.ReadService;
import cn.com.pelronex.windflowers.service.impl.ReadServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ConnectityUtils;

import com.example.windflowers.R;

/**
 * 本界面主要做评论的发表
 */
public class PublishComment extends BaseActivity implements View.OnClickListener{

	private EditText content;
	//声明按钮
	private ImageButton iv_back,publish;
	//顶栏
	private TextView tv_title;
	//文章的id
	private String node_id,node_title,title,userid;
	private RelativeLayout layout;
	//长度显示
	private TextView tv_num;
	private int textLength;
	private CommentRead commentRead;
	private String imgurl,nick;
	@Override
	protected void findViews() {
	
		layout = (RelativeLayout) findViewById(R.id.layout);
		content = (EditText) findViewById(R.id.editText1);
		publish = (ImageButton) findViewById(R.id.button1);
		tv_title = (TextView) findViewById(R.id.textView);
		iv_back = (ImageButton) findViewById(R.id.back_btn);
		tv_num = (TextView) findViewById(R.id.textView2);
		//获得传递的参数
		node_id = getIntent().getStringExtra("node_id");
		//得到文章标题
		node_title = getIntent().getStringExtra("node_title");
		//标题
		title = getIntent().getStringExtra("title");
		//用户id
		userid = getIntent().getStringExtra("userid");
		layout.setBackgroundColor(Color.WHITE);
		tv_title.setText("发表评论");
		content.setTextColor(Color.BLACK);
		// The filter stops input past 140 characters, so the counter below runs from 140 down to
		// 0.
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		
		// 检查网络连接
		if (!ConnectityUtils.isConnect(this)) {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		} 
		
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void setListener() {
		publish.setOnClickListener(this);
		// setOnClickListener makes the view clickable, so this call must come after it to keep
		// publish disabled until text is entered.
		publish.setClickable(false);
		iv_back.setOnClickListener(this);
		layout.setOnClickListener(this);
		content.addTextChangedListener(new TextWatcher() {
			
			@Override 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 判断长度
				textLength = s.length();
				// The label shows the characters left, e.g. 25 typed gives "115".
				tv_num.setText(String.valueOf(140 - textLength));

				// Whitespace counts here, so spaces alone enable publish even though the text is
				// trimmed before sending.
				if (textLength != 0) {
					if (textLength <= 140) {
						// 可以发送
						publish.setClickable(true);
						publish.setBackgroundResource(R.drawable.publish_button_allow);
					} else {
						// 不可以发送
						publish.setClickable(false);
						publish.setBackgroundResource(R.drawable.publish_button_unless);
					}
				}else{
					// 不可以发送
					publish.setClickable(false);
					publish.setBackgroundResource(R.drawable.publish_button_unless);
				}

			}
		});
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public int getResLayoutId() {
		
		return R.layout.publish_comment;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn://返回
			finish();
			break;
		case R.id.layout://click  and  hidden keyboard
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			// HIDE_NOT_ALWAYS lets a tap on the background close a keyboard that the user did not
			// force open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		case R.id.button1://发表
			
			// A fresh task is started for each tap, since an AsyncTask can run only once.
			new CommentRead().execute();
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * Holds the trimmed text of the last comment sent.
	 */
	private String teString;
	/**
	 * 作用：发表评论
	 */
	class CommentRead extends AsyncTask<Object, Void, ErrorBeen> {
		@Override
		protected ErrorBeen doInBackground(Object... params) {
			ReadService readService = new ReadServiceImpl(PublishComment.this);
			// The comment text is trimmed before it is sent.
			teString = content.getText().toString().trim();
			//getCommentPost(文章id,标题,用户id,昵称,发布的内容,头像地址)
			return readService.getCommentPost(node_id,node_title,userid, SystemApplication.userBeen.getNick(), teString,SystemApplication.userBeen.getImg_url());
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
			}else{
				//判断他的评论状态
				int res = result.getResult();
				if (res == 1) {
					// A result of 1 means the comment was posted, and the screen closes without
					// setting a result code; any other value keeps the user here to try again.
					finish();	
					
				}else{
					Toast.makeText(getApplicationContext(), "未成功", Toast.LENGTH_LONG).show();;

				}
			}
		}
	}
}
