/*
 * Called once per emoticon pick. It only edits the text of one of the activity's two input fields
 * and keeps no state besides the activity.
 */
package com.galmeto.meshow.dynamic;

import android.text.Editable;
import android.widget.EditText;

import com.galmeto.meshow.room.EmoClickListener;

/**
 * Inserts the picked emoticon token into the visible comment input at the cursor.
 */
final class EmoSelectListener implements EmoClickListener {
	private MessageDetailedImage activity;

	EmoSelectListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public void onEmoClick(String emoText) {
		EditText input = activity.commentInput.getVisibility() == android.view.View.VISIBLE ? activity.commentInput
				: activity.commitInput;
		Editable text = input.getText();
		// With no cursor the start is -1, so the emoticon goes in at the front.
		int start = Math.max(input.getSelectionStart(), 0);
		text.insert(start, emoText);
	}
}
