/*
 * Drives the Me tab and the screens it opens through Robolectric, against the backend that
 * BackendRule serves, and checks both what each screen shows and what the server or the local
 * stores hold afterwards. A test first builds an account with login(), or only starts the app with
 * start(). It then opens screens with open(), follows the activity a click started with next(),
 * and reads widgets through text(), popup() and chart(). Every controller that open() builds is
 * kept in built, so destroy() can tear the screens down newest first once settle() has run. Dates
 * are computed relative to today through day() and midnight(), so the expectations hold whatever
 * day the suite runs.
 */
package cn.com.pelronex.windflowers;

import static cn.com.pelronex.windflowers.BackendRule.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.fragment.ReadFragment;
import cn.com.pelronex.windflowers.myfengxz.*;
import cn.com.pelronex.windflowers.register.DueDate_Set;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.EssayService;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.service.TaskService;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.view.LineView;
import cn.com.pelronex.windflowers.view.PullToCustomListView;

import com.example.windflowers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "my hyacinth" tab's jobs, from the Me tab, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyJobsTest {
	/**
	 * login() registers and logs in with these credentials. The password test later logs in
	 * against PHONE with a new password.
	 */
	private static final String PHONE = "13900139000", PASSWORD = "secret1";
	/**
	 * Each test gets its own backend from this rule. login() reads the SMS code through its
	 * admin() call, and the hit counters are checked in the reading tests.
	 */
	@Rule
	public BackendRule server = new BackendRule();
	/**
	 * Controllers are kept in the order they were built, so a test can reach a screen by index:
	 * built.get(0) is the first screen the test opened. destroy() walks this list backwards.
	 */
	private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();
	/**
	 * start() sets app. prefs is only set by login(), so account(), note() and essay() can only
	 * run after login().
	 */
	private Application app;
	private SharedPreferencesDB prefs;

	@After
	public void destroy() throws InterruptedException {
		// settle() runs first, so background work started by a test's last step ends before its
		// screens are torn down.
		settle();
		for (int i = built.size() - 1; i >= 0; i--) {
			ActivityController<?> c = built.get(i);
			// A screen the test already drove to destroyed is skipped, so each controller is
			// destroyed at most once.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** A registered phone account of this role, logged in and stored as the login screen stores it. */
	private UserBeen login(String role, String preDate, String babyDate) throws Exception {
		// start() has to come first: it mounts external storage and fetches the Application that
		// every service below is built on.
		start();
		prefs = SharedPreferencesDB.getInstance(app);
		UserServiceImpl users = new UserServiceImpl(app);
		// The anonymous user that getUser builds for this role and these dates is stored before
		// registration, so a local account exists while the phone is being verified.
		prefs.updateUser(users.getUser(role, preDate, babyDate));
		users.getAuthCode(PHONE);
		// The admin "code" call returns JSON whose code field holds the code just sent to PHONE.
		// Passing that code back verifies the phone, and register needs that verification first.
		users.smsSendAuthCode(PHONE, null, new JSONObject(server.admin("code", "to", PHONE)).getString("code"));
		users.register(PHONE, null, PASSWORD, role, preDate, babyDate);
		UserBeen user = users.accountLogin(PHONE, PASSWORD, null);
		// Tests below read and change the current user through SystemApplication.userBeen and also
		// through prefs.getUser(), so the login result is written to both, and the login flag is
		// set.
		SystemApplication.userBeen = user;
		prefs.updateUser(user);
		prefs.setLogin(true);
		return user;
	}

	/** Starts the app on a device whose external storage is mounted. */
	private void start() throws InterruptedException {
		// The mounted state is set before the app is fetched. The city picker test expects the
		// city database file on external storage once login() has run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		settle();
	}

	/** The account as the server now holds it (account/find_by_uids). */
	private UserBeen account() {
		// Reads the server's record by the stored account id. getuser returns a list, and its
		// first entry is used.
		return new MyfengxzImpl(app).getuser(prefs.getAccount_id()).get(0);
	}

	/** Builds a screen and lets the sync its first resume starts finish, as a user's pace does. */
	private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
		// setup() takes the activity through create, start and resume to visible. settle() then
		// waits for the work that resume began.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		built.add(c);
		settle();
		return c.get();
	}

	/** Opens the activity the last click started, checking its class. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Class<T> type) throws InterruptedException {
		// settle() runs first, so a start made from background work is recorded.
		// getNextStartedActivity removes and returns the oldest unread start, so a leftover start
		// would fail the class check.
		settle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** The main screen on the Me tab. */
	private DistributionActivity me() throws InterruptedException {
		DistributionActivity main = open(DistributionActivity.class, null);
		main.findViewById(R.id.Pregnancy_Record_Mywindflowers_ImageButton).performClick();
		settle();
		// Starts recorded so far are cleared, so a later next() sees only the starts caused by the
		// test's own clicks.
		shadowOf(app).clearNextStartedActivities();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A day counted from today, as "yyyy-M-d" (the date screens' form). */
	private static String day(int fromToday) {
		// Calendar.add carries the day overflow into the month and year. Calendar months count
		// from 0, hence the +1. No field is zero-padded, so the string matches the date screens'
		// unpadded form.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	private static long midnight(int fromToday) throws Exception {
		// Parsing the unpadded day string gives that day's local midnight in milliseconds. note()
		// and essay() use it for both uuid and creation time, so each record sits exactly on its
		// day.
		return new SimpleDateFormat("yyyy-M-d").parse(day(fromToday)).getTime();
	}

	private View popup(int id) {
		// getLatestPopupWindow returns the most recent popup even after it was dismissed. The
		// isShowing check stops a test from reading a stale one.
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView().findViewById(id);
	}

	@Test
	public void meTabShowsTheAccountsNickScoreAndRole() throws Exception {
		// Role "2" with a due date 100 days ahead. The nick and score are changed only on the
		// server, so the Me tab has to fetch them when it loads.
		login("2", day(100), null);
		new MyfengxzImpl(app).renick(prefs.getAccount_id(), "小鱼");
		new MyfengxzImpl(app).addScore(5);
		DistributionActivity main = me();
		assertEquals("小鱼", text(main, R.id.user_name_text));
		assertEquals("5", text(main, R.id.score_text));
		// textViewnum shows the score with a leading space, hence " 5" beside the plain "5".
		assertEquals(" 5", text(main, R.id.textViewnum));
		assertEquals("我是准麻麻", text(main, R.id.my_state_text));
		assertTrue(main.findViewById(R.id.statistics_button_img).isClickable());
		assertEquals("小鱼", prefs.getUser().getNick());
		// The role is switched to "1" on the server. Pausing and resuming the main screen
		// (built.get(0)) must then refresh the role text and make the statistics button
		// unclickable.
		new UserServiceImpl(app).updateRole("1", null, null);
		built.get(0).pause().resume();
		settle();
		assertEquals("我是备孕麻麻", text(main, R.id.my_state_text));
		assertFalse(main.findViewById(R.id.statistics_button_img).isClickable());
	}

	@Test
	public void loggedOutMeTabSendsAvatarAndLoginTextToLogin() throws Exception {
		// No account is logged in here, so the score shows " 0", login_text is visible and
		// statistics cannot be opened.
		start();
		DistributionActivity main = me();
		assertEquals(" 0", text(main, R.id.textViewnum));
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_text).getVisibility());
		assertFalse(main.findViewById(R.id.statistics_button_img).isClickable());
		click(main, R.id.user_icon_img);
		// The default passed to getBooleanExtra is the opposite of the expected value, so each
		// check fails if the extra is missing: the avatar must send souce=true and the login text
		// must send back=false.
		assertTrue(next(WindFlowers_Login.class).getIntent().getBooleanExtra("souce", false));
		click(main, R.id.login_text);
		assertFalse(next(WindFlowers_Login.class).getIntent().getBooleanExtra("back", true));
	}

	@Test
	public void personalDataShowsTheAccountAfterTheMeTabLoadedIt() throws Exception {
		login("2", day(100), null);
		// Province and city are set on the server before the Me tab loads. Personal data shows
		// them joined by 、.
		new UserServiceImpl(app).updateCity("河北", "石家庄");
		DistributionActivity main = me();
		click(main, R.id.user_icon_img);
		UserCenterActivity center = next(UserCenterActivity.class);
		assertEquals(PHONE, text(center, R.id.login_account));
		assertEquals(PHONE, text(center, R.id.phone_num));
		assertEquals("河北、石家庄", text(center, R.id.country_text));
		// The unpadded due date is parsed and reformatted as zero-padded yyyy-MM-dd, the form the
		// personal data screen shows.
		Date due = new SimpleDateFormat("yyyy-M-d").parse(day(100));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due), text(center, R.id.due_date));
	}

	/** Picks 拍照 in the open photo popup; the camera writes a picture where the app asked and returns. */
	private void shoot(Activity screen) throws Exception {
		// DeviceMediaStore is registered under the media authority, so the app's MediaStore calls
		// during the shot reach it.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		popup(R.id.share_layout).performClick();
		// The camera intent is the screen's latest start for result. Its EXTRA_OUTPUT uri gives
		// the path where the picture has to be written before the result comes back.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 40 by 30 bitmap compressed as a JPEG at quality 90 leaves a real image file there for
		// the app to read.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// RESULT_OK comes with an empty intent, because the picture is in the file rather than in
		// the result data.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		settle();
	}

	@Test
	public void newAvatarFromTheCameraIsUploadedAndSavedToTheAccount() throws Exception {
		login("2", day(100), null);
		UserCenterActivity center = open(UserCenterActivity.class, null);
		click(center, R.id.user_icon);
		shoot(center);
		// A second settle() lets work started after the one inside shoot(), such as the save that
		// follows the upload, finish too.
		settle();
		String url = account().getImg_url();
		// The server's image URL must be an uploaded one, and the same value must be stored
		// locally as img_url.
		assertTrue(url, url.startsWith("http://images.example/uploads/"));
		assertEquals(url, prefs.getImg_url());
	}

	@Test
	public void newNickIsSavedAndShownOnPersonalData() throws Exception {
		login("2", day(100), null);
		UserCenterActivity center = open(UserCenterActivity.class, null);
		click(center, R.id.relativeLayout3);
		NickActivity nick = next(NickActivity.class);
		((EditText) nick.findViewById(R.id.nick_text)).setText("豆豆妈");
		// Pressing save, then waiting, checks that the nick screen closes and that the server
		// holds the new nick.
		click(nick, R.id.orenge_btn);
		settle();
		assertTrue(nick.isFinishing());
		assertEquals("豆豆妈", account().getNick());
		// built.get(0) is the personal data screen, which shows the new nick only after a resume.
		built.get(0).pause().resume();
		assertEquals("豆豆妈", text(center, R.id.nick_name_text));
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndTwoEqualNewOnes() throws Exception {
		login("2", day(100), null);
		click(open(UserCenterActivity.class, null), R.id.relativeLayout5);
		PasswordActivity pwd = next(PasswordActivity.class);
		// The four cases in order: new passwords that differ, new passwords that are too short, a
		// wrong old password, and valid input. Each case leads to a different toast or outcome.
		setPasswords(pwd, PASSWORD, "newpass", "newpas2");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		setPasswords(pwd, PASSWORD, "new", "new");
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
		// A wrong old password passes the local checks, so only the server's reply can refuse it.
		// settle() waits for that reply, and the screen stays open.
		setPasswords(pwd, "wrongold", "newpass", "newpass");
		settle();
		assertEquals("密码修改失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		setPasswords(pwd, PASSWORD, "newpass", "newpass");
		settle();
		assertTrue(pwd.isFinishing());
		// A fresh login with newpass giving result 1 shows the server really changed the password.
		assertEquals(1, new UserServiceImpl(app).accountLogin(PHONE, "newpass", null).getResult());
	}

	/**
	 * All three boxes are overwritten on every call, so no input is left over from one case to the
	 * next.
	 */
	private void setPasswords(PasswordActivity pwd, String old, String new1, String new2) {
		((TextView) pwd.findViewById(R.id.old_pd)).setText(old);
		((TextView) pwd.findViewById(R.id.new_pd)).setText(new1);
		((TextView) pwd.findViewById(R.id.new_pd2)).setText(new2);
		click(pwd, R.id.orenge_btn);
	}

	@Test
	public void cityPickerReadsTheCopiedCityDbAndSavesProvinceAndCity() throws Exception {
		login("2", day(100), null);
		// login() has already put the city database on external storage, and the picker reads its
		// regions from there.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tutorhousekeeper.db").isFile());
		UserCenterActivity center = open(UserCenterActivity.class, null);
		click(center, R.id.relativeLayout8);
		// The picker is started for result. This one intent, start, opens all three picker screens
		// below.
		Intent start = shadowOf(center).getNextStartedActivityForResult().intent;
		CitySelectActivity city = open(CitySelectActivity.class, start);
		// A full stop, restart and resume before use checks that the list still works after the
		// screen was hidden and shown again.
		built.get(built.size() - 1).pause().stop().restart().resume();
		tap(city, "北京");
		// Setting http.proxyPort to 9 makes the save request fail, as the failure toast then
		// shows. setProperty returns the old value, which is put back at the restore step.
		String port = System.setProperty("http.proxyPort", "9");
		tap(city, "朝阳区");
		settle();
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		System.setProperty("http.proxyPort", port);
		// After the failure the picker still lists the cities. Tapping the same city again retries
		// the save, which ends with result code 2 and the server holding both province and city.
		tap(city, "朝阳区");
		settle();
		assertEquals(2, shadowOf(city).getResultCode());
		assertEquals("北京", account().getProvince());
		assertEquals("朝阳区", account().getCity());

		// In the second pass the picker's result code is handed to personal data by hand through
		// receiveResult. Personal data answers with a toast and shows the new place after a
		// resume.
		city = open(CitySelectActivity.class, start);
		tap(city, "河北");
		tap(city, "保定");
		settle();
		shadowOf(center).receiveResult(start, shadowOf(city).getResultCode(), null);
		assertEquals("选完返回", ShadowToast.getTextOfLatestToast());
		built.get(0).pause().resume();
		assertEquals("河北、保定", text(center, R.id.country_text));

		// In the third pass, back after choosing a province returns to the province list and keeps
		// the screen open. A second back closes it with result code 3.
		city = open(CitySelectActivity.class, start);
		tap(city, "河北");
		click(city, R.id.back_btn);
		assertFalse(city.isFinishing());
		click(city, R.id.back_btn);
		assertEquals(3, shadowOf(city).getResultCode());
	}

	/**
	 * Rows are found by region name through the adapter, then clicked with a null view. The test
	 * fails with the missing name if no row matches.
	 */
	private static void tap(CitySelectActivity city, String name) {
		ListView list = (ListView) city.findViewById(R.id.city_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((cn.com.pelronex.windflowers.bean.CityBeen) list.getAdapter().getItem(i)).getRegion_name())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail(name + " not listed");
	}

	@Test
	public void dueDateRowOpensTheDueDateScreenOnlyForExpectingMothers() throws Exception {
		login("2", day(100), null);
		UserCenterActivity center = open(UserCenterActivity.class, null);
		// pregnant is cleared first, so the following check shows that the click set it.
		SystemApplication.pregnant = false;
		click(center, R.id.relativeLayout9);
		assertEquals(DueDate_Set.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		assertTrue(SystemApplication.pregnant);
		// Only the in-memory user gets role 3. With that role the row starts nothing and toasts
		// instead.
		SystemApplication.userBeen.setRole(3);
		click(center, R.id.relativeLayout9);
		assertNull(shadowOf(center).getNextStartedActivity());
		assertEquals("您当前的角色不是准妈妈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void auxiliaryDiagnosisSavesAgeAndOwnHistory() throws Exception {
		login("2", day(100), null);
		UserCenterActivity center = open(UserCenterActivity.class, null);
		click(center, R.id.diagnostic_information);
		AssistActivity assist = next(AssistActivity.class);
		assertEquals("无", text(assist, R.id.textView1));
		click(assist, R.id.relativeLayout_age);
		ListView numbers = (ListView) popup(R.id.num_list);
		// Idling the main looper runs the work the popup posted before its finish button is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		popup(R.id.finish_btn).performClick();
		settle();
		String age = text(assist, R.id.textViewcanshu1);
		// Whatever age the popup offers, the screen, the server and the in-memory user must agree
		// on it.
		assertEquals(age, String.valueOf(account().getAge()));
		assertEquals(Integer.parseInt(age), SystemApplication.userBeen.getAge());

		click(assist, R.id.oneself_sick);
		OnselfSickActivity own = next(OnselfSickActivity.class);
		((EditText) own.findViewById(R.id.family_edit)).setText("贫血");
		click(own, R.id.orenge_btn);
		settle();
		assertTrue(own.isFinishing());
		assertEquals("贫血", account().getDisease_class_single());
		// built.get(1) is the assist screen, after personal data at index 0. Resuming it must
		// refresh the history field.
		built.get(1).pause().resume();
		assertEquals("有", text(assist, R.id.textView1));
	}

	@Test
	public void statisticsMenuOpensEachRecordScreen() throws Exception {
		login("2", day(100), null);
		DistributionActivity main = me();
		click(main, R.id.statistics_button_img);
		PregnancyStatisticsActivity menu = next(PregnancyStatisticsActivity.class);
		// rows[i] must open screens[i], so both arrays must keep the same length and order.
		int[] rows = { R.id.weight_relativeLayout, R.id.animalheat_relativeLayout, R.id.bellyband_relativeLayout,
				R.id.bloodpressure_relativeLayout, R.id.sleep_relativeLayout, R.id.sport_relativeLayout,
				R.id.fetalmovement_relativeLayout, R.id.shit_relativeLayout, R.id.checklist_imageButton };
		Class<?>[] screens = { WeightRecordActivity.class, AnimalActivity.class, BellyBandActivity.class, BloodPressureActivity.class,
				SleepActivity.class, SportActivity.class, FetalMovementActivity.class, ShitActivity.class, ChecklistRecordActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(menu, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private void note(int fromToday, String weight, String bloodPressure, Integer purge) throws Exception {
		Notes n = new Notes();
		// The uuid is the account id followed by the day's midnight in milliseconds, so two notes
		// for the same account on the same day would share a uuid.
		n.setUuid(prefs.getAccount_id() + midnight(fromToday));
		n.setUserid(prefs.getAccount_id());
		n.setDays("100");
		n.setWeight(weight);
		n.setBloodPressure(bloodPressure);
		// purge may be null, which leaves a day without a bowel record.
		n.setPurge(purge);
		n.setCreatedAt(midnight(fromToday));
		new NoteService(app).save(n);
	}

	@SuppressWarnings("unchecked")
	private static float[] chart(Activity screen, int series) throws Exception {
		// dataList is private in LineView, so reflection is the only way to read it. Each series
		// is a float[] whose last index is today, as the chart tests below rely on.
		Field data = LineView.class.getDeclaredField("dataList");
		data.setAccessible(true);
		return ((List<float[]>) data.get(screen.findViewById(R.id.line_view))).get(series);
	}

	@Test
	public void weightAndBloodPressureAreListedAndChartedByDay() throws Exception {
		login("2", day(100), null);
		// Yesterday has a weight and a blood pressure. Today has only a weight.
		note(-1, "55.5", "120-80", null);
		note(0, "56", null, null);
		WeightRecordActivity weight = open(WeightRecordActivity.class, null);
		ListView list = (ListView) weight.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The first row is today's 56, so the list shows the newest first.
		assertEquals("56kg", ((TextView) first.findViewById(R.id.value_text)).getText().toString());
		// The orange button switches the screen to the chart. Idling runs the posted work that
		// fills it.
		click(weight, R.id.orenge_btn);
		shadowOf(Looper.getMainLooper()).idle();
		float[] days = chart(weight, 0);
		// With today at the last index, yesterday sits at today - 1.
		int today = days.length - 1;
		assertEquals(55.5f, days[today - 1], 0);
		assertEquals(56f, days[today], 0);

		BloodPressureActivity pressure = open(BloodPressureActivity.class, null);
		click(pressure, R.id.orenge_btn);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(120f, chart(pressure, 0)[today - 1], 0);
		// "120-80" is split into two series: 120 in series 0 and 80 in series 1.
		assertEquals(80f, chart(pressure, 1)[today - 1], 0);
		// Today has no blood pressure, so series 1 holds 0 there.
		assertEquals(0f, chart(pressure, 1)[today], 0);
		// Coming back to the screen keeps the chart the user chose.
		built.get(built.size() - 1).pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pressure.findViewById(R.id.line_view).isShown());

		// A pregnancy begun today charts today alone.
		UserBeen user = prefs.getUser();
		String due = user.getPre_period();
		// pre_period holds the due date as a date plus a "T…" suffix, and the old suffix is kept.
		// A due date 280 days ahead means the pregnancy begins today, so the chart's only entry is
		// today's 56.
		user.setPre_period(new SimpleDateFormat("yyyy-MM-dd").format(new Date(midnight(280))) + due.substring(due.indexOf("T")));
		prefs.updateUser(user);
		weight = open(WeightRecordActivity.class, null);
		click(weight, R.id.orenge_btn);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new float[] { 56f }, chart(weight, 0), 0);

		// A mother's chart spans more than a year: a note stays on its own year's day.
		int back = (int) ChronoUnit.DAYS.between(LocalDate.now().minusYears(1), LocalDate.now());
		note(-back, "50", null, null);
		// Role 3 with a baby born 100 days ago gives a chart longer than a year. The note from a
		// year ago must land at index today - back, not be folded onto a nearer day.
		user.setRole(3);
		user.setBaby_date(new SimpleDateFormat("yyyy-MM-dd").format(new Date(midnight(-100))) + due.substring(due.indexOf("T")));
		prefs.updateUser(user);
		weight = open(WeightRecordActivity.class, null);
		click(weight, R.id.orenge_btn);
		shadowOf(Looper.getMainLooper()).idle();
		days = chart(weight, 0);
		today = days.length - 1;
		assertEquals(56f, days[today], 0);
		assertEquals(50f, days[today - back], 0);
	}

	@Test
	public void bowelRecordMarksTheLastSevenDays() throws Exception {
		login("2", day(100), null);
		// Two days ago purge is 1, yesterday it is 0, and today has no purge.
		note(-2, null, null, 1);
		note(-1, null, null, 0);
		note(0, "56", null, null);
		ShitActivity shit = open(ShitActivity.class, null);
		// date_text5 holds the day two days back. Its image is selected because purge was 1, and
		// yesterday's img6 is not, because purge was 0.
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date(midnight(-2))), text(shit, R.id.date_text5));
		assertTrue(shit.findViewById(R.id.img5).isSelected());
		assertFalse(shit.findViewById(R.id.img6).isSelected());
		ListView list = (ListView) shit.findViewById(R.id.listView);
		// All three notes are listed newest first. Row 0 is today, which has no purge and reads 无.
		// Row 2 is two days ago and reads 有.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("无", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.value_text)).getText().toString());
		assertEquals("有", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.value_text)).getText().toString());
	}

	@Test
	public void checklistRecordShowsThePregnancyWeekAndTheSheets() throws Exception {
		// A due date 200 days ahead is 80 days into a 280-day pregnancy, and the screen shows that
		// as week 12.
		login("2", day(200), null);
		Inspection sheet = new Inspection();
		sheet.setUuid("I1");
		sheet.setTitle("B超");
		sheet.setCreatedAt(midnight(0));
		new InspectionService(app).save(sheet);
		ChecklistRecordActivity record = open(ChecklistRecordActivity.class, null);
		assertEquals("孕期第12周", text(record, R.id.textView_week));
		assertEquals(1, ((ListView) record.findViewById(R.id.listView1)).getAdapter().getCount());
		// built.get(0) is the record screen. A resume must reload the sheets without duplicating
		// the row.
		built.get(0).pause().resume();
		assertEquals(1, ((ListView) record.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	private Essay essay(int fromToday, String content) throws Exception {
		Essay e = new Essay();
		// Essays use the same one-per-day uuid scheme as notes, and have an empty photo list.
		e.setUuid(prefs.getAccount_id() + midnight(fromToday));
		e.setUserid(prefs.getAccount_id());
		e.setCreatedAt(midnight(fromToday));
		e.setContent(content);
		e.setPhotos("");
		new EssayService(app).save(e);
		return e;
	}

	@Test
	public void myNotesListsTheEssaysNewestFirst() throws Exception {
		login("2", day(100), null);
		essay(-3, "第一次胎动");
		essay(-1, "买了小衣服");
		DistributionActivity main = me();
		click(main, R.id.my_record_layout);
		MypenActivity pen = next(MypenActivity.class);
		ListView list = ((PullToCustomListView) pen.findViewById(R.id.custom_list)).getRefreshableView();
		assertEquals(View.VISIBLE, pen.findViewById(R.id.mro).getVisibility());
		// The first item after the header rows is the essay from yesterday, which is newer than
		// the one from three days ago.
		assertEquals("买了小衣服", ((Essay) list.getAdapter().getItem(list.getHeaderViewsCount())).getContent());
	}

	@Test
	public void noteWithPhotoAndPlaceIsSavedQueuedAndEarnsOnePointADay() throws Exception {
		// Role "1" has no due date and no baby date.
		login("1", null, null);
		DistributionActivity main = me();
		click(main, R.id.my_record_layout);
		MypenActivity pen = next(MypenActivity.class);
		click(pen, R.id.orenge_btn);
		AddMyPenActivity add = next(AddMyPenActivity.class);
		// Saving with nothing written leaves the editor open.
		click(add, R.id.orenge_btn);
		assertFalse(add.isFinishing());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		// The simulated GPS fix is at 39.9, 116.4. The screen shows latitude first, but the saved
		// location is stored longitude first, as "116.4,39.9".
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		settle();
		assertEquals("北纬39.9，东经116.4附近", text(add, R.id.location_text));
		// Focusing the box before typing lets the counter react: 140 minus 6 characters gives 134.
		shadowOf(add).setCurrentFocus(add.findViewById(R.id.write_pen));
		((EditText) add.findViewById(R.id.write_pen)).setText("今天去产检了");
		assertEquals("134", text(add, R.id.num_text));
		click(add, R.id.photo_btn);
		// The photo button fills the first slot through the camera, and imageView_add2 then adds a
		// second picture the same way.
		shoot(add);
		click(add, R.id.imageView_add2);
		shoot(add);
		click(add, R.id.imageView_add1);
		// imageView_add1 starts an activity for result, which is answered with result code 3 and
		// no data.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 3, null);
		click(add, R.id.orenge_btn);
		settle();
		assertTrue(add.isFinishing());
		Essay saved = new EssayService(app).findAll().get(0);
		assertEquals("今天去产检了", saved.getContent());
		assertEquals("116.4,39.9", saved.getLocation());
		assertTrue(saved.getPhotos(), saved.getPhotos().startsWith("http://img.upload.example/uploads/"));
		// Saving queues a sync task whose table is essay.
		assertEquals("essay", new TaskService(app).getNextData().getTableName());
		// The first note of the day adds one point to the server score.
		assertEquals("1", account().getScore());

		click(pen, R.id.orenge_btn);
		add = next(AddMyPenActivity.class);
		// On the same day the editor opens with today's essay loaded.
		assertEquals("今天去产检了", text(add, R.id.write_pen));
		((EditText) add.findViewById(R.id.write_pen)).setText("今天去产检了，一切正常");
		click(add, R.id.orenge_btn);
		settle();
		assertTrue(add.isFinishing());
		// Saving again updates the same essay: there is still one essay and the score stays at 1.
		assertEquals(1, new EssayService(app).findAll().size());
		assertEquals("今天去产检了，一切正常", new EssayService(app).findAll().get(0).getContent());
		assertEquals("1", account().getScore());
	}

	@Test
	public void hyacinthLevelShowsTheScoreAndItsButtonsSwitchTheMainTab() throws Exception {
		login("2", day(100), null);
		new MyfengxzImpl(app).addScore(7);
		DistributionActivity main = me();
		click(main, R.id.my_flower_layout);
		FlowerActivity flower = next(FlowerActivity.class);
		// The flower screen also shows the score with a leading space, hence " 7".
		assertEquals(" 7", text(flower, R.id.flower_score));
		// Another app's broadcast of the same action is not let in.
		PackageInfo other = new PackageInfo();
		// A second package is installed, and a broadcast from its context with ACTION_FLOWER must
		// leave the main screen's tab unchanged.
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(app.getPackageManager()).installPackage(other);
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(DistributionActivity.ACTION_FLOWER).putExtras(new Bundle()));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.findViewById(R.id.Pregnancy_Record_Read_ImageButton).isSelected());
		// flower_read closes the flower screen and has the main screen put ReadFragment into
		// R.id.information, with the read button selected.
		click(flower, R.id.flower_read);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(flower.isFinishing());
		assertEquals(ReadFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.information).getClass());
		assertTrue(main.findViewById(R.id.Pregnancy_Record_Read_ImageButton).isSelected());
	}

	@Test
	public void moreFunctionsLeadToFeedbackWhichCountsTheCharactersLeft() throws Exception {
		start();
		DistributionActivity main = me();
		click(main, R.id.more_layout);
		MoreFunction more = next(MoreFunction.class);
		click(more, R.id.feedback_layout);
		FeedBack feedback = next(FeedBack.class);
		((EditText) feedback.findViewById(R.id.editText1)).setText("希望增加孕期食谱");
		// The counter shows the characters left: 500 minus 8 gives 492.
		assertEquals("492", text(feedback, R.id.textView2));
	}

	@Test
	public void logoutClearsTheUserKeepsTheLastOneAndOpensLogin() throws Exception {
		UserBeen user = login("2", day(100), null);
		DistributionActivity main = me();
		// finish_btn logs out. It opens login with back=true, clears the login flag and the
		// in-memory user, and keeps the account id as the last user.
		click(main, R.id.finish_btn);
		WindFlowers_Login login = next(WindFlowers_Login.class);
		assertTrue(login.getIntent().getBooleanExtra("back", false));
		assertFalse(prefs.getIsLogin());
		assertNull(SystemApplication.userBeen);
		assertEquals(user.getAccount_id(), prefs.getLastUser());
	}
}
