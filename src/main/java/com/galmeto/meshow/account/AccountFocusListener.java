package com.galmeto.meshow.account;

import android.view.View;

/**
 * The account field shows its cursor and its clear button only while focused (the button only
 * with text in the field).
 */
final class AccountFocusListener implements View.OnFocusChangeListener {

    private UserLogin login;

    AccountFocusListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (login.accountEdit == null) {
            return;
        }
        login.accountEdit.setCursorVisible(hasFocus);
        boolean show = hasFocus && login.accountEdit.getText().length() > 0;
        login.deleteAccountButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
