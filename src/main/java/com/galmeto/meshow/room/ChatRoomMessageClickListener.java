/*
 * Handles a click on a chat message by dropping any pending handler messages with code 256 from
 * the room's handler and closing the room popup layer if one is open.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.util.MeshowUtils;

final class ChatRoomMessageClickListener implements View.OnClickListener {

	private ChatRoom room;

	ChatRoomMessageClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		// The handler and the popup layer are both null-checked, so a click before either exists
		// does nothing harmful.
		if (ChatRoom.getHandler(room) != null) {
			ChatRoom.getHandler(room).removeMessages(256);
		}

		MeshowUtils.doNothing();
		if (room.getRoomPopupLayer() != null) {
			room.getRoomPopupLayer().dismiss();
		}
	}
}
