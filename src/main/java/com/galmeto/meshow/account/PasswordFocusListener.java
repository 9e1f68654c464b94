package com.galmeto.meshow.account;

import android.view.View;

/**
 * The password field shows its clear button only while focused and not empty. A prefilled mask
 * is selected on focus, so typing replaces it instead of appending to the asterisks.
 */
final class PasswordFocusListener implements View.OnFocusChangeListener {

    private UserLogin login;

    PasswordFocusListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (login.pwdEdit == null) {
            return;
        }
        boolean show = hasFocus && login.pwdEdit.getText().length() > 0;
        login.deletePwdButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (hasFocus && login.focusFlag && login.savedPassword != null && !login.savedPassword.equals("")) {
            login.focusFlag = false;
            login.pwdEdit.selectAll();
        }
    }
}
