/*
 * Runs the app's account, expert-question, reading, note-sync and database-download jobs through
 * its own service and HTTP classes against the backend that BackendRule serves. Each job is
 * checked by reading its result back through another call. Tests that need a user call anonymous()
 * first, which stores the created user in SharedPreferencesDB and SystemApplication.userBeen.
 * Where a step needs the other side of the service, server.admin plays it: it hands out the SMS
 * code sent to a phone or posts an expert's reply, and its JSON answer can be parsed for values.
 */
package cn.com.pelronex.windflowers;

import static cn.com.pelronex.windflowers.BackendRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.bean.MessageBeen;
import cn.com.pelronex.windflowers.bean.MyBean;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.read.Goods;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.service.impl.ReadServiceImpl;
import cn.com.pelronex.windflowers.service.impl.UserServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import tools.HttpclientHelper;
import tools.JsonTools;

/** The app's jobs against the stand-in backend, through the app's own service and HTTP classes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServerJobsTest {
	/**
	 * Phone number that requests the SMS code, proves it, and then logs in with the password set
	 * at registration.
	 */
	private static final String PHONE = "13800138000";
	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own
	 * BackendRule.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/** Starts the app and gives it an anonymous account, as the first screen does. */
	private String anonymous(Context app) {
		UserBeen user = new UserServiceImpl(app).getUser("2", "2015-6-1", null);
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(app);
		prefs.setDirect_Login(false);
		// The user goes into the preferences first and userBeen is read back from them, so the
		// static field holds what the preferences store.
		prefs.updateUser(user);
		SystemApplication.userBeen = prefs.getUser();
		return user.getAccount_id();
	}

	@Test
	public void registeringByPhoneKeepsTheAnonymousAccountAndLogsIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserServiceImpl users = new UserServiceImpl(app);
		String id = anonymous(app);
		// The code request itself returns an empty code, so the test takes the real code from the
		// backend's admin side.
		assertTrue(StringUtil.isEmpty(users.getAuthCode(PHONE).getCode()));
		String code = new JSONObject(server.admin("code", "to", PHONE)).getString("code");
		// A wrong code gives result 0 and the delivered code gives 1.
		assertEquals(0, users.smsSendAuthCode(PHONE, null, "000000").getResult());
		assertEquals(1, users.smsSendAuthCode(PHONE, null, code).getResult());
		// Registering returns the anonymous account's id, so that account is kept rather than
		// replaced.
		assertEquals(id, users.register(PHONE, null, "secret", "2", "2015-6-1", null).getAccount_id());

		UserBeen login = users.accountLogin(PHONE, "secret", null);
		assertEquals(1, login.getResult());
		assertEquals(id, login.getAccount_id());
		// The date given as 2015-6-1 comes back zero-padded; substring keeps the first 10
		// characters and drops anything after the date.
		assertEquals("2015-06-01", login.getPre_period().substring(0, 10));
		UserBeen refused = users.accountLogin(PHONE, "wrong", null);
		assertEquals("111", refused.getCode());
		assertEquals("登录失败", refused.getMessage());
	}

	@Test
	public void askedQuestionWithPictureIsListedWithItsCountAndGetsTheExpertsReply() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		anonymous(app);
		ExpertServiceImpl experts = new ExpertServiceImpl(app);
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write("jpeg bytes".getBytes());
		out.close();
		// Fetching the returned URL must give back the written bytes, which shows the image host
		// stored the file.
		String url = HttpClientUtil.uploadFile("http://img.upload.example/upload", photo.getPath(), app, null);
		assertEquals("jpeg bytes", HttpClientUtil.doGetRequest(url, null, app));

		String type = experts.getQuestionType().get(0).get_id();
		assertEquals(1, experts.publishOragin("胎动变少了怎么办", Arrays.asList(url), null, type).getResult());
		// Here the first argument is 0 and the unreplied count is read; after the reply, the same
		// call with 1 reports the replied count.
		MyBean waiting = experts.getExpertsQestionToBeSolvedList(0, 1, "", 10, "true");
		assertEquals(1, waiting.getNumberOfNotReply());
		String questionId = waiting.getList().get(0).getQuestionId();
		assertEquals("胎动变少了怎么办", waiting.getList().get(0).getText());
		List<MessageBeen> dialog = experts.getMessageListAll(null, questionId);
		assertEquals(url, dialog.get(0).getImages().get(0));

		server.admin("reply", "questionId", questionId, "text", "左侧卧休息，数一小时胎动");
		assertEquals(1, experts.getNumList().getAskNum());
		// Asked with the log id of the question's own message, the list starts with the expert's
		// reply.
		assertEquals("左侧卧休息，数一小时胎动", experts.getMessageList(dialog.get(0).getLogId(), questionId).get(0).getText());
		assertEquals(1, experts.getExpertsQestionToBeSolvedList(1, 1, "", 10, "true").getNumberOfReply());
	}

	@Test
	public void favouriteIsListedUnderMyFavourites() {
		Context app = RuntimeEnvironment.getApplication();
		String id = anonymous(app);
		ReadServiceImpl read = new ReadServiceImpl(app);
		Goods channel = read.getReadLists(1).get(0);
		Goods article = read.getReadContentLists("15", 1, channel.getId()).get(0);
		// Collecting returns a node id equal to the article id, and the collect state then reads
		// 1.
		assertEquals(article.getId(), read.collection(article.getId(), id, article.getTitle()).getNode_id());
		assertEquals(1, read.getcollectState(article.getId(), id).getResult());
		List<Goods> favourites = new MyfengxzImpl(app).getcollections(id);
		assertEquals(1, favourites.size());
		assertEquals(article.getTitle(), favourites.get(0).getTitle());
	}

	@Test
	public void syncedNoteIsReadBack() {
		Context app = RuntimeEnvironment.getApplication();
		String id = anonymous(app);
		Notes note = new Notes();
		// The uuid is the account id with the millisecond value appended as text, e.g. id abc
		// gives abc1433088000000.
		note.setUuid(id + 1433088000000L);
		note.setUserid(id);
		note.setWeight("65.3");
		note.setCreatedAt(1433088000000L);
		note.setStatus("0");
		// The note is sent to the sync endpoint, and the response parsed by JsonTools must give
		// "1".
		assertEquals("1", JsonTools.synchronization(HttpclientHelper.task_Record("notes", note, "http://203.0.113.10:3006/api/sync", "C")));
		List<Notes> notes = new MyfengxzImpl(app).getNote();
		assertEquals(note.getUuid(), notes.get(0).getUuid());
		assertEquals("65.3", notes.get(0).getWeight());
		// Boxing the expected value keeps both sides Long for assertEquals(Object, Object).
		assertEquals(Long.valueOf(1433088000000L), notes.get(0).getCreatedAt());
	}

	@Test
	public void firstStartDownloadsFxzDbAndTheNextStartDoesNot() throws Exception {
		SystemApplication app = (SystemApplication) RuntimeEnvironment.getApplication();
		settle();
		assertTrue(app.checkDataBase(app.getDatabasePath("fxz.db").getPath()));
		// A second onCreate stands for the next start; the download counter staying at 1 shows
		// that start used the existing fxz.db.
		app.onCreate();
		settle();
		assertEquals(1, server.backend.hits("/fxz.zip"));
	}

}
