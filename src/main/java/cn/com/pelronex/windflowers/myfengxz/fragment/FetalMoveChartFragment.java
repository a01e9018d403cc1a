/*
 * Draws a one-line fetal movement chart over a day-by-day axis. Each resume loads notes from
 * NoteService and rebuilds the labels with getMonthDaysList, starting from the date getBegin reads
 * out of SharedPreferencesDB. initDate then puts one count per matching day into a single series
 * for LineView. initDate sizes its series from monthList, so the labels have to be built first.
 */
package cn.com.pelronex.windflowers.myfengxz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.delegate.GetPositionDelegate;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LineView;

import com.example.windflowers.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tools.DateUtils;

@SuppressLint("SimpleDateFormat")
public class FetalMoveChartFragment extends BaseFragment {

	private LineView					lineView;
	private HorizontalScrollView		horizontalScrollView;
	private List<Notes>					notesList;
	private SharedPreferencesDB			sharedPreferencesDB;
	/**
	 * Holds the instance from the latest getInstance call.
	 */
	private static FetalMoveChartFragment	baseFragment;
	public static FetalMoveChartFragment getInstance(Bundle args) {
		baseFragment = new FetalMoveChartFragment();
		baseFragment.setArguments(args);
		return baseFragment;
	}
	
	@Override
	public void onResume() {
		// Notes are reloaded on every resume, and initBottomTextList must come before initDate,
		// which reads monthList.
		NoteService noteService = new NoteService(getActivity());
		notesList = noteService.findByDays();
		/** 初始化每月天数列表 */
		initBottomTextList();
		/** 初始化曲线坐标数据组 */
		initDate(notesList);
		super.onResume();
	}
	
	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weight_chart, container, false);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void findViews(View view) {
		// getBegin reads this field, so it must be set before onResume builds the labels.
		sharedPreferencesDB = SharedPreferencesDB.getInstance(getActivity());
		notesList = new ArrayList<>();
		lineView = (LineView) view.findViewById(R.id.line_view);
		lineView.setDrawDotLine(true);
		lineView.setShowPopup(3);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
	}
	
	private void initBottomTextList() {
		lineView.setBottomTextList(getMonthDaysList());
		// This second call rebuilds monthList with the same labels so it can be logged; the field
		// then refers to the new list, not the one LineView holds.
		LogUtils.e(getMonthDaysList().toString());
	}
	
	/**
	 * One "0" per label. For each label the calendar day is worked out, and any note created on
	 * that day removes the "0" at index i and appends its count.
	 */
	private void initDate(List<Notes> notesList) {
		ArrayList<ArrayList<String>> dataLists = new ArrayList<>();
		ArrayList<String> strList = new ArrayList<>();
		SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0, listSize = monthList.size(); i < listSize; i++) {
			strList.add("0");
			// The last label is today, so label i is (listSize - 1 - i) days before today.
			Calendar calDay = Calendar.getInstance();
			calDay.add(Calendar.DAY_OF_MONTH, i - (listSize - 1));
			String fullDay = sdfDay.format(calDay.getTime());
			int nSize = notesList.size();
			for (int j = 0; j < nSize; j++) {
				// The full date is compared, so a note matches only its own day.
				if (sdfDay.format(new Date(notesList.get(j).getCreatedAt())).equals(fullDay)) {
					strList.remove(i);
					// The text "null" is rewritten to "0" on the note object itself, so the note
					// keeps that value afterwards; an empty value also yields "0".
					if ("null".equals(notesList.get(j).getFetalMovement())) {
						notesList.get(j).setFetalMovement("0");
					}
					strList.add(StringUtil.isEmpty(notesList.get(j).getFetalMovement()) ? "0" : notesList.get(j).getFetalMovement());
					
				}
			}
		}
		// Only one series, so LineView gets a list of size 1.
		dataLists.add(strList);
		lineView.setDataList(dataLists);
		// LineView calls getnum with an x offset, and the scroll view moves there horizontally.
		lineView.setGetPositionDelegate(new GetPositionDelegate() {
			@Override
			public void getnum(int positionX) {
				horizontalScrollView.scrollTo(positionX, 0);
			}
		});
	}
	
	private ArrayList<String> monthList;
	
	/**
	 * 获得孕期每个月的天数列表(从开始日期到当前日期的每月天数列表)
	 */
	public ArrayList<String> getMonthDaysList() {
		// Builds the same start-to-today range as "MM-dd" labels, but the current month is handled
		// by the last loop. With sumMonth 0 the first loop is skipped, and the last loop runs from
		// the start day to today. Example: a start on the 5th of this month with today the 9th
		// gives 05 to 09.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final SimpleDateFormat simdf = new SimpleDateFormat("MM");
		monthList = new ArrayList<>();
		try {
			// 获得孕期初始时间
			Date dateBegin = sdf.parse(getBegin());
			Date dateNow = new Date();
			// Months between start and now. Example: a start in November (month 10) and now
			// January (month 0) of the next year give 12 * 1 + (0 - 10) = 2.
			int sumMonth = 12 * (dateNow.getYear() - dateBegin.getYear()) + (dateNow.getMonth() - dateBegin.getMonth());
			Calendar c1 = Calendar.getInstance();
			c1.setTime(dateBegin);
			int daybegin = c1.get(Calendar.DAY_OF_MONTH);
			int daysum = c1.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Example: a start on the 30th of a 31-day month one month back gives 30 and 31 from
			// this loop.
			if (daybegin > 0 && sumMonth != 0) {
				for (int j = daybegin; j <= daysum; j++) {
					if (j < 10) {
						monthList.add(simdf.format(c1.getTime()) + "-0" + j);
					} else {
						monthList.add(simdf.format(c1.getTime()) + "-" + j);
					}
				}
			}
			// Whole months strictly between the start and now; there are none when sumMonth is 0
			// or 1.
			for (int i = 1; i < sumMonth; i++) {
				Calendar c = Calendar.getInstance();
				c.setTime(dateBegin);
				c.add(Calendar.MONTH, i);
				for (int j = 1; j <= c.getActualMaximum(Calendar.DAY_OF_MONTH); j++) {
					if (j < 10) {
						monthList.add(simdf.format(c.getTime()) + "-0" + j);
					} else {
						monthList.add(simdf.format(c.getTime()) + "-" + j);
					}
				}
			}
			Calendar c = Calendar.getInstance();
			c.setTime(dateNow);
			int maxDay = c.get(Calendar.DAY_OF_MONTH);
			if (maxDay > 0) {
				// Days 1 to today, or from the start day when the start is still in the current
				// month.
				for (int j = sumMonth != 0 ? 1 : daybegin; j <= maxDay; j++) {
					if (j < 10) {
						monthList.add(simdf.format(c.getTime()) + "-0" + j);
					} else {
						monthList.add(simdf.format(c.getTime()) + "-" + j);
					}
				}
			}
		} catch (ParseException e) {
			// On a parse failure the list built so far is returned, which may be empty.
			e.printStackTrace();
		}
		return monthList;
	}
	// 获得孕期的开始日期
	String getBegin() {
		// Role 2 takes the stored pre_period and role 3 the baby_date, keeping only the text
		// before "T". That part is parsed as yyyy-MM-dd and passed through DateUtils.getFirstDay,
		// and the result is formatted back for getMonthDaysList.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String string = null;
		if (sharedPreferencesDB.getRole() == 2) {
			string = sharedPreferencesDB.getPre_period();
			string = string.substring(0, string.indexOf("T"));
		}
		if (sharedPreferencesDB.getRole() == 3) {
			string = sharedPreferencesDB.getBaby_date();
			string = string.substring(0, string.indexOf("T"));
		}
		Date date = null;
		try {
			date = formatter.parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date firstDate0 = new DateUtils(getActivity()).getFirstDay(date.getTime());
		String dateAfter = formatter.format(firstDate0);
		return dateAfter;
	}
	
}
