/*
 * The login button of the visitor login popup hands the tap to ChatRoom.goToLogin for the room it
 * was built with.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.room.ChatRoom;

final class VisitorLoginClickListener implements View.OnClickListener {
	private ChatRoom room;

	VisitorLoginClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		// goToLogin closes the popup first.
		ChatRoom.goToLogin(room);
	}
}
