/*
 * Runs however the stock dialog closes. It clears popup.dialog so displayStockDialog can open a
 * new one, then notifies chatListener if one is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	private GiftPopup popup;

	DismissListener(GiftPopup gp) {
		popup = gp;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		popup.dialog = null;
		if (popup.chatListener != null)
			popup.chatListener.onDismissed();
	}

}
