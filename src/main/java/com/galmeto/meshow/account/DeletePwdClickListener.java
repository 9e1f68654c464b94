package com.galmeto.meshow.account;

import android.view.View;

/**
 * Clears the password field and forgets the saved secret it stood for.
 */
final class DeletePwdClickListener implements View.OnClickListener {

    private UserLogin login;

    DeletePwdClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        login.savedPassword = "";
        login.pwdEdit.setText("");
        login.pwdEdit.requestFocus();
    }
}
