/*
 * Blocks an action for visitors. handleBack shows the room's visitor login and returns true; for
 * anyone else it returns false so the caller goes on.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.meshow.room.ChatRoom;

public class ChatRoomGuard {

	public final ChatRoom room;

	public boolean handleBack() {
		if (room.isVisitor) {
			room.showVisitorLogin();
			return true;
		}
		return false;
	}

	public ChatRoomGuard(ChatRoom room) {
		super();
		this.room = room;
	}

}
