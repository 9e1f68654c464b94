package com.galmeto.meshow.room;

import android.content.Intent;

import com.galmeto.meshow.room.mode.BooleanCallback;

/**
 * Deferred half of ChatRoom.giftRankClick: opens the weekly gift star rank of the room owner when
 * onResult receives true.
 */
final class GiftRankCallback implements BooleanCallback {
	private ChatRoom room;

	GiftRankCallback(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onResult(boolean result) {
		if (result && ChatRoom.getRoomInfo(room) != null) {
			Intent intent = new Intent(room, RoomStarRankActivity.class);
			intent.putExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId",
					ChatRoom.getRoomInfo(room).getUserId());
			ChatRoom.getVideoLayout(room).setVideoDisableWhenPaused(true);
			room.startActivity(intent);
		}
	}
}
