/*
 * Lets the user pick a province and then a city from a region table in an SQLite file on external
 * storage, and sends the choice to the server. Each list tap raises currentClick. The first tap
 * records the province and requeries the children of its region id. The second tap records the
 * city and starts UpDateCityAsyn. readDataBaseFromSDCard lists rows whose agency_id equals the
 * region_id field, and descends automatically when exactly one row comes back. Back presses go
 * through fanhui, which lowers currentClick and either reloads a list or closes with result code
 * 3. A successful update saves province and city to the shared user object and preferences, then
 * closes with code 2.
 */
package cn.com.pelronex.windflowers.myfengxz;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.CityAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.CityBeen;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.LogUtils;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;

	private TextView textView;

	private ListView city_list;

	private List<CityBeen> citys;

	private CityAdapter cityAdapter;

	private String city = null;

	private String provinceName = null;

	/**
	 * Depth of the selection: 0 while the top list shows, 1 after a province tap, 2 once a city is
	 * tapped; raised by the item listener, lowered by fanhui, and set back to 1 when the update
	 * returns.
	 */
	private int currentClick = 0;

	/**
	 * Parent id used as the agency_id filter of every query; 1 is the value fanhui restores to
	 * list the top level again.
	 */
	private int region_id = 1;

	private String region_name = null;

	private String provinceid = "0";

	private String city_id = "0";

	private String countyid = "0";

	private String cityName = null;

	private String countyName = null;

	private int agency_id;

	/**
	 * Region id of the chosen province, which fanhui checks to decide whether it can reload a list
	 * or must close; 0 means none is remembered.
	 */
	private int agency_idNext = 0;

	private String lastProvinceName = null;

	private String lastCityName = null;

	private String lastCountyName = null;

	private UpDateCityAsyn upDateCityAsyn;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		city_list.setAdapter(cityAdapter);
		back_btn.setOnClickListener(this);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Raised before the checks, so the first tap is seen as 1 and the second as 2.
				currentClick += 1;
				LogUtils.e("--------1-----currentClick---" + currentClick);
				if (currentClick == 1) {
					provinceid = citys.get(position).getRegion_id() + "";
					provinceName = citys.get(position).getRegion_name();
					lastProvinceName = provinceName;
					agency_idNext = citys.get(position).getRegion_id();
					region_id = agency_idNext;
				}
				// The second tap completes the selection; every other count clears the list and
				// requeries with region_id, which a first tap has just set to the province.
				if (currentClick == 2) {
					city_id = citys.get(position).getRegion_id() + "";
					cityName = citys.get(position).getRegion_name();
					lastCityName = cityName;
					back();
				} else {
					agency_id = citys.get(position).getRegion_id();
					cityAdapter.clearData();
					cityAdapter.notifyDataSetChanged();
					readDataBaseFromSDCard();
				}

			}
		});
	}

	@Override
	protected void onStart() {
		// Runs on every start, so the list is rebuilt from region_id, which is 1 on first launch.
		readDataBaseFromSDCard();
		super.onStart();
	}

	@Override
	protected void findViews() {
		Intent intent = getIntent();
		// The "city" extra is required here and is handed to every CityAdapter built in
		// readDataBaseFromSDCard.
		city = intent.getExtras().getString("city");

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("更换城市");

		city_list = (ListView) findViewById(R.id.city_list);

		citys = new ArrayList<CityBeen>();
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_city;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			fanhui();
			break;

		default:
			break;
		}
	}

	public void readDataBaseFromSDCard() {

		// Rows are collected in a local list and only then assigned to the field that the item
		// listener indexes by position.
		List<CityBeen> citys = new ArrayList<CityBeen>();
		// 这是读取数据库的过程
		String dbPath = Environment.getExternalStorageDirectory() + "/tutorhousekeeper.db";
		File f = new File(dbPath);
		if (f.exists()) {
			SQLiteDatabase mSQLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			@SuppressWarnings("unused")
			StringBuffer sb = new StringBuffer();
			// 这句主要是查询数据库
			LogUtils.e("region_id==========>" + region_id);
			// Selects all children of the current parent, that is, every row whose agency_id
			// equals region_id.
			Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM city where agency_id=" + region_id, null);
			// 下面就是查询的各种属性
			while (cursor.moveToNext()) {
				region_name = cursor.getString(cursor.getColumnIndex("region_name"));
				// Each row's id is kept local, so the field still holds the queried parent.
				int region_id = cursor.getInt(cursor.getColumnIndex("region_id"));
				agency_id = cursor.getInt(cursor.getColumnIndex("agency_id"));
				CityBeen city = new CityBeen();
				city.setAgency_id(agency_id);
				city.setRegion_name(region_name);
				city.setRegion_id(region_id);
				citys.add(city);
				LogUtils.e("name===========>" + region_name);
			}
			this.citys = citys;
			if (citys.size() > 0) {
				// A single child is taken without asking: for example, one row with id 42 makes
				// agency_id and region_id 42, at depth 1 it also becomes the chosen city, and the
				// method recurses to list that row's children until a query returns zero or
				// several rows.
				if (citys.size() == 1) {
					agency_id = citys.get(0).getRegion_id();
					region_id = agency_id;
					if (currentClick == 1) {
						city_id = agency_id+"";
						cityName = citys.get(0).getRegion_name();
					}
					readDataBaseFromSDCard();
				} else {
					// Both branches build the same adapter; at any other depth the previous
					// adapter is set again.
					if (currentClick == 0) {
						cityAdapter = new CityAdapter(this, citys, this.city);
					} else if (currentClick == 1) {
						cityAdapter = new CityAdapter(this, citys, this.city);
					}
				}
				// The list view is only touched when rows were found; an empty result leaves the
				// list as the tap had cleared it.
				city_list.setAdapter(cityAdapter);
				cursor.close();
			}
		} else {
			// Without the database file only a toast is shown and the list is left unchanged.
			Toast.makeText(getApplicationContext(), "请先点击拷贝到SDCard", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 提交所选省市
	 */
	void back() {
		LogUtils.e("----back-------provinceid--" + provinceid + "--city_id--" + city_id + "--countyid--" + countyid);

		// A cancelled AsyncTask does not reach onPostExecute, so only the newest request can save
		// a result.
		if (upDateCityAsyn != null) {
			upDateCityAsyn.cancel(true);
		}
		upDateCityAsyn = new UpDateCityAsyn();
		upDateCityAsyn.execute();

	}

	/**
	 * 不做修改直接返回
	 */
	void NothingBack() {
		// Result code 3 with no data tells the caller that nothing changed.
		setResult(3, null);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event of a back press is handled; repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			fanhui();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void fanhui() {
		currentClick -= 1;
		LogUtils.e("--------2-----currentClick---" + currentClick);
		// For example, back from the city list turns 1 into 0, restores region_id 1, reloads the
		// top list and forgets the chosen city; back from the top list turns 0 into -1 and closes
		// with code 3.
		if (currentClick >= 0) {
			if (currentClick == 0) {
				agency_id = 1;
				region_id = 1;
				readDataBaseFromSDCard();
				agency_idNext = 0;
				city_id = "0";
				cityName = null;
			}
			else {
				// At a deeper level a remembered province allows one reload before it is reset to
				// 0; with none remembered, the screen closes.
				if (agency_idNext != 0) {
					agency_id = agency_idNext;
					readDataBaseFromSDCard();
					agency_idNext = 0;
					countyid = "0";
					countyName = null;
				} else {
					NothingBack();
				}
			}
		} else {
			provinceName = null;
			provinceid = "0";
			NothingBack();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a pending update from finishing the activity after it is
		// destroyed.
		if(upDateCityAsyn!=null){
			upDateCityAsyn.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * 设置修改地址信息，并且保存到本地
	 */
	class UpDateCityAsyn extends AsyncTask<Object, Void, ErrorBeen> {

		@Override
		protected ErrorBeen doInBackground(Object... params) {
			UserService userService = new UserServiceImpl(CitySelectActivity.this);
			// Only the province and city names are sent, not their ids.
			return userService.updateCity(provinceName, cityName);
		}

		@Override
		protected void onPostExecute(ErrorBeen result) {
			// Depth returns to the city level, so after a failed or rejected update the next tap
			// on the list still counts as a city choice.
			currentClick = 1;
			if (result != null) {
				// An empty code with result 1 is the only case that saves; a non-empty code shows
				// the server message, and an empty code with any other result does nothing.
				if (StringUtil.isEmpty(result.getCode())) {
					if (result.getResult() == 1) {
						SystemApplication.userBeen.setCity(cityName);
						SystemApplication.userBeen.setProvince(provinceName);
						SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(CitySelectActivity.this);
						sharedPreferencesDB.updateUser(SystemApplication.userBeen);
						setResult(2);
						finish();
					}
				} else {
					Toast.makeText(CitySelectActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(CitySelectActivity.this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
