package com.galmeto.meshow.account;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap on the empty part of the screen closes the soft keyboard.
 */
final class RootClickListener implements View.OnClickListener {

    private UserLogin login;

    RootClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
