/*
 * Keeps a static list of open screens so they can be closed one at a time or all together.
 */
package com.talleto.smarthome.ui.until;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居界面栈: finishAllActivity closes every smart home screen still open.
 */
public class ActivityManager {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	public static void finishAllActivity() {
		// Iterates over a copy, so a change to the list while screens finish cannot break the
		// loop; clear() then drops every entry, duplicates included.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
