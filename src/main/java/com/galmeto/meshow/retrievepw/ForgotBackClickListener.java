/*
 * Finishes ForgotPassWordActivity when the back button it is attached to is clicked.
 */
package com.galmeto.meshow.retrievepw;

import android.view.View;

final class ForgotBackClickListener implements View.OnClickListener {

	private ForgotPassWordActivity activity;

	ForgotBackClickListener(ForgotPassWordActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}

}
