/*
 * Lets the user pick a due date, either through a bottom pop-up of three scrolling year, month and
 * day lists or from a second screen, then checks that it falls between today and AppConfig.TOTAL
 * days ahead and sends it to the server. findViews builds the lists, presets them from the stored
 * date or from today, and shows the pop-up after half a second. setListener wires the scroll,
 * touch and text listeners that keep the lists, the text field and the confirm button in step. The
 * shared SystemApplication.pregnant and changeRole flags choose which AsyncTask runs on
 * confirmation, and each one writes the user back through SharedPreferencesDB when it succeeds.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.app.AppConfig;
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

import java.util.ArrayList;
import java.util.List;

import tools.AsyncTools;
import tools.Canlen;
import tools.DateHelper;

/**
 * setListener uses the pop-up views and lists that findViews creates, so findViews must run before
 * it.
 */
public class DueDate_Set extends BaseActivity {

	private ImageButton back;
	private Button duedatsetButton1, duedatsetButton2;
	private EditText duedatsetEditText;
	private SharedPreferences preferences;
	private List<String> yearlist, monthlist, daylist;
	private ListView month, day, year;
	private int currentyear, currentmonth, currentday;
	/**
	 * These hold the index of the row just below the top visible row of each list, as set by the
	 * scroll listeners; the finish button reads the chosen text at these positions.
	 */
	private int scoll_currentyear, scoll_currentmonth, scoll_currentday;
	private PopupWindow popupWindow;
	private RelativeLayout layout;
	private int height;
	private ImageButton finish;
	private String[] arr;
	private Time time;
	private SharedPreferencesDB sharedPreferencesDB;
	/**
	 * This is one day in milliseconds; multiplied by AppConfig.TOTAL it gives the furthest allowed
	 * distance of the due date past today.
	 */
	Long oneDay = Long.parseLong("86400000");
	Long oneDay1;
	/**
	 * Today's date in milliseconds, set in findViews, is the base of the upper bound checked on
	 * confirm.
	 */
	Long cd;
	private UpDateDueDateAsyn upDateDueDateAsyn;
	private String role;
	private SharedPreferences preferences1;
	private StringBuilder sb;
	private UpDateRoleAsyn upDateRoleAsyn;
	private LoadingDialog loadingDialog;
	private Register register;
	private Myasyck myasyck;

	@Override
	protected void findViews() {

		// 时间都用中国时间
		time = new Time("Asia/Shanghai");
		time.setToNow();
		oneDay1 = oneDay;
		// android.text.format.Time counts months from 0, hence the +1, so Time month 4 is written
		// as 5 in the "year:month:day" string that DateHelper parses.
		cd = DateHelper.strToDateLong(
				time.year + ":" + (time.month + 1) + ":" + time.monthDay)
				.getTime();
		// Every opening of this screen writes "flag" = "true" to the "zhou" preferences; commit
		// writes it synchronously.
		preferences = getSharedPreferences("zhou", MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putString("flag", "true");
		edit.commit();
		yearlist = new ArrayList<String>();
		monthlist = new ArrayList<String>();
		daylist = new ArrayList<String>();
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		duedatsetEditText = (EditText) findViewById(R.id.duedatsetEditText);
		duedatsetButton2 = (Button) findViewById(R.id.duedatsetButton2);
		String dates = sharedPreferencesDB.getPre_period();
		if (!StringUtil.isEmpty(dates)) {
			// A stored date may carry a time part after "T", and only the text before it is shown.
			if (dates.contains("T")) {
				String date = dates.substring(0, dates.indexOf("T"));
				// 设置日期
				duedatsetEditText.setText(date);
			} else {
				// 设置日期
				duedatsetEditText.setText(dates);
			}
		}
		loadingDialog = new LoadingDialog(this);
		// This reference is overwritten below by the parent layout, which is the anchor the pop-up
		// is shown against.
		layout = (RelativeLayout) findViewById(R.id.baby_layout);
		currentyear = time.year;
		currentmonth = time.month;
		currentday = time.monthDay;
		// Years run from three before to three after the current one: seven entries between
		// blank entries, with the current year at index 4.
		yearlist.add("");
		for (int i = 0; i <= 3; i++) {
			yearlist.add(currentyear - (3 - i) + "");
		}

		for (int i = 1; i <= 3; i++) {
			yearlist.add(currentyear + i + "");
		}
		yearlist.add("");

		// 设置月份
		for (int i = 1; i <= 12; i++) {
			// With one blank entry on each side, month m sits at index m, so a list index and a
			// one-based month number are the same value.
			if (i == 1) {
				// 添加空项是为了年月日可以滑至第一个
				monthlist.add("");
			}
			monthlist.add(i + "");
			if (i == 12) {
				monthlist.add("");
			}
		}
		// 设置日期
		for (int i = 1; i <= Canlen.getCurrentMonthDays(currentmonth); i++) {
			if (i == 1) {
				daylist.add("");
			}
			daylist.add(i + "");
			if (i == Canlen.getCurrentMonthDays(currentmonth)) {
				daylist.add("");
			}
		}

		// 年月日popwindow
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		layout = (RelativeLayout) findViewById(R.id.parent);
		View view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_year_month_date, null);
		day = (ListView) view.findViewById(R.id.pop_listview_date);
		finish = (ImageButton) view.findViewById(R.id.pop_button_finish);
		month = (ListView) view.findViewById(R.id.pop_listview_month);
		year = (ListView) view.findViewById(R.id.pop_listview_year);

		// The adapters hold these same list objects, so later changes to daylist show in the day
		// list after notifyDataSetChanged.
		year.setAdapter(new YearAdaper(yearlist));
		month.setAdapter(new MonthAdaper(monthlist));
		day.setAdapter(new DayAdaper(daylist));
		// The stored date is split on "-" and each part must equal a list entry exactly, so a
		// zero-padded "06" matches nothing and leaves that list at its default position.
		if (!StringUtil.isEmpty(dates)) {
			String yearArr;
			String monthArr;
			String dayArr;
			if (dates.contains("T")) {
				arr = dates.substring(0, dates.indexOf("T")).split("-");
				yearArr = arr[0];
				monthArr = arr[1];
				dayArr = arr[2];
			} else {
				arr = dates.split("-");
				yearArr = arr[0];
				monthArr = arr[1];
				dayArr = arr[2];
			}

			// Selecting i - 1 puts entry i in the second visible row, which the scroll listeners
			// report as chosen; for example, a stored month "6" at index 6 gives selection 5.
			for (int i = 0; i < monthlist.size(); i++) {
				if (monthlist.get(i).equals(monthArr)) {
					month.setSelection(i - 1);
				}
			}
			for (int i = 0; i < daylist.size(); i++) {
				if (daylist.get(i).equals(dayArr)) {
					day.setSelection(i - 1);
				}
			}
			for (int i = 0; i < yearlist.size(); i++) {
				if (yearlist.get(i).equals(yearArr)) {
					year.setSelection(i - 1);
				}
			}

			// With a stored date, the confirm button is made active here because the field's text
			// was set before the text watcher is attached, so the watcher never saw it.
			duedatsetButton2
					.setBackgroundResource(R.drawable.button_finish_up);
			duedatsetButton2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The field's "year-month-day" text becomes "year:month:day" to match today's
					// string. A date equal to today passes, an earlier one is refused, and one
					// later than today plus AppConfig.TOTAL days is refused too.
					if (DateHelper.strToDateLong(
							duedatsetEditText.getText().toString()
									.replace("-", ":")).getTime() < DateHelper
							.strToDateLong(
									time.year + ":" + (time.month + 1) + ":"
											+ time.monthDay).getTime()) {
						Toast.makeText(DueDate_Set.this, "请选择大于当天的日期", Toast.LENGTH_SHORT)
								.show();
					} else if (DateHelper.strToDateLong(
							duedatsetEditText.getText().toString()
									.replace("-", ":")).getTime() > cd
							+ (oneDay1 * AppConfig.TOTAL)) {
						Toast.makeText(DueDate_Set.this, "你现在还未怀孕", Toast.LENGTH_SHORT).show();
					} else {

						if (SystemApplication.pregnant) {
							// A cancelled AsyncTask gets onCancelled instead of onPostExecute, and
							// an instance can execute only once, so a fresh task replaces any
							// earlier one; the new task shows and later closes the loading dialog.
							if (upDateDueDateAsyn != null) {
								upDateDueDateAsyn.cancel(true);
							}
							upDateDueDateAsyn = new UpDateDueDateAsyn();
							upDateDueDateAsyn.execute();
						} else if (SystemApplication.changeRole) {
							if (upDateRoleAsyn != null) {
								upDateRoleAsyn.cancel(true);
							}
							upDateRoleAsyn = new UpDateRoleAsyn();
							upDateRoleAsyn.execute();
						} else {
							if (myasyck != null) {
								myasyck.cancel(true);
							}
							myasyck = new Myasyck();
							myasyck.execute();
						}
					}

				}
			});
		} else {
			// With index 3 at the top, index 4 (the current year) sits in the row that is read
			// back as the choice.
			year.setSelection(3);
			// currentmonth is zero-based, so selecting the index of its text leaves index
			// currentmonth + 1, the one-based month, in the read row; Time month 4 selects 4 and
			// reads "5". For Time month 0 there is no "0" entry, so the list stays at the top and
			// reads index 1, "1".
			for (int i = 0; i < monthlist.size(); i++) {
				if (monthlist.get(i).equals("" + currentmonth)) {
					month.setSelection(i);
				}
			}
			for (int i = 0; i < daylist.size(); i++) {
				if (daylist.get(i).equals("" + currentday)) {
					day.setSelection(i - 1);
				}
			}

		}
		// The pop-up spans the full width and a third of the screen height. It is posted 500 ms
		// later instead of shown at once, because showAtLocation needs the activity's window to be
		// attached.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				height / 3);
		mHandler.postDelayed(mRunnable, 500);
		duedatsetButton2 = (Button) findViewById(R.id.duedatsetButton2);
		preferences1 = getSharedPreferences("role", MODE_PRIVATE);
		// The role may be null here; the tasks later pass it to Integer.parseInt, which throws on
		// null or non-numeric text.
		role = preferences1.getString("role", null);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		sb = new StringBuilder();
		sb.append(tm.getDeviceId());
		back = (ImageButton) findViewById(R.id.duedatsetImageButton);
		duedatsetButton1 = (Button) findViewById(R.id.duedatsetButton1);
	}

	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		}
	};

	@Override
	public int getResLayoutId() {
		// requestWindowFeature only takes effect if it is called before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.duedate_set;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is built from the three read rows; for example, year index 4, month
				// index 6 and day index 15 give "<current year>-6-15". Setting the text fires the
				// text watcher, which activates the confirm button.
				duedatsetEditText.setText(yearlist.get(scoll_currentyear) + "-"
						+ monthlist.get(scoll_currentmonth) + "-"
						+ daylist.get(scoll_currentday));
				popupWindow.dismiss();
			}
		});

		year.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the list snaps so the first visible row sits fully at the
				// top, which keeps the read row aligned under it.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					year.setSelection(year.getFirstVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The chosen row is the one below the top visible row, hence firstVisibleItem + 1;
				// the first and last indices are the blank pads and can only show at the top or
				// bottom.
				scoll_currentyear = firstVisibleItem + 1;

			}
		});

		month.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// The day list is rebuilt in place for the month in the read row. Because that
					// index equals the month number, scoll_currentmonth - 1 is the zero-based
					// month, the same form Canlen receives at start-up.
					daylist.clear();
					month.setSelection(month.getFirstVisiblePosition());
					for (int i = 1; i <= Canlen
							.getCurrentMonthDays(scoll_currentmonth - 1); i++) {
						if (i == 1) {
							// 添加空项是为了年月日可以滑至第一个
							daylist.add("");
						}
						daylist.add(i + "");
						if (i == Canlen
								.getCurrentMonthDays(scoll_currentmonth - 1)) {
							daylist.add("");
						}
					}
					((DayAdaper) day.getAdapter()).notifyDataSetChanged();
					// The day list is preset again to today's day of the month, not to the day
					// picked before. If the new month is shorter than that day, no entry matches
					// and no selection is made.
					for (int i = 0; i < daylist.size(); i++) {
						if (daylist.get(i).equals("" + currentday)) {
							day.setSelection(i - 1);
						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				scoll_currentmonth = firstVisibleItem + 1;
			}
		});

		day.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					day.setSelection(day.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				scoll_currentday = firstVisibleItem + 1;
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				DueDate_Set.this.finish();
			}
		});

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		duedatsetEditText.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				// The event goes to the field while its input type is cleared, so it takes focus
				// and places the cursor without raising the soft keyboard. The old input type is
				// then restored and the cursor moved to the end.
				int inType = duedatsetEditText.getInputType(); // backup the
																// input type
				duedatsetEditText.setInputType(InputType.TYPE_NULL); // disable
																		// soft
																		// input
				duedatsetEditText.onTouchEvent(event); // call native handler
				duedatsetEditText.setInputType(inType); // restore input type
				duedatsetEditText.setSelection(duedatsetEditText.getText().length());

				// Each press toggles the pop-up. The keyboard is hidden before the pop-up is
				// shown, and returning true keeps the field from handling the touch a second time.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 这句话是用来隐藏软键盘的
						imm.hideSoftInputFromWindow(
								duedatsetEditText.getWindowToken(), 0);
						popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
					}
				}
				return true; // consume touch even
			}
		});

		duedatsetEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start,
					int before, int count) {
				// Every non-empty change installs the click and touch listeners again.
				// setOnClickListener also makes the button clickable again after the empty-text
				// branch turned clicks off.
				if (s.length() > 0) {
					duedatsetButton2
							.setBackgroundResource(R.drawable.button_finish_up);
					// This listener runs the same range checks and task choice as the one set in
					// findViews for a stored date.
					duedatsetButton2.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (DateHelper.strToDateLong(
									duedatsetEditText.getText().toString()
											.replace("-", ":")).getTime() < DateHelper
									.strToDateLong(
											time.year + ":" + (time.month + 1)
													+ ":" + time.monthDay)
									.getTime()) {
								Toast.makeText(DueDate_Set.this, "请选择大于当天的日期",
										Toast.LENGTH_SHORT).show();
							} else if (DateHelper.strToDateLong(
									duedatsetEditText.getText().toString()
											.replace("-", ":")).getTime() > cd
									+ (oneDay1 * AppConfig.TOTAL)) {
								Toast.makeText(DueDate_Set.this, "你现在还未怀孕", Toast.LENGTH_SHORT)
										.show();
							} else {

								if (SystemApplication.pregnant) {
									if (upDateDueDateAsyn != null) {
										upDateDueDateAsyn.cancel(true);
									}
									upDateDueDateAsyn = new UpDateDueDateAsyn();
									upDateDueDateAsyn.execute();
								} else if (SystemApplication.changeRole) {
									if (upDateRoleAsyn != null) {
										upDateRoleAsyn.cancel(true);
									}
									upDateRoleAsyn = new UpDateRoleAsyn();
									upDateRoleAsyn.execute();
								} else {
									if (myasyck != null) {
										myasyck.cancel(true);
									}
									myasyck = new Myasyck();
									myasyck.execute();
								}
							}

						}
					});
					duedatsetButton2.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// The pressed and released backgrounds are swapped here; returning
							// false lets the click listener still receive the tap.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								duedatsetButton2
										.setBackgroundResource(R.drawable.button_finish_press);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								duedatsetButton2
										.setBackgroundResource(R.drawable.button_finish_up);
							}
							return false;
						}
					});
				} else {
					// Empty text turns clicks off and shows the inactive look, while the old click
					// listener stays attached.
					duedatsetButton2.setClickable(false);
					duedatsetButton2.setBackgroundResource(R.drawable.set_finish);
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

		duedatsetButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request code is 100, but onActivityResult checks only the result code.
				startActivityForResult(new Intent(DueDate_Set.this,
						DueDate_Set_Two.class), 100);
			}
		});
	}

	/**
	 * Each row shows one string of the held list in R.layout.item's textView1, and recycled rows
	 * are reused instead of inflated again.
	 */
	class YearAdaper extends BaseAdapter {
		private List<String> list;

		/**
		 * 封装好的list.
		 * 
		 * @param list
		 */
		public YearAdaper(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(DueDate_Set.this).inflate(
						R.layout.item, parent, false);

			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			textView.setText(list.get(position));

			return convertView;
		}

	}

	/**
	 * This adapter works the same way as YearAdaper, over the month list.
	 */
	class MonthAdaper extends BaseAdapter {
		private List<String> list;

		/**
		 * 封装好的list.
		 * 
		 * @param list
		 */
		public MonthAdaper(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(DueDate_Set.this).inflate(
						R.layout.item, parent, false);

			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			textView.setText(list.get(position));

			return convertView;
		}

	}

	/**
	 * This adapter works the same way as YearAdaper, over the day list, which the month scroll
	 * listener clears and refills.
	 */
	class DayAdaper extends BaseAdapter {
		private List<String> list;

		/**
		 * 封装好的list.
		 * 
		 * @param list
		 */
		public DayAdaper(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(DueDate_Set.this).inflate(
						R.layout.item, parent, false);

			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			textView.setText(list.get(position));

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1001 is handled, and data must then be non-null. The returned "result"
		// string replaces the field's text, which fires the text watcher.
		if (resultCode == 1001) {
			String result = data.getStringExtra("result");
			duedatsetEditText.setText(result);
		}
	}

	/**
	 * 更新用户的预产期(孕妇版)
	 */
	class UpDateDueDateAsyn extends AsyncTask<Object, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(Object... params) {
			UserService service = new UserServiceImpl(DueDate_Set.this);

			// The trimmed field text is sent as the new due date.
			return service.upDateDueDate(duedatsetEditText.getText().toString()
					.trim());
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			loadingDialog.close();
			// A null result counts as a network failure, and a non-empty code shows the server's
			// message. With an empty code, the user is only updated when getResult is 1; on any
			// other value the dialog simply closes. On success the pregnant flag is cleared, the
			// stored user gets the new due date and role 2, and the MyState screen, if open,
			// closes along with this one.
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					if (result.getResult() == 1) {
						SystemApplication.pregnant = false;
						SystemApplication.userBeen = sharedPreferencesDB
								.getUser();
						SystemApplication.userBeen.setPre_period(duedatsetEditText
								.getText().toString().trim());
						SystemApplication.userBeen.setRole(2);
						sharedPreferencesDB
								.updateUser(SystemApplication.userBeen);
						if (MyState.instance != null) {
							MyState.instance.finish();
						}
						//退出设置页
						DueDate_Set.this.finish();
					}
				} else {
					Toast.makeText(DueDate_Set.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(DueDate_Set.this, "网络请求失败",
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
	 * 更新用户角色
	 */
	class UpDateRoleAsyn extends AsyncTask<Object, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(DueDate_Set.this);

			// The role from preferences and the field's due date are sent, with null as the third
			// argument.
			return userService.updateRole(role, duedatsetEditText.getText()
					.toString().trim(), null);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			loadingDialog.close();
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					// On success the stored user gets the role, parsed as an int, and the field's
					// due date, and then this screen and MyState are both closed.
					if (result.getResult() == 1) {
						MyState.instance.finish();
						SystemApplication.userBeen = sharedPreferencesDB
								.getUser();
						SystemApplication.userBeen
								.setRole(Integer.parseInt(role));
						SystemApplication.userBeen.setPre_period(duedatsetEditText
								.getText().toString().trim());
						sharedPreferencesDB
								.updateUser(SystemApplication.userBeen);
						DueDate_Set.this.finish();
					}
				} else {
					Toast.makeText(DueDate_Set.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(DueDate_Set.this, "网络请求失败",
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

	/**
	 * 注册(更改角色)
	 */
	class Register extends AsyncTask<Object, Void, UserBeen> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected UserBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(DueDate_Set.this);

			// Registration uses the telephone, email, password and due date already stored in
			// SharedPreferencesDB, plus the role from preferences; the field text is not used.
			return userService.register(
					sharedPreferencesDB.getTelephone(),
					sharedPreferencesDB.getEmail(),
					sharedPreferencesDB.getPassword(), role,
					sharedPreferencesDB.getPre_period(), null);

		}

		@Override
		protected void onPostExecute(UserBeen result) {
			loadingDialog.close();
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					SystemApplication.userBeen = sharedPreferencesDB.getUser();
					SystemApplication.userBeen.setRole(Integer.parseInt(role));
					SystemApplication.userBeen
							.setPre_period(sharedPreferencesDB.getPre_period());

					SystemApplication.userBeen.setReg_source(result
							.getReg_source());
					// account_id from the result is kept only when the direct-login flag is set.
					// The flag is then cleared, the user is saved and marked logged in, 300 score
					// points are added through AsyncTools, and DistributionActivity opens.
					if (sharedPreferencesDB.getDirect_Login()) {
						SystemApplication.userBeen.setAccount_id(result
								.getAccount_id());
					}
					sharedPreferencesDB.setDirect_Login(false);
					sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					sharedPreferencesDB.setLogin(true);
					new AsyncTools().AddScoreTools(DueDate_Set.this, 300);
					DueDate_Set.this.startActivity(new Intent(DueDate_Set.this,DistributionActivity.class));
					DueDate_Set.this.finish();
				} else {
					Toast.makeText(DueDate_Set.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(DueDate_Set.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class Myasyck extends AsyncTask<String, Void, UserBeen> {
		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected UserBeen doInBackground(String... params) {

			UserService userService = new UserServiceImpl(DueDate_Set.this);

			// The user is fetched with the role and the field's due date.
			return userService.getUser(role, duedatsetEditText.getText()
					.toString().trim(), null);
		}

		@Override
		protected void onPostExecute(UserBeen result) {
			loadingDialog.close();
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					SystemApplication.userBeen = sharedPreferencesDB.getUser();
					SystemApplication.userBeen.setRole(Integer.parseInt(role));
					SystemApplication.userBeen.setPre_period(duedatsetEditText
							.getText().toString().trim());
					SystemApplication.userBeen.setReg_source(result
							.getReg_source());
					SystemApplication.userBeen.setAccount_id(result
							.getAccount_id());
					// When getRigistType is above -1, the saved user is followed by a Register
					// task, which opens DistributionActivity on success; otherwise
					// DistributionActivity opens at once.
					if (sharedPreferencesDB.getRigistType() > -1) {
						sharedPreferencesDB
								.updateUser(SystemApplication.userBeen);
						if (register != null) {
							register.cancel(true);
						}
						register = new Register();
						register.execute();
					} else {
						sharedPreferencesDB
								.updateUser(SystemApplication.userBeen);
						DueDate_Set.this.startActivity(new Intent(DueDate_Set.this,DistributionActivity.class));
						DueDate_Set.this.finish();
					}

				} else {
					Toast.makeText(DueDate_Set.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(DueDate_Set.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {


		// Cancelling keeps any pending onPostExecute from acting on the finished activity.
		// pregnant is cleared on every exit, so the due-date path runs only while another screen
		// has set it again.
		if (upDateRoleAsyn != null) {
			upDateRoleAsyn.cancel(true);
		}
		if (upDateDueDateAsyn != null) {
			upDateDueDateAsyn.cancel(true);
		}
		if (register != null) {
			register.cancel(true);
		}
		if(myasyck!=null){
			myasyck.cancel(true);
		}
		SystemApplication.pregnant = false;
		super.onDestroy();
	}
}
