/*
 * Counts persist only after init has run, for example through AppUtils.initServices. onEvent, its
 * aliases logEvent and report, and the page hooks all go through one read-increment-commit step,
 * and getCount returns 0 until init.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Usage statistics kept on the device: each event (a category and an action) is counted in the
 * private preferences file "analytics" under "category.action". Before init the events are
 * only logged.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	public static final String LOGIN_PAGE = "login_page";
	public static final String REGISTER_PAGE = "register_page";
	public static final String RANK_CATEGORY = "rank";
	public static final String PAGE_ME = "page_me";

	public static final String PAGE_RESUME = "resume";
	public static final String REGISTER_SHOW = "show";
	public static final String RANK_PAGE = "page";
	public static final String RANK_TODAY = "today";
	public static final String RANK_WEEK = "week";
	public static final String RANK_MONTH = "month";
	public static final String RANK_ALL = "all";
	public static final String ACTION_MY_FOLLOW = "my_follow";

	private static SharedPreferences preferences;

	private Analytics() {
	}

	/**
	 * Only the first call with a non-null context takes effect, and later calls keep the existing
	 * preferences. The application context is used, so no activity is held.
	 */
	public static synchronized void init(Context context) {
		if (preferences == null && context != null) {
			preferences = context.getApplicationContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
		}
	}

	public static void onEvent(String category, String action) {
		String key = category + "." + action;
		Log.d(TAG, key);
		// Read once into a local, so the null check and the edit use the same reference even if
		// init runs meanwhile.
		SharedPreferences prefs = preferences;
		if (prefs != null) {
			// The lock makes the read and the increment one step across threads; without it, two
			// events could both read 5 and both write 6.
			synchronized (Analytics.class) {
				prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
			}
		}
	}

	public static void logEvent(String category, String action) {
		onEvent(category, action);
	}

	public static void report(String category, String action) {
		onEvent(category, action);
	}

	/** How often the event was counted. */
	public static int getCount(String category, String action) {
		SharedPreferences prefs = preferences;
		return prefs == null ? 0 : prefs.getInt(category + "." + action, 0);
	}

	static void onPageStart(String page) {
		onEvent(page, "create");
	}

	static void onPageResume(String page) {
		onEvent(page, PAGE_RESUME);
	}
}
