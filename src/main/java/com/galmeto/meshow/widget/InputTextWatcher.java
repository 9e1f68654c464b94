/*
 * Reads the text length after every change and sets the visibility of the EditInputLayout's
 * deleteButton from it; the other two callbacks do nothing.
 */
package com.galmeto.meshow.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the delete button while the input holds text. */
final class InputTextWatcher implements TextWatcher {

	private EditInputLayout layout;

	InputTextWatcher(EditInputLayout layout) {
		this.layout = layout;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE frees the button's space.
		layout.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
