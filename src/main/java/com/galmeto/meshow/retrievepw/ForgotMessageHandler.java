package com.galmeto.meshow.retrievepw;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 is sent once the code was requested and VerifyCodeActivity opened: the phone field
 * is emptied, so coming back here starts from a blank number.
 */
final class ForgotMessageHandler extends Handler {

	private ForgotPassWordActivity activity;

	ForgotMessageHandler(ForgotPassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 2 && activity.phoneInput != null) {
			activity.phoneInput.setText("");
		}
	}

}
