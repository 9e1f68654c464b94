/*
 * Touch handler for the chat bar. A touch first closes the "more" panel. Only if that panel was
 * not open does it close the emoticon panel, and the touch is consumed when either one closed.
 */
package com.galmeto.meshow.room;

import android.view.MotionEvent;
import android.view.View;

final class ChatBarTouchListener implements View.OnTouchListener {
	private ChatBarController chatBar;

	ChatBarTouchListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return chatBar.closeMoreView() || chatBar.closeEmoView();
	}
}
