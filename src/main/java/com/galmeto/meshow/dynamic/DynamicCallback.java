package com.galmeto.meshow.dynamic;

import android.app.Activity;

/**
 * Holds the screen that shows dynamic posts for the helpers that draw them (LevelBadgeHelper).
 * release drops the screen; afterwards getActivity returns null.
 */
public class DynamicCallback {
	private Activity activity;

	public DynamicCallback(Activity activity) {
		this.activity = activity;
	}

	public final Activity getActivity() {
		return activity;
	}

	public final void release() {
		activity = null;
	}
}
