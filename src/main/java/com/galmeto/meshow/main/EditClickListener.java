/*
 * Sends each click on the view it is attached to into the card's edit screen.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
	private NameCard card;

	EditClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		card.openNameCardEdit();
	}
}
