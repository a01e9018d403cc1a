/*
 * Exercises the local record services and the preference store through the Robolectric application
 * context. Saving, editing or removing a record through a service is expected to queue a sync
 * Task, which TaskService hands out one at a time until finishTask clears it by the record's uuid.
 * DataHelper.deleteTable is expected to empty records and queued tasks together. The preferences
 * hold the logged-in user, and init resets them while keeping the last user.
 */
package cn.com.pelronex.windflowers;

import static org.junit.Assert.*;

import android.content.Context;

import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Task;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.common.DataHelper;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.service.EssayService;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.service.TaskService;
import cn.com.pelronex.windflowers.service.TodoService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ORMLite record stores and the preferences, as the screens and the sync use them. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void noteSaveQueuesUploadAndMeasureQueriesSkipEmptyColumns() {
		NoteService notes = new NoteService(context);
		Notes day = new Notes();
		// The uuid is the "A1" prefix joined to the creation time in milliseconds, giving
		// "A11000", the same account-plus-time form the screen tests use.
		day.setUuid("A1" + 1000L);
		day.setWeight("55.5");
		day.setCreatedAt(1000L);
		Notes other = new Notes();
		other.setUuid("A1" + 2000L);
		// An empty weight must not count as a reading, so each measure query finds exactly one
		// note: the weight from day and the temperature from other.
		other.setWeight("");
		other.setTemperature("36.8");
		assertEquals(1, notes.save(day));
		assertEquals(1, notes.save(other));

		assertEquals("55.5", notes.findByID("A1" + 1000L).getWeight());
		assertEquals(1, notes.findByWeight().size());
		assertEquals(1, notes.findByTemprature().size());

		TaskService tasks = new TaskService(context);
		// Two saves have queued two tasks, so a sync is pending and the first task is a create
		// ("C") on the notes table.
		assertTrue(tasks.isSync());
		Task next = tasks.getNextData();
		assertEquals("notes", next.getTableName());
		assertEquals("C", next.getAction());
		// Tasks are finished by record uuid; once both are finished the queue is empty and
		// getNextData returns null rather than throwing.
		tasks.finishTask(day.getUuid());
		tasks.finishTask(other.getUuid());
		assertFalse(tasks.isSync());
		assertNull(tasks.getNextData());
	}

	@Test
	public void todoIsFoundInsideItsRangeAndChangesStatus() {
		TodoService todos = new TodoService(context);
		Todo todo = new Todo();
		todo.setUuid("T1");
		todo.setDays(12);
		todo.setContent("产检");
		todo.setStartAt(1000L);
		todo.setValid(5000L);
		assertEquals(1, todos.save(todo));

		assertEquals(1, todos.findByTimes(3000L).size());
		assertEquals(0, todos.findByTimes(6000L).size());
		assertEquals(1, todos.findByDays(12).size());
		// changeStatus and remove each report one changed row, and after removal findByID returns
		// null.
		assertEquals(1, todos.changeStatus("T1", 1));
		assertEquals(1, todos.findByID("T1").getStatus());
		assertEquals(1, todos.remove("T1"));
		assertNull(todos.findByID("T1"));
	}

	@Test
	public void inspectionRemovalQueuesDeleteAndEssayEditIsQueuedAgain() {
		InspectionService inspections = new InspectionService(context);
		Inspection sheet = new Inspection();
		sheet.setUuid("I1");
		sheet.setTitle("B超");
		// 86400000 ms is exactly one day after the epoch, and findByTimes is given that same
		// value.
		sheet.setCreatedAt(86400000L);
		inspections.save(sheet);
		assertEquals(1, inspections.findByTimes(86400000L).size());
		// rm reports the one row it removed and leaves findAll empty.
		assertEquals(1, inspections.rm(sheet));
		assertTrue(inspections.findAll().isEmpty());

		EssayService essays = new EssayService(context);
		Essay essay = new Essay();
		essay.setUuid("E1");
		essay.setContent("今天");
		essay.setCreatedAt(5000L);
		assertEquals(1, essays.save(essay));
		essay.setContent("明天");
		assertEquals(1, essays.update(essay));
		assertEquals("明天", essays.findByCreatedAt(5000L).getContent());

		TaskService tasks = new TaskService(context);
		// Each uuid has two queued tasks, the inspection's save and removal and the essay's save
		// and update, so finishing each one clears 2.
		assertEquals(2, tasks.finishTask("I1"));
		assertEquals(2, tasks.finishTask("E1"));
	}

	@Test
	public void deleteTableClearsEveryRecord() {
		Todo todo = new Todo();
		todo.setUuid("T2");
		new TodoService(context).save(todo);
		OpenHelperManager.getHelper(context, DataHelper.class).deleteTable();
		assertNull(new TodoService(context).findByID("T2"));
		assertFalse(new TaskService(context).isSync());
	}

	@Test
	public void preferencesKeepTheUserAndLogoutClearsItButNotTheLastUser() {
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(context);
		UserBeen user = new UserBeen();
		user.setAccount_id("A9");
		user.setRole(2);
		user.setBaby_date("2015-03-01");
		prefs.updateUser(user);
		prefs.setLogin(true);
		prefs.setLastUser("A9");
		assertEquals(2, prefs.getUser().getRole());
		// With only a baby date stored, getDate returns it; once pre_period is set as well,
		// getDate returns pre_period instead.
		assertEquals("2015-03-01", prefs.getDate());
		user.setPre_period("2015-09-01");
		prefs.updateUser(user);
		assertEquals("2015-09-01", prefs.getDate());

		// init is the logout reset: the login flag, account id, role and date go back to false,
		// null, 0 and "", but the last user is kept.
		prefs.init();
		assertFalse(prefs.getIsLogin());
		assertNull(prefs.getAccount_id());
		assertEquals(0, prefs.getRole());
		assertEquals("", prefs.getDate());
		assertEquals("A9", prefs.getLastUser());
	}
}
