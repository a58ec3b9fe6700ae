package com.mitavia;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * The live BaseActivity screens, so the app can close them all (exit) or all but one (home).
 */
public class ActivityCollector {

	/**
	 * In registration order; a screen added twice stays twice, and remove drops only the first
	 * copy.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// A copy is walked so that removeActivity called while finishing cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every collected screen except the given one. */
	public static void removeBeforActivity(Activity current) {
		// Compared by identity; screens already finishing are left alone.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != current && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
