package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.TodoService;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tools.Canlen;
import tools.DateHelper;

/**
 * 添加提醒事项
 **/
public class Add_Backlog extends Activity {
	private ImageButton yes;// 完成
	private Intent intent;// 接受传值
	private EditText content;// 内容
	private ImageButton back;// 回退
	private ListView year;
	private ListView month;
	private ListView day;
	private ImageButton finish;
	private EditText start;// 开始时间
	private EditText end;// 结束时间
	private RelativeLayout layout;
	private PopupWindow popupWindow;
	private SimpleDateFormat sdf;
	/**
	 * Indexes into yearlist, monthlist and daylist, set by the lists' scroll listeners and read by
	 * the finish button; year and day hold first visible + 1, month holds the first visible index
	 * itself.
	 */
	private int scoll_currentyear;
	private int scoll_currentmonth;
	private int scoll_currentday;
	private List<String> yearlist;
	private List<String> monthlist;
	private List<String> daylist;
	/**
	 * Today's date from time; currentmonth keeps Time's zero-based month, so March is 2.
	 */
	private int currentyear;
	private int currentmonth;
	private int currentday;
	private Time time;
	/**
	 * True when the start field opened the popup and false when the end field did; finish writes
	 * to the matching field.
	 */
	private boolean flag;
	private SharedPreferencesDB sharedPreferencesDB;
	private String id;
	private TodoService todoService;
	private Todo todo;
	/**
	 * Entries found for the intent's time; a non-empty list puts both form setup and saving into
	 * edit mode.
	 */
	private List<Todo> list_Todo;
	/**
	 * Screen height in pixels; the popup takes a third of it.
	 */
	private int height;
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_todo);
		intent = getIntent();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		content = (EditText) this.findViewById(R.id.add_todo_content);
		todoService = new TodoService(this);
		id = sharedPreferencesDB.getAccount_id();
		yearlist = new ArrayList<String>();
		monthlist = new ArrayList<String>();
		daylist = new ArrayList<String>();
		this.start = (EditText) this.findViewById(R.id.add_todo_start);
		this.end = (EditText) this.findViewById(R.id.add_todo_end);
		layout = (RelativeLayout) this.findViewById(R.id.layout);
		time = new Time("Asia/Shanghai");
		time.setToNow();
		currentyear = time.year;
		currentmonth = time.month;
		currentday = time.monthDay;
		// A missing time extra searches with 0. When the list is non-empty, the position extra
		// indexes into it, so it must be below the list size.
		list_Todo = todoService.findByTimes(intent.getLongExtra("time", 0));
		if (list_Todo.size() > 0) {
			todo = list_Todo.get(intent.getIntExtra("position", 0));
			content.setText(todo.getContent());
			// Stored times are epoch milliseconds, shown here as yyyy-MM-dd by sdf.
			start.setText(sdf.format(Long.valueOf(todo.getStartAt())));
			end.setText(sdf.format(Long.valueOf((todo.getValid()))));
		} else {
			todo = new Todo();
		}
		// Years run from three before to three after the current one, seven entries between
		// blank entries with the current year at index 4.
		yearlist.add("");
		for (int i = 0; i <= 3; i++) {
			yearlist.add((currentyear - (3 - i)) + "");
		}
		for (int i = 1; i <= 3; i++) {
			yearlist.add((currentyear + i) + "");
		}
		yearlist.add("");

		// monthlist becomes "", "1" to "12", "", so the value k sits at index k.
		for (int i = 1; i <= 12; i++) {
			if (i == 1) {
				monthlist.add("");
			}
			monthlist.add(i + "");
			if (i == 12) {
				monthlist.add("");
			}
		}
		// daylist is built the same way from Canlen's day count for currentmonth, so day d sits at
		// index d; the count is asked for again inside the loop to know where to add the closing
		// blank.
		for (int i = 1; i <= Canlen.getCurrentMonthDays(currentmonth); i++) {
			if (i == 1) {
				daylist.add("");
			}
			daylist.add(i + "");
			if (i == Canlen.getCurrentMonthDays(currentmonth)) {
				daylist.add("");
			}
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		View contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_year_month_date, null);
		day = (ListView) contentView.findViewById(R.id.pop_listview_date);
		finish = (ImageButton) contentView.findViewById(R.id.pop_button_finish);
		month = (ListView) contentView.findViewById(R.id.pop_listview_month);
		year = (ListView) contentView.findViewById(R.id.pop_listview_year);
		year.setAdapter(new YearAdaper(yearlist));
		// Index 3 on top makes scoll_currentyear (first visible + 1) equal 4, the current year.
		year.setSelection(3);
		year.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Snapping to the first visible row once scrolling stops keeps a whole row on
					// top, so the index read by finish lines up with a row.
					year.setSelection(year.getFirstVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scoll_currentyear = firstVisibleItem + 1;

			}
		});
		month.setAdapter(new MonthAdaper(monthlist));
		month.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The day list is rebuilt in place because DayAdaper holds this same list
					// object, so notifyDataSetChanged shows the new length.
					daylist.clear();
					month.setSelection(month.getFirstVisiblePosition());
					// The top row's index k goes to Canlen, the same zero-based form currentmonth
					// has in onCreate, while finish shows month k + 1.
					for (int i = 1; i <= Canlen.getCurrentMonthDays(scoll_currentmonth); i++) {
						if (i == 1) {
							daylist.add("");
						}
						daylist.add(i + "");
						if (i == Canlen.getCurrentMonthDays(scoll_currentmonth)) {
							daylist.add("");
						}
					}

					((BaseAdapter) day.getAdapter()).notifyDataSetChanged();
					// After the rebuild the day list returns to today's day, not the day that was
					// picked; when today's day is past the new month's length no row matches and
					// the position is left as it is.
					for (int i = 0; i < daylist.size(); i++) {
						if (daylist.get(i).equals(currentday + "")) {
							day.setSelection(i - 1);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Unlike year and day, no + 1 here: finish adds it when reading monthlist.
				scoll_currentmonth = firstVisibleItem;
			}
		});
		// Matching the zero-based currentmonth puts that number on top; in March, currentmonth 2
		// selects index 2, so scoll_currentmonth is 2 and finish reads monthlist.get(3), which is
		// "3".
		for (int i = 0; i < monthlist.size(); i++) {
			if (monthlist.get(i).equals(currentmonth + "")) {
				month.setSelection(i);
			}
		}

		day.setAdapter(new DayAdaper(daylist));
		day.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					day.setSelection(day.getFirstVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scoll_currentday = firstVisibleItem + 1;
			}
		});
		// Putting day d - 1 on top makes scoll_currentday (first visible + 1) equal d; on day 15,
		// index 14 goes on top and finish reads daylist.get(15), which is "15".
		for (int i = 0; i < daylist.size(); i++) {
			if (daylist.get(i).equals(currentday + "")) {
				day.setSelection(i - 1);
			}
		}
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, height / 3);
		// Tapping the page outside the fields closes the picker.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		back = (ImageButton) this.findViewById(R.id.add_todo_back);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!flag) {
					// Parts are joined without zero padding, so a picked single-digit month or day
					// is shorter than sdf's yyyy-MM-dd form.
					end.setText(yearlist.get(scoll_currentyear) + "-" + monthlist.get(scoll_currentmonth + 1) + "-"
							+ daylist.get(scoll_currentday));
				} else {
					start.setText(yearlist.get(scoll_currentyear) + "-" + monthlist.get(scoll_currentmonth + 1) + "-"
							+ daylist.get(scoll_currentday));
				}
				popupWindow.dismiss();

			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The popup is dismissed first so it is not left showing over an activity that is
				// finishing.
				popupWindow.dismiss();
				Add_Backlog.this.finish();
			}
		});
		yes = (ImageButton) findViewById(R.id.add_todo_yes);
		// Both listeners save alike except for a new entry's day count: reuse_Delay() unless the
		// extra equals "for_pregnant", in which case 0.
		if (!intent.getStringExtra("for_pregnant").equals("for_pregnant")) {
			this.yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Checks run in order content, start, end; the first empty one shows its toast
					// and nothing is saved.
					if (content.getText().toString().trim().equals("")) {
						Toast.makeText(Add_Backlog.this, "请填写待办事项内容", Toast.LENGTH_SHORT).show();
					} else {// 内容填写完整
						if (start.getText().toString().trim().equals("")) {
							Toast.makeText(Add_Backlog.this, "请填写开始日期", Toast.LENGTH_SHORT).show();
						} else {// 内容填写完整
							if (end.getText().toString().trim().equals("")) {
								Toast.makeText(Add_Backlog.this, "请填写结束日期", Toast.LENGTH_SHORT).show();
							} else {// 内容填写完整
								// Editing keeps the loaded entry's id, user, day count, type,
								// status and completion, replaces content and both dates, and
								// stamps a new creation time.
								if (list_Todo.size() > 0) {
									todo.setUuid(todo.getUuid());
									todo.setUserid(todo.getUserid());
									todo.setDays(todo.getDays());
									todo.setContent(content.getText().toString().trim());
									// Dashes become colons because DateHelper.strToDateLong is
									// given colon-separated parts, the same form reuse_Delay
									// builds.
									todo.setStartAt((DateHelper.strToDateLong(start.getText().toString().trim()
											.replaceAll("-", ":"))).getTime());
									todo.setValid((DateHelper.strToDateLong(end.getText().toString().trim()
											.replaceAll("-", ":"))).getTime());
									todo.setCreatedAt(System.currentTimeMillis());
									todo.setType(todo.getType());
									todo.setStatus(todo.getStatus());
									todo.setComplete(todo.getComplete());
									todoService.save(todo);
								} else {
									// A new id joins the account id and the current milliseconds;
									// type "0" with status and completion 0 are the starting
									// values.
									todo.setUuid(id + System.currentTimeMillis());
									todo.setUserid(id);
									todo.setDays(reuse_Delay());
									todo.setContent(content.getText().toString().trim());
									todo.setStartAt((DateHelper.strToDateLong(start.getText().toString().trim()
											.replaceAll("-", ":"))).getTime());
									todo.setValid((DateHelper.strToDateLong(end.getText().toString().trim()
											.replaceAll("-", ":"))).getTime());
									todo.setCreatedAt(System.currentTimeMillis());
									todo.setType("0");
									todo.setStatus(0);
									todo.setComplete(0);
									todoService.save(todo);
								}
								// The activity closes only after a save; any empty field leaves it
								// open.
								Add_Backlog.this.finish();
							}
						}
					}
				}
			});

		} else {
			this.yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (content.getText().toString().trim().equals("")) {
						Toast.makeText(Add_Backlog.this, "请填写待办事项内容", Toast.LENGTH_SHORT).show();
					} else {// 内容填写完整
						if (start.getText().toString().trim().equals("")) {
							Toast.makeText(Add_Backlog.this, "请填写开始日期", Toast.LENGTH_SHORT).show();
						} else {// 内容填写完整
							if (end.getText().toString().trim().equals("")) {
								Toast.makeText(Add_Backlog.this, "请填写结束日期", Toast.LENGTH_SHORT).show();
							} else {// 内容填写完整
								if (list_Todo.size() > 0) {
									todo.setUuid(todo.getUuid());
									todo.setUserid(todo.getUserid());
									todo.setDays(todo.getDays());
									todo.setContent(content.getText().toString().trim());
									todo.setStartAt((DateHelper.strToDateLong(start.getText().toString().trim()
											.replaceAll("-", ":"))).getTime());
									todo.setValid((DateHelper.strToDateLong(end.getText().toString().trim()
											.replaceAll("-", ":"))).getTime());
									todo.setCreatedAt(System.currentTimeMillis());
									todo.setType(todo.getType());
									todo.setStatus(todo.getStatus());
									todo.setComplete(todo.getComplete());
									todoService.save(todo);
								} else {
									todo.setUuid(id + System.currentTimeMillis());
									todo.setUserid(id);
									// A new entry's day count is fixed at 0 here instead of coming
									// from reuse_Delay().
									todo.setDays(0);
									todo.setContent(content.getText().toString().trim());
									todo.setStartAt((DateHelper.strToDateLong(start.getText().toString().trim()
											.replaceAll("-", ":"))).getTime());
									todo.setValid((DateHelper.strToDateLong(end.getText().toString().trim()
											.replaceAll("-", ":"))).getTime());
									todo.setCreatedAt(System.currentTimeMillis());
									todo.setType("0");
									todo.setStatus(0);
									todo.setComplete(0);
									todoService.save(todo);
								}
								Add_Backlog.this.finish();
							}
						}
					}
				}
			});
		}
		content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the content field closes the picker; returning false lets the field
				// still handle the touch normally.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		// With end's input type set to none here, the type saved and restored in its touch
		// listener is also none, so no keyboard comes up for it.
		end.setInputType(InputType.TYPE_NULL);
		end.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 得到inputType的类型
				int inType = end.getInputType();
				flag = false;
				// 设置它的类型为0，实现的功能就是影藏软键盘
				end.setInputType(InputType.TYPE_NULL);
				// 如果面板消失是要调用一下这个函数，否则下次无法弹出此面板
				end.onTouchEvent(event);
				end.setInputType(inType);// 恢复EditText的光标
				end.setSelection(end.getText().length());// 设置光标位置
				// Each press toggles the picker: tapping a field while it shows closes it without
				// writing anything.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {// 显示出面板
						InputMethodManager imm = (InputMethodManager) Add_Backlog.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(end.getWindowToken(), 0); // 输入面板消失

						popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
					}
				}
				// The touch is consumed because the field already received it through onTouchEvent
				// above.
				return true;
			}
		});
		// A "current" extra fills the start field, replacing any start date loaded from an
		// existing entry.
		if (intent.getStringExtra("current") != null) {
			start.setText(intent.getStringExtra("current"));
		}
		start.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Marks the start field as the target before the picker opens, so finish writes
				// there.
				flag = true;
				// 得到inputType的类型
				int inType = start.getInputType();
				// 设置它的类型为0，实现的功能就是影藏软键盘
				start.setInputType(InputType.TYPE_NULL);
				// 如果面板消失是要调用一下这个函数，否则下次无法弹出此面板
				start.onTouchEvent(event);
				start.setInputType(inType);// 恢复EditText的光标
				start.setSelection(start.getText().length());// 设置光标位置
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {// 显示出面板
						InputMethodManager imm = (InputMethodManager) Add_Backlog.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(start.getWindowToken(), 0); // 输入面板消失

						popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Counts whole days from a point 280 days before the stored date up to the given day string,
	 * which must be in the colon-separated form strToDateLong is fed elsewhere.
	 */
	private int reuse_Delay(String currentDay) {
		String dates = null;
		if (!StringUtil.isEmpty(sharedPreferencesDB.getDate())) {
			String currentDate = sharedPreferencesDB.getDate().toString().trim();
			// Only the part before a "T" is kept, so a stored date-time value is cut down to its
			// date.
			if (currentDate.contains("T")) {
				dates = currentDate.substring(0, currentDate.indexOf("T"));
			} else {
				dates = currentDate;
			}
		}
		Long due_Date_second = DateHelper.strToDateLongs(dates);
		// 24192000000 ms is 280 × 86400000, that is 280 days.
		Long longTime = Long.parseLong("24192000000");
		Long dayMillis = Long.parseLong("86400000");
		Long longDate = (due_Date_second - longTime);
		Long current_Date = (DateHelper.strToDateLong(currentDay)).getTime();
		Long difference = (current_Date - longDate);
		// Division truncates, so a partial day is dropped; a day 20 days before the stored date
		// gives 280 - 20 = 260.
		Long dayCount = difference / dayMillis;
		int day = dayCount.intValue();
		return day;
	}

	/**
	 * Same count as the other overload, with today's date from time as the end point; this is the
	 * count a new entry gets unless the for_pregnant extra is set.
	 */
	private int reuse_Delay() {
		String dates = null;
		if (!StringUtil.isEmpty(sharedPreferencesDB.getDate())) {
			String currentDate = sharedPreferencesDB.getDate().toString().trim();
			if (currentDate.contains("T")) {
				dates = currentDate.substring(0, currentDate.indexOf("T"));
			} else {
				dates = currentDate;
			}
		}
		Long due_Date_second = DateHelper.strToDateLongs(dates);
		Long longTime = Long.parseLong("24192000000");
		Long dayMillis = Long.parseLong("86400000");
		Long longDate = (due_Date_second - longTime);
		// month + 1 turns Time's zero-based month into the calendar number before the parts are
		// joined with colons.
		Long current_Date = (DateHelper.strToDateLong(time.year + ":" + (time.month + 1) + ":" + time.monthDay))
				.getTime();
		Long difference = (current_Date - longDate);
		Long dayCount = difference / dayMillis;
		int day = dayCount.intValue();
		return day;
	}

	/**
	 * Shows each string of the given list in one row of R.layout.item; the list is kept by
	 * reference, so changes made to it later appear once notifyDataSetChanged is called.
	 */
	class YearAdaper extends BaseAdapter {
		private List<String> list;

		public YearAdaper(List<String> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through convertView and inflated only when none is passed in.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Add_Backlog.this).inflate(R.layout.item,
						parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.textView1);
			textView.setText(list.get(position));
			return convertView;
		}

	}

	/**
	 * Same as YearAdaper, for the month list.
	 */
	class MonthAdaper extends BaseAdapter {
		private List<String> list;

		public MonthAdaper(List<String> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Add_Backlog.this).inflate(R.layout.item,
						parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.textView1);
			textView.setText(list.get(position));
			return convertView;
		}

	}

	/**
	 * Same as YearAdaper; month scrolling rebuilds daylist in place, which this adapter sees
	 * because it holds that same list.
	 */
	class DayAdaper extends BaseAdapter {
		private List<String> list;

		public DayAdaper(List<String> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Add_Backlog.this).inflate(R.layout.item,
						parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.textView1);
			textView.setText(list.get(position));
			return convertView;
		}
	}

}
