/*
 * Runs the question-and-answer screens under Robolectric with native graphics, against
 * BackendRule's server: each test logs in a fresh account when it needs one, seeds questions,
 * replies and closings through the service classes and server.admin, then taps real views and
 * checks screens, started intents and stored data. Screens are opened through open, which records
 * their controllers for closeScreens; settle is called after every action that may load data.
 * Lists are laid out by hand so their rows exist, and their counts include the loading footer row.
 */
package cn.com.pelronex.windflowers;

import static cn.com.pelronex.windflowers.BackendRule.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelronex.windflowers.answer.AuxiliarySickActivity;
import cn.com.pelronex.windflowers.answer.BigImageActivity;
import cn.com.pelronex.windflowers.answer.ExpertsCollectionListActivity;
import cn.com.pelronex.windflowers.answer.ExpertsDetailActivity;
import cn.com.pelronex.windflowers.answer.ExpertsFinishQuestionListActivity;
import cn.com.pelronex.windflowers.answer.ExpertsListActivity;
import cn.com.pelronex.windflowers.answer.FinishQuestionActivity;
import cn.com.pelronex.windflowers.answer.IWantAnswerActivity;
import cn.com.pelronex.windflowers.answer.MyQuestionStateActivity;
import cn.com.pelronex.windflowers.answer.QuestionOnlineActivity;
import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.ExpertBeen;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.fragment.MothersFragment;
import cn.com.pelronex.windflowers.fragment.MyAnswerFragment;
import cn.com.pelronex.windflowers.fragment.QuestionArrivingFragment;
import cn.com.pelronex.windflowers.fragment.QuestionClosedFragment;
import cn.com.pelronex.windflowers.fragment.QuestionToBeSolvedFragment;
import cn.com.pelronex.windflowers.polling.PollingService;
import cn.com.pelronex.windflowers.recod.Lucky_Draw;
import cn.com.pelronex.windflowers.recod.QRcode;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.view.PullToCustomListView;

import com.example.windflowers.R;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The expert Q&A tab's jobs and its chat polling, driven through its screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerJobsTest {
	@Rule
	public BackendRule server = new BackendRule();
	/**
	 * Controllers of opened screens, newest first, so closeScreens tears them down in reverse
	 * order of opening.
	 */
	private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();
	private Application app;

	/** Builds and shows a screen, lets its loads finish; it is destroyed after the test (tab fragments are singletons). */
	private <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		// setup drives the screen through create, start, resume and visible.
		built.add(0, controller);
		controller.setup();
		settle();
		return controller.get();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> controller : built) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that failed to open; the others are still closed
			}
		}
	}

	/** Starts the app; with login, a logged-in user with a new account on the server. */
	private String start(boolean login) {
		// app is set even without login, since the other helpers read it.
		app = RuntimeEnvironment.getApplication();
		if (!login) {
			return null;
		}
		// Creates the account through UserServiceImpl, then stores it as the logged-in user both
		// in SharedPreferencesDB and in SystemApplication.userBeen.
		UserBeen user = new UserServiceImpl(app).getUser("2", "2015-6-1", null);
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(app);
		prefs.updateUser(user);
		prefs.setLogin(true);
		SystemApplication.userBeen = prefs.getUser();
		return user.getAccount_id();
	}

	/** Asks a question as the logged-in user; returns its id. */
	private String ask(String text) {
		ExpertServiceImpl experts = new ExpertServiceImpl(app);
		assertEquals(1, experts.publishOragin(text, null, null, "T1").getResult());
		// Takes the first row of the logged-in user's unsolved list as the new question, so it
		// relies on the newest question coming first.
		return experts.getExpertsQestionToBeSolvedList(0, 1, "", 10, "true").getList().get(0).getQuestionId();
	}

	/** Another mother's question, answered by the first expert and closed: returns its id. */
	private String answered(String text) {
		// Each call logs in a new account, so every answered question belongs to a different
		// mother and the last one stays logged in.
		start(true);
		String id = ask(text);
		// server.admin adds the expert's reply before closeQuestion ends the question.
		server.admin("reply", "questionId", id, "text", "多喝水，物理降温");
		new ExpertServiceImpl(app).closeQuestion(id);
		return id;
	}

	private Intent next() {
		// getNextStartedActivity removes the intent it returns, so each started screen is checked
		// once; it is null when nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The next started screen, checked to be the given one. */
	private Intent next(Class<?> screen) {
		Intent intent = next();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private View popup() {
		// The content of the most recently shown popup window, whether or not it is still showing.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private static View home() {
		// The home page of the my-questions tab, taken from its singleton fragment.
		return MyAnswerFragment.getInstance(null).getView();
	}

	private static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A list laid out so that its rows exist. */
	private static ListView rows(ListView list, int height) {
		// Without a measure and layout pass a ListView has created no child views, so getChildAt
		// would return null; the width is 480 px.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
		return list;
	}

	/** The rows of a screen's pull-to-refresh list (its last row is the loading footer). */
	private static ListView list(View screen) {
		return rows(((PullToCustomListView) screen.findViewById(R.id.custom_list)).getRefreshableView(), 2000);
	}

	/** Plays the camera of a device without SD card: the photo comes back as the result's thumbnail. */
	private static void takePhoto(Activity screen) throws Exception {
		ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		// The screen must have asked for an image capture; eraseColor fills the bitmap so it is
		// not blank.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffc878a0);
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		settle();
	}

	/** Types into a text field the user has tapped. */
	private static void type(Activity screen, int field, String text) {
		shadowOf(screen).setCurrentFocus(screen.findViewById(field));
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** My questions, on the given state tab; taps the first row's text: the conversation's intent. */
	private Intent myConversation(int tab, Fragment list) throws InterruptedException {
		// askNum 0 opens the state screen on its first tab before the given tab is clicked.
		open(MyQuestionStateActivity.class, new Intent().putExtra("askNum", 0)).findViewById(tab).performClick();
		settle();
		// The tapped row is the first one of the given fragment's list, so the caller must pass
		// the fragment that tab shows.
		list(list.getView()).getChildAt(0).findViewById(R.id.question_content).performClick();
		return next();
	}

	/**
	 * Without login the tab still opens; my questions is selected first, and switching hides that
	 * fragment rather than removing it.
	 */
	@Test
	public void answerTabOpensOnMyQuestionsAndSwitchesToMothersQuestions() throws Exception {
		start(false);
		View tab = open(DistributionActivity.class, null).getSupportFragmentManager().findFragmentById(R.id.information).getView();
		assertTrue(tab.findViewById(R.id.my_question_text).isSelected());
		assertTrue(MyAnswerFragment.getInstance(null).isVisible());
		tab.findViewById(R.id.mothers_question_text).performClick();
		settle();
		assertTrue(tab.findViewById(R.id.mothers_question_text).isSelected());
		assertTrue(MothersFragment.getInstance(null).isVisible());
		assertTrue(MyAnswerFragment.getInstance(null).isHidden());
	}

	@Test
	public void scannedExpertCodeOpensHisProfileOtherLinksTheirPage() throws Exception {
		start(false);
		DistributionActivity main = open(DistributionActivity.class, null);
		main.findViewById(R.id.zxing_btn).performClick();
		// The scan button must start the zxing capture screen for a result; each result below is
		// delivered to that same request.
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://admin.example/qr/E3"));
		// Only the first result is followed by settle; the other two are expected to act without
		// waiting for a load.
		settle();
		Intent detail = next(ExpertsDetailActivity.class);
		assertEquals("E3", detail.getStringExtra("accountId"));

		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://example.com/page"));
		Intent page = next(QRcode.class);
		assertEquals("http://example.com/page", page.getStringExtra("qr_Code"));
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC-123"));
		// A result that is not a link is refused with a toast.
		assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * One replied question and one collected expert should show as 1 and 1 on the home page, next
	 * to two banners.
	 */
	@Test
	public void myQuestionsHomeShowsBannersAndCountsRepliesAndCollectedExperts() throws Exception {
		start(true);
		server.admin("reply", "questionId", ask("孕吐严重怎么办"), "text", "少食多餐");
		// Passing false collects E2, as the collected-experts test confirms.
		new ExpertServiceImpl(app).collectionState("E2", false);
		open(DistributionActivity.class, null);
		assertEquals(2, ((ViewPager) home().findViewById(R.id.adv_pager)).getAdapter().getCount());
		assertEquals("1", text(home(), R.id.question_num));
		assertEquals("1", text(home(), R.id.experts_collect));
	}

	/**
	 * A banner tap needs login; after it, the same banner opens Lucky_Draw with a link, which that
	 * screen then loads into its WebView.
	 */
	@Test
	public void bannerTapOpensTheActivityPageOrLogin() throws Exception {
		start(false);
		open(DistributionActivity.class, null);
		// The link is later matched against both banner articles, so the test passes whichever
		// banner comes first.
		View banner = ((ViewPager) home().findViewById(R.id.adv_pager)).getChildAt(0).findViewById(R.id.iv);
		banner.performClick();
		Intent login = next(WindFlowers_Login.class);
		assertTrue(login.getBooleanExtra("souce", false));
		// start(true) logs in without reopening the screen, and the earlier banner view is tapped
		// again.
		start(true);
		banner.performClick();
		Intent page = next(Lucky_Draw.class);
		assertTrue(page.getStringExtra("link").matches("http://203.0.113.10:3005/article/N[12].html"));
		WebView shown = (WebView) open(Lucky_Draw.class, page).findViewById(R.id.webView1);
		assertEquals(page.getStringExtra("link"), shadowOf(shown).getLastLoadedUrl());
	}

	/**
	 * The ask button walks three gates: login, then the diagnostic profile while the user lacks
	 * age and pregnancy counts, then the question form.
	 */
	@Test
	public void askButtonLeadsToLoginThenProfileThenQuestionForm() throws Exception {
		start(false);
		open(DistributionActivity.class, null);
		View ask = home().findViewById(R.id.asck_img);
		ask.performClick();
		next(WindFlowers_Login.class);
		start(true);
		ask.performClick();
		next(AuxiliarySickActivity.class);
		// Filling the three fields in the stored user is enough to pass the profile gate.
		UserBeen user = SharedPreferencesDB.getInstance(app).getUser();
		user.setAge(30);
		user.setPregnant_num(1);
		user.setGnant_num(1);
		SharedPreferencesDB.getInstance(app).updateUser(user);
		ask.performClick();
		next(IWantAnswerActivity.class);
	}

	/**
	 * After age and baby_button_2 the next button is still off, and button_pro1 turns it on.
	 * Submitting finishes the form and saves age 28, pregnant_num 2 and gnant_num 1 locally, and
	 * age and the disease text on the server account.
	 */
	@Test
	public void diagnosticProfileIsSavedOnTheServerAndKept() throws Exception {
		String id = start(true);
		Activity form = open(AuxiliarySickActivity.class, null);
		View next = form.findViewById(R.id.orenge_btn);
		type(form, R.id.age_edittext, "28");
		form.findViewById(R.id.baby_button_2).performClick();
		assertFalse(next.isSelected());
		form.findViewById(R.id.button_pro1).performClick();
		assertTrue(next.isSelected());
		((EditText) form.findViewById(R.id.sick_pass_edittext)).setText("无");
		next.performClick();
		settle();
		assertTrue(form.isFinishing());
		UserBeen kept = SharedPreferencesDB.getInstance(app).getUser();
		assertEquals(28, kept.getAge());
		assertEquals(2, kept.getPregnant_num());
		assertEquals(1, kept.getGnant_num());
		UserBeen account = new MyfengxzImpl(app).getuser(id).get(0);
		assertEquals(28, account.getAge());
		assertEquals("无", account.getDisease_class_single());
	}

	/**
	 * Clearing the age after the button turned on turns it off again, and a tap then neither
	 * closes the form nor calls the account update.
	 */
	@Test
	public void diagnosticProfileIsNotSentWhenTheAgeIsClearedAgain() throws Exception {
		start(true);
		Activity form = open(AuxiliarySickActivity.class, null);
		View next = form.findViewById(R.id.orenge_btn);
		form.findViewById(R.id.baby_button_1).performClick();
		form.findViewById(R.id.button_pro1).performClick();
		type(form, R.id.age_edittext, "3");
		assertTrue(next.isSelected());
		type(form, R.id.age_edittext, "");
		assertFalse(next.isSelected());
		next.performClick();
		settle();
		assertFalse(form.isFinishing());
		assertEquals(0, server.backend.hits("/api/account/update_account"));
	}

	/**
	 * With one unanswered and one replied question, the first two tabs show (1), and 已解决 has no
	 * count while nothing is solved.
	 */
	@Test
	public void myQuestionsAreListedByStateWithTheirCounts() throws Exception {
		start(true);
		ask("孕期可以吃螃蟹吗");
		server.admin("reply", "questionId", ask("胎动变少了怎么办"), "text", "左侧卧数胎动");
		Activity states = open(MyQuestionStateActivity.class, new Intent().putExtra("askNum", 0));
		assertEquals("待解决(1)", text(screen(states), R.id.left_btn));
		assertEquals("进行中(1)", text(screen(states), R.id.center_btn));
		assertEquals("已解决", text(screen(states), R.id.right_btn));
		ListView rows = list(QuestionToBeSolvedFragment.getInstance(null).getView());
		// One question plus the loading footer.
		assertEquals(2, rows.getCount());
		assertEquals("孕期可以吃螃蟹吗", text(rows.getChildAt(0), R.id.question_content));
		states.findViewById(R.id.center_btn).performClick();
		settle();
		rows = list(QuestionArrivingFragment.getInstance(null).getView());
		assertEquals("胎动变少了怎么办", text(rows.getChildAt(0), R.id.question_content));
		// replay_num shows the one reply.
		assertEquals("1", text(rows.getChildAt(0), R.id.replay_num));
		states.findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals(View.VISIBLE, QuestionClosedFragment.getInstance(null).getView().findViewById(R.id.qulist).getVisibility());
	}

	/**
	 * Eleven closed questions fill more than one page: the first load shows 10 rows plus the
	 * footer, an idle scroll event loads the 11th, and a reopened screen must start again from the
	 * newest.
	 */
	@Test
	public void solvedQuestionsStartAgainAtTheNewestAfterPaging() throws Exception {
		start(true);
		for (int i = 1; i <= 11; i++) {
			new ExpertServiceImpl(app).closeQuestion(ask("问题" + i));
		}
		for (int visit = 0; visit < 2; visit++) {
			open(MyQuestionStateActivity.class, new Intent().putExtra("askNum", 0)).findViewById(R.id.right_btn).performClick();
			settle();
			View solved = QuestionClosedFragment.getInstance(null).getView();
			ListView rows = list(solved);
			assertEquals(11, rows.getCount());
			assertEquals("问题11", text(rows.getChildAt(0), R.id.question_content));
			((PullToCustomListView) solved.findViewById(R.id.custom_list)).onScrollStateChanged(rows, 0);
			settle();
			assertEquals(12, list(solved).getCount());
			// Destroys this visit's screen now and drops its controller, so the second visit
			// starts from a fresh screen and closeScreens does not destroy it twice.
			built.remove(0).pause().stop().destroy();
		}
	}

	/**
	 * The record button needs login; once a question has a new reply, it opens the state screen
	 * with askNum 1, whose center tab is selected.
	 */
	@Test
	public void questionRecordNeedsLoginAndOpensOnNewReplies() throws Exception {
		start(false);
		DistributionActivity main = open(DistributionActivity.class, null);
		home().findViewById(R.id.asck_history).performClick();
		next(WindFlowers_Login.class);
		start(true);
		server.admin("reply", "questionId", ask("顺产还是剖腹产好"), "text", "看胎位");
		// Switches to another tab and back after the reply was added, before the record button is
		// tapped.
		main.findViewById(R.id.Pregnancy_Record_Read_ImageButton).performClick();
		settle();
		main.findViewById(R.id.Pregnancy_Record_Answer_ImageButton).performClick();
		settle();
		home().findViewById(R.id.asck_history).performClick();
		Intent states = next();
		assertEquals(1, states.getIntExtra("askNum", 0));
		assertTrue(open(MyQuestionStateActivity.class, states).findViewById(R.id.center_btn).isSelected());
	}

	/**
	 * A question marked unread in SystemApplication.questionBeens loses the mark when its row is
	 * tapped, which also broadcasts a refresh and opens the conversation; the row's close button
	 * then closes it after confirmation.
	 */
	@Test
	public void unansweredQuestionIsClosedAndARowOpensItsConversation() throws Exception {
		start(true);
		String id = ask("产检前要空腹吗");
		Activity states = open(MyQuestionStateActivity.class, new Intent().putExtra("askNum", 0));
		QuestionBeen unread = new QuestionBeen();
		unread.setQuestionId(id);
		SystemApplication.questionBeens.add(unread);
		ListView rows = list(QuestionToBeSolvedFragment.getInstance(null).getView());
		rows.getChildAt(0).findViewById(R.id.question_content).performClick();
		assertTrue(SystemApplication.questionBeens.isEmpty());
		assertEquals(DistributionActivity.ACTION_NAME_REFRESH, shadowOf(app).getBroadcastIntents().get(0).getAction());
		Intent talk = next(QuestionOnlineActivity.class);
		assertEquals(id, talk.getStringExtra("questionId"));
		assertTrue(talk.getBooleanExtra("isRefresh", false));
		rows.getChildAt(0).findViewById(R.id.close_question_btn).performClick();
		PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.right_select).performClick();
		settle();
		// Confirming dismisses the popup and moves the question to the solved count.
		assertFalse(confirm.isShowing());
		assertEquals("已解决(1)", text(screen(states), R.id.right_btn));
		assertEquals(View.VISIBLE, QuestionToBeSolvedFragment.getInstance(null).getView().findViewById(R.id.qulist).getVisibility());
	}

	/**
	 * Collecting E2 gives one row plus the footer; tapping it opens E2's profile.
	 */
	@Test
	public void collectedExpertsAreListedAndOpenTheirProfile() throws Exception {
		start(true);
		new ExpertServiceImpl(app).collectionState("E2", false);
		ListView rows = list(screen(open(ExpertsCollectionListActivity.class, null)));
		assertEquals(2, rows.getCount());
		assertEquals("陈医生", text(rows.getChildAt(0), R.id.experts_name_text));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent detail = next(ExpertsDetailActivity.class);
		assertEquals("E2", detail.getStringExtra("accountId"));
	}

	/**
	 * Four experts plus the footer; searching 儿科 leaves one, whose tap opens the profile of E3.
	 */
	@Test
	public void allExpertsAreListedAndSearched() throws Exception {
		start(false);
		Activity experts = open(ExpertsListActivity.class, null);
		assertEquals(5, list(screen(experts)).getCount());
		((EditText) experts.findViewById(R.id.search_edittext)).setText("儿科");
		experts.findViewById(R.id.search_img).performClick();
		settle();
		ListView rows = list(screen(experts));
		assertEquals(2, rows.getCount());
		assertEquals("刘医生", text(rows.getChildAt(0), R.id.experts_name_text));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("E3", next().getStringExtra("accountId"));
	}

	/**
	 * The collect button toggles: the first tap adds E1 to the server's collection and the second
	 * empties it again. The ask button and the answered-questions row both carry E1.
	 */
	@Test
	public void expertProfileIsShownCollectedUncollectedAndAsked() throws Exception {
		start(true);
		View profile = screen(open(ExpertsDetailActivity.class, new Intent().putExtra("accountId", "E1")));
		assertEquals("王医生", text(profile, R.id.experts_name_text));
		assertTrue(profile.findViewById(R.id.is_online_img).isSelected());
		View collect = profile.findViewById(R.id.collection_imgbtn);
		collect.performClick();
		settle();
		assertTrue(collect.isSelected());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("E1", new ExpertServiceImpl(app).getCollectionExperts(1, null, 10).get(0).getAccountId());
		collect.performClick();
		settle();
		assertFalse(collect.isSelected());
		assertTrue(new ExpertServiceImpl(app).getCollectionExperts(1, null, 10).isEmpty());
		profile.findViewById(R.id.rangin_imgbtn).performClick();
		Intent ask = next();
		assertEquals("E1", ((ExpertBeen) ask.getSerializableExtra("currentExpertBeen")).getAccountId());
		profile.findViewById(R.id.layout1).performClick();
		Intent answered = next();
		assertEquals("E1", answered.getStringExtra("accountId"));
	}

	/**
	 * Two different mothers' answered questions, then a third account searches from the mothers'
	 * tab; only the question containing 发烧 matches.
	 */
	@Test
	public void answeredQuestionsAreFoundByTopicAndReadWithoutWriting() throws Exception {
		String id = answered("宝宝发烧38度怎么办");
		answered("孕期腰疼怎么缓解");
		start(true);
		DistributionActivity main = open(DistributionActivity.class, null);
		main.findViewById(R.id.mothers_question_text).performClick();
		settle();
		// button1 is expected to start the search for 发烧, as the result screen's title shows.
		MothersFragment.getInstance(null).getView().findViewById(R.id.button1).performClick();
		Activity found = open(ExpertsFinishQuestionListActivity.class, next());
		assertEquals("搜索\"发烧\"", text(screen(found), R.id.textView));
		ListView rows = list(screen(found));
		assertEquals(2, rows.getCount());
		rows.getChildAt(0).performClick();
		Intent read = next();
		assertEquals(id, read.getStringExtra("questionId"));
		// A conversation reached from search is read-only: isRefresh false, no input bar, and its
		// button asks the answering expert instead.
		assertFalse(read.getBooleanExtra("isRefresh", true));
		Activity talk = open(QuestionOnlineActivity.class, read);
		rows = list(screen(talk));
		// The question, the expert's reply and the footer.
		assertEquals(3, rows.getCount());
		assertEquals("多喝水，物理降温", text(rows.getChildAt(1), R.id.tv_content));
		assertEquals(View.GONE, talk.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals("向Ta提问", text(screen(talk), R.id.question_btn));
		talk.findViewById(R.id.question_btn).performClick();
		settle();
		Intent askHim = next();
		assertEquals("王医生", ((ExpertBeen) askHim.getSerializableExtra("currentExpertBeen")).getAccountName());
	}

	/**
	 * Seven answered questions, each from a new account; the list shows six plus the footer,
	 * newest first, and opens a conversation with replyStatus 2.
	 */
	@Test
	public void sentPageListsTheSixLatestAnsweredQuestions() throws Exception {
		for (int i = 1; i <= 7; i++) {
			answered("问题" + i);
		}
		Activity sent = open(FinishQuestionActivity.class, null);
		ListView rows = list(screen(sent));
		assertEquals(7, rows.getCount());
		assertEquals("问题7", text(rows.getChildAt(0), R.id.question_content));
		rows.getChildAt(0).performClick();
		Intent read = next(QuestionOnlineActivity.class);
		assertEquals(2, read.getIntExtra("replyStatus", 0));
	}

	/**
	 * The first send tap without a type opens the type list instead of sending; the fourth type,
	 * 育儿, is picked before the second tap sends.
	 */
	@Test
	public void questionWithTypeAndPhotoIsSent() throws Exception {
		start(true);
		Activity form = open(IWantAnswerActivity.class, null);
		type(form, R.id.publish_editText, "宝宝湿疹怎么护理");
		form.findViewById(R.id.imageView_add1).performClick();
		// share_layout is the camera choice, as takePhoto checks.
		popup().findViewById(R.id.share_layout).performClick();
		takePhoto(form);
		// A filled slot reveals the next one.
		assertEquals(View.VISIBLE, form.findViewById(R.id.imageView_add2).getVisibility());
		form.findViewById(R.id.orenge_btn).performClick();
		settle();
		rows((ListView) popup().findViewById(R.id.type_list), 2000).getChildAt(3).performClick();
		assertEquals("育儿", text(screen(form), R.id.answer_type));
		form.findViewById(R.id.orenge_btn).performClick();
		settle();
		next(FinishQuestionActivity.class);
		assertTrue(form.isFinishing());
		QuestionBeen asked = new ExpertServiceImpl(app).getExpertsQestionToBeSolvedList(0, 1, "", 10, "true").getList().get(0);
		assertEquals("宝宝湿疹怎么护理", asked.getText());
		MessageBeen first = new ExpertServiceImpl(app).getMessageListAll(null, asked.getQuestionId()).get(0);
		// The photo is uploaded and its URL stored with the first message.
		assertTrue(first.getImages().get(0).startsWith("http://img.upload.example/uploads/"));
	}

	/**
	 * Tapping a filled slot opens the full-size view instead of the chooser; deleting there
	 * returns result code 3, which empties the slot. An empty slot then opens a new chooser and
	 * starts nothing.
	 */
	@Test
	public void photoOpenedFullSizeCanBeDeleted() throws Exception {
		start(true);
		Activity form = open(IWantAnswerActivity.class, null);
		type(form, R.id.publish_editText, "");
		form.findViewById(R.id.imageView_add1).performClick();
		popup().findViewById(R.id.share_layout).performClick();
		takePhoto(form);
		form.findViewById(R.id.imageView_add1).performClick();
		ShadowActivity.IntentForResult big = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(BigImageActivity.class.getName(), big.intent.getComponent().getClassName());
		Activity full = open(BigImageActivity.class, big.intent);
		full.findViewById(R.id.photo_bt_del).performClick();
		assertTrue(full.isFinishing());
		assertEquals(3, shadowOf(full).getResultCode());
		shadowOf(form).receiveResult(big.intent, 3, null);
		assertEquals(View.INVISIBLE, form.findViewById(R.id.imageView_add1).getVisibility());
		View choice = popup();
		form.findViewById(R.id.imageView_add2).performClick();
		assertNotSame(choice, popup());
		assertNull(shadowOf(form).getNextStartedActivityForResult());
	}

	/** Picks gallery image number n for the slot and confirms its preview. */
	private void pick(Activity form, int slot, int n) throws Exception {
		form.findViewById(slot).performClick();
		// collection_layout is the gallery choice; the picked content URI is confirmed with save
		// in the preview popup that follows.
		popup().findViewById(R.id.collection_layout).performClick();
		Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
		popup().findViewById(R.id.save).performClick();
		settle();
	}

	/**
	 * After three picks, slot 1 is emptied and refilled with image 1; tapping slot 2 must still
	 * hand its own bitmap to SystemApplication.bitmap.
	 */
	@Test
	public void photoSlotsKeepTheirOwnPictureAfterADeleteAndADeletedPictureCanBePickedAgain() throws Exception {
		start(true);
		// Gallery URIs resolve through DeviceMediaStore, registered under the media store
		// authority.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "picked.png"));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Activity form = open(IWantAnswerActivity.class, null);
		type(form, R.id.publish_editText, "");
		pick(form, R.id.imageView_add1, 1);
		pick(form, R.id.imageView_add2, 2);
		pick(form, R.id.imageView_add3, 3);
		form.findViewById(R.id.imageView_add1).performClick();
		// Result code 3 is handed straight back, as the full-size view's delete would, without
		// opening that screen.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 3, null);
		pick(form, R.id.imageView_add1, 1);
		form.findViewById(R.id.imageView_add2).performClick();
		// assertSame checks identity, so a copy or another slot's bitmap fails.
		assertSame(((BitmapDrawable) ((ImageView) form.findViewById(R.id.imageView_add2)).getDrawable()).getBitmap(), SystemApplication.bitmap);
	}

	/**
	 * Replies arrive in an open conversation; a text and a camera photo are sent and logged on the
	 * server; after the expert closes the question, the close row offers ratings and a confirmed
	 * 非常满意 is stored as evaluation 2.
	 */
	@Test
	public void conversationShowsTheLogsSendsTextAndPhotoAndRatesTheAnswer() throws Exception {
		start(true);
		String id = ask("孕晚期失眠怎么办");
		server.admin("reply", "questionId", id, "text", "睡前泡脚，左侧卧");
		Activity talk = open(QuestionOnlineActivity.class, myConversation(R.id.center_btn, QuestionArrivingFragment.getInstance(null)));
		ListView rows = list(screen(talk));
		// Question, reply and footer; after the text and the photo there are five rows.
		assertEquals(3, rows.getCount());
		assertEquals("睡前泡脚，左侧卧", text(rows.getChildAt(1), R.id.tv_content));
		type(talk, R.id.publish_text, "谢谢医生");
		talk.findViewById(R.id.send_btn).performClick();
		settle();
		assertEquals("", text(screen(talk), R.id.publish_text));
		talk.findViewById(R.id.picture_img).performClick();
		popup().findViewById(R.id.share_layout).performClick();
		takePhoto(talk);
		assertEquals(5, list(screen(talk)).getCount());
		List<MessageBeen> logs = new ExpertServiceImpl(app).getMessageListAll(null, id);
		// Indexes 2 and 3 follow the question and the reply.
		assertEquals("谢谢医生", logs.get(2).getText());
		assertTrue(logs.get(3).getImages().get(0).startsWith("http://img.mobile.example/uploads/"));

		// server.admin closes the question from the expert's side, and the conversation is reached
		// again through the center tab.
		server.admin("close", "questionId", id);
		Activity closed = open(QuestionOnlineActivity.class, myConversation(R.id.center_btn, QuestionArrivingFragment.getInstance(null)));
		assertEquals(View.GONE, closed.findViewById(R.id.bottom_layout).getVisibility());
		// Index 4 is the row after the four logged messages.
		View closeRow = list(screen(closed)).getChildAt(4);
		assertEquals(View.VISIBLE, closeRow.findViewById(R.id.prize_layout).getVisibility());
		closeRow.findViewById(R.id.satisfied_layout).performClick();
		PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
		assertEquals("您的评价为\"非常满意\"", text(confirm.getContentView(), R.id.prize_text));
		confirm.getContentView().findViewById(R.id.right_select).performClick();
		settle();
		assertFalse(confirm.isShowing());
		// yawp_layout is hidden while the chosen satisfied_layout stays.
		assertEquals(View.GONE, closeRow.findViewById(R.id.yawp_layout).getVisibility());
		assertEquals(View.VISIBLE, closeRow.findViewById(R.id.satisfied_layout).getVisibility());
		assertEquals(2, new ExpertServiceImpl(app).getExpertsQestionToBeSolvedList(2, 1, "", 10, "true").getList().get(0).getEvaluation());
	}

	/** Alarm starts from..to of the polling service; waits for the fetch the last one makes, if any. */
	private void poll(ServiceController<PollingService> service, int from, int to) throws Exception {
		for (int i = from; i <= to; i++) {
			service.startCommand(0, i);
			// Each start is given 50 ms so the service can handle it before the next one.
			Thread.sleep(50);
		}
		// Waits up to 100 × 50 ms until the fetch count reaches to / 5: 0 for starts 1 to 4, so no
		// wait; 1 after start 5; 2 after start 10.
		for (int t = 0; t < 100 && server.backend.hits("/api/dialog/getNewLogs") < to / 5; t++) {
			Thread.sleep(50);
		}
		settle();
	}

	/**
	 * The opened conversation schedules a 5 s repeating alarm whose intent names the question;
	 * starts 1 to 4 fetch nothing, start 5 brings the first reply in, and starts 6 to 10 bring the
	 * second.
	 */
	@Test
	public void everyFifthPollBringsTheExpertsNewMessagesIntoTheOpenConversation() throws Exception {
		start(true);
		String id = ask("羊水偏少要紧吗");
		Activity talk = open(QuestionOnlineActivity.class, myConversation(R.id.left_btn, QuestionToBeSolvedFragment.getInstance(null)));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(5000, alarm.getIntervalMs());
		Intent start = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(id, start.getStringExtra("questionId"));
		server.admin("reply", "questionId", id, "text", "多喝水，复查B超");
		// The service is built from the alarm's own intent, so it polls for the same question.
		ServiceController<PollingService> service = Robolectric.buildService(PollingService.class, start).create();
		poll(service, 1, 4);
		assertEquals(0, server.backend.hits("/api/dialog/getNewLogs"));
		poll(service, 5, 5);
		ListView rows = list(screen(talk));
		assertEquals(3, rows.getCount());
		// Question, reply and footer.
		assertEquals("多喝水，复查B超", text(rows.getChildAt(1), R.id.tv_content));
		type(talk, R.id.publish_text, "好的，谢谢");
		talk.findViewById(R.id.send_btn).performClick();
		settle();
		server.admin("reply", "questionId", id, "text", "一周后再复查");
		poll(service, 6, 10);
		rows = list(screen(talk));
		assertEquals(5, rows.getCount());
		// Question, reply, the sent text, the new reply at index 3, and the footer.
		assertEquals("一周后再复查", text(rows.getChildAt(3), R.id.tv_content));
		// Destroyed here, since closeScreens only handles activity controllers.
		service.destroy();
	}
}
