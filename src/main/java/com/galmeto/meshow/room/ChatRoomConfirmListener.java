/*
 * Confirms a dialog by closing it and handing the stored text to the room's message manager as a
 * local chat message.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class ChatRoomConfirmListener implements DialogInterface.OnClickListener {
	private ChatRoom room;
	private String text;

	ChatRoomConfirmListener(ChatRoom room, String text) {
		this.room = room;
		this.text = text;
	}

	public final void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
		// The dialog is dismissed first, so the message is posted once the dialog is already
		// closing.
		room.getMessageManager().onLocalChatMessage(text);
	}
}
