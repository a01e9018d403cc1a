/*
 * Shows the user's inspection records and the current pregnancy week. findViews works out the week
 * from the stored due date through reuse_Delays, and setListener creates the list adapter. Every
 * onResume refills that adapter from InspectionService.findAll, so the list is rebuilt each time
 * the screen comes back. InspectionAsyn fetches inspections through MyfengxzImpl while the loading
 * dialog is shown.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.adapter.InspectionListAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;

import tools.DateHelper;

/***
 * 检验单记录Activity
 */
public class ChecklistRecordActivity extends BaseActivity {

	// 回返按钮
	private ImageButton back_btn;

	// 周数
	private TextView textView_week;

	// 检验对象
	private List<Inspection> inspections;
	private InspectionListAdapter inspectionListAdapter;
	private InspectionAsyn inspectionAsyn;
	private LoadingDialog loadingDialog;

	private TextView textView;
	// 共享参数
	private SharedPreferencesDB sharedPreferencesDB;

	private ListView listView1;

	private Time time;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		inspectionListAdapter = new InspectionListAdapter(this);
		listView1.setAdapter(inspectionListAdapter);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void findViews() {
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		textView_week = (TextView) findViewById(R.id.textView_week);
		// Days become 1-based weeks by integer division: days 0 to 6 give week 1, and day 70 gives
		// week 11.
		textView_week.setText("孕期第" + (reuse_Delays() / 7 + 1) + "周");

		inspections = new ArrayList<Inspection>();

		loadingDialog = new LoadingDialog(this);

		textView = (TextView) findViewById(R.id.textView);
		textView.setText("检验单记录");

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		listView1 = (ListView) findViewById(R.id.listView1);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.checklist_record;
	}

	@Override
	protected void processLogic() {

	}

	// 由预产期推算当前已怀孕的天数
	private int reuse_Delays() {
		// Today's date is read in the Asia/Shanghai zone, so the day count follows that calendar
		// day whatever zone the device uses.
		time = new Time("Asia/Shanghai");
		time.setToNow();
		String dates = null;
		if (!StringUtil.isEmpty(sharedPreferencesDB.getDate())) {
			String currentDate = sharedPreferencesDB.getDate().toString()
					.trim();
			// Keeps at most the first 10 characters of the stored date. Strings of 8 or 9
			// characters are kept whole, and shorter ones, or no stored date, leave dates null.
			if (currentDate.length() == 9) {
				dates = currentDate.substring(0, 9).toString().trim();
			} else if (currentDate.length() == 8) {
				dates = currentDate.substring(0, 8).toString().trim();
			} else if (currentDate.length() > 9) {
				dates = currentDate.substring(0, 10).toString().trim();
			}

		}

		Long due_Date_second = DateHelper.strToDateLongs(dates);
		Long longTime = Long.parseLong("24192000000");// 280天换算成毫秒
		Long long2 = Long.parseLong("86400000");// 24小时换算成毫秒
		// Taking 280 days off the due date gives the day the count starts. For example, a due date
		// 140 days ahead gives 140 elapsed days, which is week 21.
		Long longDate = due_Date_second - longTime;
		// Time months start at 0, hence the +1. The year:month:day string goes through
		// DateHelper.strToDateLong, and its Date's milliseconds are used.
		Long current_Date = DateHelper.strToDateLong(
				time.year + ":" + (time.month + 1) + ":" + time.monthDay)
				.getTime();
		Long long6 = current_Date - longDate;
		// Whole days elapsed: the millisecond gap is divided by 86400000 and truncated, so 1.5
		// days counts as 1.
		Long long9 = long6 / long2;
		int day = (int) (long)long9;
		return day;
	}

	// 初始化数据
	@Override
	protected void onResume() {
		InspectionService inspectionService = new InspectionService(this);
		// Clearing first stops repeated resumes from adding the same records twice. A null or
		// empty result leaves the list empty. This relies on setListener having created the
		// adapter.
		inspectionListAdapter.clearData();
		inspections = inspectionService.findAll();
		if (inspections != null && inspections.size() > 0) {
			inspectionListAdapter.addListData(inspections);

		}
		super.onResume();
	}

	/**
	 * 检验对象获取
	 */
	class InspectionAsyn extends AsyncTask<Object, Void, List<Inspection>> {
		@Override
		protected List<Inspection> doInBackground(Object... arg0) {
			Myfengxz myfengxz = new MyfengxzImpl(ChecklistRecordActivity.this);
			return myfengxz.getInspections();
		}

		@Override
		protected void onPostExecute(List<Inspection> result) {
			// Closes the dialog that onPreExecute showed.
			loadingDialog.close();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}
}
