package com.galmeto.meshow.retrievepw;

import android.view.View;

/**
 * Next button: submits the typed code to bind the phone.
 */
final class VerifyNextClickListener implements View.OnClickListener {

	private VerifyCodeActivity activity;

	VerifyNextClickListener(VerifyCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.submitCode();
	}

}
