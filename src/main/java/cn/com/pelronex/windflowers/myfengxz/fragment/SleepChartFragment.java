/*
 * Draws a one-series line chart of sleep values, one point per day, from a stored start date up to
 * today. On each resume, notes come from NoteService.findByDays. getMonthDaysList then builds one
 * "MM-dd" label per day into the monthList field, and initDate turns those labels into one value
 * per day, with "0" where no note falls. getBegin picks the start date from SharedPreferencesDB
 * according to the stored role. findViews must have run before onResume, because lineView,
 * horizontalScrollView and sharedPreferencesDB are assigned only there.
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
public class SleepChartFragment extends BaseFragment {
	private LineView lineView;
	/**
	 * Every getInstance call overwrites this, so it holds only the most recently created instance.
	 */
	private static SleepChartFragment baseFragment;
	private List<Notes> notesList;
	/**
	 * Holds the day labels from the latest getMonthDaysList call; initDate takes its size as the
	 * number of values to produce.
	 */
	private ArrayList<String> monthList;
	private HorizontalScrollView horizontalScrollView;
	private SharedPreferencesDB sharedPreferencesDB;

	/**
	 * Builds a new fragment with the given arguments and stores it in the static field before
	 * returning it.
	 */
	public static SleepChartFragment getInstance(Bundle bundle) {
		baseFragment = new SleepChartFragment();
		baseFragment.setArguments(bundle);
		return baseFragment;
	}
	
	@Override
	public void onResume() {
		
		// Labels and values are both rebuilt from current data on every resume.
		NoteService noteService = new NoteService(getActivity());
		notesList = noteService.findByDays();
		// Labels must come first, because initDate sizes its value list from monthList.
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
		notesList = new ArrayList<>();
		sharedPreferencesDB = SharedPreferencesDB.getInstance(getActivity());

		lineView = (LineView) view.findViewById(R.id.line_view);
		lineView.setDrawDotLine(true); // 是否显示虚线
		lineView.setShowPopup(3); // 显示哪条数据的popup
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
	}
	
	private void initBottomTextList() {
		// getMonthDaysList runs here and again for the log line, and each call replaces monthList
		// with a newly built list.
		lineView.setBottomTextList(getMonthDaysList());
		LogUtils.e(getMonthDaysList().toString());
	}

	/**
	 * 初始化获取统计数据
	 * 
	 */
	private void initDate(List<Notes> notesList) {
		if (notesList != null && notesList.size() > 0) {
			LogUtils.e("=======notesList========" + notesList.get(0).getSleepTime());
		}
		// strList holds one value per label; it is wrapped in dataLists because setDataList takes
		// a list of series.
		ArrayList<ArrayList<String>> dataLists = new ArrayList<ArrayList<String>>();
		ArrayList<String> strList = new ArrayList<String>();

		SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0, len = monthList.size(); i < len; i++) {
			// This placeholder for day i means strList has exactly i + 1 entries while label i is
			// being matched.
			strList.add("0");
			String current = monthList.get(i);
			// The last label is today, so label i is (len - 1 - i) days before today.
			Calendar calDay = Calendar.getInstance();
			calDay.add(Calendar.DAY_OF_MONTH, i - (len - 1));
			String fullDay = sdfDay.format(calDay.getTime());
			for (int j = 0, length = notesList.size(); j < length; j++) {
				// Matching compares the full date, so a note lands only on its own day.
				if (sdfDay.format(new Date(notesList.get(j).getCreatedAt())).equals(fullDay)) {
					LogUtils.e("--------------------------" + current);
					// strList ends at index i here, so remove(i) drops the last entry and the add
					// below puts the note's value back at index i. If several notes share a day,
					// each one replaces the previous, so the last match in list order wins.
					strList.remove(i);
					// The literal string "null" is rewritten to "0" on the Notes object itself,
					// not only in the chart value.
					if ("null".equals(notesList.get(j).getSleepTime())) {
						notesList.get(j).setSleepTime("0");
					}
					strList.add(StringUtil.isEmpty(notesList.get(j).getSleepTime()) ? "0" : notesList.get(j).getSleepTime());
				}
			}
		}

		dataLists.add(strList);
		lineView.setDataList(dataLists);
		// The chart reports a horizontal offset through this delegate, and the scroll view jumps
		// to that x position with y held at 0.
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
			// If parsing fails, control goes to the catch and the method returns whatever labels
			// were added so far, possibly none.
			Date begin = format.parse(getBegin());
			Date end = new Date();
			@SuppressWarnings("deprecation")
			int months = (end.getYear() - begin.getYear()) * 12 + (end.getMonth() - begin.getMonth());
			Calendar calendarbegin = Calendar.getInstance();
			calendarbegin.setTime(begin);
			// 开始月份从开始日期添加到月末
			int daybegin = calendarbegin.get(Calendar.DAY_OF_MONTH);
			int daysum = months == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : calendarbegin.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (daybegin > 0) {
				for (int i = daybegin; i <= daysum; i++) {
					if (i < 10) {
						monthList.add(monthFormat.format(calendarbegin.getTime()) + "-0" + i);
					} else {
						monthList.add(monthFormat.format(calendarbegin.getTime()) + "-" + i);
					}
				}
			}
			// Only months strictly between the start and today are filled, so a months value of 0
			// or 1 adds nothing here.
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
			// The current month is added from day 1 only when it differs from the start month,
			// because otherwise the first run already reached today. For example, a start on day
			// 28 of a 30-day month with today on day 3 two months later gives 3 labels, then the
			// whole middle month, then 3 labels.
			if (days > 0 && months > 0) {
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
	   String getBegin(){
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        String dateBegin = null;
	        // Only roles 2 and 3 set a start; the stored string is cut at its first "T", keeping
	        // the yyyy-MM-dd part.
	        if(sharedPreferencesDB.getRole() == 2){
	        	String date = sharedPreferencesDB.getPre_period();
	        	dateBegin = date.substring(0, date.indexOf("T"));
	        }
	        if(sharedPreferencesDB.getRole() == 3){
	        	String date = sharedPreferencesDB.getBaby_date();
	        	dateBegin = date.substring(0, date.indexOf("T"));
	        	
	        }
	        
	        Date date = null;
	        try {
	            date = dateFormat.parse(dateBegin);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        // The parsed day goes to DateUtils.getFirstDay as milliseconds, and that result,
	        // formatted as yyyy-MM-dd, is the chart start.
	        Date dateFirst = new DateUtils(getActivity()).getFirstDay(date.getTime());
	        return dateFormat.format(dateFirst);

	    }
	   
}
