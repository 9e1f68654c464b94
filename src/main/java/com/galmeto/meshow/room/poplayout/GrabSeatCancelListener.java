/*
 * Dismisses the grab-seat dialog when its cancel button is clicked; only the dialog argument is
 * kept.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * dismiss dialog
 */
final class GrabSeatCancelListener implements OnClickListener {
	
	private Dialog dialog;
	
	GrabSeatCancelListener(GrabSeatClickListener outInstance,Dialog d){
		this.dialog = d;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
	
}
