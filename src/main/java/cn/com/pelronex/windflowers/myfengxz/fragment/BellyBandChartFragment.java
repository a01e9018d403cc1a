/*
 * Draws a day-by-day belly length line chart from a begin date to today. onResume first has
 * getMonthDaysList fill monthList with MM-dd labels, then initDate matches notes from
 * NoteService.findByDays to those labels by creation day, using "0" on days with no note. getBegin
 * takes the begin date from a role-dependent preference. Unlike the temperature chart, this label
 * builder leaves the begin month to the final loop when begin and today share a month. The
 * LineView reports offsets that scroll the HorizontalScrollView.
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

/**
 * 肚围折线图
 */
@SuppressLint("SimpleDateFormat")
public class BellyBandChartFragment extends BaseFragment {
    /**
     * Holds the instance created most recently by getInstance.
     */
    private static BellyBandChartFragment baseFragment;
    private LineView lineView;
    private HorizontalScrollView horizontalScrollView;
    private List<Notes> notesList;
    private SharedPreferencesDB sharedPreferencesDB;

    public static BellyBandChartFragment getInstance(Bundle bundle) {
        baseFragment = new BellyBandChartFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Reuses the chart layout, which must provide line_view and horizontalScrollView.
        return inflater.inflate(R.layout.fragment_weight_chart, container, false);
    }

    @Override
    protected void findViews(View view) {
        // getBegin needs these preferences to pick the first labelled day.
        sharedPreferencesDB = SharedPreferencesDB.getInstance(getActivity());
        notesList = new ArrayList<Notes>();
        lineView = (LineView) view.findViewById(R.id.line_view);
        lineView.setDrawDotLine(true);//是否显示虚线
        lineView.setShowPopup(3);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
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
    public void onResume() {
        NoteService noteService = new NoteService(getActivity());
        // Reloaded on each resume, so the series matches the stored notes at that moment.
        notesList = noteService.findByDays();
        // Fills monthList, which initDate reads for its count and order, so it must come first.
        initBottomTextList();
        initDate(notesList);
        super.onResume();
    }

    // 设置底部月份信息
    private void initBottomTextList() {
        lineView.setBottomTextList(getMonthDaysList());
        // A second getMonthDaysList call used only for logging; it rebuilds monthList again.
        LogUtils.e(getMonthDaysList().toString());

    }

    /**
     * @Description 设置信息
     */
    private void initDate(List<Notes> notesList) {
        // Logs the first note's belly length, only when the list has notes.
        if (notesList != null && notesList.size() > 0)
            LogUtils.e("=======notesList========" + notesList.get(0).getBellyLength());
        ArrayList<ArrayList<String>> dataLists = new ArrayList<ArrayList<String>>();
        ArrayList<String> strList = new ArrayList<String>();
        // 循环全部的日期
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0, p = monthList.size(); i < p; i++) {
            // strList holds i + 1 entries after this, so index i is the placeholder for this
            // label.
            strList.add("0");
            String current = monthList.get(i);
            // The last label is today, so label i is (p - 1 - i) days before today.
            Calendar calDay = Calendar.getInstance();
            // With 4 labels, i = 0 maps to three days ago and i = 3 to today.
            calDay.add(Calendar.DAY_OF_MONTH, i - (p - 1));
            String fullDay = sdfDay.format(calDay.getTime());
            // 循环数据库中查到的日期
            for (int j = 0, k = notesList.size(); j < k; j++) { // ========数据库中查询的数据
                // 对全部日期与数据库中日期比较，若有该日期就显示，否则没有
                if (sdfDay.format(new Date(notesList.get(j).getCreatedAt())).equals(fullDay)) {
                    LogUtils.e("--------------------------" + current);
                    // Swaps out the placeholder, or an earlier match, at index i, so the last
                    // matching note wins. Matching uses the full date, so a note falls only on its
                    // own day. Example: labels 05-09 and 05-10 with one note on 05-10 at "88" give
                    // ["0", "88"].
                    strList.remove(i);
                    // A literal "null" belly length is overwritten with "0" on the note object as
                    // well.
                    if ("null".equals(notesList.get(j).getBellyLength()))
                        notesList.get(j).setBellyLength("0");
                    // An empty belly length also plots as "0".
                    strList.add(StringUtil.isEmpty(notesList
                            .get(j).getBellyLength()) ? "0" : notesList.get(j).getBellyLength());// 判断是否存在
                }
            }
        }
        dataLists.add(strList);
        lineView.setDataList(dataLists);
        lineView.setGetPositionDelegate(new GetPositionDelegate() {
            @Override
            public void getnum(int num) {
                // Uses the offset the view reports as the x scroll position and keeps y at 0.
                horizontalScrollView.scrollTo(num, 0);
            }
        });
    }

    /**
     * Set by getMonthDaysList and read by initDate, so it is null until the first label build.
     */
    private ArrayList<String> monthList;

    /**
     * 生成从开始日期到今天的每日标签（MM-dd）
     */
    public ArrayList<String> getMonthDaysList() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM");
        monthList = new ArrayList<String>();
        try {
            Date begin = format.parse(getBegin());
            // Months between this moment and begin are counted by year and month only, with
            // 0-based months.
            Date end = new Date();
            // 获取两个日期的相隔月数差值
            int months = (end.getYear() - begin.getYear()) * 12 + (end.getMonth() - begin.getMonth());
            // 获取开始日期的天
            Calendar calendarbegin = Calendar.getInstance();
            calendarbegin.setTime(begin);
            // The begin day always comes from DAY_OF_MONTH, which is 1-based.
            int daybegin = calendarbegin.get(Calendar.DAY_OF_MONTH);
            // 当月的天数
            int daysum = calendarbegin.getActualMaximum(Calendar.DAY_OF_MONTH);
            // When months is 0, the begin month is the current month, so it is skipped here and
            // the final loop covers begin day to today instead. Otherwise it runs to the begin
            // month's real last day.
            if (daybegin > 0 && months != 0) {
                for (int i = daybegin; i <= daysum; i++) {
                    // Pads single-digit days, so day 3 becomes "-03".
                    if (i < 10) {
                        monthList.add(sdf1.format(calendarbegin.getTime()) + "-0"
                                + i);
                    } else {
                        monthList.add(sdf1.format(calendarbegin.getTime()) + "-"
                                + i);
                    }
                }
            }
            // Adds every full month strictly between begin and now, each with its real number of
            // days.
            for (int i = 1; i < months; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(begin);
                calendar.add(Calendar.MONTH, i);
                for (int j = 1; j <= calendar
                        .getActualMaximum(Calendar.DAY_OF_MONTH); j++) {
                    if (j < 10) {
                        monthList
                                .add(sdf1.format(calendar.getTime()) + "-0" + j);// =====02-03
                    } else {
                        monthList
                                .add(sdf1.format(calendar.getTime()) + "-" + j);
                    }
                }
            }
            // The current month runs from day 1, or from the begin day when it is also the begin
            // month, to today inclusive.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(end);
            int days = calendar1.get(Calendar.DAY_OF_MONTH);
            if (days > 0) {
                // Example: begin on day 5 and today on day 12 of the same month give months = 0,
                // so this loop alone yields 05 to 12, eight labels.
                for (int i = (months == 0 ? daybegin : 1); i <= days; i++) {
                    if (i < 10) {
                        monthList
                                .add(sdf1.format(calendar1.getTime()) + "-0" + i);
                    } else {
                        monthList
                                .add(sdf1.format(calendar1.getTime()) + "-" + i);
                    }
                }
            }
        } catch (ParseException e) {
            // begin is parsed first, so a parse failure returns an empty label list.
            e.printStackTrace();
        }
        return monthList;
    }

    /**
     *  计算开始日期
     */
    String getBegin() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateBegin = null;
        // Role 2 uses the pre_period preference and role 3 uses baby_date, each cut before its
        // first "T" to get the yyyy-MM-dd part.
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
        // DateUtils.getFirstDay receives the parsed day in milliseconds, and its result is
        // formatted back into the yyyy-MM-dd text that getMonthDaysList parses.
        Date dateFirst = new DateUtils(getActivity()).getFirstDay(date.getTime());
        return dateFormat.format(dateFirst);
    }

}
