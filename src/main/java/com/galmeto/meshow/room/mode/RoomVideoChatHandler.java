/*
 * Dispatches messages to a RoomVideoChatLayout on the handler's thread. What 1 sets the room mode
 * and 2 reports a closed connection, both taking arg1; 3 reports a seen-count change and 4
 * refreshes the room. Other values are ignored.
 */
package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;

final class RoomVideoChatHandler extends Handler {
	private RoomVideoChatLayout layout;

	RoomVideoChatHandler(RoomVideoChatLayout layout) {
		this.layout = layout;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				this.layout.setRoomMode(msg.arg1);
				return;
			}
			case 2: {
				this.layout.onConnectionClosed(msg.arg1);
				return;
			}
			case 3:
				this.layout.onSeenCountChanged();
				return;
			case 4:
				this.layout.refreshRoom();
				break;
		}

	}
}
