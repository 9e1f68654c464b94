package com.galmeto.meshow.retrievepw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Phone field watcher: the next button is enabled and the clear button shown only while the field
 * holds text.
 */
final class PhoneTextWatcher implements TextWatcher {

	private ForgotPassWordActivity activity;

	PhoneTextWatcher(ForgotPassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		boolean hasText = s != null && s.length() > 0;
		activity.nextButton.setEnabled(hasText);
		View clear = activity.findViewById(com.galmeto.meshow.R.id.btn_delete);
		if (clear != null) {
			clear.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
		}
	}

}
