package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.R;

/**
 * Countdown messages of PhoneRegisterVerify carry the seconds left in arg1: while above zero the
 * get-code button is disabled and shows them; at zero it is enabled again with the resend text.
 */
final class VerifyHandler extends Handler {

    static final int MSG_COUNTDOWN = 1;

    private PhoneRegisterVerify activity;

    VerifyHandler(PhoneRegisterVerify activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != MSG_COUNTDOWN || activity.getCodeButton == null) {
            return;
        }
        if (msg.arg1 > 0) {
            activity.getCodeButton.setEnabled(false);
            activity.getCodeButton.setText(activity.getString(R.string.kk_get_code_countdown, msg.arg1));
        } else {
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setText(R.string.kk_get_code_again);
        }
    }
}
