package com.galmeto.meshow.room;

import android.view.View;

/**
 * A tap on a chat line drawn over the video acts as a tap on the video itself.
 */
final class VideoChatItemClickListener implements View.OnClickListener {
	private ChatRoom room;

	VideoChatItemClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		room.onSurfaceClick(v);
	}
}
