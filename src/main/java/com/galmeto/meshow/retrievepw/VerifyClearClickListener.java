/*
 * Click handler holding the verify-code screen; each click replaces the code field's text with an
 * empty string.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

/**
 * Clear button: empties the code field.
 */
final class VerifyClearClickListener implements View.OnClickListener {

	private VerifyCodeActivity activity;

	VerifyClearClickListener(VerifyCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.codeInput.setText("");
	}

}
