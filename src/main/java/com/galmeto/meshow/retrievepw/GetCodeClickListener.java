package com.galmeto.meshow.retrievepw;

import android.view.View;

/**
 * Get-code button: asks for a new code; a successful result restarts the countdown.
 */
final class GetCodeClickListener implements View.OnClickListener {

	private VerifyCodeActivity activity;

	GetCodeClickListener(VerifyCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.resendVerifyCode();
	}

}
