/*
 * Draws a two-line blood pressure chart over a day-by-day axis. On each resume it loads notes from
 * NoteService and builds the axis labels with getMonthDaysList, which starts from the date
 * getBegin reads out of SharedPreferencesDB. initDate then splits each note's "a-b" reading into
 * two value lists for LineView. The labels are stored in monthList, and initDate reads that field,
 * so the labels must be built first. When LineView reports an x position, the horizontal scroll
 * view is moved to it.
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
public class BloodPressureChartFragment extends BaseFragment {

	private LineView					lineView;
	private HorizontalScrollView		horizontalScrollView;
	private List<Notes>					notesList;
	private SharedPreferencesDB			sharedPreferencesDB;
	/**
	 * Holds the instance made by the most recent getInstance call; each call replaces it.
	 */
	private static BloodPressureChartFragment	baseFragment;
	public static BloodPressureChartFragment getInstance(Bundle args) {
		baseFragment = new BloodPressureChartFragment();
		baseFragment.setArguments(args);
		return baseFragment;
	}
	
	@Override
	public void onResume() {
		// Notes are reloaded on every resume. initBottomTextList must run before initDate, because
		// it fills monthList: initDate takes its point count from that list, and the field is null
		// until then.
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
		// Starts empty; onResume replaces it with the loaded notes.
		notesList = new ArrayList<>();
		lineView = (LineView) view.findViewById(R.id.line_view);
		lineView.setDrawDotLine(true);
		lineView.setShowPopup(3);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
	}
	
	private void initBottomTextList() {
		lineView.setBottomTextList(getMonthDaysList());
	}
	
	/**
	 * Builds two series with one entry per label, each starting as "0". The left series takes the
	 * part of a reading before "-" and the right series the part after it. For each label the
	 * matching calendar day is worked out, and any note created on that day removes the "0" at
	 * index i and appends its value. An empty reading gives "0" in both series.
	 */
	private void initDate(List<Notes> notesList) {
		if (notesList != null && notesList.size() > 0) {
			LogUtils.e("=======notesList========"+ notesList.get(0).getBloodPressure());
		}
		ArrayList<ArrayList<String>> dataLists = new ArrayList<>();
		ArrayList<String> strListLeft = new ArrayList<>();
		ArrayList<String> strListRight = new ArrayList<>();
		SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0, listSize = monthList.size(); i < listSize; i++) {
			strListLeft.add("0");
			strListRight.add("0");
			String current = monthList.get(i);
			// The last label is today, so label i is (listSize - 1 - i) days before today.
			Calendar calDay = Calendar.getInstance();
			calDay.add(Calendar.DAY_OF_MONTH, i - (listSize - 1));
			// Uses the same pattern as the note dates, so the two strings compare directly.
			String fullDay = sdfDay.format(calDay.getTime());
			int noteSize = notesList.size();
			for (int j = 0; j < noteSize; j++) {
				// The full date is compared, so a note matches only its own day.
				if (sdfDay.format(new Date(notesList.get(j).getCreatedAt())).equals(fullDay)) {
					LogUtils.e("--------------------------"+ current);
					strListLeft.remove(i);
					strListRight.remove(i);
					// Example: a reading "120-80" puts "120" in the left series and "80" in the
					// right.
					strListLeft.add(StringUtil.isEmpty(notesList.get(j).getBloodPressure()) ? "0"
							: notesList.get(j).getBloodPressure().split("-")[0]);
					strListRight.add(StringUtil.isEmpty(notesList.get(j).getBloodPressure()) ? "0"
							: notesList.get(j).getBloodPressure().split("-")[1]);
				}
			}
			
		}
		// Left is added first, so it is the first series LineView receives.
		dataLists.add(strListLeft);
		dataLists.add(strListRight);
		lineView.setDataList(dataLists);
		// LineView calls getnum with an x offset, and the scroll view moves there with no vertical
		// change.
		lineView.setGetPositionDelegate(new GetPositionDelegate() {
			@Override
			public void getnum(int positionX) {
				horizontalScrollView.scrollTo(positionX, 0);
			}
		});
	}
	
	/**
	 * Axis labels from the last getMonthDaysList call; initDate reads its size.
	 */
	private ArrayList<String> monthList;
	
	/**
	 * 获得孕期每个月的天数列表(从开始日期到当前日期的每月天数列表)
	 */
	public ArrayList<String> getMonthDaysList() {
		// Labels run from the start date to today as "MM-dd". If the start is in the current month
		// (sumMonth 0), only its days up to today are listed. Otherwise the rest of the start
		// month comes first, then every whole month in between, then days 1 to today of the
		// current month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final SimpleDateFormat simdf = new SimpleDateFormat("MM");
		monthList = new ArrayList<>();
		try {
			// 获得孕期初始时间
			Date dateBegin = sdf.parse(getBegin());
			Date dateNow = new Date();
			// Month difference; the year offset of Date.getYear cancels out. Example: a start in
			// March (month 2) and now February (month 1) of the next year give 12 * 1 + (1 - 2) =
			// 11.
			int sumMonth = 12 * (dateNow.getYear() - dateBegin.getYear()) + (dateNow.getMonth() - dateBegin.getMonth());
			Calendar c1 = Calendar.getInstance();
			c1.setTime(dateBegin);
			int daybegin = c1.get(Calendar.DAY_OF_MONTH);
			// Example: start on the 28th of a 30-day month two months back, today the 3rd. The
			// labels are 28 to 30, then the whole middle month, then 01 to 03.
			int daysum = sumMonth == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
					: c1.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (daybegin > 0) {
				for (int j = daybegin; j <= daysum; j++) {
					// Days below 10 get a leading zero, so every label keeps the two-digit "MM-dd"
					// shape.
					if (j < 10) {
						monthList.add(simdf.format(c1.getTime()) + "-0" + j);
					} else {
						monthList.add(simdf.format(c1.getTime()) + "-" + j);
					}
				}
			}
			for (int i = 1; i < sumMonth; i++) {
				Calendar c = Calendar.getInstance();
				c.setTime(dateBegin);
				// Month i after the start; Calendar rolls over the year, so each middle month gets
				// its own length.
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
			if (maxDay > 0 && sumMonth > 0) {
				for (int j = 1; j <= maxDay; j++) {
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
		// before "T". That part is parsed as yyyy-MM-dd, and its millis go through
		// DateUtils.getFirstDay. The result is formatted back to yyyy-MM-dd for getMonthDaysList
		// to parse.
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
