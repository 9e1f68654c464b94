/*
 * Runs startup only in the process named after the package: initializes KKLive, drops a saved
 * login that fails either check below, copies the notification sound asset into the sound
 * directory and starts services.
 */
package com.galmeto.meshow;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galmeto.meshow.util.AppUtils;

public class MeshowApp extends Application {
	@Override
	public void onCreate() {
		String processName = AppUtils.getProcessName(this);
		// Only the main process runs the application initialization
		if (TextUtils.equals(processName, getApplicationInfo().packageName)) {
			super.onCreate();
			Context context = this;
			KKLive.init(this);
			int userId = AppUtils.getVersionCode(context);
			// The login is cleared when the stored user id differs from the version code value.
			if (AccountManager.getInstance().getUserId() != userId) {
				AccountManager.getInstance().clearLogin(false);
			}

			String deviceId = AppUtils.getDeviceId(context);
			String token = AccountManager.getInstance().getToken();
			// A null token also clears it.
			if (token == null || !token.equals(deviceId)) {
				AccountManager.getInstance().clearLogin(false);
			}

			AppUtils.copyAssetFile(AppConfig.soundDir, "notification.aac", context);
			AppUtils.initServices(this);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
