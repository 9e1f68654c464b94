/*
 * Forwards a click on a room member menu to that menu's listener as type 4, passing the menu's
 * user id and name; without a listener nothing happens.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.view.View.OnClickListener;

final class ActionClickListener implements OnClickListener {
	private RoomMemberMenuPop item;

	ActionClickListener(RoomMemberMenuPop menu) {
		this.item = menu;
	}

	@Override
	public final void onClick(View view) {
		if (item.menuListener != null) {
			item.menuListener.onMenuClick(4, item.userId, item.name);
		}
	}

}
