package com.galmeto.meshow.retrievepw;

import android.content.DialogInterface;

/**
 * The send-limit dialog's only button: closes the dialog and leaves the screen as it is.
 */
final class VerifyLimitDialogListener implements DialogInterface.OnClickListener {

	private VerifyCodeActivity activity;

	VerifyLimitDialogListener(VerifyCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
