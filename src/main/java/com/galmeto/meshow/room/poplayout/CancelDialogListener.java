/*
 * Dismisses the given dialog when clicked; the owning layout passed to the constructor is not
 * kept.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class CancelDialogListener implements OnClickListener {

	private Dialog dialog;

	CancelDialogListener(RoomInfoPopLayout owner, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
