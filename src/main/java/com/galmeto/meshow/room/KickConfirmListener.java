package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * OK button of the kick confirmation: sends the kick request built by ApiHelper on the room
 * socket.
 */
final class KickConfirmListener implements DialogInterface.OnClickListener {
	private ChatRoom room;
	private String request;

	KickConfirmListener(ChatRoom room, String request) {
		this.room = room;
		this.request = request;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (room.getMessageManager() != null) {
			room.getMessageManager().send(request);
		}
	}
}
