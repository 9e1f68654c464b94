package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses the dialog and finishes the room, whichever button was
 * pressed.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	private ChatRoom room;

	ExitConfirmListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		room.finish();
	}
}
