/*
 * Opens GiftSendNumPanel in the popup's PopupManager. GiftNumSelector receives this listener,
 * which gives it access to the popup and the number label.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.TextView;

final class SendToClickListener implements View.OnClickListener {
	final GiftPopup popup;
	final TextView numView;

	SendToClickListener(GiftPopup gp, TextView nv) {
		popup = gp;
		numView = nv;
	}

	@Override
	public void onClick(View v) {
		GiftSendNumPanel numPanel = new GiftSendNumPanel(
				popup.context);
		numPanel.setListener(new GiftNumSelector(this));
		popup.popupHelper.attach(numPanel);
		popup.popupHelper.show();
	}
}
