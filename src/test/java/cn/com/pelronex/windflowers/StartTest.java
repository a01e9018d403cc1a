/*
 * Starts the app the way the launcher does, follows the activities it opens, then drives the main
 * screen's tab buttons. Robolectric records started activities instead of showing them, so
 * nextStarted is the shared wait: it polls that record while running the main looper. The tab test
 * writes the user's role into SharedPreferencesDB before and during the run, because the Record
 * fragment that appears depends on it.
 */
package cn.com.pelronex.windflowers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.fragment.ExpertsQuestionAnswerFragment;
import cn.com.pelronex.windflowers.fragment.Fragment_Record_one;
import cn.com.pelronex.windflowers.fragment.Fragment_Record_two;
import cn.com.pelronex.windflowers.fragment.MyPelronexFragment;
import cn.com.pelronex.windflowers.fragment.ReadFragment;
import cn.com.pelronex.windflowers.register.MyState;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;

import com.example.windflowers.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The start from the launcher and the main screen's tabs, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Runs the main looper, and the background tasks it waits for, until an activity is started. */
	static Intent nextStarted(Application app) throws InterruptedException {
		// At most 400 rounds of 25 ms, about 10 seconds, before the test fails.
		for (int i = 0; i < 400; i++) {
			// Idling runs the tasks queued on the main looper, including those posted from
			// background threads.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			// The pause lets background threads, which the main looper does not run, make
			// progress.
			Thread.sleep(25);
		}
		throw new AssertionError("no activity started");
	}

	@Test
	public void firstStartPicksPreparingCreatesTheAccountAndOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The launcher activity finishes itself once set up and hands on to the next activity.
		assertTrue(Robolectric.buildActivity(launcher, launch).setup().get().isFinishing());
		Intent first = nextStarted(app);
		assertEquals(MyState.class.getName(), first.getComponent().getClassName());

		ActivityController<MyState> state = Robolectric.buildActivity(MyState.class, first).setup();
		// Picks the pregnant-mothers state and confirms it, which must open the main screen.
		state.get().findViewById(R.id.My_State_for_pregnant_mothers).performClick();
		state.get().findViewById(R.id.My_State_button).performClick();
		assertEquals(DistributionActivity.class.getName(), nextStarted(app).getComponent().getClassName());
		state.pause().stop().destroy();

		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(app);
		// The chosen state is saved as role 1, both locally and in the account the backend
		// returns.
		assertEquals(1, prefs.getRole());
		UserBeen account = new MyfengxzImpl(app).getuser(prefs.getAccount_id()).get(0);
		assertEquals(prefs.getAccount_id(), account.getAccount_id());
		assertEquals(1, account.getRole());
	}

	@Test
	public void eachTabButtonShowsItsTabAndTheRecordTabFollowsTheRole() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserBeen user = new UserBeen();
		user.setRole(1);
		// The role is stored before the main screen is built, because the Record tab it shows
		// depends on it.
		SharedPreferencesDB.getInstance(app).updateUser(user);
		ActivityController<DistributionActivity> main = Robolectric.buildActivity(DistributionActivity.class).setup();
		// Button 0 checks the tab shown at start without clicking anything.
		assertTab(main.get(), 0, ExpertsQuestionAnswerFragment.class);
		assertTab(main.get(), R.id.Pregnancy_Record_Record_ImageButton, Fragment_Record_one.class);
		assertTab(main.get(), R.id.Pregnancy_Record_Read_ImageButton, ReadFragment.class);
		assertTab(main.get(), R.id.Pregnancy_Record_Mywindflowers_ImageButton, MyPelronexFragment.class);
		assertTab(main.get(), R.id.Pregnancy_Record_Answer_ImageButton, ExpertsQuestionAnswerFragment.class);
		user.setRole(2);
		SharedPreferencesDB.getInstance(app).updateUser(user);
		// The activity is not recreated, so Fragment_Record_two here shows the role is read again
		// at each Record click.
		assertTab(main.get(), R.id.Pregnancy_Record_Record_ImageButton, Fragment_Record_two.class);
		main.pause().stop().destroy();
	}

	private static void assertTab(FragmentActivity main, int button, Class<?> tab) {
		if (button != 0) {
			main.findViewById(button).performClick();
		}
		// Fragment transactions commit on the main looper, so it is idled before the container is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tab, main.getSupportFragmentManager().findFragmentById(R.id.information).getClass());
		// With button 0, the Answer button is the one expected to be selected.
		assertTrue(main.findViewById(button != 0 ? button : R.id.Pregnancy_Record_Answer_ImageButton).isSelected());
	}
}
