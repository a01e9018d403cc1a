/*
 * Drives the reading tab through Robolectric screens against the backend BackendRule serves: the
 * channel and tagged lists, articles, comments, favourites and sharing. It checks the rows, the
 * toasts and the server's hit counts. user() puts a new anonymous account into the preferences and
 * SystemApplication before any screen opens, because screens and helpers read the current user
 * from there. open() keeps each controller in built. covered() and back() replay the lifecycle of
 * a screen hidden by another and shown again, and destroyScreens() tears all screens down newest
 * first. touch() and scrollToBottom() feed the lists the gestures that make them reload or page.
 */
package cn.com.pelronex.windflowers;

import static cn.com.pelronex.windflowers.BackendRule.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.myfengxz.CollectContent;
import cn.com.pelronex.windflowers.read.AaData;
import cn.com.pelronex.windflowers.read.EarlyOneActivity;
import cn.com.pelronex.windflowers.read.EarlyTwoActivity;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.read.PublishComment;
import cn.com.pelronex.windflowers.read.SeeComment;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.service.impl.ReadServiceImpl;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.view.PullToCustomListView;

import com.example.windflowers.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowToast;

/** The reading tab's jobs, driven through the screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReadJobsTest {
	@Rule
	public BackendRule server = new BackendRule();
	/**
	 * Controllers are kept in the order they were built, so built.get(0) is the first screen a
	 * test opened.
	 */
	private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();

	@After
	public void destroyScreens() {
		// Screens are destroyed newest first without checking their state. These tests only pause,
		// stop, restart and resume controllers, never destroy them.
		for (int i = built.size() - 1; i >= 0; i--) {
			built.get(i).pause().stop().destroy();
		}
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		// setup() takes the screen to resume. settle() waits for the loads that resume began.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		built.add(controller);
		settle();
		return controller.get();
	}

	private ActivityController<?> controller(Activity screen) {
		// The controller is matched by identity. A screen not opened through open() gives an
		// AssertionError.
		for (ActivityController<?> c : built) {
			if (c.get() == screen) {
				return c;
			}
		}
		throw new AssertionError(screen);
	}

	/** Another screen covers this one, which comes back when that one closes. */
	private void covered(Activity screen) {
		// Pause then stop, as when another screen covers this one. back() is the matching restart
		// and resume.
		controller(screen).pause().stop();
	}

	private void back(Activity screen) throws InterruptedException {
		controller(screen).restart().resume();
		settle();
	}

	/** A finger's touch: down, the moves, up (at the last place), one every 50 ms. */
	private static void touch(View view, float... ys) {
		// Event times start at the current uptime and step 50 ms. Index 0 is DOWN, the last index
		// is UP at the last y, and the rest are MOVE at x 10. touch(v, 10, 40, 400) gives a DOWN
		// at 10, MOVEs to 40 and 400, and an UP at 400. touch(v, 1) gives a DOWN and an UP at 1,
		// which is a tap.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 10, ys[Math.min(i, ys.length - 1)], 0));
		}
		// Idling runs whatever the gesture posted, such as a click or a refresh.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started(Class<?> screen) throws InterruptedException {
		// StartTest.nextStarted gives the next activity the application started, and its class
		// must be the expected screen.
		Intent next = StartTest.nextStarted(RuntimeEnvironment.getApplication());
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** A new anonymous account of a preparing mother as the current user, logged in or not. */
	private static UserBeen user(boolean login) {
		Application app = RuntimeEnvironment.getApplication();
		// getUser("1", null, null) builds an anonymous account with role "1" and no dates.
		UserBeen user = new UserServiceImpl(app).getUser("1", null, null);
		user.setNick("小米妈妈");
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(app);
		prefs.updateUser(user);
		prefs.setLogin(login);
		// The current user is read back from the preferences, so SystemApplication holds the
		// stored copy.
		SystemApplication.userBeen = prefs.getUser();
		return user;
	}

	private DistributionActivity readTab() throws InterruptedException {
		DistributionActivity main = open(DistributionActivity.class, null);
		// Pressing the read tab starts the channel load, and settle() waits for it.
		main.findViewById(R.id.Pregnancy_Record_Read_ImageButton).performClick();
		settle();
		return main;
	}

	private static ListView list(Activity screen) {
		// PullToCustomListView wraps the ListView that holds the rows, which getRefreshableView
		// returns.
		return ((PullToCustomListView) screen.findViewById(R.id.listView1)).getRefreshableView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int position) {
		// The child index is the position minus the first visible position, so only a visible row
		// can be tapped this way.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Scrolls to the last row and lets the list report the scroll's end, as a fling to the bottom does. */
	private static void scrollToBottom(ListView list) throws InterruptedException {
		// The list scrolls half its height at a time, at most 50 times, until the last row is
		// visible. State 0 is SCROLL_STATE_IDLE, the scroll end the wrapper waits for before it
		// loads more.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		((PullToCustomListView) list.getParent()).onScrollStateChanged(list, 0);
		settle();
	}

	/** The article screen of channel C1's first article, reached through the channel list. */
	private EarlyTwoActivity article() throws InterruptedException {
		// The extras match what the channel row sends. userid comes from SystemApplication, so
		// user() must have run first.
		Intent channel = new Intent().putExtra("id", "C1").putExtra("title", "孕期知识")
				.putExtra("userid", SystemApplication.userBeen.getAccount_id());
		tap(list(open(EarlyOneActivity.class, channel)), 0);
		return open(EarlyTwoActivity.class, started(EarlyTwoActivity.class));
	}

	private static int resource(ImageView view) {
		// Gives the resource id the drawable was created from, which tells the heart's pressed and
		// unpressed images apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void readTabListsTheChannelsAndAPullReloadsThem() throws Exception {
		user(false);
		ListView list = list(readTab());
		// Position 0 opens the tagged list, so channel rows start at child 1. The count of 5
		// includes that first row.
		assertEquals("孕期知识", text(list.getChildAt(1), R.id.textView1));
		assertEquals("孕期和哺乳期吃什么、怎么吃", text(list.getChildAt(2), R.id.textView2));
		assertEquals("育儿经验", ((Goods) list.getItemAtPosition(3)).getText());
		assertEquals(5, list.getCount());
		// The pull goes to the wrapper. A press at 10 dragged to 400 and released reloads, so the
		// channels endpoint is hit twice: once on load and once on the pull.
		touch((View) list.getParent(), 10, 40, 400);
		settle();
		assertEquals(2, server.backend.hits("/api/cms/find_channels"));
		assertEquals("孕期知识", text(list.getChildAt(1), R.id.textView1));
	}

	@Test
	public void taijiaoHeaderListsTheTaggedArticlesWithTheirDates() throws Exception {
		user(false);
		tap(list(readTab()), 0);
		Intent intent = started(EarlyOneActivity.class);
		EarlyOneActivity tag = open(EarlyOneActivity.class, intent);
		assertEquals("胎教", ((TextView) tag.findViewById(R.id.textView)).getText().toString());
		ListView list = list(tag);
		assertEquals("和宝宝一起听音乐", text(list.getChildAt(0), R.id.tv_title));
		assertEquals("2015-06-03 02:00:00", text(list.getChildAt(0), R.id.tv_date));
		assertEquals("给宝宝讲故事", text(list.getChildAt(1), R.id.tv_title));
		// Three tagged articles. The end-of-list toast with an unchanged count shows there is no
		// further page.
		assertEquals(3, list.getCount());
		scrollToBottom(list);
		assertEquals("已经到底部了", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getCount());
	}

	@Test
	public void channelRowListsItsArticlesAndTheBottomEndsTheList() throws Exception {
		UserBeen me = user(false);
		tap(list(readTab()), 1);
		Intent intent = started(EarlyOneActivity.class);
		// Row 1 carries channel id C1 and the current user's account id.
		assertEquals("C1", intent.getStringExtra("id"));
		assertEquals(me.getAccount_id(), intent.getStringExtra("userid"));
		EarlyOneActivity channel = open(EarlyOneActivity.class, intent);
		assertEquals("孕期知识", ((TextView) channel.findViewById(R.id.textView)).getText().toString());
		ListView list = list(channel);
		assertEquals(6, list.getCount());
		assertEquals("孕早期的十个注意事项", text(list.getChildAt(0), R.id.tv_title));
		assertEquals("2015-06-01 02:00:00", text(list.getChildAt(0), R.id.tv_date));
		scrollToBottom(list);
		assertEquals("已经到底部了", ShadowToast.getTextOfLatestToast());
		assertEquals(6, list.getCount());
	}

	@Test
	public void searchPopupOnlySaysItIsNotOpenYet() throws Exception {
		user(false);
		DistributionActivity main = readTab();
		main.findViewById(R.id.orenge_btn).performClick();
		View search = popup();
		// Idling 550 ms lets the delayed soft keyboard show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
		assertTrue(shadowOf((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// Enter only toasts, cancel closes the popup, and the articles endpoint is never hit.
		search.findViewById(R.id.seach_content).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.tv_cancle).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(0, server.backend.hits("/api/cms/find_articles"));
	}

	@Test
	public void articleShowsItsPageAndCommentCountAndTheLightButtonDoesNothing() throws Exception {
		user(false);
		// One comment on N1 is posted before the article opens, so the badge shows 1.
		new ReadServiceImpl(RuntimeEnvironment.getApplication()).getCommentPost("N1", "孕早期的十个注意事项", "A9", "小雨", "很有用", "");
		EarlyTwoActivity article = article();
		assertEquals("孕期知识", ((TextView) article.findViewById(R.id.textView)).getText().toString());
		assertEquals("http://203.0.113.10:3005/article/N1.html", shadowOf((WebView) article.findViewById(R.id.webView1)).getLastLoadedUrl());
		TextView badge = (TextView) article.findViewById(R.id.comm_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// Toasts are reset, so a count of 0 proves the light button showed nothing.
		ShadowToast.reset();
		article.findViewById(R.id.iv_light).performClick();
		settle();
		assertNull(shadowOf(article).getNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void collectedArticleShowsTheHeartOnWhenOpenedAgainAndATapUncollectsIt() throws Exception {
		UserBeen me = user(true);
		EarlyTwoActivity article = article();
		ImageView heart = (ImageView) article.findViewById(R.id.iv_lv);
		// The tap collects the article: the heart turns pressed and a popup with imageView1
		// appears.
		heart.performClick();
		settle();
		assertEquals(R.drawable.collect_press, resource(heart));
		assertNotNull(popup().findViewById(R.id.imageView1));
		// Reopening with the same intent shows the heart still pressed, so the state comes back
		// from the server.
		article = open(EarlyTwoActivity.class, article.getIntent());
		heart = (ImageView) article.findViewById(R.id.iv_lv);
		assertEquals(R.drawable.collect_press, resource(heart));
		heart.performClick();
		settle();
		assertEquals("收藏已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.collect_up, resource(heart));
		// After uncollecting, the server's collect state for N1 gives result 0.
		assertEquals(0, new ReadServiceImpl(article).getcollectState("N1", me.getAccount_id()).getResult());
	}

	@Test
	public void sharingAnArticleToEachPlatformAddsTwoPointsEach() throws Exception {
		UserBeen me = user(true);
		MyfengxzImpl my = new MyfengxzImpl(RuntimeEnvironment.getApplication());
		// The server score before sharing is the baseline for the total below.
		int before = Integer.parseInt(my.getuser(me.getAccount_id()).get(0).getScore());
		EarlyTwoActivity article = article();
		// Each platform is shared in turn: a start toast, then the popup closes, then settle()
		// brings the success toast.
		for (int platform : new int[] { R.id.iv_xl, R.id.iv_wx, R.id.iv_wb, R.id.iv_qq }) {
			article.findViewById(R.id.iv_share).performClick();
			popup().findViewById(platform).performClick();
			assertEquals("开始分享.", ShadowToast.getTextOfLatestToast());
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			settle();
			assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		}
		// Four shares at two points each add 8.
		assertEquals(before + 8, Integer.parseInt(my.getuser(me.getAccount_id()).get(0).getScore()));
		// SHARES records the shares in order xl, wx, wb, qq, so the WeChat share is third from the
		// end.
		UMSocialService.Share weixin = UMSocialService.SHARES.get(UMSocialService.SHARES.size() - 3);
		assertEquals(SHARE_MEDIA.WEIXIN, weixin.platform);
		assertEquals("风信子微信分享", weixin.title);
		assertEquals("http://203.0.113.10:3005/article/N1.html", weixin.url);
		assertTrue(weixin.text.startsWith("我刚阅读了【孕早期的十个注意事项】"));
	}

	@Test
	public void commentsScreenListsTheCommentsNewestFirstAndPagesAtTheBottom() throws Exception {
		user(false);
		ReadServiceImpl read = new ReadServiceImpl(RuntimeEnvironment.getApplication());
		// Comments numbered 1 to 16 are posted in order, so number 16 is the newest.
		for (int i = 1; i <= 16; i++) {
			read.getCommentPost("N1", "孕早期的十个注意事项", "A9", "小雨", "第" + i + "条", "");
		}
		EarlyTwoActivity article = article();
		article.findViewById(R.id.iv_comment).performClick();
		Intent intent = shadowOf(article).getNextStartedActivityForResult().intent;
		assertEquals("N1", intent.getStringExtra("node_id"));
		SeeComment comments = open(SeeComment.class, intent);
		ListView list = list(comments);
		assertEquals("小雨", text(list.getChildAt(0), R.id.textView1));
		assertEquals("第16条", text(list.getChildAt(0), R.id.textView2));
		// The comment time is shown as yyyy-MM-dd HH:mm.
		assertTrue(text(list.getChildAt(0), R.id.textView3).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// All 16 comments fit on the first page.
		assertEquals(16, list.getCount());
		scrollToBottom(list);
		// After the bottom is reached the count grows to 17. Newest first puts comment i at
		// position 16 - i, so comment 1 is at 15.
		assertEquals(17, list.getCount());
		assertEquals("第1条", ((AaData) list.getItemAtPosition(15)).getText());
		scrollToBottom(list);
		// Reaching the bottom again only gives the end toast.
		assertEquals("已经到底部", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writtenCommentIsPostedAndListedFirst() throws Exception {
		user(true);
		EarlyTwoActivity article = article();
		article.findViewById(R.id.iv_comment).performClick();
		SeeComment comments = open(SeeComment.class, shadowOf(article).getNextStartedActivityForResult().intent);
		// mylayout is visible while the article has no comments, and is gone once one is posted.
		assertEquals(View.VISIBLE, comments.findViewById(R.id.mylayout).getVisibility());
		comments.findViewById(R.id.imageView1).performClick();
		PublishComment publish = open(PublishComment.class, started(PublishComment.class));
		// The publish screen covers the comments, which come back with back() after posting.
		covered(comments);
		((EditText) publish.findViewById(R.id.editText1)).setText("  谢谢分享  ");
		// Both pairs of spaces count: 140 minus 8 characters gives 132.
		assertEquals("132", ((TextView) publish.findViewById(R.id.textView2)).getText().toString());
		publish.findViewById(R.id.button1).performClick();
		settle();
		assertTrue(publish.isFinishing());
		back(comments);
		assertEquals(View.GONE, comments.findViewById(R.id.mylayout).getVisibility());
		View row = list(comments).getChildAt(0);
		// The posted comment is trimmed and shown under the nick user() set.
		assertEquals("谢谢分享", text(row, R.id.textView2));
		assertEquals("小米妈妈", text(row, R.id.textView1));
	}

	@Test
	public void myCollectedArticlesListTheFavouriteAndOpenIt() throws Exception {
		UserBeen me = user(true);
		// N2 is collected through the service before any screen opens.
		new ReadServiceImpl(RuntimeEnvironment.getApplication()).collection("N2", me.getAccount_id(), "产检时间表一览");
		DistributionActivity main = open(DistributionActivity.class, null);
		main.findViewById(R.id.Pregnancy_Record_Mywindflowers_ImageButton).performClick();
		settle();
		main.findViewById(R.id.my_collect_layout).performClick();
		CollectContent favourites = open(CollectContent.class, started(CollectContent.class));
		ListView list = list(favourites);
		assertEquals("产检时间表一览", text(list.getChildAt(0), R.id.tv_title));
		// Favourite dates show seconds: yyyy-MM-dd HH:mm:ss.
		assertTrue(text(list.getChildAt(0), R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		tap(list, 0);
		Intent intent = started(EarlyTwoActivity.class);
		// Opening a favourite passes the title, node_id and url as extras.
		assertEquals("收藏文章", intent.getStringExtra("title"));
		assertEquals("N2", intent.getStringExtra("node_id"));
		assertEquals("http://203.0.113.10:3005/article/N2.html", intent.getStringExtra("url"));
	}

	@Test
	public void loggedOutReaderLogsInFromTheCommentsAndThenCommentsAndCollectsAsThatUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserServiceImpl users = new UserServiceImpl(app);
		String registered = user(false).getAccount_id();
		users.getAuthCode("13800138000");
		users.smsSendAuthCode("13800138000", null, new JSONObject(server.admin("code", "to", "13800138000")).getString("code"));
		// Registering the phone returns the anonymous account's id, so that account becomes the
		// registered one.
		assertEquals(registered, users.register("13800138000", null, "secret", "1", null, null).getAccount_id());
		// A new anonymous, logged-out user is now current.
		user(false);
		EarlyTwoActivity article = article();
		article.findViewById(R.id.iv_lv).performClick();
		// Collecting while logged out only toasts. The favourite endpoint is never hit.
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.backend.hits("/api/cms/add_favorite"));
		article.findViewById(R.id.iv_comment).performClick();
		SeeComment comments = open(SeeComment.class, shadowOf(article).getNextStartedActivityForResult().intent);
		// Screens stack as article, comments, login. Each is marked covered when the next opens,
		// and brought back in reverse order.
		covered(article);
		comments.findViewById(R.id.imageView1).performClick();
		Intent intent = started(WindFlowers_Login.class);
		// The login is started with souce=true.
		assertTrue(intent.getBooleanExtra("souce", false));
		WindFlowers_Login login = open(WindFlowers_Login.class, intent);
		covered(comments);
		((EditText) login.findViewById(R.id.new_nick)).setText("13800138000");
		((EditText) login.findViewById(R.id.new_password)).setText("secret");
		login.findViewById(R.id.login_Windflowers_Button_Login).performClick();
		settle();
		// A successful login closes the login screen, and the comments screen comes back.
		assertTrue(login.isFinishing());
		back(comments);
		comments.findViewById(R.id.imageView1).performClick();
		// The publish screen now carries the registered account's id.
		assertEquals(registered, started(PublishComment.class).getStringExtra("userid"));
		comments.findViewById(R.id.back_btn).performClick();
		back(article);
		article.findViewById(R.id.iv_lv).performClick();
		settle();
		assertEquals("孕早期的十个注意事项", new MyfengxzImpl(app).getcollections(registered).get(0).getTitle());
		// built.get(0) is the channel list from article(). Tapping its first row again opens the
		// article with the heart pressed.
		tap(list((Activity) built.get(0).get()), 0);
		assertEquals(R.drawable.collect_press, resource((ImageView) open(EarlyTwoActivity.class, started(EarlyTwoActivity.class)).findViewById(R.id.iv_lv)));
	}

	@Test
	public void anEmptyCommentCannotBePostedAndTheBoxStopsAt140Characters() throws Exception {
		user(true);
		PublishComment publish = open(PublishComment.class, new Intent().putExtra("node_id", "N1")
				.putExtra("node_title", "孕早期的十个注意事项").putExtra("userid", SystemApplication.userBeen.getAccount_id()));
		View button = publish.findViewById(R.id.button1);
		// A tap with an empty box posts nothing, so the comment endpoint is never hit.
		touch(button, 1);
		settle();
		assertEquals(0, server.backend.hits("/api/cms/add_comment"));
		char[] text = new char[150];
		Arrays.fill(text, '好');
		EditText box = (EditText) publish.findViewById(R.id.editText1);
		box.setText(new String(text));
		// 150 characters are cut to 140, and the counter shows 0 left.
		assertEquals(140, box.length());
		assertEquals("0", ((TextView) publish.findViewById(R.id.textView2)).getText().toString());
		touch(button, 1);
		settle();
		assertTrue(publish.isFinishing());
		// The stored comment keeps all 140 characters.
		assertEquals(140, new ReadServiceImpl(publish).getComments("15", "N1").get(0).getText().length());
	}
}
