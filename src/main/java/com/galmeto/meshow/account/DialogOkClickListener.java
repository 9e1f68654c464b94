/*
 * Closes the send-limit dialog of whichever registration screen built this listener; each
 * constructor sets just one of the two screen fields.
 */
package com.galmeto.meshow.account;

import android.app.Dialog;
import android.view.View;

/**
 * The only button of the send-limit dialog of UserRegister or PhoneRegisterVerify: closes it.
 */
final class DialogOkClickListener implements View.OnClickListener {

    private UserRegister register;
    private PhoneRegisterVerify verify;

    DialogOkClickListener(UserRegister register) {
        this.register = register;
    }

    DialogOkClickListener(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void onClick(View v) {
        // With register null, the listener was built for PhoneRegisterVerify and takes its dialog
        // from there.
        Dialog dialog = register != null ? register.limitDialog : verify.limitDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
