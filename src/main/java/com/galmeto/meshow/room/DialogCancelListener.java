package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog button that only closes its dialog: cancel of the gift-belongs dialog, OK of the
 * civilization notice and of the register reward dialog.
 */
public final class DialogCancelListener implements View.OnClickListener {
	private Dialog dialog;

	public DialogCancelListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
