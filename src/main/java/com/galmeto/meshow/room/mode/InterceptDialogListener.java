package com.galmeto.meshow.room.mode;

import android.content.DialogInterface;

/**
 * Buttons of the leave-the-show question: OK runs the held action, cancel or back drops it.
 */
final class InterceptDialogListener implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {
	private BooleanCallback callback;

	InterceptDialogListener(BooleanCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onResult(which == DialogInterface.BUTTON_POSITIVE);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onResult(false);
	}
}
