package cn.com.pelronex.windflowers.system;

import cn.com.pelronex.windflowers.db.SharedPreferencesDB;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/** The application of every test: the app's static preferences and database handles start anew with it. */
public class TestSystemApplication extends SystemApplication {
	@Override
	public void onCreate() {
		SharedPreferencesDB.newInstance(this);
		OpenHelperManager.setHelper(null);
		super.onCreate();
	}
}
