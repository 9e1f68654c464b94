package com.galmeto.meshow.room;

import com.galmeto.meshow.room.mode.BooleanCallback;

/**
 * Deferred back press: true finishes the back press without ChatRoom's own checks.
 */
final class BackPressedCallback implements BooleanCallback {
	private ChatRoom room;

	BackPressedCallback(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			ChatRoom.superBackPressed(room);
		}
	}
}
