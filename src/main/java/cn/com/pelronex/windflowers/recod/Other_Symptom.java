/*
 * Lets the user edit the symptom text of the note for the day passed as "currentDay", loading any
 * saved text into the editor. Saving fills in the note's status "0", a day count from reuse_Delay,
 * its uuid and user id, and stores it through NoteService. A score is added at most once per
 * calendar day, guarded by a preferences flag.
 */
package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import tools.AsyncTools;
import tools.DateHelper;

public class Other_Symptom extends Activity {

	private EditText content;
	private ImageButton back;
	private ImageButton yes;

	private Time time;
	private String currentDay;
	private NoteService noteService;
	
	private Notes notes;
	private String id;
	private String date;
	private SharedPreferencesDB sharedPreferencesDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_symptom);

		sharedPreferencesDB = SharedPreferencesDB.getInstance(Other_Symptom.this);
		id = sharedPreferencesDB.getAccount_id();

		time = new Time("Asia/Shanghai");
		time.setToNow();

		currentDay = getIntent().getStringExtra("currentDay");

		noteService = new NoteService(this);
		
		// The note key is the account id followed by the millisecond time of currentDay, so each
		// account has one note per day; the same key is written back as uuid on save.
		notes=noteService.findByID(id + DateHelper.strToDateLong(currentDay).getTime());

		content = (EditText) findViewById(R.id.other_symptoms_editText);
		
		// With no saved note, an empty one is created; otherwise the saved symptom is shown with
		// the cursor placed at its end.
		if(notes == null){
			notes=new Notes();
		}else{
			if(notes.getSymptom()!=null){
				content.setText(notes.getSymptom());
				content.setSelection(notes.getSymptom().length());
			}
		}
		
		back = (ImageButton) findViewById(R.id.other_symptoms_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		yes = (ImageButton) findViewById(R.id.other_symptoms_yes);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notes.setSymptom(content.getText().toString().trim());
				notes.setStatus("0");
				
				int due_time=reuse_Delay(currentDay);
				
				notes.setDays(due_time+"");
				notes.setUuid(id + DateHelper.strToDateLong(currentDay).getTime());
			
				notes.setUserid(id);
				
				noteService.save(notes);
				
				// The flag key uses today's date, not currentDay, so saving notes for several past
				// days in one day still adds the score only once.
				if (!sharedPreferencesDB.getEassy(getDateString() + "Notes")) {
					new AsyncTools().AddScoreTools(Other_Symptom.this, 1);
					sharedPreferencesDB.SetEassy(getDateString() + "Notes", true);
				}
				finish();
			}
		});
	}
	
	/**
	 * 计算出现在他是第几天
	 * */
	private int reuse_Delay(String datea) {

		// Days between currentDay and the stored date minus 280 days, counted in whole days.
		int Days = 0;
		
		String due_Time = null;

		if (!StringUtil.isEmpty(sharedPreferencesDB.getDate())) {
			String stored_Date=sharedPreferencesDB.getDate().toString().trim();
			
			LogUtils.e(stored_Date+"---------------------------------------1");
			
				// A stored value of 8 or 9 characters is kept whole, and a longer one is cut to
				// its first 10; one shorter than 8 leaves due_Time null.
				if(stored_Date.length()==9){
					due_Time=stored_Date.substring(0, 9).toString().trim();
					
				}else if (stored_Date.length()==8) {
					due_Time=stored_Date.substring(0, 8).toString().trim();
					
				}else if(stored_Date.length()>9){
					due_Time=stored_Date.substring(0, 10).toString().trim();
					
				}
				
				LogUtils.e(due_Time+"---------------------------------------2");

			}
		
		Long a = DateHelper.strToDateLongs(due_Time);

		Long l = Long.parseLong("24192000000");//280天
		Long m = Long.parseLong("86400000");//1天

		// 24192000000 ms is 280 × 86400000, so k is the stored date moved back 280 days.
		Long k = a.longValue() - l.longValue();//预产期减去280天
		Long q = DateHelper.strToDateLong(datea).getTime();//当前日期

		Long n = q.longValue() - k.longValue();// 怀孕至今天数long
		// Example: if currentDay is 100 days before the stored date, n is 180 days of milliseconds
		// and z is 180; integer division drops any part-day remainder.
		Long z = n.longValue() / m.longValue();

		Days = (int) z.longValue();// 怀孕位今天数int
		LogUtils.e("day------------------------------" + Days);
		return Days;
	}

	@SuppressLint("SimpleDateFormat")
	String getDateString() {
		// Today's date as yyyy-MM-dd in the device's default time zone, used to build the
		// once-per-day score flag.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		return formatter.format(curDate);
	}
}
