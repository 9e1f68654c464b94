package com.galmeto.meshow.main;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.dynamic.UserDynamicNew;

/**
 * The dynamic preview opens the posts screen of the card's user.
 */
final class DynamicClickListener implements View.OnClickListener {
	private NameCard card;

	DynamicClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(card, UserDynamicNew.class);
		intent.putExtra("userid", card.userId);
		card.startActivity(intent);
	}
}
