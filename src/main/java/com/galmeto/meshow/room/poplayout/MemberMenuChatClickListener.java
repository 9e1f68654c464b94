/*
 * Chat button handler of the member menu: reports code 2, with the menu's user id and name, to the
 * menu listener if one is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class MemberMenuChatClickListener implements android.view.View.OnClickListener {

	private RoomMemberMenuPop menu;

	MemberMenuChatClickListener(RoomMemberMenuPop roommemberpop) {
	    menu = roommemberpop;
	}

	public final void onClick(View view) {
	    if (menu.menuListener != null)
		menu.menuListener.onMenuClick(2, menu.userId, menu.name);
	}
}
