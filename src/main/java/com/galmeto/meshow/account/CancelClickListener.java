package com.galmeto.meshow.account;

import android.content.DialogInterface;

/**
 * Cancel button of the login error dialog: closes it and leaves the fields for another try.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    private UserLogin login;

    CancelClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (login.pwdEdit != null) {
            login.pwdEdit.requestFocus();
        }
    }
}
