package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the account field. Any edit makes doLogin send the typed text; a changed name also
 * drops the saved secret that was prefilled for the previous one, together with its mask.
 */
final class AccountTextWatcher implements TextWatcher {

    private UserLogin login;

    AccountTextWatcher(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (login.accountEdit == null) {
            return;
        }
        login.hasSavedAccount = true;
        if (login.savedPassword != null && !login.savedPassword.equals("")) {
            login.savedPassword = "";
            login.pwdEdit.setText("");
        }
        boolean hasText = s.length() > 0;
        login.deleteAccountButton.setVisibility(hasText && login.accountEdit.hasFocus() ? View.VISIBLE : View.GONE);
        login.loginButton.setEnabled(hasText && login.pwdEdit.getText().length() > 0);
    }
}
