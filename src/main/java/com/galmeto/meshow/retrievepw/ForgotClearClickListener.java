/*
 * Empties the phone number field of ForgotPassWordActivity when its clear button is clicked.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class ForgotClearClickListener implements View.OnClickListener {

	private ForgotPassWordActivity activity;

	ForgotClearClickListener(ForgotPassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.phoneInput.setText("");
	}

}
