/*
 * Watches the chat field and acts only after each edit. Whatever the new length, it puts the send
 * button into the text-send state: label, tag and background. That tag is what SendClickListener
 * checks.
 */
package com.galmeto.meshow.room;

import android.text.Editable;
import android.text.TextWatcher;

import com.galmeto.meshow.R;

final class SendButtonTextWatcher implements TextWatcher {
	private ChatBarController chatBar;

	SendButtonTextWatcher(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			chatBar.sendButton.setText(R.string.kk_send);
			chatBar.sendButton.setTag(chatBar.room.getString(R.string.kk_room_send_text));
			chatBar.sendButton.setBackgroundResource(R.drawable.kk_send_btn);
		} else {
			chatBar.sendButton.setText(R.string.kk_send);
			chatBar.sendButton.setTag(chatBar.room.getString(R.string.kk_room_send_text));
			chatBar.sendButton.setBackgroundResource(R.drawable.kk_send_btn);
		}
	}
}
