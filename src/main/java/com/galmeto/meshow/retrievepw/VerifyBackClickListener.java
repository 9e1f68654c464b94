/*
 * Click handler bound to the verify-code screen, which it holds from construction and finishes on
 * every click.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

/**
 * Back button: closes the screen without binding.
 */
final class VerifyBackClickListener implements View.OnClickListener {

	private VerifyCodeActivity activity;

	VerifyBackClickListener(VerifyCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
