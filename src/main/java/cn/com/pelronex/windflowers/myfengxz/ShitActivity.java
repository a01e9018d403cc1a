/*
 * Shows a seven-day strip of day labels, each with a selectable image, above a list of all notes.
 * findViews loads every note from NoteService, sorts it with UserComparator and calls initDate,
 * which marks each of the last seven days by the purge value of the notes created on it.
 * setListener creates the list adapter, and onStart refills it from the same sorted notesList.
 * onStart needs that adapter, so setListener must have run before the first onStart.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.adapter.StatisticalListAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.UserComparator;

import com.example.windflowers.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 便便Activity
 */
public class ShitActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_backs;
	private TextView tv_title;
	private ListView listView;
	private NoteService noteService;
	private List<Notes> notesList;// 所有日志
	private StatisticalListAdapter statisticalListAdapter;
	private ImageView img1, img2, img3, img4, img5, img6, img7;
	/**
	 * One purge value per day, aligned by index with monthList: index 0 is six days ago and index
	 * 6 is today.
	 */
	private List<Integer> shitList;
	private int type = 8;
	// 日期
	private ArrayList<String> monthList;
	private TextView date_text1, date_text2, date_text3, date_text4,
			date_text5, date_text6, date_text7;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		// 初始化数据
		iv_backs.setOnClickListener(this);
		statisticalListAdapter = new StatisticalListAdapter(this, type);
		listView.setAdapter(statisticalListAdapter);

	}

	@Override
	protected void findViews() {
		// 初始化数据
		noteService = new NoteService(this);
		notesList = new ArrayList<Notes>();
		shitList = new ArrayList<Integer>();
		// 获取日志数据
		notesList = noteService.findAll();
		// 获取排序器
		UserComparator userComparator = new UserComparator();
		// 对日志排序
		Collections.sort(notesList, userComparator);
		tv_title = (TextView) findViewById(R.id.textView);
		iv_backs = (ImageView) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.listView);
		img1 = (ImageView) this.findViewById(R.id.img1);
		img2 = (ImageView) this.findViewById(R.id.img2);
		img3 = (ImageView) this.findViewById(R.id.img3);
		img4 = (ImageView) this.findViewById(R.id.img4);
		img5 = (ImageView) this.findViewById(R.id.img5);
		img6 = (ImageView) this.findViewById(R.id.img6);
		img7 = (ImageView) this.findViewById(R.id.img7);
		// 日期
		date_text1 = (TextView) this.findViewById(R.id.date_text1);
		date_text2 = (TextView) this.findViewById(R.id.date_text2);
		date_text3 = (TextView) this.findViewById(R.id.date_text3);
		date_text4 = (TextView) this.findViewById(R.id.date_text4);
		date_text5 = (TextView) this.findViewById(R.id.date_text5);
		date_text6 = (TextView) this.findViewById(R.id.date_text6);
		date_text7 = (TextView) this.findViewById(R.id.date_text7);

		tv_title.setText("通便记录");
		listView.setDividerHeight(0);
		// 获取将所有日期对应的数据
		initDate();

	}

	/**
	 * 获取将所有日期对应的数据
	 */
	private void initDate() {
		int j, k;
		// Cleared first so that a repeat call rebuilds the seven entries instead of appending
		// after the old ones.
		shitList.clear();
		getDayList();
		if (notesList != null) {
			for (j = 0; j < 7; j++) {
				// Placeholder 0 for day j; at this point shitList holds exactly j+1 entries, so
				// index j is its last one.
				shitList.add(0);
				for (k = 0; k < notesList.size(); k++) {
					// Only month and day are compared, so a note from the same MM-dd in a
					// different year also matches.
					if (getMonthDay(notesList.get(k).getCreatedAt()).equals(
							monthList.get(j))) {
						// With an int argument, remove takes the index overload and drops the last
						// entry; add then puts the new value in its place. Example: j=2 with
						// [0,1,0] and a matching note whose purge is 1 gives [0,1], then [0,1,1].
						// A null purge is stored as 0.
						shitList.remove(j);
						shitList.add(notesList.get(k).getPurge() == null ? 0 : notesList.get(k).getPurge());
					}
				}
			}
		}
		for (k = 0; k < monthList.size(); k++) {
			switch (k) {
			case 0:
				date_text1.setText(monthList.get(k));
				// The Integer is unboxed, so only a stored 1 selects the image; 0 or any other
				// value clears it.
				if (shitList.get(k) == 1) {
					img1.setSelected(true);
				} else {
					img1.setSelected(false);
				}
				break;
			case 1:
				date_text2.setText(monthList.get(k));
				if (shitList.get(k) == 1) {
					img2.setSelected(true);
				} else {
					img2.setSelected(false);
				}
				break;
			case 2:
				date_text3.setText(monthList.get(k));
				if (shitList.get(k) == 1) {
					img3.setSelected(true);
				} else {
					img3.setSelected(false);
				}
				break;
			case 3:
				date_text4.setText(monthList.get(k));
				if (shitList.get(k) == 1) {
					img4.setSelected(true);
				} else {
					img4.setSelected(false);

				}
				break;
			case 4:
				date_text5.setText(monthList.get(k));
				if (shitList.get(k) == 1) {
					img5.setSelected(true);
				} else {
					img5.setSelected(false);

				}
				break;
			case 5:
				date_text6.setText(monthList.get(k));
				if (shitList.get(k) == 1) {
					img6.setSelected(true);
				} else {
					img6.setSelected(false);
				}
				break;
			case 6:
				date_text7.setText(monthList.get(k));
				if (shitList.get(k) == 1) {
					img7.setSelected(true);
				} else {
					img7.setSelected(false);
				}
				break;

			}

		}
	}

	@Override
	protected void onStart() {
		// Refreshes the list before the superclass's onStart runs; this uses the adapter created
		// in setListener.
		LogUtils.e("=======onStart========");
		/**
		 * 底下的数据显示
		 */
		initBottomDate();

		super.onStart();
	}

	/**
	 * 底下的数据显示
	 */
	private void initBottomDate() {
		// Clearing before adding keeps repeated onStart calls from showing the notes twice.
		if (statisticalListAdapter.getCount() > 0) {
			statisticalListAdapter.clearData();
		}
		statisticalListAdapter.addListData(notesList);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public int getResLayoutId() {
		return R.layout.shit_record;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * 获取最近一周日期
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private ArrayList<String> getDayList() {

		// 86400000 ms is one day, so t - i*h steps back whole 24-hour blocks from now.
		Long h = Long.parseLong("86400000");

		Date date = new Date();
		// 转换提日期输出格式
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// 取时间
		Long t = cal.getTimeInMillis();
		monthList = new ArrayList<String>();
		// i runs from 6 down to 0, so monthList is oldest first and ends with today.
		for (Long i = (long) 6; i >= 0; i--) {
			Date dateC = new Date(t - i * h);
			// Cutting after the first '-' drops the yyyy- part and leaves MM-dd, the same shape
			// getMonthDay returns, so the equals test in initDate can match.
			monthList.add(format.format(dateC).substring(
					format.format(dateC).indexOf("-") + 1));
			LogUtils.e("=======mothlist========"
					+ format.format(dateC).substring(
							format.format(dateC).indexOf("-") + 1));
		}
		return monthList;
	}

	/**
	 * 转换提日期输出格式
	 */
	@SuppressLint("SimpleDateFormat")
	String getMonthDay(long dateStr) {
		// Formats epoch milliseconds as MM-dd in the default time zone; initDate calls it with
		// each note's getCreatedAt value.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		Date date = new Date(dateStr);
		return format.format(date);
	}

}
