/*
 * Opens a member menu popup when a user's name is clicked in the chat room. Visitors are sent to
 * the main panel instead, and clicks on the user's own id or on negative ids are ignored. The menu
 * is given the shared ChatRoomMenuListener and shown in the room's popup layer.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.room.chat.FriendClickCallback;
import com.galmeto.meshow.room.poplayout.ChatRoomMenuListener;
import com.galmeto.meshow.room.poplayout.RoomMemberMenuPop;

final class FriendPopupClickListener implements FriendClickCallback {
	private ChatRoom room;

	private ChatRoomMenuListener popupData;

	FriendPopupClickListener(ChatRoom room, ChatRoomMenuListener popupData) {
		this.room = room;
		this.popupData = popupData;
	}

	public final void onClick(String nickName, int userId) {
		// 游客不能显示弹出层
		if (room.isVisitor) {
			room.openMainPanel();
			return;
		}

		int myActorId = UserSettings.getInstance().getActorId();
		// Negative ids are ignored, and so is the signed-in user's own actor id, so no menu is
		// shown for oneself.
		if (myActorId == userId || userId < 0)
			return;

		RoomMemberMenuPop menuLayout = new RoomMemberMenuPop(room, nickName, userId);
		menuLayout.setMenuListener(popupData);
		room.getRoomPopupLayer().attach(menuLayout);
		// Clears any dismiss listener left from an earlier popup, such as the gift-sending reset,
		// so closing this menu does not trigger it.
		room.getRoomPopupLayer().dismissListener = null;
		room.getRoomPopupLayer().show();
	}
};
