/*
 * Click listener that dismisses the dialog it was built with.
 */
package com.galmeto.meshow.dynamic;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DialogDismissListener implements OnClickListener {
	private Dialog dialog;

	DialogDismissListener(DynamicAdapter adapter, Dialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
