/*
 * Shows today's date and, when SharedPreferencesDB holds a date, the pregnancy week and day
 * counted from it. It then looks that day up in the local state table. findViews starts My_Service
 * and caches the views. onResume recomputes everything each time the fragment comes back: it hides
 * the state entry first and shows it again only when loadState finds a row. The day, photo and dd
 * fields set there are what onClick forwards to State, so they reflect the last resume that found
 * a row.
 */
package cn.com.pelronex.windflowers.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.recod.Calendar_Activity;
import cn.com.pelronex.windflowers.recod.My_Service;
import cn.com.pelronex.windflowers.recod.Record_content;
import cn.com.pelronex.windflowers.recod.State;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import tools.DateHelper;

/**
 * Record tab for every role but 1: pregnancy day, that day's page from the downloaded fxz.db
 * (table state), the calendar and today's record.
 */
public class Fragment_Record_two extends BaseFragment implements OnClickListener {

	/**
	 * A single instance is kept for the whole process. getInstance returns it, so a Bundle given
	 * on any later call is never applied.
	 */
	private static Fragment_Record_two baseFragment;
	private Context context;
	private SharedPreferencesDB sharedPreferencesDB;
	private TextView titel;
	private TextView pregnantDay;
	private TextView stateTitle;
	private View stateLayout;
	private ImageButton calendar;
	private Button record;
	/**
	 * Pregnancy day computed in onResume. loadState uses it as the query key, and onClick sends it
	 * as the "cureent" extra in text form.
	 */
	private int day;
	/**
	 * photo and dd come from that day's state row. When no row is found they keep the values of an
	 * earlier load, but the layout that would send them stays hidden.
	 */
	private String photo;
	private String dd;

	public static Fragment_Record_two getInstance(Bundle bundle) {
		if (baseFragment == null) {
			baseFragment = new Fragment_Record_two();
			baseFragment.setArguments(bundle);
		}
		return baseFragment;
	}

	@Override
	protected View setConentView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		return layoutInflater.inflate(R.layout.pregnancyrecord_fragment_two,
				viewGroup, false);
	}

	@Override
	protected void getSaveData(Bundle bundle) {
	}

	@Override
	protected void findViews(View view) {
		context = getActivity();
		// Runs every time the views are found, so My_Service is started again whenever the
		// fragment rebuilds its view.
		context.startService(new Intent(context, My_Service.class));
		sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
		titel = (TextView) view.findViewById(R.id.two_textView1);
		pregnantDay = (TextView) view.findViewById(R.id.two_textView2);
		stateLayout = view.findViewById(R.id.two_state_layout);
		stateTitle = (TextView) view.findViewById(R.id.two_state_title);
		calendar = (ImageButton) view.findViewById(R.id.two_calendar_imageView1);
		record = (Button) view.findViewById(R.id.pregnancyrecord_fragment_two_record);
	}

	@Override
	protected void setListener() {
		calendar.setOnClickListener(this);
		record.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.two_calendar_imageView1:
			startActivity(new Intent(context, Calendar_Activity.class));
			break;
		case R.id.pregnancyrecord_fragment_two_record:
			startActivity(new Intent(context, Record_content.class));
			break;
		case R.id.two_state_layout:
			startActivity(new Intent(context, State.class)
					.putExtra("title", stateTitle.getText().toString())
					.putExtra("photo", photo).putExtra("dd", dd)
					.putExtra("cureent", String.valueOf(day)));
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both the title and the day count use the Asia/Shanghai clock, so the count changes at
		// that zone's midnight whatever the device zone is.
		Time time = new Time("Asia/Shanghai");
		time.setToNow();
		titel.setText(time.year + "年" + (time.month + 1) + "月" + time.monthDay + "日");
		// Reset before the early return, so a missing stored date leaves neither an old count nor
		// an old state entry on screen.
		stateLayout.setVisibility(View.GONE);
		pregnantDay.setText("");
		String date = sharedPreferencesDB.getDate();
		if (StringUtil.isEmpty(date)) {
			return;
		}
		// Same count as the other record screens: days from 280 days before the stored date.
		date = date.trim();
		// Keeps only the part before a "T", so a value that carries a time is read as its date
		// alone.
		if (date.contains("T")) {
			date = date.substring(0, date.indexOf("T"));
		}
		// 24192000000 ms is 280 × 86400000, so start lies exactly 280 days before the stored date.
		long start = DateHelper.strToDateLongs(date) - 24192000000L;
		long today = DateHelper.strToDateLong(
				time.year + ":" + (time.month + 1) + ":" + time.monthDay).getTime();
		// Integer division truncates. With a stored date 140 days ahead, today − start is 140
		// days, and the text reads week 140/7 + 1 = 21, day 140. A today earlier than start gives
		// a negative day.
		day = (int) ((today - start) / DateUtils.DAY_IN_MILLIS);
		pregnantDay.setText("孕期第" + (day / 7 + 1) + "周  第" + day + "天");
		loadState();
	}

	/** Reads the day's page from fxz.db, which SystemApplication downloads at start. */
	private void loadState() {
		// A missing file or table throws SQLiteException here or at rawQuery, which leaves
		// stateLayout hidden as onResume set it.
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(
					context.getDatabasePath("fxz.db").getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery(
					"select title, photo, content from state where day = ?",
					new String[] { String.valueOf(day) });
			// Only the first matching row is used if the table holds several for one day.
			if (cursor.moveToFirst()) {
				stateTitle.setText(cursor.getString(0));
				photo = cursor.getString(1);
				dd = cursor.getString(2);
				stateLayout.setVisibility(View.VISIBLE);
			}
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			// not downloaded yet
		}
	}
}
