package com.galmeto.meshow.room;

import com.galmeto.meshow.room.mode.BooleanCallback;

/**
 * Deferred half of ChatRoom.adventureClick: opens the adventure list when onResult receives true.
 */
final class AdventureCallback implements BooleanCallback {
	private ChatRoom room;

	AdventureCallback(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			room.openAdventure();
		}
	}
}
