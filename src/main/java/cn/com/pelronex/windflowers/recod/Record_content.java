/*
 * Records one day's pregnancy health data on one screen: seven measurement buttons and a yes/no
 * toggle, each measurement opening a bottom popup of scroll lists that snap to whole rows. While a
 * list scrolls, the index of the row just below the first visible one is kept in a field; the
 * popup's confirm button turns those indices into text, puts it on the shared Notes object and
 * saves it with NoteService under a key built from the account id and today's date. Saving a field
 * that was empty adds one score point through AsyncTools and plays a floating "+1" animation. The
 * fetal movement popup runs MyCount in 60-second rounds for sixty rounds, logs a timestamp for
 * each tap, then counts gaps of over five minutes and saves that count. On open, the buttons start
 * invisible and a background thread reveals them one after another through mHandler.
 */
package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.myfengxz.AddMyPenActivity;
import cn.com.pelronex.windflowers.service.EssayService;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.service.TaskService;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tools.AsyncTools;
import tools.DateHelper;

/**
 * The anonymous listeners built in onCreate and init share state only through these fields, so any
 * listener can read values set by another, such as the current scroll indices or the loaded Notes.
 */
public class Record_content extends Activity {
	private RelativeLayout layout, score_layout;
	private Time time;
	private Button weight, temperature, belly, bloodpressure, sleep,
			quikening, sport, shit;
	private ImageButton back, note, checkout, symptom, ok;
	private TextView title;
	private ListView weight_listView_left, temperature_listView_right,
			temperature_listView_left, bloodpressure_listView_left,
			bloodpressure_listView_right, sleep_ListView;
	private int heightAnim;
	private PopupWindow popupWindow_weight, popupWindow_temperature,
			popupWindow_belly, popupWindow_sleep, popupWindow_bloodpressure,
			popupWindow_quikening, popupWindow_sport;
	private SharedPreferencesDB sharedPreferencesDB;
	/**
	 * Row indices picked in the popup lists. Each is set from the scroll position as the list
	 * moves and is read only when that popup's confirm button is pressed, where it indexes the
	 * matching string array.
	 */
	private int cureent_weight, cureent_weight_decimals, cureent_temperature,
			cureent_temperature_decimals, cureent_belly,
			cureent_belly_decimals, cureent_blood_pressure,
			cureent_blood_pressure_decimals, cureent_sleep, cureent_sprot;
	private String[] weight_arr, sleep_arr, sprot_arr, blood_pressure_arr,
			belly_arr, decimals, temperature_arr;
	private int height;
	private Handler mHandler;
	private NoteService noteService;
	private TaskService tasks;
	private String date;
	/**
	 * Parity toggle for the yes/no button. Starting at 2, the first tap makes it 3 and takes the
	 * odd branch, so taps after opening alternate 0, 1, 0, ... no matter what purge value was
	 * loaded.
	 */
	private int count = 2;
	/**
	 * One record per account per day: the account id followed by the millisecond value of today's
	 * date, used both to look up and to save the Notes.
	 */
	private String uuid;
	/**
	 * Single Notes object that every confirm handler updates and saves again, so fields set
	 * earlier stay on it and are written again with each later save.
	 */
	private Notes notes;
	private String id;
	private TranslateAnimation translateAnimation;
	private TextView score_text;
	private TextView minute, hour;
	private Dialog dialog;
	/**
	 * total is the number of whole minutes left after the running 60-second round of the fetal
	 * movement session, and i is the number of taps so far in that session.
	 */
	private int total = 59, i = 0;
	private MyCount myCount;
	/**
	 * Timestamps in milliseconds of each fetal movement tap, in tap order; the gap check in
	 * MyCount.onFinish relies on that order.
	 */
	private List<Long> record_List;
	// ============对话框============
	private Button sure, cancle;
	private Button button_Action, show, button_quickening;
	// 胎动
	private int valid = 0;
	private String tableName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_content);
		// init must run first: the code below that shows saved values calls setText on the buttons
		// init assigns, and would fail on null fields otherwise.
		init();
		record_List = new ArrayList<Long>();
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		score_layout = (RelativeLayout) findViewById(R.id.score_layout);
		score_text = (TextView) findViewById(R.id.score_text);
		heightAnim = metric.heightPixels;
		// Moves the score badge from 2 pixels down to a quarter of the screen height up over two
		// seconds; on a 1920-pixel-tall screen it ends 480 pixels above its start.
		translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				2, Animation.ABSOLUTE, -heightAnim
						/ 4);
		translateAnimation.setDuration(2000);
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		weight_arr = getResources().getStringArray(R.array.weight);
		sleep_arr = getResources().getStringArray(R.array.sleep);
		sprot_arr = getResources().getStringArray(R.array.sprot);
		blood_pressure_arr = getResources().getStringArray(
				R.array.blood_pressure);
		belly_arr = getResources().getStringArray(R.array.belly);
		decimals = getResources().getStringArray(R.array.decimals);
		temperature_arr = getResources().getStringArray(R.array.temperature);
		// android.text.format.Time counts months from 0, which is why every date string below adds
		// 1 to time.month.
		time = new Time("Asia/Shanghai");
		time.setToNow();
		// Colon-separated year:month:day with no zero padding, so month field 2 and day 5 give
		// "...:3:5"; this same form is rebuilt for createdAt and passed to the other screens.
		date = new StringBuilder().append(time.year).append(":")
				.append(time.month + 1).append(":").append(time.monthDay)
				.toString();
		title = (TextView) findViewById(R.id.record_content_title);
		title.setText(new StringBuilder().append(time.year).append("年")
				.append(time.month + 1).append("月").append(time.monthDay)
				.append("日").toString());

		// 60,000 ms with a tick every second, so one run of the timer is one minute of the
		// session.
		myCount = new MyCount(30 * 2 * 1000, 1000);
		back = (ImageButton) findViewById(R.id.record_content_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// save content into database
		noteService = new NoteService(this);
		tasks = new TaskService(this);
		id = sharedPreferencesDB.getAccount_id();
		// DateHelper.strToDateLong turns the colon date into a Date, and its getTime millis are
		// added after the account id as text.
		uuid = new StringBuilder().append(
				sharedPreferencesDB.getAccount_id()).append(
						DateHelper.strToDateLong(date).getTime()).toString();
		// When a record exists, each non-empty field is shown on its button in the filled style;
		// when none exists, an empty Notes is created so later saves can fill it in.
		notes = noteService.findByID(uuid);
		if (notes != null) {
			// ------------weight----------------
			if (!StringUtil.isEmpty(notes.getWeight()))
			{
				weight.setBackgroundResource(R.drawable.weight_record);
				weight.setText(notes.getWeight());
				weight.setTextColor(Color.WHITE);
			}
			if (!StringUtil.isEmpty(notes.getTemperature()))
			{
				temperature.setBackgroundResource(R.drawable.temperature_record);
				temperature.setText(notes.getTemperature());
				temperature.setTextColor(Color.WHITE);

			}
			// -------------bellyLength--------------
			if (!StringUtil.isEmpty(notes.getBellyLength()))
			{
				belly.setBackgroundResource(R.drawable.belly_record);
				belly.setText(notes.getBellyLength());
				belly.setTextColor(Color.WHITE);
			}
			// ------------blood_pressure--------------------
			if (!StringUtil.isEmpty(notes.getBloodPressure()))
			{
				bloodpressure.setBackgroundResource(R.drawable.bloodpressure_record);
				bloodpressure.setText(notes.getBloodPressure());
				bloodpressure.setTextColor(Color.WHITE);
			}
			// ---------sleep--------
			if (!StringUtil.isEmpty(notes.getSleepTime()))
			{
				sleep.setBackgroundResource(R.drawable.sleep_record);
				sleep.setText(notes.getSleepTime());
				sleep.setTextColor(Color.WHITE);
			}
			if (!StringUtil.isEmpty(notes.getFetalMovement()))
			{
				quikening.setBackgroundResource(R.drawable.quickening_record);
				quikening.setText(notes.getFetalMovement());
				quikening.setTextColor(Color.WHITE);
			}
			if (!StringUtil.isEmpty(notes.getExerciseTime()))
			{
				sport.setBackgroundResource(R.drawable.sport_record);
				sport.setText(notes.getExerciseTime());
				sport.setTextColor(Color.WHITE);
			}
			// ------------shit----------------
			if (notes.getPurge() != null) {
				if (notes.getPurge() == 1) {
					shit.setBackgroundResource(R.drawable.shit_record);
					shit.setText("有");
					shit.setTextColor(Color.WHITE);
				} else {
					shit.setBackgroundResource(R.drawable.shit_record);
					shit.setText("无");
					shit.setTextColor(Color.WHITE);
				}
			}
		} else {
			// A fresh Notes has no uuid or user id yet; each confirm handler sets them before
			// saving.
			notes = new Notes();
		}
		layout = (RelativeLayout) findViewById(R.id.record_content_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		final View view_weight;
		Button weight_Button;
		view_weight = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_weight, null);
		weight_Button = (Button) view_weight
				.findViewById(R.id.pop_record_weight_sure);
		weight_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				weight.setBackgroundResource(R.drawable.weight_record);
				// The empty check must come before setWeight, so the score point and animation are
				// given only the first time weight is saved for this day.
				if(StringUtil.isEmpty(notes.getWeight()))
				{
					new AsyncTools().AddScoreTools(Record_content.this, 1);
					statrtAnim();
				}
				// Whole part from weight_arr and one decimal digit from decimals, joined by a dot;
				// the same string is shown and stored.
				weight.setText(new StringBuilder().append(weight_arr[cureent_weight]).append(".").append(decimals[cureent_weight_decimals]).toString());
				weight.setTextColor(Color.WHITE);
				notes.setWeight(new StringBuilder().append(weight_arr[cureent_weight]).append(".")
						.append(decimals[cureent_weight_decimals]).toString());
				// Identity, creation date and pregnancy day are set again on every save so that a
				// Notes made fresh above is complete the first time it is written.
				notes.setUuid(uuid);
				notes.setUserid(id);				
				notes.setCreatedAt(DateHelper.strToDateLong(
						new StringBuilder().append(time.year).append(":")
								.append(time.month + 1)
								.append(":").append(time.monthDay).toString())
						.getTime());
				// reuse_Delays gives the day count since the computed pregnancy start, stored as
				// text.
				notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
				// Saves the whole Notes object, then closes the popup; every other confirm handler
				// follows the same order.
				noteService.save(notes); 
				popupWindow_weight.dismiss();
			}
		});
		final ListView weight_listView_right = (ListView) view_weight
				.findViewById(R.id.pop_record_weight_listviewright);
		weight_listView_right.setAdapter(new PopAdapter(decimals));
		// Once scrolling stops, setSelection on the first visible position aligns the list to a
		// whole row, so the index taken in onScroll matches a row the user can see.
		weight_listView_right.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					weight_listView_right.setSelection(weight_listView_right
							.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The chosen index is one past the first visible row; if row 4 is at the top,
				// decimals[5] is used.
				cureent_weight_decimals = firstVisibleItem + 1;
			}
		});
		weight_listView_left = (ListView) view_weight
				.findViewById(R.id.pop_record_weight_listviewleft);
		weight_listView_left.setAdapter(new PopAdapter(weight_arr));
		weight_listView_left.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					weight_listView_left.setSelection(weight_listView_left
							.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				cureent_weight = firstVisibleItem + 1;
			}
		});
		ImageButton weight_details = (ImageButton) view_weight
				.findViewById(R.id.pop_record_weight_button);
	

		final View view_temperature;
		Button temperature_button;
		view_temperature = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_temperature, null);
		temperature_button = (Button) view_temperature
				.findViewById(R.id.pop_record_temperature_sure);
		// Same flow as weight, with temperature_arr for the whole part and decimals for the
		// tenths.
		temperature_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				temperature.setBackgroundResource(R.drawable.temperature_record);
				temperature.setText(new StringBuilder().append(temperature_arr[cureent_temperature]).append(".").append(decimals[cureent_temperature_decimals]).append("℃").toString());
				temperature.setTextColor(Color.WHITE);
				if(StringUtil.isEmpty(notes.getTemperature()))
				{
					new AsyncTools().AddScoreTools(Record_content.this, 1);
					statrtAnim();
				}
				notes.setTemperature(new StringBuilder().append(temperature_arr[cureent_temperature]).append(".").append(decimals[cureent_temperature_decimals]).toString());
				temperature.setBackgroundResource(R.drawable.temperature_record);
				temperature.setText(new StringBuilder().append(temperature_arr[cureent_temperature]).append(".").append(decimals[cureent_temperature_decimals]).toString());
				temperature.setTextColor(Color.WHITE);
				notes.setTemperature(new StringBuilder().append(temperature_arr[cureent_temperature]).append(".").append(decimals[cureent_temperature_decimals]).toString());
				notes.setUuid(uuid);
				notes.setUserid(id);
				notes.setCreatedAt(DateHelper.strToDateLong(
						new StringBuilder().append(time.year).append(":")
								.append(time.month + 1)
								.append(":").append(time.monthDay).toString())
						.getTime());
				notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
				noteService.save(notes);
				popupWindow_temperature.dismiss();				
			}
		});

		temperature_listView_left = (ListView) view_temperature
				.findViewById(R.id.pop_record_temperature_listview_left);
		temperature_listView_left
				.setAdapter(new PopAdapter(temperature_arr));
		temperature_listView_left.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					temperature_listView_left
							.setSelection(temperature_listView_left
									.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// As with weight, the whole-degree index is one past the first visible row.
				cureent_temperature = firstVisibleItem + 1;
			}
		});
		temperature_listView_right = (ListView) view_temperature
				.findViewById(R.id.pop_record_temperature_listview_right);
		temperature_listView_right.setAdapter(new PopAdapter(decimals));
		temperature_listView_right.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					temperature_listView_right
							.setSelection(temperature_listView_right
									.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				cureent_temperature_decimals = firstVisibleItem + 1;
			}
		});

		ImageButton temperature_details = (ImageButton) view_temperature
				.findViewById(R.id.pop_record_temperature_details);
		

		View view_belly;
		Button belly_Button;
		view_belly = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_belly, null);
		belly_Button = (Button) view_belly
				.findViewById(R.id.pop_record_belly_sure);
		// Belly length uses belly_arr for the whole part and decimals for the fraction, saved in
		// the same way as weight.
		belly_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				belly.setBackgroundResource(R.drawable.belly_record);
				if(StringUtil.isEmpty(notes.getBellyLength()))
				{
					new AsyncTools().AddScoreTools(Record_content.this, 1);
					statrtAnim();
				}
				belly.setText(new StringBuilder().append(belly_arr[cureent_belly]).append(".").append(decimals[cureent_belly_decimals]).toString());
				belly.setTextColor(Color.WHITE);
				notes.setBellyLength(new StringBuilder().append(belly_arr[cureent_belly]).append(".").append(decimals[cureent_belly_decimals]).toString());
				notes.setUuid(uuid);
				notes.setUserid(id);
				notes.setCreatedAt(DateHelper.strToDateLong(
						new StringBuilder().append(time.year).append(":")
								.append(time.month + 1)
								.append(":").append(time.monthDay).toString())
						.getTime());
				notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
				noteService.save(notes);
				popupWindow_belly.dismiss();
				
			}
		});
		final ListView belly_listView_left = (ListView) view_belly
				.findViewById(R.id.pop_record_belly_listviewleft);
		belly_listView_left.setAdapter(new PopAdapter(belly_arr));
		belly_listView_left.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					belly_listView_left.setSelection(belly_listView_left
							.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				cureent_belly = firstVisibleItem + 1;
			}
		});
		final ListView belly_listView_right = (ListView) view_belly
				.findViewById(R.id.pop_record_belly_listviewright);
		// The listener is attached before the adapter here; the order does not matter, because
		// onScroll only records an index.
		belly_listView_right.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					belly_listView_right.setSelection(belly_listView_right
							.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				cureent_belly_decimals = firstVisibleItem + 1;
			}
		});
		belly_listView_right.setAdapter(new PopAdapter(decimals));
		ImageButton belly_details = (ImageButton) view_belly
				.findViewById(R.id.pop_record_belly_details);

		View view_bloodpressure;
		Button bloodpressure_Button;
		view_bloodpressure = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_blood_pressure, null);
		bloodpressure_Button = (Button) view_bloodpressure
				.findViewById(R.id.pop_record_blood_pressure_sure);
		bloodpressure_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bloodpressure.setBackgroundResource(R.drawable.bloodpressure_record);
				if(StringUtil.isEmpty(notes.getBloodPressure()))
				{
					new AsyncTools().AddScoreTools(Record_content.this, 1);
					statrtAnim();
				}
				// Both lists draw from blood_pressure_arr, and the two picks are joined with a
				// hyphen as "left-right", e.g. indices 31 and 70 give blood_pressure_arr[31] + "-"
				// + blood_pressure_arr[70].
				bloodpressure.setText(new StringBuilder().append(blood_pressure_arr[cureent_blood_pressure]).append("-").append(blood_pressure_arr[cureent_blood_pressure_decimals]).toString());
				bloodpressure.setTextColor(Color.WHITE);
				notes.setBloodPressure(new StringBuilder().append(blood_pressure_arr[cureent_blood_pressure]).append("-").append(blood_pressure_arr[cureent_blood_pressure_decimals]).toString());
				notes.setUuid(uuid);
				notes.setUserid(id);
				notes.setCreatedAt(DateHelper.strToDateLong(
						new StringBuilder().append(time.year).append(":")
								.append(time.month + 1)
								.append(":").append(time.monthDay).toString())
						.getTime());
				notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
				noteService.save(notes);
				popupWindow_bloodpressure.dismiss();

			}
		});
		bloodpressure_listView_left = (ListView) view_bloodpressure
				.findViewById(R.id.pop_record_blood_pressure_listviewleft);
		bloodpressure_listView_left.setAdapter(new PopAdapter(
				blood_pressure_arr));
		bloodpressure_listView_left.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					bloodpressure_listView_left
							.setSelection(bloodpressure_listView_left
									.getFirstVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				cureent_blood_pressure = firstVisibleItem + 1;
			}
		});
		bloodpressure_listView_right = (ListView) view_bloodpressure
				.findViewById(R.id.pop_record_blood_pressure_listviewright);
		bloodpressure_listView_right.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					bloodpressure_listView_right
							.setSelection(bloodpressure_listView_right
									.getFirstVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				cureent_blood_pressure_decimals = firstVisibleItem + 1;
			}
		});
		bloodpressure_listView_right.setAdapter(new PopAdapter(
				blood_pressure_arr));
		ImageButton bloodpressure_details = (ImageButton) view_bloodpressure
				.findViewById(R.id.pop_record_blood_pressure_details);
	

		View view_sleep;
		Button sleep_Button;
		view_sleep = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_sleep, null);
		sleep_Button = (Button) view_sleep
				.findViewById(R.id.pop_record_sleep_sure);
		sleep_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sleep.setBackgroundResource(R.drawable.sleep_record);
				if(StringUtil.isEmpty(notes.getSleepTime()))
				{
					new AsyncTools().AddScoreTools(Record_content.this, 1);
					statrtAnim();
				}
				// Strips every "h" from the chosen label before showing and storing it, so only
				// the remaining text is saved.
				sleep.setText(sleep_arr[cureent_sleep].replace("h", ""));
				sleep.setTextColor(Color.WHITE);
				notes.setSleepTime(sleep_arr[cureent_sleep].replace("h", ""));
				notes.setUuid(uuid);
				notes.setUserid(id);				
				notes.setCreatedAt(DateHelper.strToDateLong(
						new StringBuilder().append(time.year).append(":")
								.append(time.month + 1)
								.append(":").append(time.monthDay).toString())
						.getTime());
				notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
				noteService.save(notes);
				popupWindow_sleep.dismiss();

			}
		});
		sleep_ListView = (ListView) view_sleep
				.findViewById(R.id.pop_record_sleep_listview);
		sleep_ListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					sleep_ListView.setSelection(sleep_ListView
							.getFirstVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One list only, so the sleep index alone comes from the scroll position.
				cureent_sleep = firstVisibleItem + 1;
			}
		});
		sleep_ListView.setAdapter(new PopAdapter(sleep_arr));
		

		View view_quikening;
		view_quikening = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_quickening, null);
		button_Action = (Button) view_quikening
				.findViewById(R.id.pop_record_action);
		show = (Button) view_quikening
				.findViewById(R.id.pop_record_quickening_show);
		Button button_Cancel = (Button) view_quikening
				.findViewById(R.id.pop_record_cancel);
		button_quickening = (Button) view_quikening
				.findViewById(R.id.pop_record_quikening);
		// The tap counter label stays hidden until the first tap of a session sets its text.
		show.setVisibility(Button.INVISIBLE);
		// Cancel asks for confirmation in a custom dialog; only its confirm button resets the
		// session and closes the popup.
		button_Cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View view = getLayoutInflater().inflate(R.layout.custom, null);
				sure = (Button) view.findViewById(R.id.sure);
				cancle = (Button) view.findViewById(R.id.cancle);
				dialog = new Dialog(Record_content.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.show();
				// Full reset: timer cancelled, tap count and timestamps cleared, total back to 59,
				// start button shown, tap button disabled. Unlike re-calculate, this also closes
				// the popup.
				sure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						minute.setText("00");
						hour.setText("60");
						i = 0;
						total = 59;
						record_List.clear();
						button_Action.setVisibility(Button.VISIBLE);
						button_quickening
								.setBackgroundResource(R.drawable.pop_quickening_button);
						button_quickening.setClickable(false);
						popupWindow_quikening.dismiss();
						myCount.cancel();
						show.setVisibility(Button.INVISIBLE);
						dialog.dismiss();
					}
				});
				cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		});
		Button button_Re_calculate = (Button) view_quikening
				.findViewById(R.id.pop_record_re_calculate);
		// Restart without closing the popup: clears timestamps and count and puts total back to
		// 59, so the next start is again a sixty-minute session.
		button_Re_calculate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				button_Action.setVisibility(Button.VISIBLE);
				myCount.cancel();
				minute.setText("00");
				hour.setText("60");
				button_quickening
						.setBackgroundResource(R.drawable.pop_quickening_button);
				show.setVisibility(Button.INVISIBLE);
				button_quickening.setClickable(false);
				i = 0;
				total = 59;
				record_List.clear();
			}
		});
		hour = (TextView) view_quikening.findViewById(R.id.hour);
		minute = (TextView) view_quikening.findViewById(R.id.minute);
		// Starting a session shows total as the minutes label, starts the first one-minute round,
		// hides itself, and turns the tap button on.
		button_Action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hour.setText(new StringBuilder().append(total).toString());
				myCount.start();
				button_Action.setVisibility(Button.INVISIBLE);
				button_quickening.setBackgroundResource(R.drawable.pop_record_quickening_button);
				button_quickening.setClickable(true);
				// A new tap listener replaces the old one at each start; every tap adds one to i
				// and logs the current time for the gap check at the end.
				button_quickening.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						i++;
						record_List.add(System.currentTimeMillis());
						show.setVisibility(Button.VISIBLE);
						show.setText(new StringBuilder().append(i).toString());
					}

				});
			}
		});

		View view_sport;
		Button sport_Button;
		view_sport = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_sport, null);
		sport_Button = (Button) view_sport
				.findViewById(R.id.pop_record_sport_sure);
		// Exercise time is saved like sleep: the chosen label without "h".
		sport_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sport.setBackgroundResource(R.drawable.sport_record);
				if(StringUtil.isEmpty(notes.getExerciseTime()))
				{
					new AsyncTools().AddScoreTools(Record_content.this, 1);
					statrtAnim();
				}
				sport.setText(sprot_arr[cureent_sprot].replace("h", ""));
				sport.setTextColor(Color.WHITE);
				notes.setExerciseTime(sprot_arr[cureent_sprot].replace("h", ""));
				notes.setUuid(uuid);
				notes.setUserid(id);				
				notes.setCreatedAt(DateHelper.strToDateLong(
						new StringBuilder().append(time.year).append(":")
								.append(time.month + 1)
								.append(":").append(time.monthDay).toString())
						.getTime());
				notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
				noteService.save(notes);
				popupWindow_sport.dismiss();

			}
		});
		final ListView sport_ListView = (ListView) view_sport
				.findViewById(R.id.pop_record_sport_listview);
		sport_ListView.setAdapter(new PopAdapter(sprot_arr));
		sport_ListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					sport_ListView.setSelection(sport_ListView
							.getFirstVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				cureent_sprot = firstVisibleItem + 1;
			}
		});
		

		popupWindow_weight = new PopupWindow(view_weight,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow_temperature = new PopupWindow(view_temperature,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow_belly = new PopupWindow(view_belly,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow_bloodpressure = new PopupWindow(view_bloodpressure,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow_sleep = new PopupWindow(view_sleep,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow_quikening = new PopupWindow(view_quikening,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow_sport = new PopupWindow(view_sport,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Tapping the background closes the first popup in this chain that is showing; if none of
		// the others is showing, it calls dismiss on the weight popup.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow_temperature.isShowing()) {
					popupWindow_temperature.dismiss();
				} else if (popupWindow_belly.isShowing()) {
					popupWindow_belly.dismiss();
				} else if (popupWindow_bloodpressure.isShowing()) {
					popupWindow_bloodpressure.dismiss();
				} else if (popupWindow_sleep.isShowing()) {
					popupWindow_sleep.dismiss();
				} else if (popupWindow_quikening.isShowing()) {
					popupWindow_quikening.dismiss();
				} else if (popupWindow_sport.isShowing()) {
					popupWindow_sport.dismiss();
				} else {
					popupWindow_weight.dismiss();

				}
			}
		});

		// Created on the main thread in onCreate, so handleMessage runs there and may touch views
		// even though the messages come from the background thread below.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Messages 1 to 8 reveal the measurement buttons in screen order, 9 the note
				// button, and 10 the checkout and symptom buttons together.
				case 1:
					weight.setVisibility(Button.VISIBLE);
					break;
				case 2:
					temperature.setVisibility(Button.VISIBLE);
					break;
				case 3:
					belly.setVisibility(Button.VISIBLE);
					break;
				case 4:
					bloodpressure.setVisibility(Button.VISIBLE);
					break;
				case 5:
					sleep.setVisibility(Button.VISIBLE);
					break;
				case 6:
					quikening.setVisibility(Button.VISIBLE);
					break;
				case 7:
					sport.setVisibility(Button.VISIBLE);
					break;
				case 8:
					shit.setVisibility(Button.VISIBLE);
					break;
				case 9:
					note.setVisibility(Button.VISIBLE);
					break;
				case 10:
					checkout.setVisibility(Button.VISIBLE);
					symptom.setVisibility(Button.VISIBLE);
					break;
				}
			}
		};
		// 每隔100毫秒依次显示一个按钮
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends messages 1 to 10 with 100 ms before each, so the last buttons appear about
				// one second after the thread starts.
				for (int i = 1; i < 11; i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(i);
				}
			}
		}).start();

	}

	/**
	 * Looks up the buttons, wires their clicks and hides them all; the popup and list fields used
	 * in these listeners are read only when clicked, after onCreate has assigned them.
	 */
	private void init() {
		weight = (Button) findViewById(R.id.record_content_weight);
		weight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes at most one other popup, the first found showing in this order, with the
				// last branch calling dismiss on the sport popup regardless; the other measurement
				// buttons use the same pattern with their own order.
				if (popupWindow_temperature.isShowing()) {
					popupWindow_temperature.dismiss();
				} else if (popupWindow_belly.isShowing()) {
					popupWindow_belly.dismiss();
				} else if (popupWindow_bloodpressure.isShowing()) {
					popupWindow_bloodpressure.dismiss();
				} else if (popupWindow_sleep.isShowing()) {
					popupWindow_sleep.dismiss();
				} else if (popupWindow_quikening.isShowing()) {
					popupWindow_quikening.dismiss();
				} else {
					popupWindow_sport.dismiss();
				}
				// Shows the popup at the bottom of the main layout and scrolls the whole-number
				// list to row 20 as a starting point.
				popupWindow_weight.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
				weight_listView_left.setSelection(20);
			}
		});

		temperature = (Button) findViewById(R.id.record_content_temperature);
		temperature.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow_weight.isShowing()) {
					popupWindow_weight.dismiss();
				} else if (popupWindow_belly.isShowing()) {
					popupWindow_belly.dismiss();
				} else if (popupWindow_bloodpressure.isShowing()) {
					popupWindow_bloodpressure.dismiss();
				} else if (popupWindow_sleep.isShowing()) {
					popupWindow_sleep.dismiss();
				} else if (popupWindow_quikening.isShowing()) {
					popupWindow_quikening.dismiss();
				} else {
					popupWindow_sport.dismiss();
				}
				popupWindow_temperature.showAtLocation(layout,
						Gravity.BOTTOM, 0, 0);
				// Starting rows for the temperature lists; the selected indices come from
				// onScroll, not from these calls.
				temperature_listView_right.setSelection(5);
				temperature_listView_left.setSelection(1);

			}
		});

		belly = (Button) findViewById(R.id.record_content_belly);
		belly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow_weight.isShowing()) {
					popupWindow_weight.dismiss();
				} else if (popupWindow_temperature.isShowing()) {
					popupWindow_temperature.dismiss();
				} else if (popupWindow_bloodpressure.isShowing()) {
					popupWindow_bloodpressure.dismiss();
				} else if (popupWindow_sleep.isShowing()) {
					popupWindow_sleep.dismiss();
				} else if (popupWindow_quikening.isShowing()) {
					popupWindow_quikening.dismiss();
				} else {
					popupWindow_sport.dismiss();
				}
				popupWindow_belly.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

			}
		});
		bloodpressure = (Button) findViewById(R.id.record_content_bloodpressure);
		bloodpressure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow_weight.isShowing()) {
					popupWindow_weight.dismiss();
				} else if (popupWindow_temperature.isShowing()) {
					popupWindow_temperature.dismiss();
				} else if (popupWindow_belly.isShowing()) {
					popupWindow_belly.dismiss();
				} else if (popupWindow_sleep.isShowing()) {
					popupWindow_sleep.dismiss();
				} else if (popupWindow_quikening.isShowing()) {
					popupWindow_quikening.dismiss();
				} else {
					popupWindow_sport.dismiss();
				}
				popupWindow_bloodpressure.showAtLocation(layout,
						Gravity.BOTTOM, 0, 0);
				// Starting rows for the two blood pressure lists, which share one array.
				bloodpressure_listView_left.setSelection(30);
				bloodpressure_listView_right.setSelection(69);
			}
		});
		sleep = (Button) findViewById(R.id.record_content_sleep);
		sleep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow_weight.isShowing()) {
					popupWindow_weight.dismiss();
				} else if (popupWindow_temperature.isShowing()) {
					popupWindow_temperature.dismiss();
				} else if (popupWindow_belly.isShowing()) {
					popupWindow_belly.dismiss();
				} else if (popupWindow_bloodpressure.isShowing()) {
					popupWindow_bloodpressure.dismiss();
				} else if (popupWindow_quikening.isShowing()) {
					popupWindow_quikening.dismiss();
				} else {
					popupWindow_sport.dismiss();
				}
				popupWindow_sleep.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
				// Starting row for the sleep list.
				sleep_ListView.setSelection(8);
			}
		});

		quikening = (Button) findViewById(R.id.record_content_quikening);
		quikening.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow_weight.isShowing()) {
					popupWindow_weight.dismiss();
				} else if (popupWindow_temperature.isShowing()) {
					popupWindow_temperature.dismiss();
				} else if (popupWindow_belly.isShowing()) {
					popupWindow_belly.dismiss();
				} else if (popupWindow_sleep.isShowing()) {
					popupWindow_sleep.dismiss();
				} else if (popupWindow_bloodpressure.isShowing()) {
					popupWindow_bloodpressure.dismiss();
				} else {
					popupWindow_sport.dismiss();
				}
				popupWindow_quikening.showAtLocation(layout, Gravity.BOTTOM,
						0, 0);
			}
		});
		sport = (Button) findViewById(R.id.record_content_sport);
		sport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow_weight.isShowing()) {
					popupWindow_weight.dismiss();
				} else if (popupWindow_temperature.isShowing()) {
					popupWindow_temperature.dismiss();
				} else if (popupWindow_belly.isShowing()) {
					popupWindow_belly.dismiss();
				} else if (popupWindow_sleep.isShowing()) {
					popupWindow_sleep.dismiss();
				} else if (popupWindow_bloodpressure.isShowing()) {
					popupWindow_bloodpressure.dismiss();
				} else {
					popupWindow_quikening.dismiss();
				}
				popupWindow_sport.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
		});
		shit = (Button) findViewById(R.id.record_content_shit);
		shit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count changes before the parity test, so the first tap after opening lands
				// on the odd branch.
				count++;
				shit.setBackgroundResource(R.drawable.shit_record);
				if (count % 2 == 0) {
					shit.setText("有");
					// Only the even branch also writes to SharedPreferencesDB through SetTime.
					sharedPreferencesDB.SetTime(new StringBuilder().append(
							time.year + (time.month + 1) + time.monthDay).toString());
					notes.setPurge(1);
					notes.setUuid(uuid);
					notes.setUserid(id);
					notes.setCreatedAt(DateHelper.strToDateLong(
							new StringBuilder().append(time.year).append(":")
									.append(time.month + 1)
									.append(":").append(time.monthDay).toString())
							.getTime());
					notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
					noteService.save(notes);
					
				} else {
					shit.setText("无");
					notes.setPurge(0);
					notes.setUuid(uuid);
					notes.setUserid(id);
					notes.setCreatedAt(DateHelper.strToDateLong(
							new StringBuilder().append(time.year).append(":")
									.append(time.month + 1)
									.append(":").append(time.monthDay).toString())
							.getTime());
					notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
					noteService.save(notes);
				}
			}
		});
		ok = (ImageButton) findViewById(R.id.record_content_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		checkout = (ImageButton) findViewById(R.id.record_content_checkout);
		checkout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes today's colon date to the inspection list, then closes this screen; note
				// and symptom keep it open.
				Intent intent = new Intent(Record_content.this,
						InspectionListActivity.class);
				intent.putExtra("currentDay", new StringBuilder().append(time.year)
						.append(":").append(time.month + 1).append(":")
						.append(time.monthDay).toString());
				startActivity(intent);
				finish();

			}
		});
		note = (ImageButton) findViewById(R.id.record_content_note);
		note.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(Record_content.this,
						AddMyPenActivity.class);
				intent.putExtra("currentDay", new StringBuilder().append(time.year)
						.append(":").append(time.month + 1).append(":")
						.append(time.monthDay).toString());
				// Finds an existing essay by today's local-midnight millis from getCurrentDays and
				// passes it along with the date.
				EssayService essayService = new EssayService(
						Record_content.this);
				intent.putExtra("essay",
						essayService.findByCreatedAt(getCurrentDays()));
				startActivity(intent);

			}
		});
		symptom = (ImageButton) findViewById(R.id.record_content_symptom);
		symptom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Record_content.this,
						Other_Symptom.class);
				intent.putExtra("currentDay", new StringBuilder().append(time.year)
						.append(":").append(time.month + 1).append(":")
						.append(time.monthDay).toString());
				startActivity(intent);

			}
		});
		// All buttons start hidden so the handler can reveal them one by one once onCreate has
		// started the background thread.
		weight.setVisibility(Button.INVISIBLE);
		temperature.setVisibility(Button.INVISIBLE);
		belly.setVisibility(Button.INVISIBLE);
		bloodpressure.setVisibility(Button.INVISIBLE);
		sleep.setVisibility(Button.INVISIBLE);
		quikening.setVisibility(Button.INVISIBLE);
		sport.setVisibility(Button.INVISIBLE);
		shit.setVisibility(Button.INVISIBLE);
		checkout.setVisibility(Button.INVISIBLE);
		note.setVisibility(Button.INVISIBLE);
		symptom.setVisibility(Button.INVISIBLE);
	}

	/**
	 * Stops the session timer so its onTick and onFinish no longer run against this closing
	 * screen, then dismisses the first popup found showing in this order.
	 */
	@Override
	protected void onDestroy() {
		myCount.cancel();
		super.onDestroy();
		if (popupWindow_weight.isShowing()) {
			popupWindow_weight.dismiss();
		} else if (popupWindow_temperature.isShowing()) {
			popupWindow_temperature.dismiss();
		} else if (popupWindow_belly.isShowing()) {
			popupWindow_belly.dismiss();
		} else if (popupWindow_sleep.isShowing()) {
			popupWindow_sleep.dismiss();
		} else if (popupWindow_bloodpressure.isShowing()) {
			popupWindow_bloodpressure.dismiss();
		} else if (popupWindow_sport.isShowing()) {
			popupWindow_sport.dismiss();
		} else {
			popupWindow_quikening.dismiss();
		}
	}

	// ============计算日子
	private int reuse_Delays() {
		// Stays null unless the stored date string is non-empty and at least 8 characters long.
		String fristPeroid = null;
		if (!StringUtil.isEmpty(sharedPreferencesDB.getDate()))
		{
			String period = sharedPreferencesDB.getDate().toString().trim();
	        // After trimming, strings of length 8 or 9 are kept whole and longer ones are cut to
	        // their first 10 characters.
	        if (period.length() == 9) {
	            fristPeroid =  period.substring(0, 9).toString().trim();
	        }
	        else if (period.length() == 8) {
	            fristPeroid =  period.substring(0, 8).toString().trim();
	        }
	        else if (period.length() > 9) {
	            fristPeroid =  period.substring(0, 10).toString().trim();
	        }
		}
		// The parsed value is treated as the due date; the pregnancy start is taken as 280 days
		// before it.
		Long dueDate = DateHelper.strToDateLongs(fristPeroid);
		Long pregnancyMillis = Long.parseLong("24192000000"); // 280天的毫秒数
		Long dayMillis = Long.parseLong("86400000"); // 一天的毫秒数
		// Example: if today is 100 days before the due date, startDate is 280 days before it, so
		// elapsed is 180 days of millis and 180 is returned.
		Long startDate = dueDate.longValue() - pregnancyMillis.longValue();
		Long currentDate = DateHelper.strToDateLong(
				time.year + ":" + (time.month + 1) + ":" + time.monthDay)
				.getTime();
		Long elapsed = currentDate.longValue() - startDate;
		// Long division truncates, so part of a day is dropped; a today before startDate gives a
		// negative count.
		Long days = elapsed.longValue() / dayMillis;
		int day = (int) days.longValue();
		return day;
	}

	// 启动动画效果
	void statrtAnim() {
		// Shares one TranslateAnimation across all callers; the listener is replaced on each call
		// but always does the same thing.
		score_layout.setAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

				// The badge is shown only while the animation runs and is hidden with GONE when it
				// ends.
				score_layout.setVisibility(RelativeLayout.VISIBLE);
				score_text.setText("+"+1);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				score_layout.setVisibility(RelativeLayout.GONE);
			}
		});
		translateAnimation.start();
	}

	// ===========适配器==================
	class PopAdapter extends BaseAdapter {
		/**
		 * String rows for one popup list; each PopAdapter holds the array it was given and reads
		 * it for count and cell text.
		 */
		private String[] arr;

		public PopAdapter(String[] arr) {
			this.arr = arr;
		}

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int index) {
			return arr[index];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when the list offers one, inflating R.layout.item only
			// for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(Record_content.this).inflate(
						R.layout.item, parent, false);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			textView.setText(arr[position]);
			return convertView;
		}
	}

	/**
	 * Today's local midnight in milliseconds: the current time is printed as yyyy-MM-dd and parsed
	 * back, which drops the hours; if parsing failed, the current time would be returned instead.
	 */
	@SuppressLint("SimpleDateFormat")
	private long getCurrentDays() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		String day1 = formatter.format(curDate);
		try {
			curDate = formatter.parse(day1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long day = curDate.getTime();
		return day;
	}

	/**
	 * One minute-long round of the fetal movement session; onFinish either starts the next round
	 * or, once total reaches 0, ends the session and shows the result.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时过程
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the seconds left in the round; under ten seconds it shows "0" and one less, so
			// 9,500 ms left shows "08".
			minute.setText(new StringBuilder().append(
					millisUntilFinished / 1000).toString());
			if (millisUntilFinished / 1000 < 10) {
				minute.setText(new StringBuilder().append(
						"0" + (millisUntilFinished / 1000 - 1)).toString());
			}
		}

		// 计时完毕的方法
		@Override
		public void onFinish() {
			// total is 59 at the first start and drops by one per finished round, so this branch
			// runs at the end of the sixtieth round, one hour in.
			if (total == 0) {
				hour.setText(new StringBuilder().append(total).toString());
				cancel();
				Long millisecond = Long.parseLong("300000"); // 五分钟的毫秒数
				// Compares each tap with the next; taps at minute 0, 2 and 8 give gaps of 2 and 6
				// minutes, so valid goes up once.
				for (int i = 0; i < record_List.size()-1; i++) {
					if (record_List.get(i+1)-record_List.get(i) > millisecond) {
						valid++;
					}
				}

				final View view = LayoutInflater.from(Record_content.this)
						.inflate(R.layout.dialogue, null);
				TextView textView_effective = (TextView) view
						.findViewById(R.id.textView_effective);
				TextView textView_invalid = (TextView) view
						.findViewById(R.id.textView_invalid);
				Button button_affirm = (Button) view
						.findViewById(R.id.button_affirm);
				textView_effective.setText(new StringBuilder().append(valid)
						.toString());
				// Inside MyCount the loop variable hides the outer i only within the loop; here i
				// is the session's tap count from the activity.
				textView_invalid.setText(new StringBuilder().append(i)
						.toString());
				dialog = new Dialog(Record_content.this);
				// The dialog cannot be dismissed with back, so the session result is cleared only
				// through the affirm button.
				dialog.setCancelable(false);
				button_affirm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// As with the other measurements, the point is given only when this day
						// has no fetal movement value yet, checked before the setter below.
						if(StringUtil.isEmpty(notes.getFetalMovement()))
						{
							statrtAnim();
							new AsyncTools().AddScoreTools(Record_content.this, 1);
						}
						notes.setFetalMovement(new StringBuilder().append(valid).toString());
						notes.setUuid(uuid);
						notes.setUserid(id);
						notes.setCreatedAt(DateHelper.strToDateLong(
								new StringBuilder().append(time.year).append(":")
										.append(time.month + 1)
										.append(":").append(time.monthDay).toString())
								.getTime());
						notes.setDays(new StringBuilder().append(reuse_Delays()).toString());
						noteService.save(notes);
						quikening.setText(new StringBuilder().append(valid).toString());
						quikening
								.setBackgroundResource(R.drawable.quickening_record);
						minute.setText("00");
						hour.setText("60");
						// Restores the starting minute count for the next session.
						total = 59;
						button_quickening.setClickable(false);
						button_quickening
								.setBackgroundResource(R.drawable.pop_quickening_button);
						i = 0;
						valid = 0;
						record_List.clear();
						// Brings the popup back to its starting state: start button shown, tap
						// button disabled, counter hidden, labels at "60" and "00".
						button_Action.setVisibility(Button.VISIBLE);
						show.setVisibility(Button.INVISIBLE);
						dialog.dismiss();
						popupWindow_quikening.dismiss();

					}
				});

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				lp.width = 1000;
				lp.height = 600;
				dialogWindow.setAttributes(lp);
				dialog.show();

			} else {
				// Not the last round yet: lower the minutes left, show it, and restart the same
				// timer for another 60 seconds.
				total = total - 1;
				hour.setText(new StringBuilder().append(total).toString());
				start();
			}
		}

	}

}
