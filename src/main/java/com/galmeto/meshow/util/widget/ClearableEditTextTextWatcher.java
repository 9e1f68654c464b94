package com.galmeto.meshow.util.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the focused field holds text, and enables the sibling button
 * only when every sibling field holds text.
 */
final class ClearableEditTextTextWatcher implements TextWatcher {

	private ClearableEditText view;

	ClearableEditTextTextWatcher(ClearableEditText view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (view.maxLength > 0) {
			boolean show = s.length() > 0 && view.editText.hasFocus();
			view.clearButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
		if (view.siblingButton != null) {
			boolean allFilled = true;
			for (Object o : view.siblingEditTexts) {
				if (((ClearableEditText) o).getText().length() == 0) {
					allFilled = false;
					break;
				}
			}
			view.siblingButton.setEnabled(allFilled);
		}
	}
}
