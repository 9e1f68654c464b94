/*
 * BooleanCallback that starts ActionWebview titled with the lucky-draw string; false does nothing.
 */
package com.galmeto.meshow.room;

import android.content.Intent;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.ActionWebview;
import com.galmeto.meshow.room.mode.BooleanCallback;

/**
 * Deferred half of ChatRoom.luckyDrawClick: opens the lucky draw page when onResult receives true.
 */
final class LuckyDrawCallback implements BooleanCallback {
	private ChatRoom room;

	LuckyDrawCallback(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			Intent intent = new Intent(room, ActionWebview.class);
			intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title",
					room.getString(R.string.kk_room_more_game_lucky_draw));
			// The video layout is told to disable video while paused before this screen goes
			// behind the page.
			ChatRoom.getVideoLayout(room).setVideoDisableWhenPaused(true);
			room.startActivity(intent);
		}
	}
}
