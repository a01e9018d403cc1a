/*
 * Lists the essays stored through EssayService, newest first, and opens AddMyPenActivity for
 * today's entry. onStart uses myPenAdapter, which is created in setListener, and mro, which is set
 * in findViews, so both must already have run. The Time object is captured once in findViews, so
 * "today" means the day this screen was created. The add button looks up today's essay by its
 * creation timestamp and passes it along with the day string.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.adapter.MyPenAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.EssayService;
import cn.com.pelronex.windflowers.view.PullToCustomListView;

import com.example.windflowers.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MypenActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton orenge_btn, back_btn;
	private PullToCustomListView custom_list;
	private ListView listView;
	private MyPenAdapter myPenAdapter;
	private TextView textView;
	private SharedPreferencesDB sharedPreferencesDB;
	private Time time;
	private ImageView mro;
    private List<Essay> essays;
	
	@Override
	protected void onStart() {
		// Reloading in every onStart makes essays saved in AddMyPenActivity appear after returning
		// from it.
		final EssayService essayService =new EssayService(this);
	
		// The old rows are removed first so the reload does not duplicate them.
		if(myPenAdapter.getCount()>0){
			myPenAdapter.clearData();
		}
		essays=essayService.findAll();
		UserComparator userComparator= new UserComparator();
		// mro is shown only when at least one essay exists, and sorting is done only then.
		if(essays!=null&&essays.size()>0){
			mro.setVisibility(View.VISIBLE);
			Collections.sort(essays, userComparator);
		}else{
			mro.setVisibility(View.GONE);
		}
		myPenAdapter.addListData(essays);
		super.onStart();
	}
	
	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		myPenAdapter = new MyPenAdapter(this);
		listView.setAdapter(myPenAdapter);

		orenge_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);

	}

	@Override
	protected void findViews() {
		// Time is fixed to the Asia/Shanghai zone. Its month field is zero-based, which is why
		// month + 1 is used below.
		time = new Time("Asia/Shanghai");
		time.setToNow();
		sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("我的随笔");
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		orenge_btn = (ImageButton) findViewById(R.id.orenge_btn);
		orenge_btn.setVisibility(View.VISIBLE);
		orenge_btn.setImageDrawable(getResources().getDrawable(
				R.drawable.add_side));
		custom_list = (PullToCustomListView) findViewById(R.id.custom_list);
		mro=(ImageView)findViewById(R.id.mro);
		listView = custom_list.getRefreshableView();
	}

	@Override
	public int getResLayoutId() {
		return R.layout.myrecord;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.orenge_btn:
			Intent intent = new Intent(this, AddMyPenActivity.class);
			
			EssayService essayService = new EssayService(this);
			// Builds "year:month:day" with no zero padding. SimpleDateFormat still parses
			// single-digit fields, and getCurrentDate turns the string into the millisecond value
			// of that day's midnight, which is what findByCreatedAt is given.
			intent.putExtra("essay",essayService.findByCreatedAt(getCurrentDate(time.year + ":"
							+ (time.month + 1) + ":" + time.monthDay)));
			// The same unpadded day string is passed raw so the next screen gets the day as text
			// as well as the looked-up essay.
			intent.putExtra("currentDay", time.year + ":" + (time.month + 1)
					+ ":" + time.monthDay);
			startActivity(intent);

			break;

		default:
			break;
		}
	}
	// 将日期字符串转换为毫秒数，解析失败时使用当前时间
	long getCurrentDate(String date) {
		// Starts as the current time, so a failed parse returns "now" rather than a midnight
		// value. The parser uses the device default zone, not the Asia/Shanghai zone of time.
		Date date1 = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd");
		try {
			date1 = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1.getTime();
	}
//按创建时间从新到旧排序
	  public class UserComparator implements Comparator<Essay> {
		    
		    public int compare(Essay essay1, Essay essay2) {
		      // Example: createdAt 100 versus 200 returns 1, so essay2, the newer one, sorts
		      // first. Equal timestamps return -1.
		      Date date1 = new Date(essay1.getCreatedAt());    
		      Date date2 = new Date(essay2.getCreatedAt());    
		      if (date1.getTime() < date2.getTime()) {
		   return 1;
		  }
		  return -1;
		 }

	}
}
