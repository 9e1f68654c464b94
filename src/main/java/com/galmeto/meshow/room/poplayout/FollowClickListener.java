package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.ChatRoom;

/**
 * The follow toggle of the room info popup: follows the room owner (10003001), or unfollows
 * when already followed (10003002). The popup shows the result. Visitors get the login popup.
 */
public final class FollowClickListener implements View.OnClickListener {
	private final ChatRoom room;

	public FollowClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		if (room.isVisitor) {
			room.getRoomPopupLayer().dismiss();
			room.showVisitorLogin();
			return;
		}
		int ownerId = ChatRoom.getRoomInfo(room).getUserId();
		if (UserSettings.getInstance().isActorTagSet(ownerId)) {
			HttpTaskManager.getInstance().newCancelFollowTask(ownerId);
		} else {
			HttpTaskManager.getInstance().newFollowFriendTask(ownerId);
		}
	}
}
