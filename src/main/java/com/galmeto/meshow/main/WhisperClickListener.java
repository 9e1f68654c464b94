package com.galmeto.meshow.main;

import android.view.View;

/**
 * Opens the card user's room on the private-chat tab, addressed to that user. Nothing happens
 * before the profile has loaded.
 */
final class WhisperClickListener implements View.OnClickListener {
	private NameCard card;

	WhisperClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		if (card.userInfo == null)
			return;
		card.openChatRoom(true);
	}
}
