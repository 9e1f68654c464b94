package com.galmeto.meshow.room;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.RoomInfoPopLayout;

/**
 * The room info panel was closed (the popup layer releases it): the gift marquee, paused while
 * the panel was up, is shown again.
 */
final class PopupDismissCallback implements PopupWindow.OnDismissListener {
	private ChatRoom room;

	PopupDismissCallback(ChatRoom room, RoomInfoPopLayout panel) {
		this.room = room;
	}

	@Override
	public void onDismiss() {
		if (room.giftMarquee != null && !room.isFinishing()) {
			ChatRoom.getHandler(room).sendEmptyMessage(1539);
		}
	}
}
