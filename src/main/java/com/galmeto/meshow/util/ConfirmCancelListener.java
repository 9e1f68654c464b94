package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.DialogInterface;

/** Cancel of MeshowUtils.showConfirmDialog: closes the dialog, and the activity when finish is set. */
final class ConfirmCancelListener implements DialogInterface.OnClickListener {

	private boolean finish;
	private Activity activity;

	ConfirmCancelListener(boolean finish, Activity activity) {
		this.finish = finish;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (finish) {
			activity.finish();
		}
	}
}
