/*
 * Name label handler of the member menu: reports code -1, with the menu's user id and name, to the
 * menu listener if one is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class MemberMenuNameClickListener implements android.view.View.OnClickListener {

	private RoomMemberMenuPop menu;

	MemberMenuNameClickListener(RoomMemberMenuPop roommemberpop) {
		menu = roommemberpop;
	}

	public final void onClick(View view) {
		if (menu.menuListener != null)
			menu.menuListener.onMenuClick(-1, menu.userId, menu.name);
	}
}
