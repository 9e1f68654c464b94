package com.galmeto.meshow.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the account field brings back its cursor, which is hidden while the dropdown is used.
 * The touch is not consumed.
 */
final class AccountTouchListener implements View.OnTouchListener {

    private UserLogin login;

    AccountTouchListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && login.accountEdit != null) {
            login.accountEdit.setCursorVisible(true);
        }
        return false;
    }
}
