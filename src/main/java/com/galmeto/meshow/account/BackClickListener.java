package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;

/**
 * Title-bar back button of the registration screens: does what the back key does on that
 * screen (UserRegister closes with its animation, PhoneRegisterVerify closes, RegisterSuccess
 * checks and submits the nick name first).
 */
final class BackClickListener implements View.OnClickListener {

    private Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
