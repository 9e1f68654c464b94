/*
 * Touch handler for the chat text field. When input is blocked, it still lets the touch place the
 * cursor but keeps the keyboard away. On touch-down, guests are sent to the main panel, and other
 * users get any open emoticon or "more" panel closed.
 */
package com.galmeto.meshow.room;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.meshow.UserSettings;

final class EditTextTouchListener implements View.OnTouchListener {

	private ChatBarController chatBar;

	EditTextTouchListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (chatBar.room.isChatInputBlocked()) {
			// let the touch move the cursor without bringing up the soft keyboard
			int inType = chatBar.editText.getInputType();
			chatBar.editText.setInputType(InputType.TYPE_NULL);
			chatBar.editText.onTouchEvent(event);
			// Restores the saved input type, so typing works again once input is unblocked. The
			// cursor is then pushed to the end of the text.
			chatBar.editText.setInputType(inType);
			chatBar.editText.setSelection(chatBar.editText.getText().length());
			return true;
		}
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			if (UserSettings.getInstance().isGuest()) {
				chatBar.room.openMainPanel();
				chatBar.editText.clearFocus();
				return true;
			}
			if (chatBar.emoView.isShown()) {
				chatBar.emoView.hide();
			}
			if (chatBar.moreView.isShown()) {
				chatBar.moreView.setVisibility(View.GONE);
			}
		}

		// Returning false lets the field handle the touch normally, which gives it focus and the
		// keyboard.
		return false;
	}
}
