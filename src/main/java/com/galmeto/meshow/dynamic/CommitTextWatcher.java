/*
 * Text watcher for the post screen's comment input that acts only after each change and leaves the
 * two earlier hooks empty.
 */
package com.galmeto.meshow.dynamic;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the publish button only when there is text.
 */
final class CommitTextWatcher implements TextWatcher {
	private MessageDetailedImage activity;

	CommitTextWatcher(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Because the text is trimmed, whitespace-only input such as three spaces still leaves the
		// button disabled.
		activity.publishButton.setEnabled(s.toString().trim().length() > 0);
	}
}
