/*
 * Holds its EditInputLayout and, on each click, replaces the text of that layout's editInput with
 * an empty string.
 */
package com.galmeto.meshow.widget;

import android.view.View;

/** The delete button empties the input. */
final class DeleteClickListener implements View.OnClickListener {

	private EditInputLayout layout;

	DeleteClickListener(EditInputLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.editInput.setText("");
	}
}
