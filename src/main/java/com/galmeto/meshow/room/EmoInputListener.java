package com.galmeto.meshow.room;

import android.text.Editable;

/**
 * Inserts the picked emoticon token into the chat input at the cursor.
 */
final class EmoInputListener implements EmoClickListener {
	private ChatBarController chatBar;

	EmoInputListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public void onEmoClick(String emoText) {
		Editable text = chatBar.editText.getText();
		int start = Math.max(chatBar.editText.getSelectionStart(), 0);
		text.insert(start, emoText);
	}
}
