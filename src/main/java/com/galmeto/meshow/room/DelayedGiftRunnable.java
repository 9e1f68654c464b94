/*
 * Runnable that maps a room message type to a gift-star level. It replaces the room's current
 * gift-star dialog with one built by ApiHelper for that level and this room.
 */
package com.galmeto.meshow.room;

import com.a.a.api.ApiHelper;

final class DelayedGiftRunnable implements Runnable {

	private ChatRoom room;
	private int type;

	DelayedGiftRunnable(ChatRoom room, int type) {
		this.room = room;
		this.type = type;
	}

	@Override
	public final void run() {
		// message types 5..11 map to gift star types 1..7
		int starType = 0;
		// Each type maps to type minus 4, so type 8 gives star 4. Types outside 5 to 11 leave
		// starType at 0, and no dialog is shown.
		switch (type) {
		case 5:
			starType = 1;
			break;
		case 6:
			starType = 2;
			break;
		case 7:
			starType = 3;
			break;
		case 8:
			starType = 4;
			break;
		case 9:
			starType = 5;
			break;
		case 10:
			starType = 6;
			break;
		case 11:
			starType = 7;
			break;
		}
		if (starType > 0) {
			// Dismisses any earlier dialog first, so only the newest one stays on screen.
			if (room.giftStarAlert != null) {
				room.giftStarAlert.dismiss();
			}
			room.giftStarAlert = ApiHelper.buildGiftBelongsDialog(room,
					starType, ChatRoom.getRoomId(room));
		}
	}
}
