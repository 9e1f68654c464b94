package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the phone binding prompt: closes it; the room stays.
 */
final class PhoneBindCancelListener implements View.OnClickListener {
	private Dialog dialog;

	PhoneBindCancelListener(ChatRoom room, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
