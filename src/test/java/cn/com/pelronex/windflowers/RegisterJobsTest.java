/*
 * Drives the app's onboarding screens end to end under Robolectric and checks both what appears on
 * screen and what the backend served by BackendRule records. Each test builds real activities with
 * open(), acts on them through click, tap, type and put, and then checks the started intents,
 * toasts, stored preferences and the account read back from the server. Background requests are
 * awaited with settle(), and main-looper work is run with idle() or pass(). Screens built in a
 * test are torn down newest first after it, and the static SystemApplication flags are reset
 * before it, because both outlive a single test.
 */
package cn.com.pelronex.windflowers;

import static cn.com.pelronex.windflowers.BackendRule.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.fragment.ExpertsQuestionAnswerFragment;
import cn.com.pelronex.windflowers.fragment.Fragment_Record_one;
import cn.com.pelronex.windflowers.fragment.MyPelronexFragment;
import cn.com.pelronex.windflowers.fragment.ReadFragment;
import cn.com.pelronex.windflowers.myfengxz.FlowerActivity;
import cn.com.pelronex.windflowers.register.*;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;

import com.example.windflowers.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Life stage, login, registration, password recovery, main screen and push, through their screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegisterJobsTest {
	/**
	 * PHONE is eleven digits, so it passes the phone screen's format check, which the seven-digit
	 * number in the SMS test fails; EMAIL also serves as the address whose sent code is read back
	 * through code().
	 */
	private static final String PHONE = "13800138000", EMAIL = "mama@example.com";
	/**
	 * A new rule instance per test gives hits() and code() their request counter and admin
	 * endpoint, and settle() waits for background calls to reach it.
	 */
	@Rule
	public BackendRule server = new BackendRule();
	/**
	 * Holds the controllers of the screens built in this test, newest first, so closeAll()
	 * destroys them in the reverse order of creation.
	 */
	private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();

	/**
	 * setup() drives the screen through create, start, resume and visible before it is returned;
	 * passing the intent from opened() gives the screen the same extras the app sent.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		built.add(0, controller);
		return controller.get();
	}

	/** The life-stage flags start unset, as in a new process (other test classes may leave them set). */
	@Before
	public void unsetFlags() {
		SystemApplication.pregnant = false;
		SystemApplication.changeRole = false;
	}

	/** Closes the screens built and lets their background work end within the test. */
	@After
	public void closeAll() throws InterruptedException {
		// Pausing, stopping and destroying lets screens unregister receivers and cancel timers;
		// settle() then waits for requests they started, so none reach the next test's backend.
		for (ActivityController<?> controller : built) {
			controller.pause().stop().destroy();
		}
		// Clearing the list allows a test to call closeAll() partway through; the @After call then
		// only closes screens opened after that point.
		built.clear();
		settle();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferencesDB prefs() {
		return SharedPreferencesDB.getInstance(app());
	}

	/**
	 * Runs every task already due on the main looper without moving the virtual clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the paused main looper's clock forward and runs what falls due, such as a 500 ms
	 * delayed popup or a 60-second countdown, without any real waiting.
	 */
	private static void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** The next screen started, checked to be the expected one. */
	private static Intent opened(Class<?> screen) {
		// getNextStartedActivity removes the intent from the queue, so successive calls check
		// successive starts in order, and nothingOpened() only sees starts not yet checked.
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void nothingOpened() {
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	private static void click(Activity screen, int id) {
		// performClick returns false when the view has no click listener, so the assertion fails
		// on a button that is not wired up.
		assertTrue(screen.findViewById(id).performClick());
	}

	/** A finger's tap: reaches a click listener only while the view is clickable. */
	private static void tap(View view) {
		// A down event at time 0 and an up event 10 ms later at the same point make up a short
		// tap; the view posts its click rather than running it, so idle() delivers it, and a view
		// set unclickable ignores the touch.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Types the text as a user does, one edit after the first character. */
	private static void type(Activity screen, int id, String text) {
		// Two text changes reach any TextWatcher, the way keyboard input does, whereas put() sets
		// the whole text in one change, as pasting does.
		TextView field = (TextView) screen.findViewById(id);
		field.setText(text.substring(0, 1));
		field.append(text.substring(1));
	}

	private static void put(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private int hits(String call) {
		// Counts requests the backend received on the "/api/" path plus this call, e.g.
		// hits("account/update_account").
		return server.backend.hits("/api/" + call);
	}

	private String code(String to) throws Exception {
		// Reads the last code the backend sent to this phone or mailbox; getString throws when the
		// reply has no "code" key, so a bare call also checks that a code was sent.
		return new JSONObject(server.admin("code", "to", to)).getString("code");
	}

	private static void role(String role) {
		// Writes the same "role" preference file and key that the life-stage screen writes,
		// letting a date screen be opened as if a stage had been chosen.
		app().getSharedPreferences("role", 0).edit().putString("role", role).commit();
	}

	private static LocalDate today(int days) {
		// Time reports a zero-based month, hence the +1; the date is taken in the Asia/Shanghai
		// zone, and today(280) is the date 280 days after the current day there.
		Time t = new Time("Asia/Shanghai");
		t.setToNow();
		return LocalDate.of(t.year, t.month + 1, t.monthDay).plusDays(days);
	}

	/** A date as the date wheels write it, e.g. "2015-6-1". */
	private static String wheel(LocalDate d) {
		// Fields are not zero-padded, so 2015-06-01 is written "2015-6-1", while server dates are
		// checked through day() against LocalDate.toString().
		return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
	}

	/** The account as the server keeps it. */
	private static UserBeen account(String id) {
		// Fetches the account fresh from the server through the app's own service and takes the
		// first result.
		return new MyfengxzImpl(app()).getuser(id).get(0);
	}

	private static String day(String serverDate) {
		// Keeps the first ten characters of a server date, the yyyy-MM-dd part, so it can be
		// compared with LocalDate.toString().
		return serverDate.substring(0, 10);
	}

	/** An anonymous account of this role, stored as the first screen stores it. */
	private static String anonymous(String role) {
		// The role is set on the returned user before it is stored; the in-memory user is then
		// reloaded from preferences so both copies match.
		UserBeen user = new UserServiceImpl(app()).getUser(role, null, null);
		user.setRole(Integer.parseInt(role));
		prefs().updateUser(user);
		SystemApplication.userBeen = prefs().getUser();
		return user.getAccount_id();
	}

	/** A registered role-2 account with this phone or e-mail and password "secret"; nothing stored in the app. */
	private static String registered(String phone, String email) {
		// The account has a due date 100 days ahead; nothing is written to preferences, so the app
		// still sees no user until a test stores one.
		return new UserServiceImpl(app()).register(phone, email, "secret", "2", wheel(today(100)), null).getAccount_id();
	}

	private static String loggedIn() {
		// The server's copy of the account is stored with the login flag, which is the state the
		// app holds after a successful login.
		String id = registered(PHONE, null);
		prefs().updateUser(account(id));
		prefs().setLogin(true);
		SystemApplication.userBeen = prefs().getUser();
		return id;
	}

	private static UserBeen login(String phone, String email, String password) {
		// The service takes the password between phone and email, unlike this helper's order.
		return new UserServiceImpl(app()).accountLogin(phone, password, email);
	}

	/** The popup shown last: a date wheel or the cycle wheel. */
	private static View popup() {
		// Runs pending work first, because the popup may be shown from a posted task, and fails if
		// the latest popup is not on screen.
		idle();
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static void confirmWheel() {
		popup().findViewById(R.id.pop_button_finish).performClick();
	}

	/** Puts the row at this index in the wheel's slot (the row under the top one) and lets the wheel stop there. */
	private static void turn(ListView wheel, int index) {
		// setSelection(index - 1) puts row index - 1 at the top, so the row at index sits in the
		// slot; e.g. turn(month, 4) puts row 3 on top and row 4 in the slot. The scroll listener
		// is called by reflection with state 0, the idle state, because setSelection alone never
		// reports the scroll ending that makes the wheel take its value.
		wheel.setSelection(index - 1);
		idle();
		ReflectionHelpers.<ListView.OnScrollListener>getField(wheel, "mOnScrollListener").onScrollStateChanged(wheel, 0);
		idle();
	}

	@Test
	public void lifeStageChoiceStoresTheRoleAndOpensItsDateScreen() {
		MyState state = open(MyState.class, null);
		// Before login the screen offers login; after the flag is set, both login and register
		// entries are hidden.
		assertTrue(shown(state, R.id.denglu));
		click(state, R.id.My_State_mother_to_be);
		assertEquals("2", app().getSharedPreferences("role", 0).getString("role", null));
		click(state, R.id.My_State_button);
		opened(DueDate_Set.class);
		click(state, R.id.My_State_mother);
		assertEquals("3", app().getSharedPreferences("role", 0).getString("role", null));
		click(state, R.id.My_State_button);
		opened(BabyBirthday_Set.class);

		// The change is read when the screen is created, so a new screen is opened to check it.
		prefs().setLogin(true);
		state = open(MyState.class, null);
		assertFalse(shown(state, R.id.denglu));
		assertFalse(shown(state, R.id.zhuce));
	}

	@Test
	public void dueDateFromTheWheelCreatesTheExpectingMothersAccount() throws Exception {
		role("2");
		DueDate_Set set = open(DueDate_Set.class, null);
		// The wheel popup appears only after a delay, and 500 ms of virtual time brings it up.
		pass(Duration.ofMillis(500));
		// Confirming the wheel without turning it takes today's date.
		confirmWheel();
		assertEquals(wheel(today(0)), text(set, R.id.duedatsetEditText));
		click(set, R.id.duedatsetButton2);
		settle();
		opened(DistributionActivity.class);
		// The account id read from preferences is the one stored by the screen, and the server
		// holds role 2 with today's date as the due date.
		UserBeen account = account(prefs().getAccount_id());
		assertEquals(2, account.getRole());
		assertEquals(today(0).toString(), day(account.getPre_period()));

		UserBeen user = prefs().getUser();
		// A due date two months ahead on the 10th is stored so that the wheel's preselection can
		// be checked.
		user.setPre_period(wheel(today(0).plusMonths(2).withDayOfMonth(10)));
		prefs().updateUser(user);
		set = open(DueDate_Set.class, null);
		pass(Duration.ofMillis(500));
		confirmWheel();
		// Confirming the untouched wheel writes back the stored date, so the wheel opened on it.
		assertEquals(user.getPre_period(), text(set, R.id.duedatsetEditText));
	}

	@Test
	public void dueDateMustLieWithin280DaysAndAPregnantUserOnlyUpdatesIt() throws Exception {
		String id = loggedIn();
		role("2");
		DueDate_Set set = open(DueDate_Set.class, null);
		// Yesterday is refused, and so is a date 281 days ahead; neither sends a request, as the
		// zero hit count after settle() shows.
		put(set, R.id.duedatsetEditText, wheel(today(-1)));
		click(set, R.id.duedatsetButton2);
		assertEquals("请选择大于当天的日期", toast());
		put(set, R.id.duedatsetEditText, wheel(today(281)));
		click(set, R.id.duedatsetButton2);
		assertEquals("你现在还未怀孕", toast());
		settle();
		assertEquals(0, hits("account/create_anonymous") + hits("account/update_account"));

		// With the pregnant flag set, a date exactly 280 days ahead is accepted and the screen
		// finishes without starting another.
		SystemApplication.pregnant = true;
		put(set, R.id.duedatsetEditText, wheel(today(280)));
		click(set, R.id.duedatsetButton2);
		settle();
		assertTrue(set.isFinishing());
		assertEquals(2, prefs().getRole());
		// The logged-in account id is kept, so its due date was updated rather than a new account
		// being created.
		assertEquals(id, prefs().getAccount_id());
		assertEquals(today(280).toString(), day(account(id).getPre_period()));
	}

	@Test
	public void calculatorGivesLastPeriodPlus280DaysMovedByTheCycle() throws Exception {
		DueDate_Set set = open(DueDate_Set.class, null);
		// The calculator opens for a result, and its intent is kept so the result can be delivered
		// to this screen further down.
		click(set, R.id.duedatsetButton1);
		Intent intent = opened(DueDate_Set_Two.class);
		DueDate_Set_Two two = open(DueDate_Set_Two.class, intent);
		// The date field reacts to a tap rather than a click; confirming the untouched wheel sets
		// the last period to today, which gives a due date of today plus 280 days.
		tap(two.findViewById(R.id.duedatsetEditText));
		confirmWheel();
		assertEquals(today(280).toString(), text(two, R.id.textView4));
		// The cycle row at index 10 shows 30 days and moves the due date from today + 280 to today
		// + 282; running the loop twice checks that choosing the same cycle again adds no further
		// days.
		for (int i = 0; i < 2; i++) {
			click(two, R.id.textcontent1);
			turn((ListView) popup().findViewById(R.id.pop_listview_menstruation), 10);
			confirmWheel();
			assertEquals("30天", text(two, R.id.textcontent1));
			assertEquals(today(282).toString(), text(two, R.id.textView4));
		}
		// Confirming the last-period date again keeps the cycle adjustment.
		tap(two.findViewById(R.id.duedatsetEditText));
		confirmWheel();
		assertEquals(today(282).toString(), text(two, R.id.textView4));
		click(two, R.id.imageButton1);
		assertTrue(two.isFinishing());
		// Robolectric does not deliver activity results on its own, so the calculator's result
		// code and intent are passed to the first screen by hand, which then shows the calculated
		// date.
		shadowOf(set).receiveResult(intent, shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
		assertEquals(today(282).toString(), text(set, R.id.duedatsetEditText));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void calculatedDueDateShowsWholeBesideTheFinishButton() {
		// Native graphics give real text measurement, so the layout decides whether the date text
		// ends before the finish button starts.
		DueDate_Set_Two two = open(DueDate_Set_Two.class, null);
		tap(two.findViewById(R.id.duedatsetEditText));
		confirmWheel();
		pass(Duration.ofMillis(100));
		assertTrue(two.findViewById(R.id.textView4).getRight() <= two.findViewById(R.id.imageButton1).getLeft());
	}

	@Test
	public void babyBirthdayCreatesTheMothersAccount() throws Exception {
		role("3");
		BabyBirthday_Set set = open(BabyBirthday_Set.class, null);
		tap(set.findViewById(R.id.babyBirthdayEditText));
		confirmWheel();
		click(set, R.id.babyBirthdayButton);
		settle();
		opened(DistributionActivity.class);
		UserBeen account = account(prefs().getAccount_id());
		assertEquals(3, account.getRole());
		assertEquals(today(0).toString(), day(account.getBaby_date()));
		// A mother's account has an empty due date on the server, and the birthday is stored
		// locally in the wheel's unpadded format.
		assertEquals("", account.getPre_period());
		assertEquals(wheel(today(0)), prefs().getBaby_date());
	}

	@Test
	public void birthdayWheelFollowsTheMonthLengthAndRefusesAFutureDay() throws Exception {
		role("3");
		BabyBirthday_Set set = open(BabyBirthday_Set.class, null);
		tap(set.findViewById(R.id.babyBirthdayEditText));
		ListView month = (ListView) popup().findViewById(R.id.pop_listview_month);
		ListView day = (ListView) popup().findViewById(R.id.pop_listview_date);
		// The day wheel holds one row per day plus two extra rows, so April gives 30 + 2 rows and
		// February gives the current year's February length + 2.
		turn(month, 4);
		assertEquals(30 + 2, day.getCount());
		turn(month, 2);
		assertEquals(today(0).withMonth(2).lengthOfMonth() + 2, day.getCount());
		// December 31 is picked by turning both wheels; the confirmed date uses the current year.
		turn(month, 12);
		turn(day, 31);
		confirmWheel();
		assertEquals(today(0).getYear() + "-12-31", text(set, R.id.babyBirthdayEditText));

		// Tomorrow is refused with a toast, and nothing is started after pending work ends.
		put(set, R.id.babyBirthdayEditText, wheel(today(1)));
		click(set, R.id.babyBirthdayButton);
		assertEquals("请选择小于当天的日期", toast());
		settle();
		nothingOpened();
	}

	@Test
	public void loginWithPhoneStoresTheUserAndOpensTheMainScreen() throws Exception {
		String id = registered(PHONE, null);
		WindFlowers_Login login = open(WindFlowers_Login.class, null);
		// Typing into the account field with a phone number logs in by phone; the stored user then
		// has the login flag, id, phone and role 2.
		type(login, R.id.new_nick, PHONE);
		type(login, R.id.new_password, "secret");
		click(login, R.id.login_Windflowers_Button_Login);
		settle();
		opened(DistributionActivity.class);
		assertTrue(prefs().getIsLogin());
		assertEquals(id, prefs().getAccount_id());
		assertEquals(PHONE, prefs().getTelephone());
		assertEquals(2, prefs().getRole());
	}

	@Test
	public void loginRefusalShowsAMessageAndALoginFromAScreenOnlyCloses() throws Exception {
		String id = registered(null, EMAIL);
		// With the "souce" extra set to true, a successful login only finishes the screen, because
		// it was opened from another screen.
		WindFlowers_Login login = open(WindFlowers_Login.class, new Intent().putExtra("souce", true));
		type(login, R.id.new_nick, EMAIL);
		// A wrong password shows the failure toast and leaves the login flag unset; retyping the
		// right password over it succeeds.
		type(login, R.id.new_password, "wrong");
		click(login, R.id.login_Windflowers_Button_Login);
		settle();
		assertEquals("登录失败", toast());
		assertFalse(prefs().getIsLogin());
		type(login, R.id.new_password, "secret");
		click(login, R.id.login_Windflowers_Button_Login);
		settle();
		assertTrue(login.isFinishing());
		nothingOpened();
		assertEquals(id, prefs().getAccount_id());
		assertTrue(prefs().getIsLogin());
	}

	@Test
	public void registrationChoiceLeadsToPhoneOrEmail() {
		// An anonymous account is stored first, so the registration screen's effect on it can be
		// seen.
		anonymous("1");
		click(open(MyState.class, null), R.id.zhuce);
		Register register = open(Register.class, opened(Register.class));
		// Opening the registration screen sets the direct-login flag and removes the stored
		// account id.
		assertTrue(prefs().getDirect_Login());
		assertNull(prefs().getAccount_id());
		click(register, R.id.register_PhoneImageButon);
		opened(Phone_Register.class);
		click(register, R.id.register_EmailImageButon);
		opened(Email_Register.class);
		// The login screen's register button leads to the same registration choice.
		click(open(WindFlowers_Login.class, null), R.id.login_Windflowers_Button_NewRegister);
		opened(Register.class);
	}

	@Test
	public void smsCodeIsSentAndTheButtonWaits60Seconds() throws Exception {
		Phone_Register phone = open(Phone_Register.class, null);
		TextView gain = (TextView) phone.findViewById(R.id.phone_Register_Button_gain);
		// Seven digits fail the phone check before any request is sent.
		type(phone, R.id.phone_Register_EditText_Phone, "1380013");
		gain.performClick();
		assertEquals("您输的手机号不正确", toast());
		type(phone, R.id.phone_Register_EditText_Phone, PHONE);
		gain.performClick();
		settle();
		assertEquals("获取验证码成功！！！", toast());
		// One code request was sent, and code() confirms the backend holds a code for this phone.
		assertEquals(1, hits("account/create_send_code"));
		code(PHONE);
		// During the countdown the button is not clickable; 61 virtual seconds bring back its
		// label and make it clickable again.
		assertFalse(gain.isClickable());
		pass(Duration.ofSeconds(61));
		assertEquals("发送验证码", gain.getText().toString());
		assertTrue(gain.isClickable());
	}

	/** Fills in the phone registration form with the code the server sent (or the one given) and sends it. */
	private void registerPhone(Activity screen, String code) throws Exception {
		type(screen, R.id.phone_Register_EditText_Phone, PHONE);
		click(screen, R.id.phone_Register_Button_gain);
		settle();
		// A null code means the one the backend actually sent; any other value is typed as given,
		// e.g. a wrong "000000".
		type(screen, R.id.phone_Register_EditText_Auth, code != null ? code : code(PHONE));
		type(screen, R.id.phone_Register_EditText_Password, "secret");
		click(screen, R.id.phone_Register_Button_Finish);
		settle();
	}

	@Test
	public void phoneRegistrationKeepsTheAnonymousAccountAndLogsIn() throws Exception {
		// Registering while an anonymous account is stored keeps that account's id; the server
		// then holds the phone and a score of "300", and logging in by phone returns the same id.
		String id = anonymous("2");
		registerPhone(open(Phone_Register.class, null), null);
		opened(DistributionActivity.class);
		assertTrue(prefs().getIsLogin());
		assertEquals(id, prefs().getAccount_id());
		UserBeen account = account(id);
		assertEquals(PHONE, account.getTelephone());
		assertEquals("300", account.getScore());
		assertEquals(id, login(PHONE, null, "secret").getAccount_id());
	}

	@Test
	public void phoneRegistrationFormFilledByPastingIsSent() throws Exception {
		String id = anonymous("2");
		Phone_Register phone = open(Phone_Register.class, null);
		type(phone, R.id.phone_Register_EditText_Phone, PHONE);
		click(phone, R.id.phone_Register_Button_gain);
		settle();
		// put() sets the code and password in single changes, so the form must also accept text
		// that never arrives character by character.
		put(phone, R.id.phone_Register_EditText_Auth, code(PHONE));
		put(phone, R.id.phone_Register_EditText_Password, "secret");
		click(phone, R.id.phone_Register_Button_Finish);
		settle();
		opened(DistributionActivity.class);
		assertEquals(id, login(PHONE, null, "secret").getAccount_id());
	}

	@Test
	public void registeringFromTheMeTabOpensAMainScreenWhoseMeTabShowsTheUser() throws Exception {
		anonymous("2");
		DistributionActivity main = open(DistributionActivity.class, null);
		// The "me" tab shows a login entry while the user is anonymous; the chain then goes
		// through login, registration choice and phone registration, each screen built from the
		// intent the previous one started.
		click(main, R.id.Pregnancy_Record_Mywindflowers_ImageButton);
		settle();
		click(main, R.id.login_text);
		click(open(WindFlowers_Login.class, opened(WindFlowers_Login.class)), R.id.login_Windflowers_Button_NewRegister);
		click(open(Register.class, opened(Register.class)), R.id.register_PhoneImageButon);
		registerPhone(open(Phone_Register.class, opened(Phone_Register.class)), null);
		// The second main screen's "me" tab shows the placeholder nickname and hides the login
		// entry.
		DistributionActivity second = open(DistributionActivity.class, opened(DistributionActivity.class));
		click(second, R.id.Pregnancy_Record_Mywindflowers_ImageButton);
		settle();
		assertTab(second, R.id.Pregnancy_Record_Mywindflowers_ImageButton, MyPelronexFragment.class);
		assertEquals("未设置昵称", text(second, R.id.user_name_text));
		assertFalse(shown(second, R.id.login_text));
	}

	@Test
	public void phoneRegistrationRefusesAWrongCodeAndATakenPhone() throws Exception {
		Phone_Register phone = open(Phone_Register.class, null);
		// The wrong code is refused; registering the phone through the service then makes the next
		// attempt fail as a repeat, and neither attempt starts a screen.
		registerPhone(phone, "000000");
		assertEquals("验证码未通过", toast());
		registered(PHONE, null);
		registerPhone(phone, null);
		assertEquals("手机号重复注册", toast());
		nothingOpened();
	}

	@Test
	public void emailRegistrationKeepsTheAnonymousAccountAndLogsIn() throws Exception {
		String id = anonymous("3");
		Email_Register email = open(Email_Register.class, null);
		// An address without "@" is refused by the format check before any request is sent.
		type(email, R.id.email, "mama.example.com");
		type(email, R.id.password, "secret");
		click(email, R.id.finish);
		assertEquals("邮箱格式有问题", toast());
		type(email, R.id.email, EMAIL);
		click(email, R.id.finish);
		settle();
		opened(DistributionActivity.class);
		assertTrue(prefs().getIsLogin());
		UserBeen account = account(id);
		assertEquals(EMAIL, account.getEmail());
		assertEquals("300", account.getScore());
		assertEquals(id, login(null, EMAIL, "secret").getAccount_id());

		// init() clears the stored user, so the second registration starts without the account
		// that now owns EMAIL and is refused as a duplicate.
		prefs().init();
		email = open(Email_Register.class, null);
		type(email, R.id.email, EMAIL);
		type(email, R.id.password, "secret");
		click(email, R.id.finish);
		settle();
		assertEquals("邮箱重复", toast());
		nothingOpened();
	}

	@Test
	public void registeringWithoutALifeStageAsksForItAndThenRegisters() throws Exception {
		// With no life stage stored, registration sends the user to the life-stage screen, which
		// now hides its register entry.
		click(open(MyState.class, null), R.id.zhuce);
		opened(Register.class);
		registerPhone(open(Phone_Register.class, null), null);
		MyState state = open(MyState.class, opened(MyState.class));
		assertFalse(shown(state, R.id.zhuce));
		click(state, R.id.My_State_mother);
		click(state, R.id.My_State_button);
		BabyBirthday_Set birthday = open(BabyBirthday_Set.class, opened(BabyBirthday_Set.class));
		// The birthday 30 days back is put straight into the field; the account created carries
		// role 3 and this date, and logging in by phone returns the stored account id.
		put(birthday, R.id.babyBirthdayEditText, wheel(today(-30)));
		click(birthday, R.id.babyBirthdayButton);
		settle();
		opened(DistributionActivity.class);
		assertTrue(prefs().getIsLogin());
		UserBeen login = login(PHONE, null, "secret");
		assertEquals(prefs().getAccount_id(), login.getAccount_id());
		UserBeen account = account(login.getAccount_id());
		assertEquals(3, account.getRole());
		assertEquals(today(-30).toString(), day(account.getBaby_date()));
		assertEquals("300", account.getScore());
	}

	@Test
	public void forgottenPasswordSendsAResetCodeToThePhoneOrMailbox() throws Exception {
		registered(PHONE, null);
		registered(null, EMAIL);
		Find_Password find = open(Find_Password.class, null);
		// A number with no account gives the failure toast and no next screen.
		type(find, R.id.find_Password_EditText, "13900139000");
		click(find, R.id.find_Password_Button);
		settle();
		assertEquals("发送失败", toast());
		nothingOpened();
		// A known phone opens the SMS reset screen and is stored in preferences; a known address
		// opens the mail reset screen in the same way; code() confirms a reset code was sent each
		// time.
		type(find, R.id.find_Password_EditText, PHONE);
		click(find, R.id.find_Password_Button);
		settle();
		opened(Find_Password_Tel.class);
		assertEquals(PHONE, prefs().getTelephone());
		code(PHONE);
		type(find, R.id.find_Password_EditText, EMAIL);
		click(find, R.id.find_Password_Button);
		settle();
		opened(Find_Password_Email.class);
		assertEquals(EMAIL, prefs().getEmail());
		code(EMAIL);
	}

	@Test
	public void smsResetSetsTheNewPasswordAndLogsIn() throws Exception {
		String id = registered(PHONE, null);
		// The phone is stored as the forgotten-password screen stores it, since the reset screen
		// reads it from preferences.
		prefs().setUserRegist(PHONE, null, null);
		Find_Password_Tel reset = open(Find_Password_Tel.class, null);
		click(reset, R.id.find_password_tel_Button_ReSend);
		settle();
		assertEquals("发送成功", toast());
		type(reset, R.id.find_password_tel_EditText_Auth, code(PHONE));
		type(reset, R.id.find_password_tel_EditText_NewPassword, "secret2");
		// Two different new passwords are refused locally; once they match, the reset logs in and
		// the account accepts the new password.
		type(reset, R.id.find_password_tel_EditText_ReNewPassword, "secret3");
		click(reset, R.id.find_password_tel_Button_finish);
		assertEquals("您输入的新密码不一致，请重新输入", toast());
		type(reset, R.id.find_password_tel_EditText_ReNewPassword, "secret2");
		click(reset, R.id.find_password_tel_Button_finish);
		settle();
		opened(DistributionActivity.class);
		assertTrue(prefs().getIsLogin());
		assertEquals(id, prefs().getAccount_id());
		assertEquals(id, login(PHONE, null, "secret2").getAccount_id());
	}

	@Test
	public void emailResetSetsTheNewPasswordAndLogsIn() throws Exception {
		String id = registered(null, EMAIL);
		prefs().setUserRegist(null, EMAIL, null);
		Find_Password_Email reset = open(Find_Password_Email.class, null);
		TextView resend = (TextView) reset.findViewById(R.id.find_Password_Email_Button_Resend);
		// tap() is used because a click would reach the button even while it is unclickable; the
		// second tap lands during the countdown, so only one mail request is counted.
		tap(resend);
		settle();
		assertEquals("发送成功", toast());
		tap(resend);
		settle();
		assertEquals(1, hits("account/send_pwd_email"));
		pass(Duration.ofSeconds(61));
		assertEquals("发送验证码", resend.getText().toString());
		assertTrue(resend.isClickable());
		// A wrong code gives the failure toast; the code the backend sent then completes the reset
		// and opens the main screen.
		type(reset, R.id.find_Password_Email_Auth, "000000");
		type(reset, R.id.find_Password_Email_EditText_NewPassword, "secret2");
		click(reset, R.id.find_Password_Email_Button_Finish);
		settle();
		assertEquals("修改密码失败", toast());
		type(reset, R.id.find_Password_Email_Auth, code(EMAIL));
		click(reset, R.id.find_Password_Email_Button_Finish);
		settle();
		opened(DistributionActivity.class);
		assertTrue(reset.isFinishing());
		assertTrue(prefs().getIsLogin());
		assertEquals(id, login(null, EMAIL, "secret2").getAccount_id());

		// The back image only closes the screen.
		reset = open(Find_Password_Email.class, null);
		click(reset, R.id.find_Password_Email_ImageView_Back);
		assertTrue(reset.isFinishing());
	}

	@Test
	public void lifeStageChangeOfALoggedInUserUpdatesTheAccount() throws Exception {
		String id = loggedIn();
		DistributionActivity main = open(DistributionActivity.class, null);
		click(main, R.id.Pregnancy_Record_Mywindflowers_ImageButton);
		settle();
		click(main, R.id.my_state_layout);
		MyState state = open(MyState.class, opened(MyState.class));
		click(state, R.id.My_State_mother);
		click(state, R.id.My_State_button);
		BabyBirthday_Set set = open(BabyBirthday_Set.class, opened(BabyBirthday_Set.class));
		put(set, R.id.babyBirthdayEditText, wheel(today(-10)));
		// With http.proxyPort set to 9 the request fails and the network-failure toast shows;
		// setProperty returns the previous value, which is put back before the retry.
		String port = System.setProperty("http.proxyPort", "9");
		click(set, R.id.babyBirthdayButton);
		settle();
		assertEquals("网络请求失败", toast());
		System.setProperty("http.proxyPort", port);
		click(set, R.id.babyBirthdayButton);
		settle();
		// The same account is updated, and both the birthday screen and the life-stage screen
		// finish, leaving role 3 locally and on the server.
		assertEquals(id, prefs().getAccount_id());
		assertTrue(set.isFinishing());
		assertTrue(state.isFinishing());
		assertEquals(3, prefs().getRole());
		assertEquals(3, account(id).getRole());
		assertEquals(today(-10).toString(), day(account(id).getBaby_date()));
	}

	@Test
	public void lifeStageChangeToPreparingOrExpectingUpdatesTheRoleOnce() throws Exception {
		String id = loggedIn();
		MyState state = open(MyState.class, null);
		// Choosing the preparing stage needs no date: the role becomes 1 locally and on the
		// server, and the screen closes without starting another.
		click(state, R.id.My_State_for_pregnant_mothers);
		click(state, R.id.My_State_button);
		settle();
		assertTrue(state.isFinishing());
		nothingOpened();
		assertEquals(1, prefs().getRole());
		assertEquals(1, account(id).getRole());

		// With changeRole set, choosing the expecting stage and a due date updates the same
		// account to role 2 and closes both screens.
		SystemApplication.changeRole = true;
		state = open(MyState.class, null);
		click(state, R.id.My_State_mother_to_be);
		click(state, R.id.My_State_button);
		DueDate_Set set = open(DueDate_Set.class, opened(DueDate_Set.class));
		put(set, R.id.duedatsetEditText, wheel(today(200)));
		click(set, R.id.duedatsetButton2);
		settle();
		assertTrue(set.isFinishing());
		assertTrue(state.isFinishing());
		assertEquals(2, account(id).getRole());
		assertEquals(today(200).toString(), day(account(id).getPre_period()));
		// The screens are torn down before the stored user is cleared, so they cannot act on the
		// reset state.
		closeAll();

		// With the stored user cleared, the same choices create a new account and open the main
		// screen.
		prefs().init();
		state = open(MyState.class, null);
		click(state, R.id.My_State_mother_to_be);
		click(state, R.id.My_State_button);
		set = open(DueDate_Set.class, opened(DueDate_Set.class));
		put(set, R.id.duedatsetEditText, wheel(today(200)));
		click(set, R.id.duedatsetButton2);
		settle();
		opened(DistributionActivity.class);
		assertNotEquals(id, prefs().getAccount_id());
	}

	private static void assertTab(DistributionActivity main, int button, Class<?> tab) {
		idle();
		// The fragment in the "information" container must be of the expected class, and the tab
		// button must be marked selected.
		assertEquals(tab, main.getSupportFragmentManager().findFragmentById(R.id.information).getClass());
		assertTrue(main.findViewById(button).isSelected());
	}

	@Test
	public void backTwiceOnTheMainScreenClearsTheImagesAndExits() throws Exception {
		DistributionActivity main = open(DistributionActivity.class, null);
		Register other = open(Register.class, null);
		// A file is placed in the app's hidden image folder on external storage so its removal on
		// exit can be checked.
		File cached = new File(Environment.getExternalStorageDirectory(), "." + app().getPackageName() + "/.image/a/b.jpg");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals("再按一次退出风信子", toast());
		// The second press comes 2.6 real seconds after the first, outside the exit window, so it
		// only shows the toast again; reset() keeps the first toast from satisfying the check.
		Thread.sleep(2600);
		ShadowToast.reset();
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals("再按一次退出风信子", toast());
		assertFalse(main.isFinishing());
		final int[] exit = { -1 };
		// The third press comes within the window and calls System.exit; this manager allows every
		// other permission, records the exit status and throws so the test keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException();
			}
		});
		try {
			main.dispatchKeyEvent(back);
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		assertTrue(main.isFinishing());
		// Exiting also finishes the other open screen and deletes the cached image.
		assertTrue(other.isFinishing());
		assertFalse(cached.exists());
	}

	@Test
	public void flowerPageSendsTheMainScreenToTheReadOrRecordTab() {
		anonymous("1");
		DistributionActivity main = open(DistributionActivity.class, null);
		// The flower page gets a score with a leading space; each of its buttons closes it and
		// switches the already open main screen to the matching tab.
		FlowerActivity flower = open(FlowerActivity.class, new Intent().putExtra("score", " 12"));
		click(flower, R.id.flower_read);
		assertTrue(flower.isFinishing());
		assertTab(main, R.id.Pregnancy_Record_Read_ImageButton, ReadFragment.class);
		click(open(FlowerActivity.class, new Intent().putExtra("score", " 12")), R.id.flower_record);
		assertTab(main, R.id.Pregnancy_Record_Record_ImageButton, Fragment_Record_one.class);
	}

	@Test
	public void cancelBroadcastOpensTheMainScreen() {
		app().sendBroadcast(new Intent(DistributionActivity.ACTION_NAME_CANCELL).putExtras(new Bundle()));
		idle();
		// The broadcast is handled outside an activity, so the start carries
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((opened(DistributionActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void pushTokenIsSentToTheAccountOnce() throws Exception {
		// Without a stored account, the main screen reports that the user does not exist and
		// stores no push token.
		open(DistributionActivity.class, null);
		settle();
		assertEquals("用户不存在", toast());
		assertNull(prefs().getUser().getXinge_token());
		anonymous("2");
		for (int i = 0; i < 2; i++) {
			open(DistributionActivity.class, null);
			settle();
		}
		// After two openings with an anonymous account stored, the locally stored token equals the
		// push library's token.
		assertEquals(XGPushConfig.getToken(app()), prefs().getUser().getXinge_token());
		assertEquals(2, hits("account/update_account"));
	}

	@Test
	public void pushMessageShowsANotificationWhoseTapOpensTheAnswerTab() throws Exception {
		anonymous("2");
		DistributionActivity main = open(DistributionActivity.class, null);
		settle();
		click(main, R.id.Pregnancy_Record_Read_ImageButton);
		// A message with empty custom content posts no notification; the JSON message posts
		// notification 0, whose inflated view shows the reply text while the main screen shows the
		// red dot.
		app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("custom_content", ""));
		idle();
		assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
		app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("custom_content",
				"{\"questionId\":\"Q1\",\"accountName\":\"李医生\",\"source\":\"1\"}"));
		idle();
		Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		View content = shown.contentView.apply(app(), new FrameLayout(app()));
		assertEquals("李医生 回复了您的问题", ((TextView) content.findViewById(R.id.text)).getText().toString());
		assertTrue(shown(main, R.id.image_red));
		// Sending the notification's intent switches the running main screen to the answer tab and
		// also starts a new main screen that opens on that tab.
		shown.contentIntent.send();
		idle();
		assertTab(main, R.id.Pregnancy_Record_Answer_ImageButton, ExpertsQuestionAnswerFragment.class);
		assertTab(open(DistributionActivity.class, opened(DistributionActivity.class)), R.id.Pregnancy_Record_Answer_ImageButton, ExpertsQuestionAnswerFragment.class);
	}

	@Test
	public void expertReplyShowsTheRedDotUntilRefreshed() throws Exception {
		anonymous("2");
		DistributionActivity main = open(DistributionActivity.class, null);
		settle();
		// The hasReply count is taken after startup, so only the request caused by the broadcast
		// is counted.
		int counts = hits("dialog/hasReply");
		QuestionBeen question = new QuestionBeen();
		question.setQuestionId("Q1");
		Bundle extras = new Bundle();
		extras.putSerializable("QuestionBeen", question);
		// The question sent in the broadcast is added to the app's question list, shows the red
		// dot and triggers one more hasReply request; the refresh broadcast hides the dot.
		app().sendBroadcast(new Intent(DistributionActivity.ACTION_NAME).putExtras(extras));
		settle();
		assertEquals("Q1", SystemApplication.questionBeens.get(0).getQuestionId());
		assertTrue(shown(main, R.id.image_red));
		assertEquals(counts + 1, hits("dialog/hasReply"));
		app().sendBroadcast(new Intent(DistributionActivity.ACTION_NAME_REFRESH).putExtras(new Bundle()));
		idle();
		assertFalse(shown(main, R.id.image_red));
	}
}
