package com.galmeto.meshow.account;

import android.view.View;

/**
 * Clears the account field; the password, which belonged to that account, goes with it.
 */
final class DeleteAccountClickListener implements View.OnClickListener {

    private UserLogin login;

    DeleteAccountClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        login.accountEdit.setText("");
        login.pwdEdit.setText("");
        login.savedPassword = "";
        login.accountEdit.requestFocus();
    }
}
