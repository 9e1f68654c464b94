/*
 * Kick button handler of the member menu: reports code 3, with the menu's user id and name, to the
 * menu listener if one is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class MemberMenuKickClickListener implements android.view.View.OnClickListener {

	private RoomMemberMenuPop menu;

	MemberMenuKickClickListener(RoomMemberMenuPop roommemberpop) {
	    menu = roommemberpop;
	}

	public final void onClick(View view) {
	    if (menu.menuListener != null)
		menu.menuListener.onMenuClick(3, menu.userId, menu.name);
	}
}
