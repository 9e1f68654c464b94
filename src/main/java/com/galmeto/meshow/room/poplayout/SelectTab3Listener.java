package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler for the third tab; passes 3 to selectTab.
 */
final class SelectTab3Listener implements OnClickListener {
	private RoomInfoPopLayout owner;

	SelectTab3Listener(RoomInfoPopLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		RoomInfoPopLayout.selectTab(owner, 3);
	}

}
