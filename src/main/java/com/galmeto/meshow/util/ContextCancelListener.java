/*
 * Dialog button listener that closes its dialog by cancelling it, whichever button was pressed.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.content.DialogInterface;

/** The button of MeshowUtils.showAlert: closes the alert. */
final class ContextCancelListener implements DialogInterface.OnClickListener {

	private Context context;

	ContextCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike dismiss, cancel also runs any cancel listener set on the dialog.
		dialog.cancel();
	}
}
