/*
 * Before the app's own startup runs, it aligns Robolectric's SystemClock with the host clock,
 * replaces the SharedPreferencesDB instance and clears OrmLite's shared helper, so no test
 * inherits another's state.
 */
package cn.com.pelronex.windflowers.system;

import android.os.SystemClock;

import cn.com.pelronex.windflowers.db.SharedPreferencesDB;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * The application of every test: the app's static preferences and database handles start anew with
 * it, and the host's clock shows today, as a device's does.
 */
public class TestSystemApplication extends SystemApplication {
	@Override
	public void onCreate() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		SharedPreferencesDB.newInstance(this);
		OpenHelperManager.setHelper(null);
		super.onCreate();
	}
}
