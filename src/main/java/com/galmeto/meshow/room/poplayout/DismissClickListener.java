/*
 * Closes the given Dialog when the bound view is clicked; of the two constructor arguments only
 * the dialog is kept.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * dismiss dialog
 */
final class DismissClickListener implements OnClickListener {
	
	private Dialog dialog;

	DismissClickListener(GrabParkClickListener outInstance,Dialog d){
		this.dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
