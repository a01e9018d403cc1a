/*
 * Draws a one-series line chart of exercise time, one point per day, from a stored start date up
 * to today. Each resume reloads notes with NoteService.findByDays. getMonthDaysList fills the
 * monthList field with one "MM-dd" label per day, and initDate maps each label to that day's
 * exercise value, or "0" if no note matches. getBegin reads the start from SharedPreferencesDB by
 * role. lineView, horizontalScrollView and sharedPreferencesDB are assigned in findViews, which
 * therefore has to run before onResume.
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
public class SportChartFragment extends BaseFragment {

	private LineView lineView;
	/**
	 * Replaced on every getInstance call, so it points only at the last instance created.
	 */
	private static SportChartFragment baseFragment;
	private List<Notes> notesList;
	/**
	 * The labels from the last getMonthDaysList call; its size sets how many chart values initDate
	 * builds.
	 */
	private ArrayList<String> monthList;
	private HorizontalScrollView horizontalScrollView;
	private SharedPreferencesDB sharedPreferencesDB;

	public static SportChartFragment getInstance(Bundle bundle) {
		baseFragment = new SportChartFragment();
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@Override
	public void onResume() {
		NoteService noteService = new NoteService(getActivity());
		// Reloading here rebuilds both axis labels and values from current data each time the
		// fragment resumes.
		notesList = noteService.findByDays();
		// Must precede initDate, which sizes its values from monthList.
		initBottomTextList();
		initDate(notesList);

		super.onResume();
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weight_chart, container, false);
		return view;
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
		sharedPreferencesDB = SharedPreferencesDB.getInstance(getActivity());
		notesList = new ArrayList<>();

		lineView = (LineView) view.findViewById(R.id.line_view);
		lineView.setDrawDotLine(true); // 是否显示虚线
		lineView.setShowPopup(3); // 显示哪条数据的popup
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
	}

	private void initBottomTextList() {
		// getMonthDaysList runs once for the chart and once more for logging, and each call
		// rebuilds monthList.
		lineView.setBottomTextList(getMonthDaysList());
		LogUtils.e(getMonthDaysList().toString());
	}

	/**
	 * 初始化获取统计数据
	 * 
	 */
	private void initDate(List<Notes> notesList) {
		if (notesList != null && notesList.size() > 0) {
			LogUtils.e("=======notesList========" + notesList.get(0).getExerciseTime());
		}
		// One series only: strList holds a value per label, and dataLists is the list of series
		// the chart expects.
		ArrayList<ArrayList<String>> dataLists = new ArrayList<ArrayList<String>>();

		ArrayList<String> strList = new ArrayList<String>();

		SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0, len = monthList.size(); i < len; i++) {
			// The "0" placeholder leaves strList with i + 1 entries while day i is matched.
			strList.add("0");
			String current = monthList.get(i);
			// The last label is today, so label i is (len - 1 - i) days before today.
			Calendar calDay = Calendar.getInstance();
			calDay.add(Calendar.DAY_OF_MONTH, i - (len - 1));
			String fullDay = sdfDay.format(calDay.getTime());
			for (int j = 0, length = notesList.size(); j < length; j++) {
				// The full date is compared, so a note fills only its own day's slot.
				if (sdfDay.format(new Date(notesList.get(j).getCreatedAt())).equals(fullDay)) {
					LogUtils.e("--------------------------" + current);
					// The entry at index i is the last one, so removing it and appending the
					// note's value replaces day i's value. When several notes fall on one day, the
					// last one in list order is kept.
					strList.remove(i);
					// The string "null" is turned into "0" on the shared Notes object, so the
					// change outlives this chart.
					if ("null".equals(notesList.get(j).getExerciseTime())) {
						notesList.get(j).setExerciseTime("0");
					}
					strList.add(StringUtil.isEmpty(notesList.get(j).getExerciseTime()) ? "0" : notesList.get(j).getExerciseTime());
				}
			}
		}

		dataLists.add(strList);
		lineView.setDataList(dataLists);
		// When the chart reports a horizontal offset, the scroll view moves to that x with y fixed
		// at 0.
		lineView.setGetPositionDelegate(new GetPositionDelegate() {
			@Override
			public void getnum(int num) {
				horizontalScrollView.scrollTo(num, 0);
			}
		});
	}

	/**
	 * 获得从开始日期到今天每一天的“MM-dd”列表
	 * 
	 */
	public ArrayList<String> getMonthDaysList() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		monthList = new ArrayList<String>();
		try {
			// A ParseException skips the rest, and the partly built, possibly empty list is
			// returned.
			Date begin = format.parse(getBegin());
			Date end = new Date();
			@SuppressWarnings("deprecation")
			int months = (end.getYear() - begin.getYear()) * 12 + (end.getMonth() - begin.getMonth());
			Calendar calendarbegin = Calendar.getInstance();
			calendarbegin.setTime(begin);
			// 开始月份从开始日期添加到月末
			int daybegin = calendarbegin.get(Calendar.DAY_OF_MONTH);
			Calendar calendarend = Calendar.getInstance();
			calendarend.setTime(end);
			// 开始日期在当前月份时只添加到今天
			int daysum = months == 0 ? calendarend.get(Calendar.DAY_OF_MONTH) : calendarbegin.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (daybegin > 0) {
				for (int i = daybegin; i <= daysum; i++) {
					if (i < 10) {
						monthList.add(monthFormat.format(calendarbegin.getTime()) + "-0" + i);
					} else {
						monthList.add(monthFormat.format(calendarbegin.getTime()) + "-" + i);
					}
				}
			}
			// Fills only the months strictly between the start month and the current month, so 0
			// or 1 adds nothing.
			for (int i = 1; i < months; i++) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(begin);
				calendar.add(Calendar.MONTH, i);
				// 最后一天
				for (int j = 1, len = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); j <= len; j++) {
					if (j < 10) {
						monthList.add(monthFormat.format(calendar.getTime()) + "-0" + j);
					} else {
						monthList.add(monthFormat.format(calendar.getTime()) + "-" + j);
					}
				}
			}

			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(end);
			// 当前月份从1号添加到今天
			int days = calendar1.get(Calendar.DAY_OF_MONTH);
			// Days 1 through today of the current month are added whenever months is non-zero. For
			// example, a start on day 28 of a 30-day month with today on day 3 two months later
			// gives 28–30, the full middle month, then 1–3.
			if (days > 0 && months != 0) {
				for (int i = 1; i <= days; i++) {
					if (i < 10) {
						monthList.add(monthFormat.format(calendar1.getTime()) + "-0" + i);
					} else {
						monthList.add(monthFormat.format(calendar1.getTime()) + "-" + i);
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return monthList;
	}

	/**
	 * 获得显示图表的开始时间
	 */
	String getBegin() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateBegin = null;
		// Only roles 2 and 3 give a start; the stored value keeps what precedes its first "T", the
		// yyyy-MM-dd part.
		if (sharedPreferencesDB.getRole() == 2) {
			String date = sharedPreferencesDB.getPre_period();
			dateBegin = date.substring(0, date.indexOf("T"));
		}
		if (sharedPreferencesDB.getRole() == 3) {
			String date = sharedPreferencesDB.getBaby_date();
			dateBegin = date.substring(0, date.indexOf("T"));

		}

		Date date = null;
		try {
			date = dateFormat.parse(dateBegin);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The start day in milliseconds goes through DateUtils.getFirstDay, and the returned day,
		// reformatted as yyyy-MM-dd, becomes the first chart day.
		Date dateFirst = new DateUtils(getActivity()).getFirstDay(date.getTime());
		return dateFormat.format(dateFirst);

	}

}
