package com.galmeto.meshow.room.poplayout;

import com.galmeto.meshow.room.ChatRoom;

public class ChatRoomReleaseAction {

	public final ChatRoom room;

	/**
	 * Dismisses any open room popup, then opens the room owner's user card.
	 */
	public void release() {
		if (ChatRoom.getRoomPopupLayer(room) != null)
			ChatRoom.getRoomPopupLayer(room).dismiss();
		ChatRoom.openUserCardFor(room, ChatRoom.getRoomInfo(room).getOwnerId());
	}

	public ChatRoomReleaseAction(ChatRoom room) {
		this.room = room;
	}
}
