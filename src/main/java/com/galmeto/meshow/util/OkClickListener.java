package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.DialogInterface;

/** OK of MeshowUtils.showConfirmDialog: closes the dialog and the activity. */
final class OkClickListener implements DialogInterface.OnClickListener {

	private Activity activity;

	OkClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
