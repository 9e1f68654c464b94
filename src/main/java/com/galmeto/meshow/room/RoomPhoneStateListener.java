package com.galmeto.meshow.room;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the room's video while a call rings or is taken, and resumes it when the call ends and
 * the room is in the foreground.
 */
final class RoomPhoneStateListener extends PhoneStateListener {
	private ChatRoom room;

	RoomPhoneStateListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (ChatRoom.getVideoLayout(room) == null) {
			return;
		}
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			if (!room.activityPaused) {
				ChatRoom.getVideoLayout(room).resume();
			}
		} else {
			ChatRoom.getVideoLayout(room).pause(room.isFinishing());
		}
	}
}
