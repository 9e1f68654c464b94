package com.galmeto.meshow.main;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog leaves the card, which has nothing to show without its profile.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private NameCard card;

	DialogCancelListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		card.finish();
	}
}
