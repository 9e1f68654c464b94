/*
 * Dialog button listener that closes its dialog by dismissing it, whichever button was pressed.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.content.DialogInterface;

/** OK of MeshowUtils.showAlertById: closes the alert. */
final class ContextOkListener implements DialogInterface.OnClickListener {

	private Context context;

	ContextOkListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike cancel, dismiss does not run a cancel listener on the dialog.
		dialog.dismiss();
	}
}
