package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the password field. Any edit makes doLogin send the typed text instead of the saved
 * secret; the show-password button comes back for a newly typed password.
 */
final class PasswordTextWatcher implements TextWatcher {

    private UserLogin login;

    PasswordTextWatcher(UserLogin login) {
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
        if (login.pwdEdit == null) {
            return;
        }
        login.hasSavedAccount = true;
        boolean hasText = s.length() > 0;
        login.deletePwdButton.setVisibility(hasText && login.pwdEdit.hasFocus() ? View.VISIBLE : View.GONE);
        if (!hasText) {
            login.showPwdButton.setVisibility(View.VISIBLE);
        }
        login.loginButton.setEnabled(hasText && login.accountEdit.getText().length() > 0);
    }
}
