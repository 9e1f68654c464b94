package com.galmeto.meshow.account;

import android.view.View;

/**
 * Login button: checks the fields and sends the login.
 */
final class LoginClickListener implements View.OnClickListener {

    private UserLogin login;

    LoginClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        login.doLogin();
    }
}
