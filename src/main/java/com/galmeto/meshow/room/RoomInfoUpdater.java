package com.galmeto.meshow.room;

import com.galmeto.meshow.data.UserProfile;

/**
 * Applies a new room to the top bar: the audio/video switch is shown, or hidden in one's own room,
 * as for a first mode change (from -1).
 */
final class RoomInfoUpdater implements Runnable {
	private RoomTopBarController controller;
	private UserProfile room;

	RoomInfoUpdater(RoomTopBarController controller, UserProfile room) {
		this.controller = controller;
		this.room = room;
	}

	@Override
	public void run() {
		if (room != null) {
			controller.onModeChanged(-1, controller.videoChatLayout.getRoomMode());
		}
	}
}
