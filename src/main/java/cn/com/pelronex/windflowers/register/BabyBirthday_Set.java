/*
 * Lets the user pick a baby's birth date from three scrolling columns (year, month, day) in a
 * bottom popup, write it into a text field as year-month-day, and submit it. findViews builds the
 * blank-padded label lists and the popup. Each column's scroll listener tracks the list index one
 * below its top row, and the popup's finish button joins the labels at those indices. Once text is
 * present, the submit button rejects dates after today, then either runs UpDateRoleAsyn when
 * SystemApplication.changeRole is set or runs Myasyck, which may chain Register. All three tasks
 * write the result into SystemApplication.userBeen and SharedPreferencesDB.
 */
package cn.com.pelronex.windflowers.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.util.Date;
import java.util.List;

import tools.AsyncTools;
import tools.Canlen;
import tools.DateHelper;

public class BabyBirthday_Set extends BaseActivity {
	private Button babyBirthdayButton;
	private EditText babyBirthdayEditText;
	private ImageButton back;
	/**
	 * Read from the "role" preferences and passed as-is to every service call; it is also given to
	 * Integer.parseInt on success, so a stored value must be an integer string.
	 */
	private String role;
	private Myasyck myasyck;
	private UpDateRoleAsyn upDateRoleAsyn;
	private SharedPreferencesDB sharedPreferencesDB;
	private Register register;
	private LoadingDialog loadingDialog;
	private RelativeLayout layout;
	private ListView day, month, year;
	private PopupWindow popupWindow;
	/**
	 * Screen height in pixels; the popup is made one third of it.
	 */
	private int height;
	/**
	 * Today's values from android.text.format.Time, whose month is 0-based (0 to 11) while year
	 * and monthDay are taken as they are.
	 */
	private int currentyear, currentmonth, currentday;
	/**
	 * List indices, not values: each is the column's first visible position + 1, and the finish
	 * button looks the labels up by these indices.
	 */
	private int scoll_currentyear, scoll_currentmonth, scoll_currentday;
	/**
	 * Each list starts and ends with a blank entry, so the first real value at index 1 can reach
	 * the read row (first visible + 1) when the list is scrolled to its top.
	 */
	private List<String> yearlist, monthlist, daylist;
	private ImageButton finish;
	private SharedPreferences preferences1;
	private Time time;
	private StringBuilder sb;

	@Override
	protected void findViews() {
		// Kept separately from t because the submit button later builds today's date from this
		// field.
		time = new Time("Asia/Shanghai");
		time.setToNow();
		loadingDialog = new LoadingDialog(this);
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		yearlist = new ArrayList<String>();
		monthlist = new ArrayList<String>();
		daylist = new ArrayList<String>();
		layout = (RelativeLayout) findViewById(R.id.baby_layout);
		Time t = new Time("Asia/Shanghai");
		t.setToNow();
		currentyear = t.year;
		currentmonth = t.month;
		currentday = t.monthDay;

		// Seven ascending years between blank entries, with the current one at index 4. For
		// example, with the current year Y the list is "", Y-3 … Y+3, "".
		yearlist.add("");
		for (int i = 0; i <= 3; i++)
			yearlist.add(currentyear - (3 - i) + "");
		for (int i = 1; i <= 3; i++)
			yearlist.add(currentyear + i + "");
		yearlist.add("");
		// Builds "", "1" … "12", "", so a month's index equals its number.
		for (int i = 1; i <= 12; i++) {
			if (i == 1) {
				monthlist.add("");
			}
			monthlist.add(i + "");
			if (i == 12) {
				monthlist.add("");
			}
		}
		// Same padding for days of the current month, taken 0-based as Canlen expects, so a day's
		// index equals its number.
		for (int i = 1; i <= Canlen.getCurrentMonthDays(currentmonth); i++) {
			if (i == 1) {
				daylist.add("");
			}
			daylist.add(i + "");
			if (i == Canlen.getCurrentMonthDays(currentmonth)) {
				daylist.add("");
			}
		}

		// 获取屏幕高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;

		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.pop_year_month_date, null);
		day = (ListView) contentView.findViewById(R.id.pop_listview_date);
		finish = (ImageButton) contentView.findViewById(R.id.pop_button_finish);
		month = (ListView) contentView.findViewById(R.id.pop_listview_month);
		year = (ListView) contentView.findViewById(R.id.pop_listview_year);

		year.setAdapter(new YearAdaper(yearlist));
		// Index 3 on top puts index 4, the current year, in the row that scoll_currentyear reads
		// (first visible + 1).
		year.setSelection(3);
		month.setAdapter(new MonthAdaper(monthlist));
		day.setAdapter(new DayAdaper(daylist));
		// Full width and a third of the screen tall; it is shown and dismissed by the touch,
		// background and finish listeners.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, height / 3);

		// currentmonth is 0-based, so the matched label is one less than the real month and lands
		// on top, leaving the real month in the read row. For example, month index 4 (May) matches
		// label "4" at index 4, and the row read is index 5, label "5". In January (0) nothing
		// matches, the list stays at its top, and the read row is index 1, "1".
		for (int i = 0; i < monthlist.size(); i++)
			if (monthlist.get(i).equals(currentmonth + ""))
				month.setSelection(i);
		// Puts the day before today on top so today sits in the read row; for example, on day 15
		// the top is index 14 and the read row is index 15.
		for (int i = 0; i < daylist.size(); i++)
			if (daylist.get(i).equals(currentday + ""))
				day.setSelection(i - 1);

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		sb = new StringBuilder();
		sb.append(tm.getDeviceId());
		// role is null when nothing is stored under this key.
		preferences1 = getSharedPreferences("role", MODE_PRIVATE);
		role = preferences1.getString("role", null);
		back = (ImageButton) this.findViewById(R.id.babyBirthdayImageButton);
		babyBirthdayButton = (Button) this
				.findViewById(R.id.babyBirthdayButton);
		// Stays unclickable until the text watcher gives it a click listener, which also makes it
		// clickable.
		babyBirthdayButton.setClickable(false);
		babyBirthdayEditText = (EditText) this
				.findViewById(R.id.babyBirthdayEditText);
	}

	@Override
	public int getResLayoutId() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.baby_birthday_set;
	}

	@Override
	protected void setListener() {
		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the labels without zero padding, so day 7 of month 3 becomes "Y-3-7". A
				// read index resting on a padding row contributes an empty part.
				babyBirthdayEditText.setText(yearlist.get(scoll_currentyear)
						+ "-" + monthlist.get(scoll_currentmonth) + "-"
						+ daylist.get(scoll_currentday));
				popupWindow.dismiss();
			}
		});
		year.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Snapping a half-scrolled list to its first visible row keeps firstVisibleItem + 1
				// on the row the user sees.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
					year.setSelection(year.getFirstVisiblePosition());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				scoll_currentyear = firstVisibleItem + 1;
			}
		});
		month.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// daylist is refilled in place because DayAdaper holds this same list object,
					// so notifyDataSetChanged is enough to redraw it.
					daylist.clear();
					month.setSelection(month.getFirstVisiblePosition());
					// scoll_currentmonth is the padded list index, which equals the month number
					// 1–12; Canlen takes the month 0-based.
					for (int i = 1; i <= Canlen
							.getCurrentMonthDays(scoll_currentmonth - 1); i++) {
						if (i == 1) {
							daylist.add("");
						}
						daylist.add(i + "");
						if (i == Canlen
								.getCurrentMonthDays(scoll_currentmonth - 1)) {
							daylist.add("");
						}
					}
					DayAdaper adaper = (DayAdaper) day.getAdapter();
					adaper.notifyDataSetChanged();
					// Re-centres on today's day number, not on the day the user had scrolled to;
					// if that day is beyond the new month's length, nothing matches and the
					// current position is kept.
					for (int i = 0; i < daylist.size(); i++)
						if (daylist.get(i).equals(currentday + ""))
							day.setSelection(i - 1);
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
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
					day.setSelection(day.getFirstVisiblePosition());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				scoll_currentday = firstVisibleItem + 1;
			}
		});
		// A tap on the page background outside the field closes the popup.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BabyBirthday_Set.this.finish();
			}
		});
		// Passes the touch to the field while its input type is TYPE_NULL, so focus and cursor
		// handling happen without opening the soft keyboard, then restores the type and puts the
		// cursor at the end.
		babyBirthdayEditText.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int inType = babyBirthdayEditText.getInputType();
				babyBirthdayEditText.setInputType(InputType.TYPE_NULL);
				babyBirthdayEditText.onTouchEvent(event);
				babyBirthdayEditText.setInputType(inType);
				babyBirthdayEditText.setSelection(babyBirthdayEditText.getText()
						.length());
				// Only the press toggles the popup. Opening it first hides any keyboard so the
				// popup is not covered. Returning true consumes every touch event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								babyBirthdayEditText.getWindowToken(), 0);
						popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
					}
				}
				return true;
			}
		});
		babyBirthdayEditText.addTextChangedListener(new android.text.TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters just inserted. Filling or replacing the text
				// from the popup gives count > 0, while a pure deletion gives 0 and disables the
				// button. Each insertion installs fresh listeners.
				if (count > 0) {
					babyBirthdayButton
							.setBackgroundResource(R.drawable.button_finish_up);
					babyBirthdayButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Both strings use ":" as the separator and an unpadded month, so the
							// picked date and today (month + 1, because Time's month is 0-based)
							// are parsed the same way before their milliseconds are compared.
							Date date = DateHelper.strToDateLong(babyBirthdayEditText.getText().toString().replace("-", ":"));
							Date date2 = DateHelper.strToDateLong(time.year+":"+(time.month+1)+":"+time.monthDay);
							// Only a date strictly later than today is rejected; today itself is
							// accepted.
							if(date.getTime()>date2.getTime()){
								Toast.makeText(BabyBirthday_Set.this, "请选择小于当天的日期", Toast.LENGTH_SHORT)
								.show();
								return;
							}
							if (SystemApplication.changeRole) {
								// The flag is cleared only once the update succeeds, so a later
								// tap after a failure retries the update.
								// Any earlier task is cancelled first. A cancelled AsyncTask does
								// not run onPostExecute, so only the newest result is applied.
								if (upDateRoleAsyn != null)
									upDateRoleAsyn.cancel(true);
								upDateRoleAsyn = new UpDateRoleAsyn();
								upDateRoleAsyn.execute();
							} else {

								// Same cancel-then-restart pattern as the role update.
								if (myasyck != null)
									myasyck.cancel(true);
								myasyck = new Myasyck();
								myasyck.execute();
							}
						}
					});
					// Swaps the button image for press feedback and returns false so the click
					// listener still fires.
					babyBirthdayButton.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN)
								babyBirthdayButton
										.setBackgroundResource(R.drawable.button_finish_press);
							else if (event.getAction() == MotionEvent.ACTION_UP)
								babyBirthdayButton
										.setBackgroundResource(R.drawable.button_finish_up);
							return false;
						}
					});
				} else {
					// Clears clickability again after the watcher's earlier listener set it.
					babyBirthdayButton.setClickable(false);
					babyBirthdayButton.setBackgroundResource(R.drawable.set_finish);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
	}

	@Override
	protected void getSaveData(Bundle paramBundle) {

	}

	@Override
	protected void processLogic() {

	}

	/**
	 * Looks up the user by role and birth date on a background thread and, on success, refreshes
	 * the stored user. An empty code means success, a non-empty code shows the server message, and
	 * a null result shows a network-failure toast.
	 */
	class Myasyck extends AsyncTask<String, Void, UserBeen> {
		@Override
		protected UserBeen doInBackground(String... params) {
			UserService userService = new UserServiceImpl(BabyBirthday_Set.this);
			return userService.getUser(role, null, babyBirthdayEditText.getText()
					.toString().trim());
		}

		@Override
		protected void onPostExecute(UserBeen result) {
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					SystemApplication.userBeen = sharedPreferencesDB.getUser();
					SystemApplication.userBeen.setRole(Integer
							.parseInt(role));
					SystemApplication.userBeen.setBaby_date(babyBirthdayEditText
							.getText().toString().trim());
					SystemApplication.userBeen
							.setReg_source(result.getReg_source());
					SystemApplication.userBeen
							.setAccount_id(result.getAccount_id());
					// When getRigistType() is above -1, the updated user is saved and registration
					// runs next; otherwise DistributionActivity opens directly, and the user is
					// saved after startActivity is called.
					if (sharedPreferencesDB.getRigistType() > -1) {
						sharedPreferencesDB
								.updateUser(SystemApplication.userBeen);
						// Only one Register task runs at a time; an earlier one is cancelled
						// before its result can apply.
						if (register != null)
							register.cancel(true);
						register = new Register();
						register.execute();
					} else {
						startActivity(new Intent(BabyBirthday_Set.this,
								DistributionActivity.class));
						sharedPreferencesDB
								.updateUser(SystemApplication.userBeen);
					}
				} else {
					Toast.makeText(BabyBirthday_Set.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BabyBirthday_Set.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the new role and birth date for an existing account while the loading dialog is shown
	 * by onPreExecute.
	 */
	class UpDateRoleAsyn extends AsyncTask<Object, Void, ErrorBeen> {
		@Override
		protected ErrorBeen doInBackground(Object... arg0) {
			UserService userService = new UserServiceImpl(BabyBirthday_Set.this);
			return userService.updateRole(role, null, babyBirthdayEditText
					.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			// Closed before any branch, so the dialog goes away on every outcome that reaches
			// onPostExecute.
			loadingDialog.close();
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					// Only a result of 1 saves the user, clears changeRole and finishes this
					// screen and MyState.instance. A success code with any other result leaves the
					// screen open with no message.
					if (result.getResult() == 1) {
						SystemApplication.userBeen = sharedPreferencesDB
								.getUser();
						SystemApplication.userBeen.setRole(Integer
								.parseInt(role));
						SystemApplication.userBeen
								.setBaby_date(babyBirthdayEditText.getText()
										.toString().trim());
						sharedPreferencesDB.updateUser(SystemApplication.userBeen);
						SystemApplication.changeRole = false;
						MyState.instance.finish();
						BabyBirthday_Set.this.finish();
					}
				} else {
					Toast.makeText(BabyBirthday_Set.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BabyBirthday_Set.this, "网络请求失败",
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
	 * Shows one label per row and reuses convertView. It keeps a reference to the caller's list
	 * rather than a copy, so changes to that list appear after notifyDataSetChanged.
	 */
	class YearAdaper extends BaseAdapter {

		private List<String> list;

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
			if (convertView == null)
				convertView = LayoutInflater.from(BabyBirthday_Set.this)
						.inflate(R.layout.item, parent, false);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			textView.setText(list.get(position));
			return convertView;
		}
	}

	/**
	 * Same row binding as YearAdaper, over the padded month labels.
	 */
	class MonthAdaper extends BaseAdapter {

		private List<String> list;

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
			if (convertView == null)
				convertView = LayoutInflater.from(BabyBirthday_Set.this)
						.inflate(R.layout.item, parent, false);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			textView.setText(list.get(position));
			return convertView;
		}
	}

	/**
	 * Same row binding. The list it holds is the daylist that the month listener clears and
	 * refills.
	 */
	class DayAdaper extends BaseAdapter {

		private List<String> list;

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
			if (convertView == null)
				convertView = LayoutInflater.from(BabyBirthday_Set.this)
						.inflate(R.layout.item, parent, false);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			textView.setText(list.get(position));
			return convertView;
		}
	}

	/**
	 * Registers the account from the telephone, email and password stored in SharedPreferencesDB,
	 * plus the role and birth date; only Myasyck starts it.
	 */
	class Register extends AsyncTask<Object, Void, UserBeen> {
		@Override
		protected UserBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(BabyBirthday_Set.this);
			return userService.register(
					sharedPreferencesDB.getTelephone(),
					sharedPreferencesDB.getEmail(),
					sharedPreferencesDB.getPassword(), role, null, babyBirthdayEditText
							.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(UserBeen result) {
			if (result != null) {
				if (StringUtil.isEmpty(result.getCode())) {
					SystemApplication.userBeen = sharedPreferencesDB.getUser();
					SystemApplication.userBeen.setBaby_date(babyBirthdayEditText
							.getText().toString().trim());
					// The account id from the response is copied only while the direct-login flag
					// is set, and the flag is then cleared, so a later registration keeps the
					// stored id.
					if (sharedPreferencesDB.getDirect_Login()) {
						SystemApplication.userBeen
								.setAccount_id(result.getAccount_id());
					}
					sharedPreferencesDB.setDirect_Login(false);
					SystemApplication.userBeen
							.setReg_source(result.getReg_source());
					sharedPreferencesDB.updateUser(SystemApplication.userBeen);
					// After the user is saved and marked logged in, AsyncTools.AddScoreTools is
					// called with 300 before DistributionActivity is opened.
					sharedPreferencesDB.setLogin(true);
					new AsyncTools().AddScoreTools(BabyBirthday_Set.this, 300);
					startActivity(new Intent(BabyBirthday_Set.this,
							DistributionActivity.class));
				} else {
					Toast.makeText(BabyBirthday_Set.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BabyBirthday_Set.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
