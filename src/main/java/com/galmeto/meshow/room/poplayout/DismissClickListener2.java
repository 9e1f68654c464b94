/*
 * Cancel button of the stock dialog. Dismissing the dialog also runs its DismissListener, which
 * clears popup.dialog.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
	private GiftPopup popup;

	DismissClickListener2(GiftPopup gp) {
		popup = gp;
	}

	@Override
	public void onClick(View v) {
		popup.dialog.dismiss();
	}

}
