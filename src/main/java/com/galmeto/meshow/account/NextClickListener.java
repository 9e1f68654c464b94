package com.galmeto.meshow.account;

import android.view.View;

/**
 * Next button of the code step: submits the phone number with the typed code.
 */
final class NextClickListener implements View.OnClickListener {

    private PhoneRegisterVerify activity;

    NextClickListener(PhoneRegisterVerify activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.commitRegister();
    }
}
