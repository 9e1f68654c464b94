/*
 * Dismisses the card's report popup on click; no request is sent and no other card state changes.
 */
package com.galmeto.meshow.main;

import android.view.View;

/**
 * Closes the report popup without reporting.
 */
final class ReportCancelListener implements View.OnClickListener {
	private NameCard card;

	ReportCancelListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		card.popupLayer.dismiss();
	}
}
