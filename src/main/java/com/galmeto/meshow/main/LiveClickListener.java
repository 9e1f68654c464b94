package com.galmeto.meshow.main;

import android.view.View;

/**
 * The live area opens the card user's room. Nothing happens before the profile has loaded.
 */
final class LiveClickListener implements View.OnClickListener {
	private NameCard card;

	LiveClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		if (card.userInfo == null)
			return;
		card.openChatRoom(false);
	}
}
