package com.galmeto.meshow;

import android.content.Context;

import com.galmeto.meshow.util.MeshowUtils;

/**
 * Library start: screens that may be opened first (room, shop, name card) and the Application
 * call init. It fills AppConfig, creates UserSettings and gives MeshowUtils the application
 * context. Calling it again does nothing more.
 */
public class KKLive {

	private static boolean initialized = false;

	public static synchronized void init(Context context) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		MeshowUtils.setAppContext(app);
		if (initialized && UserSettings.isInitialized()) {
			return;
		}
		AppConfig.init(app);
		UserSettings.init2(app);
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
