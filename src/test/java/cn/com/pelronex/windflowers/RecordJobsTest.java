/*
 * Drives the record tab and its screens in Robolectric against the backend run by BackendRule. It
 * covers to-dos, the two calendars, the day page, today's record, the fetal movement counter,
 * inspection sheets, symptoms, and the My_Service sync with its login pull. login() creates an
 * account on the backend and stores it as logged in, with a last user and an activelog time, so
 * start-up treats its records as already pulled. Local records are keyed by day(offset), the
 * midnight of a day counted from the app's China-time today. Records saved through the service
 * classes are queued as tasks, and syncAll drains that queue. Each test destroys the controllers
 * it builds itself.
 */
package cn.com.pelronex.windflowers;

import static cn.com.pelronex.windflowers.BackendRule.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Task;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.common.DataHelper;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.recod.AddCheckListActivity;
import cn.com.pelronex.windflowers.recod.Add_Backlog;
import cn.com.pelronex.windflowers.recod.Calendar_Activity;
import cn.com.pelronex.windflowers.recod.Calendar_ToBe;
import cn.com.pelronex.windflowers.recod.InspectionListActivity;
import cn.com.pelronex.windflowers.recod.KCalendar;
import cn.com.pelronex.windflowers.recod.My_Service;
import cn.com.pelronex.windflowers.recod.Other_Symptom;
import cn.com.pelronex.windflowers.recod.Record_content;
import cn.com.pelronex.windflowers.recod.State;
import cn.com.pelronex.windflowers.register.DueDate_Set;
import cn.com.pelronex.windflowers.service.EssayService;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.service.TaskService;
import cn.com.pelronex.windflowers.service.TodoService;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;

import com.example.windflowers.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tools.DateHelper;

/** The record tab's jobs and the record sync, driven through their screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordJobsTest {
	@Rule
	public BackendRule server = new BackendRule();
	private Application app;

	/** Starts the application (and its clock, set to now) inside the test, once the server runs. */
	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
	}

	/** A logged-in account of the given role and due date, created on the server, whose records were pulled before. */
	private String login(int role, String date) {
		// The role goes to getUser as a string and is also set on the returned bean, with the due
		// date, before it is stored locally.
		UserBeen user = new UserServiceImpl(app).getUser(String.valueOf(role), date, null);
		user.setRole(role);
		user.setPre_period(date);
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(app);
		prefs.updateUser(user);
		prefs.setLogin(true);
		// Last user and activelog time are filled, so screens see a same-user start; the login
		// sync test clears both to force a pull.
		prefs.setLastUser(user.getAccount_id());
		prefs.setCreateActivelog("2015-06-01 08:00:00");
		SystemApplication.userBeen = prefs.getUser();
		return user.getAccount_id();
	}

	private static void minutes(int n) {
		// Advances the main looper's clock by n minutes, running every message that comes due in
		// between.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n));
	}

	/** A finger put down at fromX and lifted at toX; equal values make a tap. */
	private static void swipe(View v, float fromX, float toX, float y) {
		// Only DOWN and UP, 50 ms apart with the same down time, and no MOVE in between.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static KCalendar grid(Activity screen) {
		return (KCalendar) ((ViewGroup) screen.findViewById(R.id.calendar_layout)).getChildAt(0);
	}

	/** Taps a day of the month the KCalendar shows: 7 columns from Sunday, 6 rows. */
	private static void tapDay(KCalendar grid, Calendar month, int day) throws InterruptedException {
		// Cloned so the caller's month is untouched.
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Example: a month whose 1st is a Wednesday (DAY_OF_WEEK 4) and day 10 give cell 3 + 9 =
		// 12, which is column 5, row 1. The tap lands at x = 5.5*width/7, y = 1.5*height/6.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		float x = (cell % 7 + 0.5f) * grid.getWidth() / 7;
		swipe(grid, x, x, (cell / 7 + 0.5f) * grid.getHeight() / 6);
		settle();
	}

	/** The app's "today" (China time) as year:month:day. */
	private static String today() {
		// Time's month is 0-based, hence +1. Parts are not zero-padded, the form strToDateLong is
		// given throughout.
		Time t = new Time("Asia/Shanghai");
		t.setToNow();
		return t.year + ":" + (t.month + 1) + ":" + t.monthDay;
	}

	/** Midnight of the day offset days from the app's today, as the record tables key days. */
	private static long day(int offset) {
		// The long literal keeps offset*86400000 from overflowing int for large offsets.
		return DateHelper.strToDateLong(today()).getTime() + offset * 86400000L;
	}

	/** The due date that makes today pregnancy day n (days since due date - 280). */
	private static String dueFor(int n) {
		// Today is day n when the due date is 280 - n days ahead. For n = 140 that is 140 days
		// from today, and the tab shows week 21, since 140/7 = 20 full weeks.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(day(280 - n)));
	}

	private int score() {
		return new MyfengxzImpl(app).getScore().getResult();
	}

	private Todo todo(String uuid, String content, long start, long end) {
		Todo todo = new Todo();
		todo.setUuid(uuid);
		// The owner is read from the stored account id, so login() must run first.
		todo.setUserid(SharedPreferencesDB.getInstance(app).getAccount_id());
		todo.setContent(content);
		todo.setStartAt(start);
		todo.setValid(end);
		// Saving also queues a sync task, as the add-from-empty-day test checks.
		new TodoService(app).save(todo);
		return todo;
	}

	private Inspection sheet(String uuid, String title, String photos) {
		Inspection sheet = new Inspection();
		sheet.setUuid(uuid);
		sheet.setUserid(SharedPreferencesDB.getInstance(app).getAccount_id());
		sheet.setTitle(title);
		sheet.setPhotos(photos);
		sheet.setCreatedAt(day(0));
		sheet.setDays(140);
		new InspectionService(app).save(sheet);
		return sheet;
	}

	private static String picture() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A small 40x30 JPEG, enough to stand as a photo file for uploads.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return photo.getPath();
	}

	/** A picture uploaded to a stand-in picture host, as the app's uploads do. */
	private static String uploaded() throws Exception {
		// The returned value is stored as the photo, the form records take once uploaded.
		return HttpClientUtil.uploadFile("http://img.mobile.example/upload", picture(), null, null);
	}

	/** Today's note, essay (two local photos around an uploaded one), a to-do and a local-photo sheet, all queued. */
	private void records(String id) throws Exception {
		Notes note = new Notes();
		// Note and essay use id + day(0), the key that findByID looks up later. The to-do and
		// sheet use id + "1" and id + "2".
		note.setUuid(id + day(0));
		note.setUserid(id);
		note.setWeight("55.5");
		note.setCreatedAt(day(0));
		new NoteService(app).save(note);
		Essay essay = new Essay();
		essay.setUuid(id + day(0));
		essay.setUserid(id);
		essay.setContent("今天很开心");
		// Local, uploaded, local, so the sync must upload only the local ones and keep the order
		// of three.
		essay.setPhotos(picture() + "," + uploaded() + "," + picture());
		essay.setCreatedAt(day(0));
		new EssayService(app).save(essay);
		todo(id + "1", "产检", day(0), day(1));
		sheet(id + "2", "B超", picture());
	}

	/** Runs the sync service until the task queue is empty. */
	private void syncAll(ServiceController<My_Service> service) throws InterruptedException {
		// One start command; then up to 100 settles while TaskService still reports queued work,
		// failing if it never empties.
		service.startCommand(0, 1);
		for (int i = 0; i < 100 && new TaskService(app).isSync(); i++) {
			settle();
		}
		assertFalse(new TaskService(app).isSync());
	}

	private ActivityController<DistributionActivity> recordTab() throws InterruptedException {
		ActivityController<DistributionActivity> main = Robolectric.buildActivity(DistributionActivity.class).setup();
		main.get().findViewById(R.id.Pregnancy_Record_Record_ImageButton).performClick();
		settle();
		// Opening the record tab must also start My_Service.
		assertEquals(My_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		return main;
	}

	@Test
	public void preparingTabListsTheDaysTodosSwipeMarksDoneLongPressUndoesAndTapEdits() throws Exception {
		login(1, null);
		// Spans yesterday to tomorrow, so it is listed today.
		todo("T1", "吃叶酸", day(-1), day(1));
		ActivityController<DistributionActivity> main = recordTab();
		View row = ((ListView) main.get().findViewById(R.id.backlog_list_listview)).getChildAt(0);
		assertEquals("吃叶酸", text(row, R.id.list_itme_backlog_content));
		// A rightward swipe on a row marks the to-do complete at once, with no settle.
		swipe(row, 10, 100, 5);
		TodoService todos = new TodoService(app);
		assertEquals(1, todos.findByID("T1").getComplete());
		row.performLongClick();
		// The long press asks for confirmation, and its positive button sets complete back to 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, todos.findByID("T1").getComplete());
		// Equal x is a tap, which opens the editor for today's midnight.
		swipe(row, 10, 10, 5);
		Intent edit = started();
		assertEquals(Add_Backlog.class.getName(), edit.getComponent().getClassName());
		assertEquals(day(0), edit.getLongExtra("time", 0));
		main.get().findViewById(R.id.calendar_imageView1).performClick();
		assertEquals(Calendar_ToBe.class.getName(), started().getComponent().getClassName());
		main.get().findViewById(R.id.pregnancyrecord_fragment_one_ok).performClick();
		assertEquals(DueDate_Set.class.getName(), started().getComponent().getClassName());
		assertTrue(SystemApplication.pregnant);
		main.pause().stop().destroy();
	}

	@Test
	public void beforeEightChinaTimeTheRecordTabAndTheTodoCalendarShowTheChinaDaysTodo() throws Exception {
		// Tomorrow at 03:38 in Shanghai is still the previous date in UTC. A to-do keyed by the
		// China date must still appear, so both screens key days by China time.
		ZonedDateTime early = ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).plusDays(1).withHour(3).withMinute(38);
		SystemClock.setCurrentTimeMillis(early.toInstant().toEpochMilli());
		login(1, null);
		// Midnight of the China date, built the way today() builds it.
		long china = DateHelper.strToDateLong(early.getYear() + ":" + early.getMonthValue() + ":" + early.getDayOfMonth()).getTime();
		todo("T1", "吃叶酸", china, china);
		ActivityController<DistributionActivity> main = recordTab();
		assertEquals("吃叶酸", text(main.get(), R.id.list_itme_backlog_content));
		ActivityController<Calendar_ToBe> calendar = Robolectric.buildActivity(Calendar_ToBe.class).setup();
		assertEquals("吃叶酸", ((ListView) calendar.get().findViewById(R.id.backlog_list_listview)).getAdapter().getItem(0));
		calendar.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void todoAddedFromAnEmptyDayIsStoredQueuedListedOnceAndEditable() throws Exception {
		String id = login(1, null);
		ActivityController<DistributionActivity> main = recordTab();
		main.get().findViewById(R.id.backlog_add_button).performClick();
		ActivityController<Add_Backlog> add = open(Add_Backlog.class, started());
		Add_Backlog screen = add.get();
		screen.findViewById(R.id.add_todo_yes).performClick();
		// Content is checked before the start date, each with its own toast, and nothing is saved.
		assertEquals("请填写待办事项内容", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.add_todo_content)).setText("产检");
		screen.findViewById(R.id.add_todo_yes).performClick();
		assertEquals("请填写开始日期", ShadowToast.getTextOfLatestToast());
		for (int field : new int[] { R.id.add_todo_start, R.id.add_todo_end }) {
			long t = SystemClock.uptimeMillis();
			// A DOWN alone on a date field opens its picker popup; finishing it fills today's date
			// with dashes and no padding.
			screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			settle();
			popup().findViewById(R.id.pop_button_finish).performClick();
			assertEquals(today().replace(':', '-'), text(screen, field));
		}
		screen.findViewById(R.id.add_todo_yes).performClick();
		assertTrue(screen.isFinishing());
		add.pause().stop().destroy();
		Todo todo = new TodoService(app).findByTimes(day(0)).get(0);
		assertEquals("产检", todo.getContent());
		assertEquals(id, todo.getUserid());
		// A preparing user's to-do is stored with days 0.
		assertEquals(0, todo.getDays());
		Task task = new TaskService(app).getNextData();
		assertEquals(todo.getUuid(), task.getUuid());
		assertEquals("todo", task.getTableName());

		// Resuming reloads the panel; it must still hold one list, so the reload does not add a
		// second.
		main.pause().resume();
		settle();
		ViewGroup panel = (ViewGroup) main.get().findViewById(R.id.pregnancyrecord_fragment_one_backlog);
		assertEquals(1, panel.getChildCount());
		ListView list = (ListView) panel.findViewById(R.id.backlog_list_listview);
		swipe(list.getChildAt(0), 10, 10, 5);
		ActivityController<Add_Backlog> edit = open(Add_Backlog.class, started());
		EditText content = (EditText) edit.get().findViewById(R.id.add_todo_content);
		assertEquals("产检", content.getText().toString());
		content.setText("产检，空腹");
		edit.get().findViewById(R.id.add_todo_yes).performClick();
		edit.pause().stop().destroy();
		assertEquals("产检，空腹", new TodoService(app).findByID(todo.getUuid()).getContent());
		// Editing updates the to-do in place: today still has only one.
		assertEquals(1, new TodoService(app).findByTimes(day(0)).size());
		main.pause().stop().destroy();
	}

	@Test
	public void preparingCalendarMarksTodoDaysToTheMonthsLastDayAndSwipeLeftMarksDone() throws Exception {
		login(1, null);
		todo("T1", "吃叶酸", day(-1), day(1));
		Calendar month = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Months are 0-based, so MONTH % 5 == 1 excludes February, July and December. July and
		// December are followed by 31-day months. The loop stops at January, March, May, August or
		// October, all followed by a shorter month; swipes stays 0 if the current month qualifies.
		int swipes = 0; // to a month of 31 days followed by a shorter one
		for (; month.getActualMaximum(Calendar.DAY_OF_MONTH) != 31 || month.get(Calendar.MONTH) % 5 == 1
				|| month.get(Calendar.MONTH) == Calendar.JULY; swipes++) {
			month.add(Calendar.MONTH, 1);
		}
		// A key like "YYYY-MM-31"; with colons it is also the form strToDateLong parses.
		String key = String.format("%d-%02d-31", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
		long last = DateHelper.strToDateLong(key.replace('-', ':')).getTime();
		todo("T2", "做B超", last, last);

		ActivityController<Calendar_ToBe> calendar = Robolectric.buildActivity(Calendar_ToBe.class).setup();
		// On this calendar a leftward swipe on a row marks the to-do complete.
		swipe(((ListView) calendar.get().findViewById(R.id.backlog_list_listview)).getChildAt(0), 100, 10, 5);
		assertEquals(1, new TodoService(app).findByID("T1").getComplete());
		KCalendar grid = grid(calendar.get());
		for (int i = 0; i < swipes; i++) {
			// Each right-to-left swipe on the grid moves one month forward.
			swipe(grid, grid.getWidth() - 10, 10, 5);
		}
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月",
				text(calendar.get(), R.id.calen_record_textview));
		// marks is private in KCalendar, so reflection reads it; its keys are dashed, zero-padded
		// dates.
		Field marks = KCalendar.class.getDeclaredField("marks");
		marks.setAccessible(true);
		assertTrue(((Map<?, ?>) marks.get(grid)).containsKey(key));
		tapDay(grid, month, 31);
		assertEquals("做B超", ((ListView) calendar.get().findViewById(R.id.backlog_list_listview)).getAdapter().getItem(0));
		// The back-to-today button returns the title to the current month, built from today() as
		// year 年 month 月.
		calendar.get().findViewById(R.id.calen_record_back_day).performClick();
		assertEquals(today().substring(0, today().lastIndexOf(':')).replace(":", "年") + "月",
				text(calendar.get(), R.id.calen_record_textview));
		calendar.pause().stop().destroy();
	}

	/** The record tab of a pregnant user on day 140, once the start-up download of fxz.db is done. */
	private ActivityController<DistributionActivity> pregnancyTab() throws InterruptedException {
		login(2, dueFor(140));
		// Waits before the tab opens so start-up work started by the login state has finished.
		settle();
		return recordTab();
	}

	@Test
	public void pregnancyTabShowsTheDayAndItsPageAndOpensCalendarAndTodaysRecord() throws Exception {
		ActivityController<DistributionActivity> main = pregnancyTab();
		// Week 21 on day 140, as dueFor worked out.
		assertEquals("孕期第21周  第140天", text(main.get(), R.id.two_textView2));
		assertEquals("感受胎动", text(main.get(), R.id.two_state_title));
		main.get().findViewById(R.id.two_calendar_imageView1).performClick();
		assertEquals(Calendar_Activity.class.getName(), started().getComponent().getClassName());
		main.get().findViewById(R.id.pregnancyrecord_fragment_two_record).performClick();
		assertEquals(Record_content.class.getName(), started().getComponent().getClassName());
		main.pause().stop().destroy();
	}

	@Test
	public void dayPageShowsTheDaysTitleNumberPictureAndText() throws Exception {
		ActivityController<DistributionActivity> main = pregnancyTab();
		main.get().findViewById(R.id.two_state_layout).performClick();
		ActivityController<State> page = open(State.class, started());
		settle();
		assertEquals("第140天", text(page.get(), R.id.textView1));
		assertEquals("感受胎动", text(page.get(), R.id.textView2));
		// The day's picture is set as a decoded bitmap, and its text is loaded as HTML data rather
		// than a URL.
		assertTrue(((ImageView) page.get().findViewById(R.id.imageView2)).getDrawable() instanceof BitmapDrawable);
		WebView html = (WebView) page.get().findViewById(R.id.webView1);
		assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("孕 20 周前后大多能感到胎动"));
		page.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void pregnancyCalendarRecordsAPastDayAndOpensItsTodoForEditing() throws Exception {
		String id = login(2, dueFor(140));
		Calendar month = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		month.add(Calendar.MONTH, -1);
		// Day 10 of the previous month, in the colon form used both as the day key and as the
		// currentDay extra.
		String day = String.format("%d:%d:10", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
		long time = DateHelper.strToDateLong(day).getTime();
		todo("T1", "产检", time, time);
		ActivityController<Calendar_Activity> calendar = Robolectric.buildActivity(Calendar_Activity.class).setup();
		KCalendar grid = grid(calendar.get());
		// A left-to-right swipe on the grid moves one month back.
		swipe(grid, 10, grid.getWidth() - 10, 5);
		tapDay(grid, month, 10);
		ListView rows = (ListView) calendar.get().findViewById(R.id.pregnancy_list_listView);
		assertEquals(11, rows.getAdapter().getCount());
		// Row 0 opens the sleep picker; choosing index 8 stores "8".
		rows.performItemClick(null, 0, 0);
		((ListView) popup().findViewById(R.id.pop_record_sleep_listview)).setSelection(8);
		settle();
		popup().findViewById(R.id.pop_record_sleep_sure).performClick();
		// Row 6 sets purge to 1 on that day's note, keyed id + time, and shows "有".
		rows.performItemClick(null, 6, 6);
		Notes note = new NoteService(app).findByID(id + time);
		assertEquals("8", note.getSleepTime());
		assertEquals(Integer.valueOf(1), note.getPurge());
		assertEquals("有", text(rows.getAdapter().getView(6, null, rows), R.id.list_itme_record_content));
		rows.performItemClick(null, 10, 10);
		// Row 10 starts a screen for the tapped day, passing its key unchanged.
		assertEquals(day, started().getStringExtra("currentDay"));

		((ViewPager) calendar.get().findViewById(R.id.guidePages)).setCurrentItem(0);
		settle();
		swipe(((ListView) calendar.get().findViewById(R.id.backlog_list_listview)).getChildAt(0), 10, 10, 5);
		ActivityController<Add_Backlog> edit = open(Add_Backlog.class, started());
		assertEquals("产检", text(edit.get(), R.id.add_todo_content));
		edit.pause().stop().destroy();
		calendar.pause().stop().destroy();
	}

	@Test
	public void todaysRecordSavesAWeightScoresTheFirstFillOnlyAndOpensTheInspectionSheets() throws Exception {
		String id = login(2, dueFor(140));
		ActivityController<Record_content> record = Robolectric.buildActivity(Record_content.class).setup();
		// Filled twice: the weight popup's default is 50.0, and the second fill must not add to
		// the score.
		for (int i = 0; i < 2; i++) {
			record.get().findViewById(R.id.record_content_weight).performClick();
			settle();
			popup().findViewById(R.id.pop_record_weight_sure).performClick();
			settle();
			record.get().findViewById(R.id.record_content_shit).performClick();
		}
		Notes note = new NoteService(app).findByID(id + day(0));
		assertEquals("50.0", note.getWeight());
		assertEquals("50.0", text(record.get(), R.id.record_content_weight));
		assertEquals(Integer.valueOf(1), note.getPurge());
		// The note stores the pregnancy day as text, "140".
		assertEquals("140", note.getDays());
		assertEquals(1, score());
		record.get().findViewById(R.id.record_content_checkout).performClick();
		Intent sheets = started();
		assertEquals(InspectionListActivity.class.getName(), sheets.getComponent().getClassName());
		assertEquals(today(), sheets.getStringExtra("currentDay"));
		// The checkout button opens today's sheets and finishes the record screen.
		assertTrue(record.get().isFinishing());
		record.pause().stop().destroy();
	}

	@Test
	@Config(instrumentedPackages = "cn.com.pelronex.windflowers.recod")
	public void fetalMovementHourCountsGapsOverFiveMinutesOfItsOwnTapsOnly() throws Exception {
		String id = login(2, dueFor(140));
		ActivityController<Record_content> record = Robolectric.buildActivity(Record_content.class).setup();
		record.get().findViewById(R.id.record_content_quikening).performClick();
		View counter = popup();
		// The action button starts a counting hour, and the first two taps belong to it.
		counter.findViewById(R.id.pop_record_action).performClick();
		counter.findViewById(R.id.pop_record_quikening).performClick();
		minutes(10);
		counter.findViewById(R.id.pop_record_quikening).performClick();
		// Recalculate drops that hour. Six minutes later a new hour starts with 59 minutes shown,
		// and only its own taps count.
		counter.findViewById(R.id.pop_record_re_calculate).performClick();
		minutes(6);
		counter.findViewById(R.id.pop_record_action).performClick();
		assertEquals("59", text(counter, R.id.hour));
		counter.findViewById(R.id.pop_record_quikening).performClick();
		minutes(6);
		counter.findViewById(R.id.pop_record_quikening).performClick();
		counter.findViewById(R.id.pop_record_quikening).performClick();
		minutes(50);
		// 56 minutes into the new hour there is no result yet. Five more pass its end and the
		// result dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		minutes(5);
		View result = ShadowDialog.getLatestDialog().findViewById(R.id.button_affirm).getRootView();
		assertEquals("1", text(result, R.id.textView_effective));
		assertEquals("3", text(result, R.id.textView_invalid));
		result.findViewById(R.id.button_affirm).performClick();
		settle();
		// Confirming stores the effective count on today's note and scores once.
		assertEquals("1", new NoteService(app).findByID(id + day(0)).getFetalMovement());
		assertEquals(1, score());
		record.pause().stop().destroy();
	}

	/** Takes a picture with the camera on the add-sheet screen and lets its upload finish. */
	private void photograph(AddCheckListActivity screen) throws Exception {
		// The add popup's camera choice starts a capture for result with an output Uri.
		screen.findViewById(R.id.imageView_add).performClick();
		popup().findViewById(R.id.share_layout).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A fresh picture is moved to the output path, as the camera would write it, before the OK
		// result is delivered.
		new File(picture()).renameTo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		settle();
	}

	@Test
	public void inspectionSheetsPhotographedAreUploadedStoredScoredOnceAndListed() throws Exception {
		String id = login(2, dueFor(140));
		// The camera path needs mounted external storage and a media provider, so both are set up
		// here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
		ActivityController<InspectionListActivity> list = open(InspectionListActivity.class,
				new Intent(app, InspectionListActivity.class).putExtra("currentDay", today()));
		for (String name : new String[] { "B超", "血常规+尿常规" }) {
			list.get().findViewById(R.id.orenge_btn).performClick();
			ActivityController<AddCheckListActivity> add = open(AddCheckListActivity.class, started());
			AddCheckListActivity screen = add.get();
			EditText title = (EditText) screen.findViewById(R.id.edittext);
			shadowOf(screen).setCurrentFocus(title);
			title.setText(name);
			photograph(screen);
			// A second pick answered with result code 3 and no data leaves the sheet with no
			// picture, as the empty-picture toast on save shows.
			screen.findViewById(R.id.imageView_add).performClick();
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 3, null);
			screen.findViewById(R.id.orenge_btn).performClick();
			assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
			photograph(screen);
			screen.findViewById(R.id.orenge_btn).performClick();
			settle();
			assertTrue(screen.isFinishing());
			// Saving finishes both screens and starts a new list, which is reopened from the
			// started intent.
			assertTrue(list.get().isFinishing());
			add.pause().stop().destroy();
			list.pause().stop().destroy();
			list = open(InspectionListActivity.class, started());
		}
		ListView rows = (ListView) list.get().findViewById(R.id.inspection_list);
		// Both sheets are listed, the second one last.
		assertEquals(2, rows.getChildCount());
		assertEquals("血常规+尿常规", text(rows.getChildAt(1), R.id.checkout_back_edittext));
		list.pause().stop().destroy();
		Inspection sheet = new InspectionService(app).findByTimes(day(0)).get(0);
		assertEquals(140, sheet.getDays());
		assertEquals(id, sheet.getUserid());
		assertTrue(sheet.getPhotos().startsWith("http://img.mobile.example/uploads/"));
		// Two sheets on one day still score only 1.
		assertEquals(1, score());
	}

	@Test
	public void inspectionSheetsOfTheDayShowBigAndDeleteQueuesTheRemoval() throws Exception {
		login(2, dueFor(140));
		sheet("I1", "B超", uploaded());
		sheet("I2", "血常规", uploaded());
		// Both save tasks are cleared, so the next queued task can only be the removal.
		new TaskService(app).finishTask("I1");
		new TaskService(app).finishTask("I2");
		ActivityController<InspectionListActivity> list = open(InspectionListActivity.class,
				new Intent(app, InspectionListActivity.class).putExtra("currentDay", today()));
		settle();
		ListView rows = (ListView) list.get().findViewById(R.id.inspection_list);
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(0).performClick();
		// Waits in real time, up to 100 tries of 50 ms, idling the looper each time until the
		// big-picture popup appears.
		for (int t = 0; t < 100 && shadowOf(app).getLatestPopupWindow() == null; t++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((ImageView) popup().findViewById(R.id.big_imageview)).getDrawable());
		popup().findViewById(R.id.del_img).performClick();
		settle();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("血常规", text(rows.getChildAt(0), R.id.checkout_back_edittext));
		// Deleting removes the sheet locally at once and queues a task with action "D" for the
		// server.
		assertNull(new InspectionService(app).findByID("I1"));
		Task removal = new TaskService(app).getNextData();
		assertEquals("I1", removal.getUuid());
		assertEquals("D", removal.getAction());
		list.pause().stop().destroy();
	}

	@Test
	public void otherSymptomIsStoredInTheDaysNoteAndScoresOnceADay() throws Exception {
		String id = login(2, dueFor(140));
		ActivityController<Record_content> record = Robolectric.buildActivity(Record_content.class).setup();
		// The second entry replaces the first in the day's note, and the day scores once.
		for (String symptom : new String[] { "头晕", "头晕，乏力" }) {
			record.get().findViewById(R.id.record_content_symptom).performClick();
			ActivityController<Other_Symptom> other = open(Other_Symptom.class, started());
			((EditText) other.get().findViewById(R.id.other_symptoms_editText)).setText(symptom);
			other.get().findViewById(R.id.other_symptoms_yes).performClick();
			settle();
			assertTrue(other.get().isFinishing());
			other.pause().stop().destroy();
		}
		record.pause().stop().destroy();
		Notes note = new NoteService(app).findByID(id + day(0));
		assertEquals("头晕，乏力", note.getSymptom());
		assertEquals("140", note.getDays());
		assertEquals(1, score());
	}

	@Test
	public void syncServiceUploadsQueuedRecordsPhotosFirstAndSendsRemovals() throws Exception {
		String id = login(2, dueFor(140));
		records(id);
		ServiceController<My_Service> service = Robolectric.buildService(My_Service.class).create();
		syncAll(service);
		MyfengxzImpl server = new MyfengxzImpl(app);
		assertEquals("55.5", server.getNote().get(0).getWeight());
		assertEquals("产检", server.getTodo().get(0).getContent());
		// All three photos end up as upload URLs, so both local files were uploaded and the
		// uploaded one kept.
		String[] photos = server.getMyPenEssays().get(0).getPhotos().split(",");
		assertEquals(3, photos.length);
		for (String photo : photos) {
			assertTrue(photo, photo.matches("http://img\\.[a-z.-]+/uploads/u\\d+\\.jpg"));
		}
		Inspection synced = server.getInspections().get(0);
		assertTrue(synced.getPhotos().startsWith("http://img.photo-server.example/uploads/"));
		// The sheet's local row is updated to the uploaded photo URL that the server holds.
		assertEquals(synced.getPhotos(), new InspectionService(app).findByID(id + "2").getPhotos());

		// Removing locally queues a removal, which the second sync sends to the server.
		new InspectionService(app).rm(synced);
		syncAll(service);
		assertTrue(server.getInspections().isEmpty());
		service.destroy();
	}

	@Test
	public void loginSyncPullsANewUsersRecordsKeepsTheSameUsersLogsActivityAgainAfterHoursAndStartsAfreshForASwitchedUser() throws Exception {
		String id = login(2, dueFor(140));
		records(id);
		ServiceController<My_Service> service = Robolectric.buildService(My_Service.class).create();
		syncAll(service);
		service.destroy();
		// Local tables are emptied and last user and activelog cleared, so the next screen treats
		// the account as new and pulls its records.
		OpenHelperManager.getHelper(app, DataHelper.class).deleteTable();
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(app);
		prefs.setLastUser(null);
		prefs.setCreateActivelog("");

		ActivityController<InspectionListActivity> screen = Robolectric.buildActivity(InspectionListActivity.class).setup();
		settle();
		// The pull restores every record, sets the last user and activelog time, and logs activity
		// once.
		assertEquals("新用户同步数据", ShadowToast.getTextOfLatestToast());
		assertEquals(id, prefs.getLastUser());
		assertFalse(prefs.getCreateActivelog().isEmpty());
		assertEquals("55.5", new NoteService(app).findByID(id + day(0)).getWeight());
		assertEquals("今天很开心", new EssayService(app).findByID(id + day(0)).getContent());
		assertEquals("产检", new TodoService(app).findByID(id + "1").getContent());
		assertEquals("B超", new InspectionService(app).findByID(id + "2").getTitle());
		String activelog = "/api/account/create_activelog";
		assertEquals(1, server.backend.hits(activelog));
		// Resuming with a recent activelog time logs nothing more.
		screen.pause().resume();
		settle();
		assertEquals(1, server.backend.hits(activelog));
		todo("T8", "我的待办", day(0), day(0));
		// With the activelog time cleared, resuming keeps the same user's local to-do T8 instead
		// of replacing it.
		prefs.setCreateActivelog("");
		screen.pause().resume();
		settle();
		assertEquals("我的待办", new TodoService(app).findByID("T8").getContent());
		// Activelog times 3 and then 25 hours old each log activity once more.
		prefs.setCreateActivelog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 3600000L)));
		screen.pause().resume();
		settle();
		assertEquals(2, server.backend.hits(activelog));
		prefs.setCreateActivelog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 25 * 3600000L)));
		screen.pause().resume();
		settle();
		assertEquals(3, server.backend.hits(activelog));

		todo("T9", "别人的待办", day(0), day(0));
		// A different last user makes the resume start afresh. The other user's local to-do is
		// dropped, this account's records are pulled again, and the last user is reset.
		prefs.setLastUser("A-other");
		screen.pause().resume();
		settle();
		assertEquals("切换用户同步数据", ShadowToast.getTextOfLatestToast());
		assertNull(new TodoService(app).findByID("T9"));
		assertEquals("产检", new TodoService(app).findByID(id + "1").getContent());
		assertEquals(id, prefs.getLastUser());
		screen.pause().stop().destroy();
	}
}
