package com.galmeto.meshow.account;

import android.content.DialogInterface;

/**
 * Retry button of the login error dialog: closes it and sends the login again.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {

    private UserLogin login;

    RetryClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        login.doLogin();
    }
}
