package com.galmeto.meshow.util.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * On focus the siblings are collected from the parent and the clear button follows the text;
 * without focus the clear button hides.
 */
final class ClearableEditTextFocusListener implements View.OnFocusChangeListener {

	private ClearableEditText view;

	ClearableEditTextFocusListener(ClearableEditText view) {
		this.view = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (view.getParent() instanceof ViewGroup) {
				view.collectSiblingViews(view.getParent());
			}
			if (view.maxLength > 0) {
				view.clearButton.setVisibility(view.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		} else if (view.maxLength > 0) {
			view.clearButton.setVisibility(View.INVISIBLE);
		}
	}
}
