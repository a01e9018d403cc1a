/*
 * Picks the first screen and closes itself, so Back never returns here.
 */
package cn.com.pelronex.windflowers.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.register.MyState;
import cn.com.pelronex.windflowers.utils.StringUtil;

/**
 * Launcher: the life-stage choice (MyState) on a first start, the main screen otherwise.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(this);
		// A first start needs all three conditions: no positive role, no account id and not logged
		// in. Any one of them failing sends the user to DistributionActivity.
		boolean firstStart = prefs.getRole() <= 0 && StringUtil.isEmpty(prefs.getAccount_id()) && !prefs.getIsLogin();
		startActivity(new Intent(this, firstStart ? MyState.class : DistributionActivity.class));
		finish();
	}
}
