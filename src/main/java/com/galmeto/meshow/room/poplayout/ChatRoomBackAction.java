/*
 * Back handling for a chat room: for a visitor it closes the popup layer, shows the visitor login
 * and returns true; otherwise it returns false.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.meshow.room.ChatRoom;

public class ChatRoomBackAction {

	public boolean handleBack() {
		if (room.isVisitor) {
			ChatRoom.getPopupLayerOf(room).dismiss();
			room.showVisitorLogin();
			return true;
		} else {
			return false;
		}
	}

	public ChatRoomBackAction(ChatRoom room) {
		this.room = room;
	}

	public final ChatRoom room;
}
