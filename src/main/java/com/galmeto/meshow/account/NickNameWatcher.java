package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galmeto.meshow.R;

/**
 * Nick-name field of RegisterSuccess: the login button is enabled and the clear icon shown only
 * while the field holds text.
 */
final class NickNameWatcher implements TextWatcher {

    private RegisterSuccess activity;

    NickNameWatcher(RegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean hasText = s.length() > 0;
        activity.loginButton.setEnabled(hasText);
        View clear = activity.findViewById(R.id.username_clear);
        if (clear != null) {
            clear.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
