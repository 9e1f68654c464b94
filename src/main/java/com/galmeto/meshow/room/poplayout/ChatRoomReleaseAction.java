/*
 * Closes the room's popup layer when one exists, then opens the name card for the user id held in
 * the room's info.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.meshow.room.ChatRoom;

public class ChatRoomReleaseAction {

	public final ChatRoom room;

	public void release() {
		if (ChatRoom.getPopupLayerOf(room) != null)
			ChatRoom.getPopupLayerOf(room).dismiss();
		ChatRoom.openNameCardOf(room, ChatRoom.getRoomInfo(room).getUserId());
	}

	public ChatRoomReleaseAction(ChatRoom room) {
		this.room = room;
	}
}
