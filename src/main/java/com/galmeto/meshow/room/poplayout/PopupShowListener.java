package com.galmeto.meshow.room.poplayout;

import com.galmeto.meshow.room.ChatRoom;

/**
 * When the room info popup shows, touches above its top edge go on to the room's top bar.
 */
public final class PopupShowListener {
	private final ChatRoom room;
	private final RoomInfoPopLayout panel;

	public PopupShowListener(ChatRoom room, RoomInfoPopLayout panel) {
		this.room = room;
		this.panel = panel;
	}

	final void onShow(PopupManager manager) {
		manager.touchListener = new RoomTopBarTouchInterceptor(room, panel);
	}
}
