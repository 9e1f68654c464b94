/*
 * Clears the chat room's gift-sending state whenever the popup window it is attached to is
 * dismissed.
 */
package com.galmeto.meshow.room;

import android.widget.PopupWindow;

final class ChatRoomDismissListener implements PopupWindow.OnDismissListener {
	private RoomMessageHandler owner;

	ChatRoomDismissListener(RoomMessageHandler owner) {
		this.owner = owner;
	}

	public final void onDismiss() {
		ChatRoom.setGiftSending(owner.chatRoom, false);
	}
}
