package com.galmeto.meshow.main;

import android.view.View;

/**
 * The "report" item of the toolbar menu closes the menu and opens the report popup.
 */
final class ReportClickListener implements View.OnClickListener {
	private NameCard card;

	ReportClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		card.toggleReportMenu(false);
		card.showReportPopup();
	}
}
