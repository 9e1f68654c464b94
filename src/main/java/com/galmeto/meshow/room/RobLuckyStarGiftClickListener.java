/*
 * Rob button handler. A visitor goes to the main panel; otherwise a nonzero song id from the
 * button tag is sent once as a song-delete message. Filtration is then cleared so that later
 * clicks return early, and a new lucky star is requested.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.a.a.api.ApiHelper;

final class RobLuckyStarGiftClickListener implements View.OnClickListener {

	private ChatRoom room;

	RobLuckyStarGiftClickListener(ChatRoom chatRoom) {
		room = chatRoom;
	}

	@Override
	public void onClick(View v) {
		if (room.isVisitor) {
			room.openMainPanel();
			return;
		}

		long songId = (Long) v.getTag();
		if (songId == 0) {
			return;
		}
		/** 判别群发消息是否过滤 */
		if (!room.luckyStarGiftLayout.isFiltration()) {
			return;
		}

		String msg = ApiHelper.getSongDeleteMsg(songId);

		room.getMessageManager().send(msg);

		/**
		 * 防止 群发消息
		 */
		room.luckyStarGiftLayout.setFiltration(false);

		room.requestLuckyStar();
	}

}
