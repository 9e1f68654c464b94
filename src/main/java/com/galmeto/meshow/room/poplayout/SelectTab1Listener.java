package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler for the first tab; passes 1 to selectTab.
 */
final class SelectTab1Listener implements OnClickListener {
	private RoomInfoPopLayout owner;

	SelectTab1Listener(RoomInfoPopLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		RoomInfoPopLayout.selectTab(owner, 1);
	}

}
