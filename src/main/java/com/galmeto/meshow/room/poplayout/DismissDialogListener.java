/*
 * Dismisses the given dialog on click; the price dialog passed to the constructor is not kept.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissDialogListener implements OnClickListener {
	private Dialog dialog;

	DismissDialogListener(ParkCarPriceDialog host, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
