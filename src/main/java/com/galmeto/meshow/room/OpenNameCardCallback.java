package com.galmeto.meshow.room;

import android.content.Intent;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.room.mode.BooleanCallback;

/**
 * Deferred half of ChatRoom.openNameCard: opens the user's name card with the same extras when
 * onResult receives true.
 */
final class OpenNameCardCallback implements BooleanCallback {
	private ChatRoom room;
	private int userId;

	OpenNameCardCallback(ChatRoom room, int userId) {
		this.room = room;
		this.userId = userId;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			ChatRoom.getVideoLayout(room).setVideoDisableWhenPaused(true);
			Intent intent = new Intent(room, NameCard.class);
			if (!AppConfig.roomForeground) {
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			intent.putExtra("isRoomIn", true);
			intent.putExtra("userid", userId);
			room.startActivity(intent);
		}
	}
}
