/*
 * Refreshes the chat room's gift hint whenever the attached view is clicked.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.View.OnClickListener;

final class ChatRoomActionListener implements OnClickListener {
	private ChatRoom room;

	ChatRoomActionListener(ChatRoom room) {
		this.room = room;
	}

	public void onClick(View v) {
		room.updateGiftHit();
	}
}
