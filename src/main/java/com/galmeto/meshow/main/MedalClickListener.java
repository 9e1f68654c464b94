package com.galmeto.meshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The family medal opens the family page; the view's tag holds the family id (the medal's
 * priority). Views with no tag are ignored, and a missing family screen is only logged.
 */
final class MedalClickListener implements View.OnClickListener {
	private NameCard card;

	MedalClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View view) {
		Object obj = view.getTag();
		if (!(obj instanceof Integer))
			return;
		try {
			Intent intent = new Intent(card, Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle bundle = new Bundle();
			bundle.putInt("familyId", (Integer) obj);
			intent.putExtras(bundle);
			card.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
