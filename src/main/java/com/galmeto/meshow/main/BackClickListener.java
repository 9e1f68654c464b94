package com.galmeto.meshow.main;

import android.view.View;

/**
 * The title bar's back button closes the card.
 */
final class BackClickListener implements View.OnClickListener {
	private NameCard card;

	BackClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		card.finish();
	}
}
