package com.galmeto.meshow.account;

import android.view.View;

/**
 * Get-code button of PhoneRegisterVerify: asks for a new code; success restarts the countdown.
 */
final class GetCodeClickListener implements View.OnClickListener {

    private PhoneRegisterVerify activity;

    GetCodeClickListener(PhoneRegisterVerify activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.requestVerifyCode();
    }
}
