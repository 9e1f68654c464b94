/*
 * Entry activity that turns an intent into a room entry: it makes sure the app context and global
 * settings are ready, validates the room id and hands entry to a ChatRoomLoginController, which is
 * released on destroy.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

public class RoomLauncher extends Activity {
	private RoomEntryController loader;
	private static final String TAG = RoomLauncher.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_launcher);
		MeshowUtils.setAppContext(this);
		if(!UserSettings.isInitialized()){
			KKLive.init(this);
		}
		Intent intent = getIntent();
		int intentRoomId = 0;
		// The id arrives as a string extra; a missing or non-numeric value throws, is logged and
		// leaves 0, so "abc" ends at the not-exists alert.
		try {
			intentRoomId = Integer.valueOf(intent.getStringExtra("roomid"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (intentRoomId <= 0) {
			MeshowUtils.showAlertById(this, R.string.kk_room_not_exists);
			return;
		}
		loader = new ChatRoomLoginController(this, intentRoomId, intent.getExtras());
		loader.enterRoom();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loader stays null when the id check failed.
		if (loader != null) {
			loader.release();
		}
	}
}
