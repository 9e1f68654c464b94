package com.galmeto.meshow.util.widget;

import android.view.View;

/** The clear button empties the field and keeps the focus in it. */
final class ClearableEditTextClearClickListener implements View.OnClickListener {

	private ClearableEditText view;

	ClearableEditTextClearClickListener(ClearableEditText view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.editText.setText("");
		view.editText.requestFocus();
	}
}
