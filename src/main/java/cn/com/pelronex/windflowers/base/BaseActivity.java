package cn.com.pelronex.windflowers.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.common.DataHelper;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.EssayService;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.service.TodoService;
import cn.com.pelronex.windflowers.service.UserService;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.ActivityStack;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		int resLayoutId = getResLayoutId();
		// -1 means the subclass supplies a View instead of a resource id. In that case
		// getResLayoutView must override its default null, or onCreate throws.
		if (resLayoutId == -1) {
			View v = getResLayoutView();
			if (v == null) {
				throw new RuntimeException(
						"getResLayoutId返回-1的情况下getResLayoutView不能返回null");
			} else {
				setContentView(v);
			}
		} else {
			setContentView(resLayoutId);
		}
		// isAlive is set before the subclass hooks run, so code inside them already sees it as
		// true.
		SystemApplication.isAlive = true;
		// 取出数据
		getSaveData(savedInstanceState);
		// 找控件
		findViews();
		// 设置事件监听
		setListener();
		
		// 处理逻辑
		processLogic();
	}
	/** 获取数据 */
	protected abstract void getSaveData(Bundle savedInstanceState);

	/** 找控件 */
	protected abstract void findViews();

	/** 设置监听 */
	protected abstract void setListener();

	/** 获取布局ID */
	public abstract int getResLayoutId();

	/**
	 * 获取布局View （getResLayoutId()返回值为-1的情况下，若想在 基类BaseActivity中调用onCreate，则要使用这个方法设置布局）
	 */
	protected View getResLayoutView() {
		return null;
	}

	/** 逻辑处理 */
	protected abstract void processLogic();

	
	  @Override
	    protected void onDestroy() {
	        // Pairs with the addActivity call in onCreate, so ActivityStack drops this instance
	        // when it is destroyed.
	        ActivityStack.getInstance().removeActivity(this);
	        super.onDestroy();
	    }

	@Override
	public void startActivity(Intent i) {
		super.startActivity(i);
		// The extra defaults to true, so a caller must put animition=false to skip the transition.
		// overridePendingTransition has to follow the start call to take effect.
		boolean isAnim = i.getBooleanExtra("animition", true);
		if (isAnim) {
			overridePendingTransition(R.anim.tran_start_act_in,
					R.anim.tran_start_act_out);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Reads the intent that launched this screen, so a screen opened without animation also
		// closes without one.
		boolean isAnim = getIntent().getBooleanExtra("animition", true);
		if (isAnim) {
			overridePendingTransition(R.anim.tran_finish_act_in,
					R.anim.tran_finish_act_out);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		boolean isAnim = intent.getBooleanExtra("animition", true);
		if (isAnim) {
			overridePendingTransition(R.anim.tran_start_act_in,
					R.anim.tran_start_act_out);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd here pairs with the onPageStart call in onResume.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SplashScreen");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Posts an activity log off the main thread, then saves the returned date on the main thread.
	 * That stored string is what postDateTime later parses.
	 */
	class CreateActivelog extends AsyncTask<Object, Void, UserBeen> {

		@Override
		protected UserBeen doInBackground(Object... params) {
			UserService service = new UserServiceImpl(BaseActivity.this);
			return service.getCreateActivelog();
		}

		@Override
		protected void onPostExecute(UserBeen result) {
			if (result != null) {
				// A null result or an empty date leaves the previously stored timestamp unchanged.
				if (!StringUtil.isEmpty(result.getDate())) {
					SharedPreferencesDB
							.getInstance(BaseActivity.this)
							.setCreateActivelog(result.getDate());
				}

			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// 已登录时：新用户或切换用户则清表并重新同步数据，同一用户则按时间间隔记录活跃日志
		if (SystemApplication.getInstance().isLogin()) {
			String user = SharedPreferencesDB.getInstance(BaseActivity.this)
					.getLastUser();
			if (StringUtil.isEmpty(user)) {
				Toast.makeText(BaseActivity.this, "新用户同步数据", Toast.LENGTH_LONG)
						.show();
				new CreateActivelog().execute();
				new NotesAsyn().execute();
				new TodoAsyn().execute();
				new EssaysAsyn().execute();
				new InsepctionsAsyn().execute();
				// lastUser is written as soon as the tasks are started, not when they finish. A
				// later resume therefore takes the same-user branch even if a sync is still
				// running or has failed.
				SharedPreferencesDB
						.getInstance(BaseActivity.this)
						.setLastUser(
								SharedPreferencesDB
										.getInstance(BaseActivity.this)
										.getAccount_id());

			} else {
				if (user.equals(SharedPreferencesDB
						.getInstance(BaseActivity.this).getAccount_id())) {
					// With no stored timestamp there is nothing to measure against, so no log is
					// posted from this branch.
					if (!StringUtil.isEmpty(SharedPreferencesDB
								.getInstance(BaseActivity.this)
								.getCreateActivelog())) {
						postDateTime();
					}
				} else {
					// Tables are cleared before the new tasks start. Their saves happen in
					// onPostExecute, after this method returns, so the old account's rows are gone
					// before any new rows arrive.
					DataHelper dataHelper=new DataHelper(BaseActivity.this);
					dataHelper.deleteTable();
					Toast.makeText(BaseActivity.this, "切换用户同步数据",
							Toast.LENGTH_LONG).show();
					new CreateActivelog().execute();
					new NotesAsyn().execute();
					new TodoAsyn().execute();
					new EssaysAsyn().execute();
					new InsepctionsAsyn().execute();
					SharedPreferencesDB
							.getInstance(BaseActivity.this)
							.setLastUser(
									SharedPreferencesDB
											.getInstance(BaseActivity.this)
											.getAccount_id());
				}
			}
		}

		super.onResume();
		// The page start is labelled "SplashScreen" for every subclass, matching onPageEnd in
		// onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
	}

	@SuppressLint("SimpleDateFormat")
	private void postDateTime() {
		// The pattern must match the date string saved by CreateActivelog. A mismatch raises
		// ParseException, which is only printed, and no log is posted.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date endDate;
		try {
			endDate = formatter.parse(SharedPreferencesDB.getInstance(
					BaseActivity.this).getCreateActivelog());
			Date nowDate = new Date();
			Calendar cala = Calendar.getInstance();
			cala.setTime(endDate);
			Long timea = cala.getTimeInMillis();
			Calendar calc = Calendar.getInstance();
			calc.setTime(nowDate);
			Long timec = calc.getTimeInMillis();
			// Milliseconds since the last logged activity. This is negative if the stored time is
			// later than the device clock.
			Long millisecond = timec - timea;
			if (isActivityLogDue(millisecond)) {
				new CreateActivelog().execute();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private static boolean isActivityLogDue(Long millisecond) {
		/** 是否已满一天，或不足一天的部分超过2小时 */
		Long te = millisecond % (1000 * 60 * 60 * 24);
		// One day is 86,400,000 ms, which still fits in an int product. 1.5 days is due by the
		// first test. 2 h 59 min gives te / 3,600,000 = 2 by integer division, so it is not due; 3
		// h gives 3, which is due. A negative elapsed time leaves a non-positive remainder and is
		// never due.
		return millisecond >= 1000 * 60 * 60 * 24 || te / (1000 * 60 * 60) > 2;
	}

	/**
	 * Each sync task fetches a list from MyfengxzImpl in doInBackground, then saves the items one
	 * by one in onPostExecute on the main thread. A null or empty list saves nothing.
	 */
	class  InsepctionsAsyn extends AsyncTask<Object, Void, List<Inspection>> {
		@Override
		protected List<Inspection> doInBackground(Object... params) {
			Myfengxz  myfengxz= new MyfengxzImpl(BaseActivity.this);
			return myfengxz.getInspections();
		}

		@Override
		protected void onPostExecute(List<Inspection> result) {
			if (null != result && result.size() > 0) {
				InspectionService noteService=new InspectionService(BaseActivity.this);
				for(int i=0,len=result.size();i<len;i++)
				{
					noteService.save(result.get(i));
				} 
			}
			super.onPostExecute(result);
		}
	}
	
	
	class TodoAsyn extends AsyncTask<Object, Void, List<Todo>> {
		@Override
		protected List<Todo> doInBackground(Object... params) {
			Myfengxz  myfengxz= new MyfengxzImpl(BaseActivity.this);
			return myfengxz.getTodo();
		}

		@Override
		protected void onPostExecute(List<Todo> result) {
			if (null != result && result.size() > 0) {
				TodoService noteService=new TodoService(BaseActivity.this);
				for(int i=0,len=result.size();i<len;i++)
				{
					noteService.save(result.get(i));
				} 
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Same pattern for notes, saved through NoteService.
	 */
	class NotesAsyn extends AsyncTask<Object, Void, List<Notes>> {
		@Override
		protected List<Notes> doInBackground(Object... params) {
			Myfengxz  myfengxz= new MyfengxzImpl(BaseActivity.this);
			return myfengxz.getNote();
		}

		@Override
		protected void onPostExecute(List<Notes> result) {
			if (null != result && result.size() > 0) {
				NoteService noteService=new NoteService(BaseActivity.this);
				for(int i=0,len=result.size();i<len;i++)
				{
					noteService.save(result.get(i));
				} 
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Same pattern for essays, fetched with getMyPenEssays and saved through EssayService.
	 */
	class EssaysAsyn extends AsyncTask<Object, Void, List<Essay>> {
		@Override
		protected List<Essay> doInBackground(Object... params) {
			Myfengxz  myfengxz= new MyfengxzImpl(BaseActivity.this);
			return myfengxz.getMyPenEssays();
		}
		@Override
		protected void onPostExecute(List<Essay> result) {
			if (null != result && result.size() > 0) {
				EssayService noteService=new EssayService(BaseActivity.this);
				for(int i=0,len=result.size();i<len;i++)
				{
					noteService.save(result.get(i));
				} 
			}
			super.onPostExecute(result);
		}
	}
	
	

}
