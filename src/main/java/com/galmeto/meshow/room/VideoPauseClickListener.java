/*
 * Click handler whose only effect is calling setVideoDisableWhenPaused(true) on the room's video
 * layout; it starts nothing itself.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.room.mode.RoomVideoChatLayout;

final class VideoPauseClickListener implements View.OnClickListener {

	private ChatRoom room;
	
	VideoPauseClickListener(ChatRoom chatRoom) {
		this.room = chatRoom;
	}
	
	@Override
	public void onClick(View v) {
        RoomVideoChatLayout videoLayout = ChatRoom.getVideoLayout(room);
        videoLayout.setVideoDisableWhenPaused(true);
	}

}
