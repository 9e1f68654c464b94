/*
 * Slide-out listener for the chat bar; only its end callback acts, on the ChatRoom passed in.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the chat bar once its slide-out ends and clears chatBarAnimating.
 */
final class ChatBarHideListener implements Animation.AnimationListener {
	private ChatRoom room;

	ChatBarHideListener(ChatRoom room, boolean giftBagEnable) {
		this.room = room;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// chatBarView may be null, so the visibility change is skipped, but the animating flag is
		// still reset.
		if (room.chatBarView != null) {
			room.chatBarView.setVisibility(View.GONE);
		}
		ChatRoom.resetChatBarAnimating(room, false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
