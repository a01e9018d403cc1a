/*
 * Shows a month calendar with marks on each day that has a stored note or to-dos, and below it a
 * pager for the selected day with a to-do page and, for today or earlier days, a page of eleven
 * daily record rows. findViews builds the views, the picker lists, the bottom pop-up pickers, the
 * services and most listeners. onResume reads what findViews set: it marks the month's days, fills
 * the pager for the selected day and binds the record row and picker listeners again on each run.
 * Shared fields tie the pieces together: cureentDate is the selected day as year:month:day, flag
 * says whether that day is treated as today, note is the day's record being edited, and
 * cureentPositon is the row a picker's confirm button writes back into. Each confirm saves note
 * under the account id joined with the day's timestamp, which is the key the lookups use, and
 * reuse_Delay turns the stored due date into the day count saved with it.
 */
package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.myfengxz.AddMyPenActivity;
import cn.com.pelronex.windflowers.recod.KCalendar.OnCalendarClickListener;
import cn.com.pelronex.windflowers.recod.KCalendar.OnCalendarDateChangedListener;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.EssayService;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.service.TodoService;
import cn.com.pelronex.windflowers.utils.DisplayUtil;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tools.Canlen;
import tools.DateHelper;

public class Calendar_Activity extends BaseActivity {

	/**
	 * Shows one or two pages for the selected day, built by Pager_Adapter: page 0 is the to-do
	 * page (backlog_list when the day has to-dos, backlog_View when it has none) and page 1, when
	 * present, is the record page pregnancy_View.
	 */
	private ViewPager pager;
	/**
	 * The three page views are inflated in findViews and reused; each new Pager_Adapter adds them
	 * to the pager, and its destroyItem removes them again so they have no parent when they are
	 * added once more.
	 */
	private View pregnancy_View, backlog_list, backlog_View;
	/**
	 * count drives the calendar collapse toggle by its parity and starts at 2, so the first press
	 * of up_Down_Record collapses. Rcord_List_count drives record row 6 by parity: 0 writes 有, 1
	 * writes 无, and so on; it only ever grows, so its parity carries over between days.
	 */
	private int count = 2, Rcord_List_count;
	private TextView sunday, monday, tuesday, wednesday, thursday, friday,
			saturday;
	/**
	 * Picker columns built in findViews, plus record_list, which holds the texts shown on the
	 * record page in the same order as icon and title; each picker confirm overwrites one entry of
	 * it.
	 */
	private List<String> list_decimals, list_weight, list_sport, list_sleep,
			list_temperature, list_bloodpressure, list_belly, record_list;
	/**
	 * Picker readings, updated in onScroll as the first visible row index plus the first number of
	 * that picker's list; the confirm buttons join them into the text that is both shown and
	 * saved.
	 */
	private int weight_Number, weight_Decimals, temperature_Number,
			temperature_Decimals, bloodpressure_Number, bloodpressure_Decimals,
			belly_Number, belly_Decimals, sport_Number, sleep_Number;
	private ListView listView_Record, listView_Backlog, weight_Number_ListView;
	private ListView weight_Decimals_ListView, bloodpressure_Number_ListView;
	private ListView temperature_Number_ListView, bloodpressure_Decimals_ListView;
	private ListView temperature_Decimals_ListView, sport_ListView, belly_Number_ListView;
	private ListView belly_Decimals_ListView, sleep_ListView;
	private ImageButton up_Down_Record, small_Add, list_Add, big_Add, back;
	private ImageButton back_Day;
	private TextView big_Title;
	private List<Inspection> inspection_list;
	private PopupWindow popupWindow_weight, popupWindow_temperature;
	private PopupWindow popupWindow_bloodpressure, popupWindow_belly;
	private PopupWindow popupWindow_quikening, popupWindow_sleep;
	private PopupWindow popupWindow_sport;
	private RelativeLayout layout, calendar_layout;
	private LinearLayout linearLayout;
	/**
	 * height is the screen height in pixels that sizes the pop-ups. cureentPositon is the record
	 * row last tapped; confirm handlers replace record_list at that index, so it is set before a
	 * picker is shown.
	 */
	private int height, cureentPositon;
	private View view_weight, view_temperature, view_belly;
	private View view_bloodpressure, view_quikening, view_sleep;
	private View view_sport;
	private Button belly_Button, button_Action, button_Cancel, button_quikening;
	private Button weight_Button;
	/**
	 * Sixty-second countdown for the fetal movement pop-up; each finished round lowers total and
	 * starts the same timer again.
	 */
	private MyCount myCount;
	/**
	 * flag true makes onResume reset the selected day to today and show only the to-do page;
	 * calendar clicks and back_Day set it.
	 */
	private boolean touch,flag=true;
	/**
	 * i counts taps on button_quikening and total is the minutes left shown in hour; confirm and
	 * re-calculate both return them to 0 and 59.
	 */
	private int i = 0, total = 59;// 胎动
	private TextView hour, minute;
	private Button sport_Button, show;
	private Button bloodpressure_Button, sleep_Button;
	private Button temperature_Button;
	/**
	 * date is today's day string built in findViews and is the reference for the today, past and
	 * future comparisons; cureentDate is the selected day; _id is the account id from
	 * SharedPreferencesDB and starts every note and essay key; uuid is _id followed by today's
	 * timestamp.
	 */
	private String date, cureentDate, _id, uuid;
	private List<Todo> todo_List;
	private ImageView bar;
	private NoteService noteService;
	private Essay essay;
	private Notes note;
	private TodoService todoService;
	private EssayService essayService;
	private InspectionService inspectionService;
	private Time time;
	/**
	 * icon fixes the number of record rows: Rcord_List_Adapter reports icon.length rows and reads
	 * title and its list at each position, so both need at least that many entries.
	 */
	private int[] icon;
	private String title[];
	private KCalendar calendar;
	/**
	 * Made in findViews over record_list as it was then; listView_Record gets a fresh
	 * Rcord_List_Adapter on each change, and the handlers also call notifyDataSetChanged on this
	 * one.
	 */
	private Rcord_List_Adapter rcord_List_Adapter;
	/**
	 * Formats yyyy-MM-dd keys for KCalendar marks and for Add_Backlog; it is first assigned in
	 * onResume, so the listeners that format with it depend on onResume having run.
	 */
	private SimpleDateFormat sdf;
	private SharedPreferencesDB sharedPreferencesDB;

	@Override
	public int getResLayoutId() {
		return R.layout.calen_record;
	}

	/**
	 * Rebuilds what depends on stored data: month marks, the pager pages and the record rows for
	 * the selected day, then binds the record row and picker listeners again. It reads time,
	 * calendar, the services and the pop-up views set in findViews, so findViews must run first;
	 * back_Day also calls it directly to return to today.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onResume() {
		super.onResume();
		/*************小红點更新******************/
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Time.month is 0-based, so +1 is added wherever a month is formatted or passed to
		// DateHelper. Each day of the month gets a red mark if it has a note and a blue mark if
		// it has to-dos. It gets both marks when it has both, and none when it has neither.
		for (int i = 1; i <= Canlen.getCurrentMonthDays(time.month); i++) {
			// Notes are looked up by _id followed by the day's millisecond timestamp, the same key
			// each confirm handler stores with setUuid, while to-dos are found by the timestamp
			// alone.
			Notes note = noteService.findByID(_id
					+ DateHelper.strToDateLong(time.year + ":" + (time.month+1) + ":" + i)
							.getTime());
			List<Todo> todoLists = todoService.findByTimes(DateHelper
					.strToDateLong(time.year + ":" + (time.month+1) + ":" + i).getTime());
			if (note != null && todoLists.size() != 0) {
				calendar.addMark(sdf.format(DateHelper.strToDateLong(time.year + ":" + (time.month+1) + ":" + i)), R.drawable.redjuicy,
						R.drawable.bule_juicy);

			} else if (note == null && todoLists.size() != 0) {
				calendar.addMark(sdf.format(DateHelper.strToDateLong(time.year + ":" + (time.month+1) + ":" + i)), 0,
						R.drawable.bule_juicy);

			} else if (note != null && todoLists.size() == 0) {
				calendar.addMark(sdf.format(DateHelper.strToDateLong(time.year + ":" + (time.month+1) + ":" + i)),
						R.drawable.redjuicy, 0);

			}

		}
		// Restores the header to the month held in time, since onCalendarDateChanged may have set
		// it to another month.
		big_Title.setText(time.year + "年" + (time.month+1) + "月");

		// record_list is replaced on each run, so rows edited for an earlier selection are dropped
		// and the handlers below write into the new list.
		List<String> lists = new ArrayList<String>();
		record_list = new ArrayList<String>();
		// flag true means today: the selected day is reset to today, today's cell gets the yuan
		// background and only the to-do page is shown.
		if(flag){
			bar.setImageResource(R.drawable.bule_all_bar);
			calendar.setCalendarDayBgColor(sdf.format(DateHelper.strToDateLong(date)), R.drawable.yuan, Color.WHITE);
			List<View> list = new ArrayList<View>();
			// Built from time with no zero padding on month or day; every lookup below parses this
			// same form with strToDateLong.
			cureentDate = time.year+":"+(time.month+1)+":"+time.monthDay;
			todo_List = todoService.findByTimes(DateHelper
					.strToDateLong(cureentDate).getTime());
			// A day with to-dos shows their contents in backlog_list; otherwise the empty page
			// backlog_View with its add buttons is shown.
			if (todo_List.size() > 0) {
				for (int i = 0; i < todo_List.size(); i++) {
					lists.add(todo_List.get(i).getContent());
				}
				listView_Backlog.setAdapter(new Backlog_List_Adapter(lists));
				list.add(backlog_list);
				pager.setAdapter(new Pager_Adapter(list));
			} else {
				list.add(backlog_View);
				pager.setAdapter(new Pager_Adapter(list));

			}
		}else{
			// A selected day later than today gets only the to-do page, as today does; any other
			// day also gets the record page, and the pager opens on it.
			if ((DateHelper.strToDateLong(cureentDate).getTime()) > (DateHelper
					.strToDateLong(date).getTime())) {
				calendar.setCalendarDayBgColor(
						sdf.format(DateHelper.strToDateLong(cureentDate)),
						R.drawable.yuan, Color.WHITE);
				List<View> list = new ArrayList<View>();
				todo_List = todoService.findByTimes(DateHelper
						.strToDateLong(cureentDate).getTime());
				if (todo_List.size() > 0) {
					for (int i = 0; i < todo_List.size(); i++) {
						lists.add(todo_List.get(i).getContent());
					}
					listView_Backlog
							.setAdapter(new Backlog_List_Adapter(lists));
					list.add(backlog_list);
					pager.setAdapter(new Pager_Adapter(list));
				} else {
					list.add(backlog_View);
					pager.setAdapter(new Pager_Adapter(list));

				}
			} else {
				calendar.setCalendarDayBgColor(
						sdf.format(DateHelper.strToDateLong(cureentDate)),
						R.drawable.yuan, Color.WHITE);
				// A missing note becomes a fresh Notes, so the confirm handlers below always have
				// an object to fill; its uuid is set when one of them saves it.
				note = noteService.findByID(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());
				if (note == null) {
					note = new Notes();
				}
				todo_List = todoService.findByTimes(DateHelper
						.strToDateLong(cureentDate).getTime());
				inspection_list = inspectionService.findByTimes(DateHelper
						.strToDateLong(cureentDate).getTime());
				essay = essayService.findByID(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());

				List<View> list = new ArrayList<View>();

				// 判斷逾期,即時和未來
				if (todo_List.size() == 0 && note == null) {
					for (int i = 0; i < 8; i++) {
						record_list.add("我要记录");
					}
					if (inspection_list.size() > 0) {
						record_list.add("有");
					} else {
						record_list.add("无");
					}
					if (essay != null) {
						record_list.add("有");
					} else {
						record_list.add("无");
					}
					record_list.add("无");
					listView_Record.setAdapter(new Rcord_List_Adapter(record_list));
					list.add(backlog_View);
					list.add(pregnancy_View);
					pager.setAdapter(new Pager_Adapter(list));
					pager.setCurrentItem(1);
				} else if (todo_List.size() == 0 && note != null) {
					// Record rows by index: 0 sleep, 1 temperature, 2 exercise, 3 weight, 4 belly,
					// 5 blood pressure, 6 purge, 7 fetal movement, 8 inspection, 9 essay, 10
					// symptom, matching icon and the cases in onItemClick; an unset value shows
					// 我要记录.
					if (note.getSleepTime() != null) {
						record_list.add("" + note.getSleepTime());
					} else {
						record_list.add("我要记录");
					}
					if (note.getTemperature() != null) {
						record_list.add("" + note.getTemperature());
					} else {
						record_list.add("我要记录");
					}
					if (note.getExerciseTime() != null) {
						record_list.add("" + note.getExerciseTime());
					} else {
						record_list.add("我要记录");
					}
					if (note.getWeight() != null) {
						record_list.add("" + note.getWeight());
					} else {
						record_list.add("我要记录");
					}
					if (note.getBellyLength() != null) {
						record_list.add("" + note.getBellyLength());
					} else {
						record_list.add("我要记录");
					}
					if (note.getBloodPressure() != null) {
						record_list.add("" + note.getBloodPressure());
					} else {
						record_list.add("我要记录");
					}
					// Purge has three states: null shows 我要记录, 1 shows 有 and any other value shows
					// 无.
					if (note.getPurge() == null) {
						record_list.add("我要记录");
					} else {
						if (note.getPurge() == 1) {
							record_list.add("有");
						} else {
							record_list.add("无");
						}
					}
					if (note.getFetalMovement() != null) {
						record_list.add("" + note.getFetalMovement());
					} else {
						record_list.add("我要记录");
					}
					// Rows 8 to 10 only show whether something exists for the day, 有 or 无; tapping
					// them opens another screen instead of a picker.
					if (inspection_list.size() > 0) {
						record_list.add("有");
					} else {
						record_list.add("无");
					}
					if (essay != null) {
						record_list.add("有");
					} else {
						record_list.add("无");
					}
					if (note.getSymptom() != null) {
						record_list.add("有");
					} else {
						record_list.add("无");
					}

					// Page 0 is the to-do page and page 1 the records; setCurrentItem(1) comes
					// after setAdapter so the pager opens on the records.
					list.add(backlog_View);
					list.add(pregnancy_View);
					listView_Record.setAdapter(new Rcord_List_Adapter(
							record_list));
					pager.setAdapter(new Pager_Adapter(list));
					pager.setCurrentItem(1);
				} else if (todo_List.size() > 0 && note != null) {
					if (note.getSleepTime() != null) {
						record_list.add("" + note.getSleepTime());
					} else {
						record_list.add("我要记录");
					}
					if (note.getTemperature() != null) {
						record_list.add("" + note.getTemperature());
					} else {
						record_list.add("我要记录");
					}
					if (note.getExerciseTime() != null) {
						record_list.add("" + note.getExerciseTime());
					} else {
						record_list.add("我要记录");
					}
					if (note.getWeight() != null) {
						record_list.add("" + note.getWeight());
					} else {
						record_list.add("我要记录");
					}
					if (note.getBellyLength() != null) {
						record_list.add("" + note.getBellyLength());
					} else {
						record_list.add("我要记录");
					}
					if (note.getBloodPressure() != null) {
						record_list.add("" + note.getBloodPressure());
					} else {
						record_list.add("我要记录");
					}
					if (note.getPurge() == null) {
						record_list.add("我要记录");
					} else {
						if (note.getPurge() == 1) {
							record_list.add("有");
						} else {
							record_list.add("无");
						}
					}
					if (note.getFetalMovement() != null) {
						record_list.add("" + note.getFetalMovement());
					} else {
						record_list.add("我要记录");
					}
					if (inspection_list.size() > 0) {
						record_list.add("有");
					} else {
						record_list.add("无");
					}
					if (essay != null) {
						record_list.add("有");
					} else {
						record_list.add("无");
					}
					if (note.getSymptom() != null) {
						record_list.add("有");
					} else {
						record_list.add("无");
					}
					for (int i = 0; i < todo_List.size(); i++) {
						lists.add(todo_List.get(i).getContent());
					}
					listView_Backlog.setAdapter(new Backlog_List_Adapter(lists));
					listView_Record.setAdapter(new Rcord_List_Adapter(
							record_list));
					list.add(backlog_list);
					list.add(pregnancy_View);
					pager.setAdapter(new Pager_Adapter(list));
					pager.setCurrentItem(1);
				} else if (todo_List.size() > 0 && note == null) {
					for (int i = 0; i < todo_List.size(); i++) {
						lists.add(todo_List.get(i).getContent());
					}
					for (int i = 0; i < 8; i++) {
						record_list.add("我要记录");
					}
					if (inspection_list.size() > 0) {
						record_list.add("无");
					} else {
						record_list.add("有");
					}
					if (essay != null) {
						record_list.add("有");
					} else {
						record_list.add("无");

					}
					record_list.add("无");
					listView_Record.setAdapter(new Rcord_List_Adapter(
							record_list));
					listView_Backlog.setAdapter(new Backlog_List_Adapter(lists));
					list.add(backlog_list);
					list.add(pregnancy_View);
					pager.setAdapter(new Pager_Adapter(list));
					pager.setCurrentItem(1);
				}

			}
		}
		// Rows 0 to 5 and 7 store their position in cureentPositon and show their own picker; row
		// 6 flips purge directly without a picker; rows 8 to 10 open other screens.
		listView_Record.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// Picker for each position: 0 sleep, 1 temperature, 2 sport, 3 weight, 4 belly, 5
				// blood pressure, 7 fetal movement.
				switch (position) {
				case 0:
					cureentPositon = position;
					if (popupWindow_temperature.isShowing()
							|| popupWindow_sport.isShowing()
							|| popupWindow_weight.isShowing()
							|| popupWindow_belly.isShowing()
							|| popupWindow_bloodpressure.isShowing()
							|| popupWindow_quikening.isShowing()) {
						popupWindow_temperature.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_weight.dismiss();
						popupWindow_belly.dismiss();
						popupWindow_bloodpressure.dismiss();
						popupWindow_quikening.dismiss();
					}
					// Gravity.BOTTOM with zero offsets places the picker along the bottom edge of
					// the window that holds layout.
					popupWindow_sleep.showAtLocation(layout, Gravity.BOTTOM, 0,
							0);

					break;
				case 1:
					cureentPositon = position;
					if (popupWindow_sleep.isShowing()
							|| popupWindow_sport.isShowing()
							|| popupWindow_weight.isShowing()
							|| popupWindow_belly.isShowing()
							|| popupWindow_bloodpressure.isShowing()
							|| popupWindow_quikening.isShowing()) {
						popupWindow_sleep.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_weight.dismiss();
						popupWindow_belly.dismiss();
						popupWindow_bloodpressure.dismiss();
						popupWindow_quikening.dismiss();

					}
					popupWindow_temperature.showAtLocation(layout,
							Gravity.BOTTOM, 0, 0);

					break;
				case 2:
					cureentPositon = position;
					if (popupWindow_temperature.isShowing()
							|| popupWindow_temperature.isShowing()
							|| popupWindow_weight.isShowing()
							|| popupWindow_belly.isShowing()
							|| popupWindow_bloodpressure.isShowing()
							|| popupWindow_quikening.isShowing()) {
						popupWindow_sleep.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_weight.dismiss();
						popupWindow_belly.dismiss();
						popupWindow_bloodpressure.dismiss();
						popupWindow_quikening.dismiss();

					}
					popupWindow_sport.showAtLocation(layout, Gravity.BOTTOM, 0,
							0);

					break;
				case 3:
					cureentPositon = position;

					if (popupWindow_temperature.isShowing()
							|| popupWindow_temperature.isShowing()
							|| popupWindow_sport.isShowing()
							|| popupWindow_belly.isShowing()
							|| popupWindow_bloodpressure.isShowing()
							|| popupWindow_quikening.isShowing()) {
						popupWindow_sleep.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_belly.dismiss();
						popupWindow_bloodpressure.dismiss();
						popupWindow_quikening.dismiss();

					}
					popupWindow_weight.showAtLocation(layout, Gravity.BOTTOM,
							0, 0);

					break;
				case 4:
					cureentPositon = position;
					if (popupWindow_temperature.isShowing()
							|| popupWindow_temperature.isShowing()
							|| popupWindow_sport.isShowing()
							|| popupWindow_weight.isShowing()
							|| popupWindow_bloodpressure.isShowing()
							|| popupWindow_quikening.isShowing()) {
						popupWindow_sleep.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_weight.dismiss();
						popupWindow_bloodpressure.dismiss();
						popupWindow_quikening.dismiss();

					}
					popupWindow_belly.showAtLocation(layout, Gravity.BOTTOM, 0,
							0);

					break;
				case 5:
					cureentPositon = position;
					if (popupWindow_temperature.isShowing()
							|| popupWindow_temperature.isShowing()
							|| popupWindow_sport.isShowing()
							|| popupWindow_weight.isShowing()
							|| popupWindow_belly.isShowing()
							|| popupWindow_quikening.isShowing()) {
						popupWindow_sleep.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_weight.dismiss();
						popupWindow_belly.dismiss();
						popupWindow_quikening.dismiss();

					}
					popupWindow_bloodpressure.showAtLocation(layout,
							Gravity.BOTTOM, 0, 0);

					break;
				case 6:
					cureentPositon = position;
					// Each tap flips row 6 by the parity of Rcord_List_count and saves purge at
					// once: with the counter at 0 the row becomes 有 and purge 1, at 1 it becomes 无
					// and purge 0. The parity does not look at what the row showed before.
					if (Rcord_List_count % 2 == 0) {
						record_list.remove(cureentPositon);
						record_list.add(cureentPositon, "有");
						listView_Record
								.setAdapter(new Rcord_List_Adapter(record_list));
						rcord_List_Adapter.notifyDataSetChanged();
						// 將數據存入數據庫
						note.setUuid(_id
								+ DateHelper.strToDateLong(cureentDate)
										.getTime());
						note.setDays(reuse_Delay(cureentDate) + "");
						note.setUserid(_id);
						note.setCreatedAt(DateHelper
								.strToDateLong(cureentDate).getTime());
						note.setStatus("0");
						note.setPurge(1);
						noteService.save(note);

					} else {

						record_list.remove(cureentPositon);
						record_list.add(cureentPositon, "无");
						rcord_List_Adapter.notifyDataSetChanged();
						listView_Record
								.setAdapter(new Rcord_List_Adapter(record_list));
						// 將數據存入數據庫
						note.setUuid(_id
								+ DateHelper.strToDateLong(cureentDate)
										.getTime());
						note.setUserid(_id);
						note.setCreatedAt(DateHelper
								.strToDateLong(cureentDate).getTime());
						note.setStatus("0");
						note.setPurge(0);
						noteService.save(note);

					}
					Rcord_List_count++;

					break;
				case 7:
					cureentPositon = position;

					if (popupWindow_temperature.isShowing()
							|| popupWindow_temperature.isShowing()
							|| popupWindow_sport.isShowing()
							|| popupWindow_weight.isShowing()
							|| popupWindow_belly.isShowing()
							|| popupWindow_bloodpressure.isShowing()) {
						popupWindow_sleep.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_sport.dismiss();
						popupWindow_weight.dismiss();
						popupWindow_belly.dismiss();
						popupWindow_bloodpressure.dismiss();
					}
					popupWindow_quikening.showAtLocation(layout,
							Gravity.BOTTOM, 0, 0);

					break;
				case 8:

					// Rows 8 to 10 pass the selected day under currentDay, in year:month:day form,
					// to AddCheckListActivity, AddMyPenActivity and Other_Symptom.
					Intent intent_Check_out = new Intent(Calendar_Activity.this,
							AddCheckListActivity.class);

					intent_Check_out.putExtra("currentDay", cureentDate);
					startActivity(intent_Check_out);
					break;
				case 9:

					Intent intent_Note = new Intent(Calendar_Activity.this,
							AddMyPenActivity.class);

					intent_Note.putExtra("currentDay", cureentDate);
					startActivity(intent_Note);
					break;
				case 10:
					Intent intent = new Intent(Calendar_Activity.this,
							Other_Symptom.class);
					intent.putExtra("currentDay", cureentDate);
					startActivity(intent);
					break;

				}

			}

		});
		// 弹出菜单的适配器和监听
		weight_Number_ListView = (ListView) view_weight
				.findViewById(R.id.pop_record_weight_listviewleft);
		// Picker adapters and confirm listeners are set again on every onResume; the values they
		// read stay in the activity fields between runs.
		weight_Number_ListView.setAdapter(new PopAdapter(list_weight));
		// 滑动监听
		weight_Number_ListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Snapping to the first visible row once scrolling stops keeps whole rows in place,
				// so the value read in onScroll matches the rows on screen.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					weight_Number_ListView
							.setSelection(weight_Number_ListView
									.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// list_weight has a blank in row 0, so with first visible row k the entry k+30
				// sits in row k+1, just under the top; first visible row 5 gives 35, the value in
				// that row.
				weight_Number = firstVisibleItem + 30;

			}

		});
		weight_Decimals_ListView = (ListView) view_weight
				.findViewById(R.id.pop_record_weight_listviewright);
		weight_Decimals_ListView.setAdapter(new PopAdapter(list_decimals));
		weight_Decimals_ListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					weight_Decimals_ListView
							.setSelection(weight_Decimals_ListView
									.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// list_decimals is a blank, digits 0 to 9, then a blank, so first visible row k
				// yields digit k.
				weight_Decimals = firstVisibleItem;

			}

		});

		weight_Button = (Button) view_weight
				.findViewById(R.id.pop_record_weight_sure);
		weight_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Replaces the tapped row's text with whole and decimal parts joined by a dot, so
				// 62 and 5 give 62.5, and saves the same string in the note.
				record_list.remove(cureentPositon);
				record_list.add(cureentPositon, weight_Number + "." + weight_Decimals);
				listView_Record.setAdapter(new Rcord_List_Adapter(record_list));
				rcord_List_Adapter.notifyDataSetChanged();
				// 將數據存入數據庫
				note.setWeight(weight_Number + "." + weight_Decimals);

				note.setUuid(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());
				note.setUserid(_id);
				note.setCreatedAt(DateHelper.strToDateLong(cureentDate)
						.getTime());
				note.setStatus("0");
				// Days is worked out from the stored due date on each save; see reuse_Delay.
				note.setDays(reuse_Delay(cureentDate) + "");
				noteService.save(note);

				popupWindow_weight.dismiss();

			}
		});

		// 体温菜单

		temperature_Number_ListView = (ListView) view_temperature
				.findViewById(R.id.pop_record_temperature_listview_left);
		temperature_Number_ListView.setAdapter(new PopAdapter(list_temperature));
		temperature_Number_ListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					temperature_Number_ListView
							.setSelection(temperature_Number_ListView
									.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Temperature values start at 35, so first visible row 2 reads 37, and with
				// decimal 4 the row becomes 37.4.
				temperature_Number = firstVisibleItem + 35;

			}

		});
		temperature_Decimals_ListView = (ListView) view_temperature
				.findViewById(R.id.pop_record_temperature_listview_right);
		temperature_Decimals_ListView.setAdapter(new PopAdapter(list_decimals));
		temperature_Decimals_ListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					temperature_Decimals_ListView
							.setSelection(temperature_Decimals_ListView
									.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				temperature_Decimals = firstVisibleItem;

			}

		});
		temperature_Button = (Button) view_temperature
				.findViewById(R.id.pop_record_temperature_sure);
		temperature_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				record_list.remove(cureentPositon);
				record_list.add(cureentPositon, temperature_Number + "."
						+ temperature_Decimals);
				listView_Record.setAdapter(new Rcord_List_Adapter(record_list));
				rcord_List_Adapter.notifyDataSetChanged();

				// 將數據存入數據庫
				note.setTemperature(temperature_Number + "."
						+ temperature_Decimals);
				//uuid(用户id后面接上该天的时间戳)
				note.setUuid(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());
				note.setUserid(_id);//userid(用户的id)
				note.setCreatedAt(DateHelper.strToDateLong(cureentDate)
						.getTime());
				note.setStatus("0");
				note.setDays(reuse_Delay(cureentDate) + "");

				noteService.save(note);

				popupWindow_temperature.dismiss();

			}
		});
		// 腹围菜单

		belly_Number_ListView = (ListView) view_belly
				.findViewById(R.id.pop_record_belly_listviewleft);
		belly_Number_ListView.setAdapter(new PopAdapter(list_belly));
		belly_Number_ListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					belly_Number_ListView
							.setSelection(belly_Number_ListView
									.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// list_belly starts with 55 instead of a blank, so row k+1 still holds 55+k and
				// first visible row 10 reads 65.
				belly_Number = firstVisibleItem + 55;

			}

		});
		belly_Decimals_ListView = (ListView) view_belly
				.findViewById(R.id.pop_record_belly_listviewright);
		belly_Decimals_ListView.setAdapter(new PopAdapter(list_decimals));
		belly_Decimals_ListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					belly_Decimals_ListView
							.setSelection(belly_Decimals_ListView
									.getFirstVisiblePosition());
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				belly_Decimals = firstVisibleItem;

			}

		});
		belly_Button = (Button) view_belly
				.findViewById(R.id.pop_record_belly_sure);
		belly_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				record_list.remove(cureentPositon);
				record_list
						.add(cureentPositon, belly_Number + "." + belly_Decimals);
				listView_Record.setAdapter(new Rcord_List_Adapter(record_list));
				rcord_List_Adapter.notifyDataSetChanged();
				// 將數據存入數據庫
				note.setBellyLength(belly_Number + "." + belly_Decimals);
				note.setUuid(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());
				note.setUserid(_id);
				note.setCreatedAt(DateHelper.strToDateLong(cureentDate)
						.getTime());
				note.setStatus("0");
				note.setDays(reuse_Delay(cureentDate) + "");

				noteService.save(note);

				popupWindow_belly.dismiss();

			}
		});

		// 血壓菜单
		bloodpressure_Decimals_ListView = (ListView) view_bloodpressure
				.findViewById(R.id.pop_record_blood_pressure_listviewright);
		// Both blood pressure columns use list_bloodpressure and an offset of 50, matching its
		// blank row 0; first visible rows 70 and 30 give 120 and 80, written as 120-80 with a dash
		// rather than a dot.
		bloodpressure_Decimals_ListView.setAdapter(new PopAdapter(
				list_bloodpressure));
		bloodpressure_Decimals_ListView
				.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

							bloodpressure_Decimals_ListView
									.setSelection(bloodpressure_Decimals_ListView
											.getFirstVisiblePosition());
						}

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						bloodpressure_Decimals = firstVisibleItem + 50;

					}

				});
		bloodpressure_Number_ListView = (ListView) view_bloodpressure
				.findViewById(R.id.pop_record_blood_pressure_listviewleft);
		bloodpressure_Number_ListView.setAdapter(new PopAdapter(
				list_bloodpressure));
		bloodpressure_Number_ListView
				.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

							bloodpressure_Number_ListView
									.setSelection(bloodpressure_Number_ListView
											.getFirstVisiblePosition());
						}

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						bloodpressure_Number = firstVisibleItem + 50;

					}

				});
		bloodpressure_Button = (Button) view_bloodpressure
				.findViewById(R.id.pop_record_blood_pressure_sure);
		bloodpressure_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				record_list.remove(cureentPositon);
				record_list
						.add(cureentPositon, bloodpressure_Number + "-"
								+ bloodpressure_Decimals);
				listView_Record.setAdapter(new Rcord_List_Adapter(record_list));
				rcord_List_Adapter.notifyDataSetChanged();

				// 將數據存入數據庫
				note.setDays(reuse_Delay(cureentDate) + "");
				note.setBloodPressure(bloodpressure_Number + "-"
						+ bloodpressure_Decimals);
				note.setUuid(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());
				note.setUserid(_id);
				note.setCreatedAt(DateHelper.strToDateLong(cureentDate)
						.getTime());
				note.setStatus("0");

				noteService.save(note);

				popupWindow_bloodpressure.dismiss();

			}
		});
		// 運動菜单
		sport_ListView = (ListView) view_sport
				.findViewById(R.id.pop_record_sport_listview);
		sport_ListView.setAdapter(new PopAdapter(list_sport));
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

				// list_sport starts with a blank and then 0, so first visible row k reads k.
				sport_Number = firstVisibleItem;

			}

		});
		sport_Button = (Button) view_sport
				.findViewById(R.id.pop_record_sport_sure);
		sport_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				record_list.remove(cureentPositon);
				record_list.add(cureentPositon, sport_Number + "");
				// 將數據存入數據庫
				note.setUuid(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());
				note.setUserid(_id);
				note.setCreatedAt(DateHelper.strToDateLong(cureentDate)
						.getTime());
				note.setStatus("0");
				note.setDays(reuse_Delay(cureentDate) + "");
				note.setExerciseTime(sport_Number + "");
				noteService.save(note);

				listView_Record.setAdapter(new Rcord_List_Adapter(record_list));
				rcord_List_Adapter.notifyDataSetChanged();

				popupWindow_sport.dismiss();

			}
		});

		// 睡眠菜单
		sleep_ListView = (ListView) view_sleep
				.findViewById(R.id.pop_record_sleep_listview);
		sleep_ListView.setAdapter(new PopAdapter(list_sleep));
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

				// Sleep values come straight from the first visible row, 0 to 24, since list_sleep
				// also starts with a blank and then 0.
				sleep_Number = firstVisibleItem;

			}

		});
		sleep_Button = (Button) view_sleep
				.findViewById(R.id.pop_record_sleep_sure);
		sleep_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				record_list.remove(cureentPositon);
				record_list.add(cureentPositon, sleep_Number + "");
				listView_Record.setAdapter(new Rcord_List_Adapter(record_list));
				rcord_List_Adapter.notifyDataSetChanged();

				// 將數據存入數據庫
				note.setUuid(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());
				note.setUserid(_id);
				note.setCreatedAt(DateHelper.strToDateLong(cureentDate)
						.getTime());
				note.setStatus("0");
				note.setDays(reuse_Delay(cureentDate) + "");
				note.setSleepTime(sleep_Number + "");
				noteService.save(note);

				popupWindow_sleep.dismiss();

			}
		});
		// 胎動菜单
		button_Cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirms the fetal movement count: the tap count i becomes the row text and the
				// note's fetal movement, then the pop-up returns to its idle state (60 and 00
				// shown, tap button not clickable, count hidden) before i and total are cleared.
				record_list.remove(cureentPositon);
				record_list.add(cureentPositon, "" + i);
				listView_Record.setAdapter(new Rcord_List_Adapter(record_list));
				rcord_List_Adapter.notifyDataSetChanged();

				// 將數據存入數據庫
				note.setFetalMovement(i + "");

				note.setUuid(_id
						+ DateHelper.strToDateLong(cureentDate).getTime());
				note.setUserid(_id);
				note.setCreatedAt(DateHelper.strToDateLong(cureentDate)
						.getTime());
				note.setStatus("0");
				note.setDays(reuse_Delay(cureentDate) + "");

				noteService.save(note);

				minute.setText("00");
				hour.setText("60");
				button_quikening
						.setBackgroundResource(R.drawable.pop_quickening_button);
				button_quikening.setClickable(false);
				button_Action.setVisibility(View.VISIBLE);

				popupWindow_quikening.dismiss();
				// Cancelling the timer keeps onFinish from starting another round after the pop-up
				// closes.
				myCount.cancel();
				show.setVisibility(View.INVISIBLE);
				i = 0;
				total = 59;

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no later onTick or onFinish writes to hour and minute after the
		// activity is destroyed.
		myCount.cancel();
		super.onDestroy();
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void findViews() {
		// Builds views, picker data, pop-ups and listeners; the fields set here are read later by
		// onResume and by the listeners.
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		// time is fixed to the Asia/Shanghai zone and set once, so today for this screen is the
		// moment findViews ran.
		time = new Time("Asia/Shanghai");
		time.setToNow();
		// Sixty seconds in one-second ticks, so minute counts down each second and onFinish fires
		// once a minute.
		myCount = new MyCount(60 * 1000, 1000);
		bar = (ImageView) findViewById(R.id.calen_record_imageView1);
		date = time.year + ":" + "0" + (time.month + 1) + ":"
				+ time.monthDay;
		rcord_List_Adapter = new Rcord_List_Adapter(record_list);

		_id = sharedPreferencesDB.getAccount_id();

		layout = (RelativeLayout) findViewById(R.id.calen_record_big_layout);

		list_decimals = new ArrayList<String>();
		list_sleep = new ArrayList<String>();
		list_sport = new ArrayList<String>();
		list_weight = new ArrayList<String>();
		list_temperature = new ArrayList<String>();
		list_belly = new ArrayList<String>();
		list_bloodpressure = new ArrayList<String>();

		// 弹出菜单数据
		for (int i = 0; i <= 9; i++) {
			if (i == 0) {
				list_decimals.add("");
			}

			list_decimals.add(i + "");
		}
		list_decimals.add("");// 小数点后面的数
		// Weight 30 to 150 gives 121 values, 123 rows with the two blanks.
		for (int i = 30; i <= 150; i++) {
			if (i == 30) {
				list_weight.add("");
			}
			list_weight.add(i + "");
		}
		list_weight.add("");// 体重的数
		for (int i = 35; i <= 42; i++) {
			if (i == 35) {
				list_temperature.add("");
			}
			list_temperature.add(i + "");
		}
		list_temperature.add("");// 体温的数
		// Belly rows repeat 55 at the top in place of a leading blank, then run 55 to 140 and end
		// with a blank.
		for (int i = 55; i <= 140; i++) {
			if (i == 55) {
				list_belly.add(i + "");
			}
			list_belly.add(i + "");
		}
		list_belly.add("");//腹围数
		// Blood pressure 50 to 220 feeds both columns of its picker.
		for (int i = 50; i <= 220; i++) {
			if (i == 50) {
				list_bloodpressure.add("");
			}
			list_bloodpressure.add(i + "");
		}
		list_bloodpressure.add("");//血压数
		// Sleep values 0 to 24 here, sport values 0 to 12 below, each wrapped in blanks.
		for (int i = 0; i <= 24; i++) {
			if (i == 0) {
				list_sleep.add("");
			}
			list_sleep.add(i + "");
		}
		list_sleep.add("");//睡眠数
		for (int i = 0; i <= 12; i++) {
			if (i == 0) {
				list_sport.add("");
			}
			list_sport.add(i + "");
		}
		list_sport.add("");//运动数
		// 弹出菜单的view,每个都有点击事件
		view_weight = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_weight, null);
		view_temperature = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_temperature, null);
		view_belly = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_belly, null);
		view_bloodpressure = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.pop_record_blood_pressure, null);
		view_sleep = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_sleep, null);
		view_quikening = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_quickening, null);
		view_sport = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_record_sport, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pop-up heights divide before multiplying, so they truncate: a height of 1920 gives 1920
		// / 11 = 174, times 5 = 870 pixels, and the fetal movement pop-up gets 1920 / 100 = 19,
		// times 57 = 1083.
		height = dm.heightPixels;

		// 初始化PopupWindow

		popupWindow_weight = new PopupWindow(view_weight,
				LayoutParams.MATCH_PARENT, height / 11 * 5);
		popupWindow_temperature = new PopupWindow(view_temperature,
				LayoutParams.MATCH_PARENT, height / 11 * 5);
		popupWindow_belly = new PopupWindow(view_belly,
				LayoutParams.MATCH_PARENT, height / 11 * 5);
		popupWindow_bloodpressure = new PopupWindow(view_bloodpressure,
				LayoutParams.MATCH_PARENT, height / 11 * 5);
		popupWindow_sleep = new PopupWindow(view_sleep,
				LayoutParams.MATCH_PARENT, height / 11 * 5);
		popupWindow_quikening = new PopupWindow(view_quikening,
				LayoutParams.MATCH_PARENT, height / 100 * 57);
		popupWindow_sport = new PopupWindow(view_sport,
				LayoutParams.MATCH_PARENT, height / 11 * 5);
		// 初始化胎动各种控件
		button_Action = (Button) view_quikening
				.findViewById(R.id.pop_record_action);
		show = (Button) view_quikening.findViewById(R.id.pop_record_quickening_show);
		button_Cancel = (Button) view_quikening
				.findViewById(R.id.pop_record_cancel);
		button_quikening = (Button) view_quikening
				.findViewById(R.id.pop_record_quikening);
		show.setVisibility(View.INVISIBLE);
		Button button_Re_calculate = (Button) view_quikening
				.findViewById(R.id.pop_record_re_calculate);
		// Restores the same idle state that confirm leaves, but writes nothing to record_list or
		// the note.
		button_Re_calculate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_Action.setVisibility(View.VISIBLE);
				myCount.cancel();
				minute.setText("00");
				hour.setText("60");
				button_quikening
						.setBackgroundResource(R.drawable.pop_quickening_button);
				show.setVisibility(View.INVISIBLE);
				button_quikening.setClickable(false);
				i = 0;
				total = 59;
			}
		});
		hour = (TextView) view_quikening.findViewById(R.id.hour);
		minute = (TextView) view_quikening.findViewById(R.id.minute);

		button_Action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the current total, 59 on a fresh start, then starts the timer; the tap
				// listener is set anew on each start and replaces the earlier one.
				hour.setText(total + "");
				myCount.start();
				button_Action.setVisibility(View.INVISIBLE);
				button_quikening
						.setBackgroundResource(R.drawable.pop_record_quickening_button);
				button_quikening.setClickable(true);
				button_quikening.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// i has no upper bound; show displays the running count after the first
						// tap.
						i++;
						show.setVisibility(View.VISIBLE);
						show.setText(i + "");
					}
				});
			}
		});
		big_Title = (TextView) findViewById(R.id.calen_record_textview);
		big_Title.setText(time.year + "年" + (time.month + 1) + "月");
		uuid = _id + DateHelper.strToDateLong(date).getTime();

		sunday = (TextView) findViewById(R.id.sunday);
		monday = (TextView) findViewById(R.id.monday);
		tuesday = (TextView) findViewById(R.id.tuesday);
		wednesday = (TextView) findViewById(R.id.wednesday);
		thursday = (TextView) findViewById(R.id.thursday);
		friday = (TextView) findViewById(R.id.friday);
		saturday = (TextView) findViewById(R.id.saturday);

		pager = (ViewPager) findViewById(R.id.guidePages);

		// 添加页面的监听
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 1) {
					bar.setImageResource(R.drawable.red_bule);
				} else if (position == 0) {
					bar.setImageResource(R.drawable.bule_red);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		back = (ImageButton) findViewById(R.id.calen_record_back);
		back_Day = (ImageButton) findViewById(R.id.calen_record_back_day);
		back_Day.setVisibility(View.INVISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// KCalendar 的点击事件,展示页面的切换,日历的滑动
		calendar = new KCalendar(this);
		back_Day.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.showCalendar();
				
				// flag true makes the onResume call below reset cureentDate to today and show the
				// today layout.
				flag = true;
				onResume();
				back_Day.setVisibility(View.INVISIBLE);
			}
		});
		// A tapped day becomes the selected day: the pickers close, cureentDate is set, flag
		// records whether it is today, and the pages and record rows are rebuilt for it.
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {

				// 弹出日历时候关闭菜单
				popupWindow_weight.dismiss();
				popupWindow_temperature.dismiss();
				popupWindow_belly.dismiss();
				popupWindow_bloodpressure.dismiss();
				popupWindow_sleep.dismiss();
				popupWindow_quikening.dismiss();
				popupWindow_sport.dismiss();

				// KCalendar reports days as year-month-day; replacing dashes with colons gives the
				// form strToDateLong parses elsewhere.
				cureentDate = dateFormat.replaceAll("-", ":");

				// flag is false for any day other than today, so a later onResume keeps the
				// selected day instead of returning to today.
				if (DateHelper.strToDateLong(dateFormat.replaceAll("-", ":"))
						.getTime() != DateHelper.strToDateLong(date).getTime()) {
					flag = false;
				}else{
					flag = true;
				}
				// Today and later days get the all-blue bar; earlier days get red_bule.
				if (DateHelper.strToDateLong(dateFormat.replaceAll("-", ":"))
						.getTime() >= DateHelper.strToDateLong(date).getTime()) {
					bar.setImageResource(R.drawable.bule_all_bar);

				} else {
					bar.setImageResource(R.drawable.red_bule);
				}

				// The tapped day is marked with yellow_yuan, and back_Day shows whenever it
				// differs from today.
				calendar.setCalendarDayBgColor(dateFormat, R.drawable.yellow_yuan,
						Color.WHITE);
				if (DateHelper.strToDateLong(date).getTime() != DateHelper
						.strToDateLong(cureentDate).getTime()) {

					back_Day.setVisibility(View.VISIBLE);

				} else {

					back_Day.setVisibility(View.INVISIBLE);
				}

				// A new record_list is made for the tapped day; confirm handlers use the field, so
				// they write into these rows.
				record_list = new ArrayList<String>();
				List<String> lists = new ArrayList<String>();
				todo_List = todoService.findByTimes(DateHelper.strToDateLong(
						dateFormat.replaceAll("-", ":")).getTime());
				// Same lookup key as onResume, _id followed by the day's timestamp; a missing note
				// is replaced by a fresh Notes.
				note = noteService.findByID(_id
						+ DateHelper.strToDateLong(
								dateFormat.replaceAll("-", ":")).getTime());
				if (note == null) {
					note = new Notes();
				}
				inspection_list = inspectionService.findByTimes(DateHelper
						.strToDateLong(dateFormat.replaceAll("-", ":"))
						.getTime());
				essay = essayService.findByID(_id
						+ DateHelper.strToDateLong(
								dateFormat.replaceAll("-", ":")).getTime());
				List<View> list = new ArrayList<View>();

				// 判斷逾期,即時和未來
				if (DateHelper.strToDateLong(dateFormat.replaceAll("-", ":"))
						.getTime() >= DateHelper.strToDateLong(date).getTime()) {
					if (todo_List.size() != 0) {
						list.add(backlog_list);
						for (int i = 0; i < todo_List.size(); i++) {
							lists.add(todo_List.get(i).getContent());
						}
						listView_Backlog.setAdapter(new Backlog_List_Adapter(
								lists));

					} else {
						list.add(backlog_View);

					}
					pager.setAdapter(new Pager_Adapter(list));

				} else {

					if (todo_List.size() == 0 && note == null) {
						for (int i = 0; i < 11; i++) {
							record_list.add("我要记录");
						}
						listView_Record.setAdapter(new Rcord_List_Adapter(
								record_list));
						list.add(backlog_View);
						list.add(pregnancy_View);
						pager.setAdapter(new Pager_Adapter(list));
						pager.setCurrentItem(1);
					} else if (todo_List.size() == 0 && note != null) {
						// Past-day rows are built just as in onResume, in the same index order.
						if (note.getSleepTime() != null) {
							record_list.add("" + note.getSleepTime());
						} else {
							record_list.add("我要记录");
						}
						if (note.getTemperature() != null) {
							record_list.add("" + note.getTemperature());
						} else {
							record_list.add("我要记录");
						}
						if (note.getExerciseTime() != null) {
							record_list.add("" + note.getExerciseTime());
						} else {
							record_list.add("我要记录");
						}
						if (note.getWeight() != null) {
							record_list.add("" + note.getWeight());
						} else {
							record_list.add("我要记录");
						}
						if (note.getBellyLength() != null) {
							record_list.add("" + note.getBellyLength());
						} else {
							record_list.add("我要记录");
						}
						if (note.getBloodPressure() != null) {
							record_list.add("" + note.getBloodPressure());
						} else {
							record_list.add("我要记录");
						}
						if (note.getPurge() == null) {
							record_list.add("我要记录");
						} else {
							if (note.getPurge() == 1) {
								record_list.add("有");
							} else {
								record_list.add("无");
							}
						}
						if (note.getFetalMovement() != null) {
							record_list.add("" + note.getFetalMovement());
						} else {
							record_list.add("我要记录");
						}
						if (inspection_list.size() > 0) {
							record_list.add("有");
						} else {
							record_list.add("无");
						}
						if (essay != null) {
							record_list.add("有");
						} else {
							record_list.add("无");
						}
						if (note.getSymptom() != null) {
							record_list.add("有");
						} else {
							record_list.add("无");
						}

						list.add(backlog_View);
						list.add(pregnancy_View);
						listView_Record.setAdapter(new Rcord_List_Adapter(
								record_list));
						pager.setAdapter(new Pager_Adapter(list));
						pager.setCurrentItem(1);
					} else if (todo_List.size() > 0 && note != null) {
						if (note.getSleepTime() != null) {
							record_list.add("" + note.getSleepTime());
						} else {
							record_list.add("我要记录");
						}
						if (note.getTemperature() != null) {
							record_list.add("" + note.getTemperature());
						} else {
							record_list.add("我要记录");
						}
						if (note.getExerciseTime() != null) {
							record_list.add("" + note.getExerciseTime());
						} else {
							record_list.add("我要记录");
						}
						if (note.getWeight() != null) {
							record_list.add("" + note.getWeight());
						} else {
							record_list.add("我要记录");
						}
						if (note.getBellyLength() != null) {
							record_list.add("" + note.getBellyLength());
						} else {
							record_list.add("我要记录");
						}
						if (note.getBloodPressure() != null) {
							record_list.add("" + note.getBloodPressure());
						} else {
							record_list.add("我要记录");
						}
						if (note.getPurge() == null) {
							record_list.add("我要记录");
						} else {
							if (note.getPurge() == 1) {
								record_list.add("有");
							} else {
								record_list.add("无");
							}
						}
						if (note.getFetalMovement() != null) {
							record_list.add("" + note.getFetalMovement());
						} else {
							record_list.add("我要记录");
						}
						if (inspection_list.size() > 0) {
							record_list.add("有");
						} else {
							record_list.add("无");
						}
						if (essay != null) {
							record_list.add("有");
						} else {
							record_list.add("无");
						}
						if (note.getSymptom() != null) {
							record_list.add("有");
						} else {
							record_list.add("无");
						}
						for (int i = 0; i < todo_List.size(); i++) {
							lists.add(todo_List.get(i).getContent());
						}
						listView_Backlog.setAdapter(new Backlog_List_Adapter(
								lists));
						listView_Record.setAdapter(new Rcord_List_Adapter(
								record_list));
						list.add(backlog_list);
						list.add(pregnancy_View);
						pager.setAdapter(new Pager_Adapter(list));
						pager.setCurrentItem(1);
					} else if (todo_List.size() > 0 && note == null) {
						for (int i = 0; i < todo_List.size(); i++) {
							lists.add(todo_List.get(i).getContent());
						}
						for (int i = 0; i < 11; i++) {
							record_list.add("我要记录");
						}
						listView_Record.setAdapter(new Rcord_List_Adapter(
								record_list));
						listView_Backlog.setAdapter(new Backlog_List_Adapter(
								lists));
						list.add(backlog_list);
						list.add(pregnancy_View);
						pager.setAdapter(new Pager_Adapter(list));
						pager.setCurrentItem(1);
					}

				}
			}

		});

		// Runs when KCalendar moves to another month; month here is 1-based, as the comparison
		// with time.month + 1 shows.
		calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int year, int month) {
				big_Title.setText(year + "年" + month + "月");

				if (year != time.year || month != time.month + 1) {

					// back_Day shows only away from the current month; back on it, today's cell is
					// highlighted again.
					back_Day.setVisibility(View.VISIBLE);

				} else {

					back_Day.setVisibility(View.INVISIBLE);

					calendar.setCalendarDayBgColor(year + "-" + month + "-"
							+ time.monthDay, R.drawable.yellow_yuan, Color.WHITE);

				}

				// Marks each day of the shown month as onResume does; month - 1 turns the 1-based
				// month back into the 0-based index onResume also passes to getCurrentMonthDays,
				// and it formats with sdf, which onResume sets.
				for (int i = 1; i <= Canlen.getCurrentMonthDays(month - 1); i++) {
					Notes note = noteService.findByID(_id
							+ DateHelper.strToDateLong(
									year + ":" + month + ":" + i).getTime());
					List<Todo> todoLists = todoService.findByTimes(DateHelper
							.strToDateLong(year + ":" + month + ":" + i)
							.getTime());
					if (note != null && todoLists.size() != 0) {
						calendar.addMark(sdf.format(DateHelper.strToDateLong(year + ":" + month + ":" + i)),
								R.drawable.redjuicy, R.drawable.bule_juicy);

					} else if (note == null && todoLists.size() != 0) {
						calendar.addMark(sdf.format(DateHelper.strToDateLong(year + ":" + month + ":" + i)), 0,
								R.drawable.bule_juicy);

					} else if (note != null && todoLists.size() == 0) {
						calendar.addMark(sdf.format(DateHelper.strToDateLong(year + ":" + month + ":" + i)),
								R.drawable.redjuicy, 0);

					}

				}
			}

		});
		calendar_layout = (RelativeLayout) findViewById(R.id.calendar_layout);
		// Adding the calendar puts it on screen; up_Down_Record later removes it and adds it back.
		calendar_layout.addView(calendar);
		calendar_layout = (RelativeLayout) findViewById(R.id.calendar_layout);
		linearLayout = (LinearLayout) findViewById(R.id.calen_linearLayout);

		// Icons in record row order, 0 to 10, the same order as record_list and the cases of
		// onItemClick.
		icon = new int[] { R.drawable.sleep_icon_itme,
				R.drawable.temperature_icon_itme, R.drawable.sport_icon_itme,
				R.drawable.weight_icon_itme, R.drawable.belly_icon_itme,
				R.drawable.blood_pressure_icon_itme,
				R.drawable.shit_icon_itme, R.drawable.quickening_icon_itme,
				R.drawable.check_out_icon_itme, R.drawable.note_icon_itme,
				R.drawable.symptoms_icon_itme };
		// Row titles from a string array resource, read by position alongside icon.
		title = getResources().getStringArray(R.array.record_list);

		pregnancy_View = LayoutInflater.from(this).inflate(R.layout.pregnancy_list, null);
		backlog_list = LayoutInflater.from(this).inflate(R.layout.backlog_list, null);
		backlog_View = LayoutInflater.from(this).inflate(R.layout.backlog_un, null);

		small_Add = (ImageButton) backlog_View.findViewById(R.id.backlog_add);
		list_Add = (ImageButton) backlog_list.findViewById(R.id.backlog_list_add);
		big_Add = (ImageButton) backlog_View
				.findViewById(R.id.backlog_add_button);
		// list_Add, on the to-do list page, opens Add_Backlog for the selected day with no login
		// check; small_Add and big_Add, on the empty page, send a user who is not logged in to
		// WindFlowers_Login instead.
		list_Add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Calendar_Activity.this,
						Add_Backlog.class);
				// current is the selected day formatted yyyy-MM-dd, sent with for_pregnant set to
				// for.
				intent.putExtra("current",
						sdf.format(DateHelper.strToDateLong(cureentDate)));
				intent.putExtra("for_pregnant", "for");

				startActivity(intent);
			}
		});

		small_Add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sharedPreferencesDB.getIsLogin()) {
					Intent intent = new Intent(Calendar_Activity.this,
							Add_Backlog.class);
					intent.putExtra("current",
							sdf.format(DateHelper.strToDateLong(cureentDate)));
					intent.putExtra("for_pregnant", "for");

					startActivity(intent);
				} else {
					startActivity(new Intent(Calendar_Activity.this,
							WindFlowers_Login.class));
				}
			}
		});

		big_Add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sharedPreferencesDB.getIsLogin()) {
					Intent intent = new Intent(Calendar_Activity.this,
							Add_Backlog.class);
					// Here the timestamp itself is formatted; DateFormat.format accepts a Number
					// as milliseconds, so the result is the same yyyy-MM-dd text the other add
					// buttons send.
					intent.putExtra("current", sdf.format(DateHelper
							.strToDateLong(cureentDate).getTime()));
					intent.putExtra("for_pregnant", "for");

					startActivity(intent);
				} else {
					startActivity(new Intent(Calendar_Activity.this,
							WindFlowers_Login.class));
				}

			}
		});
		listView_Backlog = (ListView) backlog_list
				.findViewById(R.id.backlog_list_listview);
		listView_Record = (ListView) pregnancy_View
				.findViewById(R.id.pregnancy_list_listView);

		up_Down_Record = (ImageButton) pregnancy_View
				.findViewById(R.id.pregnancy_list_up_down_button);

		// The services are created after the listeners that use them; those listeners only read
		// them when they run.
		noteService = new NoteService(this);
		inspectionService = new InspectionService(this);
		essayService = new EssayService(this);
		todoService = new TodoService(this);
		// Toggles the calendar by the parity of count: even removes the calendar, sets
		// calendar_layout height to 0, removes all children of linearLayout and hides bar; odd
		// restores a 250dp height, adds the calendar back and re-adds the seven weekday labels,
		// Sunday first. With count starting at 2, the first press collapses.
		up_Down_Record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (count % 2 == 0) {

					calendar_layout.removeView(calendar);
					LayoutParams sp_params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					sp_params.height = 0;
					calendar_layout.setLayoutParams(sp_params);
					linearLayout.removeAllViews();
					up_Down_Record.setImageResource(R.drawable.down_imagebutton);
					bar.setVisibility(View.GONE);
				} else {
					bar.setVisibility(View.VISIBLE);
					LayoutParams sp_params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					sp_params.height = DisplayUtil.dip2px(
							Calendar_Activity.this, 250);
					calendar_layout.setLayoutParams(sp_params);
					calendar_layout.addView(calendar);
					linearLayout.addView(sunday);
					linearLayout.addView(monday);
					linearLayout.addView(tuesday);
					linearLayout.addView(wednesday);
					linearLayout.addView(thursday);
					linearLayout.addView(friday);
					linearLayout.addView(saturday);
					up_Down_Record.setImageResource(R.drawable.up_imagebutton);
				}

				count++;

			}
		});

	}

	// 計算懷孕天數

	private int reuse_Delay(String currentDay) {
		// Counts whole days from a start point 280 days before the stored due date up to
		// currentDay: 24,192,000,000 ms is 280 times the 86,400,000 ms of one day. The stored date
		// is trimmed and kept whole at 8 or 9 characters or cut to 10 if longer; an empty or
		// shorter value leaves date_Dao null for strToDateLongs.
		String date_Dao=null ;
		String dates;

		// 從數據庫獲取預產期數據
		if (!StringUtil.isEmpty(sharedPreferencesDB.getDate())) {
			dates = sharedPreferencesDB.getDate().toString().trim();
			LogUtils.e(dates+"---------------------------------------1");
			if(dates.length()==9){
			date_Dao = dates.substring(0, 9).toString().trim();
			}else if(dates.length()==8){
				date_Dao = dates.substring(0, 8).toString().trim();

			}else if (dates.length()>9){
				date_Dao = dates.substring(0, 10).toString().trim();

			}
			LogUtils.e(date_Dao+"---------------------------------------2");

		}

		Long due_Date_second = DateHelper.strToDateLongs(date_Dao);
		Long longTime = Long.parseLong("24192000000");
		Long long2 = Long.parseLong("86400000");
		// Example: if currentDay falls 14 days and some hours after longDate, long6 / long2 is 14,
		// since Long division truncates; days before longDate give a negative count.
		Long longDate = due_Date_second - longTime;

		Long current_Date = DateHelper.strToDateLong(currentDay).getTime();
		Long long6 = current_Date - longDate;

		Long long9 = long6 / long2;
		int day = long9.intValue();
		LogUtils.e("day------------------------------" + day);

		return day;

	}

	// ViewPager的适配器
	class Pager_Adapter extends PagerAdapter {
		/**
		 * Pages are fixed when the adapter is made; the activity builds a new adapter whenever the
		 * set of pages changes.
		 */
		private List<View> list;

		public Pager_Adapter(List<View> list) {
			this.list = list;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns each page as its own key, so identity is the match test.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removing the page lets the same View be added again later, since a View that still
			// has a parent cannot be added to another.
			container.removeView(list.get(position));

		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));

			return list.get(position);
		}
	}

	// 记录列表的适配器
	class Rcord_List_Adapter extends BaseAdapter {
		/**
		 * Record texts; the row count comes from icon, not from this list.
		 */
		private List<String> list;

		public Rcord_List_Adapter(List<String> list) {
			this.list = list;

		}

		@Override
		public int getCount() {
			// 11 rows from icon.length; getView reads list.get(position), so a list shorter than
			// 11 throws IndexOutOfBoundsException once such a row is drawn.
			return icon.length;
		}

		@Override
		public Object getItem(int position) {
			return icon[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;

			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag,
			// otherwise the tag is reused and only the data is bound again.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(Calendar_Activity.this)
						.inflate(R.layout.list_itme_record, null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.list_itme_record_icon);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.list_itme_record_title);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.list_itme_record_content);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.icon.setImageResource(icon[position]);
			viewHolder.title.setText(title[position]);
			viewHolder.content.setText(list.get(position));

			return convertView;
		}

	}

	/**
	 * Caches one row's views; record rows use icon, title and content, backlog rows use icon and
	 * content.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView content;
		TextView line;
	}

	@Override
	protected void getSaveData(Bundle arg0) {

	}

	class Backlog_List_Adapter extends BaseAdapter {
		List<String> list;
		/**
		 * Touch start and end x coordinates, shared by all rows of this adapter and used to tell a
		 * right swipe from a tap.
		 */
		float downX, upX;

		private Backlog_List_Adapter(List<String> list) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(Calendar_Activity.this)
						.inflate(R.layout.backlog_list_itme, null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.list_itme_backlog_icon);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.list_itme_backlog_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Dots alternate by position, green for even rows and blue for odd; a completed row's
			// icon is replaced further down.
			if ((position % 2) == 0) {

				viewHolder.icon.setImageResource(R.drawable.green_point);

			} else {
				viewHolder.icon.setImageResource(R.drawable.blue_point);

			}
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Calendar_Activity.this);
					builder.setMessage("是否要撤销");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// v is the long-pressed row, so its tag is that row's holder.
									ViewHolder holder = (ViewHolder) v.getTag();

									holder.content
											.setTextColor(getResources()
													.getColor(R.color.black));
									if ((position % 2) == 0) {

										holder.icon
												.setImageResource(R.drawable.green_point);

									} else {
										holder.icon
												.setImageResource(R.drawable.blue_point);

									}

									Todo todo = todo_List.get(position);
									todo.setComplete(0);
									todoService.save(todo);

								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					if (todo_List.get(position).getComplete() == 1) {
						builder.create().show();
					}

					return false;
				}
			});
			// DOWN records downX and asks the pager not to intercept so a horizontal swipe reaches
			// the row; UP compares the two positions; CANCEL hands interception back to the pager.
			convertView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					ViewHolder holder = (ViewHolder) v.getTag();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						touch = false;
						pager.requestDisallowInterceptTouchEvent(true);
						downX = event.getX();

						break;
					case MotionEvent.ACTION_UP:

						// Example: down at 100 and up at 130 is 30 pixels right, so the to-do is
						// marked complete, greyed and saved; up at 110 is only 10 pixels and opens
						// Add_Backlog for editing if the to-do is not complete; up at 90 moves
						// left and does nothing.
						upX = event.getX();

						// 右滑超过20像素标记为已完成
						if ((upX - downX) > 20) {
							holder.content.setTextColor(getResources()
									.getColor(R.color.gray));
							holder.icon
									.setImageResource(R.drawable.yes_finish);
							Todo todo = todo_List.get(position);
							todo.setComplete(1);
							todoService.save(todo);
						} else {
							touch = true;
							if (touch) {
								if ((upX - downX) < 0||todo_List.get(position).getComplete() != 0
										) {
									break;

								} else {

									Intent intent = new Intent(
											Calendar_Activity.this,
											Add_Backlog.class);
									// The editor gets the selected day's timestamp and the row
									// position.
									intent.putExtra("time", DateHelper
											.strToDateLong(cureentDate)
											.getTime());
									intent.putExtra("position", position);
									intent.putExtra("for_pregnant", "for");
									startActivity(intent);
									// Returning true consumes the UP event; the other paths return
									// false.
									return true;
								}
							}

						}
						break;
					case MotionEvent.ACTION_CANCEL:// 取消事件时调用,（当父视图拦截点击事件时,就会取消子视图中的点击事件,此时会执行这里,而不是up事件）

						pager.requestDisallowInterceptTouchEvent(false);
						break;

					}
					return false;
				}
			});
			// State is applied on each bind because rows are recycled: completed to-dos get grey
			// text and the yes_finish icon in place of the dot, others get black text.
			if (todo_List.get(position).getComplete() == 1) {
				viewHolder.content.setTextColor(getResources().getColor(
						R.color.gray));
				viewHolder.icon.setImageResource(R.drawable.yes_finish);

			} else {
				viewHolder.content.setTextColor(getResources().getColor(
						R.color.black));
			}

			viewHolder.content.setText(list.get(position));

			return convertView;
		}

	}

	/**
	 * One-minute timer for the fetal movement pop-up; hour shows the minutes left from total and
	 * minute shows seconds.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Each finished round takes one minute off total, shows it, and starts the next round
			// until total reaches zero.
			total = total - 1;
			hour.setText(total + "");
			if (total > 0) {
				myCount.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; below 10 it shows a leading 0 and one less, so 9400 ms
			// left reads 08.
			minute.setText(millisUntilFinished / 1000 + "");

			if (millisUntilFinished / 1000 < 10) {

				minute.setText("0" + (millisUntilFinished / 1000 - 1));

			}
		}
	}

	/**
	 * Plain text adapter for picker columns; row k shows list entry k, which the onScroll offsets
	 * assume.
	 */
	class PopAdapter extends BaseAdapter {
		private List<String> list;

		public PopAdapter(List<String> list) {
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row inflates R.layout.item with the list as parent but not attached, so the
			// list's layout parameters apply; recycled rows only get new text.
			if (convertView == null) {

				convertView = LayoutInflater.from(Calendar_Activity.this)
						.inflate(R.layout.item, parent, false);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);

			textView.setText(list.get(position));
			return convertView;
		}

	}

}
