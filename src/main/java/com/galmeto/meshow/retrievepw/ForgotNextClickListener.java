/*
 * Forwards a click on the next button to ForgotPassWordActivity.requestVerifyCode to request a
 * verification code.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class ForgotNextClickListener implements View.OnClickListener {

	private ForgotPassWordActivity activity;

	ForgotNextClickListener(ForgotPassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.requestVerifyCode();
	}

}
