package com.galmeto.meshow.util.widget;

import android.view.View;

/**
 * A click on a read-only field (max_length 0) is passed on as a click on the whole
 * ClearableEditText, so the screen's listener on it runs.
 */
final class ClearableEditTextEditClickListener implements View.OnClickListener {

	private ClearableEditText view;

	ClearableEditTextEditClickListener(ClearableEditText view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.maxLength == 0) {
			view.performClick();
		}
	}
}
