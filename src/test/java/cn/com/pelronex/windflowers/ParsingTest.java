/*
 * Checks how UserServiceImplHelper turns JSON replies into UserBeen and ErrorBeen, and how the
 * date tools parse, format and count days. Every reply is an inline string, so no server is
 * involved.
 */
package cn.com.pelronex.windflowers;

import static org.junit.Assert.*;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.service.impl.helper.UserServiceImplHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tools.DateHelper;
import tools.DateUtil;
import tools.DateUtils;

/** The service helpers' reading of replies, and the date helpers the records rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

	@Test
	public void loginReplyGivesTheAccountAndFailuresGiveAnErrorCode() {
		// Role, dates and score come from the nested account object: the numeric score comes back
		// as the string "300", and the baby date is read from baby_date_s.
		UserBeen user = UserServiceImplHelper.getUser("{\"result\":1,\"account_id\":\"A1\",\"account\":"
				+ "{\"role\":2,\"pre_period\":\"2015-09-01\",\"baby_date_s\":\"2015-01-02\",\"score\":300}}");
		assertEquals("A1", user.getAccount_id());
		assertEquals(2, user.getRole());
		assertEquals("300", user.getScore());
		assertEquals("2015-01-02", user.getBaby_date());
		assertTrue(user.getCode() == null);

		// result 0 without a code yields code "111", any other non-1 result carries the reply's
		// code and msg, and an empty reply gives null.
		assertEquals("111", UserServiceImplHelper.getUser("{\"result\":0}").getCode());
		UserBeen refused = UserServiceImplHelper.getUser("{\"result\":2,\"code\":\"E7\",\"msg\":\"密码错误\"}");
		assertEquals("E7", refused.getCode());
		assertEquals("密码错误", refused.getMessage());
		assertNull(UserServiceImplHelper.getUser(""));
	}

	@Test
	public void writeRepliesSucceedOnResultOneElseCarryCodeAndMessage() {
		assertEquals(1, UserServiceImplHelper.getErrorBeen("{\"result\":1}").getResult());
		// A reply without a result field still has its code and message copied.
		ErrorBeen error = UserServiceImplHelper.getErrorBeen("{\"code\":\"404\",\"message\":\"无此账号\"}");
		assertEquals("404", error.getCode());
		assertEquals("无此账号", error.getMessage());
		assertEquals("A2", UserServiceImplHelper.getAnonymousUser("{\"account_id\":\"A2\"}").getAccount_id());
		// In a list reply "id" becomes account_id; an object where an array is expected gives an
		// empty list.
		List<UserBeen> users = UserServiceImplHelper.getuserBeen("[{\"id\":\"A3\",\"role\":3}]");
		assertEquals("A3", users.get(0).getAccount_id());
		assertTrue(UserServiceImplHelper.getuserBeen("{\"code\":\"1\"}").isEmpty());
	}

	@Test
	public void dateHelpersParseTheStoredFormsAndCountTheDays() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// strToDateLong reads only the colon form and returns null for dashes; strToDateLongs
		// reads dashes and returns 0 when it cannot parse.
		assertEquals(day.parse("2015-06-01"), DateHelper.strToDateLong("2015:6:1"));
		assertNull(DateHelper.strToDateLong("2015-06-01"));
		assertEquals(day.parse("2015-06-01").getTime(), DateHelper.strToDateLongs("2015-06-01"));
		assertEquals(0, DateHelper.strToDateLongs("june"));
		assertEquals("2015-06-01", DateHelper.getDateTimes(day.parse("2015-06-01").getTime()));

		long due = day.parse("2015-10-01").getTime();
		// getFirstDay counts 280 days of 86400000 ms back from the due date.
		assertEquals(due - 280L * 86400000L, new DateUtils(RuntimeEnvironment.getApplication()).getFirstDay(due).getTime());

		SimpleDateFormat colon = new SimpleDateFormat("yyyy:M:d");
		// getNextDays(3) gives 2 days starting tomorrow, and getBeforDays(-2) gives 3 days ending
		// today, in "yyyy:M:d" form.
		List<String> next = DateUtil.getNextDays(3);
		assertEquals(2, next.size());
		assertEquals(colon.format(new Date(System.currentTimeMillis() + 86400000L)), next.get(0));
		List<String> before = DateUtil.getBeforDays(-2);
		assertEquals(3, before.size());
		assertEquals(colon.format(new Date()), before.get(2));
	}
}
