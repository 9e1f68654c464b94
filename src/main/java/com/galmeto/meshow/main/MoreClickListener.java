package com.galmeto.meshow.main;

import android.view.View;

/**
 * The toolbar's "more" button opens the report menu, or closes it when it is already open.
 */
final class MoreClickListener implements View.OnClickListener {
	private NameCard card;

	MoreClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		card.toggleReportMenu(true);
	}
}
