/*
 * Preference listener that UserSettings registers on its "setting" store; it keeps the settings
 * object it was built with and takes no action when a key changes.
 */
package com.galmeto.meshow;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

/**
 * 设置类的改变
 * 
 */
final class SettingsListener implements OnSharedPreferenceChangeListener {

	private UserSettings settings;

	SettingsListener(UserSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// 不做处理
	}

}
