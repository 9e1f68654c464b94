package com.galmeto.meshow.room;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the chat bar when its slide-in starts and clears chatBarAnimating when it ends.
 */
final class ChatBarShowListener implements Animation.AnimationListener {
	private ChatRoom room;

	ChatBarShowListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (room.chatBarView != null) {
			room.chatBarView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ChatRoom.resetChatBarAnimating(room, false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
