package com.galmeto.meshow.main;

import android.content.DialogInterface;

/**
 * Cancelling the add-photo chooser drops the pending pick action.
 */
final class PhotoSourceCancelListener implements DialogInterface.OnClickListener {
	private NameCard card;

	PhotoSourceCancelListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		card.pickAction = 0;
		dialog.dismiss();
	}
}
