package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler for the second tab; passes 2 to selectTab.
 */
final class SelectTab2Listener implements OnClickListener {
	private RoomInfoPopLayout owner;

	SelectTab2Listener(RoomInfoPopLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		RoomInfoPopLayout.selectTab(owner, 2);
	}

}
