/*
 * Shows the user's daily weight as a horizontally scrolling line chart. On each resume it loads
 * notes through NoteService.findByDays and builds one "MM-dd" label per day, from a start date
 * taken from SharedPreferencesDB up to today. It then fills one Y value per label, using "0" for
 * days with no note. The label list is kept in the monthList field so that the data pass uses the
 * same number of days as the labels.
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
public class WeightChartFragment extends BaseFragment {
	/**
	 * Holds the instance most recently created by getInstance; onStop and onDestroyView set it
	 * back to null.
	 */
	private static WeightChartFragment baseFragment;
	private LineView lineView;
	private HorizontalScrollView horizontalScrollView;
	private SharedPreferencesDB sharedPreferencesDB;
	private List<Notes> notesList;
	/**
	 * Written by getMonthDaysList and read by initDate for the point count, so it must be built
	 * before initDate runs.
	 */
	private ArrayList<String> monthList;

	public static WeightChartFragment getInstance(Bundle args) {
		baseFragment = new WeightChartFragment();
		baseFragment.setArguments(args);
		return baseFragment;
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weight_chart, container,
				false);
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
		notesList = new ArrayList<Notes>();
		lineView = (LineView) view.findViewById(R.id.line_view);
		lineView.setDrawDotLine(true);// 是否是显示点与点之间的虚线
		lineView.setShowPopup(3);

		horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);
	}

	private void initBottomTextList() {
		lineView.setBottomTextList(getMonthDaysList());
	}

	/**
	 * Builds a single data series with one string value per label, then hooks the chart's position
	 * callback to the scroll view.
	 */
	private void initDate(List<Notes> notesList) {

		ArrayList<ArrayList<String>> dataLists = new ArrayList<ArrayList<String>>();
		ArrayList<String> dataList = new ArrayList<String>();
		SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

		int num = monthList.size();// X轴的个数

		for (int i = 0; i < num; i++) {
			dataList.add("0"); // Y轴的点的位置(在List顺序)
			// The last label is today, so label i is (num - 1 - i) days before today.
			Calendar calDay = Calendar.getInstance();
			calDay.add(Calendar.DAY_OF_MONTH, i - (num - 1));
			String fullDay = sdfDay.format(calDay.getTime());

			// Every note is checked against every label, so the cost grows with labels times
			// notes.
			if (notesList != null && notesList.size() > 0) {
				for (int j = 0; j < notesList.size(); j++) {
					// Note dates are compared with the label's full "yyyy-MM-dd" date, so a note
					// matches only its own day.
					if (sdfDay.format(new Date(notesList.get(j).getCreatedAt())).equals(
							fullDay)) {
						dataList.remove(i);
						// The literal text "null" in a weight is turned into "0" on the note
						// itself, and an empty weight is plotted as "0".
						if ("null".equals(notesList.get(j).getWeight())) {
							notesList.get(j).setWeight("0");
						} // 设置Y轴的点的位置(在List顺序)
						dataList.add(StringUtil.isEmpty(notesList.get(j)
								.getWeight()) ? "0" : notesList.get(j)
								.getWeight());
					}
				}
			}

		}

		dataLists.add(dataList);
		lineView.setDataList(dataLists);
		// When the line view reports a position through getnum, the scroll view jumps to that x
		// offset with no vertical scroll.
		lineView.setGetPositionDelegate(new GetPositionDelegate() {
			@Override
			public void getnum(int num) {
				horizontalScrollView.scrollTo(num, 0);
			}
		});
	}

	@Override
	public void onResume() {
		NoteService noteService = new NoteService(getActivity());
		notesList = noteService.findByDays();

		// Labels come first because initDate reads monthList.size(), which getMonthDaysList sets.
		initBottomTextList();
		initDate(notesList);
		super.onResume();
	}

	/**
	 * Returns labels from the start day of the begin month through today, in three parts: the
	 * first month, any whole months in between, and the current month up to today. Days below 10
	 * are padded, as in "-05". On a ParseException the list built so far is returned.
	 */
	public ArrayList<String> getMonthDaysList() {
		SimpleDateFormat sm1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sm = new SimpleDateFormat("MM");
		monthList = new ArrayList<String>();
		try {
			Date dbegin = sm1.parse(getBegin());
			Date nowDate = new Date();
			// Whole months between the begin date and now; for example, a begin date two months
			// back gives mcount 2.
			int mcount = (nowDate.getYear() - dbegin.getYear()) * 12
					+ (nowDate.getMonth() - dbegin.getMonth());

			Calendar calbegin = Calendar.getInstance();
			calbegin.setTime(dbegin);
			int daybegin = calbegin.get(Calendar.DAY_OF_MONTH);
			// If the begin date is in the current month (mcount 0), the first loop stops at
			// today's day, and the tail loop below is skipped. Otherwise it runs to the end of the
			// begin month.
			int daysum = mcount == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
					: calbegin.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (daybegin > 0) { // 获取初始月的有多少天
				for (int i = daybegin; i <= daysum; i++) {
					if (i < 10) {
						monthList.add(sm.format(calbegin.getTime()) + "-0" + i);
					} else {
						monthList.add(sm.format(calbegin.getTime()) + "-" + i);
					}
				}
			}
			// This loop starts at 1 and stops before mcount, so it adds only the months strictly
			// between the first and the current month; with mcount 2 it adds exactly one full
			// month.
			for (int i = 1; i < mcount; i++) { // 获取中间月的天数列表
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(dbegin);
				cal1.add(Calendar.MONTH, i);
				for (int j = 1; j <= cal1.getActualMaximum(Calendar.DATE); j++) {
					if (j < 10) {
						monthList.add(sm.format(cal1.getTime()) + "-0" + j);
					} else {
						monthList.add(sm.format(cal1.getTime()) + "-" + j);
					}
				}
			}

			Calendar calend = Calendar.getInstance();
			calend.setTime(nowDate);
			int daybnow = calend.get(Calendar.DAY_OF_MONTH);
			// Requires mcount > 0 so that the current month is not listed twice when the begin
			// date is in this month.
			if (daybnow > 0 && mcount > 0) { // 获取末尾月的天数列表
				for (int i = 1; i <= daybnow; i++) {
					if (i < 10) {
						monthList
								.add(sm.format(calend.getTime()) + "-0" + i);
					} else {
						monthList.add(sm.format(calend.getTime()) + "-" + i);
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return monthList;
	}

	/**
	 * Picks the stored date by role: role 2 reads pre_period and role 3 reads baby_date.
	 * Everything from "T" onward is cut off, leaving the "yyyy-MM-dd" part to parse.
	 */
	String getBegin() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = null;
		if (sharedPreferencesDB.getRole() == 2) {
			date = sharedPreferencesDB.getPre_period();
			date = date.substring(0, date.indexOf("T"));
		}
		if (sharedPreferencesDB.getRole() == 3) {
			date = sharedPreferencesDB.getBaby_date();
			date = date.substring(0, date.indexOf("T"));
		}
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The parsed day goes to DateUtils.getFirstDay as epoch millis, and the result is
		// formatted back to "yyyy-MM-dd" for getMonthDaysList to parse.
		Date dateReturn = new DateUtils(getActivity()).getFirstDay(d.getTime());
		String str = sdf.format(dateReturn);
		return str;
	}

	@Override
	public void onStop() {
		baseFragment = null;
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		baseFragment = null;
		super.onDestroyView();
	}
}
