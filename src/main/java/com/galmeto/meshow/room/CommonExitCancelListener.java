/*
 * Dialog cancel listener holding only the context it finishes.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Cancelling the forced-exit dialog leaves the room.
 */
final class CommonExitCancelListener implements DialogInterface.OnCancelListener {
	private Context context;

	CommonExitCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A context that is not an Activity has nothing to finish, so a cancel then does nothing.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
