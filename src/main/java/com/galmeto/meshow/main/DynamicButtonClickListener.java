package com.galmeto.meshow.main;

import android.view.View;

/**
 * The own card's post button: a picture taken with the camera or picked from the gallery opens
 * the posts screen, which publishes it (pickAction 1).
 */
final class DynamicButtonClickListener implements View.OnClickListener {
	private NameCard card;

	DynamicButtonClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		card.pickAction = 1;
		card.showAddPhotoDialog();
	}
}
