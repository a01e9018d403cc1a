/*
 * A single shared instance holds activities by reference, duplicates kept, until finishAllActivity
 * finishes each one and empties the list.
 */
package cn.com.pelronex.windflowers.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 已打开的Activity，退出时全部关闭 */
public class ActivityStack {
	private static final ActivityStack instance = new ActivityStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy, so removals made while finishing cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
