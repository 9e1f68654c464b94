package com.galmeto.meshow.account;

import android.view.View;

/**
 * Close button: leaves the login screen the same way as the back key.
 */
final class CloseClickListener implements View.OnClickListener {

    private UserLogin login;

    CloseClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        login.onBackPressed();
    }
}
