/*
 * Edits the diagnosis fields of the logged-in user held in SystemApplication.userBeen. onResume
 * copies age, pregnancy and birth counts and two disease flags from userBeen into the labels.
 * Tapping a number row opens a SelectNumPopWindow through changeNum, whose callback stores the
 * pick in nums and starts the matching AsyncTask. Each task sends nums through MyfengxzImpl; on a
 * result of 1 it writes nums into userBeen and saves the user through SharedPreferencesDB. The two
 * disease rows open OnselfSickActivity or FamilySickActivity instead.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.delegate.GetPositionDelegate;
import cn.com.pelronex.windflowers.pop.SelectNumPopWindow;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

/***
 * 辅助诊断Activity
 */
public class AssistActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private LoadingDialog loadingDialog;
	private RelativeLayout relativeLayout_age;
	private RelativeLayout relativeLayout_times;
	private RelativeLayout relativeLayout_shengchan;
	private RelativeLayout oneself_sick;
	private RelativeLayout family_sick;
	/**
	 * Holds the last number picked. The pop-up callback writes it, and each update task reads it
	 * twice: in doInBackground and again in onPostExecute.
	 */
	private int nums;
	private TextView textViewcanshu1, textViewcanshu2, textViewcanshu3,
			textViewcanshu4, textViewcanshu5;
	private TextView textView;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so changes made on the disease screens show up on return. A count
		// of 0 leaves its label as it was, while both disease flags are set every time: 有 when
		// text is stored and 无 otherwise.
		if (SystemApplication.userBeen.getAge() != 0) {
			textViewcanshu1.setText(SystemApplication.userBeen.getAge() + "");
		}
		if (SystemApplication.userBeen.getPregnant_num() != 0) {
			textViewcanshu2.setText(SystemApplication.userBeen.getPregnant_num()
					+ "");
		}
		if (SystemApplication.userBeen.getGnant_num() != 0) {
			textViewcanshu3.setText(SystemApplication.userBeen.getGnant_num()
					+ "");
		}
		if (!StringUtil.isEmpty(SystemApplication.userBeen
				.getDisease_class_single())) {
			textViewcanshu4.setText("有");
		} else {
			textViewcanshu4.setText("无");
		}
		if (!StringUtil.isEmpty(SystemApplication.userBeen
				.getDisease_class_fam())) {
			textViewcanshu5.setText("有");
		} else {
			textViewcanshu5.setText("无");
		}
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(this);
		relativeLayout_age.setOnClickListener(this);
		relativeLayout_times.setOnClickListener(this);
		relativeLayout_shengchan.setOnClickListener(this);
		oneself_sick.setOnClickListener(this);
		family_sick.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		loadingDialog = new LoadingDialog(this);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText(R.string.auxiliary_sick);

		back_btn = (ImageButton) findViewById(R.id.back_btn);

		relativeLayout_age = (RelativeLayout) findViewById(R.id.relativeLayout_age);
		relativeLayout_times = (RelativeLayout) findViewById(R.id.relativeLayout_times);

		relativeLayout_shengchan = (RelativeLayout) findViewById(R.id.relativeLayout_shengchan);
		oneself_sick = (RelativeLayout) findViewById(R.id.oneself_sick);
		family_sick = (RelativeLayout) findViewById(R.id.family_sick);

		textViewcanshu1 = (TextView) findViewById(R.id.textViewcanshu1);
		textViewcanshu2 = (TextView) findViewById(R.id.textViewcanshu2);
		textViewcanshu3 = (TextView) findViewById(R.id.textViewcanshu3);
		textViewcanshu4 = (TextView) findViewById(R.id.textView1);
		textViewcanshu5 = (TextView) findViewById(R.id.textViewcanshu5);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.the_auxiliary_diagnostic_information;
	}

	@Override
	protected void processLogic() {
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.relativeLayout_age:
			// The age picker spans 12 to 80 and starts at 24 when no age is stored yet (age 0).
			// The two count pickers span 0 to 5 and start at the stored count.
			changeNum(
					v,
					textViewcanshu1,
					12,
					80,
					SystemApplication.userBeen.getAge() == 0 ? 24
							: SystemApplication.userBeen.getAge());
			break;
		case R.id.relativeLayout_times:
			changeNum(v, textViewcanshu2, 0, 5,
					SystemApplication.userBeen.getPregnant_num());
			break;
		case R.id.relativeLayout_shengchan:
			changeNum(v, textViewcanshu3, 0, 5,
					SystemApplication.userBeen.getGnant_num());
			break;
		case R.id.oneself_sick:
			intent = new Intent(AssistActivity.this, OnselfSickActivity.class);
			startActivity(intent);
			break;
		case R.id.family_sick:
			intent = new Intent(AssistActivity.this, FamilySickActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 更改诊断信息中的数字
	 */
	void changeNum(final View v, final TextView textView, int start, int end,
			int current) {
		// The textView parameter hides the title field, so the picked number goes into the tapped
		// row's own label before the server answers. On failure that label still shows the number,
		// while userBeen keeps the old value.
		final SelectNumPopWindow selectNumPopWindow = new SelectNumPopWindow(
				this, start, end, current);
		selectNumPopWindow.show();
		selectNumPopWindow.setDelegate(new GetPositionDelegate() {
			@Override
			public void getnum(int position) {
				nums = position;
				textView.setText(nums + "");
				// The tapped row's id picks the task: the age row starts AgeNumAsy, the times row
				// starts PgNumAsy (pregnancy count), and the shengchan row starts GnNumAsy (birth
				// count).
				if (v.getId() == R.id.relativeLayout_age) {
					new AgeNumAsy().execute();
				}
				if (v.getId() == R.id.relativeLayout_times) {
					new PgNumAsy().execute();
				}
				if (v.getId() == R.id.relativeLayout_shengchan) {
					new GnNumAsy().execute();
				}
			}
		});
	}

	/**
	 * 更新年龄
	 */
	class AgeNumAsy extends AsyncTask<String, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(String... arg0) {
			// Sends the account id and nums through the age call; the returned ErrorBeen decides
			// the outcome in onPostExecute.
			Myfengxz agenuMyfengxz = new MyfengxzImpl(AssistActivity.this);
			return agenuMyfengxz.age(SystemApplication.userBeen.getAccount_id(),
					nums);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			// The dialog from onPreExecute is closed first, so it goes away on success and on
			// failure alike. A result of 1 counts as success: userBeen is changed first and then
			// the whole user is saved to SharedPreferencesDB, keeping memory and storage in step.
			// Any other result only shows the 更新失败 toast.
			loadingDialog.close();
			super.onPostExecute(result);
			if (result.getResult() == 1) {
				SystemApplication.userBeen.setAge(nums);
				SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
						.getInstance(AssistActivity.this);
				sharedPreferencesDB.updateUser(SystemApplication.userBeen);
			} else {
				Toast.makeText(getApplicationContext(), "更新失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

	}

	/**
	 * 产次更新
	 */
	class GnNumAsy extends AsyncTask<String, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(String... arg0) {
			// Sends nums as the birth count through ganum. Unlike AgeNumAsy, this task and
			// PgNumAsy run without the loading dialog.
			Myfengxz ganuMyfengxz = new MyfengxzImpl(AssistActivity.this);
			return ganuMyfengxz.ganum(SystemApplication.userBeen.getAccount_id(),
					nums);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			super.onPostExecute(result);
			// Same rule as the age task: 1 stores nums as the birth count in userBeen and saves
			// the user; anything else only shows the toast.
			if (result.getResult() == 1) {
				SystemApplication.userBeen.setGnant_num(nums);
				SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
						.getInstance(AssistActivity.this);
				sharedPreferencesDB.updateUser(SystemApplication.userBeen);
			} else {
				Toast.makeText(getApplicationContext(), "更新失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 孕次更新
	 */
	class PgNumAsy extends AsyncTask<String, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(String... arg0) {
			Myfengxz pgnuMyfengxz = new MyfengxzImpl(AssistActivity.this);
			// Sends nums as the pregnancy count through pgnum for the current account.
			return pgnuMyfengxz.pgnum(SystemApplication.userBeen.getAccount_id(),
					nums);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			super.onPostExecute(result);
			// On 1, the pregnancy count in userBeen and in SharedPreferencesDB becomes nums;
			// otherwise only the failure toast shows.
			if (result.getResult() == 1) {
				SystemApplication.userBeen.setPregnant_num(nums);
				SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
						.getInstance(AssistActivity.this);
				sharedPreferencesDB.updateUser(SystemApplication.userBeen);
			} else {
				Toast.makeText(getApplicationContext(), "更新失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
