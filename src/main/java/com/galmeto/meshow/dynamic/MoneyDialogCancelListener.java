package com.galmeto.meshow.dynamic;

import android.content.DialogInterface;

/**
 * Closing the not-enough-money dialog brings the input back to its plain state.
 */
final class MoneyDialogCancelListener implements DialogInterface.OnCancelListener {
	private MessageDetailedImage activity;

	MoneyDialogCancelListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.closeInput();
	}
}
