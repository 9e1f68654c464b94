package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the "kicked out" dialog: leaves the room.
 */
final class KickedOutCloseListener implements View.OnClickListener {
	private Dialog dialog;
	private ChatRoom room;

	KickedOutCloseListener(Dialog dialog, ChatRoom room) {
		this.dialog = dialog;
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		room.finish();
	}
}
