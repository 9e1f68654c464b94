package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Cancel button of the forced-exit and entry-refused dialogs (and OK of the "room in limit"
 * notice): the room cannot be used, so it closes.
 */
final class ForceExitCancelListener implements DialogInterface.OnClickListener {
	private Context context;

	ForceExitCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
