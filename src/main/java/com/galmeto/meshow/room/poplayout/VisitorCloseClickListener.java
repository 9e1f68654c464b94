/*
 * The close button of the visitor login popup: it only dismisses the room's popup layer.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.room.ChatRoom;

final class VisitorCloseClickListener implements View.OnClickListener {
	private ChatRoom room;

	VisitorCloseClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		room.getRoomPopupLayer().dismiss();
	}
}
