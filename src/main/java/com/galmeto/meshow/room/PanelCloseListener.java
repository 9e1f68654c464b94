/*
 * Closes the first-time gift hint: while the gift-first flag is set, a click clears it and hides
 * the hint layout.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.UserSettings;

final class PanelCloseListener implements View.OnClickListener {
	private ChatRoom room;

	PanelCloseListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View view) {
		// When the flag is already cleared, the click does nothing.
		if (UserSettings.getInstance().isChatRoomGiftFirst()) {
			UserSettings.getInstance().markChatRoomGiftSeen(false);
			room.giftHitLayout.setVisibility(View.GONE);
		}
	}
}
