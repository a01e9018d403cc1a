/*
 * Lets the user pick a last-period date from three snapping year, month and day lists in one
 * bottom popup, and a cycle length of 20 to 45 days in a second popup, then shows the computed due
 * date and hands it back to the calling screen. findViews builds the lists, adapters and both
 * popups, and setListener wires listeners onto those views, so findViews has to have run first.
 * The scroll listeners record the index of the picked row in the scoll_* fields. The date popup's
 * finish button reads those indices to compute the due date into the date field, the cycle popup's
 * finish button shifts that date when the cycle changes, and iv_send returns it with result code
 * 1001.
 */
package cn.com.pelronex.windflowers.register;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import cn.com.pelronex.windflowers.app.AppConfig;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.delegate.GetPositionDelegate;
import cn.com.pelronex.windflowers.pop.SelectNumPopWindow;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;

import tools.Canlen;
import tools.DateHelper;

public class DueDate_Set_Two extends BaseActivity {
	private PopupWindow popupWindow;// 年月日选择
	private PopupWindow popupWindow2;// 天数选择
	private RelativeLayout layout;
	private EditText duedatsetEditText;
	private EditText et_zq;
	private ListView day;
	private ListView month;// 选择月表
	private ListView year;// 选择年表
	private ListView listView_Day;
	private ImageButton back;// 返回
	private ImageButton finish;// 年月日完成
	private ImageButton finish2;// 天数完成
	/**
	 * Each date list has a blank entry at each end so the first and last real values can sit in
	 * the picked row. The adapters wrap these same list objects, so daylist is refilled in place
	 * rather than replaced.
	 */
	private List<String> yearlist;
	private List<String> monthlist;
	private List<String> daylist;
	private List<String> menstruation_List;
	/**
	 * Each scoll_* field holds the list index of the picked row, which is one below the top
	 * visible row. In monthlist and daylist, index k holds the value k.
	 */
	private int scoll_currentyear;
    private int scoll_currentmonth;
    private int scoll_currentday;;
    private int scoll_Menstruation;
    /**
     * currentmonth keeps android.text.format.Time's 0-based month (0 for January). The selection
     * code in findViews depends on that.
     */
    private int currentyear;// 当前年份
	private int currentmonth;// 当前月份
	private int currentday;
	private int height;// 屏幕高度
	private int nums;
	private TextView tv_date;
	private ImageButton iv_send;
	private RelativeLayout layout2;
	/**
	 * Holds the computed due date as formatted by DateHelper. Until the date popup's finish has
	 * run, it keeps its initial value.
	 */
	private String date = "";
	/**
	 * This is the cycle the due date is worked out for: 28, the one the 280-day rule assumes,
	 * until another is picked.
	 */
	private int days = 28;//默认月经周期
	/**
	 * The last cycle shift applied to the due date, in milliseconds. It is negative when the new
	 * cycle is shorter than the old one.
	 */
	private Long cha;
	
	@Override
	protected void processLogic() {
		
	}
	@Override
	protected void setListener() {
		// 完成
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local date is the picked last-period date, written unpadded such as
				// "2015-3-8". It shadows the field, so the field is reached through
				// DueDate_Set_Two.this.
				String date = yearlist.get(scoll_currentyear )+ "-" + monthlist.get(scoll_currentmonth ) + "-" + daylist.get(scoll_currentday );
				duedatsetEditText.setText(date);
				// Moves TOTAL by the cycle's distance from 28. A 30-day cycle adds two days and a
				// 25-day cycle removes three.
				Long days_fabiao = Long.valueOf(AppConfig.TOTAL + days - 28);
				// This is 280 days, moved by the cycle's difference from 28, in milliseconds (280 ×
				// 86400000 = 24192000000 for 28 days). It is held in a Long because the value is
				// beyond the int range. The due date is the last period date plus these days.
				Long days_fabiao2=Long.parseLong("86400000")*days_fabiao;
				Long date2=days_fabiao2 + Long.valueOf(DateHelper.strToDateLongs(date));
				DueDate_Set_Two.this.date = DateHelper.getDateTimes(date2);
				// et_zq is filled in findViews and is only rewritten with a day label, so the
				// result row shows once a date is confirmed.
				if(!StringUtil.isEmpty(et_zq.getText().toString())){
					layout2.setVisibility(View.VISIBLE);
					tv_date.setText(DueDate_Set_Two.this.date);
				}
		        popupWindow.dismiss();
			}
		});
		iv_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sends the due date held in the field, not the last-period date shown in
				// duedatsetEditText.
				intent.putExtra("result", date);
				setResult(1001, intent);
				finish();
			}
		});
		year.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the top visible row is selected again so the list lands on
				// whole rows.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					year.setSelection(year.getFirstVisiblePosition());
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The +1 skips the top row. A first visible index of 3 gives 4, which is
				// yearlist[4], the current year.
				scoll_currentyear = firstVisibleItem + 1;
			}

		});
		month.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// Rebuilds the days for the newly picked month. scoll_currentmonth - 1 turns
					// the row value (1 to 12) into the 0-based month form that findViews passes
					// for today.
					daylist.clear();
					month.setSelection(month.getFirstVisiblePosition());
					for (int i = 1; i <=Canlen.getCurrentMonthDays(scoll_currentmonth - 1); i++) {
						if (i == 1) {
							daylist.add("");
						}
						daylist.add("" + i);
						if (i == Canlen.getCurrentMonthDays(scoll_currentmonth - 1)) {
							daylist.add("");
						}
					}
					((BaseAdapter) day.getAdapter()).notifyDataSetChanged();
					// Re-selects today's day number in the new list. If that day does not exist in
					// the new list (31 against 30 entries), nothing matches and the position is
					// left as it is.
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
				finish();
			}
		});
		// A tap on the screen root closes whichever popup is open.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow2.dismiss();
			}
		});
		duedatsetEditText.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The event is passed on while the input type is TYPE_NULL, so the touch moves the
				// cursor without opening a soft keyboard. The original type is then restored.
				int inType = duedatsetEditText.getInputType();
				duedatsetEditText.setInputType(InputType.TYPE_NULL);
				duedatsetEditText.onTouchEvent(event);
				duedatsetEditText.setInputType(inType);
				duedatsetEditText.setSelection(duedatsetEditText.getText()
						.length());
				// Only ACTION_DOWN toggles the date popup. The keyboard and the cycle popup are
				// closed first so that a single popup shows. Returning true consumes the event, so
				// the EditText sees it only through the explicit onTouchEvent call above.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								duedatsetEditText.getWindowToken(), 0);
						if (popupWindow2.isShowing()) {
							popupWindow2.dismiss();
						}
						popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
					}
				}
				return true;
			}
		});
		// Swaps popups: the date popup closes and the cycle popup opens.
		et_zq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow2.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
				
			}
		});

	}

	@Override
	protected void findViews() {
		duedatsetEditText = (EditText) findViewById(R.id.duedatsetEditText);
		et_zq = (EditText) findViewById(R.id.textcontent1);
		// The label starts at the same 28 held by days. TYPE_NULL below keeps typing out of this
		// field, so it changes only through the cycle popup.
		et_zq.setText("28天");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_zq.getWindowToken(), 0);// 隐藏系统键盘
	    et_zq.setInputType(InputType.TYPE_NULL);
		layout = (RelativeLayout) findViewById(R.id.parent);
		back = (ImageButton) findViewById(R.id.duedatsetImageButton);
		tv_date = (TextView) findViewById(R.id.textView4);
		iv_send = (ImageButton) findViewById(R.id.imageButton1);
		layout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		yearlist = new ArrayList<String>();
		monthlist = new ArrayList<String>();
		daylist = new ArrayList<String>();
		menstruation_List = new ArrayList<String>();
		
		//填入月经数值
		for(int i=20;i<=45;i++){
			menstruation_List.add(i+"");
		}
		
		// "Today" is taken in the Asia/Shanghai zone, whatever the device's zone.
		Time t = new Time("Asia/Shanghai");
		t.setToNow();
		currentyear = t.year; 
		currentmonth = t.month;
		currentday = t.monthDay;
		// The year list runs from three years before to three after the current year between two
		// blanks. That makes 9 entries, with the current year at index 4.
		yearlist.add("");// 防止出现边界状态第一个不会居中
		for (int i = 0; i <= 3; i++) {
			yearlist.add((currentyear - (3 - i)) + "");
		}
		for (int i = 1; i <= 3; i++) {
			yearlist.add((currentyear + i) + "");
		}
		yearlist.add("");
		for (int i = 1; i <= 12; i++) {
			if (i == 1) {// 防止出现边界状态第一个不会居中
				monthlist.add("");
			}
			monthlist.add(i + "");
			if (i == 12) {// 防止最后一个项不会居中
				monthlist.add("");
			}
		}
		// Time.month is 0-based here, the same form the month listener passes after subtracting 1.
		for (int i = 1; i <=Canlen.getCurrentMonthDays(currentmonth); i++) {
			if (i == 1) {
				daylist.add("");
			}
			daylist.add(i + "");
			if (i ==Canlen.getCurrentMonthDays(currentmonth)) {
				daylist.add("");
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		// These locals shadow the fields of the same names and are the two popups' contents. The
		// fields stay the screen root, used as popup anchor, and the result row.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.pop_year_month_date, null);
		
		RelativeLayout layout2 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.pop_menstruation_day, null);
		listView_Day = (ListView) layout2.findViewById(R.id.pop_listview_menstruation);
		listView_Day.setAdapter(new MenstruationAdaper(menstruation_List));
		listView_Day.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState ==OnScrollListener.SCROLL_STATE_IDLE){
					listView_Day.setSelection(listView_Day.getFirstVisiblePosition());
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// As with the date lists, the picked cycle is one below the top visible row.
				scoll_Menstruation = firstVisibleItem + 1;
			}
		});
		finish2 = (ImageButton) layout2
				.findViewById(R.id.pop_button_finish);
		// 天数完成
		finish2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shifts the due date only once a last-period date is set. Going from 28 to 32
				// days gives cha = 4 × 86400000 = 345600000 ms, moving the date four days later.
				// The int difference is widened to long before multiplying. Equal cycles match
				// neither branch and leave the date unchanged.
				if (!DueDate_Set_Two.this.duedatsetEditText.getText().toString().equals("")) {//当输入末次月经后按周期重新计算预产期
					if(days-Integer.parseInt(menstruation_List.get(scoll_Menstruation))>0){
						Long days_fabiao = Long.parseLong("86400000");
						cha = (Integer.parseInt(menstruation_List.get(scoll_Menstruation))-days)*days_fabiao;
						tv_date.setText(DateHelper.getDateTimes(DateHelper.strToDateLongs(date)+cha));
						date = DateHelper.getDateTimes(DateHelper.strToDateLongs(date)+cha);
						
					}else if(days-Integer.parseInt(menstruation_List.get(scoll_Menstruation))<0){
						Long days_fabiao = Long.parseLong("86400000");
						cha = (Integer.parseInt(menstruation_List.get(scoll_Menstruation))-days)*days_fabiao;
						tv_date.setText(DateHelper.getDateTimes(DateHelper.strToDateLongs(date)+cha));
						date = DateHelper.getDateTimes(DateHelper.strToDateLongs(date)+cha);
					}
				}
				// days is updated in every case, so the next date confirmation uses the new cycle.
				days = Integer.parseInt(menstruation_List.get(scoll_Menstruation));
				et_zq.setText(menstruation_List.get(scoll_Menstruation)+"天");
				popupWindow2.dismiss();
			}

		});

		day = (ListView) layout.findViewById(R.id.pop_listview_date);
		finish = (ImageButton) layout.findViewById(R.id.pop_button_finish);
		month = (ListView) layout.findViewById(R.id.pop_listview_month);
		year = (ListView) layout.findViewById(R.id.pop_listview_year);

		YearAdaper yearaapt = new YearAdaper(yearlist);
		year.setAdapter(yearaapt);
		// Puts index 3 at the top, making index 4, the current year, the picked row.
		year.setSelection(3);
		MonthAdaper monthadapt = new MonthAdaper(monthlist);
		month.setAdapter(monthadapt);
		// This works because the month is 0-based. For March, currentmonth is 2 and matches index
		// 2; that index goes to the top, so index 3, "3", is picked. In January nothing matches,
		// the list stays at the top, and "1" is picked.
		for (int i = 0; i < monthlist.size(); i++) {
			if (monthlist.get(i).equals("" + currentmonth)) {
				month.setSelection(i);
			}
		}
		DayAdaper dayaapt = new DayAdaper(daylist);
		day.setAdapter(dayaapt);
		// Day 15 sits at index 15, so selecting index 14 puts "15" in the picked row.
		for (int i = 0; i < daylist.size(); i++) {
			if (daylist.get(i).equals("" + currentday)) {
				day.setSelection(i - 1);
			}
		}

		// Both popups span the full width and a third of the screen height.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				height / 3);
		popupWindow2 = new PopupWindow(layout2, LayoutParams.MATCH_PARENT,
				height / 3);
	}

	@Override
	public int getResLayoutId() {
		// requestWindowFeature has to run before the window's content is set, so it sits where the
		// layout id is supplied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.duedate_set_two;
	}
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}
	/**
	 * 弹出天数选择框
	 * 
	 * @param view
	 */
	
	void changeNum(View view, final TextView tv_details) {
		// The delegate stores the chosen number in nums and labels tv_details with it. If a
		// last-period date is set, it also shows the result row with the current due date.
		SelectNumPopWindow pw = new SelectNumPopWindow(this, 0, 280, 0);
		pw.show();
		pw.setDelegate(new GetPositionDelegate() {
			@Override
			public void getnum(int num) {
				nums = num;
				tv_details
						.setText(num + "天");
				if(!StringUtil.isEmpty(duedatsetEditText.getText().toString())){
					layout2.setVisibility(View.VISIBLE);
					tv_date.setText(date);
				}
				
			}
		});
	}
	
	/**
	 * The four adapters are identical. Each shows one string per row in R.layout.item's textView1
	 * and reuses convertView when the list hands one back.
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
			if (convertView == null) {
				convertView = LayoutInflater.from(DueDate_Set_Two.this)
						.inflate(R.layout.item, parent, false);
			}
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.textView1);
			tv_item.setText(list.get(position));
			return convertView;
		}
	}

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
			if (convertView == null) {
				convertView = LayoutInflater.from(DueDate_Set_Two.this)
						.inflate(R.layout.item, parent, false);
			}
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.textView1);
			tv_item.setText(list.get(position));
			return convertView;
		}
	}
	class DayAdaper extends BaseAdapter {
		private List<String> list;

		/**
		 * Keeps a reference to daylist itself, so refilling it in the month listener followed by
		 * notifyDataSetChanged updates this list.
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
				convertView = LayoutInflater.from(DueDate_Set_Two.this)
						.inflate(R.layout.item, parent, false);
			}
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.textView1);
			tv_item.setText(list.get(position));
			return convertView;
		}

	}
	class MenstruationAdaper extends BaseAdapter {
		private List<String> list;

		public MenstruationAdaper(List<String> list) {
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
				convertView = LayoutInflater.from(DueDate_Set_Two.this)
						.inflate(R.layout.item, parent, false);
			}
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.textView1);
			tv_item.setText(list.get(position));
			return convertView;
		}

	}
}
