package com.galmeto.meshow.room;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the lucky-star list fade-out (handler message 112): the list stays gone afterwards and the
 * listener removes itself from the shared fade-out animation.
 */
final class LuckyStarListAnimListener implements Animation.AnimationListener {
	private RoomMessageHandler handler;

	LuckyStarListAnimListener(RoomMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ChatRoom room = handler.chatRoom;
		if (room.luckyStarListView != null) {
			room.luckyStarListView.setVisibility(View.GONE);
		}
		animation.setAnimationListener(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
